// Stand-in for Firebase's Realtime Database (in-memory, for running the app here).
package com.google.firebase.database;

/** The value of a location inside a transaction: read it, and set what is to be written. */
public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    /** The String, Long, Double, Boolean or Map there; null if absent. */
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        // Keeps any object as is; Firebase rejects unsupported types.
        this.value = value;
    }
}
