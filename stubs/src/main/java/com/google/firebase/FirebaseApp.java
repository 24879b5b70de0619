// Stand-in for Firebase (Remote Config), which no registry serves: the values are the defaults the app sets.
package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's app object (Firebase is not served): it only keeps the application context. */
public class FirebaseApp {

    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        return instance;
    }

    public static FirebaseApp getInstance() {
        // Null before initializeApp; Firebase throws IllegalStateException.
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
