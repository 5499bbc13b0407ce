// Stand-in for Firebase's Realtime Database (in-memory, for running the app here).
package com.google.firebase.database;

/** The in-memory database never cancels a listener, so nothing creates one of these. */
public class DatabaseError {

    private DatabaseError() {
    }

    /**
     * Fixed text here, while Firebase's includes the error's own message.
     */
    public DatabaseException toException() {
        return new DatabaseException("Listener was cancelled");
    }
}
