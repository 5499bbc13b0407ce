/*
 * Drives the chat screen of match "m" between Brazil and Germany under Robolectric, against data
 * under ChatRoom/m, Users and Settings. Before each test, Ana signs in and a slang list is stored.
 * Each test then seeds her supported team and chats through the static helpers and opens the
 * screen with open() or a controller from chat(). It idles after each write or lifecycle step so
 * that database listeners have delivered before the assertions. The tests cover the team-choice
 * dialog, how rows show text and sender colours, sending with slang masked, and paging by ten.
 */
package com.lorveren.www.fifaworldcup2018;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatRoomTest extends AppTest {

    /**
     * Set anew by signIn before every test; support, the userId check and the saved-team check all
     * key on it.
     */
    String uid;

    @Before
    public void signInAna() {
        // Stored before any screen opens, so the word list the send test expects masked, "bad" and
        // "ugly", is already in Settings.
        put("Settings", "slang", "bad, ugly");
        uid = signIn();
        put("Users/" + uid, "name", "Ana");
    }

    /** The chat of match m between Brazil and Germany, as MatchActivity starts it. */
    static ActivityController<ChatRoomActivity> chat() {
        Intent intent = new Intent().putExtra("team1", "Brazil").putExtra("team2", "Germany").putExtra("match_id", "m");
        return Robolectric.buildActivity(ChatRoomActivity.class, intent);
    }

    /**
     * setup() runs create, start and resume, and the idle afterwards lets queued database
     * callbacks run, so the returned screen already holds its data.
     */
    static ChatRoomActivity open() {
        ChatRoomActivity activity = chat().setup().get();
        idle();
        return activity;
    }

    /**
     * Filters on isShowing because the shadow's list also keeps dialogs that were dismissed; the
     * choose test depends on this to count 0 after the screen is destroyed.
     */
    static long dialogsShowing() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    void support(String team) {
        put("ChatRoom/m/supported_team", uid, team);
    }

    /**
     * Every chat gets the same timestamp "1", so no test here can tell rows apart by time.
     */
    static void putChat(String id, String text, String userId, String team) {
        put("ChatRoom/m/chats/" + id, "text", text, "userId", userId, "user_team", team, "timestamp", "1");
    }

    /** The chat rows on screen, with the sender names they look up filled in. */
    static List<View> rows(ChatRoomActivity activity) {
        // The idle comes after shownRows because the rows exist only once bound, and binding is
        // what starts their name lookups.
        List<View> rows = shownRows((RecyclerView) activity.findViewById(R.id.chat_recyclerView));
        idle();
        return rows;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> chats() {
        Object chats = read("ChatRoom/m/chats");
        return chats == null ? Map.of() : (Map<String, Map<String, Object>>) chats;
    }

    @Test
    public void choosingATeamSavesItAndReopensTheChat() {
        ActivityController<ChatRoomActivity> controller = chat().setup();
        ChatRoomActivity activity = controller.get();
        idle();
        // A write by another user, u2, fires the supported_team listener while Ana has no entry;
        // exactly one choice dialog is expected, not one per event.
        db("ChatRoom/m/supported_team/u2").setValue("Brazil");
        idle();
        assertEquals(1, dialogsShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item position 1 is the second team, Germany, which the next assertion reads back as
        // Ana's saved choice.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Germany", read("ChatRoom/m/supported_team/" + uid));
        // After choosing, the screen starts itself again with the same three extras and finishes,
        // so the new one opens with the team already known.
        Intent started = started(activity, ChatRoomActivity.class);
        assertEquals("Brazil", started.getStringExtra("team1"));
        assertEquals("Germany", started.getStringExtra("team2"));
        assertEquals("m", started.getStringExtra("match_id"));
        assertTrue(activity.isFinishing());
        // the finished screen asks no more
        controller.pause().stop().destroy();
        // Removing Ana's entry would make a live screen ask again; a count of 0 after destroy
        // shows that its listener went with it.
        db("ChatRoom/m/supported_team/" + uid).setValue(null);
        idle();
        assertEquals(0, dialogsShowing());
    }

    @Test
    public void messagesShowTextAndSenderColouredByTeam() {
        support("Brazil");
        put("Users/u2", "name", "Bob");
        // A Brazil message from Ana and a Germany message from Bob: the asserts expect the Brazil
        // sender's name in colorPrimary and the Germany sender's name in red.
        putChat("c1", "Hello", uid, "Brazil");
        putChat("c2", "Hi", "u2", "Germany");
        ChatRoomActivity activity = open();

        List<View> rows = rows(activity);
        assertEquals(2, rows.size());
        assertEquals("Hello", rowText(rows.get(0), R.id.chat_message_textView));
        assertEquals("Ana", rowText(rows.get(0), R.id.chat_username_textView));
        assertEquals(activity.getResources().getColor(R.color.colorPrimary),
                ((TextView) rows.get(0).findViewById(R.id.chat_username_textView)).getCurrentTextColor());
        assertEquals("Hi", rowText(rows.get(1), R.id.chat_message_textView));
        assertEquals("Bob", rowText(rows.get(1), R.id.chat_username_textView));
        assertEquals(Color.RED, ((TextView) rows.get(1).findViewById(R.id.chat_username_textView)).getCurrentTextColor());
        // A fresh controller is given one more Germany chat, c3, to check that the list takes it
        // only while the screen is started.
        assertListFollowsOnlyWhileStarted(chat(), R.id.chat_recyclerView, () -> putChat("c3", "Bye", "u2", "Germany"));
    }

    @Test
    public void sendSavesTheMessageWithSlangMaskedWhateverItsCaseAndIgnoresBlanks() {
        support("Germany");
        // sent before the word list has come: it goes as typed
        ChatRoomActivity early = chat().create().get();
        ((TextView) early.findViewById(R.id.input_text_editText)).setText("early");
        press(early, "Send");
        assertEquals("early", chats().values().iterator().next().get("text"));
        // Cleared so that the later size check counts only what the opened screen saves.
        db("ChatRoom/m/chats").setValue(null);

        ChatRoomActivity activity = open();
        TextView input = activity.findViewById(R.id.input_text_editText);
        // Padded, mixed-case input: the stored text must start with "what a ", which means it was
        // trimmed, and must hold neither word in any case.
        input.setText("  what a bad UGLY game  ");
        press(activity, "Send");
        assertEquals("", input.getText().toString());
        // Whitespace-only input is not saved, which is why exactly one chat is left.
        input.setText("   ");
        press(activity, "Send");

        assertEquals(1, chats().size());
        Map<String, Object> chat = chats().values().iterator().next();
        assertTrue(chat.get("text").toString().startsWith("what a "));
        assertFalse(chat.get("text").toString().toLowerCase().matches(".*(bad|ugly).*"));
        assertEquals(uid, chat.get("userId"));
        assertEquals("Germany", chat.get("user_team"));
    }

    @Test
    public void chatShowsTheLastTenMessagesAndPullingShowsTenMore() throws Exception {
        support("Brazil");
        // Stores c10 to c34, which is 25 chats with texts m10 to m34; two-digit ids keep the key
        // order the same as the number order.
        for (int i = 10; i < 35; i++) {
            putChat("c" + i, "m" + i, uid, "Brazil");
        }
        ChatRoomActivity activity = open();
        List<View> rows = rows(activity);
        // Only the last ten are shown, m25 to m34, so the top row is m25.
        assertEquals(10, rows.size());
        assertEquals("m25", rowText(rows.get(0), R.id.chat_message_textView));
        // The first adapter is kept to check that, once the refresh has replaced it, it holds no
        // items.
        RecyclerView.Adapter<?> firstPage = ((RecyclerView) activity.findViewById(R.id.chat_recyclerView)).getAdapter();

        // The refresh listener sits in SwipeRefreshLayout's private mListener, so reflection is
        // used to fire the refresh the way a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.chat_swipe_refreshLayout))).onRefresh();
        idle();
        rows = rows(activity);
        assertEquals(0, firstPage.getItemCount()); // the page it replaced lets go of the database
        // Ten more on top makes 20 rows, m15 to m34.
        assertEquals(20, rows.size());
        assertEquals("m15", rowText(rows.get(0), R.id.chat_message_textView));
        assertEquals("m34", rowText(rows.get(19), R.id.chat_message_textView));
    }
}
