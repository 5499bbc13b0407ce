// Stand-in for Firebase Authentication (accounts in memory, for running the app here).
package com.google.firebase.auth;

/**
 * Concrete, with only getUid, while Firebase's FirebaseUser is abstract.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
