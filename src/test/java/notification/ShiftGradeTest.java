package notification;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;

import app.content.CacheHelper;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutShiftGradeClass;
import id.mivinex.learningapp.model.ModelLayoutShiftGradeSubject;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

import testing.Tap;

/** Screens 114 and 115, the two steps of moving up a class from a notification. */
@RunWith(RobolectricTestRunner.class)
public class ShiftGradeTest {
    private final Gson gson = new Gson();

    @Before
    public void storage() {
        TempStorage.init(RuntimeEnvironment.getApplication());
    }

    private ModelLayoutShiftGradeClass shiftGrade(String subjectCount) {
        MAPIRespLogAppInvoke.ShiftGradeDetails details = gson.fromJson(
                "{\"next_class\":\"11(XI)\",\"subject_count\":\"" + subjectCount + "\",\"package_id\":\"7\"}",
                MAPIRespLogAppInvoke.ShiftGradeDetails.class);
        MAPIRespAllBoardList boards = gson.fromJson("{\"content\":[{\"classes\":{\"options\":["
                + "{\"rack_id\":10,\"rack_name\":\"10(X)\"},{\"rack_id\":11,\"rack_name\":\"11(XI)\"}]}}]}",
                MAPIRespAllBoardList.class);
        return new ModelLayoutShiftGradeClass(details, null, boards);
    }

    private ActivityBlank open(int id, Object payload) {
        SavingsBank.saveParcelById(id, payload);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", id).putExtra("object", id);
        return Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
    }

    @Test
    public void theNoticesNextClassIsPreselectedAndCachedForTheSubjectStep() {
        ActivityBlank activity = open(114, shiftGrade("2"));
        Tap.on(activity.findViewById(R.id.btn_confirm));

        assertEquals(11, CacheHelper.getShiftGradeClass().nextClass.rack_id);
    }

    @Test
    public void noMoreSubjectsThanTheNoticeAllowsCanBeTicked() {
        ModelLayoutShiftGradeClass shiftGrade = shiftGrade("1");
        shiftGrade.setSubjectLists(gson.fromJson("{\"content\":[{\"subjects\":["
                + "{\"subject_id\":\"1\",\"subject_name\":\"Fisika\"},{\"subject_id\":\"2\",\"subject_name\":\"Kimia\"}]}]}",
                MAPIRespDashboarData.class));
        ActivityBlank activity = open(115, new ModelLayoutShiftGradeSubject("Pilih subject", shiftGrade));
        ShiftGradeSubjectFragment subjects = (ShiftGradeSubjectFragment) activity.getShownFragment();
        subjects.subjectBoxes.get(0).setChecked(true);
        subjects.subjectBoxes.get(1).setChecked(true);

        assertEquals(1, subjects.getCheckedIds().size());
    }
}
