/*
 * Both public methods share one transaction routine. Firebase runs doTransaction against its
 * cached value and reruns it with the server's value if the two differ, so the handler must only
 * compute from its input.
 */
package com.lorveren.www.fifaworldcup2018.helper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

/**
 * Keeps the number of users online at OnlineUsers: changes it one up or one down in a
 * transaction. A missing count reads as 0.
 */
public class UserCountDown {

    /**
     * Built when the object is created, so FirebaseDatabase must be ready before an instance
     * exists.
     */
    private final DatabaseReference onlineUsersReference =
            FirebaseDatabase.getInstance().getReference().child("OnlineUsers");

    public void incrementMember() {
        changeMemberCount(1);
    }

    public void decrementMember() {
        changeMemberCount(-1);
    }

    private void changeMemberCount(final int change) {
        // A transaction, so that changes made at the same moment (a rotation's destroy and
        // create, two devices) each count.
        onlineUsersReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // From an empty node, an increment stores 1 and a decrement stores -1.
                long members = 0;
                if (mutableData.getValue() != null) {
                    members = Long.parseLong(mutableData.getValue().toString());
                }
                mutableData.setValue(members + change);
                return Transaction.success(mutableData);
            }

            // The result is not read, so callers get no word on whether the change was committed.
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }
}
