/*
 * Shows one football match from a Firebase Realtime Database: a countdown to kick-off, the score
 * and description, both flags, and a vote on who will win with live percentages. onCreate reads
 * the match identity from the launching Intent and binds the views. It then registers long-lived
 * listeners on Fixtures/<parentId> for the countdown and on MatchInfo/<matchId> for goals,
 * description and vote counts, plus Users/<uid>/match_vote when a user is signed in; onDestroy
 * removes them all. One-off reads load the flags and the Gift setting. A vote goes from
 * takeUserOpinion through the choice dialog to a transaction that adds one to the matching count,
 * then a "done" marker under the user; isMatchVoted and giftEnabled are filled by callbacks and
 * read by the click handlers.
 */
package com.lorveren.www.fifaworldcup2018;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MatchActivity extends AppCompatActivity {


    private TextView matchTimeTitle, team1_name, team2_name;


    private Button enterChatRoomButton;
    private ImageView team1_flag_imageView, team2_flag_imageView;
    private TextView countDownDays, countDownHours, countDownMinutes, countDownSeconds, countDownView;
    private TextView team1Status, team2Status;
    private TextView goalTeam1TextView;
    private TextView goalTeam2TextView;
    private TextView matchDescriptionTextView;

    /**
     * Filled once by getFromIntent from Intent extras; team1 and team2 are also the keys under
     * Countries and the values the vote dialog passes to updatePerchantegeToDatbase.
     */
    private String team1, team2, date, time, venue, group, team1_flag, team2_flag;
    /**
     * Points at Fixtures/<parentId>. It is assigned in onCreate after the MatchInfo listener is
     * registered, yet setZeroToTeamTextView reads it from inside that listener's callback, so it
     * must be set before that callback first runs.
     */
    private DatabaseReference matchDatabaseReference;
    /**
     * Last value read from Settings/Gift/enable. It stays false until that one-off read returns,
     * so an early tap by a signed-out user goes straight to the vote dialog rather than the
     * sign-in prompt.
     */
    private boolean giftEnabled;


    private String userId, userChoiceOfVoteForWinningTeam;
    /**
     * Kick-off time in epoch milliseconds taken from the fixture's timestamp; kept so the timer's
     * onFinish can compare it with the clock.
     */
    long timestampMilis;
    private TextView perchantageTeam1, perchantageDraw, perchantageTeam2;
    private DatabaseReference userVoteDoneDataRef;
    /**
     * Mirrors whether Users/<uid>/match_vote has a child for matchId. Only the vote-record
     * listener writes it, so it stays false for a signed-out user and lags until that listener
     * first reports.
     */
    private boolean isMatchVoted;
    private String parentId,matchId;
    /**
     * These hold raw vote counts, not percentages; showPercentageInTextView turns them into
     * shares.
     */
    int savedTeam1_perchantege;
    int savedTeam2_perchantege;
    int savedDraw_perchantege;
    /**
     * Kept so onDestroy can detach each long-lived listener; voteDoneListener stays null when no
     * user was ever signed in here.
     */
    private ValueEventListener fixtureListener, matchInfoListener, perchantegeListener, voteDoneListener;
    /**
     * Only one timer runs at a time; setCountDownForMatch cancels the previous one before starting
     * a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);

        // getFromIntent must run first because every later step builds database paths or text from
        // matchId, parentId, team1 and team2; initializeAll must run before anything writes to the
        // views.
        getFromIntent();
        initializeAll();
        showScoreGoalsAndMatchInfo();
        populateMatchTimeTitle(team1, team2, matchTimeTitle);
        loadFlagImage(team1_flag_imageView, team2_flag_imageView, team1, team2);


        //get current userId and perchantges saved

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // Only a signed-in user has a uid to follow; otherwise userVoteDoneDataRef stays null
            // and the vote marker is skipped later.
            followCurrentUserVotes();
        }


        populateData();
        getPerchantegeAndShow();
        checkIfGiftSettingsEnabled();


        matchDatabaseReference = FirebaseDatabase.getInstance().getReference().child("Fixtures").child(parentId);
        // Fires once with the current fixture and again on every change, so an edited timestamp
        // restarts the countdown; a missing node leaves the countdown untouched.
        fixtureListener = matchDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    fetchValueFromDatabase(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });




        enterChatRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A signed-out user goes to sign-up with a marker naming the chat as the
                // destination, carrying the same team and match extras that ChatRoomActivity
                // receives.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    Intent intent = new Intent(MatchActivity.this, SignUpActivity.class);
                    intent.putExtra("sign_up","sign_up_to_chat");
                    intent.putExtra("team1", team1);
                    intent.putExtra("team2", team2);
                    intent.putExtra("match_id", matchId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MatchActivity.this, ChatRoomActivity.class);
                    intent.putExtra("team1", team1);
                    intent.putExtra("team2", team2);
                    intent.putExtra("match_id", matchId);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Takes the signed-in user's id and follows that user's vote records. A user must be signed in.
     */
    private void followCurrentUserVotes() {
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        userVoteDoneDataRef = FirebaseDatabase.getInstance().getReference().child("Users").child(userId)
                .child("match_vote");
        // Also called from takeUserOpinion; checkIfUserGivenVote swaps out the previous listener
        // so repeat calls do not stack listeners.
        checkIfUserGivenVote(userVoteDoneDataRef);
    }

    private void checkIfUserGivenVote(final DatabaseReference databaseReference) {
        // Without this removal each call from takeUserOpinion would add another listener, and only
        // the latest one is kept in voteDoneListener for onDestroy to remove.
        if (voteDoneListener != null) {
            databaseReference.removeEventListener(voteDoneListener);
        }

        voteDoneListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // Only the presence of the key is tested; its value, written as "done" by
                // saveUserGivenVoteAsDone, is not checked.
                if (dataSnapshot.hasChild(matchId)) {
                    isMatchVoted = true;
                } else {
                    isMatchVoted = false;
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void showScoreGoalsAndMatchInfo() {
        // Shares the MatchInfo/<matchId> node with the vote-count listener; each callback rereads
        // goals and description from the full snapshot.
        matchInfoListener = FirebaseDatabase.getInstance().getReference().child("MatchInfo").child(matchId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("team1_goal")) {

                    String s1 = dataSnapshot.child("team1_goal").getValue().toString();
                    // "set goal" is a placeholder meaning no score has been entered. For team 1 it
                    // defers to setZeroToTeamTextView, which shows 0-0 only once kick-off has
                    // passed; for team 2 the placeholder leaves the view as it is.
                    if (!s1.equals("set goal")) {
                        goalTeam1TextView.setText(dataSnapshot.child("team1_goal").getValue().toString());
                    }
                    else {
                      setZeroToTeamTextView();
                    }
                }
                if (dataSnapshot.hasChild("team2_goal")) {

                    String s2 = dataSnapshot.child("team2_goal").getValue().toString();
                    if (!s2.equals("set goal")) {
                        goalTeam2TextView.setText(dataSnapshot.child("team2_goal").getValue().toString());

                    }
                }
                if (dataSnapshot.hasChild("description")) {
                    String des = dataSnapshot.child("description").getValue().toString();
                    setTeamWiseDescription(des);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void setZeroToTeamTextView() {

        // One read of the fixture's timestamp. A timestamp one minute in the past sets both goal
        // views to "0"; one still in the future leaves them unchanged.
        matchDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot.hasChild("timestamp")){
                    long timeStamp = Long.parseLong(dataSnapshot.child("timestamp").getValue().toString());

                    if(timeStamp < System.currentTimeMillis()){

                        goalTeam1TextView.setText("0");
                        goalTeam2TextView.setText("0");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    private void setTeamWiseDescription(String des) {
        // description holds both teams' texts separated by '*'
        String[] teamWiseDescription = des.split("\\*", -1);
        String t1_des = teamWiseDescription[0];
        String t2_des = teamWiseDescription.length > 1 ? teamWiseDescription[1] : "";

        matchDescriptionTextView.setText(team1 + ":\n");
        matchDescriptionTextView.append(t1_des);
        matchDescriptionTextView.append("\n" + team2 + ":\n");
        matchDescriptionTextView.append(t2_des);
    }

    private void checkIfGiftSettingsEnabled() {
        FirebaseDatabase.getInstance().getReference().child("Settings").child("Gift")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.hasChild("enable")) {
                            // parseBoolean accepts only "true", in any letter case; any other
                            // stored value, such as "yes" or 1, turns the gift flow off.
                            boolean isGiftEnable = Boolean.parseBoolean(dataSnapshot.child("enable").getValue().toString());
                            giftEnabled = isGiftEnable;
                        }else {
                            giftEnabled = false;
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Views bound once here; the percentage views are instead looked up in
     * showPercentageInTextView on each update.
     */
    private void initializeAll() {
        matchDescriptionTextView = findViewById(R.id.match_description_textView);
        team1Status = findViewById(R.id.textView_probability_team_1);
        team2Status = findViewById(R.id.textView_probability_team_2);
        matchTimeTitle = findViewById(R.id.match_time_title);
        enterChatRoomButton = findViewById(R.id.enter_chat_room_button);
        countDownDays = findViewById(R.id.count_down_days);
        countDownHours = findViewById(R.id.count_down_hours);
        countDownMinutes = findViewById(R.id.count_down_minutes);
        countDownSeconds = findViewById(R.id.count_down_seconds);
        team1_name = findViewById(R.id.match_team1_textView);
        team2_name = findViewById(R.id.match_team2_textView);

        team1_flag_imageView = findViewById(R.id.team1_flag_imageView);
        team2_flag_imageView = findViewById(R.id.team2_flag_imageView);
        goalTeam1TextView = findViewById(R.id.team1_goal_textView);
        goalTeam2TextView = findViewById(R.id.team2_goal_textView);
    }


    private void getFromIntent() {

        parentId = getIntent().getStringExtra("parentId");
        // The match uses one key everywhere: the same id addresses Fixtures, MatchInfo, the user's
        // match_vote record and the chat extra.
        matchId = parentId;
        team1 = getIntent().getStringExtra("team1");
        team2 = getIntent().getStringExtra("team2");
        team1_flag = getIntent().getStringExtra("team1_flag");
        team2_flag = getIntent().getStringExtra("team2_flag");
        date = getIntent().getStringExtra("date");
        time = getIntent().getStringExtra("time");
        venue = getIntent().getStringExtra("venue");
        group = getIntent().getStringExtra("group");

    }

    private void loadFlagImage(final ImageView team1_flag_imageView, final ImageView team2_flag_imageView, String team1, String team2) {

        DatabaseReference countriesRef = FirebaseDatabase.getInstance().getReference().child("Countries");


        // Each team name is the key under Countries, and a team node without country_flag leaves
        // its ImageView as it is. The two reads are independent, so either flag can arrive first.
        countriesRef.child(team1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.hasChild("country_flag")) {
                    String country_flag_link = dataSnapshot.child("country_flag").getValue().toString();

                    // Glide gets the application context, so the request is not bound to this
                    // activity's lifecycle. The launcher background shows while loading and when
                    // the URL fails.
                    Glide.with(MatchActivity.this.getApplicationContext())
                            .load(country_flag_link)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_launcher_background)
                                    .error(R.drawable.ic_launcher_background)
                            )

                            .into(team1_flag_imageView);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        countriesRef.child(team2).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.hasChild("country_flag")) {
                    String country_flag_link = dataSnapshot.child("country_flag").getValue().toString();

                    Glide.with(MatchActivity.this.getApplicationContext())
                            .load(country_flag_link)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_launcher_background)
                                    .error(R.drawable.ic_launcher_background)
                            )

                            .into(team2_flag_imageView);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }


    private void populateData() {

        // These texts come straight from the Intent extras; the vote dialog later reads its first
        // two choices back from team1_name and team2_name.
        team1_name.setText(team1);
        team2_name.setText(team2);


        team1Status.setText(team1 + " জেতার সম্ভাবনা ");
        team2Status.setText(team2 + " জেতার সম্ভাবনা ");


    }


    private void populateMatchTimeTitle(String team_1, String team_2, TextView matchTimeTitle) {

        matchTimeTitle.setText(team_1 + " ও " + team_2 + " এর খেলা শুরু হতে বাকী");

    }

    private void fetchValueFromDatabase(DataSnapshot dataSnapshot) {

        // A fixture without a timestamp leaves any running countdown as it is.
        if (dataSnapshot.hasChild("timestamp")) {
            String stams = dataSnapshot.child("timestamp").getValue().toString();
            setCountDownForMatch(stams);
        }

    }

    private void setCountDownForMatch(String stams) {

        // parseLong throws NumberFormatException if the stored timestamp is not a whole number.
        timestampMilis = Long.parseLong(stams);
        // Negative once kick-off is past; the timer then has no time left and goes to onFinish at
        // once.
        long millisToGo = timestampMilis - System.currentTimeMillis();
        // A changed fixture replaces the running countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisToGo, 1000) {
            @Override
            public void onTick(long l) {
                // Peels off each whole unit in turn. For example, 93,784,000 ms gives 1 day,
                // leaving 7,384,000 ms for 2 hours, then 184,000 ms for 3 minutes and 4,000 ms for
                // 4 seconds.
                long days = TimeUnit.MILLISECONDS.toDays(l);
                l -= TimeUnit.DAYS.toMillis(days);
                long hours = TimeUnit.MILLISECONDS.toHours(l);
                l -= TimeUnit.HOURS.toMillis(hours);
                long mins = TimeUnit.MILLISECONDS.toMinutes(l);
                l -= TimeUnit.MINUTES.toMillis(mins);
                long secs = TimeUnit.MILLISECONDS.toSeconds(l);

                // Values are shown without padding, so 4 seconds shows "4", while onFinish writes
                // "00".
                countDownDays.setText(days + "");
                countDownHours.setText(hours + "");
                countDownMinutes.setText(mins + "");
                countDownSeconds.setText(secs + "");

            }

            @Override
            public void onFinish() {

                // Hides the card when the timer ends, which also happens straight away when the
                // screen opens after kick-off.
                CardView cardView = findViewById(R.id.card_view);
                cardView.setVisibility(View.GONE);

                countDownDays.setText("00");
                countDownHours.setText("00");
                countDownMinutes.setText("00");
                countDownSeconds.setText("00");

        //        one day past, so remove this match
                if((timestampMilis+86400000) <= System.currentTimeMillis()){
                    removeAndSaveMatchToPlayedMatch(matchId);

                }

            }
        }.start();


    }

    private void removeAndSaveMatchToPlayedMatch(final String matchId) {

        FirebaseDatabase.getInstance().getReference();

    }

    private String formatDate(long timeMillis) {

        //        date   time formatting
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        dateFormat.setTimeZone(TimeZone.getDefault());
        String dateFormatted = dateFormat.format(calendar.getTime());
        return dateFormatted;


    }


    /**
     * Takes a View so it can serve as a click handler; the argument is not read.
     */
    public void takeUserOpinion(View view) {


        // Signed-out path: with the gift setting on, voting needs sign-in. Otherwise the vote
        // dialog opens, and isMatchVoted stays false here because no vote record is followed
        // without a user.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if(isGiftSettingsEnabled()){
                promptUserForSignInDialog();
            }else if(isMatchVoted){
                Toast.makeText(this, "আপনি অলরেডি আপনার মতামত দিয়েছেন!", Toast.LENGTH_SHORT).show();
            }else {
                showUserChoiceAlertDialog();
            }
        } else {
            // The user may have signed in after this screen opened.
            followCurrentUserVotes();
            if (isMatchVoted) {
                Toast.makeText(this, "আপনি অলরেডি আপনার মতামত দিয়েছেন!", Toast.LENGTH_SHORT).show();
            } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                promptUserForSignInDialog();
            } else {

                showUserChoiceAlertDialog();

            }

        }

    }

    private boolean isGiftSettingsEnabled() {
        return giftEnabled;
    }


    public void showUserChoiceAlertDialog() {


    // setup the alert builder

        final CharSequence[] item = {team1_name.getText().toString(), team2_name.getText().toString(), "ড্র"};


        //Find AlertDialog Builder class
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(MatchActivity.this);

        mBuilder.setIcon(R.mipmap.ic_launcher);
        mBuilder.setTitle("Who Will Win");
        mBuilder.setCancelable(true);

        // -1 means nothing is preselected, and a single tap both sends the vote and closes the
        // dialog, so there is no confirm step.
        mBuilder.setSingleChoiceItems(item, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:

                        userChoiceOfVoteForWinningTeam = team1;
                        updatePerchantegeToDatbase(userChoiceOfVoteForWinningTeam);

                        break;
                    case 1:
                        userChoiceOfVoteForWinningTeam = team2;
                        updatePerchantegeToDatbase(userChoiceOfVoteForWinningTeam);
                        break;

                    case 2:
                        userChoiceOfVoteForWinningTeam = "Draw";
                        updatePerchantegeToDatbase(userChoiceOfVoteForWinningTeam);
                        break;

                }

                // The transaction started above finishes later and reports its result through a
                // Toast.
                dialogInterface.dismiss();

            }
        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();


    }

    private void updatePerchantegeToDatbase(final String userChoiceOfVoteForWinningTeam) {

        final DatabaseReference matchInfoRef = FirebaseDatabase.getInstance().getReference().child("MatchInfo")
                .child(matchId);

        // The choice is compared with team1 before team2, so if both teams had the same name the
        // vote would count for team 1.
        if (userChoiceOfVoteForWinningTeam.equals(team1)) {
            updateTeam1Perchantege(matchInfoRef);
        } else if (userChoiceOfVoteForWinningTeam.equals(team2)) {
            updateTeam2Perchantege(matchInfoRef);
        } else if (userChoiceOfVoteForWinningTeam.equals("Draw")) {
            updateDrawPerchantege(matchInfoRef);
        }
        // The "done" marker is requested right after the transaction starts, not after it commits.
        saveUserGivenVoteAsDone(matchId);
    }

    private void saveUserGivenVoteAsDone(String matchId) {

        // no signed-in user, so there is no vote record to save
        if (userVoteDoneDataRef == null) {
            return;
        }

        // Writes "done" under the match id, which the vote-record listener then sees and uses to
        // set isMatchVoted; if the write fails the choice dialog opens again.
        userVoteDoneDataRef.child(matchId).setValue("done")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
//                            show failed
                            showUserChoiceAlertDialog();
                        }
                    }
                });

    }

    private void getPerchantegeAndShow() {
        // The three count keys must be spelled exactly as the transactions write them, including
        // the differing "perchantege" and "perchantage" endings; a missing key counts as 0.
        perchantegeListener = FirebaseDatabase.getInstance().getReference().child("MatchInfo").child(matchId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("team1_winning_perchantege")) {

                    // Integer.parseInt throws if a count is stored as anything but a whole number
                    // within int range.
                    savedTeam1_perchantege = Integer.parseInt(dataSnapshot.child("team1_winning_perchantege").getValue().toString());
                }else {
                    savedTeam1_perchantege = 0;
                }
                if (dataSnapshot.hasChild("team2_winning_perchantage")) {
                    savedTeam2_perchantege = Integer.parseInt(dataSnapshot.child("team2_winning_perchantage").getValue().toString());
                }else {
                    savedTeam2_perchantege = 0;
                }
                if (dataSnapshot.hasChild("draw_perchantage")) {
                    savedDraw_perchantege = Integer.parseInt(dataSnapshot.child("draw_perchantage").getValue().toString());
                }else {
                    savedDraw_perchantege = 0;
                }

                showPercentageInTextView(savedTeam1_perchantege, savedTeam2_perchantege, savedDraw_perchantege);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void showPercentageInTextView(int team1_perchantage, int team2_perchantage, int draw_perchantage) {

        // Each share is count*100/total in integer arithmetic, truncated before it becomes a
        // double. Counts 1, 1, 1 give a total of 3 and 100/3 = 33, shown as "33.0%" three times,
        // so the shown shares can add up to less than 100.
        int totalPerchantage = team1_perchantage + team2_perchantage + draw_perchantage;

        // With no votes at all the total is 0 and the views are left alone, which also avoids
        // dividing by zero.
        if(totalPerchantage != 0){
            double team1_floatPerchantage = team1_perchantage*100/totalPerchantage;
            double team2_floatPerchantage = team2_perchantage*100/totalPerchantage;
            double draw_floatPerchantage = draw_perchantage*100/totalPerchantage;
            perchantageTeam1 = findViewById(R.id.textView_perchantage_team1);
            perchantageTeam2 = findViewById(R.id.textView_perchantage_team2);
            perchantageDraw = findViewById(R.id.textView_perchantage_draw);
            perchantageTeam1.setText(team1_floatPerchantage + "%");
            perchantageTeam2.setText(team2_floatPerchantage + "%");
            perchantageDraw.setText(draw_floatPerchantage + "%");
        }


    }

    private void updateDrawPerchantege(DatabaseReference matchInfoRef) {

        // All three vote paths use AddOneVote, so concurrent votes are counted on the server
        // value; only the Toast text differs.
        matchInfoRef.child("draw_perchantage")
                .runTransaction(new AddOneVote() {
                    @Override
                    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                        // committed is false when the transaction fails or is aborted, and the
                        // user is asked to vote again.
                        if (committed) {
                            Toast.makeText(MatchActivity.this, "আপনি ভোট দিয়েছেন " + " Draw", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MatchActivity.this, "Network Error, Vote Again!", Toast.LENGTH_SHORT).show();

                        }
                    }
                });


    }

    private void updateTeam2Perchantege(DatabaseReference matchInfoRef) {

        // Same transaction on team 2's count key, with the team 2 name in the success Toast.
        matchInfoRef.child("team2_winning_perchantage")
                .runTransaction(new AddOneVote() {
                    @Override
                    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                        if (committed) {
                            Toast.makeText(MatchActivity.this, "আপনি ভোট দিয়েছেন " + team2, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MatchActivity.this, "Network Error, Vote Again!", Toast.LENGTH_SHORT).show();

                        }
                    }
                });


    }

    private void updateTeam1Perchantege(DatabaseReference matchInfoRef) {

        // Same transaction on team 1's count key, with the team 1 name in the success Toast.
        matchInfoRef.child("team1_winning_perchantege")
                .runTransaction(new AddOneVote() {
                    @Override
                    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                        if (committed) {
                            Toast.makeText(MatchActivity.this, "আপনি ভোট দিয়েছেন " + team1, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MatchActivity.this, "Network Error, Vote Again!", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

    }


    /**
     * Adds one to the count as it stands in the database when the change is made, so votes cast
     * at the same moment all count. A missing count reads as 0.
     */
    private abstract static class AddOneVote implements Transaction.Handler {
        @Override
        public Transaction.Result doTransaction(MutableData mutableData) {
            int votes = 0;
            if (mutableData.getValue() != null) {
                // toString works whether the count comes back as a number or as text; a
                // non-numeric value, or one beyond int range, throws.
                votes = Integer.parseInt(mutableData.getValue().toString());
            }
            mutableData.setValue(votes + 1);
            return Transaction.success(mutableData);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both MatchInfo listeners were registered on this path, so both are removed through it.
        DatabaseReference matchInfoRef = FirebaseDatabase.getInstance().getReference().child("MatchInfo").child(matchId);
        matchDatabaseReference.removeEventListener(fixtureListener);
        matchInfoRef.removeEventListener(matchInfoListener);
        matchInfoRef.removeEventListener(perchantegeListener);
        // voteDoneListener is set only after followCurrentUserVotes has also set
        // userVoteDoneDataRef, so that reference is present whenever this branch runs.
        if (voteDoneListener != null) {
            userVoteDoneDataRef.removeEventListener(voteDoneListener);
        }
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from writing to views after the activity is
            // gone.
            countDownTimer.cancel();
        }
    }

    public void promptUserForSignInDialog() {


        //Find AlertDialog Builder class
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(MatchActivity.this);

        mBuilder.setIcon(R.mipmap.ic_launcher);
        mBuilder.setTitle("লগইন বা সাইন আপ করুন ");
        mBuilder.setMessage("আপনার মতামত দিতে হলে আপনাকে লগইন করতে হবে," +
                "\nএকাউন্ট না থেকে থাকলে সাইন আপ করুন আর থাকলে লগইন করুন.");
        // Not cancelable and with a single button, so the only way out is on to sign-up. The
        // extras carry the team names and match id, with a marker naming the match as the
        // destination, and this activity finishes.
        mBuilder.setCancelable(false);

        mBuilder.setPositiveButton("চলুন", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {


                Intent intent = new Intent(MatchActivity.this, SignUpActivity.class);
                intent.putExtra("sign_up","sign_up_to_match");
                intent.putExtra("team1", team1);
                intent.putExtra("team2", team2);
                intent.putExtra("match_id", matchId);
                startActivity(intent);
                finish();

                dialogInterface.cancel();

            }
        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }


    public void goToCountryDescription(View view) {

        Intent playerIntents = new Intent(this, PlayersActivity.class);

        // Any view other than team 1's flag is taken as team 2's, so only the two flag views
        // should use this handler.
        if (view.getId() == R.id.team1_flag_imageView) {
            playerIntents.putExtra("countryNameKey", team1);
        } else {
            playerIntents.putExtra("countryNameKey", team2);
        }

        startActivity(playerIntents);


    }
}
