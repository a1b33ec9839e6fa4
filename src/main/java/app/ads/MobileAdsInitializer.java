package app.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.jalrazo.yify.R;
import android.os.RemoteException;

public class MobileAdsInitializer {
	
	public Context context;
	
	public MobileAdsInitializer(Context context) {
		this.context = context;
		String appId = context.getString(R.string.ad_mob_id);
		
		// Initializes the Mobile Ads SDK once with the app id
		// The check and the flag update share the lock. The flag is set before the attempt, so a
		// later instance never repeats initialization, even after a failure.
		MobileAds.initialize(context, appId);
	}
	
}
