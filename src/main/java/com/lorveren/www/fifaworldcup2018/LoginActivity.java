/*
 * Signs a user in with email and password through FirebaseAuth, then sends them to the screen
 * named by the "sign_up" extra. The team names and match id it was started with are kept in fields
 * and passed on, either to SignUpActivity if the user chooses to create an account, or to
 * ChatRoomActivity or MatchActivity after a successful sign-in. A progress dialog covers the
 * request, and a warning text reports empty input or the kind of failure. Every path that leaves
 * the screen calls finish, so this activity does not stay on the back stack.
 */
package com.lorveren.www.fifaworldcup2018;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

public class LoginActivity extends AppCompatActivity {

    /**
     * Hidden at the start of each attempt and shown with a message on empty input or on any
     * failure.
     */
    private TextView warningTextView;

    private EditText mEmailView;
    private EditText mPasswordView;

    /**
     * Set only when a sign-in is attempted, in signInUser.
     */
    private FirebaseAuth mAuth;

    private ProgressDialog progressDialog;

    /**
     * These three fields are passed on unchanged; each is null if the launching intent did not set
     * it.
     */
    private String team1name;
    private String team2name;
    private String matchId;
    /**
     * The values checked after sign-in are "sign_up_to_main", "sign_up_to_chat" and
     * "sign_up_to_match". With any other value, the user stays on this screen after a successful
     * sign-in.
     */
    private String whereToProceedUserIntentString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Hides the status bar, and the next line hides the action bar, so the form is full
        // screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        //Receive whereToProceedUserIntentString, to proceed user with this(MainActivity, ChatRoomActivity or MatchActivity),
        whereToProceedUserIntentString = getIntent().getStringExtra("sign_up");

        team1name = getIntent().getStringExtra("team1");
        team2name = getIntent().getStringExtra("team2");
        matchId = getIntent().getStringExtra("match_id");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("অপেক্ষা করুন...");

        warningTextView = findViewById(R.id.waring_textView);

        mEmailView = findViewById(R.id.sign_in_email);
        mPasswordView = findViewById(R.id.sign_in_password);

        findViewById(R.id.email_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shown before validation, so the empty-input branch must cancel it again.
                progressDialog.show();

                String email = mEmailView.getText().toString();
                String password = mPasswordView.getText().toString();

                // Cleared first so a message from an earlier attempt does not stay on screen.
                warningTextView.setVisibility(View.GONE);

                // Only empty fields are rejected here, and nothing is trimmed, so a field of
                // spaces passes. Format and credential checks are left to FirebaseAuth. Example:
                // email "x" with password "y" reaches signInUser.
                if(!email.equals("") && !password.equals("")){
                    signInUser(email, password);
                }else{
                    progressDialog.cancel();
                    warningTextView.setVisibility(View.VISIBLE);
                    warningTextView.setText("\u09b8\u09a0\u09bf\u0995 \u0987\u09ae\u09c7\u0987\u09b2 \u098f\u09ac\u0982 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09a8 !!");
                }
            }
        });

        findViewById(R.id.login_create_new_account_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards all four launch extras so SignUpActivity can route the user the same
                // way. finish then keeps back from returning here.
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                intent.putExtra("sign_up", whereToProceedUserIntentString);
                intent.putExtra("team1", team1name);
                intent.putExtra("team2", team2name);
                intent.putExtra("match_id", matchId);
                startActivity(intent);
                finish();
            }
        });
    }

    private void signInUser(String email, String password) {

        mAuth = FirebaseAuth.getInstance();
        // The result arrives later on the listener below; until then the progress dialog stays up.
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if(!task.isSuccessful()){
                            progressDialog.cancel();

                            try {
                                // Rethrowing the task's exception lets the catch blocks choose a
                                // message by its type. The specific types must stay before
                                // Exception, because Java rejects a catch that follows one for its
                                // superclass.
                                throw task.getException();
                            } catch(FirebaseAuthInvalidCredentialsException malFormedEmail) {
                                warningTextView.setVisibility(View.VISIBLE);
                                warningTextView.setText("\u09b8\u09a0\u09bf\u0995 \u0987\u09ae\u09c7\u0987\u09b2 \u098f\u09ac\u0982 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09a8 !!");
                            }catch(FirebaseAuthUserCollisionException existEmail) {
                                warningTextView.setVisibility(View.VISIBLE);
                                warningTextView.setText("ইউজার ইনভ্যালিড !!");
                            } catch (Exception e) {
                                warningTextView.setVisibility(View.VISIBLE);
                                warningTextView.setText("\u09b8\u09be\u0987\u09a8 \u0987\u09a8 \u098f\u09b0\u09b0. \u09aa\u09c1\u09a8\u09b0\u09be\u09df \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8  !!");
                            }
                        }else{
                            // The dialog is cancelled on success before the routing below.
                            progressDialog.cancel();

                            // The route is chosen by the extra received in onCreate; the screens
                            // below receive the stored team and match values.
                            if(whereToProceedUserIntentString.equals("sign_up_to_main")){
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            }else if(whereToProceedUserIntentString.equals("sign_up_to_chat")){
                                // Chat gets the match id as "match_id", while MatchActivity gets
                                // the same value as "parentId".
                                Intent intent = new Intent(LoginActivity.this, ChatRoomActivity.class);
                                intent.putExtra("team1", team1name);
                                intent.putExtra("team2", team2name);
                                intent.putExtra("match_id", matchId);

                                startActivity(intent);
                                finish();
                            }else if(whereToProceedUserIntentString.equals("sign_up_to_match")){
                                sendToMatchActivity();
                            }
                        }
                    }
                });
    }

    /**
     * Only the match key and team names come from the launching intent. The flags are sent as
     * empty strings, and date, time, venue and group as literal strings equal to their own key
     * names.
     */
    private void sendToMatchActivity() {

        Intent singleActivityIntent = new Intent(LoginActivity.this, MatchActivity.class);

        singleActivityIntent.putExtra("parentId", matchId);
        singleActivityIntent.putExtra("team1", team1name);
        singleActivityIntent.putExtra("team2", team2name);
        singleActivityIntent.putExtra("team1_flag", "");
        singleActivityIntent.putExtra("team2_flag", "");
        singleActivityIntent.putExtra("date", "date");
        singleActivityIntent.putExtra("time", "time");
        singleActivityIntent.putExtra("venue", "venue");
        singleActivityIntent.putExtra("group", "group");

        startActivity(singleActivityIntent);
        finish();
    }
}
