/*
 * Fragment that opens the SMS composer for a stored phone number and message, then finishes its
 * host activity. inflated() reloads the model from SavingsBank by the "object" intent extra. The
 * model also round-trips through the instance-state bundle as JSON under "key".
 */
package share.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils.BundleJsonUtil;
import id.mivinex.learningapp.model.ModelShareSMS;

public class SmsShareFragment extends TrackerFragment {
    public ModelShareSMS smsModel;

    public static SmsShareFragment newInstance() {
        return new SmsShareFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (smsModel == null) {
            smsModel = BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelShareSMS.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle bundle) {
        BundleJsonUtil.putJsonInBundle(bundle, "key", smsModel);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void inflated(final View view) {
        smsModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelShareSMS.class);

        // The smsto: scheme with ACTION_SENDTO narrows the choice to messaging apps. The number is
        // appended without encoding.
        Uri uri = Uri.parse("smsto:" + smsModel.phone);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        // Prefixing "" turns a null message into the text "null" instead of passing null.
        smsIntent.putExtra("sms_body", "" + smsModel.message);
        startActivity(smsIntent);
        getBaseActivity().finish();
    }
}
