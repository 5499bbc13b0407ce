/*
 * Shows the point table, a list of PointTable rows read from the PointTable database node.
 * onCreate attaches an adapter over an empty list so the screen renders at once. onStart registers
 * a value listener, and each of its callbacks clears the list, refills it from the node's children
 * in snapshot order, and attaches a new adapter. onStop removes that listener, so updates arrive
 * only while the activity is visible.
 */
package com.lorveren.www.fifaworldcup2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorveren.www.fifaworldcup2018.adapter.PointTableAdapter;
import com.lorveren.www.fifaworldcup2018.model.PointTable;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class PointTableActivity extends AppCompatActivity {

    private PointTableAdapter pointTableAdapter;
    private List<PointTable> pointTableList;
    private RecyclerView recyclerView;
    private DatabaseReference pointTableReference;
    /**
     * Kept so onStop can remove exactly the listener onStart added. Each onStart replaces it with
     * a new one.
     */
    private ValueEventListener pointTableListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_table);
        initializeAll();
        setUpRecyclerView();
        // The list is still empty here; the first onDataChange fills it.
        pointTableAdapter = new PointTableAdapter(this, pointTableList);
        recyclerView.setAdapter(pointTableAdapter);
        pointTableAdapter.notifyDataSetChanged();
    }

    private void initializeAll(){
        recyclerView = findViewById(R.id.recycler_view_point_table);
        pointTableList = new ArrayList<>();
        pointTableReference = FirebaseDatabase.getInstance().getReference("PointTable");
    }

    private void setUpRecyclerView(){
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fires once with the current data, then again on every change anywhere under PointTable,
        // until onStop removes it.
        pointTableListener = pointTableReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot a full replacement. With 8 children the list
                // ends with exactly 8 rows, not 8 more on every update.
                pointTableList.clear();
                for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){

                    // Each child is mapped onto PointTable by matching its keys to the class's
                    // fields.
                    PointTable pointTable = postSnapshot.getValue(PointTable.class);
                    pointTableList.add(pointTable);
                }
                // A new adapter is attached on every change, always over the same pointTableList
                // object.
                pointTableAdapter = new PointTableAdapter(getApplicationContext(),pointTableList);
                recyclerView.setAdapter(pointTableAdapter);
                pointTableAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        pointTableReference.removeEventListener(pointTableListener);
    }
}
