/*
 * Stand-in for com.google.firebase.FirebaseApp (firebase-common, not served to this build).
 * Holds the application context the other Firebase stand-ins work with. The app initialises it
 * once, from its Application.onCreate, with FirebaseApp.initializeApp(context).
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Initialises the default app with the application context of the given context. Later calls
     * return the app made by the first one.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Always makes an app here; the SDK's initializeApp returns null when no Firebase options
        // are found in the app's resources.
        if (defaultApp == null) {
            Context appContext = context.getApplicationContext();
            defaultApp = new FirebaseApp(appContext != null ? appContext : context);
        }
        return defaultApp;
    }

    /**
     * The default app; throws IllegalStateException until initializeApp has run.
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
