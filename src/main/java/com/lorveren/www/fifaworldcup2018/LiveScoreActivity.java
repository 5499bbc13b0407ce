/*
 * Shows only fixtures near the present: those that started less than three hours ago or start
 * within the next 24 hours, read from the "Fixtures" node sorted by "timestamp". It reuses
 * FixturesActivity.FixturesViewHolder and the same row layout, binds rows the same way, and
 * shrinks rows outside the window to zero size. onStart creates the FirebaseRecyclerAdapter and
 * onStop calls its cleanup, so the two stay paired. Tapping a row opens MatchActivity with the
 * fixture's database key and details.
 */
package com.lorveren.www.fifaworldcup2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorveren.www.fifaworldcup2018.model.Fixtures;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class LiveScoreActivity extends AppCompatActivity {


    private RecyclerView fixturesRecyclerView;
    private DatabaseReference fixturesDatabaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_score);
        getSupportActionBar().setTitle("লাইভ স্কোর");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Uses the same view id as the fixtures screen, inside this screen's own layout.
        fixturesRecyclerView = findViewById(R.id.fixutes_recycler_view);
        fixturesRecyclerView.setHasFixedSize(true);
        fixturesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Same node as FixturesActivity; the time window is applied per row, not in the query.
        fixturesDatabaseReference = FirebaseDatabase.getInstance().getReference().child("Fixtures");

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Unlike FixturesActivity, this adapter leaves bound holders recyclable.
        FirebaseRecyclerAdapter<Fixtures , FixturesActivity.FixturesViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Fixtures, FixturesActivity.FixturesViewHolder>(
                Fixtures.class, R.layout.fixture_single_layout, FixturesActivity.FixturesViewHolder.class, fixturesDatabaseReference.orderByChild("timestamp")
        ) {
            @Override
            protected void populateViewHolder(FixturesActivity.FixturesViewHolder viewHolder, final Fixtures model, final int position) {


                long timestamp = Long.parseLong(model.getTimestamp());
                long currentTimeInMillis = System.currentTimeMillis();

                // three hours and one day in milliseconds
                long timeAgo = currentTimeInMillis - 10800000L;
                // Example: with now = 100,000,000 ms, timeAgo = 89,200,000 and timeAfter =
                // 186,400,000. A fixture at 150,000,000 is shown, while fixtures at exactly
                // 89,200,000 or 186,400,000 are hidden because both bounds are exclusive.
                long timeAfter = currentTimeInMillis + 86400000L;
                // show matches that started within the last three hours or start within the next day

                if(timeAgo < timestamp && timestamp < timeAfter){
                    // A recycled holder may come from a hidden row: show it at full size again.
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    viewHolder.setTeam1(model.getTeam1());
                    viewHolder.setTeam2(model.getTeam2());
                    viewHolder.setDateAndTime(model.getTimestamp());
                    viewHolder.setVenue(model.getVenue());
                    viewHolder.setGroup(model.getGroup());
                    viewHolder.setMatchNo(model.getMatch());
                    // Each flag setter starts its own asynchronous read, so a flag can appear
                    // after the row's text.
                    viewHolder.setTeam1Flag(model.getTeam1(), getApplicationContext());
                    viewHolder.setTeam2Flag(model.getTeam2(), getApplicationContext());

                    // The listener captures this bind's model, so a tap sends the details of the
                    // fixture last bound to this holder.
                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // getRef maps the row's current position to the fixture key, which is
                            // passed as "parentId".
                            String match_id = getRef(viewHolder.getAdapterPosition()).getKey();
                            Intent singleActivityIntent = new Intent(LiveScoreActivity.this, MatchActivity.class);

                            // The fixture's database key travels as "parentId", the same key
                            // FixturesActivity uses.
                            singleActivityIntent.putExtra("parentId", match_id);
                            singleActivityIntent.putExtra("team1", model.getTeam1());
                            singleActivityIntent.putExtra("team2", model.getTeam2());
                            singleActivityIntent.putExtra("team1_flag", model.getTeam1_flag());
                            singleActivityIntent.putExtra("team2_flag", model.getTeam2_flag());
                            singleActivityIntent.putExtra("date", model.getDate());
                            singleActivityIntent.putExtra("time", model.getTime());
                            singleActivityIntent.putExtra("venue", model.getVenue());
                            singleActivityIntent.putExtra("group", model.getGroup());
                            startActivity(singleActivityIntent);
                        }
                    });
                }else{
                    //Make empty view and set recyclerview height to zero
                    viewHolder.itemView.setVisibility(View.GONE);
                    // Hidden rows remain adapter items, so positions still match the query's
                    // children for getRef.
                    viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
                }

            }
        };

        firebaseRecyclerAdapter.notifyDataSetChanged();
        // Replaces any adapter set by an earlier onStart.
        fixturesRecyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    /**
     * cleanup detaches the adapter's database listener; the cast relies on onStart having set a
     * FirebaseRecyclerAdapter.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) fixturesRecyclerView.getAdapter()).cleanup();
    }

}
