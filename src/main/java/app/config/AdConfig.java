/*
 * Reads AdMob switches from Firebase Remote Config; the banner switch counts only while the
 * general AdMob switch is also on.
 */
package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdConfig {
    public boolean isAdMobEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("ad_mob_enabled");
    }

    public boolean isAdMobBannerEnabled() {
        return isAdMobEnabled() && FirebaseRemoteConfig.getInstance().getBoolean("ad_mob_banner_enabled");
    }
}
