/*
 * Runs the code-entry step of a password reset: the user types an OTP, it is posted for
 * confirmation, and a new code can be requested once a countdown ends. The request data (phone,
 * email, password, user id) is read once in inflated() from SavingsBank via the activity intent's
 * "object" extra, and both submitOtp and sendOtp use it, so they need inflated() to have run.
 * Shared state is the completed code in otp, the time of the last request in lastRequestTime, and
 * the one live countdown in resendTimer; resendText being selected is what lets a resend tap
 * through. Server replies choose between a success dialog that reopens login in a fresh task,
 * popups for a wrong code or the resend limit, and a plain message dialog.
 */
package registration;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import api.ApiRequests;
import app.content.TrackerFragment;
import com.afollestad.materialdialogs.MaterialDialog;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.login.ActivityLogin2;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespConfirmRegister;
import id.mivinex.learningapp.modelapi.MAPIRespReqOTPForgotPassword;
import id.mivinex.learningapp.modelapi.MAPIRespSendOTP;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import java.util.Calendar;
import java.util.HashMap;

public class ForgotPasswordOtpFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Empty until the OTP view reports a complete code; verify taps are ignored while it is empty.
     */
    public String otp = "";
    /**
     * Wall-clock millis of the last OTP request. Both timers compute their label from it rather
     * than from when they started, so a restarted timer keeps the remaining time. Zero means no
     * time has been recorded yet, and onResume replaces it with now.
     */
    public long lastRequestTime;
    public OtpTextView otpInput;
    public TextView resendText;
    public View resendButton;
    public TextView verifyButton;
    /**
     * The single running countdown: each start method cancels the previous one first, and onFinish
     * sets the field back to null.
     */
    public CountDownTimer resendTimer;
    public MAPIRespReqOTPForgotPassword.Data otpData;

    /**
     * Public no-argument constructor, which Android needs to recreate fragments; newInstance()
     * calls it.
     */
    public ForgotPasswordOtpFragment() {
        // Login callback; it is created here but never registered with a request.
        new ApiRequests.ApiCallback<MAPIRespAuthLogin>(){

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }

            @Override
            public void onSuccess(MAPIRespAuthLogin response) {
                AppUtils.logDebug("value mapiRespAuthLogin" + response.content.user_type);

                // Hands the parsed login to onLoginResponse, which routes by user type.
                onLoginResponse(response);
            }

            @Override
            public void onFailure2(String message, String title) {
                // On failure, only the loading state is switched off.
                setLoadingAfterLogin(ForgotPasswordOtpFragment.this,false);
            }
        };
    }

    public static ForgotPasswordOtpFragment newInstance() {
        return new ForgotPasswordOtpFragment();
    }

    @Override
    public void inflated(View view) {
        // Looks up the stored request data by the int extra "object"; if the extra is absent, id 0
        // is looked up. The log records only whether the lookup found something.
        otpData = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object",0),
                MAPIRespReqOTPForgotPassword.Data.class);
        AppUtils.logDebug("otpData loaded: " + (otpData != null));
        resendText = view.findViewById(R.id.txt_resend);
        verifyButton = view.findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        resendButton = view.findViewById(R.id.btn_resend);
        resendButton.setOnClickListener(this);
        otpInput = view.findViewById(R.id.input_otp);
        // Only onOTPComplete stores a value, so otp keeps the last code entered in full.
        otpInput.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {

            }

            @Override
            public void onOTPComplete(String otps) {
                ForgotPasswordOtpFragment.this.otp = otps;
            }
        });

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The toolbar gets an orange back arrow, and the home item it produces is handled in
        // onOptionsItemSelected.
        AppUtils.setupToolbar(getBaseActivity(),toolbar, R.drawable.ic_arrow_back_orange);


    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_forgotpassword_otp;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_resend:
                // The resend goes through only when resendText is selected, a state that only a
                // timer's onFinish sets before this tap is accepted, meaning the countdown has run
                // out.
                if(!resendText.isSelected()) {
                    return;
                }
                resendText.setSelected(true);
                // Recording the tap time before starting the timer makes the first tick show the
                // full 60 seconds. That tick deselects resendText, so repeat taps are ignored
                // during the countdown, and the request follows.
                lastRequestTime = Calendar.getInstance().getTimeInMillis();
                startResendTimer();
                sendOtp(this.otpData);
                break;
            case R.id.btn_verify:
                // Submits only a complete code from the OTP view.
                if (!otp.contentEquals("")) {
                    submitOtp(otp);

                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar's home item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the countdown starts from now. Later resumes restart it from the
        // saved time: returning 50 s after the request leaves 10 s, and returning after 70 s
        // finishes on the first tick.
        if (lastRequestTime == 0) {
            lastRequestTime = Calendar.getInstance().getTimeInMillis();
        }
        startResendTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar arrow acts like the system back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Stops ticks while the fragment is paused so they don't update views; onResume starts a
        // new timer from lastRequestTime.
        if (resendTimer != null) resendTimer.cancel();
        super.onPause();
    }

    public void startResendTimer() {
        if (resendTimer != null) resendTimer.cancel();
        // Runs for up to 60 s with one tick per second, but the label comes from lastRequestTime,
        // not from millisUntilFinished.
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The elapsed millis are divided as longs, so the fraction is dropped before
                // floor: 15.7 s since the request gives 15, leaving 45 s to show.
                long seconds = 60 - Math.round(Math.floor(
                        (Calendar.getInstance().getTimeInMillis() - lastRequestTime) / 1000));
                // Once the full minute has passed, the tick runs the finish branch directly,
                // marking the label ready for a resend.
                if (seconds <= 0) {
                    onFinish();
                } else {
                    // A deselected resendText blocks the resend branch of onClick while the
                    // countdown runs.
                    resendText.setSelected(false);
                    resendText.setText("Kirim ulang kode (" + AppUtils.formatMinutesSeconds(seconds) + ")");
                }

            }

            @Override
            public void onFinish() {
                resendText.setSelected(true);
                resendText.setText("Kirim ulang kode sekarang");
                // Nulling the field lets onPause and the start methods skip cancel when no
                // countdown is live.
                resendTimer = null;

            }
        }.start();
    }


    /**
     * Counts 1800 minus the whole seconds elapsed since lastRequestTime, so the label becomes ready
     * 30 minutes after the refused request. The short timer that the resend tap started is stopped
     * first, so that it does not write the label too.
     */
    public void startLongResendTimer() {
        if (resendTimer != null) resendTimer.cancel();
        resendTimer = new CountDownTimer(1800000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Computed the same way as the short timer: 100.4 s after the request, integer
                // division gives 100 and the label counts down from 1700 s.
                long seconds = 1800 - Math.round(Math.floor(
                        (Calendar.getInstance().getTimeInMillis() - lastRequestTime) / 1000));
                if (seconds <= 0) {
                    // Past 30 minutes, the label is set ready at once, as in the short timer.
                    onFinish();
                } else {
                    resendText.setSelected(false);
                    resendText.setText("Kirim ulang kode (" + AppUtils.formatMinutesSeconds(seconds) + ")");
                }

            }

            @Override
            public void onFinish() {
                resendText.setSelected(true);
                resendText.setText("Kirim ulang kode sekarang");
                resendTimer = null;

            }
        }.start();
    }


    public final void submitOtp(final String otp) {

        // Phone and email are joined with "", so null values are sent as the text null.
        HashMap<String, Object> post = new HashMap<>();
        post.put("otp", otp);
        post.put("phone", otpData.phone + "");
        post.put("email", otpData.email + "");

        // Posted as JSON to a fixed host; both onSuccess and onFailure2 end by switching loading
        // off.
        enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/confirm/registration", post,
                MAPIRespConfirmRegister.class, new ApiRequests.ResultCallback2<MAPIRespConfirmRegister>() {
            @Override
            public void onSuccess(MAPIRespConfirmRegister response) {

                // A non-null state counts as success. A dialog confirms the changed password, and
                // once OK is tapped the login screen opens with NEW_TASK, CLEAR_TOP and
                // CLEAR_TASK, so the current task is cleared and back does not return here.
                if (response.state != null) {
                    AppUtils.showOkDialogWithCallback(activityForSuccessDialog(ForgotPasswordOtpFragment.this),"Selamat password kamu berhasil diubah",
                            new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent i = new Intent(activityForLoginIntent(ForgotPasswordOtpFragment.this), ActivityLogin2.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    });
                } else {
                    // On any other reply, the input is cleared and the resend button shown and
                    // enabled. The message text then picks the popup: the wrong-code text opens
                    // showOtpWrongPopup, the resend-limit text opens showOtpLimitPopup, and
                    // anything else is shown as it is.
                    otpInput.setOTP("");
                    resendButton.setVisibility(View.VISIBLE);
                    resendButton.setEnabled(true);
                    if (response.message.contains("Kode OTP salah")) {

                        ForgotPasswordOtpFragment.this.showOtpWrongPopup();

                    } else if (response.message.contains("Anda belum bisa melakukan resend")) {

                        ForgotPasswordOtpFragment.this.showOtpLimitPopup();
                    } else {
                        AppUtils.showOkDialogWithCallback(activityForErrorDialog(ForgotPasswordOtpFragment.this), "" + response.message,
                                new AppUtils.OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }

                }
                hideConfirmProgress(ForgotPasswordOtpFragment.this,false);
            }

            @Override
            public void onFailure2(String message, String title) {
                // Failures show the message after "Maaf, "; the resend button reappears only after
                // OK is tapped, while the error look and the cleared input apply at once.
                AppUtils.showOkDialogWithCallback(activityForFailureDialog(ForgotPasswordOtpFragment.this),"Maaf, " + message,
                        new AppUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        resendButton.setVisibility(View.VISIBLE);
                        resendButton.setEnabled(true);
                    }
                });
                getOtpInput(ForgotPasswordOtpFragment.this).showError();
                getOtpInput(ForgotPasswordOtpFragment.this).setOTP("");

               hideConfirmFailureProgress(ForgotPasswordOtpFragment.this,false);
            }
        }));
    }

    public void onLoginResponse(MAPIRespAuthLogin mapiRespAuthLogin) {
        AppUtils.logDebug("onceRespAutLoginAvailable");

        setLoading(false);

        // Routes by user type: Student and Parent each save the login and leave this screen, and
        // any other type only ends loading.
        if (mapiRespAuthLogin.content.user_type.contentEquals("Student")) {

            // As in the other login paths, the parent-ask state is cleared before the new login is saved.
            SavingsBank.clearParentAsk();
            SavingsBank.clearParentAskLastPt();
            SavingsBank.clearParentAskInit();

            // Appending the current millis as a query value makes the photo URL differ on every
            // login.
            mapiRespAuthLogin.content.user_photo += "?r=" + System.currentTimeMillis();
            SavingsBank.saveUserLogin(mapiRespAuthLogin, getBaseActivity());
            ApplicationMain.getInstance().resetInstanceId();

            setLoading(false);
            trackEvent("qpojvj");

            AppUtils.openActivityClearTop(getBaseActivity(), ActivityMainNew.class);
        } else if (mapiRespAuthLogin.content.user_type.contentEquals("Parent")) {

            SavingsBank.clearParentAsk();
            SavingsBank.clearParentAskLastPt();
            SavingsBank.clearParentAskInit();
            mapiRespAuthLogin.content.user_photo += "?r=" + System.currentTimeMillis();
            // For parents, the email and password from the request data are copied into the login
            // content before saveUserLogin is called with it.
            mapiRespAuthLogin.content.email = otpData.email;
            mapiRespAuthLogin.content.pwdl = otpData.password;
            AppUtils.logDebug("PARENT ID " + mapiRespAuthLogin.content.user_id);
            ApplicationMain.getInstance().resetInstanceId();

            setLoading(false);
            trackEvent("qpojvj");

            SavingsBank.saveUserLogin(
                    mapiRespAuthLogin,
                    getBaseActivity());

            // Parents go to the Flutter screen's parent route, with flags that clear the current
            // task.
            MarksFlutterActivity.launchWithFlags(
                    getBaseActivity(),
                    new MarksFlutterActivity.NavigationRequest(MarksFlutterActivity.Route.ROUTE_PARENT),
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        }
    }




    /**
     * Asks the server to send a new reset code using the stored request data; keyword and send_via
     * are fixed values, and user_id is sent as text.
     */
    public void sendOtp(MAPIRespReqOTPForgotPassword.Data data) {
        HashMap<String, Object> post = new HashMap<>();

        post.put("phone", data.phone);
        post.put("email", data.email);
        post.put("password", data.password);
        post.put("user_id", "" + data.user_id);
        post.put("keyword", "RESET PASSWORD");
        post.put("send_via", "2");

        enqueueRequestSafely(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/forgotpass/sendotp", post,
                MAPIRespSendOTP.class, new ApiRequests.ResultCallback2<MAPIRespSendOTP>() {
            @Override
            public void onSuccess(MAPIRespSendOTP response) {

                // Status "1" with the resend-limit text is handled as a refused request: the limit
                // popup shows and the 30-minute timer replaces the short one. Any other status "1"
                // restarts the 60 s timer from the tap time and shows the resend button.
                if (response.status.equals("1")) {
                    if (response.message.contains("Anda belum bisa melakukan resend")) {
                        ForgotPasswordOtpFragment.this.showOtpLimitPopup();
                        ForgotPasswordOtpFragment.this.startLongResendTimer();
                    } else {
                        ForgotPasswordOtpFragment.this.startResendTimer();
                        resendButton.setVisibility(View.VISIBLE);
                    }
                } else if (response.status.equals("-1")) {
                    AppUtils.showOkDialogWithCallback(activityForErrorDialog(ForgotPasswordOtpFragment.this), response.message, null);
                } else{
                    if (response.message.contains("Anda belum bisa melakukan resend")) {
                       ForgotPasswordOtpFragment.this.showOtpLimitPopup();
                    }
                }
                hideSendOtpProgress(ForgotPasswordOtpFragment.this,false);
            }

            @Override
            public void onFailure2(String message, String title) {
                // A failed request only ends loading, and the countdown started by the tap keeps
                // running.
                hideSendOtpFailureProgress(ForgotPasswordOtpFragment.this,false);
            }
        }));
    }

    /**
     * Builds a dialog from popup_otp_limit that back presses and outside touches cannot close,
     * with a transparent window so only the custom layout shows; both close views just dismiss it.
     */
    public final void showOtpLimitPopup() {

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_otp_limit, null);
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialogView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialogView.findViewById(R.id.img_close_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });


    }

    /**
     * Same dialog setup with popup_otp_wrong. Its one close button also restarts the 60 s timer,
     * which counts from the last request, so if a minute has already passed the label turns ready
     * on the first tick.
     */
    public final void showOtpWrongPopup() {

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_otp_wrong, null);
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialogView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                ForgotPasswordOtpFragment.this.startResendTimer();
            }
        });


    }

    /**
     * The five loading helpers each forward their flag to setLoading; every call site passes
     * false, ending the loading state.
     */
    private static void hideSendOtpFailureProgress(ForgotPasswordOtpFragment forgotPasswordOtpFragment,
                                                   boolean b) {
        forgotPasswordOtpFragment.setLoading(b);
    }

    private static void hideSendOtpProgress(ForgotPasswordOtpFragment forgotPasswordOtpFragment,
                                            boolean b) {
        forgotPasswordOtpFragment.setLoading(b);
    }

    private static void hideConfirmFailureProgress(ForgotPasswordOtpFragment forgotPasswordOtpFragment,
                                                   boolean b) {
        forgotPasswordOtpFragment.setLoading(b);
    }

    private static void hideConfirmProgress(ForgotPasswordOtpFragment forgotPasswordOtpFragment,
                                            boolean b) {
        forgotPasswordOtpFragment.setLoading(b);
    }

    private static void setLoadingAfterLogin(ForgotPasswordOtpFragment forgotPasswordOtpFragment,
                                             boolean b) {
        forgotPasswordOtpFragment.setLoading(b);
    }

    /**
     * Returns the OTP view field, which stays null until inflated() assigns it.
     */
    private static OtpTextView getOtpInput(ForgotPasswordOtpFragment forgotPasswordOtpFragment) {
        return forgotPasswordOtpFragment.otpInput;
    }

    /**
     * The four activity helpers all return getBaseActivity() and differ only in which dialog or
     * intent uses them.
     */
    private static ActivityBase activityForFailureDialog(ForgotPasswordOtpFragment forgotPasswordOtpFragment) {
        return forgotPasswordOtpFragment.getBaseActivity();
    }

    private static ActivityBase activityForErrorDialog(ForgotPasswordOtpFragment forgotPasswordOtpFragment) {
        return forgotPasswordOtpFragment.getBaseActivity();
    }

    private static ActivityBase activityForLoginIntent(ForgotPasswordOtpFragment forgotPasswordOtpFragment) {
        return forgotPasswordOtpFragment.getBaseActivity();
    }

    private static ActivityBase activityForSuccessDialog(ForgotPasswordOtpFragment forgotPasswordOtpFragment) {
        return forgotPasswordOtpFragment.getBaseActivity();
    }
}
