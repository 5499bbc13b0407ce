/*
 * Inflates activity_about_us when created and does nothing more: no state, listeners or loading,
 * so the layout alone decides what shows.
 */
package com.lorveren.www.fifaworldcup2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A plain screen about the app and its makers, opened from the home screen.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
