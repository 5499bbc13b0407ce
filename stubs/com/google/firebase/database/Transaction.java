// Stand-in for Firebase's Realtime Database (in-memory, for running the app here).
package com.google.firebase.database;

/** A change of one location computed from its value at the moment it runs. */
public class Transaction {

    /**
     * Only success exists here; Firebase also offers Transaction.abort().
     */
    public static Result success(MutableData data) {
        return new Result(data);
    }

    /** What the change writes: the data the handler returned. */
    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}
