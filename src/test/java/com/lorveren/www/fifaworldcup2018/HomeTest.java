/*
 * Runs the home screen under Robolectric on seeded featureImages, fixtures, Settings and Users
 * data, and checks what it shows and where each control leads. home() builds and sets up a screen
 * and then idles, so database callbacks have run before the checks. dialog() fetches the most
 * recent dialog for the update, offline and exit checks. Tests that depend on the lifecycle keep
 * the ActivityController, so they can pause, stop, destroy or recreate it. With it they show that
 * listeners and the OnlineUsers count rise and fall with the screen.
 */
package com.lorveren.www.fifaworldcup2018;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorveren.www.fifaworldcup2018.model.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    private static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the latest dialog even once it is dismissed, which is why callers check isShowing
     * rather than null.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsSlidesThatWrapAndComingFixturesInTimeOrder() {
        for (String id : new String[] {"s1", "s2", "s3"}) {
            put("featureImages/" + id, "image", "img " + id, "title", "T " + id, "description", "D");
        }
        // Fixtures at 48 hours ahead, at 3 hours plus a minute ago and at 3 hours less a minute
        // ago. Only two rows are expected, so the cutoff lies between the two past times. m2, the
        // earlier of the two shown, comes first.
        putFixture("m1", "Brazil", "Germany", 48 * HOUR);
        putFixture("m3", "Russia", "Egypt", -3 * HOUR - 60000);
        putFixture("m2", "Spain", "Iran", -3 * HOUR + 60000);
        MainActivity activity = home();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // NextSlide is an inner class, so it is made with activity.new. Each run moves one page,
        // from 0 to 1, and from the last page, 2, back to 0.
        activity.new NextSlide().run();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        activity.new NextSlide().run();
        assertEquals(0, pager.getCurrentItem());

        List<View> rows = shownRows((RecyclerView) activity.findViewById(R.id.main_fixtures_recyclerView));
        assertEquals(2, rows.size());
        View row = rows.get(0);
        assertEquals("Spain", rowText(row, R.id.match_team1_textView));
        assertEquals("Iran", rowText(row, R.id.match_team2_textView));
        // Only the endings are checked, which leaves any label text in front free; the endings
        // expected are the venue, group and match values stored for m2.
        assertTrue(rowText(row, R.id.venue_TextView).endsWith(" Venue m2"));
        assertTrue(rowText(row, R.id.group_textView).endsWith(" A"));
        assertTrue(rowText(row, R.id.match_textView).endsWith(" m2"));
        assertEquals("Brazil", rowText(rows.get(1), R.id.match_team1_textView));

        // a change to a hidden fixture, then to a shown one: its row is shown again
        putFixture("m3", "Russia", "Saudi Arabia", -3 * HOUR - 60000);
        putFixture("m1", "Brazil", "Mexico", 48 * HOUR);
        rows = shownRows((RecyclerView) activity.findViewById(R.id.main_fixtures_recyclerView));
        assertEquals(2, rows.size());
        assertEquals("Mexico", rowText(rows.get(1), R.id.match_team2_textView));

        // stopped, home takes no new slide or fixture, and shows both once started again
        ActivityController<MainActivity> stopped = Robolectric.buildActivity(MainActivity.class);
        assertListFollowsOnlyWhileStarted(stopped, R.id.main_fixtures_recyclerView, () -> {
            put("featureImages/s4", "image", "img s4");
            assertEquals(3, ((ViewPager) stopped.get().findViewById(R.id.view_pager)).getAdapter().getCount());
            putFixture("m4", "Peru", "Chile", HOUR);
        });
        assertEquals(4, ((ViewPager) stopped.get().findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void tappingAHomeFixtureOpensThatMatch() {
        putFixture("m1", "Spain", "Iran", HOUR);
        putFixture("m2", "Brazil", "Germany", 2 * HOUR);
        MainActivity activity = home();

        // The second row is m2, the later fixture at two hours, so MatchActivity must get "m2" as
        // parentId.
        shownRows((RecyclerView) activity.findViewById(R.id.main_fixtures_recyclerView)).get(1).performClick();
        Intent intent = started(activity, MatchActivity.class);
        assertEquals("m2", intent.getStringExtra("parentId"));
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        MainActivity activity = home();
        View list = activity.findViewById(R.id.main_fixtures_recyclerView);
        ViewGroup parent = (ViewGroup) list.getParent();
        // The see-all button is reached as the list's next sibling in the same parent, so a change
        // to the layout order would break this lookup.
        View seeAll = parent.getChildAt(parent.indexOfChild(list) + 1);
        Object[][] buttons = {
                {activity.findViewById(R.id.players_main_button), CountriesNameOfPlayer.class},
                {activity.findViewById(R.id.fixtures_main_button), FixturesActivity.class},
                {seeAll, FixturesActivity.class},
                {activity.findViewById(R.id.previous_match_main_button), PreviousMatchActivity.class},
                {activity.findViewById(R.id.group_main_button), GroupActivity.class},
                {activity.findViewById(R.id.point_table_main_button), PointTableActivity.class},
                {activity.findViewById(R.id.livescore_main_button), LiveScoreActivity.class},
                {activity.findViewById(R.id.lorveren_main_button), AboutUsActivity.class}};
        for (Object[] button : buttons) {
            ((View) button[0]).performClick();
            // started checks which class is started next; the cast from the Object array is
            // unchecked, so a wrong pairing fails at this point.
            started(activity, (Class<? extends Activity>) button[1]);
        }
    }

    @Test
    public void signUpButtonOpensSignUpWhenSignedOutAndShowsTheNameWhenSignedIn() {
        MainActivity activity = home();
        // When signed out, the button opens sign-up with sign_up set to "sign_up_to_main".
        activity.findViewById(R.id.sign_up_main_button).performClick();
        Intent intent = started(activity, SignUpActivity.class);
        assertEquals("sign_up_to_main", intent.getStringExtra("sign_up"));

        // Once signed in as Rahim, the same button fills in the label and shows a toast, and it
        // starts nothing.
        put("Users/" + signIn(), "name", "Rahim");
        activity.findViewById(R.id.sign_up_main_button).performClick();
        idle();
        assertEquals("Rahim", text(activity, R.id.sign_up_main_textView));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // signed in from the start: the label is filled without a click
        assertEquals("Rahim", text(home(), R.id.sign_up_main_textView));
    }

    @Test
    public void newerVersionInSettingsShowsTheUpdateDialogAndEqualDoesNot() {
        // The version code is stored as a string. "1" brings up no dialog, while "2" below does,
        // so only a larger number asks for an update.
        put("Settings", "app_versionCode", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        assertNull(ShadowDialog.getLatestDialog());

        put("Settings", "app_versionCode", "2");
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the store through a market: URI built from this package's
        // name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // a closed home asks no more
        controller.pause().stop().destroy();
        // dialog() still returns the earlier, dismissed dialog, so isShowing being false means the
        // destroyed screen opened none.
        put("Settings", "app_versionCode", "3");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void offlineShowsADialogWhoseReloadStartsHomeAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        // The active network is cleared before setup, so the screen's creation already sees no
        // connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        controller.setup();
        idle();

        assertTrue(dialog().isShowing());
        // Reload closes the dialog and starts MainActivity again.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog().isShowing());
        started(activity, MainActivity.class);
    }

    @Test
    public void backAsksBeforeLeavingAndNoClosesTheQuestion() {
        MainActivity activity = home();
        activity.onBackPressed();
        idle();
        AlertDialog exit = dialog();
        assertTrue(exit.isShowing());
        assertFalse(activity.isFinishing());
        // Yes, no and neutral buttons must all be visible on the exit question.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL}) {
            assertEquals(View.VISIBLE, exit.getButton(which).getVisibility());
        }
        // back does not close the question; never press the positive (yes) button: System.exit
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(exit.isShowing());
        // The negative button closes the question without finishing the screen.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void homeCountsItselfOnlineWhileItLives() {
        // The count starts at 3, each live home adds one, and each destroy takes one away. The
        // trace is 3 to 4, recreate keeps 4 (a destroy then a create), a second home gives 5,
        // destroying it gives 4, and destroying the first gives 3; read returns Long values.
        db("OnlineUsers").setValue(3);
        idle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(4L, read("OnlineUsers"));
        controller.recreate();
        idle();
        assertEquals(4L, read("OnlineUsers"));
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(5L, read("OnlineUsers"));
        second.pause().stop().destroy();
        idle();
        assertEquals(4L, read("OnlineUsers"));
        controller.pause().stop().destroy();
        idle();
        assertEquals(3L, read("OnlineUsers"));
    }

    @Test
    public void tappingASlideOpensTheTeamScreenWithThatSlide() {
        put("featureImages/s1", "image", "http://x/1.png", "title", "Russia", "description", "Hosts");
        MainActivity activity = home();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Tapping the current slide copies its title, description and image into the static Data
        // fields before TeamActivity starts.
        pager.getChildAt(pager.getCurrentItem()).performClick();
        started(activity, TeamActivity.class);
        assertEquals("Russia", Data.titles);
        assertEquals("Hosts", Data.description);
        assertEquals("http://x/1.png", Data.imageString);
    }
}
