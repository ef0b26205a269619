package id.mivinex.learningapp.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.intro.ActivityIntro;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Before
    public void storage() {
        TempStorage.init(RuntimeEnvironment.getApplication());
    }

    static void storeUser(String userType) {
        MAPIRespAuthLogin user = new MAPIRespAuthLogin();
        user.content = new MAPIRespAuthLogin.Content();
        user.content.user_id = "101";
        user.content.user_type = userType;
        user.content.classId = "7";
        user.content.customBoardId = "3";
        TempStorage.put("user", user);
    }

    /** The screen the launcher goes on to. */
    private String launch() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void aNewUserGetsTheOnboarding() {
        assertEquals(ActivityIntro.class.getName(), launch());
    }

    @Test
    public void aStoredStudentGetsTheHome() {
        storeUser("Student");
        assertEquals(ActivityMainNew.class.getName(), launch());
    }

    @Test
    public void aStoredParentGetsTheParentScreens() {
        storeUser("Parent");
        assertEquals(MarksFlutterActivity.class.getName(), launch());
    }
}
