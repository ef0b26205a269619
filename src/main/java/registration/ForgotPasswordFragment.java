/*
 * Runs the forgot-password screen. The user enters a username (an email or a phone number) and a
 * new password twice. One shared text watcher marks the confirm button selected only when the
 * inputs pass its checks, and a click on the selected button posts them to the validate endpoint.
 * A status of "1" passes the returned data, with the typed password copied in, to sendOtp, which
 * posts to the OTP endpoint and then either shows the resend-limit popup or starts the next screen
 * with that data. Views are looked up in inflated, so the watcher and listeners depend on it
 * having run first.
 */
package registration;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIRespReqOTPForgotPassword;
import id.mivinex.learningapp.modelapi.MAPIRespSendOTP;

import java.util.HashMap;

public class ForgotPasswordFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Assigned in inflated. The watcher and the toggle listeners read these fields, so they stay
     * null until the layout has been inflated.
     */
    public TextInputEditText usernameInput, passwordInput, confirmPasswordInput;
    public TextInputLayout passwordLayout, confirmPasswordLayout;
    /**
     * Its selected state also serves as the form-valid flag: the watcher sets it, and onClick
     * reads it to decide whether to submit.
     */
    public TextView confirmButton;

    public ForgotPasswordFragment() {}

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    /**
     * Attached to all three inputs, so a keystroke in any of them re-checks the whole form.
     * Example: username "+628123", password "x" and confirmation "x" select the button, because
     * that username passes isGlobalPhoneNumber. Changing the confirmation to "xy" deselects it.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // All four conditions must hold: both passwords are non-empty, they are equal by exact
            // case-sensitive comparison, and the username is accepted either as an email or as a
            // global phone number.
            if (!confirmPasswordInput.getText().toString().isEmpty() &&
                    !passwordInput.getText().toString().isEmpty() &&
                    confirmPasswordInput.getText().toString().equals(passwordInput.getText().toString()) &&
                    (AppUtils.isValidEmail(usernameInput.getText().toString()) ||
                            PhoneNumberUtils.isGlobalPhoneNumber(usernameInput.getText().toString()))) {
                AppUtils.logDebug("afterTextChanged:" + "true");
                confirmButton.setSelected(true);
            } else {
                AppUtils.logDebug("afterTextChanged:" + "false");
                confirmButton.setSelected(false);
            }
        }
    };

    /**
     * Flips the layout's selected state and uses it as the record of whether the text is shown. A
     * null transformation shows plain text, and a new PasswordTransformationMethod masks it again.
     */
    public View.OnClickListener passwordToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.logDebug("clickPasswordVisibility");
            passwordLayout.setSelected(!passwordLayout.isSelected());
            if (passwordLayout.isSelected()) {
                passwordInput.setTransformationMethod(null);
            } else {
                passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            }
        }
    };

    /**
     * Same toggle as passwordToggleListener, kept separate so each field's visibility is tracked
     * on its own layout.
     */
    public View.OnClickListener confirmPasswordToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.logDebug("clickPasswordVisibility");
            confirmPasswordLayout.setSelected(!confirmPasswordLayout.isSelected());
            if (confirmPasswordLayout.isSelected()) {
                confirmPasswordInput.setTransformationMethod(null);
            } else {
                confirmPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
            }
        }
    };

    /**
     * Called only after the validate request returns status "1". Data must already carry the
     * password, which onClick copies in before the call.
     */
    public void sendOtp(MAPIRespReqOTPForgotPassword.Data data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", data.phone);
        params.put("email", data.email);
        params.put("password", data.password);
        // Concatenation with an empty string turns the numeric id into text. The keyword and
        // send_via values are fixed for every request.
        params.put("user_id", data.user_id + "");
        params.put("keyword", "RESET PASSWORD");
        params.put("send_via", "2");

        enqueueRequestSafely(getClass(),
                ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/forgotpass/sendotp", params, MAPIRespSendOTP.class, new ApiRequests.ResultCallback2<MAPIRespSendOTP>() {
                    @Override
                    public void onFailure2(String msg, String errorCode) {
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(MAPIRespSendOTP response) {
                        setLoading(false);
                        // Status "1" has two outcomes. If the message contains the phrase checked
                        // below, the limit popup is shown and the flow stops here. Any other
                        // status "1" starts the next screen with the validated data. Status "-1"
                        // shows the server message in an OK dialog.
                        if (response.status.equals("1")) {
                            if (response.message.contains("Anda belum bisa melakukan resend")) {
                                showOtpLimitPopup();

                            } else {
                                AppUtils.startBlank(getBaseActivity(), 135, data);
                            }
                        } else if (response.status.equals("-1")) {
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), response.message, null);
                        } else {
                            setLoading(false);

                        }
                    }


                }));
    }

    /**
     * Shows a non-cancelable popup from the popup_otp_limit layout. Back presses and outside
     * touches are disabled, so only the two close views wired below dismiss it.
     */
    public final void showOtpLimitPopup() {
        final View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.popup_otp_limit, null);
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(view, false).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background lets the custom layout's own shape show in place of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.img_close_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Binds the views and attaches the same watcher to all three inputs, so the button state
     * tracks every field.
     */
    @Override
    public void inflated(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.ic_arrow_back_40);

        usernameInput = view.findViewById(R.id.input_username);
        passwordInput = view.findViewById(R.id.input_password);
        confirmPasswordInput = view.findViewById(R.id.input_password_confirm);

        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.addTextChangedListener(textWatcher);

        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        passwordLayout = view.findViewById(R.id.input_password_layout);
        confirmPasswordLayout = view.findViewById(R.id.input_password_confirm_layout);

        // These end-icon listeners take over the icon click from the layout and run the visibility
        // toggles above.
        passwordLayout.setEndIconOnClickListener(passwordToggleListener);
        confirmPasswordLayout.setEndIconOnClickListener(confirmPasswordToggleListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // A click on a deselected button does nothing, so a request is sent only when the
                // watcher's checks last passed.
                if (confirmButton.isSelected()) {
                    HashMap<String, String> params = new HashMap<>();
                    // Values are read again at click time; the watcher does not cache them.
                    params.put("username", "" + usernameInput.getText().toString());
                    params.put("password", "" + passwordInput.getText().toString());
                    params.put("password_confirmation", "" + confirmPasswordInput.getText().toString());

                    enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/forgotpass/validate", params, MAPIRespReqOTPForgotPassword.class,
                            new ApiRequests.ResultCallback2<MAPIRespReqOTPForgotPassword>() {
                                @Override
                                public void onSuccess(MAPIRespReqOTPForgotPassword result) {
                                    if (result.status.equals("1")) {
                                        // sendOtp sends data.password, so the typed password is
                                        // copied into the response data. It is taken from this
                                        // same map, so it is exactly the value that was validated.
                                        result.data.password = params.get("password");

                                        sendOtp(result.data);

                                    }
                                    else if(result.status.equals("-1")){
                                        setLoading(false);
                                        AppUtils.showOkDialogWithCallback(getBaseActivity(), result.message, null);
                                    }
                                    else {
                                        setLoading(false);
                                    }
                                }

                                @Override
                                public void onFailure2(String message, String code) {
                                    setLoading(false);
                                }

                            }));
                }

                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_login_forgotpassword;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected would not receive the toolbar's home item.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is treated as a back press; any other item falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
