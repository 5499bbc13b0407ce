/*
 * Lists the players of one country, read live from the database, as rows with a category heading
 * and up to ten player names. The country key arrives as the countryNameKey intent extra. It
 * serves both as the action bar title and as the path Countries/<key>/player. onStart builds a
 * FirebaseRecyclerAdapter over that path and onStop calls its cleanup, so the list listens for
 * data only while the screen is visible. Each child under player becomes one Players model, and
 * PlayerViewHolder shows its category and hides any name slot that isNameDefault rejects.
 */
package com.lorveren.www.fifaworldcup2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorveren.www.fifaworldcup2018.model.Players;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class PlayersActivity extends AppCompatActivity {

    private RecyclerView playersDetailsRecyclerView;
    private DatabaseReference playerListDataReference;
    /**
     * Read from the intent in onCreate. The caller must pass it, because it is the database key
     * under Countries as well as the screen title.
     */
    private String countryNameKey;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players);
        countryNameKey = getIntent().getStringExtra("countryNameKey");
        getSupportActionBar().setTitle(countryNameKey);
        playersDetailsRecyclerView = findViewById(R.id.players_details_recyclerView);
        playersDetailsRecyclerView.setHasFixedSize(true);
        playersDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only a reference. No data is read until an adapter is attached in onStart.
        playerListDataReference = FirebaseDatabase.getInstance().getReference().child("Countries").child(countryNameKey).child("player");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter is built on every onStart, so returning to this screen attaches a fresh
        // one, and onStop cleans it up.
        populateData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) playersDetailsRecyclerView.getAdapter()).cleanup();
    }

    private void populateData(){
        // The adapter inflates players_single_layout for each child of playerListDataReference,
        // maps that child onto Players, and builds a PlayerViewHolder through its View
        // constructor.
        FirebaseRecyclerAdapter<Players,PlayerViewHolder> playersFirebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Players, PlayerViewHolder>
                (Players.class, R.layout.players_single_layout, PlayerViewHolder.class, playerListDataReference) {
            @Override
            protected void populateViewHolder(PlayerViewHolder viewHolder, Players model, int position) {
                viewHolder.setCategory(model.getCategory_name());
                viewHolder.setName1(model.getName1());
                viewHolder.setName2(model.getName2());
                viewHolder.setName3(model.getName3());
                viewHolder.setName4(model.getName4());
                viewHolder.setName5(model.getName5());
                viewHolder.setName6(model.getName6());
                viewHolder.setName7(model.getName7());
                viewHolder.setName8(model.getName8());
                viewHolder.setName9(model.getName9());
                viewHolder.setName10(model.getName10());
            }
        };
        // onStop casts whatever adapter this view holds to FirebaseRecyclerAdapter, so this must
        // stay the only adapter set on it.
        playersDetailsRecyclerView.setAdapter(playersFirebaseRecyclerAdapter);
    }


    /**
     * Must stay public static with a single View constructor so FirebaseRecyclerAdapter can create
     * it from its class.
     */
    public static class PlayerViewHolder extends RecyclerView.ViewHolder {

        public PlayerViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * Unlike the name setters, the category is never hidden; it is written as given.
         */
        public void setCategory(String category) {

            TextView category_textView = itemView.findViewById(R.id.category_textView);
            category_textView.setText(category);
        }

        public void setName1(String name) {

            TextView player_textView = itemView.findViewById(R.id.player_textView);

            // A recycled row may have hidden this slot for an earlier category.
            player_textView.setVisibility(View.VISIBLE);

            // Example: "set name" or "null" makes this slot GONE, so the names below move up
            // instead of leaving a blank line.
            if (!isNameDefault(name))  player_textView.setText(name);
            else player_textView.setVisibility(View.GONE);

        }

        /**
         * Same show-then-maybe-hide pattern as setName1, for the second slot. setName3 to
         * setName10 repeat it, each with its own TextView id.
         */
        public void setName2(String name) {

            TextView player_textView = itemView.findViewById(R.id.player_textView2);
            player_textView.setVisibility(View.VISIBLE);

            if (!isNameDefault(name))  player_textView.setText(name);
            else player_textView.setVisibility(View.GONE);

        }
        public void setName3(String name) {

            TextView player_textView = itemView.findViewById(R.id.player_textView3);
            player_textView.setVisibility(View.VISIBLE);
            if (!isNameDefault(name))  player_textView.setText(name);
            else player_textView.setVisibility(View.GONE);

        }
        public void setName4(String name) {
            // Logs every value bound to the fourth slot under the NAME tag, null included.
            Log.d("NAME", "setName4: "+name);
            TextView player_textView = itemView.findViewById(R.id.player_textView4);
            player_textView.setVisibility(View.VISIBLE);
            // isNameDefault tests null before calling any method on name. A null name therefore
            // takes the else branch and hides the slot, rather than reaching this catch.
            try {
                if (!isNameDefault(name))  player_textView.setText(name);
                else player_textView.setVisibility(View.GONE);
            }catch (NullPointerException e){
                player_textView.setVisibility(View.GONE);
            }


        }
        public void setName5(String name) {

            TextView player_textView = itemView.findViewById(R.id.player_textView5);
            player_textView.setVisibility(View.VISIBLE);

            try {
                if (!isNameDefault(name))  player_textView.setText(name);
                else player_textView.setVisibility(View.GONE);

            }catch (NullPointerException e){
                player_textView.setVisibility(View.GONE);


            }

        }
        public void setName6(String name) {

            TextView player_textView = itemView.findViewById(R.id.player_textView6);
            player_textView.setVisibility(View.VISIBLE);
            try {
                if (!isNameDefault(name))  player_textView.setText(name);
                else player_textView.setVisibility(View.GONE);

            } catch (NullPointerException e){
                player_textView.setVisibility(View.GONE);

            }

        }
        public void setName7(String name) {

            TextView player_textView = itemView.findViewById(R.id.player_textView7);
            player_textView.setVisibility(View.VISIBLE);

            try {
                if (!isNameDefault(name))  player_textView.setText(name);
                else player_textView.setVisibility(View.GONE);
            }catch (NullPointerException e){
                player_textView.setVisibility(View.GONE);

            }
        }
        public void setName8(String name) {

            TextView player_textView = itemView.findViewById(R.id.player_textView8);
            player_textView.setVisibility(View.VISIBLE);

            try {
                if (!isNameDefault(name))  player_textView.setText(name);
                else player_textView.setVisibility(View.GONE);
            }catch (NullPointerException e){
                player_textView.setVisibility(View.GONE);

            }
        }
        public void setName9(String name) {

            TextView player_textView = itemView.findViewById(R.id.player_textView9);
            player_textView.setVisibility(View.VISIBLE);
            try {
                if (!isNameDefault(name))  player_textView.setText(name);
                else player_textView.setVisibility(View.GONE);
            }catch (NullPointerException e){
                player_textView.setVisibility(View.GONE);

            }

        }
        /**
         * Tenth and last name slot in the row layout.
         */
        public void setName10(String name) {

            TextView player_textView = itemView.findViewById(R.id.player_textView10);
            player_textView.setVisibility(View.VISIBLE);

            try {
                if (!isNameDefault(name))  player_textView.setText(name);
                else player_textView.setVisibility(View.GONE);
            }catch (NullPointerException e){
                player_textView.setVisibility(View.GONE);

            }
        }

        /**
         * Treats a missing name, "set name", the empty string and the literal text "null" as no
         * name.
         */
        private boolean isNameDefault(String name){

            // The null test comes first and short-circuits, so none of the equals or isEmpty calls
            // ever runs on null.
            if(name == null || name.equals("set name")||name.isEmpty()||(name.equals(""))||(name.equals("null"))) return true;
            else return false;

        }
    }
}
