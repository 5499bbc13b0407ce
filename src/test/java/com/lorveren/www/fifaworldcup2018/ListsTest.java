package com.lorveren.www.fifaworldcup2018;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTest {

    @Test
    public void fixturesShowsComingMatchesInTimeOrderAndOpensTheTappedOne() {
        putFixture("late", "Brazil", "Germany", 48 * HOUR);
        putFixture("old", "Russia", "Egypt", -4 * HOUR);
        putFixture("soon", "Spain", "Iran", 2 * HOUR);
        FixturesActivity activity = Robolectric.buildActivity(FixturesActivity.class).setup().get();
        idle();

        List<View> rows = shownRows((RecyclerView) activity.findViewById(R.id.fixutes_recycler_view));
        assertEquals(2, rows.size());
        assertEquals("Spain", rowText(rows.get(0), R.id.match_team1_textView));
        assertEquals("Brazil", rowText(rows.get(1), R.id.match_team1_textView));

        rows.get(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("late", started.getStringExtra("parentId"));
    }
}
