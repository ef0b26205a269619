package tryout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;

import app.content.CacheHelper;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 111, the tryout subjects: a subject's tap asks for its coming and past tryouts and opens them (112). */
@RunWith(RobolectricTestRunner.class)
public class TryoutSubjectFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", "{\"status\":\"1\",\"upcoming_test\":[],\"previous_test\":[]}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** Each tap opens the tapped subject's tryouts, also after the first subject's have opened. */
    @Test
    public void eachSubjectTapOpensItsTryouts() {
        MAPIRespSoalSubjectDasboard subjects = new Gson().fromJson("{\"content\":[{\"subjects\":[{\"subject_id\":\"3\",\"subject_name\":\"Matematika\",\"icon\":\"\"},"
                + "{\"subject_id\":\"4\",\"subject_name\":\"IPA\",\"icon\":\"\"}]}]}", MAPIRespSoalSubjectDasboard.class);
        CacheHelper.cacheSubjectListDashboard(subjects);
        ActivityBlank host = Loopback.open(111, subjects);
        int[] taps = {R.id.container_subject0, R.id.container_subject1};
        String[] names = {"Matematika", "IPA"};
        for (int i = 0; i < taps.length; i++) {
            Tap.on(host.findViewById(taps[i]));
            Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
            assertEquals(112, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
            assertEquals(names[i], SavingsBank.loadParcelById(112, ModelLayoutSubjectTryout.class).selectedSubject.subject_name);
        }
    }
}
