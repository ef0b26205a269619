package id.mivinex.learningapp.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.intro.ActivityIntro;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.TestServer;

import storage.TempStorage;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer();
    }

    @After
    public void stop() {
        server.close();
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
        TestServer.until(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /** A new device first stores Indonesia and its cities, which the login and registration forms read. */
    @Test
    public void aNewUserGetsTheOnboarding() {
        server.answer("/api/v1.0/countrylist", "{\"status\":\"1\",\"content\":[{\"id\":65,\"title\":\"Singapore\",\"phone_code\":65},{\"id\":62,\"title\":\"Indonesia\",\"phone_code\":62}]}")
                .answer("/api/v1.0/citylist", 200, request -> request.contains("country_id=62")
                        ? "{\"status\":\"1\",\"content\":[{\"id\":\"3273\",\"city_name\":\"Bandung\"}]}" : "{\"status\":\"0\"}");
        assertEquals(ActivityIntro.class.getName(), launch());
        assertEquals(62, SavingsBank.getCountryList().phone_code);
        assertEquals("Bandung", SavingsBank.getCityList().get(0).city_name);
    }

    @Test
    public void aStoredStudentGetsTheHome() {
        storeUser("Student");
        assertEquals(ActivityMainNew.class.getName(), launch());
    }

    /** The server answers nothing here: the launcher goes on all the same. */
    @Test
    public void aStoredParentGetsTheParentScreens() {
        storeUser("Parent");
        assertEquals(MarksFlutterActivity.class.getName(), launch());
    }
}
