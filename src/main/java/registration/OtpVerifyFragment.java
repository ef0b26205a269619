/*
 * Drives the OTP step of registration. The registering user is loaded from SavingsBank by the id
 * in the activity intent's "object" extra. The entered code is confirmed against
 * /mobile/user/confirm/registration, and the resend button posts the registration request again. A
 * CountDownTimer held in timer gates the resend button: each tick disables it and shows the time
 * left, and finishing enables it again. Both server callbacks pick their dialog by matching fixed
 * substrings of the response message, and the user is saved to and restored from the
 * instance-state bundle under "SAVED".
 */
package registration;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelUserRegister;
import id.mivinex.learningapp.modelapi.MAPIRespConfirmRegister;
import id.mivinex.learningapp.modelapi.MAPIRespReqOTPForgotPassword;
import id.mivinex.learningapp.modelapi.MAPIRespReqOTPRegistration;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class OtpVerifyFragment extends TrackerFragment {


    public OtpTextView otpView;
    public TextView phoneLabel;
    public TextView verifyButton;
    public TextView resendButton;
    public LinearLayout resendLayout;
    public TextView countdownText;
    /**
     * Registration data; its phone, name, password, email and class id are sent with the resend
     * request, and its phone and email with the confirmation.
     */
    public ModelUserRegister user;
    /**
     * Holds the last code the OTP view reported as complete. The verify button does nothing while
     * this is empty, and a failed confirmation resets it to empty.
     */
    public String enteredOtp = "";
    /**
     * Refers to the countdown started most recently, and each start replaces the reference.
     * onDestroyView cancels whatever this points to.
     */
    public CountDownTimer timer;


    public OtpVerifyFragment() {
        // OTP request callback; it is built here but never handed to a request.
        new ApiRequests.ApiCallback<MAPIRespReqOTPForgotPassword>() {
            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }

            @Override
            public void onFailure2(String message, String detail) {
                otpView.showError();
                otpView.setOTP("");
                setLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespReqOTPForgotPassword mAPIRespReqOTPForgotPassword) {
                otpView.showSuccess();
                setLoading(false);
            }
        };
    }

    public static OtpVerifyFragment newInstance() {
        return new OtpVerifyFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_otp;
    }

    @Override
    public void inflated(View view) {
        // The user is loaded before super.inflated runs; a missing "object" extra reads as id 0.
        user = SavingsBank.
                loadParcelById(getBaseActivity().getIntent().
                        getIntExtra("object", 0), ModelUserRegister.class);

        super.inflated(view);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        phoneLabel = view.findViewById(R.id.txt_number);
        // The label shows valuePhone, as stored, with "+62" prepended.
        phoneLabel.setText("+62" + user.valuePhone);


        verifyButton = view.findViewById(R.id.txt_verify_otp);
        resendButton = view.findViewById(R.id.txt_resend_otp);
        resendLayout = view.findViewById(R.id.linear_resend_otp);
        resendLayout.setVisibility(View.VISIBLE);
        countdownText = view.findViewById(R.id.txt_countdown_otp);

        otpView = view.findViewById(R.id.otp_view);

        // Only completion is handled, so enteredOtp changes only once every box is filled and
        // partial codes never reach the verify button.
        otpView.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {

            }

            @Override
            public void onOTPComplete(String otp) {
                enteredOtp = otp;

            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOtp();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string means no complete code has been entered since the last reset.
                if (!enteredOtp.contentEquals("")) {
                    confirmOtp(enteredOtp);
                }
            }
        });

        // The resend button starts disabled for 60 seconds as soon as the screen is built.
        startResendCountdown();
    }

    /**
     * Posts the full registration payload again with keyword REGISTRASI and user_type 1, and the
     * server's answer decides which countdown follows.
     */
    public final void requestOtp() {
        HashMap params = new HashMap();
        params.put("phone", "" + user.valuePhone);
        params.put("name", "" + user.valueName);
        params.put("passwd", "" + user.valuePass);
        params.put("email", "" + user.valueEmail);
        params.put("class_id", "" + user.valueClassId);
        params.put("keyword", "" + "REGISTRASI");
        params.put("user_type", "1");
        enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/registration", params, MAPIRespReqOTPRegistration.class, new ApiRequests.ResultCallback2<MAPIRespReqOTPRegistration>() {
            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespReqOTPRegistration mAPIRespReqOTPRegistration) {
                // Branches on substrings of the server message and the first match wins, so a
                // message holding several phrases takes the earliest branch. Only the resend-limit
                // phrase leads to the 30-minute countdown; every other branch restarts the
                // 60-second one on confirm.
                if (mAPIRespReqOTPRegistration.message.contains("sudah")) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + mAPIRespReqOTPRegistration.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startResendCountdown();
                        }
                    });

                } else if (mAPIRespReqOTPRegistration.message.contains("tidak terdaftar")) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + mAPIRespReqOTPRegistration.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startResendCountdown();
                        }
                    });
                } else if (mAPIRespReqOTPRegistration.message.contains("Anda belum bisa melakukan resend")) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + mAPIRespReqOTPRegistration.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startLongCountdown();
                        }
                    });
                } else if (mAPIRespReqOTPRegistration.message.contains("Email sudah pernah digunakan")) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + mAPIRespReqOTPRegistration.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startResendCountdown();
                        }
                    });
                } else {

                    // Messages that match none of the phrases are shown without the "Maaf, "
                    // prefix.
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "" + mAPIRespReqOTPRegistration.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startResendCountdown();
                            resendLayout.setVisibility(View.VISIBLE);
                            timer.onFinish();

                        }
                    });

                }
                setLoading(false);
            }
        }));
    }

    public final void startResendCountdown() {
        // Runs 60000 ms with a tick every 1000 ms. Each tick disables the button again, greys its
        // text and writes the remaining time as mm:ss.
        timer = new CountDownTimer(60000, 1000) {
            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            @Override
            public void onTick(long l) {
                resendButton.setEnabled(false);
                resendButton.setTextColor(getResources().getColor(R.color.progress_gray_light));
                // Seconds are the total seconds minus whole minutes converted back to seconds. For
                // example, l = 125400 gives toMinutes 2 and toSeconds 125, so 125 - 120 = 5 and
                // the label reads "02:05".
                countdownText.setText("" + String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(l),
                        TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))));
            }

            @Override
            public void onFinish() {
                // Finishing undoes the tick state: the button is enabled, its text turns orange
                // and the countdown label is emptied.
                resendButton.setEnabled(true);
                countdownText.setText("");
                resendButton.setTextColor(getResources().getColor(R.color.orange1));
            }
        }.start();
    }

    public final void startLongCountdown() {
        // Same display as startResendCountdown, but over 1800000 ms (thirty minutes), so the label
        // counts down from just under "30:00".
        timer = new CountDownTimer(1800000, 1000) {
            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            @Override
            public void onTick(long l) {
                resendButton.setEnabled(false);
                resendButton.setTextColor(getResources().getColor(R.color.progress_gray_light));
                countdownText.setText("" + String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(l),
                        TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))));
            }

            @Override
            public void onFinish() {
                resendButton.setEnabled(true);
                countdownText.setText("");
                resendButton.setTextColor(getResources().getColor(R.color.orange1));
            }
        }.start();
    }

    /**
     * Sends the entered code with the user's phone and email; all resets of the view and of
     * enteredOtp happen in the callbacks below.
     */
    public final void confirmOtp(String otp) {
        HashMap params = new HashMap();
        params.put("otp", otp);
        params.put("phone", "" + user.valuePhone);
        params.put("email", "" + user.valueEmail);
        enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/confirm/registration", params, MAPIRespConfirmRegister.class, new ApiRequests.ResultCallback2<MAPIRespConfirmRegister>() {
            @Override
            public void onFailure2(String message, String detail) {

                // On failure the message is shown with an apology, the OTP view is marked as an
                // error, and both the boxes and enteredOtp are cleared. Verify then stays inert
                // until a new code is complete. Confirming the dialog enables resend whatever the
                // countdown is doing.
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + message, new AppUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        resendLayout.setVisibility(View.VISIBLE);
                        resendButton.setEnabled(true);
                    }
                });
                otpView.showError();
                otpView.setOTP("");
                enteredOtp = "";
                setLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespConfirmRegister mAPIRespConfirmRegister) {
                // Each known rejection phrase is handled the same way: on confirm the boxes are
                // cleared and resend is enabled. Unlike the failure path, enteredOtp keeps its
                // value here.
                if (mAPIRespConfirmRegister.message.contains("Kode OTP salah")) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + mAPIRespConfirmRegister.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            otpView.setOTP("");
                            resendLayout.setVisibility(View.VISIBLE);
                            resendButton.setEnabled(true);
                        }
                    });
                } else if (mAPIRespConfirmRegister.message.contains("Email sudah pernah digunakan. Gunakan email lain")) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + mAPIRespConfirmRegister.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            otpView.setOTP("");
                            resendLayout.setVisibility(View.VISIBLE);
                            resendButton.setEnabled(true);
                        }
                    });
                } else if (mAPIRespConfirmRegister.message.contains("Kode OTP sudah tidak berlaku")) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + mAPIRespConfirmRegister.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            otpView.setOTP("");
                            resendLayout.setVisibility(View.VISIBLE);
                            resendButton.setEnabled(true);
                        }
                    });
                } else if (mAPIRespConfirmRegister.state == 2) {
                    // State 2 ends the flow. The countdown's finish handler resets the resend
                    // controls; once the success dialog is confirmed, finishAffinity closes this
                    // activity and those below it in the same task.
                    timer.onFinish();

                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Selamat, " + mAPIRespConfirmRegister.message, new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            getBaseActivity().finishAffinity();
                        }
                    });
                }
                // Reached by every success branch, including a message that matches no phrase with
                // a state other than 2, which changes nothing else.
                setLoading(false);
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from writing to views after they are destroyed. timer is still
        // null only if inflated never started a countdown.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Restores the user written by onSaveInstanceState under the same "SAVED" key, and keeps
        // the current value when nothing non-null comes back.
        ModelUserRegister jsonFromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(bundle, "SAVED", ModelUserRegister.class);
        if (jsonFromBundle != null) {
            this.user = jsonFromBundle;
        }
        super.onCreate(bundle);
        // Lets onOptionsItemSelected receive the toolbar's home item.
        setHasOptionsMenu(true);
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
}
