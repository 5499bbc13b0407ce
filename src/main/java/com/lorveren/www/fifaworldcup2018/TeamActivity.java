/*
 * Shows a title, description and image taken from static fields of Data and reads the description
 * aloud with Android TextToSpeech, asking for Bengali (Bangladesh). One floating button toggles
 * speech, and isSpeakEnabled records whether the next tap starts or stops playback. The engine
 * created in initializeAll reports readiness to onInit, and onDestroy stops it and shuts it down.
 */
package com.lorveren.www.fifaworldcup2018;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorveren.www.fifaworldcup2018.model.Data;

import java.util.Locale;

public class TeamActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {



    TextView titleTextView,descriptionTextView;
    ImageView image;
    private FloatingActionButton floatingSpeakButton;
    private TextToSpeech tts;
    /**
     * True means the next tap starts speech; speakOut sets it to false and speakOff sets it back
     * to true.
     */
    private boolean isSpeakEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);

        isSpeakEnabled=true;
        initializeAll();
        setValue();

        floatingSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Initially the speak will always be enabled

                if (isSpeakEnabled) {
                    // When speak is enabled

                    changeFloatingSpeakButtonIcon();
                    // The icon is swapped first because changeFloatingSpeakButtonIcon reads
                    // isSpeakEnabled before speakOut flips it.
                    speakOut();

                } else {
                    // When speak is disabled
                    changeFloatingSpeakButtonIcon();

                    speakOff();

                }
            }
        });



    }

    private void initializeAll() {

        titleTextView = findViewById(R.id.textView_title);
        descriptionTextView = findViewById(R.id.textView_description);
        image = findViewById(R.id.imageView_feature_image);
        floatingSpeakButton = findViewById(R.id.floatingSpeakButton);

        // Passing this activity as the listener makes the engine call onInit once it is ready.
        tts=new TextToSpeech(this,this);


    }

    private void setValue() {

        titleTextView.setText(Data.titles);
        descriptionTextView.setText(Data.description);
        // Glide loads Data.imageString into the image view asynchronously.
        Glide.with(this).load(Data.imageString).into(image);

    }

    private void speakOff() {
        if (tts!=null){

            tts.stop();
            isSpeakEnabled = true;

        }

    }

    /**
     * Chooses the icon for the state being entered: a tap while enabled starts speech, so the off
     * icon is shown, and a tap while disabled shows the up icon.
     */
    private void changeFloatingSpeakButtonIcon() {

        if (isSpeakEnabled){

            floatingSpeakButton.setImageResource(R.drawable.ic_volume_off_black_24dp);

        }else {

            floatingSpeakButton.setImageResource(R.drawable.ic_volume_up_black_24dp);

        }

    }

    // Give out from the speaker
    private void speakOut() {
        isSpeakEnabled = false;
        // QUEUE_FLUSH drops anything still queued, so each start reads the description from the
        // beginning.
        tts.speak(Data.description,TextToSpeech.QUEUE_FLUSH, null);

    }

    @Override
    public void onInit(int status) {

        if (status== TextToSpeech.SUCCESS){

            // The setLanguage result is checked only for missing data or no support, and those
            // cases are only logged.
            int result = tts.setLanguage(new Locale("bn", "BD"));
            tts.setSpeechRate(1.0f);
            tts.setPitch(1.2f);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    @Override
    public void onDestroy() {

        // Stops playback so speech does not go on after the screen closes, and releases the engine.
        speakOff();
        // Runs after speakOff so playback stops before the engine is released, and super.onDestroy
        // is called last.
        tts.shutdown();

        super.onDestroy();
    }

}
