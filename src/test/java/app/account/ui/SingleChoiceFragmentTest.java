package app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSingleChoice;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

import testing.Tap;

/** Screen 17, the picker the profile and the voucher open for a gender or a class. */
@RunWith(RobolectricTestRunner.class)
public class SingleChoiceFragmentTest {

    @Before
    public void storage() {
        TempStorage.init(RuntimeEnvironment.getApplication());
    }

    private ActivityBlank open(int defaultId) {
        ModelLayoutSingleChoice choice = new ModelLayoutSingleChoice();
        choice.mode = 2;
        choice.title = "Pilih kelas yang tersedia";
        choice.defaultID = defaultId;
        choice.options = new ArrayList<>();
        choice.options.add(new ModelLayoutSingleChoice.Option(497526, "10(X)"));
        choice.options.add(new ModelLayoutSingleChoice.Option(497527, "11(XI)"));
        SavingsBank.saveParcelById(17, choice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 17).putExtra("object", 17);
        return Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
    }

    @Test
    public void confirmReturnsTheCheckedIdAndTheMode() {
        ActivityBlank activity = open(497526);
        SingleChoiceFragment picker = (SingleChoiceFragment) activity.getShownFragment();
        picker.optionGroup.check(497527);
        Tap.on(activity.findViewById(R.id.btn_confirm));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(497527, shadowOf(activity).getResultIntent().getIntExtra("object", 0));
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("mode", 0));
    }

    @Test
    public void withNothingCheckedThePickerStaysOpen() {
        ActivityBlank activity = open(-1);
        Tap.on(activity.findViewById(R.id.btn_confirm));

        assertFalse(activity.isFinishing());
    }
}
