/*
 * Fragment that opens an email composer for a stored share model and then closes its host
 * activity. The model is saved to and restored from the instance-state bundle as JSON under "key".
 * inflated() always reloads it from SavingsBank by the "object" intent extra before it builds the
 * mail with to, subject and body.
 */
package share.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils.BundleJsonUtil;
import id.mivinex.learningapp.model.ModelShareMail;
import de.cketti.mailto.EmailIntentBuilder;

public class EmailShareFragment extends TrackerFragment {
    public ModelShareMail emailModel;

    public static EmailShareFragment newInstance() {
        return new EmailShareFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (emailModel == null) {
            emailModel = BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelShareMail.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle bundle) {
        BundleJsonUtil.putJsonInBundle(bundle, "key", emailModel);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void inflated(final View view) {
        // A missing "object" extra yields id 0.
        emailModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelShareMail.class);
        EmailIntentBuilder.from(getBaseActivity())
                .to(emailModel.email)
                .subject(emailModel.subject)
                .body(emailModel.body)
                .start();
        // Finishes the host activity as soon as the mail app has been launched.
        getBaseActivity().finish();
    }
}
