// Stand-in for Firebase (Remote Config), which no registry serves: the values are the defaults the app sets.
package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config's settings (not served): the stand-in never fetches, so no setting applies. */
public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
