/*
 * Shows a live chat for one match using Firebase Realtime Database, with the team names and match
 * id taken from the launching intent. The last pages of ChatRoom/<matchId>/chats stream into a
 * RecyclerView, and each new message is written after words from a Settings-driven list are
 * masked. Two persistent listeners fill shared fields: the masking word list, and the current
 * user's supported team. That team is stamped on every outgoing message and compared with each
 * shown message to choose its style. The team choice is saved under supported_team/<uid> and as a
 * local preference flag, and a successful save relaunches this activity.
 */
package com.lorveren.www.fifaworldcup2018;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorveren.www.fifaworldcup2018.model.Chat;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ChatRoomActivity extends AppCompatActivity {

    /**
     * Page size for the query window, which is currentPage times this value; after two
     * pulls-to-refresh currentPage is 3, so the last 30 messages are loaded.
     */
    public static final int TOTAL_ITEMS_TO_LOAD = 10;
    /**
     * Starts at 1 and only grows, by one per pull-to-refresh; nothing in this activity resets it.
     */
    private int currentPage=1;

    private SwipeRefreshLayout chatSwipeRefreshLayout;
    private RecyclerView chatRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private EditText inputMessageEditText;

    private String userId;
    private String matchId;
    private String team1_name;
    private String team2_name;

    private DatabaseReference chatDataRef;
    private DatabaseReference chatTextDataRef;
    /**
     * Written only by the supported_team listener: the stored team name, or the fixed placeholder
     * text when this uid has no entry; null before the first callback. Outgoing messages and row
     * styling both read it.
     */
    private String userSupportedTeamFromDatabase;

    /**
     * Preferences file "user_supported_team_exist" with the key isUserSelectedTeam, the local
     * record that a team choice was saved.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    // Empty until the Settings listener delivers the word list.
    ArrayList<String> slangFromFirebase = new ArrayList<>();
    /**
     * Base query for every adapter; assigned at the end of onCreate, before onStart builds the
     * first adapter from it.
     */
    Query chatQuery;
    private ValueEventListener slangListener, supportedTeamListener;
    /**
     * Kept so a request for the team dialog is skipped while one is already showing.
     */
    private AlertDialog supportingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        // Registered first, but until its first callback the list is empty and messages are sent
        // unmasked.
        fetchSlang();

        team1_name = getIntent().getStringExtra("team1");
        team2_name = getIntent().getStringExtra("team2");
        matchId = getIntent().getStringExtra("match_id");

        // Assumes a signed-in user: getCurrentUser() is dereferenced directly.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The "match_id" extra is required; every database path used here hangs off
        // ChatRoom/<matchId>.
        chatDataRef = FirebaseDatabase.getInstance().getReference().child("ChatRoom").child(matchId);
        chatTextDataRef = chatDataRef.child("chats");


        // Must run before fetchUserSelectedTeam and the preference check, because it finds the
        // views and creates sharedPreferences and editor, which they use.
        initializeAll();
        fetchUserSelectedTeam();


        //Setting Support Action Bar Title
        setSupportActionBarTitle(team1_name, team2_name);


        // The local flag is checked separately from the database listener, which asks the same
        // question when this uid has no entry; only one such dialog shows at a time.
        if (!isUserSelectedSupportedTeam())
            whichTeamUserSupportingAlertDialog(team1_name, team2_name);

        // Each pull widens the window by one page. The current adapter's listener is cleaned up,
        // then a new adapter is built with the larger limitToLast; populateTextMessages also stops
        // the spinner.
        chatSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage++;
                ((FirebaseRecyclerAdapter) chatRecyclerView.getAdapter()).cleanup();
                populateTextMessages();
            }
        });

        chatQuery = chatTextDataRef;


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners on the same paths they were added on; this relies on onCreate
        // having registered both.
        FirebaseDatabase.getInstance().getReference().child("Settings").removeEventListener(slangListener);
        chatDataRef.child("supported_team").removeEventListener(supportedTeamListener);
    }


    /**
     * Keeps listening to Settings until onDestroy, so the word list is rebuilt on every change.
     * The "slang" value is comma-separated and each entry is trimmed. Example: "a, b" becomes
     * [a, b].
     */
    private void fetchSlang() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("Settings");
        slangListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Requires a "slang" child under Settings. A fresh list replaces the old one
                // rather than extending it, so words removed from the setting stop being masked.
                String slangFromDatabase = dataSnapshot.child("slang").getValue().toString();
                slangFromFirebase = new ArrayList<>();
                String[] slanges = slangFromDatabase.split(",");

                for (int i=0;i<slanges.length;i++) {
                    slangFromFirebase.add(slanges[i].trim());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * User supported team fetch from Firebase and pass it (String = userSupportedTeam)
     */
    private void fetchUserSelectedTeam() {

        // A persistent listener until onDestroy, so the team value follows later changes to this
        // match's supported_team node.
        supportedTeamListener = chatDataRef.child("supported_team").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //Checking that, user is already select Supported team or not, if not
                //call method `whichTeamUserSupportingAlertDialog`
                if (dataSnapshot.hasChild(userId)) {
                    // The value is the team name string written by
                    // saveUserSupportedTeamToDatabase.
                    userSupportedTeamFromDatabase = dataSnapshot.child(userId).getValue().toString();
                } else {
                    // No entry for this uid, so the user is asked again, and the placeholder is
                    // stored so outgoing messages still carry a team value.
                    whichTeamUserSupportingAlertDialog(team1_name, team2_name);
                    userSupportedTeamFromDatabase = "কোনো দলই না";
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Checking User is already selected supported team or not
     * @return if user selected then return true, otherwise false
     */
    private boolean isUserSelectedSupportedTeam() {
        // Defaults to false, so on a fresh install the prompt in onCreate always appears.
        return sharedPreferences.getBoolean("isUserSelectedTeam", false);

    }

    /**
     * First check that, the user is selected his/her supported team or not, if not then
     * ask him/her to choose the supported team
     * @param team1_name Team1 Name who plying the Match
     * @param team2_name Team2 Name who plying the Match
     */
    private void whichTeamUserSupportingAlertDialog(final String team1_name, final String team2_name) {
        // Both onCreate and the supported_team listener can ask for this dialog; the guard keeps
        // it to one at a time.
        if (supportingDialog != null && supportingDialog.isShowing()) {
            return;
        }
        // Choice index 0 maps to team1 and 1 to team2; the -1 passed below means nothing is
        // preselected.
        final CharSequence[] teamName = {team1_name, team2_name};
        final AlertDialog.Builder supportingSelectDialog = new AlertDialog.Builder(ChatRoomActivity.this);
        supportingSelectDialog.setTitle("কোন দল সাপোর্ট করছেন?");
        // The user may dismiss without choosing; then nothing is saved and the stored team stays
        // as it was.
        supportingSelectDialog.setCancelable(true);

        supportingSelectDialog.setSingleChoiceItems(teamName, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        // Calling Team1 name
                        saveUserSupportedTeamToDatabase(team1_name);
                        break;
                    case 1:
                        // Calling Team2 name
                        saveUserSupportedTeamToDatabase(team2_name);
                        break;
                }
                dialog.dismiss();

            }
        });
        // The result is discarded; show() builds its own dialog, and that is the one kept in
        // supportingDialog.
        supportingSelectDialog.create();
        supportingDialog = supportingSelectDialog.show();
    }

    /**
     * Save User Supported Team to Database
     * @param team Choosen Team (i.e User Supported Team)
     */
    private void saveUserSupportedTeamToDatabase(final String team) {

        DatabaseReference supportedTeamRef = chatDataRef.child("supported_team");

        // Written under supported_team/<uid>, the same node the listener in fetchUserSelectedTeam
        // reads.
        supportedTeamRef.child(userId).setValue(team)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        // On failure the prompt reopens and the flag is cleared. On success the
                        // flag is set and the activity relaunches itself so it starts again with
                        // the new team.
                        if (!task.isSuccessful()) {
                            whichTeamUserSupportingAlertDialog(team1_name, team2_name);
                            editor.putBoolean("isUserSelectedTeam", false);
                            editor.commit();
                        } else {
                            editor.putBoolean("isUserSelectedTeam", true);
                            editor.commit();

                            // Carries the same three extras onCreate reads, then finish() removes
                            // this instance.
                            Intent intent = new Intent(ChatRoomActivity.this, ChatRoomActivity.class);
                            intent.putExtra("team1", team1_name);
                            intent.putExtra("team2", team2_name);
                            intent.putExtra("match_id", matchId);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
    }

    private void setSupportActionBarTitle(String team1_name, String team2_name) {
        getSupportActionBar().setTitle(team1_name + " vs " + team2_name);
    }

    private void initializeAll() {
        chatSwipeRefreshLayout = findViewById(R.id.chat_swipe_refreshLayout);
        chatRecyclerView = findViewById(R.id.chat_recyclerView);
        chatRecyclerView.setHasFixedSize(false);
        linearLayoutManager = new LinearLayoutManager(ChatRoomActivity.this);
        // Stacks from the end so the newest messages sit at the bottom, above the input.
        linearLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(linearLayoutManager);
        inputMessageEditText = findViewById(R.id.input_text_editText);

        // Application context, so the preferences do not depend on this activity instance.
        sharedPreferences = getApplicationContext().getSharedPreferences("user_supported_team_exist",MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    /**
     * Masks words case-insensitively. Each word is Pattern.quote'd so regex characters match
     * literally, and every occurrence, including inside longer words, becomes a fixed marker
     * padded with spaces. Example: with list [ab], "xABy" becomes "x" + marker + "y", with spaces
     * on both sides of the marker.
     */
    private String removeSlang(ArrayList<String> slangList,String message) {

        for (int i=0;i<slangList.size();i++) {
            String slang = slangList.get(i);

            // A lower-cased contains test decides whether the regex replacement runs for this
            // word.
            if (message.toLowerCase().contains(slang.toLowerCase())) {
                message = message.replaceAll("(?i)" + Pattern.quote(slang), " <ট্যুট ট্যুট> ");
            }
        }
        return message;
    }

    /**
     * Has the signature of a click handler; the input is trimmed, so empty or whitespace-only text
     * sends nothing.
     */
    public void sendMessagesToFirebase(View view) {

        final String message = inputMessageEditText.getText().toString().trim();

        if (!message.equals("")) {
            saveUserMessageToDatabase(message);
        }

    }

    private void saveUserMessageToDatabase(String message) {


        // Seconds since the epoch, stored as a decimal string.
        long unixTime = System.currentTimeMillis() / 1000;
        String timeStamp = Long.valueOf(unixTime).toString();

        // Masks with whatever word list is loaded at send time.
        final String replaceSlangMessage = removeSlang(slangFromFirebase, message);


        // Keys match the Chat getters read in populateViewHolder: getText, getUserId, getUser_team
        // and getTimestamp.
        Map userTextMessageMap = new HashMap();
        userTextMessageMap.put("text", replaceSlangMessage);
        userTextMessageMap.put("userId", userId);
        userTextMessageMap.put("user_team", userSupportedTeamFromDatabase);
        userTextMessageMap.put("timestamp", timeStamp);

        // Cleared before the write; the completion listener puts the masked text back if the write
        // fails.
        inputMessageEditText.setText("");

        // push() here only generates a unique, time-ordered key and writes nothing. The message
        // itself goes under chats/<key>.
        String pushId = chatDataRef.push().getKey();

        chatDataRef.child("chats").child(pushId).setValue(userTextMessageMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        if (!task.isSuccessful()) {
                            inputMessageEditText.setText(replaceSlangMessage);
                        }
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start builds a new adapter using the current page count.
        populateTextMessages();
    }

    @Override
    protected void onStop() {
        // Stops the adapter's database listener while the screen is not visible.
        super.onStop();
        ((FirebaseRecyclerAdapter) chatRecyclerView.getAdapter()).cleanup();
    }

    private void populateTextMessages() {


        // A new adapter is built on each call so the limitToLast window reflects the current page
        // count. The one it replaces is cleaned up by onStop or the refresh.
        final FirebaseRecyclerAdapter<Chat, ChatViewHolder> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Chat, ChatViewHolder>(
                Chat.class,
                R.layout.chat_single_message_layout,
                ChatViewHolder.class,
                chatQuery.limitToLast(currentPage * TOTAL_ITEMS_TO_LOAD)) {

            @Override
            protected void populateViewHolder(ChatViewHolder viewHolder, Chat model, int position) {

                // If the sender's team differs from the current user's, the row gets the red
                // style; if it matches, the primary-color style. When user_team is null or empty,
                // no setter runs for the row.
                if (model.getUser_team() != null && !model.getUser_team().equals("") &&
                        !model.getUser_team().equals(userSupportedTeamFromDatabase)) {
                    viewHolder.setUserNotSupportedTeamGroup(model.getText(), model.getTimestamp(),
                            model.getUserId(), model.getUser_team(), getApplicationContext());

                } else if (model.getUser_team() != null && !model.getUser_team().equals("") &&
                        model.getUser_team().equals(userSupportedTeamFromDatabase)) {
                    viewHolder.setUserTeamGroup(model.getText(), model.getTimestamp(),
                            model.getUserId(), model.getUser_team(), getApplicationContext());
                }

            }
        };

        firebaseRecyclerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                // Scrolls toward the end on each insertion so new messages come into view.
                chatRecyclerView.smoothScrollToPosition(firebaseRecyclerAdapter.getItemCount());
            }
        });

        // Stops the spinner whether this call came from onStart or a pull-to-refresh.
        chatSwipeRefreshLayout.setRefreshing(false);
        firebaseRecyclerAdapter.notifyDataSetChanged();
        chatRecyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    /**
     * Binds one chat row. The two public setters differ only in the color applied once the
     * sender's name arrives.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder{

        TextView message, teamTextView, usernameTextView;


        public ChatViewHolder(View itemView) {
            super(itemView);

            message = itemView.findViewById(R.id.chat_message_textView);
            teamTextView = itemView.findViewById(R.id.chat_tema_name_textView);
            usernameTextView = itemView.findViewById(R.id.chat_username_textView);
        }


        public void setUserNotSupportedTeamGroup(String text, String timestamp, String userId, String user_team, final Context context) {
            message.setText(text);
            teamTextView.setText("সাপোর্টার : " + user_team);


            setUserNotSupportedTeamGroupName(usernameTextView, userId, context);

        }

        /**
         * Makes a single read of Users/<userId>; when there is no name child, the name view and
         * both colors are left unchanged.
         */
        private void setUserNotSupportedTeamGroupName(final TextView usernameTextView, String userId, Context context) {


            FirebaseDatabase.getInstance().getReference().child("Users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.hasChild("name")) {
                        String name = dataSnapshot.child("name").getValue().toString();
                        usernameTextView.setText(name);

                        usernameTextView.setTextColor(Color.RED);
                        teamTextView.setTextColor(Color.RED);
                    }



                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        /**
         * Same binding as setUserNotSupportedTeamGroup, but the name and team are colored with
         * colorPrimary.
         */
        public void setUserTeamGroup(String text, String timestamp, String userId, String user_team, final Context context) {

            message.setText(text);
            teamTextView.setText("সাপোর্টার : " + user_team);

            setUserName(usernameTextView, userId, context);

        }

        private void setUserName(final TextView usernameTextView, String userId, final Context context) {


            FirebaseDatabase.getInstance().getReference().child("Users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.hasChild("name")) {
                        String name = dataSnapshot.child("name").getValue().toString();

                        // Resources.getColor(int) is used with the passed context to resolve
                        // colorPrimary.
                        teamTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        usernameTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        usernameTextView.setText(name);

                    }



                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }

}
