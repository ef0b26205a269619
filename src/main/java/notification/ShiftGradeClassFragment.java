package notification;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutShiftGradeClass;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;

/**
 * Screen 114 (transparent): the first step of moving up a class. The user picks the new class
 * from the board's classes, the next class of the notice preselected. The choice is cached for
 * the notification list, which on its next resume loads that class's subjects and opens the
 * subject step (115).
 */
public class ShiftGradeClassFragment extends TrackerFragment implements View.OnClickListener {
    public ModelLayoutShiftGradeClass shiftGradeClass;
    public RadioGroup classGroup;

    public static ShiftGradeClassFragment newInstance() {
        return new ShiftGradeClassFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_single_choice;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        shiftGradeClass = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutShiftGradeClass.class);
        ((TextView) view.findViewById(R.id.txt_title)).setText("Pilih kelas baru");
        TextView bottomText = view.findViewById(R.id.txt_bottom);
        bottomText.setText(shiftGradeClass.shiftGradeDetail.notification_text != null ? shiftGradeClass.shiftGradeDetail.notification_text : "");

        classGroup = view.findViewById(R.id.radio_group);
        for (MAPIRespAllBoardList.Content.Classes.Options option : shiftGradeClass.mapiRespAllBoardList.content.get(0).classes.options) {
            RadioButton button = new RadioButton(getBaseActivity());
            button.setId(option.rack_id);
            button.setText(option.rack_name);
            classGroup.addView(button);
            if (option.rack_name.equals(shiftGradeClass.shiftGradeDetail.next_class) || ("" + option.rack_id).equals(shiftGradeClass.shiftGradeDetail.next_class)) {
                classGroup.check(option.rack_id);
            }
        }
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            int checked = classGroup.getCheckedRadioButtonId();
            if (checked == -1) return;
            for (MAPIRespAllBoardList.Content.Classes.Options option : shiftGradeClass.mapiRespAllBoardList.content.get(0).classes.options) {
                if (option.rack_id == checked) {
                    shiftGradeClass.setNextClass(option);
                }
            }
            CacheHelper.cacheShiftGradeClass(shiftGradeClass);
            getBaseActivity().setResult(Activity.RESULT_OK);
        }
        getBaseActivity().finish();
    }
}
