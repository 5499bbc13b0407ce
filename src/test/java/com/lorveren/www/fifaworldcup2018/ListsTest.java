/*
 * Checks each list screen against seeded database data under Robolectric: which rows appear, in
 * what order, what a tap starts, and that the list follows changes only while started. The screens
 * are fixtures, live score, previous matches, point table, groups, countries, players and nations.
 * Each test seeds data, sets up the screen, idles, and reads the rows with shownRows.
 * textsSeenWhileScrolling gives a list a fixed size and scrolls it down and back, to check that
 * recycled rows keep the right text. fixtureList and assertStartsMatch share the repeated setup
 * and tap checks.
 */
package com.lorveren.www.fifaworldcup2018;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTest {

    @Test
    public void fixturesShowsComingMatchesInTimeOrderAndOpensTheTappedOne() {
        // Stored out of order on purpose: "old", 4 hours past, is left out, and "soon" at 2 hours
        // must come before "late" at 48.
        putFixture("late", "Brazil", "Germany", 48 * HOUR);
        putFixture("old", "Russia", "Egypt", -4 * HOUR);
        putFixture("soon", "Spain", "Iran", 2 * HOUR);
        FixturesActivity activity = Robolectric.buildActivity(FixturesActivity.class).setup().get();
        idle();

        List<View> rows = shownRows((RecyclerView) activity.findViewById(R.id.fixutes_recycler_view));
        assertEquals(2, rows.size());
        assertEquals("Spain", rowText(rows.get(0), R.id.match_team1_textView));
        assertEquals("Brazil", rowText(rows.get(1), R.id.match_team1_textView));

        // The second row is "late", which becomes the parentId of the match screen.
        rows.get(1).performClick();
        Intent started = started(activity, MatchActivity.class);
        assertEquals("late", started.getStringExtra("parentId"));
        assertListFollowsOnlyWhileStarted(Robolectric.buildActivity(FixturesActivity.class), R.id.fixutes_recycler_view,
                () -> putFixture("new", "Peru", "Chile", HOUR));
    }

    @Test
    public void liveScoreShowsMatchesFromThreeHoursAgoToADayAheadAndOpensTheTappedOne() {
        // At -4, -2, +20 and +30 hours, only -2 and +20 are expected, shown in time order.
        putFixture("gone", "Russia", "Egypt", -4 * HOUR);
        putFixture("playing", "Spain", "Iran", -2 * HOUR);
        putFixture("tonight", "Brazil", "Serbia", 20 * HOUR);
        putFixture("later", "Japan", "Senegal", 30 * HOUR);
        LiveScoreActivity activity = Robolectric.buildActivity(LiveScoreActivity.class).setup().get();
        idle();

        List<View> rows = shownRows((RecyclerView) activity.findViewById(R.id.fixutes_recycler_view));
        assertEquals(2, rows.size());
        assertEquals("Spain", rowText(rows.get(0), R.id.match_team1_textView));
        assertEquals("Brazil", rowText(rows.get(1), R.id.match_team1_textView));
        assertStartsMatch(activity, rows.get(1), "tonight");
        assertListFollowsOnlyWhileStarted(Robolectric.buildActivity(LiveScoreActivity.class), R.id.fixutes_recycler_view,
                () -> putFixture("new", "Peru", "Chile", HOUR));
    }

    @Test
    public void previousShowsPastMatchesNewestOnTopAndOpensTheTappedOne() {
        putFixture("first", "Russia", "Egypt", -30 * HOUR);
        putFixture("coming", "Brazil", "Serbia", 2 * HOUR);
        putFixture("last", "Spain", "Iran", -HOUR);
        PreviousMatchActivity activity = Robolectric.buildActivity(PreviousMatchActivity.class).setup().get();
        idle();

        // Child order need not match screen order on this list, so the rows are sorted by their
        // top edge before reading. The newest, at -1 hour, comes first, then -30 hours; the coming
        // match is left out.
        List<View> rows = new ArrayList<>(shownRows((RecyclerView) activity.findViewById(R.id.fixutes_recycler_view)));
        rows.sort(Comparator.comparingInt(View::getTop));
        assertEquals(2, rows.size());
        assertEquals("Spain", rowText(rows.get(0), R.id.match_team1_textView));
        assertEquals("Russia", rowText(rows.get(1), R.id.match_team1_textView));
        assertStartsMatch(activity, rows.get(0), "last");
        assertListFollowsOnlyWhileStarted(Robolectric.buildActivity(PreviousMatchActivity.class), R.id.fixutes_recycler_view,
                () -> putFixture("new", "Peru", "Chile", -HOUR));
    }

    @Test
    public void pointTableShowsEveryRowAndFollowsChanges() {
        // Every number is stored as a string, and the rows are read back as those same strings.
        put("PointTable/a", "team_name", "Spain", "played", "1", "win", "1", "draw", "0", "lose", "0", "points", "3");
        put("PointTable/b", "team_name", "Iran", "played", "1", "win", "0", "draw", "0", "lose", "1", "points", "0");
        PointTableActivity activity = Robolectric.buildActivity(PointTableActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view_point_table);
        List<View> rows = shownRows(list);
        assertEquals(2, rows.size());
        assertEquals("Iran", rowText(rows.get(1), R.id.point_table_team_textView));
        assertEquals("1", rowText(rows.get(1), R.id.point_table_lose_textView));

        // Changing b's points must update its row in place to "3", while the new entry c is added
        // as a third row after a and b.
        db("PointTable/b/points").setValue("3");
        put("PointTable/c", "team_name", "Egypt", "played", "0", "win", "0", "draw", "0", "lose", "0", "points", "0");
        rows = shownRows(list);
        assertEquals(3, rows.size());
        assertEquals("3", rowText(rows.get(1), R.id.point_table_points_textView));
        assertEquals("Egypt", rowText(rows.get(2), R.id.point_table_team_textView));
        assertListFollowsOnlyWhileStarted(Robolectric.buildActivity(PointTableActivity.class), R.id.recycler_view_point_table,
                () -> put("PointTable/d", "team_name", "Peru"));
    }

    @Test
    public void groupShowsOnlyGroupsWhoseStatusIsTrue() {
        // groupStatus is stored as a Boolean; false keeps group A off the list.
        put("Group/a", "group_name", "A", "team1", "Russia", "team2", "Egypt", "team3", "Uruguay", "team4", "Saudi", "groupStatus", false);
        put("Group/b", "group_name", "B", "team1", "Spain", "team2", "Iran", "team3", "Portugal", "team4", "Morocco", "groupStatus", true);
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        idle();

        List<View> rows = shownRows((RecyclerView) activity.findViewById(R.id.recycler_view_group));
        assertEquals(1, rows.size());
        assertEquals("B", rowText(rows.get(0), R.id.group_name_textView));
        assertEquals("Morocco", rowText(rows.get(0), R.id.group_team4_textView));
        assertListFollowsOnlyWhileStarted(Robolectric.buildActivity(GroupActivity.class), R.id.recycler_view_group,
                () -> put("Group/c", "group_name", "C", "groupStatus", true));
    }

    @Test
    public void countriesShowsThoseWithWebFlagsAndOpensTheirPlayers() {
        // Iran's flag is a bare file name and Peru has no flag, so only Spain's web address
        // counts; the scroll test also keeps http flags and drops "none".
        put("Countries/Iran", "country_name", "Iran", "country_flag", "flag.png", "country_description", "Asia");
        put("Countries/Spain", "country_name", "Spain", "country_flag", "https://x/es.png", "country_description", "Europe");
        put("Countries/Peru", "country_name", "Peru", "country_description", "no flag at all");
        CountriesNameOfPlayer activity = Robolectric.buildActivity(CountriesNameOfPlayer.class).setup().get();
        idle();

        List<View> rows = shownRows((RecyclerView) activity.findViewById(R.id.country_name_recyclerView));
        assertEquals(1, rows.size());
        assertEquals("Spain", rowText(rows.get(0), R.id.team_name_text_view));
        assertEquals("Europe", rowText(rows.get(0), R.id.team_description_text_view));
        rows.get(0).performClick();
        Intent started = started(activity, PlayersActivity.class);
        assertEquals("Spain", started.getStringExtra("countryNameKey"));
        assertListFollowsOnlyWhileStarted(Robolectric.buildActivity(CountriesNameOfPlayer.class), R.id.country_name_recyclerView,
                () -> put("Countries/Chile", "country_name", "Chile", "country_flag", "https://x/cl.png"));
    }

    @Test
    public void playersShowsCategoryAndNamesButHidesPlaceholders() {
        // "set name", the empty string and "null" count as placeholders, and their views must be
        // GONE. Name slots 6 and 10 have no value at all and must be GONE as well, while Costa in
        // slot 5 stays visible.
        put("Countries/Spain/player/1", "category_name", "Forwards", "name1", "Isco", "name2", "set name",
                "name3", "", "name4", "null", "name5", "Costa");
        Intent intent = new Intent().putExtra("countryNameKey", "Spain");
        PlayersActivity activity = Robolectric.buildActivity(PlayersActivity.class, intent).setup().get();
        idle();

        List<View> rows = shownRows((RecyclerView) activity.findViewById(R.id.players_details_recyclerView));
        assertEquals(1, rows.size());
        View row = rows.get(0);
        assertEquals("Forwards", rowText(row, R.id.category_textView));
        assertEquals("Isco", rowText(row, R.id.player_textView));
        assertEquals("Costa", rowText(row, R.id.player_textView5));
        int[] hidden = {R.id.player_textView2, R.id.player_textView3, R.id.player_textView4, R.id.player_textView6,
                R.id.player_textView10};
        for (int id : hidden) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.player_textView5).getVisibility());

        // scrolled past that category and back: reused rows show each second name, never a placeholder
        for (int i = 2; i <= 12; i++) {
            put("Countries/Spain/player/" + i, "category_name", "C" + i, "name1", "A" + i, "name2", "B" + i, "name3", "C" + i);
        }
        put("Countries/Spain/player/13", "category_name", "Only one", "name1", "Ramos");
        assertEquals(11, textsSeenWhileScrolling(activity.findViewById(R.id.players_details_recyclerView), R.id.player_textView2));
        assertListFollowsOnlyWhileStarted(Robolectric.buildActivity(PlayersActivity.class, intent), R.id.players_details_recyclerView,
                () -> put("Countries/Spain/player/14", "category_name", "Coaches", "name1", "Hierro"));
    }

    @Test
    public void nationShowsTheThirtyTwoNations() {
        // No data is seeded and no idle runs, yet 32 rows are expected, each with its name
        // repeated as its description and with different first and last names.
        NationActivity activity = Robolectric.buildActivity(NationActivity.class).setup().get();

        List<View> rows = shownRows((RecyclerView) activity.findViewById(R.id.recycler_view_nation));
        assertEquals(32, rows.size());
        for (View row : rows) {
            String name = rowText(row, R.id.team_name_text_view);
            assertFalse(name.isEmpty());
            assertEquals(name, rowText(row, R.id.team_description_text_view));
        }
        assertNotEquals(rowText(rows.get(0), R.id.team_name_text_view), rowText(rows.get(31), R.id.team_name_text_view));
    }

    @Test
    public void listsKeepShowingTheirRowsWhileScrolled() {
        // Twelve past fixtures at -4 to -15 hours, twelve coming at 1 to 12 hours, twelve
        // countries with http flags and twelve with "none". Each screen should therefore meet
        // exactly 12 texts: coming fixtures, those live within a day, past ones, and flagged
        // countries.
        for (int i = 0; i < 12; i++) {
            putFixture("p" + i, "Past" + i, "Chile", -(4 + i) * HOUR);
            putFixture("c" + i, "Coming" + i, "Chile", (1 + i) * HOUR);
            put("Countries/B" + i, "country_name", "Land" + i, "country_flag", "http://127.0.0.1/" + i);
            put("Countries/A" + i, "country_name", "No flag", "country_flag", "none");
        }
        assertEquals(12, textsSeenWhileScrolling(fixtureList(FixturesActivity.class), R.id.match_team1_textView));
        assertEquals(12, textsSeenWhileScrolling(fixtureList(LiveScoreActivity.class), R.id.match_team1_textView));
        assertEquals(12, textsSeenWhileScrolling(fixtureList(PreviousMatchActivity.class), R.id.match_team1_textView));
        assertEquals(12, textsSeenWhileScrolling(Robolectric.buildActivity(CountriesNameOfPlayer.class).setup().get()
                .findViewById(R.id.country_name_recyclerView), R.id.team_name_text_view));
    }

    private static RecyclerView fixtureList(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get().findViewById(R.id.fixutes_recycler_view);
    }

    /** Scrolls a list down and back through a phone-sized window and counts the texts shown in its shown rows. */
    private static int textsSeenWhileScrolling(RecyclerView list, int textId) {
        // The idle comes first so the adapter has its data before the fixed-size layout binds
        // rows.
        idle();
        // The list is measured and laid out as exactly 1080 by 800 pixels by hand, so that only
        // part of it is on screen and scrolling recycles rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        Set<String> seen = new HashSet<>();
        // Thirty steps of 200 pixels down, 6000 in all, then thirty back up; rows whose text view
        // is not visible are not counted, so placeholders stay out of the set.
        for (int step = 0; step < 60; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.getVisibility() == View.VISIBLE && row.findViewById(textId).getVisibility() == View.VISIBLE) {
                    seen.add(rowText(row, textId));
                }
            }
            list.scrollBy(0, step < 30 ? 200 : -200);
        }
        return seen.size();
    }

    /**
     * Taps the row and requires MatchActivity to start with that fixture's id as parentId.
     */
    private static void assertStartsMatch(Activity activity, View row, String fixtureId) {
        row.performClick();
        Intent started = started(activity, MatchActivity.class);
        assertEquals(fixtureId, started.getStringExtra("parentId"));
    }
}
