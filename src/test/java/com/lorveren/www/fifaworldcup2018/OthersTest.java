/*
 * Checks two simple screens under Robolectric. TeamActivity shows a title and description taken
 * from static fields on Data, and its floating button toggles text-to-speech. AboutUsActivity
 * shows its about string.
 */
package com.lorveren.www.fifaworldcup2018;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lorveren.www.fifaworldcup2018.model.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OthersTest extends AppTest {

    @Test
    public void teamShowsTheSlideAndTheSpeakButtonTogglesReadingItAloud() {
        // Data's fields are static, so they are set before buildActivity for setup to see them.
        Data.titles = "Final";
        Data.description = "Played in Moscow";
        Data.imageString = "";
        ActivityController<TeamActivity> controller = Robolectric.buildActivity(TeamActivity.class).setup();
        TeamActivity activity = controller.get();
        idle();
        assertEquals("Final", text(activity, R.id.textView_title));
        assertEquals("Played in Moscow", text(activity, R.id.textView_description));

        // The first click speaks the description, not the title. The second click stops speech
        // without speaking again, so only one spoken text is recorded.
        activity.findViewById(R.id.floatingSpeakButton).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Played in Moscow", tts.getLastSpokenText());
        assertFalse(tts.isStopped());

        activity.findViewById(R.id.floatingSpeakButton).performClick();
        assertTrue(tts.isStopped());
        assertEquals(1, tts.getSpokenTextList().size());
        // Destroying the activity must shut the speech engine down.
        controller.pause().stop().destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void aboutUsShowsItsText() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Relies on the about text being the second child of the content view's root layout, so
        // reordering that layout breaks this lookup.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.about_text), ((TextView) page.getChildAt(1)).getText().toString());
    }
}
