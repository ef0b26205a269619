package app.account.ui;

import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

/**
 * Screen 1108: before the account is closed, the user confirms it with the account password. The
 * password is checked with the same login call the login screen makes; only a successful check
 * opens 1109, which ends the session.
 */
public class DeleteAccountVerifyFragment extends TrackerFragment implements View.OnClickListener {
    public EditText passwordInput;

    public static DeleteAccountVerifyFragment newInstance() {
        return new DeleteAccountVerifyFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_delete_account_verify;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        passwordInput = view.findViewById(R.id.input_password);
        view.findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_verify) return;
        String password = passwordInput.getText().toString();
        if (password.equalsIgnoreCase("")) {
            AppUtils.showOkDialog(getBaseActivity(), "Isi password terlebih dahulu", null);
            return;
        }
        LatLng current = SavingsBank.getDefaultLocation();
        MAPIReqAuthLogin request = new MAPIReqAuthLogin(getBaseActivity(), SavingsBank.getUser().content.mobile, password, current.latitude, current.longitude);
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", request, new TypeToken<MAPIRespAuthLogin>() {
        }.getType(), verifyCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespAuthLogin> verifyCallback = new ApiRequests.ApiCallback<MAPIRespAuthLogin>() {
        @Override
        public void onFailure2(String message, String detail) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthLogin response) {
            setLoading(false);
            AppUtils.launchBlank(getBaseActivity(), 1109);
            getBaseActivity().finish();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };
}
