/*
 * Collects a phone number and a new password typed twice, validates them when the forgot-password
 * text is tapped, and sends a request with the number. Text watchers copy each field into a string
 * field after every edit. The click handler checks those copies in order: empty password, empty
 * retyped password, then a mismatch. requestOtp validates the number read straight from its field
 * and enqueues the request with otpCallback, which clears loading and reacts to a few response
 * codes.
 */
package registration;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIReqAuthInfo;
import id.mivinex.learningapp.modelapi.MAPIRespAuthInfo;
import id.mivinex.learningapp.modelapi.MAPIRespReqOTPForgotPassword;

import in.aabhasjindal.otptextview.OtpTextView;

public class ForgotPassFragment extends TrackerFragment{
    public static ForgotPassFragment newInstance() {
        return new ForgotPassFragment();
    }

    /**
     * password and retypedPassword start empty so the click checks work before any typing; email
     * is only filled by its watcher.
     */
    public String email,password="",retypedPassword="";
    public TextView emailField;
    public TextView forgotPassText;
    public AppCompatEditText passwordField;
    public AppCompatEditText retypePasswordField;
    public OtpTextView otpView;
    @Override
    public void inflated(View view) {
        super.inflated(view);
        emailField = view.findViewById(R.id.txt_email);
        passwordField = view.findViewById(R.id.editTextValuePass);
        retypePasswordField = view.findViewById(R.id.editTextValuePass_retype);
        forgotPassText = view.findViewById(R.id.txt_fogot_pass);

        // Each watcher acts only after a change and copies the whole field, so the string fields
        // track the latest text, including changes made by setText.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                email = emailField.getText().toString();
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = passwordField.getText().toString();
            }
        });

        retypePasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                retypedPassword = retypePasswordField.getText().toString();
            }
        });

        forgotPassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, so a missing new password is reported before
                // the retyped one is examined.
                if (password.contentEquals("") || password.isEmpty()) {
                    passwordField.setFocusable(true);
                    passwordField.requestFocus();
                    passwordField.setError("harap masukan password baru");
                } else if (retypedPassword.contentEquals("") || retypedPassword.isEmpty()) {
                    retypePasswordField.requestFocus();
                    retypePasswordField.setFocusable(true);
                    retypePasswordField.setError("harap masukan password baru");
                } else if (!password.contentEquals(retypedPassword)) {
                    // On mismatch both fields are cleared. setText fires the watchers, which reset
                    // both strings to empty, so the next tap reports the empty password.
                    AppUtils.showOkDialogWithCallback(getBaseActivity(),"Password tidak sesuai",null);
                    passwordField.setText("");
                    retypePasswordField.setText("");
                } else {
                    requestOtp();
                }
            }
        });
    }

    public final void requestOtp() {
        // Read straight from the field; this local hides the class's email field.
        String email = emailField.getText().toString();
        // The length test comes first so substring(0, 1) is never called on an empty string; a
        // leading 0 gets its own message.
        if (email.length() == 0 || email.substring(0, 1).equalsIgnoreCase("0")){
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan nomor telepon dengan benar, tanpa diawali dengan angka 0.", null);
        } else if (!email.substring(0, 1).equalsIgnoreCase("8") || email.length() < 8 || email.length() > 13){
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan nomor telepon dengan benar.", null);
        } else {
            enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", new MAPIReqAuthInfo(
                    getBaseActivity(), email), new TypeToken<MAPIRespAuthInfo>() {}.getType(), otpCallback));
        }
    }
    /**
     * Handles the request's result; both onSuccess and onFailure2 clear loading first.
     */
    public ApiRequests.ApiCallback<MAPIRespAuthInfo> otpCallback = new ApiRequests.ApiCallback<MAPIRespAuthInfo>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespAuthInfo result) {
            setLoading(false);
            if (result != null) {
                // Codes 5007, 5006 and 5010 lead to the same launchBlank call, and 5027 shows a
                // not-registered dialog whose confirm does nothing. Any other code, or a null
                // result, leaves the screen as it is.
                switch (result.response_code) {
                    case 5007:
                        AppUtils.launchBlank(getBaseActivity(),317);
                        break;
                    case 5006:
                        AppUtils.launchBlank(getBaseActivity(),317);
                        break;
                    case 5010:
                        AppUtils.launchBlank(getBaseActivity(),317);
                        break;
                    case 5027:
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Email / Nomor handphone belum terdaftar", new AppUtils.OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onFailure2(String msg, String detail) {
            setLoading(false);
        }
    };

    public ForgotPassFragment() {
        // OTP submit callback; created here but never kept or used
        new ApiRequests.ApiCallback<MAPIRespReqOTPForgotPassword>() {
            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }

            @Override
            public void onSuccess(MAPIRespReqOTPForgotPassword result) {

                otpView.showSuccess();
                setLoading(false);
            }

            @Override
            public void onFailure2(String msg, String detail) {

                otpView.showError();
                setLoading(false);
            }
        };
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_forgot_pass;
    }
}
