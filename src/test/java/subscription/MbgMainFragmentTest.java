package subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import api.TestServer;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.ActivityBlankRotateSupport;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPackages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

import testing.Tap;

/** Screens 53 and 54: the MBG page and its subscribe step. */
@RunWith(RobolectricTestRunner.class)
public class MbgMainFragmentTest {

    /** Subscribe opens 54, which hands on to the package list (8) on the MBG packages and closes. */
    @Test
    public void subscribingOpensTheMbgPackages() {
        TempStorage.init(RuntimeEnvironment.getApplication());
        ActivityBlank page = TestServer.open(53, new Object());
        Tap.on(page.findViewById(R.id.btn_subscribe));
        Intent subscribe = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityBlankRotateSupport.class.getName(), subscribe.getComponent().getClassName());
        assertEquals(54, subscribe.getIntExtra("fragment", 0));

        Activity step = Robolectric.buildActivity(ActivityBlankRotateSupport.class, subscribe).setup().get();
        Intent packages = shadowOf(step).getNextStartedActivity();
        assertEquals(8, packages.getIntExtra("fragment", 0));
        assertEquals(ModelPackages.PACKAGE_MBG, SavingsBank.loadParcelById(8, ModelPackages.class).defaultPackageType);
        assertTrue(step.isFinishing());
    }
}
