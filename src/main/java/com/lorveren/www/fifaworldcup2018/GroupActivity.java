/*
 * Lists the groups stored under the database's "Group" node and keeps only those whose status flag
 * is true. onCreate attaches an empty GroupAdapter to the list. onStart adds a value listener that
 * rebuilds the list and sets a new adapter on every change, and onStop removes that same listener.
 * GroupAdapter renders the rows.
 */
package com.lorveren.www.fifaworldcup2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorveren.www.fifaworldcup2018.adapter.GroupAdapter;
import com.lorveren.www.fifaworldcup2018.model.Group;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Replaced in each onDataChange; the instance from initializeAll only shows the empty list
     * until the first snapshot arrives.
     */
    private GroupAdapter adapter;
    /**
     * Every adapter made here shares this list, so clearing it in onDataChange also empties what
     * the current adapter holds until the loop refills it.
     */
    private List<Group> groupList;

    private DatabaseReference groupReference;
    /**
     * Kept so onStop can remove the exact listener that onStart added.
     */
    private ValueEventListener groupListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        initializeAll();
        setUpRecyclerView();
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

    }

    private void initializeAll() {
        recyclerView = findViewById(R.id.recycler_view_group);
        groupList = new ArrayList<Group>();
        adapter = new GroupAdapter(GroupActivity.this, groupList);
        groupReference = FirebaseDatabase.getInstance().getReference("Group");
    }

    private void setUpRecyclerView() {
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each callback clears groupList and rebuilds it from the whole snapshot. The list
        // therefore mirrors the full node rather than applying deltas. onStop removes it.
        groupListener = groupReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                groupList.clear();
                // Fetching every child(Group)
                for(DataSnapshot groupDataSnapshot: dataSnapshot.getChildren()) {
                    Group group = groupDataSnapshot.getValue(Group.class);

                    // Groups whose status flag is false are left out of the list.
                    if(group.isGroupStatus()){
                        groupList.add(group);
                    }
                }

                // This adapter gets the application context, while the first one got the activity.
                adapter = new GroupAdapter(getApplicationContext(),groupList);
                recyclerView.setAdapter( adapter );
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each start/stop pair adds and removes exactly one listener, so no callbacks arrive while
        // the activity is stopped.
        groupReference.removeEventListener(groupListener);
    }
}
