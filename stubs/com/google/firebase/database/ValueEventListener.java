// Stand-in for Firebase's Realtime Database (in-memory, for running the app here).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
