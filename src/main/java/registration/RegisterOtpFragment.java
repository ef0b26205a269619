/*
 * Drives the registration OTP step: it reads the pending registration data saved under the
 * intent's "object" id, lets the user enter a four-digit code, and confirms that code with the
 * server. A confirmed code starts a chain of requests: submitConfirm calls loginWithPhone, whose
 * callback calls loginAfterRegister, and its LoginCallback stores the token and hands the login to
 * onLoginAvailable. onLoginAvailable saves the session and opens the student or parent home. The
 * resend link is enabled through txtResend's selected state, and a 60-second or 30-minute
 * CountDownTimer disables it and shows the time left, measured from startResendTimeOffset2.
 * inflated must load otpData before any request method runs, because each of them reads
 * otpData.paramAPI.
 */
package registration;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIReqAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespConfirmRegister;
import id.mivinex.learningapp.modelapi.MAPIRespLoginSocket;
import id.mivinex.learningapp.modelapi.MAPIRespReqOTPRegistration;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import java.util.Calendar;
import java.util.HashMap;

public class RegisterOtpFragment extends TrackerFragment implements View.OnClickListener, OTPListener {
    /**
     * Last value reported by the OTP view; the verify click submits only when it holds exactly
     * four characters.
     */
    public String  otpCode;
    /**
     * Wall-clock millis when the current resend wait began; the timers derive the remaining
     * seconds from it rather than from their own countdown, so the label stays right after a
     * pause. Zero means it has not been stamped yet.
     */
    public long    startResendTimeOffset2;
    public TextView txtResend;
    public View    btnResend;
    public OtpTextView inputOTP;
    public TextView btnVerify;
    /**
     * Running resend countdown, or null once it has finished; onPause and onResume only touch it
     * while it is non-null.
     */
    public CountDownTimer timerResend;
    /**
     * Registration payload loaded in inflated; its paramAPI map supplies phone, email and passwd
     * to the requests here.
     */
    public MAPIRespReqOTPRegistration.Data otpData;

    /**
     * Callback for loginWithPhone: on success it passes the login to loginAfterRegister, which
     * keeps that same object so LoginCallback can add the token to it.
     */
    public ApiRequests.ApiCallback<MAPIRespAuthLogin> onceRespAutLogin = new ApiRequests.ApiCallback<MAPIRespAuthLogin>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        public void onFailure2(String status, String message) {
            setLoading(false);
        }

        public void onSuccess(MAPIRespAuthLogin login) {
            setLoading(false);
            AppUtils.logDebug("value mapiRespAuthLogin" + login.content.user_type);
            loginAfterRegister(login);
        }
    };

    /**
     * Static wrapper used from the requestOtp callback to switch the loading state.
     */
    public static void setProgressVisible(RegisterOtpFragment registerOtpFragment, boolean visible) {
        registerOtpFragment.setLoading(visible);
    }

    public static RegisterOtpFragment newInstance() {
        return new RegisterOtpFragment();
    }

    /**
     * Sends the entered code with the phone and email from paramAPI; the + "" turns a missing map
     * entry into the text null rather than a null value.
     */
    public void submitConfirm() {
        HashMap params = new HashMap();
        params.put("otp", otpCode);
        params.put("phone", otpData.paramAPI.get("phone") + "");
        params.put("email", otpData.paramAPI.get("email") + "");
        enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/confirm/registration", params, MAPIRespConfirmRegister.class, new ApiRequests.ResultCallback2<MAPIRespConfirmRegister>() {
            public void onFailure2(String status, String message) {
                setLoading(false);
            }

            public void onSuccess(MAPIRespConfirmRegister response) {
                // Status -1 is an error whose message is matched by substring, in order, to pick
                // the wrong-code popup, the resend-limit popup or a plain dialog of the message.
                if (response.status.equals("-1")) {
                    setLoading(false);
                    if (response.message.contains("Kode OTP salah")) {
                        showWrongOtpPopup();
                    } else if (response.message.contains("Anda belum bisa melakukan resend")) {
                        showOtpLimitPopup();
                    } else if (response.message.contains("Email sudah pernah digunakan")) {
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), response.message, new AppUtils.OnConfirmListener() {
                            public void onConfirm() {
                            }
                        });
                    } else {
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), response.message, new AppUtils.OnConfirmListener() {
                            public void onConfirm() {
                            }
                        });
                    }
                } else if (response.status.equals("1")) {
                    // Loading is left on here because the login chain that follows clears it; any
                    // status other than -1 or 1 only stops loading.
                    loginWithPhone();
                } else {
                    setLoading(false);
                }
            }
        }));
    }

    /**
     * Logs into the separate auth service with the phone sent in the email field and the
     * registration password; LoginCallback gets the login from the earlier step so the new token
     * can be added to it.
     */
    public void loginAfterRegister(MAPIRespAuthLogin login) {
        HashMap params = new HashMap();
        params.put("email", otpData.paramAPI.get("phone"));
        params.put("password", otpData.paramAPI.get("passwd"));
        enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://service.learning-platform.example", "/auth-api/api/userauth/login", params, MAPIRespLoginSocket.class, new LoginCallback(login)));
    }

    /**
     * Finishes registration for the user types Student and Parent. Both clear the stored
     * parent-ask state, append ?r= plus the current millis to the photo URL so a fresh image is
     * fetched, reset the instance id, record the success events and save the login. Any other
     * user_type falls through with no navigation.
     */
    public void onLoginAvailable(MAPIRespAuthLogin login) {
        AppUtils.logDebug("onceRespAutLoginAvailabl register otp");
        if (login.content.user_type.contentEquals("Student")) {
            SavingsBank.clearParentAsk();
            SavingsBank.clearParentAskLastPt();
            SavingsBank.clearParentAskInit();
            login.content.user_photo += "?r=" + System.currentTimeMillis();
            SavingsBank.saveUserLogin(login, getBaseActivity());
            ApplicationMain.getInstance().resetInstanceId();
            setLoading(false);
            trackEvent("qpojvj");
            trackSimpleEvent(getClass(), ModelTracker.GENERAL_REGISTER_SUCCESS);
            // Students go to ActivityMainNew through openActivityClearTop.
            AppUtils.openActivityClearTop(getBaseActivity(), ActivityMainNew.class);
        } else if (login.content.user_type.contentEquals("Parent")) {
            String phone = otpData.paramAPI.get("phone");
            String password = otpData.paramAPI.get("passwd");
            StringBuilder sb = new StringBuilder();
            sb.append(phone);
            AppUtils.logDebug(sb.toString());
            SavingsBank.clearParentAsk();
            SavingsBank.clearParentAskLastPt();
            SavingsBank.clearParentAskInit();
            login.content.user_photo += "?r=" + System.currentTimeMillis();
            // For parents, the phone and password are kept on the login, in the email and pwdl
            // fields, before it is saved below.
            login.content.email = phone;
            login.content.pwdl = password;
            AppUtils.logDebug("PARENT ID " + login.content.user_id);
            ApplicationMain.getInstance().resetInstanceId();
            setLoading(false);
            trackEvent("qpojvj");
            trackSimpleEvent(getClass(), ModelTracker.GENERAL_REGISTER_SUCCESS);
            SavingsBank.saveUserLogin(login, getBaseActivity());
            // NEW_TASK together with CLEAR_TASK starts the Flutter parent route in a fresh task,
            // so going back does not return to registration.
            MarksFlutterActivity.launchWithFlags(getBaseActivity(), new MarksFlutterActivity.NavigationRequest(MarksFlutterActivity.Route.ROUTE_PARENT), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            setLoading(false);
        }
    }

    /**
     * Logs the device in through tabletregistration with the phone, password and saved default
     * location; the reply goes to onceRespAutLogin. getDefaultLocation must return a location
     * here, since its fields are read directly.
     */
    public void loginWithPhone() {
        LatLng defaultLocation = SavingsBank.getDefaultLocation();
        enqueueRequestSafely(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", new MAPIReqAuthLogin(getBaseActivity(), otpData.paramAPI.get("phone"), otpData.paramAPI.get("passwd"), defaultLocation.latitude, defaultLocation.longitude), new TypeToken<MAPIRespAuthLogin>() {
        }.getType(), onceRespAutLogin));
    }

    /**
     * Starts the 60-second wait before another code can be requested; the timer ticks each second,
     * but the label is worked out from the wall clock.
     */
    public void startResendTimer() {
        this.timerResend = new CountDownTimer(60000, 1000) {
            // Selecting txtResend enables the resend click in onClick, and nulling the field makes
            // onResume skip the restart.
            public void onFinish() {
                txtResend.setSelected(true);
                txtResend.setText("Kirim ulang kode");
                timerResend.cancel();
                timerResend = null;
            }

            public void onTick(long millisUntilFinished) {
                // Example: if the wait began 12,400 ms ago, integer division gives 12 elapsed
                // seconds and the label shows 48 left; once 60 seconds have passed, the tick ends
                // the wait itself.
                long secondsLeft = 60 - Math.round(Math.floor((double) ((Calendar.getInstance().getTimeInMillis() - startResendTimeOffset2) / 1000)));
                if (secondsLeft <= 0) {
                    onFinish();
                    return;
                }
                txtResend.setSelected(false);
                TextView textView = txtResend;
                StringBuilder sb = new StringBuilder();
                sb.append("Kirim ulang kode (");
                sb.append(AppUtils.formatMinutesSeconds(secondsLeft));
                sb.append(")");
                textView.setText(sb.toString());
            }
        }.start();
    }

    /**
     * Works like startResendTimer, but for the 30-minute wait used after the resend-limit message;
     * on finish it also turns the label orange1.
     */
    public void startLongResendTimer() {
        this.timerResend = new CountDownTimer(1800000, 1000) {
            public void onFinish() {
                txtResend.setSelected(true);
                TextView textView = txtResend;
                textView.setTextColor(getResources().getColor(R.color.orange1));
                textView.setText("Kirim ulang kode");
                timerResend.cancel();
                timerResend = null;
            }

            public void onTick(long millisUntilFinished) {
                // 1800 seconds is the 30-minute wait; for example, 125 s after the stamp, 1675 s
                // remain.
                long secondsLeft = 1800 - Math.round(Math.floor((double) ((Calendar.getInstance().getTimeInMillis() - startResendTimeOffset2) / 1000)));
                if (secondsLeft <= 0) {
                    onFinish();
                    return;
                }
                txtResend.setSelected(false);
                TextView textView = txtResend;
                StringBuilder sb = new StringBuilder();
                sb.append("Kirim ulang kode (");
                sb.append(AppUtils.formatMinutesSeconds(secondsLeft));
                sb.append(")");
                textView.setText(sb.toString());
            }
        }.start();
    }

    /**
     * Asks for a new code by posting the original registration parameters again. The reply is
     * sorted by message substring in order, so the first match wins: two messages restart the
     * 60-second wait and show the message, one restarts it silently, the limit message shows the
     * popup and starts the 30-minute wait, and anything else re-enables resend and shows the
     * message.
     */
    public final void requestOtp() {
        enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/registration", otpData.paramAPI, MAPIRespReqOTPRegistration.class, new ApiRequests.ResultCallback2<MAPIRespReqOTPRegistration>() {
            @Override
            public void onFailure2(String status, String message) {
                RegisterOtpFragment.this.setLoading(false);
                // A failed request re-enables resend so the user can try again.
                txtResend.setSelected(true);
            }

            public void onSuccess(MAPIRespReqOTPRegistration response) {
                RegisterOtpFragment.setProgressVisible(RegisterOtpFragment.this, false);
                if (response.message.contains("sudah")) {
                    startResendTimer();
                    AppUtils.showOkDialogWithCallback(RegisterOtpFragment.this.getBaseActivity(), "Maaf, " + response.message, null);
                } else if (response.message.contains("tidak terdaftar")) {
                    startResendTimer();
                    AppUtils.showOkDialogWithCallback(RegisterOtpFragment.this.getBaseActivity(), "Maaf, " + response.message, null);
                } else if (response.message.contains("Anda belum bisa melakukan resend")) {
                    showOtpLimitPopup();
                    startLongResendTimer();
                } else if (response.message.contains("OTP telah terkirim")) {
                    startResendTimer();
                } else {
                    txtResend.setSelected(true);
                    AppUtils.showOkDialogWithCallback(RegisterOtpFragment.this.getBaseActivity(), "" + response.message, new AppUtils.OnConfirmListener() {
                        public void onConfirm() {
                        }
                    });
                }
            }
        }));
    }

    /**
     * Loads otpData first, since each later request reads it; the extra falls back to id 0 when
     * absent. The view wiring ends by starting the first 60-second wait.
     */
    public void inflated(View view) {
        otpData = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespReqOTPRegistration.Data.class);
        AppUtils.logDebug("otpData:" + new Gson().toJson(otpData));
        txtResend = view.findViewById(R.id.txt_resend);
        btnResend = view.findViewById(R.id.btn_resend);
        inputOTP = view.findViewById(R.id.input_otp);
        btnVerify = view.findViewById(R.id.btn_verify);
        btnVerify.setOnClickListener(this);
        inputOTP.setOtpListener(this);
        btnResend.setOnClickListener(this);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.ic_arrow_back_orange);
        startResendTimer();
    }


    /**
     * Shows the resend-limit layout in a dialog that only its close button can dismiss; the
     * transparent window background shows the layout's own shape over a half-strength dim.
     */
    public void showOtpLimitPopup() {
        View popupView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.popup_otp_limit, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity()).cancelable(false).canceledOnTouchOutside(false).customView(popupView, false).show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.5f);
        popupView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog setup as showOtpLimitPopup, using the wrong-code layout.
     */
    public void showWrongOtpPopup() {
        View popupView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.popup_otp_wrong, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity()).cancelable(false).canceledOnTouchOutside(false).customView(popupView, false).show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.5f);
        popupView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Verify submits only with a four-digit code. Resend acts only while txtResend is selected,
     * and it clears that state and stamps the new wait start before the request, so a second tap
     * cannot send again.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_resend) {
            if (id == R.id.btn_verify && otpCode != null && otpCode.length() == 4) {
                submitConfirm();
            }
        } else if (txtResend.isSelected()) {
            txtResend.setSelected(false);
            startResendTimeOffset2 = Calendar.getInstance().getTimeInMillis();
            requestOtp();
        }
    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    public void onInteractionListener() {
    }

    /**
     * The verify button's selected state marks it as ready, and it is set only for a
     * four-character code.
     */
    public void onOTPComplete(String otp) {
        this.otpCode = otp;
        if (otp.length() == 4) {
            btnVerify.setSelected(true);
        } else {
            btnVerify.setSelected(false);
        }
    }

    /**
     * The toolbar home arrow acts as the back button.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        getActivity().onBackPressed();
        return true;
    }

    /**
     * Stops ticking while hidden; startResendTimeOffset2 is kept, so the remaining time still
     * follows the real clock.
     */
    public void onPause() {
        if (timerResend != null) {
            timerResend.cancel();
        }
        super.onPause();
    }

    /**
     * Restarting resets the timer's own countdown to full length; onTick reads the elapsed time
     * from startResendTimeOffset2 and ends the wait once that time has passed.
     */
    public void onResume() {
        super.onResume();
        if (startResendTimeOffset2 == 0L) {
            startResendTimeOffset2 = Calendar.getInstance().getTimeInMillis();
        }
        if (timerResend != null) {
            timerResend.cancel();
            timerResend.start();
        }
    }

    public int getLayoutResId() {
        return R.layout.fragment_registration_otp;
    }

    /**
     * Handles the auth-service login reply for one login object from the tabletregistration step.
     */
    public class LoginCallback implements ApiRequests.ApiCallback<MAPIRespLoginSocket> {

        public MAPIRespAuthLogin login;

        public boolean shouldIgnoreStatus() {
            return true;
        }

        public LoginCallback(MAPIRespAuthLogin login) {
            this.login = login;
        }

        final RegisterOtpFragment outer() {
            return RegisterOtpFragment.this;
        }

        public void onFailure2(String status, String message) {
            setLoading(false);
        }

        /**
         * Any previous LMS token is cleared, and the new one is put on the login and stored before
         * the status is checked. Status 200 completes at once; status 1 shows the server message
         * and, on confirm, stores the returned device id and notifies the application before
         * completing.
         */
        public void onSuccess(final MAPIRespLoginSocket response) {
            if (SavingsBank.getLmsToken() != null) {
                SavingsBank.clearLmsToken();
            }
            this.login.content.token = response.data.token;
            SavingsBank.setLmsToken(this.login.content.token);
            if (response.status.equals("200")) {
                outer().onLoginAvailable(this.login);
            } else if (response.status.equals("1")) {
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "" + response.message, new AppUtils.OnConfirmListener() {
                    public void onConfirm() {
                        SavingsBank.setSocketDeviceId(response.data.device_id);
                        ApplicationMain.getInstance().notifyLogin();
                        outer().onLoginAvailable(LoginCallback.this.login);
                    }
                });
            }
        }
    }
}
