/*
 * Lists matches whose start time has already passed, from the Fixtures database node ordered by
 * each child's timestamp. onStart attaches a FirebaseRecyclerAdapter over that ordered query and
 * onStop cleans it up. populateViewHolder compares each fixture's timestamp with the device clock
 * and either fills a visible row or collapses it to zero size. Filled rows fetch both team flags
 * with a one-shot read of Countries/<team> and show them through Glide. Tapping a filled row opens
 * MatchActivity with the fixture's key and details as extras.
 */
package com.lorveren.www.fifaworldcup2018;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorveren.www.fifaworldcup2018.config.Config;
import com.lorveren.www.fifaworldcup2018.model.Fixtures;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class PreviousMatchActivity extends AppCompatActivity {

    private RecyclerView fixturesRecyclerView;
    private DatabaseReference fixturesDatabaseReference;
    /**
     * Counts past rows bound since the activity was created, used only in the debug log. It is
     * never reset, so rebinding on scroll or on returning to the screen keeps raising it.
     */
    int boundPastRows = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_match);

        getSupportActionBar().setTitle("পূর্বের খেলা");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fixturesRecyclerView = findViewById(R.id.fixutes_recycler_view);
        fixturesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws item 0 at the bottom. With the query sorted by ascending timestamp,
        // the latest fixture therefore sits at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        fixturesRecyclerView.setLayoutManager(layoutManager);

        fixturesDatabaseReference = FirebaseDatabase.getInstance().getReference().child("Fixtures");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar acts like Back, returning to whichever screen started this one.
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new adapter is built on each onStart over the query ordered by the timestamp child,
        // and onStop releases it with cleanup.
        FirebaseRecyclerAdapter<Fixtures, PreviousViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Fixtures, PreviousViewHolder>(

                Fixtures.class, R.layout.fixture_single_layout, PreviousViewHolder.class, fixturesDatabaseReference.orderByChild("timestamp")) {
            @Override
            protected void populateViewHolder(PreviousViewHolder viewHolder, Fixtures model, int position) {

              // timestamp is a string of epoch milliseconds compared with
              // System.currentTimeMillis. For example, a fixture at 1000 shows once the clock
              // passes 1000. A non-numeric value makes parseLong throw NumberFormatException.
              long timestamp = Long.parseLong(model.getTimestamp());
              if(System.currentTimeMillis() > timestamp){
                  // A recycled holder may come from a hidden row: show it at full size again.
                  viewHolder.itemView.setVisibility(View.VISIBLE);
                  viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                  // Once filled with a past match, this holder is kept out of the recycle pool.
                  viewHolder.setIsRecyclable(false);
                  Log.d("PreviousMatch", "populateViewHolder: "+ boundPastRows++);
                  viewHolder.setDateAndTime(model.getTimestamp());
                  viewHolder.setTeam1(model.getTeam1());
                  viewHolder.setTeam2(model.getTeam2());
                  viewHolder.setVenue(model.getVenue());
                  viewHolder.setGroup(model.getGroup());
                  viewHolder.setMatchNo(model.getMatch());
                  // Each flag setter call reads that team's Countries node once.
                  viewHolder.setTeam1Flag(model.getTeam1(),PreviousMatchActivity.this.getApplicationContext());
                  viewHolder.setTeam2Flag(model.getTeam2(),PreviousMatchActivity.this.getApplicationContext());


                  viewHolder.view.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {

                          // The row's current position. Hidden upcoming rows stay in the adapter,
                          // so this position still indexes the ordered query correctly for getRef.
                          int clickedPosition = viewHolder.getAdapterPosition();

                          // getRef returns the query child at that position; its key is what
                          // MatchActivity receives as parentId.
                          String parentId = getRef(clickedPosition).getKey();

                          Intent intent = new Intent(PreviousMatchActivity.this, MatchActivity.class);
                          intent.putExtra("parentId", parentId);
                          // The remaining extras come from the model captured at bind time, not
                          // re-read at the clicked position.
                          intent.putExtra("team1", model.getTeam1());
                          intent.putExtra("team2", model.getTeam2());
                          intent.putExtra("team1_flag", model.getTeam1_flag());
                          intent.putExtra("team2_flag", model.getTeam2_flag());
                          intent.putExtra("date", model.getDate());
                          intent.putExtra("time", model.getTime());
                          intent.putExtra("venue", model.getVenue());
                          intent.putExtra("group", model.getGroup());
                          startActivity(intent);

                      }
                  });
              } else {
                  // Upcoming matches are collapsed so only past ones show
                  viewHolder.itemView.setVisibility(View.GONE);
                  // GONE together with 0x0 layout params keeps the hidden row from taking any
                  // space in the list.
                  viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
              }

            }
        };

        firebaseRecyclerAdapter.notifyDataSetChanged();
        fixturesRecyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) fixturesRecyclerView.getAdapter()).cleanup();
    }

    /**
     * Public static with a View constructor so FirebaseRecyclerAdapter can create it from its
     * class.
     */
    public static class PreviousViewHolder extends RecyclerView.ViewHolder{
        View view;
        public PreviousViewHolder(View itemView) {
            super(itemView);
            // Same object as itemView. The setters and the activity's click listener use this
            // field.
            view = itemView;
        }

        public void setTeam1(String team1){
            TextView team1TextView = view.findViewById(R.id.match_team1_textView);
            team1TextView.setText(team1);
        }

        public void setTeam2(String team2){
            TextView team2TextView = view.findViewById(R.id.match_team2_textView);
            team2TextView.setText(team2);
        }

        public void setVenue(String venue){
            TextView venueTextView = view.findViewById(R.id.venue_TextView);
            // Prefixes the venue with a fixed Bengali label. setGroup, setMatchNo and
            // setDateAndTime do the same for their own values.
            venueTextView.setText("ভেন্যু: "+ venue);
        }


        /**
         * The team name doubles as the node key under Countries, read once per bind.
         */
        public void setTeam1Flag(String team1, Context context){
            ImageView team1ImageView = view.findViewById(R.id.team1_flag_imageView);
            // The reference is built before any read, so a team name that is not a valid database
            // path makes child throw here.
            final DatabaseReference teamReference = FirebaseDatabase.getInstance().getReference().child("Countries").child(team1);

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Without a country_flag child nothing is loaded, and the image view keeps
                    // whatever it currently shows.
                    if(dataSnapshot.hasChild("country_flag")) {
                        String team1FlagUri = dataSnapshot.child("country_flag").getValue().toString();

                        // The placeholder shows while loading, and the same drawable replaces a
                        // failed load. The context passed in is the application context, so the
                        // request follows the application's lifecycle rather than this activity's.
                        Glide.with(context)
                                .load(team1FlagUri)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.ic_launcher_background)
                                        .error(R.drawable.ic_launcher_background))
                                .into(team1ImageView);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

            // The callback can arrive after the bind has returned. It still loads into the
            // team1ImageView found when this method ran.
            teamReference.addListenerForSingleValueEvent(valueEventListener);
        }

        /**
         * Mirror of setTeam1Flag for the second team's image view.
         */
        public void setTeam2Flag(String team2, Context context){
            ImageView team2ImageView = view.findViewById(R.id.team2_flag_imageView);
            final DatabaseReference teamReference = FirebaseDatabase.getInstance().getReference().child("Countries").child(team2);
            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.hasChild("country_flag")) {
                        String team2FlagUri = dataSnapshot.child("country_flag").getValue().toString();
                        Glide.with(context)
                                .load(team2FlagUri)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.ic_launcher_background)
                                        .error(R.drawable.ic_launcher_background))
                                .into(team2ImageView);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };


            teamReference.addListenerForSingleValueEvent(valueEventListener);
        }

        public void setGroup(String group){
            TextView groupTextView = view.findViewById(R.id.group_textView);
            groupTextView.setText("গ্রুপ: "+ group);
        }
        public void setMatchNo(String matchNo){
            TextView matchTextView = view.findViewById(R.id.match_textView);
            matchTextView.setText("ম্যাচ: "+ matchNo);
        }

        public void setDateAndTime(String timestamp) {
            // The same epoch-millisecond string tested in populateViewHolder. Config turns it into
            // separate date and time strings, each shown after its own fixed label.
            long millis = Long.parseLong(timestamp);

            String date = Config.getDate(millis);
            String time = Config.getTime(millis);

            TextView dateTextView = view.findViewById(R.id.date_textView);
            dateTextView.setText("তারিখ: "+date);

            TextView timeTextView = view.findViewById(R.id.time_textView);
            timeTextView.setText("সময়: "+time);

        }
    }
}
