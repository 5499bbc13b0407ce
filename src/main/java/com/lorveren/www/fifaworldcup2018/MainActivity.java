/*
 * Shows the home screen: a slider of feature images read from featureImages, a list of recent and
 * upcoming fixtures read from Fixtures, and buttons that open the other screens. onCreate builds
 * the views, attaches a persistent Settings listener for the version check and starts the
 * 10-second slide timer. onStart attaches the image listener and a FirebaseRecyclerAdapter. onStop
 * detaches and cleans up both of these, and onDestroy cancels the timer and the Settings listener.
 * Timer ticks run on a background thread and reach the ViewPager through a main-thread Handler.
 * The nested MainFixturesViewHolder fills one fixture row and fetches each team's flag from
 * Countries on every bind.
 */
package com.lorveren.www.fifaworldcup2018;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorveren.www.fifaworldcup2018.adapter.SlideShowAdapter;
import com.lorveren.www.fifaworldcup2018.config.Config;
import com.lorveren.www.fifaworldcup2018.helper.MyApplication;
import com.lorveren.www.fifaworldcup2018.helper.UserCountDown;
import com.lorveren.www.fifaworldcup2018.model.FeatureImage;
import com.lorveren.www.fifaworldcup2018.model.Fixtures;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends AppCompatActivity {
    /**
     * Last app_versionCode parsed from Settings. The listener in forceUpdate writes it and
     * compares it there with the installed versionCode.
     */
    int savedInFirebaseAppVersionCode;
    private static final String TAG = "UploadCountryPlayer";

    /**
     * Set in initializeAll. onStart attaches featureImagesListener to it and onStop detaches it.
     */
    public DatabaseReference featureImagesReference;
    /**
     * One list instance, created in initializeAll and refilled in place by the onStart listener.
     * Each SlideShowAdapter is built over this same list.
     */
    public List<FeatureImage> imageList;
    private SlideShowAdapter slideShowAdapter;
    private ViewPager viewPager;
    private CircleIndicator circleIndicator;

    /**
     * Created on the main thread in showImageSlider. NextSlide runnables posted from the timer
     * thread therefore run on the main thread, where the ViewPager may be changed.
     */
    private Handler handler;
    private Timer timer;

    public ImageView groupButton;
    public ImageView pointTableButton;

    /**
     * onCreate increments it. onDestroy decrements it only when MyApplication.isAppVisible()
     * returns false.
     */
    UserCountDown userCountDown;

    private RecyclerView mainFixturesRecyclerView;
    public DatabaseReference fixturesDatabaseReference;
    /**
     * Handles are kept so the same listener objects can be removed later: featureImages in onStop,
     * settings in onDestroy, and userName on the next call of getUserNameAndSetToSignUpTextView.
     */
    private ValueEventListener featureImagesListener, settingsListener, userNameListener;

    /**
     * The public (View) signature lets a layout's android:onClick attribute call this method.
     */
    public void goToFixureActivity(View view) {
        startActivity(new Intent(MainActivity.this, FixturesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The check runs only at creation. If it fails, the dialog is shown, but onCreate still
        // goes on to set up all views and listeners.
        if (!isNetworkAvailable()) {
            showInternetErrorAlertDialog();
        }
        //online user count
        userCountDown = new UserCountDown();
        userCountDown.incrementMember();

        //mark the application as running
        MyApplication.applicationIsRunning();
        getSupportActionBar().hide();
        // Reads the installed version once and attaches the Settings listener. The update dialog
        // can appear whenever Settings data arrives, not only now.
        forceUpdate();
        // Must stay in onCreate. initializeAll, called from here, sets featureImagesReference,
        // imageList, viewPager and circleIndicator, and onStart dereferences them. onCreate always
        // runs before onStart.
        showImageSlider();

        mainFixturesRecyclerView = findViewById(R.id.main_fixtures_recyclerView);
        mainFixturesRecyclerView.setHasFixedSize(false);
        mainFixturesRecyclerView.setNestedScrollingEnabled(false);
        mainFixturesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field. Each onStart builds the timestamp-ordered query for the adapter from
        // it.
        fixturesDatabaseReference = FirebaseDatabase.getInstance().getReference().child("Fixtures");

        // Each button starts its screen with an explicit Intent. Only the sign-up button adds
        // extras.
        findViewById(R.id.players_main_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CountriesNameOfPlayer.class));
            }
        });

        findViewById(R.id.fixtures_main_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, FixturesActivity.class));
            }
        });

        findViewById(R.id.previous_match_main_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, PreviousMatchActivity.class));
            }
        });
        findViewById(R.id.group_main_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, GroupActivity.class));
            }
        });
        findViewById(R.id.point_table_main_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, PointTableActivity.class));
            }
        });

        findViewById(R.id.sign_up_main_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed out: opens SignUpActivity with "sign_up" set to "sign_up_to_main" and
                // constant team1, team2 and match_id extras. Signed in: refreshes the name label
                // and shows a toast instead.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    Intent intent = new Intent(MainActivity.this, SignUpActivity.class);
                    intent.putExtra("sign_up", "sign_up_to_main");
                    intent.putExtra("team1", "team1");
                    intent.putExtra("team2", "team2");
                    intent.putExtra("match_id", "matchId");
                    startActivity(intent);
                } else {
                    getUserNameAndSetToSignUpTextView();
                    Toast.makeText(MainActivity.this, "\u0986\u09aa\u09a8\u09bf \u0985\u09b2\u09b0\u09c7\u09a1\u09bf \u09b2\u0997\u0987\u09a8 \u0985\u09ac\u09b8\u09cd\u09a5\u09be\u09df \u0986\u099b\u09c7\u09a8!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.livescore_main_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, LiveScoreActivity.class));

            }
        });
        findViewById(R.id.lorveren_main_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
            }
        });

        // At creation, a signed-in user's stored name replaces the sign-up label. Signed-out users
        // keep the layout's text.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            getUserNameAndSetToSignUpTextView();
        }

    }

    /* for application exit use this method*/
    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. Only the exit dialog's positive button ends
        // the app.
        showExitAlertDialog();
    }

    private void showExitAlertDialog() {
//Yes Or No
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("");
        builder.setMessage("\u0986\u09aa\u09a8\u09bf \u0995\u09bf \u09ac\u09c7\u09b0\u09bf\u09df\u09c7 \u09af\u09c7\u09a4\u09c7 \u099a\u09be\u09a8?");
        // Touching outside still closes this dialog. The back key does not, because the key
        // listener below consumes it.
        builder.setCancelable(true);
        builder.setNegativeButton("\u09a8\u09be", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("\u09b9\u09cd\u09af\u09be", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // System.exit ends the whole process rather than just finishing this activity.
                System.exit(0);
            }
        });
        builder.setNeutralButton("\u09b0\u09c7\u099f\u09bf\u0982 \u09a6\u09bf\u09a8", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tries the store app through a market URI first. If no activity handles it,
                // startActivity throws ActivityNotFoundException and the store's web page opens
                // instead.
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so back leaves the dialog open.
                // Other keys return false and get normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        builder.show();
    }

    /**
     * Precondition: a signed-in user, since getCurrentUser() is dereferenced. The listener stays
     * attached, so later edits to "name" update the label; a later call replaces it. Without a
     * "name" child the label is left unchanged.
     */
    private void getUserNameAndSetToSignUpTextView() {
        final TextView signUpTextView = findViewById(R.id.sign_up_main_textView);
        DatabaseReference userReference = FirebaseDatabase.getInstance().getReference().child("Users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // A fresh reference to the same Users/<uid> path can remove the earlier listener, since
        // removal is matched by path and listener object.
        if (userNameListener != null) {
            userReference.removeEventListener(userNameListener);
        }

        userNameListener = userReference
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChild("name")) {
                            // toString accepts any stored type, so a numeric name such as 42 is
                            // shown as "42".
                            String userName = dataSnapshot.child("name").getValue().toString();
                            signUpTextView.setText(userName);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails. With 0, any positive
     * app_versionCode in Settings makes forceUpdate show the update dialog.
     */
    public int getVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        int versionCode = 0;
        try {
            // Only versionCode is read from the result. The GET_META_DATA flag does not affect it.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // unknown package: report version 0
        }
        return versionCode;
    }

    private void showInternetErrorAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher)
                .setTitle("\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f  \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8")
                .setMessage("\u098f\u0987 \u0985\u09cd\u09af\u09be\u09aa \u09ac\u09cd\u09af\u09be\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u09a4\u09c7 \u09b9\u09b2\u09c7 \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u0985\u09ac\u09b6\u09cd\u09af\u0987 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09b0\u09be\u0996\u09a4\u09c7 \u09b9\u09ac\u09c7 \u0964 \u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09a6\u09bf\u09a8 \u0964")
                .setCancelable(false)
                .setPositiveButton("\u09b0\u09bf\u09b2\u09cb\u09a1 \u0995\u09b0\u09c1\u09a8", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Starts a MainActivity intent after cancelling the dialog. This instance
                        // is not finished here.
                        startActivity(new Intent(MainActivity.this, MainActivity.class));
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode. That case yields false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // isConnected is true only once a connection is established, so a network that is still
        // connecting counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further SlideTimerTask runs, so the timer thread posts no new slide steps.
        timer.cancel();
        // Removal is matched by the listener object saved in forceUpdate on the same Settings
        // path.
        FirebaseDatabase.getInstance().getReference().child("Settings").removeEventListener(settingsListener);
        MyApplication.applicationIsClose();
        // applicationIsClose runs first, so isAppVisible is read after it. The member count drops
        // only when that call returns false.
        if (!MyApplication.isAppVisible()) {
            userCountDown.decrementMember();
        }
    }

    public void forceUpdate() {
        // Read once here. The listener below keeps this value, so every Settings change compares
        // against the same installed code.
        final int appVersionCode = getVersion(this);
        // A persistent listener, until onDestroy. Each change to Settings re-checks the version
        // and can show the dialog again.
        settingsListener = FirebaseDatabase.getInstance().getReference().child("Settings").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("app_versionCode")) {
                    String savedInFirebaseAppVersionCodeString = dataSnapshot.child("app_versionCode").getValue().toString();
                    // Integer.valueOf turns "7" into 7. A value that is not an integer throws
                    // NumberFormatException inside the callback.
                    savedInFirebaseAppVersionCode = Integer.valueOf(savedInFirebaseAppVersionCodeString);
                    // Example: installed 5 and stored 7 shows the dialog, while stored 5 or 4
                    // shows nothing. Each later Settings change repeats the test and may show
                    // another dialog.
                    if (appVersionCode < savedInFirebaseAppVersionCode) {
                        showUpdateAppAlerDialog();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void showUpdateAppAlerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("\u098f\u09aa \u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09c1\u09a8!");
        builder.setMessage("\u09a8\u09a4\u09c1\u09a8 \u09ad\u09be\u09b0\u09cd\u09b8\u09a8 \u098f\u09b0 \u098f\u09aa \u09aa\u09cd\u09b2\u09c7 \u09b8\u09cd\u099f\u09cb\u09b0\u09c7 \u098f\u09b8\u09c7\u099b\u09c7, \u09a8\u09a4\u09c1\u09a8 \u09ab\u09bf\u099a\u09be\u09b0 \u09aa\u09c7\u09a4\u09c7 \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u0985\u09ac\u09b6\u09cd\u09af\u0987 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u098f\u09aa \u0986\u09aa\u09a1\u09c7\u099f \u09a6\u09bf\u09a4\u09c7 \u09b9\u09ac\u09c7!");
        // Unlike the exit dialog, back and outside touches both close this one.
        builder.setCancelable(true);
        builder.setPositiveButton("\u099a\u09b2\u09c1\u09a8", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Cancels the dialog only after the store intent has been started.
                dialog.cancel();
            }
        });
        builder.setNegativeButton("\u09a8\u09be", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //load feature images for the slider, until onStop
        featureImagesListener = featureImagesReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each delivery replace the list rather than append to it.
                // Three images followed by a fourth being added gives 4 entries, not 7.
                imageList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Each child is mapped onto FeatureImage, and children keep the order Firebase
                    // delivers them in.
                    FeatureImage image = snapshot.getValue(FeatureImage.class);
                    imageList.add(image);
                }
                // A new adapter is built over the same list on every delivery. setViewPager then
                // rebinds the indicator dots to the new count.
                slideShowAdapter = new SlideShowAdapter(getApplicationContext(), imageList);

                viewPager.setAdapter(slideShowAdapter);
                circleIndicator.setViewPager(viewPager);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        //Firebase Adapter goes bellow for  Main Activity

        FirebaseRecyclerAdapter<Fixtures, MainFixturesViewHolder> fixturesAdapter =
                new FirebaseRecyclerAdapter<Fixtures, MainFixturesViewHolder>(
                        Fixtures.class,
                        R.layout.fixture_single_layout,
                        MainFixturesViewHolder.class,
                        fixturesDatabaseReference.orderByChild("timestamp")) {

                    @Override
                    protected void populateViewHolder(MainFixturesViewHolder viewHolder, final Fixtures fixtures, final int position) {

                        //firebase timestamp
                        long timeStamp = Long.parseLong(fixtures.getTimestamp());
                        //current timestamp
                        long currentTimestamp = System.currentTimeMillis();

                        // show only matches that started less than 3 hours ago; hide the rest
                        if ((currentTimestamp - 10800000) < timeStamp) {
                            // A recycled holder may come from a hidden row: show it at full size again.
                            viewHolder.itemView.setVisibility(View.VISIBLE);
                            // Restores full width and wrap-content height, undoing the 0x0
                            // parameters a hidden row may carry.
                            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                            viewHolder.setTeam1(fixtures.getTeam1());
                            viewHolder.setTeam2(fixtures.getTeam2());
                            viewHolder.setDateAndTime(fixtures.getTimestamp());//date and time set
                            viewHolder.setVenue(fixtures.getVenue());
                            viewHolder.setGroup(fixtures.getGroup());
                            viewHolder.setMatchNo(fixtures.getMatch());
                            // The team names themselves are used as child keys under Countries to
                            // find the flags.
                            viewHolder.setTeam1Flag(fixtures.getTeam1(), getApplicationContext());
                            viewHolder.setTeam2Flag(fixtures.getTeam2(), getApplicationContext());

                            // Replaced at each bind, so the listener always uses the fixture from
                            // the latest bind.
                            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // getRef at the row's current position gives the database key
                                    // of this row's fixture. It is passed to MatchActivity as parentId.
                                    String matchKeyId = getRef(viewHolder.getAdapterPosition()).getKey();
                                    Intent intent = new Intent(MainActivity.this, MatchActivity.class);
                                    intent.putExtra("parentId", matchKeyId);
                                    intent.putExtra("team1", fixtures.getTeam1());
                                    intent.putExtra("team2", fixtures.getTeam2());
                                    intent.putExtra("team1_flag", fixtures.getTeam1_flag());
                                    intent.putExtra("team2_flag", fixtures.getTeam2_flag());
                                    intent.putExtra("date", fixtures.getDate());
                                    intent.putExtra("time", fixtures.getTime());
                                    intent.putExtra("venue", fixtures.getVenue());
                                    intent.putExtra("group", fixtures.getGroup());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // GONE together with 0x0 layout parameters keeps a filtered row from
                            // taking space. The visible branch undoes both.
                            viewHolder.itemView.setVisibility(View.GONE);
                            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                        }
                    }
                };
        // Set on each onStart, replacing the one that onStop cleaned up.
        mainFixturesRecyclerView.setAdapter(fixturesAdapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the listener object attached in onStart. The next onStart attaches a fresh one.
        featureImagesReference.removeEventListener(featureImagesListener);
        ((FirebaseRecyclerAdapter) mainFixturesRecyclerView.getAdapter()).cleanup();
    }

    public void showImageSlider() {
        // Must come first, because the next lines use the imageList, viewPager and circleIndicator
        // that it sets.
        initializeAll();
        // The first adapter wraps an empty list. Slides appear once the onStart listener delivers
        // data.
        slideShowAdapter = new SlideShowAdapter(this, imageList);
        viewPager.setAdapter(slideShowAdapter);
        circleIndicator.setViewPager(viewPager);

        //Auto slide viewPager functionality code lines are below
        handler = new Handler();
        timer = new Timer();
        // First step after 10,000 ms, then every 10,000 ms, on the Timer's own background thread.
        timer.schedule(new SlideTimerTask(), 10000, 10000);
    }

    /**
     * Runs on the timer thread and only posts to the handler. It never touches views itself.
     */
    class SlideTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.post(new NextSlide());
        }
    }

    class NextSlide implements Runnable {

        @Override
        public void run() {
            int page = viewPager.getCurrentItem();
            // Example with 4 slides: pages advance 0→1→2→3 and then wrap to 0. With 0 slides the
            // test compares against -1, so the page is simply incremented.
            if (page == slideShowAdapter.getCount() - 1) {
                page = 0;
            } else {
                page++;
            }
            viewPager.setCurrentItem(page);
        }
    }


    /**
     * Called once, from showImageSlider. groupButton and pointTableButton look up the same ids
     * that onCreate gives click listeners.
     */
    private void initializeAll() {
        imageList = new ArrayList<>();
        viewPager = findViewById(R.id.view_pager);
        circleIndicator = findViewById(R.id.circular_indicator);
        // getReference with a path is the same root-level location as
        // getReference().child("featureImages").
        featureImagesReference = FirebaseDatabase.getInstance().getReference("featureImages");
        groupButton = findViewById(R.id.group_main_button);
        pointTableButton = findViewById(R.id.point_table_main_button);

    }


    //Firebase RecyclerView ViewHolder goes bellow for Main Activity
    public static class MainFixturesViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view, kept so that each setter can find its child views.
         */
        View view;

        public MainFixturesViewHolder(View itemView) {
            super(itemView);

            view = itemView;

        }

        public void setTeam1(String team1) {
            TextView team1TextView = view.findViewById(R.id.match_team1_textView);
            team1TextView.setText(team1);

        }


        public void setTeam2(String team2) {
            TextView team2TextView = view.findViewById(R.id.match_team2_textView);
            team2TextView.setText(team2);

        }

        public void setDateAndTime(String timestamp) {
            // Parses the epoch milliseconds once. Config then formats the date and the time
            // separately for their two TextViews.
            long timeStamp = Long.parseLong(timestamp);
            String formattedDate = Config.getDate(timeStamp);
            String formattedTime = Config.getTime(timeStamp);
            TextView dateTextView = view.findViewById(R.id.date_textView);
            // Each TextView gets a fixed label followed by the formatted value.
            dateTextView.setText("\u09a4\u09be\u09b0\u09bf\u0996:" + formattedDate);
            TextView timeTextView = view.findViewById(R.id.time_textView);
            timeTextView.setText("\u09b8\u09ae\u09af\u09bc:" + formattedTime);
        }

        public void setVenue(String venue) {
            TextView venueTextView = view.findViewById(R.id.venue_TextView);
            // The venue text is prefixed with a fixed label.
            venueTextView.setText("\u09ad\u09c7\u09a8\u09cd\u09af\u09c1: " + venue);

        }

        /**
         * team1_flag is used as a child key under Countries. Each bind reads it once, and the
         * flag loads only if a "country_flag" child exists.
         */
        public void setTeam1Flag(String team1_flag, final Context context) {
            final ImageView team1FlagImageView = view.findViewById(R.id.team1_flag_imageView);
            FirebaseDatabase.getInstance().getReference().child("Countries").child(team1_flag).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.hasChild("country_flag")) {
                        String country_flag = dataSnapshot.child("country_flag").getValue().toString();
                        //load the flag image with Glide
                        Glide.with(context).load(country_flag)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.ic_launcher_background)
                                        .error(R.drawable.ic_launcher_background))
                                .into(team1FlagImageView);

                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        /**
         * Works like setTeam1Flag for the second team: one one-shot read under Countries on each
         * bind.
         */
        public void setTeam2Flag(String team2_flag, final Context context) {
            final ImageView team2FlagImageView = view.findViewById(R.id.team2_flag_imageView);
            FirebaseDatabase.getInstance().getReference().child("Countries").child(team2_flag).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.hasChild("country_flag")) {
                        String country_flag = dataSnapshot.child("country_flag").getValue().toString();
                        // The same ic_launcher_background drawable is shown both while loading and
                        // when loading fails.
                        Glide.with(context).load(country_flag)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.ic_launcher_background)
                                        .error(R.drawable.ic_launcher_background))
                                .into(team2FlagImageView);

                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        public void setGroup(String group) {
            TextView groupTextView = view.findViewById(R.id.group_textView);
            // The group text is prefixed with a fixed label.
            groupTextView.setText("\u0997\u09cd\u09b0\u09c1\u09aa: " + group);
        }

        public void setMatchNo(String matchNo) {
            TextView match = view.findViewById(R.id.match_textView);
            // The match number is prefixed with a fixed label.
            match.setText("\u09ae\u09cd\u09af\u09be\u099a: " + matchNo);
        }
    }


}
