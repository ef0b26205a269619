/*
 * Screen where the user types a voucher code and submits it to the server. Inflation wires the
 * input, which upper-cases as typed and toggles the next button's selected state. Both the button
 * and the keyboard's done action call submitVoucher. That method checks the length, builds the
 * request fields from the logged-in user and enqueues a call whose VoucherCallback keeps the
 * submitted code. On success handleResponse opens the result fragment with the response; otherwise
 * it shows an error dialog, and each path clears the loading state, directly or once the dialog is
 * confirmed.
 */
package voucher;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespVoucher;

import api.ApiRequests;
import app.content.FragmentFactory;
import app.content.TrackerFragment;

import java.util.ArrayList;

public class VoucherFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Found in inflated; its selected state only marks whether the input has text, and
     * submitVoucher does not check it before sending.
     */
    public View nextButton;
    public EditText voucherInput;

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text deselects the button and any text selects it, with the isSelected check
            // skipping a repeat call on each further keystroke. Example: typing "A" selects it,
            // and deleting back to empty deselects it.
            if (editable.toString().equals("")) {
                VoucherFragment.this.nextButton.setSelected(false);
            } else if (!VoucherFragment.this.nextButton.isSelected()) {
                VoucherFragment.this.nextButton.setSelected(true);
            }
        }
    };

    public static VoucherFragment newInstance() {
        return new VoucherFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_voucher;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        this.nextButton = view.findViewById(R.id.btn_next);
        this.voucherInput = view.findViewById(R.id.input_voucher);
        // AllCaps upper-cases letters as they are entered, so the code read by submitVoucher and
        // sent to the server is upper case; for example, typed "abc" becomes "ABC".
        this.voucherInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        this.voucherInput.addTextChangedListener(this.textWatcher);
        // Looks up the same btn_next view as nextButton, so its clicks reach onClick below.
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        AppUtils.loadImage(getBaseActivity(), (ImageView) view.findViewById(R.id.img_voucher), R.drawable.anim_kertas_gulung);
        this.voucherInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE
                if (actionId != 6) {
                    // Other editor actions return false, so their default handling still runs.
                    return false;
                }
                VoucherFragment.this.submitVoucher();
                return true;
            }
        });
    }

    /**
     * Called from both the button click and the keyboard done action. Only a code of exactly 16
     * characters goes further; for example, a 15-character entry shows the dialog and returns
     * without tracking or a request.
     */
    public final void submitVoucher() {
        String code = this.voucherInput.getText().toString();
        if (code.length() != 16) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan kode voucher dengan benar.", null);
            return;
        }
        trackEvent("64u0pv");
        if (!code.equals("")) {
            // The fields below read authLogin.content, so a logged-in user with content must be
            // present when a valid code is submitted.
            MAPIRespAuthLogin authLogin = SavingsBank.getUser();
            ArrayList<MAPIReqBase> mapiReqBases = new ArrayList<>();
            mapiReqBases.add(new MAPIReqBase("voucher_code", code));
            // String concatenation turns each user value into text for its request field.
            mapiReqBases.add(new MAPIReqBase("user_id", "" + authLogin.content.user_id));
            mapiReqBases.add(new MAPIReqBase("board_id", "" + authLogin.content.customBoardId));
            mapiReqBases.add(new MAPIReqBase("class_id", "" + authLogin.content.classId));
            mapiReqBases.add(new MAPIReqBase("flag", "voucher"));
            mapiReqBases.add(new MAPIReqBase("offer_for", "ess"));
            // Each submission gets its own VoucherCallback holding this code, so the response is
            // paired with the code that was sent even if the input changes before it arrives.
            enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/applyvouchercode", mapiReqBases, MAPIRespVoucher.class, new VoucherCallback(code)));
        }
    }

    /**
     * Status "1", compared case-insensitively, opens the result screen; otherwise the message
     * picks the dialog. A message equal to the expired-package error string goes to the last
     * branch, one equal to the invalid-package string shows its own text, and any other message,
     * null included, is shown as it is.
     */
    public void handleResponse(String voucherCode, MAPIRespVoucher resp) {
        if (resp.status.equalsIgnoreCase("1")) {
            resp.code = voucherCode;
            // The cast requires the factory to return a VoucherFragment2 for this id.
            VoucherFragment2 resultFragment = (VoucherFragment2) FragmentFactory.instantiate(10);
            // The response, with the submitted code copied into it, is handed to the result
            // fragment before that fragment is shown.
            resultFragment.voucher = resp;
            resp.code = voucherCode;
            getBlankActivity().showFragment(resultFragment);
            setLoading(false);
        } else if (resp.message == null || !resp.message.equalsIgnoreCase(getResources().getString(R.string.errorapi_pkg_expired))) {
            if (resp.message != null) {
                if (resp.message.equalsIgnoreCase(getResources().getString(R.string.errorapi_pkg_invalid))) {
                    AppUtils.showOkDialog(getBaseActivity(), getResources().getString(R.string.errorshow_pkg_invalid), new AppUtils.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            VoucherFragment.this.setLoading(false);
                        }
                    });
                    // Returning here keeps the generic message dialog below from also appearing.
                    return;
                }
            }
            AppUtils.showOkDialog(getBaseActivity(), resp.message, new AppUtils.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    VoucherFragment.this.setLoading(false);
                }
            });
        } else {
            AppUtils.showOkDialog(getBaseActivity(), getResources().getString(R.string.errorshow_pkg_expired), new AppUtils.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    VoucherFragment.this.setLoading(false);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment receives no options item callbacks, so the toolbar's back item
        // would not reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this one item id is handled here, by going back; every other id is left to the
        // superclass.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            submitVoucher();
        }
    }

    /**
     * Connects the enqueued request back to this fragment, carrying the code that was submitted.
     */
    public class VoucherCallback implements ApiRequests.ApiCallback<MAPIRespVoucher> {
        public String voucherCode;

        public VoucherCallback(String code) {
            this.voucherCode = code;
        }

        @Override
        public void onFailure2(String message, String detail) {
            // A failed request only clears the loading state; no dialog is shown from here.
            VoucherFragment.this.setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespVoucher response) {
            VoucherFragment.this.handleResponse(this.voucherCode, response);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            // Returns true for every response; the status value is examined afterwards in
            // handleResponse.
            return true;
        }
    }
}
