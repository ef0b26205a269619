package app.quiz.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.modelapi.MAPIRespQuizFriendList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 165, the phone contacts a quiz challenge can go to, which the friend list (163) opens, and the invite (166) it opens for a contact who is not a user. */
@RunWith(RobolectricTestRunner.class)
public class QuizContactsFragmentTest {
    /** The device's contacts: Sari, with a phone number and no e-mail. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Data._ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1});
            rows.addRow(new Object[]{1, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "0812-3456-7890"});
            rows.addRow(new Object[]{2, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Sari"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/api/v1.1/quizquestionlist", "{\"status\":\"1\",\"user contact summary\":{\"synced_contact_list\":[]}}");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * The contacts are listed once synced; the search button opens the search box and closes it again. A contact who
     * is not a user is invited: with a phone number and no e-mail, by WhatsApp or message, not by mail.
     */
    @Test
    public void aContactIsFoundAndInvitedByTheWaysItsDetailsAllow() {
        ActivityBlank screen = Loopback.open(165, new Gson().fromJson("{\"friend_list\":[]}", MAPIRespQuizFriendList.class));
        RecyclerView rows = screen.findViewById(R.id.list);
        Loopback.until(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());

        assertFalse(screen.findViewById(R.id.edit_filter).isShown());
        Tap.on(screen.findViewById(R.id.btn_search));
        assertTrue(screen.findViewById(R.id.edit_filter).isShown());
        Tap.on(screen.findViewById(R.id.btn_search));
        assertFalse(screen.findViewById(R.id.edit_filter).isShown());

        Tap.on(rows.getChildAt(0).findViewById(R.id.btn));
        ActivityBlank invite = Robolectric.buildActivity(ActivityBlank.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(166, invite.getIntent().getIntExtra("fragment", 0));
        assertTrue(invite.findViewById(R.id.btn_whatsapp).isShown() && invite.findViewById(R.id.btn_message).isShown());
        assertFalse(invite.findViewById(R.id.btn_mail).isShown());
    }
}
