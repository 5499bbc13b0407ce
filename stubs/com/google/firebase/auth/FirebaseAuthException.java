// Stand-in for Firebase Authentication (accounts in memory, for running the app here).
package com.google.firebase.auth;

/**
 * Unchecked here, while Firebase's is a checked exception.
 */
public class FirebaseAuthException extends RuntimeException {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
