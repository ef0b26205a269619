package app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSingleChoice;

/**
 * Screen 17: picks one option of a ModelLayoutSingleChoice. Confirm returns RESULT_OK with the
 * chosen option id under "object" and the layout's mode under "mode"; close returns no result.
 */
public class SingleChoiceFragment extends TrackerFragment implements View.OnClickListener {
    public ModelLayoutSingleChoice choice;
    public RadioGroup optionGroup;

    public static SingleChoiceFragment newInstance() {
        return new SingleChoiceFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_single_choice;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        choice = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSingleChoice.class);

        ((TextView) view.findViewById(R.id.txt_title)).setText(choice.title);
        TextView bottomText = view.findViewById(R.id.txt_bottom);
        if (choice.txtBottom != null) {
            bottomText.setText(choice.txtBottom);
        } else {
            bottomText.setVisibility(View.GONE);
        }

        optionGroup = view.findViewById(R.id.radio_group);
        for (ModelLayoutSingleChoice.Option option : choice.options) {
            RadioButton button = new RadioButton(getBaseActivity());
            // The option id is the button id, so the checked id is the chosen option.
            button.setId(option.id);
            button.setText(option.desc);
            optionGroup.addView(button);
        }
        if (choice.defaultID != -1) {
            optionGroup.check(choice.defaultID);
        }

        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Nothing checked yet: the picker stays open.
                if (optionGroup.getCheckedRadioButtonId() == -1) return;
                Intent intent = new Intent();
                intent.putExtra("object", optionGroup.getCheckedRadioButtonId());
                intent.putExtra("mode", choice.mode);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
                break;
            case R.id.btn_close:
                getBaseActivity().finish();
                break;
        }
    }
}
