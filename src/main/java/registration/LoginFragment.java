/*
 * Drives the login and sign-up screen. The user picks phone, email, a social account or plain
 * registration, and the fragment swaps containers, sets the next button's tag and moves the form
 * between steps. Typed values go to the server through enqueueRequest. One of the ApiCallback
 * fields then reacts to each reply: it changes the view state, asks for a one-time code, opens
 * OtpFragment, or saves the login and launches the next activity. loginMode, loginStep, the next
 * button's tag and the lock state of the inputs together mark where the form is, so they must
 * change together. Social sign-in results arrive as EventBus events while the fragment is started,
 * and the board list cached in SavingsBank is fetched on inflate and on resume whenever it is
 * absent.
 */
package registration;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import api.ApiRequests;
import api.ApiRequests.ApiCallback;
import api.ApiRequests.ResultCallback2;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.AppUtils.OnConfirmListener;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.UnDismissedAutoText;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.login.ActivityLogin;
import id.mivinex.learningapp.model.MAPIRespSocialMedia;
import id.mivinex.learningapp.model.ModelFunctionFirebase;
import id.mivinex.learningapp.model.ModelLayoutRegister;
import id.mivinex.learningapp.modelapi.MAPIReqAuthInfo;
import id.mivinex.learningapp.modelapi.MAPIReqAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIReqAuthRegistration;
import id.mivinex.learningapp.modelapi.MAPIReqAuthSend;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespAuthInfo;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespAuthRegistration;
import id.mivinex.learningapp.modelapi.MAPIRespAuthSend;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.MAPIRespSMSForgetPassword;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered as the click listener of the selection buttons, the next button, the policy
 * containers, the social buttons and the phone field. A single onClick therefore dispatches on the
 * view id.
 */
public class LoginFragment extends TrackerFragment implements View.OnClickListener {
    public CheckBox agreeCheckBox;
    public View emailSelectionButton;
    public EditText emailInput;
    public View emailLoginContainer;
    public View emailOverlay;
    public View fillView;
    public View forgotPasswordButton;
    public View googleSelectionButton;
    public View facebookSelectionButton;
    public View gmailButton;
    public TextView instructionText;
    public View labelView;
    /**
     * Filled only in onLoginAvailable for a Parent account. It is copied from the email field at
     * that moment, and loginPassword is copied from the password field.
     */
    public String loginEmail;
    public View loginRegPhoneContainer;
    public String loginPassword;
    public EditText nameInput;
    public TextView nextButton;
    /**
     * Holds the click that arrived while the phone-state permission was missing.
     * onRequestPermissionsResult passes it back to onClick once the permission is granted.
     */
    public View pendingClickView;
    public EditText phoneInput;
    public View phoneLoginContainer;
    public View phoneOverlay;
    public View phoneSelectionButton;
    public EditText passwordInput;
    public View passwordContainer;
    public View privacyPolicyContainer;
    /**
     * Set to 0 by create and saved under "rackid" in onSaveInstanceState. onCreate restores it
     * only when the saved value is greater than 0.
     */
    public int rackId;
    public View registerSelectionButton;
    /**
     * Name and email handed to the registration screen. Both are empty strings for plain
     * registration; after a social sign-in they hold the name and email from the server reply.
     */
    public ModelLayoutRegister registerModel;
    public View additionalContainer;
    /**
     * Maps the city text in locationInput to its id. It is built in inflated from the SavingsBank
     * city list. A null lookup means the text matches no listed name exactly.
     */
    public HashMap<String, String> cityIdMap;
    public UnDismissedAutoText locationInput;
    public View policyContainer;
    public View selectionContainer;
    /**
     * Local copy of the board list. It is refreshed from SavingsBank in inflated and onResume, and
     * a null value there starts a background fetch.
     */
    public MAPIRespAllBoardList boardClassList;

    public ImageView staticImage;
    public View termsOfUseContainer;
    public TextView loginWithText;
    public ScrollView scrollView;
    /**
     * Shows the phone field's label while the field has focus or holds text. The label is hidden
     * only when focus leaves an empty field; tapping away after typing "812" keeps it visible.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                LoginFragment.this.labelView.setVisibility(View.VISIBLE);
            } else if (LoginFragment.this.phoneInput.getText().toString().equals("")) {
                LoginFragment.this.labelView.setVisibility(View.INVISIBLE);
            } else {
                LoginFragment.this.labelView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles the reply to fetchBoardList. On success it caches the list and starts a blank
     * activity with request code 174. An OK result for that code makes onActivityResult send the
     * registration request.
     */
    public ApiCallback<MAPIRespAllBoardList> boardCallback = new ApiCallback<MAPIRespAllBoardList>() {
        @Override
        public void onFailure2(String failureReason, String requestUrl) {
            // Only loading is cleared. The registration flow stops here and the user must press
            // the button again.
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAllBoardList data) {
            SavingsBank.setAllBoard(data);
            AppUtils.startBlankActivityForResult(LoginFragment.this.getBaseActivity(), 174, 174, data);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };
    /**
     * Opens a dialog prefilled with the phone number already typed on the form. When confirmed,
     * the dialog's phone and new-password values go to resetPassword.
     */
    public android.view.View.OnClickListener forgotPasswordClick = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
            View viewDia = LayoutInflater.from(getBaseActivity()).inflate(id.mivinex.learningapp.R.layout.dialog_forgotpassword, null);
            final EditText txtPhone = viewDia.findViewById(id.mivinex.learningapp.R.id.input_phone);
            final EditText txtPassword = viewDia.findViewById(id.mivinex.learningapp.R.id.input_password);
            txtPhone.setText(LoginFragment.this.phoneInput.getText().toString());
            // canceledOnTouchOutside and cancelable are both false, so the dialog closes only
            // through its confirm or close button.
            MaterialDialog materialDialog = new MaterialDialog.Builder(LoginFragment.this.getActivity()).canceledOnTouchOutside(false).cancelable(false).customView(viewDia, false).show();
            // A transparent window background lets the custom layout draw its own shape, while a
            // dim amount of 0.5 half-darkens the screen behind it.
            materialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            materialDialog.getWindow().setDimAmount(0.5f);
            viewDia.findViewById(id.mivinex.learningapp.R.id.btn_confirm).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first. The EditText objects captured above still
                    // hold their text after dismissal, so the typed values are still passed on.
                    materialDialog.dismiss();
                    LoginFragment.this.resetPassword(txtPhone.getText().toString(), txtPassword.getText().toString());
                }
            });
            viewDia.findViewById(id.mivinex.learningapp.R.id.btn_close).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.dismiss();
                }
            });
        }
    };
    /**
     * Only beforeTextChanged acts: each edit of the city field scrolls the form back to its
     * top-left position.
     */
    public TextWatcher locationWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LoginFragment.this.scrollView.scrollTo(0, 0);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * 0 while the selection screen is shown. Both phone and email selection set it to 1, and
     * allowsBackNavigation resets it to 0.
     */
    public int loginMode = 0;
    /**
     * Marks the channel: 1 for phone, 2 for email, 0 back on the selection screen. Steps 0 and 3
     * of the next button, and the 5027 reply, branch on it.
     */
    public int loginStep = 0;
    /**
     * Handles the reply to loginWithPhone and loginWithEmail. Success goes to onLoginAvailable,
     * which clears loading itself for Student and Parent accounts.
     */
    public ApiCallback<MAPIRespAuthLogin> loginCallback = new ApiCallback<MAPIRespAuthLogin>() {
        @Override
        public void onFailure2(String failureReason, String requestUrl) {
            LoginFragment.this.setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthLogin data) {
            AppUtils.logDebug("value mapiRespAuthLogin" + data.content.user_type);
            LoginFragment.this.onLoginAvailable(data);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };
    /**
     * Handles the reply to sendAuthCode. The phone number is stored in SavingsBank before
     * OtpFragment opens with argument 2.
     */
    public ApiCallback<MAPIRespAuthSend> sendAuthCallback = new ApiCallback<MAPIRespAuthSend>() {
        @Override
        public void onFailure2(String failureReason, String requestUrl) {
            LoginFragment.this.setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthSend data) {
            LoginFragment.this.setLoading(false);
            SavingsBank.setMobilePhone(LoginFragment.this.phoneInput.getText().toString());
            LoginFragment.this.getLoginActivity().showFragment(OtpFragment.newInstance(2));
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };


    /**
     * Handles the reply to requestPhoneCode and requestEmailCode. The response_code picks the next
     * step, both on success and when a failure body parses as the same reply type.
     */
    public ApiCallback<MAPIRespAuthInfo> authInfoCallback = new ApiCallback<MAPIRespAuthInfo>() {
        @Override
        public void onFailure2(String failureReason, String requestUrl) {
            LoginFragment.this.setLoading(false);
            // The failure text is parsed as JSON of the same reply type. A null result, as Gson
            // gives for an empty body, falls through to the return below with only loading
            // cleared.
            MAPIRespAuthInfo mapiRespAuthInfo = new Gson().fromJson(failureReason, MAPIRespAuthInfo.class);
            // On this path, code 5010 sends a one-time code and 5027 switches to the registration
            // inputs. Any other code only stops loading.
            if (mapiRespAuthInfo == null || mapiRespAuthInfo.response_code != 5010) {
                if (mapiRespAuthInfo != null && mapiRespAuthInfo.response_code == 5027) {
                    LoginFragment.this.showRegistrationState();
                }
                return;
            }
            LoginFragment.this.sendAuthCode();
        }

        @Override
        public void onSuccess(MAPIRespAuthInfo mapiRespAuthInfo) {
            LoginFragment.this.setLoading(false);
            if (mapiRespAuthInfo != null) {
                // Codes not listed hit default and leave the form unchanged. A null reply skips
                // the switch entirely.
                switch (mapiRespAuthInfo.response_code) {
                    case 5006:
                        // This branch needs loginMode 2 together with the phone step. It shows a
                        // dialog, and the next step runs from the dialog's confirm button rather
                        // than at once.
                        if (LoginFragment.this.loginMode == 2 && LoginFragment.this.loginStep == 1) {
                            LoginFragment.this.instructionText.setText(LoginFragment.this.getPhoneInstruction());
                            // With is_password_created equal to 0, confirming sends a one-time
                            // code. Any other value shows the password input through
                            // showPhoneLoginState.
                            if (mapiRespAuthInfo.user_details.is_password_created == 0) {
                                AppUtils.showOkDialogWithCallback(LoginFragment.this.getBaseActivity(), "Nomor sudah terdaftar, verifikasi kode OTP untuk login", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        LoginFragment.this.sendAuthCode();
                                    }
                                });
                                return;
                            } else {
                                AppUtils.showOkDialogWithCallback(LoginFragment.this.getBaseActivity(), "Nomor sudah terdaftar, masukkan password untuk login", new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        LoginFragment.this.showPhoneLoginState();
                                    }
                                });
                                return;
                            }
                        } else if (mapiRespAuthInfo.user_details.is_password_created == 0) {
                            LoginFragment.this.sendAuthCode();
                            return;
                        } else {
                            LoginFragment.this.showPhoneLoginState();
                            return;
                        }
                    case 5007:
                        AppUtils.showOkDialogWithCallback(LoginFragment.this.getBaseActivity(), "Email belum terdaftar", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        });
                        break;
                    case 5010:
                        LoginFragment.this.sendAuthCode();
                        break;
                    case 5027:
                        // On the phone step, the instruction switches to the register text.
                        // Confirming the dialog reloads the board list, whose callback starts the
                        // 174 activity; that activity's OK result sends the registration request.
                        if (LoginFragment.this.loginMode == 1 && LoginFragment.this.loginStep == 1) {
                            LoginFragment.this.instructionText.setText(LoginFragment.this.getRegisterInstruction());
                            AppUtils.showOkDialogWithCallback(LoginFragment.this.getBaseActivity(), "Nomor belum terdaftar", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    LoginFragment.this.reloadBoardList();
                                }
                            });
                            return;
                        } else if (LoginFragment.this.loginStep == 2) {
                            AppUtils.showOkDialogWithCallback(LoginFragment.this.getBaseActivity(), "Email belum terdaftar", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }
                            });
                            return;
                        } else {
                            LoginFragment.this.showRegistrationState();
                            return;
                        }
                    default:
                        return;
                }
            }
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    /**
     * Handles the reply to the request sent from onActivityResult. A status of "1" counts as
     * success: the phone is saved, a tracking event is sent and navigateToMain opens OtpFragment
     * with argument 1.
     */
    public ApiCallback<MAPIRespAuthRegistration> registrationCallback = new ApiCallback<MAPIRespAuthRegistration>() {
        @Override
        public void onFailure2(String failureReason, String requestUrl) {
            LoginFragment.this.setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthRegistration data) {
            if (data.status.equals("1")) {
                SavingsBank.setMobilePhone(LoginFragment.this.phoneInput.getText().toString());
                HashMap<String, String> add = new HashMap<>();
                // The phone number is sent Base64-encoded with DEFAULT flags. The SDK check and
                // the empty catch only mean the event is sent without this entry if encoding is
                // skipped or throws.
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        add.put("kc_id1", Base64.encodeToString(LoginFragment.this.phoneInput.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
                    }
                } catch (Exception e) {
                }
                LoginFragment.this.trackAdjustEvent("lf4wyy", add);
                LoginFragment.this.navigateToMain();
                LoginFragment.this.setLoading(false);
                return;
            }
            LoginFragment.this.setLoading(false);
            // On other statuses, 3006 sends a one-time code and 3013 shows a dialog rejecting
            // special characters. Any other code only clears loading.
            switch (data.response_code) {

                case 3006:
                    LoginFragment.this.sendAuthCode();
                    break;
                case 3013:
                    AppUtils.showOkDialogWithCallback(LoginFragment.this.getBaseActivity(), "Karakter spesial tidak di ijinkan", null);
                    break;
            }
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };


    /**
     * Handles the reply from the loginfbapi token exchange. Output 2 logs the user in with the
     * returned data. Output 1 opens registration prefilled with the returned name and email.
     */
    public ApiCallback<MAPIRespSocialMedia> facebookCallback = new ApiCallback<MAPIRespSocialMedia>() {
        @Override
        public void onFailure2(String failureReason, String requestUrl) {
            LoginFragment.this.setLoading(false);
            LoginFragment.this.showSocmedLoginError();
        }

        @Override
        public void onSuccess(MAPIRespSocialMedia data) {
            if (data.output == 2) {
                LoginFragment.this.onLoginAvailable(data.data);
            } else if (data.output == 1) {
                LoginFragment.this.registerModel = new ModelLayoutRegister(data.data.name, data.data.email);
                LoginFragment.this.showRegistration();
            }
            // Loading is cleared after either branch, and also when output is neither 1 nor 2.
            LoginFragment.this.setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };
    /**
     * Handles the logingoogleapi reply the same way facebookCallback does. On failure it also
     * stops loading and shows showSocmedLoginError.
     */
    public ApiCallback<MAPIRespSocialMedia> googleCallback = new ApiCallback<MAPIRespSocialMedia>() {
        @Override
        public void onFailure2(String failureReason, String requestUrl) {
            LoginFragment.this.setLoading(false);
            LoginFragment.this.showSocmedLoginError();
        }

        @Override
        public void onSuccess(MAPIRespSocialMedia data) {
            if (data.output == 2) {
                LoginFragment.this.onLoginAvailable(data.data);
            } else if (data.output == 1) {
                LoginFragment.this.registerModel = new ModelLayoutRegister(data.data.name, data.data.email);
                LoginFragment.this.showRegistration();
            }
            LoginFragment.this.setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    public LoginFragment() {
        // Created but never referenced
        new ApiCallback<MAPIRespAuthSend>() {
            @Override
            public void onSuccess(MAPIRespAuthSend data) {
                HashMap<String, String> add = new HashMap<>();
                add.put("kp_userid", data.user_details.user_id);
                LoginFragment.this.trackAdjustEvent("xdj5hv", add);
                LoginFragment.this.setLoading(false);
                SavingsBank.setMobilePhone(LoginFragment.this.phoneInput.getText().toString());
                LoginFragment.this.getLoginActivity().showFragment(OtpFragment.newInstance(4));
            }

            @Override
            public void onFailure2(String failureReason, String requestUrl) {
                LoginFragment.this.setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }
        };
    }

    /**
     * Handles the reply to fetchBoardListForSocmed. It caches the board list in SavingsBank and in
     * boardClassList, and opens registration only when built with flag 1. Every call in this class
     * passes 0, so those calls only fill the cache.
     */
    public class BoardListCallback implements ApiCallback<MAPIRespAllBoardList> {
        public int registerFlag;

        public BoardListCallback(int flag) {
            this.registerFlag = flag;
        }

        @Override
        public void onFailure2(String message, String url) {
            AppUtils.logDebug("masuk listenerAllBoardListSosmed onfail");
            LoginFragment.this.setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespAllBoardList result) {
            AppUtils.logDebug("masuk listenerAllBoardListSosmed onSuccess");
            SavingsBank.setAllBoard(result);
            LoginFragment.this.boardClassList = result;
            // Loading is cleared before any registration screen opens.
            LoginFragment.this.setLoading(false);
            if (this.registerFlag == 1) {
                LoginFragment.this.showRegistration();
            }
        }
    }

    /**
     * Factory that starts rackId at 0. onCreate may later replace it with a positive saved value.
     */
    public static LoginFragment create() {
        LoginFragment fragment = new LoginFragment();
        fragment.rackId = 0;
        return fragment;
    }

    /**
     * Posts the phone field as an auth-send request. The reply goes to sendAuthCallback, which
     * opens the code screen.
     */
    public final void sendAuthCode() {
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", new MAPIReqAuthSend(getBaseActivity(), this.phoneInput.getText().toString()), new TypeToken<MAPIRespAuthSend>() {
        }.getType(), this.sendAuthCallback));
    }

    /**
     * Checks the phone field before asking the server about it. An empty value or a leading 0 gets
     * its own dialog; a valid number must start with 8 and be 8 to 13 characters long.
     */
    public final void requestPhoneCode() {
        boolean valid = false;
        String phone = this.phoneInput.getText().toString();
        // Numbers are entered without the leading 0, starting with 8
        if (phone.length() == 0 || phone.substring(0, 1).equalsIgnoreCase("0")) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan nomor telepon dengan benar, tanpa diawali dengan angka 0.", null);
            return;
        } else if (phone.substring(0, 1).equalsIgnoreCase("8") && phone.length() >= 8 && phone.length() <= 13) {
            valid = true;
        }
        if (valid) {
            // Sends the number as an auth-info request, so that authInfoCallback can choose
            // between password login, a one-time code and registration.
            enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", new MAPIReqAuthInfo(getBaseActivity(), this.phoneInput.getText().toString()), new TypeToken<MAPIRespAuthInfo>() {
            }.getType(), this.authInfoCallback));
        } else {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan nomor telepon dengan benar.", null);
        }
    }

    /**
     * Works like requestPhoneCode for the email field. The text must be non-empty and accepted by
     * AppUtils.isValidEmail; it then goes out in the same auth-info request to the same callback.
     */
    public final void requestEmailCode() {
        boolean valid = false;
        String email = this.emailInput.getText().toString();
        if (!email.equalsIgnoreCase("") && AppUtils.isValidEmail(email)) {
            valid = true;
        }
        if (valid) {
            enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", new MAPIReqAuthInfo(getBaseActivity(), this.emailInput.getText().toString()), new TypeToken<MAPIRespAuthInfo>() {
            }.getType(), this.authInfoCallback));
        } else {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan Email dengan benar.", null);
        }
    }

    /**
     * Sends the phone number and password to the login endpoint. An empty password stops with a
     * dialog before any request is made.
     */
    public final void loginWithPhone() {
        AppUtils.logDebug("apiAuthLogin");
        if (this.passwordInput.getText().toString().equalsIgnoreCase("")) {
            AppUtils.showOkDialog(getLoginActivity(), "Isi password terlebih dahulu", null);
            return;
        }
        // SavingsBank supplies a default LatLng, and its latitude and longitude are sent with the
        // credentials.
        LatLng current = SavingsBank.getDefaultLocation();
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getLoginActivity(), "/api/v1.2/tabletregistration", new MAPIReqAuthLogin(getBaseActivity(), this.phoneInput.getText().toString(), this.passwordInput.getText().toString(), current.latitude, current.longitude), new TypeToken<MAPIRespAuthLogin>() {
        }.getType(), this.loginCallback));
    }

    /**
     * Same as loginWithPhone, except that the email field is sent as the identifier.
     */
    public final void loginWithEmail() {
        AppUtils.logDebug("apiAuthLoginEmail");
        if (this.passwordInput.getText().toString().equalsIgnoreCase("")) {
            AppUtils.showOkDialog(getLoginActivity(), "Isi password terlebih dahulu", null);
            return;
        }
        LatLng current = SavingsBank.getDefaultLocation();
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getLoginActivity(), "/api/v1.2/tabletregistration", new MAPIReqAuthLogin(getBaseActivity(), this.emailInput.getText().toString(), this.passwordInput.getText().toString(), current.latitude, current.longitude), new TypeToken<MAPIRespAuthLogin>() {
        }.getType(), this.loginCallback));
    }

    /**
     * Runs the registration checks in order: terms checkbox, then a non-empty name, then a city
     * text that is a key of cityIdMap. Only then is the board list fetched, and boardCallback
     * continues the flow.
     */
    public final void validateRegistration() {
        if (this.agreeCheckBox.isChecked()) {
            // Looked up before the checks run. Text that is not exactly a listed name, for example
            // in a different case or with a trailing space, gives null.
            String cityId = this.cityIdMap.get(this.locationInput.getText().toString());
            if (this.nameInput.getText().toString().equalsIgnoreCase("")) {
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi nama terlebih dahulu", null);
                return;
            } else if (cityId == null) {
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Pilih kota dari list yang tersedia.", null);
                return;
            } else {
                SavingsBank.getDefaultLocation();
                fetchBoardList();
                return;
            }
        }
        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Setujui Syarat & Ketentuan untuk melanjutkan proses registrasi!", null);
    }

    /**
     * Delegates to AppUtils with request code 999, the same code that onRequestPermissionsResult
     * waits for.
     */
    public boolean checkPermission() {
        return AppUtils.checkPhoneStatePermission(getLoginActivity(), 999);
    }

    public void showSocmedLoginError() {
        AppUtils.showOkDialogWithCallback(getLoginActivity(), "Tidak dapat login menggunakan social media. Mohon coba beberapa saat lagi.", null);
    }

    /**
     * Binds every view and listener the other methods use, so none of them may run before this. It
     * also clears the dashboard caches, fills the city dropdown and fetches the board list if
     * SavingsBank has none.
     */
    @Override
    public void inflated(View contentView) {
        super.inflated(contentView);
        this.phoneLoginContainer = contentView.findViewById(id.mivinex.learningapp.R.id.container_login_phone);
        this.emailLoginContainer = contentView.findViewById(id.mivinex.learningapp.R.id.container_login_email);
        this.emailInput = contentView.findViewById(id.mivinex.learningapp.R.id.input_email2);
        this.emailOverlay = contentView.findViewById(id.mivinex.learningapp.R.id.overlay_email);
        this.selectionContainer = contentView.findViewById(id.mivinex.learningapp.R.id.container_selection);
        this.loginRegPhoneContainer = contentView.findViewById(id.mivinex.learningapp.R.id.container_loginregphone);
        this.phoneSelectionButton = contentView.findViewById(id.mivinex.learningapp.R.id.btn_selection_phone);
        this.emailSelectionButton = contentView.findViewById(id.mivinex.learningapp.R.id.btn_selection_email);
        this.googleSelectionButton = contentView.findViewById(id.mivinex.learningapp.R.id.btn_selection_google);
        this.facebookSelectionButton = contentView.findViewById(id.mivinex.learningapp.R.id.btn_selection_facebook);
        this.registerSelectionButton = contentView.findViewById(id.mivinex.learningapp.R.id.btn_selection_register);
        this.phoneSelectionButton.setOnClickListener(this);
        this.emailSelectionButton.setOnClickListener(this);
        this.googleSelectionButton.setOnClickListener(this);
        this.facebookSelectionButton.setOnClickListener(this);
        this.registerSelectionButton.setOnClickListener(this);
        this.loginWithText = contentView.findViewById(id.mivinex.learningapp.R.id.txt_inst_loginwith);
        this.instructionText = contentView.findViewById(id.mivinex.learningapp.R.id.txt_inst_inputphone);
        this.agreeCheckBox = contentView.findViewById(id.mivinex.learningapp.R.id.checkbox_agree);
        TextView termsOfUse = contentView.findViewById(id.mivinex.learningapp.R.id.txt_termsofuse);
        TextView privacyPolicy = contentView.findViewById(id.mivinex.learningapp.R.id.txt_privacypolicy);
        // Each link label gets an underline span running from index 0 to the string's full length.
        SpannableString termsOfUseStr = new SpannableString("Detail Syarat & Ketentuan Studiora");
        termsOfUseStr.setSpan(new UnderlineSpan(), 0, termsOfUseStr.length(), 0);
        SpannableString privacyPolicyStr = new SpannableString("Kebijakan Privasi & Keselamatan Anak");
        privacyPolicyStr.setSpan(new UnderlineSpan(), 0, privacyPolicyStr.length(), 0);
        termsOfUse.setText(termsOfUseStr);
        privacyPolicy.setText(privacyPolicyStr);
        this.phoneOverlay = contentView.findViewById(id.mivinex.learningapp.R.id.overlay_phone);
        this.scrollView = contentView.findViewById(id.mivinex.learningapp.R.id.scroll);
        // Runs on every inflate, not only on first creation.
        CacheHelper.clearDashboardCaches();
        contentView.findViewById(id.mivinex.learningapp.R.id.btn_facebook).setOnClickListener(this);
        this.gmailButton = contentView.findViewById(id.mivinex.learningapp.R.id.btn_gmail);
        this.gmailButton.setOnClickListener(this);
        this.policyContainer = contentView.findViewById(id.mivinex.learningapp.R.id.container_policy);
        this.privacyPolicyContainer = contentView.findViewById(id.mivinex.learningapp.R.id.container_privacypolicy);
        this.privacyPolicyContainer.setOnClickListener(this);
        this.termsOfUseContainer = contentView.findViewById(id.mivinex.learningapp.R.id.container_termsofuse);
        this.termsOfUseContainer.setOnClickListener(this);
        this.additionalContainer = contentView.findViewById(id.mivinex.learningapp.R.id.container_input_additional);
        this.passwordContainer = contentView.findViewById(id.mivinex.learningapp.R.id.container_input_password);
        this.forgotPasswordButton = contentView.findViewById(id.mivinex.learningapp.R.id.btn_forgotpassword);
        this.forgotPasswordButton.setOnClickListener(this.forgotPasswordClick);
        this.fillView = contentView.findViewById(id.mivinex.learningapp.R.id.view_fill2);
        staticImage = contentView.findViewById(id.mivinex.learningapp.R.id.img_static);
        // Glide.with(this) ties the load to the fragment's lifecycle. The drawable is decoded as a
        // bitmap and center-cropped into the image view.
        Glide.with(this).asBitmap().load(id.mivinex.learningapp.R.drawable.orangresize).centerCrop().into(staticImage);
        this.nameInput = contentView.findViewById(id.mivinex.learningapp.R.id.input_name);
        this.labelView = contentView.findViewById(id.mivinex.learningapp.R.id.txt_label);
        this.phoneInput = contentView.findViewById(id.mivinex.learningapp.R.id.input_phone);
        this.passwordInput = contentView.findViewById(id.mivinex.learningapp.R.id.input_password);
        this.phoneInput.setOnFocusChangeListener(this.focusListener);
        this.phoneInput.setOnClickListener(this);
        this.locationInput = contentView.findViewById(id.mivinex.learningapp.R.id.input_location);
        this.locationInput.addTextChangedListener(this.locationWatcher);
        // The array is sized to the city list, and the loop fills one slot per city. A duplicate
        // name therefore appears twice in the dropdown, while the map keeps the id of the last
        // one.
        String[] countries = new String[SavingsBank.getCityList().size()];
        this.cityIdMap = new HashMap<>();
        int i = 0;
        for (MAPIRespCityList.Content city : SavingsBank.getCityList()) {
            // Appending "" turns a null city name into the key "null" rather than a null key.
            this.cityIdMap.put(city.city_name + "", city.id);
            countries[i] = city.city_name;
            i++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, countries);
        // A threshold of 1 shows suggestions after the first typed character.
        this.locationInput.setThreshold(1);
        this.locationInput.setAdapter(adapter);
        this.nextButton = contentView.findViewById(id.mivinex.learningapp.R.id.btn_next);
        // Tag 0 starts the next button at the first step. onClick reads this tag to choose its
        // action.
        AppUtils.setParentTag(this.nextButton, 0);
        this.nextButton.setOnClickListener(this);
        this.boardClassList = SavingsBank.getAllBoard();
        if (this.boardClassList == null) {
            AppUtils.logDebug("masuk save board class infalted");
            fetchBoardListForSocmed(0);
        }
    }

    /**
     * When a login form is open (selection container hidden), back returns to the selection screen
     * and resets loginMode and loginStep. It then returns false so the back press is consumed;
     * otherwise it returns true.
     */
    @Override
    public boolean allowsBackNavigation() {
        if (this.selectionContainer.getVisibility() == View.GONE) {
            this.loginMode = 0;
            this.loginStep = 0;
            this.loginWithText.setVisibility(View.VISIBLE);
            this.instructionText.setText(getLoginActivity().getResources().getText(id.mivinex.learningapp.R.string.login_instruction1));
            this.instructionText.setVisibility(View.GONE);
            this.selectionContainer.setVisibility(View.VISIBLE);
            this.loginRegPhoneContainer.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Handles only an OK result for request code 174. The registration request is built from the
     * name, the phone, the city text and its id, and the default location, and its reply goes to
     * registrationCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        AppUtils.logDebug("onActivityResult:FRAGMENTLOGIN:" + requestCode + ":" + responseCode);
        if (responseCode != Activity.RESULT_OK) {
            return;
        }
        if (174 == requestCode) {
            setLoading(false);
            String cityId = this.cityIdMap.get(this.locationInput.getText().toString());
            LatLng current = SavingsBank.getDefaultLocation();
            // cityId is looked up again from the current city text. The three trailing empty
            // strings are passed exactly as given.
            MAPIReqAuthRegistration reqAuthRegistration = new MAPIReqAuthRegistration(getBaseActivity(), this.nameInput.getText().toString(), this.phoneInput.getText().toString(), this.locationInput.getText().toString(), cityId, current.latitude, current.longitude, "", "", "");
            enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", reqAuthRegistration, new TypeToken<MAPIRespAuthRegistration>() {
            }.getType(), this.registrationCallback));
            return;
        }
    }

    /**
     * Every click first needs the phone-state permission. Without it, the view is kept in
     * pendingClickView and nothing else happens, so the click runs later from
     * onRequestPermissionsResult.
     */
    @Override
    public void onClick(View view) {
        if (checkPermission()) {
            // The device id is stored on each permitted click, before any request that the click
            // may send.
            SavingsBank.setImei(AppUtils.getDeviceId(getLoginActivity()));
            switch (view.getId()) {
                case id.mivinex.learningapp.R.id.btn_facebook:
                    setLoading(true);
                    getLoginActivity().getPresenter().loginWithFacebook();
                    return;
                case id.mivinex.learningapp.R.id.btn_gmail:
                    // Tags the Gmail button with true before sign-in starts; btn_selection_google
                    // sets the same tag on it.
                    AppUtils.setParentTag(view, true);
                    setLoading(true);
                    getLoginActivity().getPresenter().signInWithGoogle();
                    return;
                case id.mivinex.learningapp.R.id.btn_next:
                    // The tag on the next button holds the current step of the form
                    switch (((Integer) AppUtils.getParentTag(view)).intValue()) {
                        // Tag 0 is the first step: it asks the server about the phone number or
                        // the email, chosen by loginStep.
                        case 0:
                            if (this.loginStep == 1) {
                                requestPhoneCode();
                                return;
                            } else {
                                requestEmailCode();
                                return;
                            }
                        // Tag 1 sends a one-time code directly.
                        case 1:
                            sendAuthCode();
                            return;
                        // Tag 2 is set by showRegistrationState and submits the registration
                        // inputs.
                        case 2:
                            validateRegistration();
                            return;
                        // Tag 3 is set by showPhoneLoginState and sends the password login for the
                        // active channel.
                        case 3:
                            if (this.loginStep == 1) {
                                loginWithPhone();
                                return;
                            } else {
                                loginWithEmail();
                                return;
                            }
                        default:
                            return;
                    }
                case id.mivinex.learningapp.R.id.container_phone:
                    AppUtils.logDebug("Pencet Input Container Phone");
                    return;
                case id.mivinex.learningapp.R.id.container_privacypolicy:
                    AppUtils.launchBlank(getBaseActivity(), 3);
                    return;
                case id.mivinex.learningapp.R.id.container_termsofuse:
                    AppUtils.launchBlank(getBaseActivity(), 2);
                    return;
                case id.mivinex.learningapp.R.id.input_phone:
                    AppUtils.logDebug("Pencet Input Phone");
                    return;
                // Tapping the overlay on a locked phone field unlocks it and returns the form to
                // step 0.
                case id.mivinex.learningapp.R.id.overlay_phone:
                    AppUtils.logDebug("Pencet Overlay");
                    resetLoginView();
                    return;
                // Phone selection shows the forgot-password button, resets the form and switches
                // to the phone container with loginMode 1 and loginStep 1.
                case id.mivinex.learningapp.R.id.btn_selection_phone:
                    forgotPasswordButton.setVisibility(View.VISIBLE);
                    trackEvent("lf43cj");
                    resetLoginView();
                    this.emailLoginContainer.setVisibility(View.GONE);
                    this.phoneLoginContainer.setVisibility(View.VISIBLE);
                    this.loginMode = 1;
                    this.loginStep = 1;
                    this.loginWithText.setVisibility(View.GONE);
                    this.instructionText.setText(getPhoneInstruction());
                    this.instructionText.setVisibility(View.VISIBLE);
                    this.selectionContainer.setVisibility(View.GONE);
                    this.loginRegPhoneContainer.setVisibility(View.VISIBLE);
                    return;
                case id.mivinex.learningapp.R.id.btn_selection_email:
                    // Email selection hides forgot-password with INVISIBLE, which keeps its space
                    // in the layout, and sets loginStep 2.
                    forgotPasswordButton.setVisibility(View.INVISIBLE);
                    trackEvent("fhicu4");
                    resetLoginView();
                    this.emailLoginContainer.setVisibility(View.VISIBLE);
                    this.phoneLoginContainer.setVisibility(View.GONE);
                    this.loginMode = 1;
                    this.loginStep = 2;
                    this.loginWithText.setVisibility(View.GONE);
                    this.instructionText.setText(getEmailInstruction());
                    this.instructionText.setVisibility(View.VISIBLE);
                    this.selectionContainer.setVisibility(View.GONE);
                    this.loginRegPhoneContainer.setVisibility(View.VISIBLE);
                    return;
                case id.mivinex.learningapp.R.id.btn_selection_facebook:
                    trackEvent("dcmx4a");
                    setLoading(true);
                    getLoginActivity().getPresenter().loginWithFacebook();
                    return;
                case id.mivinex.learningapp.R.id.btn_selection_google:
                    trackEvent("6a8was");
                    AppUtils.setParentTag(this.gmailButton, true);
                    setLoading(true);
                    getLoginActivity().getPresenter().signInWithGoogle();
                    return;
                case id.mivinex.learningapp.R.id.btn_selection_register:
                    // Plain registration starts with an empty name and email.
                    this.registerModel = new ModelLayoutRegister("", "");
                    showRegistration();
                    return;
                default:
                    return;
            }
        }
        this.pendingClickView = view;
    }

    /**
     * Restores rackId from the saved state only when it is positive, so a saved 0 keeps the value
     * set by create.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("cycle:onCreate");
        if (savedInstanceState != null) {
            int rackId = savedInstanceState.getInt("rackid");
            if (rackId > 0) {
                this.rackId = rackId;
            }
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.logDebug("cycle:onDestroy");
        super.onDestroy();
    }

    /**
     * EventBus delivers this only between onStart and onStop. It just stops the loading indicator
     * that the social buttons started.
     */
    @Subscribe
    public void onFirebaseSocmedAuthFail(ModelFunctionFirebase.Fail event) {
        AppUtils.logDebug("onFirebaseSocmedAuthFail:" + event.code + ":" + event.description);
        setLoading(false);
    }

    /**
     * Strips the display name down to ASCII letters and spaces; for example, "Jo-Ann 3" becomes
     * "JoAnn ". It then posts the token to the social login endpoint matching access, and any
     * other access value shows the social error dialog.
     */
    @Subscribe
    public void onFirebaseSocmedAuthSuccess(ModelFunctionFirebase.Success event) {
        event.displayName = event.displayName.replaceAll("[^A-Za-z ]", "");
        AppUtils.logDebug("onFirebaseSocmedAuthSuccess:" + event.socmed_id + ":" + event.email);
        ArrayList<MAPIReqBase> requestDatas = new ArrayList<>();
        requestDatas.add(new MAPIReqBase("token_access", event.token));
        // access is matched ignoring case, so "Facebook" and "facebook" both go to the first
        // endpoint.
        if (event.access.equalsIgnoreCase("facebook")) {
            enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getLoginActivity(), "/user/loginfbapi", requestDatas, MAPIRespSocialMedia.class, this.facebookCallback));
        } else if (event.access.equalsIgnoreCase("google")) {
            enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getLoginActivity(), "/user/logingoogleapi", requestDatas, MAPIRespSocialMedia.class, this.googleCallback));
        } else {
            showSocmedLoginError();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Replays the held click only for request 999 when the first result is granted. On denial,
     * pendingClickView stays set but the click is not run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length is checked before reading grantResults[0], because an interrupted request can
        // return an empty array.
        if (999 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(this.pendingClickView);
        }
    }

    /**
     * Fetches the board list again whenever SavingsBank has none, for example after an earlier
     * fetch failed.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("cycle:onResume");
        this.boardClassList = SavingsBank.getAllBoard();
        if (this.boardClassList == null) {
            AppUtils.logDebug("masuk save board class onresume");
            fetchBoardListForSocmed(0);
        }
    }

    /**
     * Saves rackId under "rackid" for onCreate to restore.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("rackid", this.rackId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Pairs with the unregister in onStop, so social sign-in events reach the fragment only while
     * it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Saves the login and opens the next screen by user_type. "Student" goes to ActivityMainNew
     * with the activities above it cleared; "Parent" goes to the Flutter parent route in a fresh
     * task. The match is case-sensitive, and any other type does nothing here.
     */
    public void onLoginAvailable(MAPIRespAuthLogin data) {
        AppUtils.logDebug("onceRespAutLoginAvailable");
        if (data.content.user_type.contentEquals("Student")) {
            SavingsBank.clearParentAsk();
            SavingsBank.clearParentAskLastPt();
            SavingsBank.clearParentAskInit();
            MAPIRespAuthLogin.Content content = data.content;
            // A query parameter with the current time in milliseconds is appended to the photo
            // URL. For example, "a.jpg" becomes "a.jpg?r=" followed by that number, so each login
            // gives a different URL.
            StringBuilder sb = new StringBuilder();
            sb.append(data.content.user_photo);
            sb.append("?r=");
            sb.append(System.currentTimeMillis());
            content.user_photo = sb.toString();
            SavingsBank.saveUserLogin(data, getBaseActivity());
            ApplicationMain.getInstance().resetInstanceId();
            setLoading(false);
            trackEvent("qpojvj");
            AppUtils.openActivityClearTop(getBaseActivity(), ActivityMainNew.class);
        } else if (data.content.user_type.contentEquals("Parent")) {
            // The typed email and password are read from the fields at this point. For a phone
            // login the email field may be empty.
            this.loginEmail = this.emailInput.getText().toString();
            this.loginPassword = this.passwordInput.getText().toString();
            AppUtils.logDebug(this.loginEmail);
            SavingsBank.clearParentAsk();
            SavingsBank.clearParentAskLastPt();
            SavingsBank.clearParentAskInit();
            MAPIRespAuthLogin.Content content = data.content;
            StringBuilder sb = new StringBuilder();
            sb.append(data.content.user_photo);
            sb.append("?r=");
            sb.append(System.currentTimeMillis());
            content.user_photo = sb.toString();
            // The server's email is replaced only when the email field holds text.
            if (!this.loginEmail.isEmpty()) {
                data.content.email = this.loginEmail;
            }
            data.content.pwdl = this.loginPassword;
            AppUtils.logDebug("PARENT ID " + data.content.user_id);
            ApplicationMain.getInstance().resetInstanceId();
            setLoading(false);
            trackEvent("qpojvj");
            SavingsBank.saveUserLogin(data, getBaseActivity());
            // NEW_TASK together with CLEAR_TASK removes the login activities from the back stack
            // before the parent screen starts.
            MarksFlutterActivity.launchWithFlags(getBaseActivity(), new MarksFlutterActivity.NavigationRequest(MarksFlutterActivity.Route.ROUTE_PARENT), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            setLoading(false);
        }
    }

    @Override
    public int getLayoutResId() {
        return id.mivinex.learningapp.R.layout.fragment_login_withemailsupport;
    }

    public String getPhoneInstruction() {
        return "Masukkan nomor handphone\nuntuk login";
    }

    public String getEmailInstruction() {
        return "Masukkan Email\nuntuk login";
    }


    public String getRegisterInstruction() {
        return "Masukkan nomor handphone\nuntuk daftar";
    }


    /**
     * Casts the host activity. Hosting this fragment in another activity type throws
     * ClassCastException on first use, and getActivity returns null once the fragment is detached.
     */
    public final ActivityLogin getLoginActivity() {
        return (ActivityLogin) getActivity();
    }


    /**
     * Locks the phone field and makes the overlay clickable, so a tap on it unlocks the field
     * again. It also shows the password input and sets tag 3 with the label "Login".
     */
    public final void showPhoneLoginState() {
        this.phoneOverlay.setOnClickListener(this);
        this.phoneOverlay.setClickable(true);
        this.phoneOverlay.setFocusable(true);
        this.nextButton.setText("Login");
        AppUtils.setParentTag(this.nextButton, 3);
        this.phoneInput.setFocusable(false);
        this.phoneInput.setEnabled(false);
        this.passwordContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same lock as showPhoneLoginState but sets tag 2. It shows the policy section and
     * the extra name and city inputs, and hides the filler view.
     */
    public final void showRegistrationState() {
        this.phoneOverlay.setOnClickListener(this);
        this.phoneOverlay.setClickable(true);
        this.phoneOverlay.setFocusable(true);
        this.phoneInput.setFocusable(false);
        AppUtils.setParentTag(this.nextButton, 2);
        this.phoneInput.setEnabled(false);
        this.policyContainer.setVisibility(View.VISIBLE);
        this.additionalContainer.setVisibility(View.VISIBLE);
        this.fillView.setVisibility(View.GONE);
    }

    /**
     * Undoes both locked states. The overlays stop catching clicks, the inputs are re-enabled with
     * phone and email input types, the optional containers hide, and the next button returns to
     * tag 0 with the label "Lanjut".
     */
    public void resetLoginView() {
        this.phoneOverlay.setOnClickListener(null);
        this.phoneOverlay.setClickable(false);
        this.phoneOverlay.setFocusable(false);
        this.emailOverlay.setOnClickListener(null);
        this.emailOverlay.setClickable(false);
        this.emailOverlay.setFocusable(false);
        this.nextButton.setText("Lanjut");
        AppUtils.setParentTag(this.nextButton, 0);
        this.phoneInput.setEnabled(true);
        this.phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        this.phoneInput.setFocusableInTouchMode(true);
        this.emailInput.setEnabled(true);
        this.emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        this.emailInput.setFocusableInTouchMode(true);
        this.passwordContainer.setVisibility(View.GONE);
        this.policyContainer.setVisibility(View.GONE);
        this.additionalContainer.setVisibility(View.GONE);
        this.fillView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the boards with fixed parameters, start 0 and offset 99. The reply goes to
     * boardCallback, which continues registration.
     */
    public void fetchBoardList() {
        ArrayList<MAPIReqBase> requestDatas = new ArrayList<>();
        requestDatas.add(new MAPIReqBase("all_board_id", "1"));
        requestDatas.add(new MAPIReqBase("parent_id", "0"));
        requestDatas.add(new MAPIReqBase("parent", "board"));
        requestDatas.add(new MAPIReqBase("start", "0"));
        requestDatas.add(new MAPIReqBase("offset", "99"));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", requestDatas, new TypeToken<MAPIRespAllBoardList>() {
        }.getType(), this.boardCallback));
    }

    /**
     * Sends the same request as fetchBoardList, but the reply goes to a new BoardListCallback.
     * That callback caches the list and opens registration only for flag 1.
     */
    public void fetchBoardListForSocmed(int forRegister) {
        AppUtils.logDebug("masuk getAvailableBoardListSosmed");
        ArrayList<MAPIReqBase> requestDatas = new ArrayList<>();
        requestDatas.add(new MAPIReqBase("all_board_id", "1"));
        requestDatas.add(new MAPIReqBase("parent_id", "0"));
        requestDatas.add(new MAPIReqBase("parent", "board"));
        requestDatas.add(new MAPIReqBase("start", "0"));
        requestDatas.add(new MAPIReqBase("offset", "99"));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", requestDatas, new TypeToken<MAPIRespAllBoardList>() {
        }.getType(), new BoardListCallback(forRegister)));
    }

    /**
     * Called after the dialog on the phone step. The fetch leads on to the 174 activity and then
     * the registration request.
     */
    public final void reloadBoardList() {
        fetchBoardList();
    }

    /**
     * Posts the phone number and new password to the reset endpoint. On status "1" it either opens
     * a link, when mode is 0 and one of two checked packages is installed, or offers an SMS
     * prefilled with the server's number and text.
     */
    public void resetPassword(String phone, String password) {
        HashMap<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("passwrd", password);
        enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/sms/resetpassword", data, MAPIRespSMSForgetPassword.class, new ResultCallback2<MAPIRespSMSForgetPassword>() {
            @Override
            public void onSuccess(final MAPIRespSMSForgetPassword response) {
                LoginFragment.this.setLoading(false);
                if (response.status.equalsIgnoreCase("1")) {
                    boolean isWhatsappInstalled = AppUtils.isPackageInstalled("com.whatsapp", LoginFragment.this.getBaseActivity().getPackageManager());
                    boolean isWhatsappBusinessInstalled = AppUtils.isPackageInstalled("com.whatsapp.w4b", LoginFragment.this.getBaseActivity().getPackageManager());
                    if (response.mode == 0 && (isWhatsappInstalled || isWhatsappBusinessInstalled)) {
                        // Appending "" makes a missing message show as "null" instead of passing
                        // null to the dialog.
                        AppUtils.showOkDialogWithCallback(LoginFragment.this.getBaseActivity(), response.wa_message + "", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                AppUtils.openUrlInBrowser(LoginFragment.this.getBaseActivity(), response.wa_link);
                            }
                        });
                        return;
                    } else {
                        AppUtils.showOkDialogWithCallback(LoginFragment.this.getBaseActivity(), response.message + "", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                LoginFragment.this.sendSms(response.smsserver, response.sms);
                            }
                        });
                        return;
                    }
                }
                // Any status other than "1" just shows the server's message.
                AppUtils.showOkDialogWithCallback(LoginFragment.this.getBaseActivity(), response.message, null);
            }

            @Override
            public void onFailure2(String failureReason, String requestUrl) {
                LoginFragment.this.setLoading(false);
            }
        }));
    }

    /**
     * Opens the handler for an sms: URI, with the body prefilled through the sms_body extra; the
     * user still has to send it.
     */
    public void sendSms(String mobileNumber, String message) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("sms:" + mobileNumber));
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    /**
     * Resets the form and, if no board list is cached, starts a fetch in the background. It then
     * opens the registration screen with request code 313 and registerModel; the fetch does not
     * delay the launch.
     */
    public void showRegistration() {
        trackEvent("44u9g7");
        resetLoginView();
        if (this.boardClassList == null) {
            AppUtils.logDebug("masuk save board class btn_selection_register");
            fetchBoardListForSocmed(0);
        }
        AppUtils.startBlankActivityForResult(getBaseActivity(), 313, 313, this.registerModel);
    }

    /**
     * Shows OtpFragment with argument 1 inside the login activity rather than starting another
     * activity.
     */
    public final void navigateToMain() {
        getLoginActivity().showFragment(OtpFragment.newInstance(1));
    }
}
