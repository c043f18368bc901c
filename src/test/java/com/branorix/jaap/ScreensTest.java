/*
 * Robolectric tests of MainActivity's list and ManActivity's counting, each run against a database
 * loaded from a temporary JSON file. The helpers build that file and sign in through SignInTest's
 * flow so a current user exists. They idle the main looper so that queued database callbacks run
 * before anything is read, and they read list rows in screen order. The home tests check the
 * list's order by id and its live updates. The entry tests tap buttons by their label and inspect
 * the screen's public fields.
 */
package com.branorix.jaap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The home screen and the counting screen, on a database file. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set by each test or by open(); JUnit makes a new test instance per test, so nothing carries
     * over.
     */
    MainActivity home;
    ManActivity man;

    /** Points the database at a file holding this JSON (single quotes for double). */
    static void database(String json) throws Exception {
        // The database reads this property when it builds its instance, so it must be set before
        // the first getInstance in the test's application.
        File file = File.createTempFile("jaap", ".json");
        // Only the quotes are swapped, so values must not contain an apostrophe.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes());
        System.setProperty("jaap.db", file.getPath());
    }

    static String texts(View row, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) texts.append(' ').append(((TextView) row.findViewById(id)).getText());
        // Needs at least one id; substring(1) drops the leading space.
        return texts.substring(1);
    }

    /** The home screen's rows, top first, as title and count. */
    List<View> rows(List<String> texts) {
        // Runs pending main-looper work, including posted database callbacks, so the list shows
        // the current data.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < home.recview.getChildCount(); i++) rows.add(home.recview.getChildAt(i));
        // Child index order need not follow screen order, so rows are sorted by their top edge.
        rows.sort((x, y) -> x.getTop() - y.getTop());
        // Appends to the caller's list, so two calls give one list holding both snapshots.
        for (View row : rows) texts.add(texts(row, R.id.tv_man, R.id.tv_cnt));
        return rows;
    }

    /** Points the database at three entries (ids 1, 3, 2) and this more data, then signs in. */
    void signIn(String data) throws Exception {
        // Keys a, b, k are in a different order than ids 1, 3, 2, so a list ordered by id can be
        // told apart from one in key order; only k has man and manButtons.
        database("{'manTbl':{'a':{'id':1,'manTitle':'One','cnt':5},'b':{'id':3,'manTitle':'Three','cnt':0},"
                + "'k':{'id':2,'manTitle':'Two','cnt':7,'man':'RAM','manButtons':'R;A;M'}}" + data + "}");
        // Leaves a current user, which the home screen needs in order to stay open.
        SignInTest.signIn();
    }

    @Test
    public void signedOutStartOpensSignInAndEntryCloses() {
        home = Robolectric.setupActivity(MainActivity.class);
        // Without a user, the home screen starts the sign-in screen.
        assertEquals(OtpSendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        open();
        // A signed-out entry screen finishes at once.
        assertTrue(man.isFinishing());
    }

    @Test
    public void listShowsLargestIdOnTopAndStaysLive() throws Exception {
        signIn("");
        home = Robolectric.setupActivity(MainActivity.class);
        List<String> texts = new ArrayList<>();
        rows(texts);
        // The write lands in the same tree the list listens to, and its callback is posted, so
        // rows() must idle before reading.
        FirebaseDatabase.getInstance().getReference("manTbl").child("k").child("cnt").setValue(8);
        rows(texts);
        // Both snapshots run ids 3, 2, 1 from top to bottom; only Two's count moves from 7 to 8,
        // and its row stays in place.
        assertEquals("[Three 0, Two 7, One 5, Three 0, Two 8, One 5]", texts.toString());
    }

    @Test
    public void tapOpensEntry() throws Exception {
        signIn("");
        home = Robolectric.setupActivity(MainActivity.class);
        // Row 1 is Two, under key k, the only entry with man and manButtons.
        rows(new ArrayList<>()).get(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ManActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("k RAM R;A;M", intent.getStringExtra("mkey") + " " + intent.getStringExtra("man") + " " + intent.getStringExtra("manButtons"));
    }

    @Test
    public void backShowsLoadedInterstitial() {
        // No sign-in is needed; idling lets the posted ad initialisation and interstitial load
        // finish before back is pressed.
        home = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        // The stub's show() writes this line instead of displaying anything.
        assertEquals("interstitial ad shown", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    /** Opens entry "k" (man "RAM"). */
    void open() {
        // The same extras the home screen passes for entry k, so no home screen is needed.
        Intent intent = new Intent().putExtra("mkey", "k").putExtra("man", "RAM").putExtra("manButtons", "R;A;M");
        // setup() runs create, start, resume and visible, so the screen is ready for taps.
        man = Robolectric.buildActivity(ManActivity.class, intent).setup().get();
    }

    /** Signs in and opens entry "k", with these times stored for it. */
    void open(String stored) throws Exception {
        // Stored times sit under dataTbl, then the user id (the signed-in number's digits), then
        // the entry key.
        signIn(",'dataTbl':{'919876543210':{'k':{" + stored + "}}}");
        open();
    }

    /** Taps label buttons by their text ("X" the back button) and "add" the add button. */
    void tap(String... labels) {
        for (String label : labels) {
            for (int i = 0; i < man.ll_btns1.getChildCount(); i++) {
                // Every child whose text matches is clicked, so a label that two buttons share
                // taps both.
                if (((TextView) man.ll_btns1.getChildAt(i)).getText().equals(label)) man.ll_btns1.getChildAt(i).performClick();
            }
            // checkedPerformClick throws if the button is not enabled and shown, so tapping a
            // disabled add fails the test.
            if (label.equals("add")) shadowOf((View) man.addBtn).checkedPerformClick();
        }
        // One idle after all the taps lets the writes from add come back through the listeners
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spellingEnablesAddWhichStoresTheTimeAndRaisesTheCount() throws Exception {
        open("");
        // Three labels from "R;A;M" plus the back button.
        assertEquals(4, man.ll_btns1.getChildCount());
        assertFalse(man.addBtn.isEnabled());
        // R, A, then back removes A, then A again: the text is "RA", short of "RAM", so add stays
        // disabled.
        tap("R", "A", "X", "A");
        assertEquals("RA", man.mEditText.getText().toString());
        assertFalse(man.addBtn.isEnabled());
        tap("M");
        assertTrue(man.addBtn.isEnabled());

        long before = System.currentTimeMillis();
        // Trace: add stores one time and clears the text; R, A, M spell the word again; a second
        // add stores another time, so totalCnt is 2 and the entry's count goes from 7 + 2 to 9.
        tap("add", "R", "A", "M", "add");
        assertEquals("", man.mEditText.getText().toString());
        assertFalse(man.addBtn.isEnabled());
        assertEquals(2, man.totalCnt);
        // The first stored time was taken after before, so it is at least before.
        assertTrue(man.manArrayList.get(0) >= before);
        assertEquals(9, man.manTotalCnt);

        // After recreate, an outside write of 20 to the count is expected to leave manTotalCnt at
        // 9; tap() with no labels only idles.
        man.recreate();
        FirebaseDatabase.getInstance().getReference("manTbl/k/cnt").setValue(20);
        tap();
        assertEquals(9, man.manTotalCnt);
    }

    @Test
    public void historyListsStoredTimesOldestFirstAndGrows() throws Exception {
        // One day in milliseconds.
        long day = 86400000L;
        StringBuilder stored = new StringBuilder();
        // Builds keys 10 down to 1, each holding key days, e.g. '10':864000000; only the first
        // pair has no leading comma.
        for (int key = 10; key > 0; key--) stored.append(key < 10 ? "," : "").append("'" + key + "':" + key * day);
        open(stored.toString());
        tap("R", "A", "M", "add");
        RecyclerView.Adapter adapter = man.manRecyclerView.getAdapter();
        // Ten stored times plus the one just added.
        assertEquals(11, adapter.getItemCount());
        for (int position = 0; position < 11; position++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(man.manRecyclerView, 0);
            adapter.bindViewHolder(row, position);
            // Positions 0 to 9 expect 1 to 10 days, oldest first; position 10 is the time just
            // added, the latest.
            long time = position < 10 ? (position + 1) * day : man.manArrayList.get(10);
            // Each row reads the serial number, the man text, then the time as dd MMM, HH:mm in
            // the default zone.
            assertEquals((position + 1) + " RAM " + new SimpleDateFormat("dd MMM, HH:mm").format(time),
                    texts(row.itemView, R.id.tv_sno, R.id.tv_manItem, R.id.tv_time));
        }
    }
}
