/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue (firebase-config, not
 * served to this build): one value as FirebaseRemoteConfig.getValue resolves it.
 */
package com.google.firebase.remoteconfig;

/**
 * Only asString exists here; the Firebase interface also has asBoolean, asLong, asDouble,
 * asByteArray and getSource.
 */
public interface FirebaseRemoteConfigValue {

    /**
     * The value as a string: the active remote value, else the default, else "".
     */
    String asString();
}
