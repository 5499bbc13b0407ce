/*
 * Shows the fixtures stored under the database's "Fixtures" node, sorted by each child's
 * "timestamp", and opens MatchActivity for a tapped fixture. onCreate sets up the list and the
 * reference, onStart builds a FirebaseRecyclerAdapter on that query, and onStop calls cleanup on
 * whatever adapter the list holds, so those two lifecycle calls must stay paired. For each row,
 * populateViewHolder either binds the fixture through FixturesViewHolder's setters or shrinks the
 * row to zero size if the match started three or more hours ago. Each of the two flag setters runs
 * a one-shot read under "Countries" and loads the image with Glide when the result arrives.
 */
package com.lorveren.www.fifaworldcup2018;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

/**
 * LiveScoreActivity also uses the nested FixturesViewHolder, with the same row layout, so changes
 * to the holder affect both screens.
 */
public class FixturesActivity extends AppCompatActivity {


    private RecyclerView fixturesRecyclerView;
    /**
     * Built once in onCreate and reused as the base of the query by every onStart.
     */
    private DatabaseReference fixturesDatabaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixtures);
        getSupportActionBar().setTitle("\u09ab\u09bf\u0995\u09cd\u09b8\u099a\u09be\u09b0");
        // Pairs with onSupportNavigateUp, which sends the up arrow to the back action.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fixturesRecyclerView = findViewById(R.id.fixutes_recycler_view);
        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not change
        // the list's own size, so it can skip a full relayout on updates.
        fixturesRecyclerView.setHasFixedSize(true);
        fixturesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Only the reference is built here. The adapter that reads it is created in onStart, so
        // each return to this screen binds a new adapter, and onStop cleans it up.
        fixturesDatabaseReference = FirebaseDatabase.getInstance().getReference().child("Fixtures");

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up event as handled after the back action runs.
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // orderByChild sorts the children in ascending order of their "timestamp" value.
        // FirebaseUI keeps the query live and calls populateViewHolder each time it binds a child
        // to a row.
        FirebaseRecyclerAdapter<Fixtures ,FixturesViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Fixtures, FixturesViewHolder>(
          Fixtures.class, R.layout.fixture_single_layout, FixturesViewHolder.class, fixturesDatabaseReference.orderByChild("timestamp")
        ) {
            @Override
            protected void populateViewHolder(final FixturesViewHolder viewHolder, final Fixtures model, final int position) {

                // The timestamp is a decimal string of epoch milliseconds, compared against
                // System.currentTimeMillis. Long.parseLong throws on anything that is not a
                // number.
                long timestamp = Long.parseLong(model.getTimestamp());
                long currentTimeInMillis = System.currentTimeMillis();

                // three hours in milliseconds
                long timeAgo = currentTimeInMillis - 10800000L;

                // A row is kept only if the match started less than three hours ago or is still
                // upcoming. Example: with now = 20,000,000 ms, timeAgo = 9,200,000, so a fixture
                // at 9,200,001 is shown and one at exactly 9,200,000 is hidden. Any future
                // timestamp always passes. The check runs only at bind time, so a row changes
                // state only when it is bound again.
                if(timeAgo < timestamp){
                    // A recycled holder may come from a hidden row: show it at full size again.
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                    viewHolder.setTeam1(model.getTeam1());
                    viewHolder.setTeam2(model.getTeam2());
                    // Passes the raw string; setDateAndTime parses it again and formats the parts
                    // through Config.
                    viewHolder.setDateAndTime(model.getTimestamp());
                    viewHolder.setVenue(model.getVenue());
                    viewHolder.setGroup(model.getGroup());
                    viewHolder.setMatchNo(model.getMatch());
                    // Each flag setter starts its own asynchronous database read, so one bind
                    // makes two requests and the flags can appear after the text.
                    viewHolder.setTeam1Flag(model.getTeam1(), getApplicationContext());
                    viewHolder.setTeam2Flag(model.getTeam2(), getApplicationContext());

                    // Keeping these holders out of the recycle pool stops another row from reusing
                    // a view that still carries this row's state.
                    viewHolder.setIsRecyclable(false);

                    // The listener is set on the holder's root view and captures this bind's
                    // model, so a tap sends the extras of the fixture last bound to this holder.
                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // getRef maps the row's current position to the fixture's database
                            // key, which MatchActivity receives as "parentId".
                            String match_id = getRef(viewHolder.getAdapterPosition()).getKey();
                            // Apart from parentId, the extras come from the model's fields. Date
                            // and time come from getDate and getTime, not from the timestamp shown
                            // in the row.
                            Intent singleActivityIntent = new Intent(FixturesActivity.this, MatchActivity.class);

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
                    // The hidden row is still an adapter item, only laid out with no size, so
                    // adapter positions still match the query's children and getRef keeps
                    // returning the right key for visible rows.
                    viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
                }

            }
        };

        firebaseRecyclerAdapter.notifyDataSetChanged();
        // The adapter fills itself from its own database listener as children arrive. Setting it
        // here replaces any adapter left from an earlier onStart.
        fixturesRecyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    /**
     * cleanup detaches the adapter's database listener. The cast relies on onStart having put a
     * FirebaseRecyclerAdapter on the list.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) fixturesRecyclerView.getAdapter()).cleanup();
    }

    /**
     * Holds one fixture row. The class is passed to the adapter constructor, which creates holders
     * from it, so it stays public static with a single View constructor. Each setter looks up its
     * child view by id on every call instead of caching it.
     */
    public static class FixturesViewHolder extends RecyclerView.ViewHolder{

        /**
         * The same object as itemView; the setters and the click listener both reach the row's
         * views through it.
         */
        View view;
        public FixturesViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public void setTeam1(String team1){
            TextView match_team1_textview = view.findViewById(R.id.match_team1_textView);
            match_team1_textview.setText(team1);
        }

        public void setTeam2(String team2){
            TextView match_team2_textview = view.findViewById(R.id.match_team2_textView);
            match_team2_textview.setText(team2);
        }

        public void setVenue(String venue){
            TextView venue_textView = view.findViewById(R.id.venue_TextView);
            // Puts a fixed label before the venue. A null venue would appear as the text "null"
            // after the label.
            venue_textView.setText("ভেন্যু: "+venue);
        }

        /**
         * The team name is used as a child key under "Countries", so it must be a valid database
         * path segment. It is read once per bind.
         */
        public void setTeam1Flag(final String team1, final Context applicationContext){

            // Looked up now and captured as final, so the asynchronous callback loads into this
            // row's image view.
            final ImageView team1Flag = view.findViewById(R.id.team1_flag_imageView);

            // Reads the node Countries/<team1>. A single-value listener fires once with the
            // current data and is then removed, so later flag changes are not picked up during
            // this bind.
            DatabaseReference countryRef = FirebaseDatabase.getInstance().getReference()
                    .child("Countries").child(team1);
            countryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The load happens only when a "country_flag" child exists. Otherwise the
                    // image view keeps whatever it showed before.
                    if(dataSnapshot.hasChild("country_flag")){
                        // toString also accepts a non-string value, so the URL is whatever the
                        // stored value prints as.
                        String imgUrl = dataSnapshot.child("country_flag").getValue().toString();

                        // The same drawable is shown while loading and on a failed load.
                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.drawable.ic_launcher_background)
                                .error(R.drawable.ic_launcher_background);

                        // Loading through the application context ties the request to the app, not
                        // to this activity, so Glide does not cancel it when the activity stops.
                        Glide.with(applicationContext)
                                .load(imgUrl)
                                .apply(requestOptions)
                                .into(team1Flag);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        /**
         * Same one-shot lookup and Glide load as setTeam1Flag, aimed at the second flag view.
         */
        public void setTeam2Flag(final String team2, final Context applicationContext){

            final ImageView team2Flag = view.findViewById(R.id.team2_flag_imageView);

            DatabaseReference countryRef = FirebaseDatabase.getInstance().getReference()
                    .child("Countries").child(team2);
            countryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.hasChild("country_flag")){
                        String imgUrl = dataSnapshot.child("country_flag").getValue().toString();

                        RequestOptions requestOptions = new RequestOptions()
                                .placeholder(R.drawable.ic_launcher_background)
                                .error(R.drawable.ic_launcher_background);

                        Glide.with(applicationContext)
                                .load(imgUrl)
                                .apply(requestOptions)
                                .into(team2Flag);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        public void setGroup(String group){
            TextView group_textview = view.findViewById(R.id.group_textView);
            // Puts a fixed label before the group; a null group would show as "null".
            group_textview.setText("গ্রুপ: "+group);
        }


        public void setMatchNo(String matchNo){
            TextView match_textview = view.findViewById(R.id.match_textView);
            // Puts a fixed label before the match number.
            match_textview.setText("ম্যাচ: "+matchNo);
        }

        public void setDateAndTime(String timestamp){

            // Parses the same string that populateViewHolder already parsed; Config.getDate and
            // Config.getTime build the two displayed parts from the millisecond value.
            long millis = Long.parseLong(timestamp);
            String date = Config.getDate(millis);
            String time = Config.getTime(millis);

            TextView date_textview = view.findViewById(R.id.date_textView);
            date_textview.setText("তারিখ: "+date);

            TextView time_textview = view.findViewById(R.id.time_textView);
            time_textview.setText("\u09b8\u09ae\u09af\u09bc: "+time);
        }
    }
}
