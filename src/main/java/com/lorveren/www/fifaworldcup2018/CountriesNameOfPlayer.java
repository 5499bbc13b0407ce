/*
 * Lists every child of the Firebase Countries node as a row with name, flag image and description.
 * Tapping a row opens PlayersActivity with that country's name under "countryNameKey". The adapter
 * is built in onStart and its listener is cleaned up in onStop. Rows whose flag value is null or
 * does not start with "http" are hidden at zero size.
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
import com.lorveren.www.fifaworldcup2018.model.Country;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class CountriesNameOfPlayer extends AppCompatActivity {

    private RecyclerView countryNameRecyclerView;

    private DatabaseReference countryNameListDatabaseRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries_name_player);
        // Hides the action bar; this assumes the theme provides one.
        getSupportActionBar().hide();


        countryNameRecyclerView = findViewById(R.id.country_name_recyclerView);
        countryNameRecyclerView.setHasFixedSize(false);
        countryNameRecyclerView.setLayoutManager(new LinearLayoutManager(CountriesNameOfPlayer.this));

        // Each child of Countries is mapped to the Country model by the adapter.
        countryNameListDatabaseRef = FirebaseDatabase.getInstance().getReference().child("Countries");

    }

    @Override
    protected void onStart() {
        super.onStart();
        populateData();
    }

    private void populateData() {

        // Built in onStart, so a fresh adapter and listener are attached each time the screen
        // becomes visible, and onStop cleans them up.
        final FirebaseRecyclerAdapter<Country, CountryNameViewHolder> firebaseRecyclerAdapter =
                new FirebaseRecyclerAdapter<Country, CountryNameViewHolder>(
                Country.class,
                R.layout.nation_layout,
                CountryNameViewHolder.class,
                countryNameListDatabaseRef
        ) {
            @Override
            protected void populateViewHolder(CountryNameViewHolder viewHolder, final Country model, int position) {

                // Entries without a web flag URL are collapsed and hidden
                if (model.getCountry_flag() == null || !model.getCountry_flag().startsWith("http")) {
                    viewHolder.itemView.setVisibility(View.GONE);
                    // Hiding the row is not enough on its own; zero-sized layout params also stop
                    // it from taking space in the list.
                    viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0 ,0));


                } else {

                    // A recycled holder may come from a hidden row: show it at full size again.
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    viewHolder.setCountryNameCategory(model.getCountry_name());
                    viewHolder.setCountryImage(model.getCountry_flag(), getApplicationContext());
                    viewHolder.setCountryDescription(model.getCountry_description());
                    // Shown rows are marked not recyclable, so their holders are not reused for
                    // later positions.
                    viewHolder.setIsRecyclable(false);


                    // The listener captures this binding's model, so a tap sends the name of the
                    // country shown in the row.
                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent playersIntent = new Intent(CountriesNameOfPlayer.this, PlayersActivity.class);
                            playersIntent.putExtra("countryNameKey", model.getCountry_name());

                            startActivity(playersIntent);
                        }
                    });
                }
            }
        };

        firebaseRecyclerAdapter.notifyDataSetChanged();
        countryNameRecyclerView.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) countryNameRecyclerView.getAdapter()).cleanup();
    }

    /**
     * Keeps the inflated row view and looks up its child views on every bind.
     */
    public static class CountryNameViewHolder extends RecyclerView.ViewHolder{

        View view;

        public CountryNameViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public void setCountryNameCategory(String countryName) {
            TextView countryNameTextView = view.findViewById(R.id.team_name_text_view);
            countryNameTextView.setText(countryName);
        }

        public void setCountryImage(String countryFlag, Context ctx) {
            ImageView image = view.findViewById(R.id.team_name_image_view);

            // Glide loads the flag URL; the launcher background drawable shows while loading and
            // when the load fails.
            Glide.with(ctx).load(countryFlag)
                    .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_launcher_background)
                        .error(R.drawable.ic_launcher_background))
                    .into(image);
        }

        public void setCountryDescription(String countryDescription) {
            TextView countryDescriptionTextView = view.findViewById(R.id.team_description_text_view);
            countryDescriptionTextView.setText(countryDescription);

        }
    }
}
