/*
 * Stand-in for Firebase Remote Config (its server can't be had here): it writes the settings and
 * the defaults resource it is given to the log. Nothing is fetched.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
        Log.i("FirebaseRemoteConfig", "setConfigSettings " + configSettings);
    }

    public void setDefaults(int resourceId) {
        Log.i("FirebaseRemoteConfig", "setDefaults " + resourceId);
    }
}
