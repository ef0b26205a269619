/*
 * Signs users in with an email or phone number and a password, then routes them by account type;
 * it also starts the registration and forgot-password flows. passwordWatcher keeps loginButton's
 * selected state as the flag that attemptLogin checks. Login takes two requests in turn:
 * attemptLogin posts to the tablet registration endpoint, and authCallback passes that result to
 * loginWithSocket. SocketLoginCallback then stores the returned token and calls routeByUserType,
 * which saves the login in SavingsBank. Students and teachers go on to ActivityMainNew, parents to
 * the Flutter parent route. The failure callbacks only clear loading.
 */
package id.mivinex.learningapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIReqAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespLoginSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityLogin2 extends ActivityBase implements View.OnClickListener {
    public TextInputEditText usernameInput;
    public TextInputEditText passwordInput;
    public TextInputLayout passwordLayout;
    public TextView loginButton;
    /**
     * Holds the normalised username set by attemptLogin. loginWithSocket sends it again as
     * "email", so it must be set before the second request.
     */
    public String email;

    /**
     * Attached to both inputs, and it re-reads both fields rather than the changed Editable, so
     * editing either one updates the result. The button counts as enabled only when the password
     * is non-empty and the username is either a valid email for AppUtils.isValidEmail or passes
     * PhoneNumberUtils.isGlobalPhoneNumber.
     */
    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!passwordInput.getText().toString().isEmpty() &&
                    (AppUtils.isValidEmail(usernameInput.getText().toString()) ||
                            PhoneNumberUtils.isGlobalPhoneNumber(usernameInput.getText().toString())))
            {
                AppUtils.logDebug("afterTextChanged:true");
                loginButton.setSelected(true);
            }
            else
            {
                AppUtils.logDebug("afterTextChanged:false");
                loginButton.setSelected(false);
            }
        }

    };

    /**
     * The layout's selected state is the "password visible" flag. A null transformation shows
     * plain text, and a new PasswordTransformationMethod masks it again. The layout starts
     * unselected, so the first tap reveals the password.
     */
    public View.OnClickListener passwordToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.logDebug("clickPasswordVisibility");
            passwordLayout.setSelected(!passwordLayout.isSelected());
            if (passwordLayout.isSelected()) {
                passwordInput.setTransformationMethod(null);
            } else {
                passwordInput.setTransformationMethod(new android.text.method.PasswordTransformationMethod());
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                attemptLogin();
            }
            break;
            case R.id.btn_registration: {
                // Registration first fetches the board list; the next screen is started from
                // boardListCallback once the list arrives.
                requestBoardList();
            }
            break;
            case R.id.btn_forgotpassword: {
                AppUtils.launchBlank(this, 134);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);

        usernameInput = findViewById(R.id.input_username);
        passwordInput = findViewById(R.id.input_password);
        usernameInput.addTextChangedListener(passwordWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);

        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        passwordLayout = findViewById(R.id.input_password_layout);


        findViewById(R.id.btn_registration).setOnClickListener(this);
        findViewById(R.id.btn_forgotpassword).setOnClickListener(this);
        passwordLayout.setEndIconOnClickListener(passwordToggleListener);
    }

    /**
     * On success the list is cached in SavingsBank and is also handed straight to
     * AppUtils.startBlankActivityForResult with 136 and 313.
     */
    public ApiRequests.ApiCallback<MAPIRespAllBoardList> boardListCallback = new ApiRequests.ApiCallback<MAPIRespAllBoardList>() {
        @Override
        public void onFailure2(String status, String error) {
            setLoading(false);
        }

        @Override
        public void onSuccess(final MAPIRespAllBoardList mapiRespAllBoardList) {
            SavingsBank.setAllBoard(mapiRespAllBoardList);

            AppUtils.startBlankActivityForResult(ActivityLogin2.this, 136, 313, mapiRespAllBoardList);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };


    public void requestBoardList() {
        ArrayList<MAPIReqBase> param = new ArrayList<>();
        param.add(new MAPIReqBase("all_board_id", "1"));
        param.add(new MAPIReqBase("parent_id", "0"));
        param.add(new MAPIReqBase("parent", "board"));
        param.add(new MAPIReqBase("start", "0"));
        param.add(new MAPIReqBase("offset", "99"));
        // Uses the same parameters as the intro screen's board request, but sends it through
        // sendRequest instead of sendRequestInternal.
        sendRequest(this.getClass(), ApiRequests.requestApiWithoutServer(this,
                "/api/v1.1/boardclasslists", param, new TypeToken<MAPIRespAllBoardList>() {
                }.getType(), boardListCallback));
    }

    /**
     * Loading is cleared here only on failure. On success it stays on until routeByUserType or a
     * failure in SocketLoginCallback clears it.
     */
    public ApiRequests.ApiCallback<MAPIRespAuthLogin> authCallback = new ApiRequests.ApiCallback<MAPIRespAuthLogin>() {
        @Override
        public void onFailure2(String status, String error) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthLogin resp) {
            AppUtils.logDebug("value mapiRespAuthLogin" + resp.content.user_type);
            loginWithSocket(resp);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };
    /**
     * The second request is posted as JSON to an absolute service address instead of the default
     * server. It sends the email stored by attemptLogin and re-reads the current password field.
     * The first response rides along inside a new SocketLoginCallback, so it can be routed once
     * the token arrives.
     */
    public void loginWithSocket(MAPIRespAuthLogin authLogin) {
        Map<String ,String> map = new HashMap<>();
        map.put("email",email);
        map.put("password",passwordInput.getText().toString());
        sendRequestInternal(this.getClass(), ApiRequests.postJsonWithServer(this, "https://service.learning-portal.example", "/auth-api/api/userauth/login", map, MAPIRespLoginSocket.class, new SocketLoginCallback(authLogin)));
    }
    public void routeByUserType(MAPIRespAuthLogin authLogin) {
        AppUtils.logDebug("onceRespAutLoginAvailable");
        setLoading(false);
        AppUtils.logDebug("value user type " + authLogin.content.user_type);
        // contentEquals is an exact, case-sensitive match. A type such as "student", or any type
        // other than the three named here, reaches neither branch and leaves the screen in place
        // with loading already cleared.
        if (authLogin.content.user_type.contentEquals("Student") || authLogin.content.user_type.contentEquals("Teacher")) {
            SavingsBank.clearParentAsk();
            SavingsBank.clearParentAskLastPt();
            SavingsBank.clearParentAskInit();

            // Appends "?r=" plus the current millisecond count to the photo URL, so the stored URL
            // differs on each login.
            authLogin.content.user_photo += "?r=" + System.currentTimeMillis();
            SavingsBank.saveUserLogin(authLogin, this);
            ApplicationMain.getInstance().resetInstanceId();
            setLoading(false);

            trackScreen(ActivityLogin2.this.getClass(), ModelTracker.GENERAL_LOGIN);
            trackEvent("qpojvj");

            AppUtils.openActivityClearTop(this, ActivityMainNew.class);
        } else if (authLogin.content.user_type.contentEquals("Parent")) {
            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            AppUtils.logDebug(username);

            SavingsBank.clearParentAsk();
            SavingsBank.clearParentAskLastPt();
            SavingsBank.clearParentAskInit();

            authLogin.content.user_photo += "?r=" + System.currentTimeMillis();
            authLogin.content.email = username;
            authLogin.content.pwdl = password;
            AppUtils.logDebug("PARENT ID " + authLogin.content.user_id);
            ApplicationMain.getInstance().resetInstanceId();
            setLoading(false);
            trackScreen(ActivityLogin2.this.getClass(), ModelTracker.GENERAL_LOGIN);
            trackEvent("qpojvj");
            SavingsBank.saveUserLogin(authLogin, this);
            MarksFlutterActivity.launchWithFlags(this, new MarksFlutterActivity.NavigationRequest(MarksFlutterActivity.Route.ROUTE_PARENT), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    public void attemptLogin() {
        // The selected state kept by passwordWatcher is the guard; a tap while it is unselected
        // does nothing.
        if (!loginButton.isSelected()) {
            return;
        }
        // The username is normalised and stored in SavingsBank before the request, and the default
        // location from SavingsBank is sent along with the credentials.
        email = AppUtils.normalizeUsername(usernameInput.getText().toString());
        SavingsBank.setAuthName(email);

        LatLng latLng = SavingsBank.getDefaultLocation();
        MAPIReqAuthLogin req = new MAPIReqAuthLogin(this, email, passwordInput.getText().toString(), latLng.latitude, latLng.longitude);
        sendRequest(this.getClass(), ApiRequests.postJsonDefault(this, "/api/v1.2/tabletregistration", req, new TypeToken<MAPIRespAuthLogin>() {
        }.getType(), authCallback));
    }

    /**
     * Keeps the first response so its content can take the token and then be routed.
     */
    public class SocketLoginCallback implements ApiRequests.ApiCallback<MAPIRespLoginSocket> {
        public MAPIRespAuthLogin authLogin;

        public SocketLoginCallback(MAPIRespAuthLogin authLogin){
            this.authLogin = authLogin;
        }

        @Override
        public void onFailure2(String status, String error) {
            setLoading(false);
        }

        @Override
        public void onSuccess(final MAPIRespLoginSocket resp) {
            // Any stored LMS token is cleared before each response is examined, so a rejected
            // attempt leaves no token behind.
            if (SavingsBank.getLmsToken()!=null)
                SavingsBank.clearLmsToken();
            // Only status "200" or "1" with data present is accepted. Anything else shows the
            // server message in an OK dialog whose confirm does nothing, and routing stops there.
            if ((resp.status.equals("200") || resp.status.equals("1")) && resp.data != null) {
                authLogin.content.token = resp.data.token;
                SavingsBank.setLmsToken(authLogin.content.token);
            } else {
                setLoading(false);
                AppUtils.showOkDialogWithCallback(ActivityLogin2.this,  "" + resp.message, new AppUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                });
                return;
            }
            // "200" routes at once. For "1", the message is shown first, and only on confirm are
            // the device id stored, ApplicationMain notified and the user routed.
            if (resp.status.equals("200")) {
                routeByUserType(authLogin);
            } else if (resp.status.equals("1")) {
                AppUtils.showOkDialogWithCallback(ActivityLogin2.this,  "" + resp.message, new AppUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SavingsBank.setSocketDeviceId(resp.data.device_id);
                        ApplicationMain.getInstance().notifyLogin();
                        routeByUserType(authLogin);

                    }
                });
            }
        }

        @Override
        public boolean shouldIgnoreStatus() {
            // Unlike the other callbacks in this file it returns true; this callback checks
            // resp.status itself above.
            return true;
        }
    }

}
