/*
 * Sets a new password after a verified OTP. The verification result saved under the intent's
 * "object" id supplies the username, OTP code and user id, the typed password is added, and the
 * request goes to tabletregistration. On success, the returned user is saved and the main screen
 * opens.
 */
package registration;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqAuthResetPassword;
import id.mivinex.learningapp.modelapi.MAPIRespAuthResetPassword;
import id.mivinex.learningapp.modelapi.MAPIRespAuthVerifyOTP;

public class ResetPasswordFragment extends TrackerFragment implements View.OnClickListener {
    public AppCompatEditText                      passwordInput;
    /**
     * On success it saves the user from the reset reply, ends loading, records two events and
     * opens ActivityMainNew through openActivityClearTop.
     */
    public ApiRequests.ApiCallback<MAPIRespAuthResetPassword> resetCallback = new ApiRequests.ApiCallback<MAPIRespAuthResetPassword>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        public void onFailure2(String status, String message) {
            setLoading(false);
        }

        public void onSuccess(MAPIRespAuthResetPassword response) {
            SavingsBank.saveUserFromResetPassword(response, getBaseActivity());
            setLoading(false);
            trackEvent("yct78x");
            trackEvent("qpojvj");
            AppUtils.openActivityClearTop(getBaseActivity(), ActivityMainNew.class);
        }
    };

    public static TrackerFragment newInstance() {
        return new ResetPasswordFragment();
    }

    public final void submitReset() {
        trackEvent("xdj5hv");
        // Reads the stored verification result; user_details and request.forgot_details must be
        // present, since they are dereferenced directly.
        MAPIRespAuthVerifyOTP verifyOtp = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespAuthVerifyOTP.class);
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", new MAPIReqAuthResetPassword(getBaseActivity(), verifyOtp.user_details.username, verifyOtp.request.forgot_details.otp_code, passwordInput.getText().toString(), verifyOtp.user_details.user_id), new TypeToken<MAPIRespAuthResetPassword>() {
        }.getType(), resetCallback));
    }

    public void inflated(View view) {
        super.inflated(view);
        passwordInput = view.findViewById(R.id.input_password);
        // Tapping the trailing drawable toggles between hidden and visible password
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                boolean selected = false;
                // Only a finger lift counts, and only at or right of the end drawable's left edge:
                // with getRight 1000 and a 48-px drawable, a rawX of 952 or more toggles. Index 2
                // of getCompoundDrawables is the right drawable, which must exist.
                if (action != MotionEvent.ACTION_UP || motionEvent.getRawX() < ((float) (passwordInput.getRight() - passwordInput.getCompoundDrawables()[2].getBounds().width()))) {
                    return false;
                }
                // Selected means the password is currently visible, so a selected field switches
                // back to hidden and an unselected one to visible; the flag is then flipped to
                // match.
                if (passwordInput.isSelected()) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                if (!passwordInput.isSelected()) {
                    selected = true;
                }
                passwordInput.setSelected(selected);
                return true;
            }
        });
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    public void onClick(View view) {
        // Only the next button submits the reset.
        if (view.getId() == R.id.btn_next) {
            submitReset();
        }
    }

    public int getLayoutResId() {
        return R.layout.fragment_otp_resetpassword;
    }
}
