package notification;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutShiftGradeClass;
import id.mivinex.learningapp.model.ModelLayoutShiftGradeSubject;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespShiftGrade;

/**
 * Screen 115 (transparent): the second step of moving up a class. The user ticks the subjects of
 * the new class, at most the notice's subject_count unless it is "all", and the move is sent to
 * the server, which answers with the new class, package and expiry (MAPIRespShiftGrade). The first
 * commit names no path for this request; this screen posts to /api/v1.0/shiftgrade.
 */
public class ShiftGradeSubjectFragment extends TrackerFragment implements View.OnClickListener {
    public ModelLayoutShiftGradeSubject shiftGradeSubject;
    public ArrayList<CheckBox> subjectBoxes = new ArrayList<>();

    public static ShiftGradeSubjectFragment newInstance() {
        return new ShiftGradeSubjectFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_shiftgrade_subject;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        shiftGradeSubject = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutShiftGradeSubject.class);
        ((TextView) view.findViewById(R.id.txt_title)).setText(shiftGradeSubject.title);
        LinearLayout list = view.findViewById(R.id.list_subject);
        MAPIRespDashboarData subjects = shiftGradeSubject.modelLayoutShiftGradeClass.subjectLists;
        for (MAPIRespDashboarData.Content content : subjects.content) {
            for (MAPIRespDashboarData.Content.Subject subject : content.subjects) {
                CheckBox box = new CheckBox(getBaseActivity());
                box.setText(subject.subject_name);
                box.setTag(subject.subject_id);
                box.setOnCheckedChangeListener(limitListener);
                list.addView(box);
                subjectBoxes.add(box);
            }
        }
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    public int getMaxSubjects() {
        String count = shiftGradeSubject.modelLayoutShiftGradeClass.shiftGradeDetail.subject_count;
        if (count == null || count.equalsIgnoreCase("all")) return Integer.MAX_VALUE;
        return AppUtils.parseIntSafe(count);
    }

    public ArrayList<String> getCheckedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (CheckBox box : subjectBoxes) {
            if (box.isChecked()) ids.add((String) box.getTag());
        }
        return ids;
    }

    public CompoundButton.OnCheckedChangeListener limitListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A tick past the limit is taken back.
            if (isChecked && getCheckedIds().size() > getMaxSubjects()) {
                buttonView.setChecked(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_confirm) {
            getBaseActivity().finish();
            return;
        }
        ArrayList<String> ids = getCheckedIds();
        if (ids.isEmpty()) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Pilih subject terlebih dahulu", null);
            return;
        }
        ModelLayoutShiftGradeClass shiftGradeClass = shiftGradeSubject.modelLayoutShiftGradeClass;
        StringBuilder subjectIds = new StringBuilder();
        for (String id : ids) {
            if (subjectIds.length() > 0) subjectIds.append(",");
            subjectIds.append(id);
        }
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id));
        params.add(new MAPIReqBase("notification_id", "" + shiftGradeClass.shiftGradeDetail.notification_id));
        params.add(new MAPIReqBase("package_id", "" + shiftGradeClass.shiftGradeDetail.package_id));
        params.add(new MAPIReqBase("board_id", "" + shiftGradeClass.shiftGradeDetail.custom_board_id));
        params.add(new MAPIReqBase("class_id", "" + shiftGradeClass.nextClass.rack_id));
        params.add(new MAPIReqBase("subject_ids", subjectIds.toString()));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/shiftgrade", params, MAPIRespShiftGrade.class, new ApiRequests.ApiCallback<MAPIRespShiftGrade>() {
            @Override
            public void onSuccess(MAPIRespShiftGrade response) {
                setLoading(false);
                getBaseActivity().setResult(Activity.RESULT_OK);
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Kelas baru: " + response.nextclass + "\nBerlaku hingga " + response.expdate, new AppUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        getBaseActivity().finish();
                    }
                });
            }

            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        }));
    }
}
