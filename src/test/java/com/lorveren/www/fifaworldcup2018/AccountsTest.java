/*
 * Drives the sign-up and login forms under Robolectric, with the backends that AppTest empties
 * around each test. Every form starts with a sign_up route and a match's extras. A test types into
 * the fields, clicks, and lets the main looper run so auth and database callbacks finish. It then
 * checks the warning text, the stored profile, the current user, and the screen started next with
 * its extras.
 */
package com.lorveren.www.fifaworldcup2018;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTest {

    /**
     * The values the forms' sign_up extra may carry; assertWentOn tells them apart by their
     * ending, and a route ending in neither main nor chat is checked as the match screen.
     */
    private static final String[] ROUTES = {"sign_up_to_main", "sign_up_to_chat", "sign_up_to_match"};
    /**
     * Order matters: fill writes its values array into these by index, as name, email, password
     * and phone.
     */
    private static final int[] FIELDS = {R.id.name_editText, R.id.email_editText,
            R.id.password_editText, R.id.phone_number_editText};

    @Test
    public void signUpSavesTheProfileAndGoesOnWhereSignUpSays() {
        for (String route : ROUTES) {
            FirebaseAuth.getInstance().signOut();
            SignUpActivity activity = open(SignUpActivity.class, route);
            // A different email per route, since a second sign-up with one address would fail as
            // taken.
            String email = route + "@mail.com";
            signUp(activity, email, "secret1", 2);

            Map<String, Object> profile = new HashMap<>();
            profile.put("name", "Rahim");
            profile.put("email", email);
            profile.put("phone", "01711");
            // The profile holds the spinner item's value at position 2, not the position itself,
            // so the expected value is read back from the spinner.
            profile.put("gender", ((Spinner) activity.findViewById(R.id.gender_spinner)).getItemAtPosition(2));
            assertEquals(profile, read("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid()));
            assertWentOn(activity, route);
        }
    }

    @Test
    public void signUpNeedsEveryFieldAndAGenderAndWarnsDifferentlyForEachAuthError() {
        SignUpActivity activity = open(SignUpActivity.class, "sign_up_to_main");
        // Each pass refills all four fields and then blanks one, so exactly one field is missing
        // each time.
        for (int blank : FIELDS) {
            fill(activity, "rahim@mail.com", "secret1", 1);
            type(activity, blank, "");
            click(activity, R.id.sign_up_button);
            assertNotNull(warning(activity, R.id.warning_textView));
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
        // Gender position 0 must be refused like a blank field.
        signUp(activity, "rahim@mail.com", "secret1", 0);
        assertNotNull(warning(activity, R.id.warning_textView));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // An account made directly so that the third attempt below hits an address already in use;
        // signing out keeps the later getCurrentUser checks meaningful.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@mail.com", "secret1");
        idle();
        FirebaseAuth.getInstance().signOut();
        // Three auth failures in turn: a three-character password, an email without a top-level
        // domain, and the taken address. Each must get its own text, which the set size of 3
        // checks.
        signUp(activity, "rahim@mail.com", "123", 1);
        String weak = warning(activity, R.id.warning_textView);
        signUp(activity, "rahim@mail", "secret1", 1);
        String badEmail = warning(activity, R.id.warning_textView);
        signUp(activity, "taken@mail.com", "secret1", 1);
        String taken = warning(activity, R.id.warning_textView);
        List<String> shown = Arrays.asList(weak, badEmail, taken);
        assertFalse(shown.contains(null));
        assertEquals(3, new HashSet<>(shown).size());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(read("Users"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginGoesOnWhereSignUpSays() {
        // One account serves all three routes, and it is signed out at the top of every pass.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("rahim@mail.com", "secret1");
        idle();
        for (String route : ROUTES) {
            FirebaseAuth.getInstance().signOut();
            LoginActivity activity = open(LoginActivity.class, route);
            logIn(activity, "rahim@mail.com", "secret1");
            assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
            assertWentOn(activity, route);
        }
    }

    @Test
    public void loginWarnsForEmptyFieldsWrongPasswordAndUnknownEmail() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("rahim@mail.com", "secret1");
        idle();
        FirebaseAuth.getInstance().signOut();
        LoginActivity activity = open(LoginActivity.class, "sign_up_to_main");
        // Blank fields are caught on the click itself, before auth is asked.
        type(activity, R.id.sign_in_email, "rahim@mail.com");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertNotNull(warning(activity, R.id.waring_textView));
        type(activity, R.id.sign_in_email, "");
        type(activity, R.id.sign_in_password, "secret1");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertNotNull(warning(activity, R.id.waring_textView));
        idle();

        // First an existing email with the wrong password, then an unknown email; both warnings
        // must show, and they must differ.
        logIn(activity, "rahim@mail.com", "wrong1");
        String wrong = warning(activity, R.id.waring_textView);
        logIn(activity, "nobody@mail.com", "secret1");
        String unknown = warning(activity, R.id.waring_textView);
        assertNotNull(wrong);
        assertNotNull(unknown);
        assertNotEquals(wrong, unknown);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksBetweenTheFormsHandOnTheRouteAndSignUpThenGoesThere() {
        // Starts from the match route, the one whose extras the chain must carry through both
        // hops.
        SignUpActivity first = open(SignUpActivity.class, "sign_up_to_match");
        click(first, R.id.already_have_account_textView);
        Intent toLogin = handsOnRoute(first, LoginActivity.class);

        // Built from the captured intent, so the login screen gets exactly the extras the link
        // handed on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        idle();
        click(login, R.id.login_create_new_account_textView);
        Intent toSignUp = handsOnRoute(login, SignUpActivity.class);

        SignUpActivity second = Robolectric.buildActivity(SignUpActivity.class, toSignUp).setup().get();
        idle();
        signUp(second, "rahim@mail.com", "secret1", 1);
        assertWentOn(second, "sign_up_to_match");
    }

    /** A form opened as the match screen's chat button opens it: match m1, Brazil v Spain. */
    private static <T extends Activity> T open(Class<T> form, String route) {
        // The same extras every form test relies on: the route, both team names and match m1.
        // assertWentOn and handsOnRoute check these values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), form).putExtra("sign_up", route)
                .putExtra("team1", "Brazil").putExtra("team2", "Spain").putExtra("match_id", "m1");
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        idle();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void fill(SignUpActivity activity, String email, String password, int gender) {
        String[] values = {"Rahim", email, password, "01711"};
        for (int i = 0; i < FIELDS.length; i++) {
            type(activity, FIELDS[i], values[i]);
        }
        ((Spinner) activity.findViewById(R.id.gender_spinner)).setSelection(gender);
        // Runs any callback the spinner posted for the new selection before the form is used.
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs queued work so the auth task and database writes that the click started complete
        // before the test looks.
        idle();
    }

    private static void signUp(SignUpActivity activity, String email, String password, int gender) {
        fill(activity, email, password, gender);
        click(activity, R.id.sign_up_button);
    }

    private static void logIn(LoginActivity activity, String email, String password) {
        type(activity, R.id.sign_in_email, email);
        type(activity, R.id.sign_in_password, password);
        click(activity, R.id.email_sign_in_button);
    }

    /** The warning's text if it shows, else null. */
    private static String warning(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Hidden warnings read as null, so text left in a GONE or INVISIBLE view is not mistaken
        // for a shown warning.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static Intent handsOnRoute(Activity from, Class<? extends Activity> to) {
        // The link must start the other form and pass on the route and the match extras unchanged;
        // the intent is returned so the test can open that form with it.
        Intent next = started(from, to);
        assertEquals("sign_up_to_match", next.getStringExtra("sign_up"));
        assertEquals("Brazil", next.getStringExtra("team1"));
        assertEquals("Spain", next.getStringExtra("team2"));
        assertEquals("m1", next.getStringExtra("match_id"));
        return next;
    }

    /** The form started the screen its route names, carrying the match along, and closed. */
    private static void assertWentOn(Activity form, String route) {
        // Takes the next intent off the started queue, so each start is checked once.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertNotNull(route, next);
        String screen = next.getComponent().getClassName();
        // The route's ending picks the target: main needs only the class, chat must carry
        // match_id, and match carries the same id under parentId.
        if (route.endsWith("main")) {
            assertEquals(MainActivity.class.getName(), screen);
        } else if (route.endsWith("chat")) {
            assertEquals(ChatRoomActivity.class.getName(), screen);
            assertEquals("m1", next.getStringExtra("match_id"));
        } else {
            assertEquals(MatchActivity.class.getName(), screen);
            assertEquals("m1", next.getStringExtra("parentId"));
        }
        if (!route.endsWith("main")) {
            assertEquals("Brazil", next.getStringExtra("team1"));
            assertEquals("Spain", next.getStringExtra("team2"));
        }
        assertTrue(form.isFinishing());
    }
}
