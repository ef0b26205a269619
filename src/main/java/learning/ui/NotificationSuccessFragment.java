/*
 * Shows a success screen for one notification. It looks up the notification through SavingsBank by
 * the integer "object" extra of the host activity's intent and shows its message. Tapping OK
 * finishes the activity.
 */
package learning.ui;

import android.view.View;
import android.widget.TextView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelNotification;

import app.content.TrackerFragment;

public class NotificationSuccessFragment extends TrackerFragment implements View.OnClickListener {

    public static NotificationSuccessFragment newInstance() {
        return new NotificationSuccessFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_notification_success;
    }

    @Override
    public void inflated(View v) {
        super.inflated(v);
        v.findViewById(R.id.btn_ok).setOnClickListener(this);

        // A missing extra falls back to id 0.
        int id = getBaseActivity().getIntent().getIntExtra("object", 0);
        final ModelNotification notification = SavingsBank.loadParcelById(id, ModelNotification.class);

        TextView txtSuccess = v.findViewById(R.id.txt_success);
        // Joining with an empty string shows the text "null" when message is null.
        txtSuccess.setText("" + notification.message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            getActivity().finish();
        }
    }
}
