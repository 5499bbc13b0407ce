/*
 * Drives MatchActivity under Robolectric against the in-memory Firebase classes: each test seeds
 * match data through AppTest helpers, opens the screen with the extras the list screens pass, and
 * checks views, database values and started intents. The database posts its events and vote
 * transactions to the main looper, so opened and pick call idle() after acting. Until the looper
 * runs, a test sees no change. The fixture's time offset places kick-off relative to now, which
 * decides the countdown, how goals are shown and whether card_view is visible.
 */
package com.lorveren.www.fifaworldcup2018;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MatchTest extends AppTest {

    /** Opens the match screen the way the list screens do. */
    static MatchActivity open(String id) {
        return opened(id).get();
    }

    /**
     * Every test passes Brazil and Germany as the teams. It returns the controller rather than the
     * activity so that a test can later pause, stop and destroy the screen.
     */
    static ActivityController<MatchActivity> opened(String id) {
        Intent intent = new Intent().putExtra("parentId", id).putExtra("team1", "Brazil").putExtra("team2", "Germany");
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Clicks an item by position in the newest dialog's list. In the tests below, 1 adds to the
     * team2 counter and 2 to the draw counter. It then idles so the queued vote runs before the
     * test reads the database.
     */
    static void pick(int item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, item, item);
        idle();
    }

    /**
     * Kick-off 49 hours ahead shows 2 in the days field, since 49 = 2 × 24 + 1. The shares come
     * from the raw counts 5, 3 and 2 out of 10, giving 50.0%, 30.0% and 20.0%. Each half of the
     * description around '*' follows its team's name.
     */
    @Test
    public void matchShowsTeamsCountdownGoalsDescriptionAndVoteShares() {
        putFixture("m", "Brazil", "Germany", 49 * HOUR);
        put("MatchInfo/m", "team1_goal", "2", "team2_goal", "1", "description", "Strong*Tough",
                "team1_winning_perchantege", 5, "team2_winning_perchantage", 3, "draw_perchantage", 2);
        ActivityController<MatchActivity> controller = opened("m");
        MatchActivity activity = controller.get();

        assertEquals("Brazil", text(activity, R.id.match_team1_textView));
        assertEquals("Germany", text(activity, R.id.match_team2_textView));
        assertEquals("2", text(activity, R.id.count_down_days));
        String seconds = text(activity, R.id.count_down_seconds);
        // Advancing the looper by one second must change the seconds field, so the countdown ticks
        // through work posted to the main looper.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(seconds, text(activity, R.id.count_down_seconds));
        assertEquals("2", text(activity, R.id.team1_goal_textView));
        assertEquals("1", text(activity, R.id.team2_goal_textView));
        assertEquals("Brazil:\nStrong\nGermany:\nTough", text(activity, R.id.match_description_textView));
        assertEquals("50.0%", text(activity, R.id.textView_perchantage_team1));
        assertEquals("30.0%", text(activity, R.id.textView_perchantage_team2));
        assertEquals("20.0%", text(activity, R.id.textView_perchantage_draw));

        // closed: its countdown stops and it follows the database no more
        controller.pause().stop().destroy();
        seconds = text(activity, R.id.count_down_seconds);
        // This is written after destroy. If the screen still listened, the two-second idle below
        // would deliver it and team1 would read 3.
        put("MatchInfo/m", "team1_goal", "3");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(seconds, text(activity, R.id.count_down_seconds));
        assertEquals("2", text(activity, R.id.team1_goal_textView));
    }

    /**
     * 'set goal' marks a goal not yet entered. An hour after kick-off it reads 0 and card_view is
     * hidden. An hour before kick-off it reads empty and card_view stays visible.
     */
    @Test
    public void unsetGoalsReadZeroOnlyOnceTheMatchHasStarted() {
        putFixture("past", "Brazil", "Germany", -HOUR);
        putFixture("next", "Brazil", "Germany", HOUR);
        put("MatchInfo/past", "team1_goal", "set goal", "team2_goal", "set goal");
        put("MatchInfo/next", "team1_goal", "set goal", "team2_goal", "set goal");

        MatchActivity past = open("past");
        assertEquals("0", text(past, R.id.team1_goal_textView));
        assertEquals("0", text(past, R.id.team2_goal_textView));
        assertEquals(View.GONE, past.findViewById(R.id.card_view).getVisibility());
        MatchActivity next = open("next");
        assertEquals("", text(next, R.id.team1_goal_textView));
        assertEquals(View.VISIBLE, next.findViewById(R.id.card_view).getVisibility());
    }

    /**
     * The counts start at 3, 5 and 7 so each counter is distinct. Picking item 1 must move only
     * team2, from 5 to 6.
     */
    @Test
    public void voteAddsOneToThePickedCounterOnceAndMarksTheUserDone() {
        putFixture("m", "Brazil", "Germany", HOUR);
        put("MatchInfo/m", "team1_winning_perchantege", 3, "team2_winning_perchantage", 5, "draw_perchantage", 7);
        String uid = signIn();
        MatchActivity activity = open("m");

        press(activity, "Vote");
        // Kept so the second press can prove that no new dialog was opened.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        pick(1);
        assertEquals(6L, read("MatchInfo/m/team2_winning_perchantage"));
        assertEquals(3L, read("MatchInfo/m/team1_winning_perchantege"));
        assertEquals(7L, read("MatchInfo/m/draw_perchantage"));
        assertEquals("done", read("Users/" + uid + "/match_vote/m"));
        assertFalse(choice.isShowing());

        // Once Users/uid/match_vote/m reads done, a second press gives one toast instead of a
        // dialog and leaves the counter at 6.
        int toasts = ShadowToast.shownToastCount();
        press(activity, "Vote");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertSame(choice, ShadowDialog.getLatestDialog());
        assertEquals(6L, read("MatchInfo/m/team2_winning_perchantage"));
    }

    @Test
    public void signedOutVoteCountsWithoutRecordUnlessGiftAsksToSignUp() {
        putFixture("m", "Brazil", "Germany", HOUR);
        // two screens vote at the same moment: both count
        press(open("m"), "Vote");
        ListView first = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        press(open("m"), "Vote");
        // Both clicks happen before any idle, so both votes are queued together. Each runs against
        // the counter as the one before left it, giving 2 rather than 1.
        first.performItemClick(null, 2, 2);
        pick(2);
        assertEquals(2L, read("MatchInfo/m/draw_perchantage"));
        // Signed out, the vote still counts, but nothing is written under Users.
        assertNull(read("Users"));

        // With the gift setting on, a signed-out vote opens a dialog whose positive button leads
        // to sign-up with sign_up_to_match and the match id.
        put("Settings/Gift", "enable", true);
        MatchActivity activity = open("m");
        press(activity, "Vote");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
        Intent started = started(activity, SignUpActivity.class);
        assertEquals("sign_up_to_match", started.getStringExtra("sign_up"));
        assertEquals("m", started.getStringExtra("match_id"));
    }

    /**
     * Signed out, the chat button leads to sign-up with sign_up_to_chat. After signIn, the same
     * button on the same screen opens ChatRoomActivity, and a vote then records done for that
     * user.
     */
    @Test
    public void chatButtonAsksStrangersToSignUpAndLetsMembersInWhoCanThenVote() {
        putFixture("m", "Brazil", "Germany", HOUR);
        MatchActivity activity = open("m");
        activity.findViewById(R.id.enter_chat_room_button).performClick();
        Intent started = started(activity, SignUpActivity.class);
        assertEquals("sign_up_to_chat", started.getStringExtra("sign_up"));
        assertEquals("m", started.getStringExtra("match_id"));

        String uid = signIn();
        activity.findViewById(R.id.enter_chat_room_button).performClick();
        started = started(activity, ChatRoomActivity.class);
        assertEquals("Brazil", started.getStringExtra("team1"));
        assertEquals("Germany", started.getStringExtra("team2"));
        assertEquals("m", started.getStringExtra("match_id"));
        press(activity, "Vote");
        pick(0);
        assertEquals("done", read("Users/" + uid + "/match_vote/m"));
    }

    /**
     * The team2 flag passes Germany and the team1 flag passes Brazil, each as countryNameKey.
     */
    @Test
    public void tappingAFlagOpensThatTeamsPlayers() {
        putFixture("m", "Brazil", "Germany", HOUR);
        MatchActivity activity = open("m");
        activity.findViewById(R.id.team2_flag_imageView).performClick();
        Intent started = started(activity, PlayersActivity.class);
        assertEquals("Germany", started.getStringExtra("countryNameKey"));
        activity.findViewById(R.id.team1_flag_imageView).performClick();
        assertEquals("Brazil", shadowOf(activity).getNextStartedActivity().getStringExtra("countryNameKey"));
    }
}
