/*
 * Fragment that opens a WhatsApp chat link for a stored phone number and message, then finishes
 * its activity. inflated() reloads the model from SavingsBank by the "object" intent extra. The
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
import id.mivinex.learningapp.model.ModelShareWhatsApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WhatsAppShareFragment extends TrackerFragment {
    public ModelShareWhatsApp whatsAppModel;

    public static WhatsAppShareFragment newInstance() {
        return new WhatsAppShareFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (whatsAppModel == null) {
            whatsAppModel = BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelShareWhatsApp.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle bundle) {
        BundleJsonUtil.putJsonInBundle(bundle, "key", whatsAppModel);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void inflated(final View view) {
        whatsAppModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelShareWhatsApp.class);

        try {
            String url = "https://wa.me/" + whatsAppModel.phone + "?text=" + URLEncoder.encode(whatsAppModel.message, "utf-8");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Runs whether or not the intent was started, because it sits after the try block.
        getActivity().finish();
    }
}
