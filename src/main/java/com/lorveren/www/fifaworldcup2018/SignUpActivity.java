/*
 * Registers a new user with Firebase email and password authentication, stores a profile record
 * under Users/<uid> in the Realtime Database, and then opens one of three screens. The extras read
 * from the launching intent in onCreate are the state every later step uses: the "sign_up" value
 * chooses the destination, and the team and match values are passed along unchanged. The sign-up
 * click checks the input and calls createUserWithEmailAndPassword; only when that succeeds does it
 * call saveUserStateToFirebase, whose completion listener does the navigation. Failures show a
 * message in the warning text view.
 */
package com.lorveren.www.fifaworldcup2018;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class SignUpActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    private EditText userName,userEmail,userPassword,userPhoneNumber;
    /**
     * Set only by onItemSelected from the spinner position, and compared against the first gender
     * entry during validation.
     */
    private String userGender;
    private Spinner genderSpinner;
    private TextView warningTextView;
    /**
     * Routing values copied from the launching intent in onCreate and handed unchanged to the
     * login, chat or match screen.
     */
    private String whereToProceedUserIntentString,team1name,team2name,matchId;

    private Button signUpButton;

    private FirebaseAuth auth;
    private ProgressDialog progressDialog;
    /**
     * Spinner entries in position order, so positions 0 to 2 map one to one onto these strings;
     * index 0 is the prompt entry, which isUserInputedAll treats as no choice.
     */
    private static final String[] gender={"লিঙ্গ","পুরুষ","মহিলা"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        // The value here decides navigation after a successful save: "sign_up_to_main",
        // "sign_up_to_chat" or "sign_up_to_match".
        whereToProceedUserIntentString = getIntent().getStringExtra("sign_up");
        team1name = getIntent().getStringExtra("team1");
        team2name=  getIntent().getStringExtra("team2");
        matchId = getIntent().getStringExtra("match_id");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("অপেক্ষা করুন...");

        userName = findViewById(R.id.name_editText);
        userEmail = findViewById(R.id.email_editText);
        userPassword = findViewById(R.id.password_editText);
        userPhoneNumber=findViewById(R.id.phone_number_editText);
        signUpButton = findViewById(R.id.sign_up_button);
        genderSpinner=findViewById(R.id.gender_spinner);
        warningTextView= findViewById(R.id.warning_textView);
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,gender);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);
        // Selections are reported to this activity's onItemSelected, which keeps userGender in
        // step with the spinner.
        genderSpinner.setOnItemSelectedListener(this);

        auth = FirebaseAuth.getInstance();

        findViewById(R.id.already_have_account_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switching to login forwards the same four extras so the login screen can route
                // to the same destination, and finish removes sign-up from the back stack.
                Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                intent.putExtra("sign_up",whereToProceedUserIntentString);
                intent.putExtra("team1", team1name);
                intent.putExtra("team2", team2name);
                intent.putExtra("match_id", matchId);
                startActivity(intent);
                finish();
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before validation; the validation-failure branch and the
                // auth-failure branch cancel it, while on success it stays up through the database
                // write.
                progressDialog.show();
                warningTextView.setVisibility(View.GONE);

                final String name = userName.getText().toString();
                final String email = userEmail.getText().toString();
                final String password = userPassword.getText().toString();
                final String phone=userPhoneNumber.getText().toString();

                if(isUserInputedAll(name,email,password,phone)){

                    auth.createUserWithEmailAndPassword(email,password).
                            addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {

                                    if (task.isSuccessful()){

                                        // After a successful createUser call the new account is
                                        // the signed-in user, so its uid becomes the key of the
                                        // profile node.
                                        String currentUserId = auth.getCurrentUser().getUid();
                                        saveUserStateToFirebase(currentUserId,name,email,password,phone,userGender);

                                    }else {

                                        progressDialog.cancel();
                                        // Rethrowing the task's exception lets the catch blocks
                                        // choose a message by Firebase exception type, with the
                                        // general Exception block as the fallback for any other
                                        // error.
                                        try {throw task.getException();}

                                        catch (FirebaseAuthWeakPasswordException e){
                                            warningTextView.setVisibility(View.VISIBLE);
                                            warningTextView.setText("দুর্বল পাসওয়ার্ড! ৮ সংখ্যার শক্ত পাসওয়ার্ড দিন ! !!");
                                        }
                                        catch (FirebaseAuthInvalidCredentialsException e){
                                            warningTextView.setVisibility(View.VISIBLE);
                                            warningTextView.setText("আপনার ইমেইল অথবা পাসওয়ার্ড ভুল! !!");

                                        }
                                        catch (FirebaseAuthUserCollisionException e){
                                            warningTextView.setVisibility(View.VISIBLE);
                                            warningTextView.setText("এই নাম একাউন্ট আছে! আপনি লগইন করতে পারেন!  !!");

                                        }
                                        catch (Exception e){
                                            warningTextView.setVisibility(View.VISIBLE);
                                            warningTextView.setText("সাইন ইন এরর. পুনরায় চেষ্টা করুন  !!");
                                        }
                                    }
                                }
                            });

                }else {
                    progressDialog.cancel();
                    warningTextView.setVisibility(View.VISIBLE);
                    warningTextView.setText("সব ঘর পূরণ করুন! ");
                }
            }
        });

    }
    /**
     * Builds a map of name, email, phone and gender and writes it with setValue to
     * Users/<currentUserId>, which replaces whatever that node held. The password argument is not
     * put into the map. Routing happens only in the write's completion listener, so the next
     * screen opens after the record is stored.
     */
    private void saveUserStateToFirebase(final String currentUserId, final String name, final String email, final String password, final String phone,final  String gender){

        DatabaseReference rootReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference reference = rootReference.child("Users").child(currentUserId);

        Map userMap = new HashMap();
        userMap.put("name", name);
        userMap.put("email",email);

        userMap.put("phone", phone);
        userMap.put("gender",gender);


        reference.setValue(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()){

                   // The main and chat branches each cancel the dialog, start the next activity
                   // and finish this one, so Back does not return to sign-up.
                   if (whereToProceedUserIntentString.equals("sign_up_to_main")){

                        progressDialog.cancel();

                        Intent mainIntent = new Intent(SignUpActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();

                    }

                   else if (whereToProceedUserIntentString.equals("sign_up_to_chat")){
                        progressDialog.cancel();

                        // The chat room receives the team names and match id that came in with the
                        // launching intent.
                        Intent chatIntent = new Intent(SignUpActivity.this, ChatRoomActivity.class);
                        chatIntent.putExtra("team1", team1name);
                        chatIntent.putExtra("team2", team2name);
                        chatIntent.putExtra("match_id", matchId);
                        startActivity(chatIntent);
                        finish();



                    }
                   else if (whereToProceedUserIntentString.equals("sign_up_to_match")){
                        // The match branch delegates to sendToMatchActivity, which also finishes
                        // this activity.
                        sendToMatchActivity();


                    }

                }else {
                    progressDialog.cancel();
                    // On a failed write the account already exists in Firebase Auth; only a toast
                    // is shown and the user stays on this screen.
                    Toast.makeText(SignUpActivity.this, "পুনরায় চেষ্টা করুন !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Opens MatchActivity with matchId under the key "parentId". Both flag extras are empty
     * strings, and date, time, venue and group carry literal strings equal to their own key names.
     */
    private void sendToMatchActivity() {

        Intent matchIntent = new Intent(this, MatchActivity.class);
        matchIntent.putExtra("parentId", matchId);
        matchIntent.putExtra("team1", team1name);
        matchIntent.putExtra("team2", team2name);

        matchIntent.putExtra("team1_flag", "");
        matchIntent.putExtra("team2_flag", "");

        matchIntent.putExtra("date", "date");
        matchIntent.putExtra("time", "time");
        matchIntent.putExtra("venue", "venue");
        matchIntent.putExtra("group", "group");

        startActivity(matchIntent);
        finish();
    }
    /**
     * Returns true only when all four text fields are non-empty and the gender differs from the
     * first spinner entry; nothing is trimmed, so input of only spaces counts as filled.
     */
    private boolean isUserInputedAll(String name,String email,String password,String phone){

        if (!name.equals("") && !email.equals("") && !password.equals("") && !phone.equals("") && !userGender.equals("লিঙ্গ")){
            return true;

        }else {

            return false;
        }

    }


    /**
     * Recolors and resizes the spinner's visible item, child 0, with the hint color and size 18,
     * then copies the label at the chosen position into userGender.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textHintColor));
        ((TextView) adapterView.getChildAt(0)).setTextSize(18);

        switch (i){

            case 0:
                userGender="লিঙ্গ";
                break;

            case 1:
                userGender="পুরুষ";
                break;
            case 2:
                userGender="মহিলা";
                break;
        }

    }

    /**
     * Leaves userGender at its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
