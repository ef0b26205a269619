package app.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelPackages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 8, the package list the home, the profile, the banners and the Flutter side open. */
@RunWith(RobolectricTestRunner.class)
public class PackageListFragmentTest {
    private static final String OPTIONS = "\"subject_added\":\"no\",\"package_subject_options\":["
            + "{\"subject_id\":\"1\",\"subject_name\":\"Matematika\",\"subject_icon\":\"\",\"price\":1000},"
            + "{\"subject_id\":\"2\",\"subject_name\":\"Fisika\",\"subject_icon\":\"\",\"price\":1000}]";
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/", "{\"status\":\"1\"}")
                .answer("/api/v1.0/packagelist", "{\"status\":\"1\",\"package\":["
                        + "{\"id\":\"1\",\"package_name\":\"Reguler\",\"package_picture\":\"\",\"package_type\":0," + OPTIONS.replace("\"no\"", "\"yes\"") + "},"
                        + "{\"id\":\"2\",\"package_name\":\"Soal\",\"package_picture\":\"\",\"package_type\":1,\"groupName\":\"SMP\"," + OPTIONS + "},"
                        + "{\"id\":\"3\",\"package_name\":\"Guru\",\"package_picture\":\"\",\"package_type\":5}]}")
                .answer("/api/v1.0/subjectsbypackage", "{\"status\":\"1\",\"subject_details\":[{\"subject_id\":2,\"subject_name\":\"Fisika\"}]}");
    }

    @After
    public void stop() {
        server.close();
    }

    private static ActivityBlank next(android.app.Activity from) {
        Loopback.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
    }

    private static RecyclerView rows(ActivityBlank list) {
        RecyclerView rows = list.findViewById(R.id.list);
        Loopback.until(() -> rows.getChildCount() > 0);
        return rows;
    }

    /**
     * The home's package entry asks for the packages and lists them all; a package with a group name has its group's
     * subjects fetched, and its subject list (24) offers only those, with a select-all; the list of a package the
     * student already has (Reguler) offers no select-all.
     */
    @Test
    public void theHomeEntryListsThePackagesAndAGroupOffersItsSubjects() {
        ActivityMainNew home = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        Tap.on(home.findViewById(R.id.btn_home_package));
        ActivityBlank list = next(home);
        assertEquals(8, list.getIntent().getIntExtra("fragment", 0));
        RecyclerView rows = rows(list);
        assertEquals(3, rows.getChildCount());
        assertEquals("Soal", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("/api/v1.0/packagelist ") && r.contains("user_id=101")));

        Tap.on(rows.getChildAt(1));
        ActivityBlank subjects = next(list);
        assertEquals(24, subjects.getIntent().getIntExtra("fragment", 0));
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("/api/v1.0/subjectsbypackage ") && r.contains("package_id=2")));
        RecyclerView offered = rows(subjects);
        assertEquals(1, offered.getChildCount());
        assertEquals("Fisika", ((TextView) offered.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertTrue(subjects.findViewById(R.id.checkbox_all).isShown());

        Tap.on(rows.getChildAt(0));
        assertFalse(next(list).findViewById(R.id.checkbox_all).isShown());
    }

    /** A requested type (the expired guru package dialog asks for guru packages) lists only the packages of that type. */
    @Test
    public void aRequestedTypeShowsOnlyItsPackages() {
        RecyclerView rows = rows(Loopback.open(8, new ModelPackages(ModelPackages.PACKAGE_GURU)));
        assertEquals(1, rows.getChildCount());
        assertEquals("Guru", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }
}
