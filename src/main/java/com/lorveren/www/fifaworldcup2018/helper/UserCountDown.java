package com.lorveren.www.fifaworldcup2018.helper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Keeps the number of users online at OnlineUsers: reads it once, then writes it one up or one
 * down. A missing count reads as 0.
 */
public class UserCountDown {

    private final DatabaseReference onlineUsersReference =
            FirebaseDatabase.getInstance().getReference().child("OnlineUsers");

    public void incrementMember() {
        changeMemberCount(1);
    }

    public void decrementMember() {
        changeMemberCount(-1);
    }

    private void changeMemberCount(final int change) {
        onlineUsersReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long members = 0;
                if (dataSnapshot.exists()) {
                    members = Long.parseLong(dataSnapshot.getValue().toString());
                }
                onlineUsersReference.setValue(members + change);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
