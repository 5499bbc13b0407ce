/*
 * Base of the screen tests: it runs them under Robolectric, empties the database and auth before
 * and after each one, and gives helpers that write, read and wait. Firebase callbacks land on the
 * main looper, so every helper that starts backend work calls idle before returning, and a test
 * can assert straight after.
 */
package com.lorveren.www.fifaworldcup2018;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: an empty database and no accounts for each test, and a few looks at the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One hour in milliseconds, 60 × 60 × 1000, for putFixture offsets such as -HOUR for a match
     * that began an hour ago.
     */
    static final long HOUR = 3600000L;

    @Before
    @After
    public void resetBackends() {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Writes a node made of key, value pairs and lets its events run. */
    static void put(String path, Object... keysAndValues) {
        Map<String, Object> node = new HashMap<>();
        // Pairs are read two at a time, so put("X", "a", 1, "b", 2) writes {a=1, b=2}. Keys must
        // be Strings, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            node.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        db(path).setValue(node);
        idle();
    }

    /** A fixture between team1 and team2 kicking off at now + offset milliseconds. */
    static void putFixture(String id, String team1, String team2, long offset) {
        // Flags are empty strings and date and time are placeholders; only timestamp, now plus
        // offset as a decimal string, changes with offset.
        put("Fixtures/" + id, "team1", team1, "team2", team2, "team1_flag", "", "team2_flag", "",
                "date", "date", "time", "time", "venue", "Venue " + id, "group", "A", "match", id,
                "timestamp", String.valueOf(System.currentTimeMillis() + offset));
    }

    /** Creates an account, which signs it in, and returns its uid. */
    static String signIn() {
        // A fixed address, so a second call in one test would meet an address already in use; the
        // reset between tests clears it.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("a@b.com", "secret1");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The value at path, read once. */
    static Object read(String path) {
        // A one-slot array, since the anonymous listener may only capture effectively final
        // locals. It stays null if the path is empty or the read is cancelled.
        Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        idle();
        return value[0];
    }

    /** Presses the view labelled so (the layouts' Vote and Send buttons have no id). */
    static void press(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match in view order; with no match this throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
        idle();
    }

    /** The intent the screen started last, checked to open the given screen. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows that a list shows, laid out on a tall screen so that every row is bound. */
    static List<View> shownRows(RecyclerView list) {
        // An exact 20000-pixel height lets every row of the test data be laid out and bound; rows
        // beyond that height would be missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only visible children count, so a row set to GONE or INVISIBLE is not returned.
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** A stopped screen's list takes no change from the database, and shows it once started again. */
    static void assertListFollowsOnlyWhileStarted(ActivityController<? extends Activity> screen, int listId, Runnable change) {
        RecyclerView list = screen.setup().get().findViewById(listId);
        idle();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int rows = adapter.getItemCount();
        screen.pause().stop();
        change.run();
        assertSame(adapter, list.getAdapter());
        // While stopped, the list may shrink or stay the same but must not grow.
        assertTrue(adapter.getItemCount() <= rows);
        screen.restart().resume();
        idle();
        // The change must add exactly one row, and it shows only after the restart.
        assertEquals(rows + 1, list.getAdapter().getItemCount());
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
