// Stand-in for Firebase's Realtime Database (in-memory, for running the app here).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
