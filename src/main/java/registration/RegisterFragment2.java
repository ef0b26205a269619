/*
 * Collects the phone number for registration and asks the server to start verification by SMS or
 * through a messaging app. onClick checks the typed number and calls requestRegistrationSms, which
 * posts it together with the user loaded in inflated. registerCallback then shows the server's
 * message and, once that is confirmed, opens either the link the server returned or the SMS app
 * addressed to the server's number with prefilled text. The user is kept across recreation under
 * the "SAVED" bundle key, and a second button opens a chat page in a web-view activity.
 */
package registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutWebView;
import id.mivinex.learningapp.model.ModelUserRegister;
import id.mivinex.learningapp.modelapi.MAPIRespAuthInfo;
import id.mivinex.learningapp.modelapi.MAPIRespRequestRegisterSMS;

import java.util.HashMap;

public class RegisterFragment2 extends TrackerFragment implements View.OnClickListener {

    public EditText phoneInput;
    public TextView registerButton;
    public TextView callUsButton;
    public TextView statusText;
    /**
     * Assigned from the input only when register is tapped, and requestRegistrationSms sends this
     * value, so it has to be set before that request runs.
     */
    public String phone;
    public ModelUserRegister user;
    public ImageView tutorImage;

    public RegisterFragment2() {
        // Auth-info callback; it is built here but never handed to a request.
        new ApiRequests.ApiCallback<MAPIRespAuthInfo>() {

            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }

            @Override
            public void onFailure2(String response, String status) {
                setLoading(false);
                MAPIRespAuthInfo authInfo = new Gson().fromJson(response, MAPIRespAuthInfo.class);
                // The failure body is parsed as an auth-info object so its response code can still
                // be read. 5010 shows a toast, 5027 starts the SMS request, and any other code or
                // an unparsable body only stops loading.
                if (authInfo != null && authInfo.response_code == 5010) {
                    AppUtils.showStyledToast(getBaseActivity(), "ON FAIL User sudah mendaftar, email di pairing dengan handset lain");

                } else if (authInfo != null && authInfo.response_code == 5027) {
                    requestRegistrationSms();

                }

            }

            @Override
            public void onSuccess(MAPIRespAuthInfo authInfo) {
                setLoading(false);

                if (authInfo != null) {
                    // 5010 and 5006 both show the "already registered" status and toast, 5027
                    // starts the SMS registration request, and other codes change nothing.
                    switch (authInfo.response_code) {
                        case 5027:
                            requestRegistrationSms();
                            break;

                        case 5010:
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText("Nomor sudah pernah terdaftar");

                            AppUtils.showStyledToast(getBaseActivity(), "User sudah mendaftar, email di pairing dengan handset lain");
                            break;

                        case 5006:
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText("Nomor sudah pernah terdaftar");

                            AppUtils.showStyledToast(getBaseActivity(), "User sudah mendaftar, email di pairing dengan handset lain");
                            break;
                    }
                }
            }
        };
    }

    public static RegisterFragment2 newInstance() {
        return new RegisterFragment2();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_register;
    }

    @Override
    public void inflated(View view) {
        // The intent extra "object" is an id passed to SavingsBank; a missing extra reads as 0.
        // The user is assigned before super.inflated runs.
        user = SavingsBank.
                loadParcelById(getBaseActivity().getIntent().
                        getIntExtra("object", 0), ModelUserRegister.class);
        super.inflated(view);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        phoneInput = view.findViewById(R.id.edit_text_phone);
        registerButton = view.findViewById(R.id.txt_register);
        registerButton.setOnClickListener(this);

        callUsButton = view.findViewById(R.id.txt_call_us);
        callUsButton.setOnClickListener(this);
        statusText = view.findViewById(R.id.txt_status);

        tutorImage = view.findViewById(R.id.img_tutor_register);
        // The tutorial animation is loaded through ApiRequests.resolveUrl, and the registrasi
        // drawable is shown until it arrives.
        Glide.with(this)
                .load(api.ApiRequests.resolveUrl("https://app.vendor.example:443/images/tutorial_sms_reg.gif"))
                .placeholder(R.drawable.registrasi)
                .into(tutorImage);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.txt_call_us) {
            AppUtils.startRotateActivity(getBaseActivity(), 151, new ModelLayoutWebView("https://chat.sociomile.com/livechat/vendor", null));


        } else if (i == R.id.txt_register) {
            phone = phoneInput.getText().toString();
            // Length is checked first, so substring(0, 1) never runs on an empty string. Accepted
            // numbers start with 8 and are 8 to 13 characters long: "81234567" is sent, "0812..."
            // gets the no-leading-zero message, and "812345" or "7123456789" get the generic one.
            if (phone.length() == 0 || phone.substring(0, 1).equalsIgnoreCase("0")) {
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan nomor telepon dengan benar, tanpa diawali dengan angka 0.", null);
            } else if (phone.substring(0, 1).equalsIgnoreCase("8") && phone.length() >= 8 && phone.length() <= 13) {

                requestRegistrationSms();


            } else {

                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan nomor telepon dengan benar.", null);
            }


        }
    }

    /**
     * Posts the phone and user fields together with fixed city, province, birth date and gender
     * values. setLoading(true) here is matched by setLoading(false) in both paths of
     * registerCallback.
     */
    public final void requestRegistrationSms() {
        HashMap params = new HashMap();
        params.put("phone", "" + phone);
        params.put("name", "" + user.valueName);
        params.put("city", "" + "Bekasi");
        params.put("city_id", "" + "72");
        params.put("keyword", "" + "REGISTRASI");
        params.put("passwrd", "" + user.valuePass);
        params.put("email", "" + user.valueEmail);
        params.put("class_id", "" + user.valueClassId);
        params.put("province", "Jawa Barat");
        params.put("province_id", "4145");
        params.put("dob", "1995-08-04");
        params.put("gender", "male");
        setLoading(true);
        // The anonymous TypeToken subclass supplies the response Type that the request parses
        // into.
        enqueueRequestSafely(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/sms/registration", params, new TypeToken<MAPIRespRequestRegisterSMS>() {

        }.getType(), registerCallback));
    }

    /**
     * A field, so the same callback instance is reused by every request. It shows a dialog first
     * and then updates the status line.
     */
    public ApiRequests.ResultCallback2<MAPIRespRequestRegisterSMS> registerCallback = new ApiRequests.ResultCallback2<MAPIRespRequestRegisterSMS>() {

        @Override
        public void onFailure2(String message, String detail) {
            setLoading(false);

        }

        @Override
        public void onSuccess(MAPIRespRequestRegisterSMS mAPIRespRequestRegisterSMS) {
            setLoading(false);

            // A status of "-1" only shows the message, with no follow-up action on confirm.
            if (mAPIRespRequestRegisterSMS.status.contentEquals("-1")) {
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "" + mAPIRespRequestRegisterSMS.message, null);
            } else {
                // Either of the two messaging packages is enough for the link route.
                boolean isWhatsappInstalled = AppUtils.isPackageInstalled("com.whatsapp", getBaseActivity().getPackageManager());
                boolean isWa4BInstalled = AppUtils.isPackageInstalled("com.whatsapp.w4b", getBaseActivity().getPackageManager());

                // Mode 0 with a messaging app installed uses wa_message and wa_link. Any other
                // mode, or neither app installed, falls back to the SMS route with smsserver and
                // sms.
                if (mAPIRespRequestRegisterSMS.mode == 0 && (isWhatsappInstalled || isWa4BInstalled)) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "" + mAPIRespRequestRegisterSMS.wa_message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.openUrlInBrowser(getBaseActivity(), mAPIRespRequestRegisterSMS.wa_link);

                        }
                    });
                } else {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "" + mAPIRespRequestRegisterSMS.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            openSmsApp(mAPIRespRequestRegisterSMS.smsserver, mAPIRespRequestRegisterSMS.sms);
                        }
                    });
                }
            }

            // Runs for every success outcome: the status line is hidden but still holds the latest
            // message, in the text_40 colour.
            statusText.setVisibility(View.GONE);
            statusText.setText("" + mAPIRespRequestRegisterSMS.message);
            statusText.setTextColor(getResources().getColor(R.color.text_40));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        ModelUserRegister jsonFromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "SAVED", ModelUserRegister.class);
        if (jsonFromBundle != null) {
            this.user = jsonFromBundle;
        }
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        AppUtils.BundleJsonUtil.putJsonInBundle(bundle, "SAVED", user);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Only the home (up) item is handled, as a back press; every other item goes to the
        // superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        getActivity().onBackPressed();
        return true;
    }

    public final void openSmsApp(String num, String text) {
        // The sms: URI addresses the number, and the sms_body extra pre-fills the text.
        // startActivity throws ActivityNotFoundException if no app handles the intent.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + num));
        sendIntent.putExtra("sms_body", text);
        startActivity(sendIntent);
    }
}
