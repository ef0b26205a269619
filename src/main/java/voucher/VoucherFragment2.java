/*
 * Shows one voucher's details and redeems it after the user confirms their class and, for some
 * classes, picks a major. inflated loads the voucher from the saved bundle or from the SavingsBank
 * parcel store, fills the class field from the stored user, and sets the validity label and the
 * grouped code. Tapping the class field fetches the class list, caches it in SavingsBank and opens
 * a picker whose result reaches setSelectedClass. Submitting chains apply-voucher, then
 * payment-process, then status-log requests, and ends in a success dialog that reopens the main
 * activity. The fields jurusan and jurusannyaGaBole are shared between the click handlers,
 * doSubmit and the apply callback.
 */
package voucher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSingleChoice;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIReqLogPayment;
import id.mivinex.learningapp.modelapi.MAPIReqPaymentVoucher;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespVoucher;
import id.mivinex.learningapp.modelapi.ModelAPIResp;
import id.mivinex.learningapp.modelapi.ModelAPIRespTransactionOrder;

import java.util.ArrayList;

/**
 * Each of the four callbacks below handles one step in a request chain, and each success handler
 * starts the next step.
 */
public class VoucherFragment2 extends TrackerFragment implements View.OnClickListener {
    public String voucherCode;
    public TextView ipaBtn;
    public TextView ipsBtn;
    /**
     * Holds "" until the IPA or IPS button is tapped; it is then sent unchanged in the payment
     * request.
     */
    public String jurusan;
    /**
     * Set only by showJurusanKalauAda; when true, doSubmit refuses to continue while jurusan is
     * still "".
     */
    public boolean jurusannyaGaBole;
    public MAPIReqPaymentVoucher mapiReqPaymentOrder;
    public CheckBox setujubgt;
    public View card_vouchernormal;
    public View card_vouchersoal;
    public TextView jatuhtempo;
    public TextView jatuhtemposoal;
    public TextInputEditText kelasbr;
    public TextView namajurusan;
    public TextView namavoucher;
    public View jurusannya;
    /**
     * Comes from the saved bundle or the parcel store at first, and is then replaced by the
     * apply-voucher response in VoucherApplyCallback.onSuccess.
     */
    public MAPIRespVoucher voucher;
    public ApiRequests.ApiCallback<ModelAPIRespTransactionOrder> transactionListener = new Listener();
    public ApiRequests.ApiCallback<ModelAPIResp.Success> logListener = new LogListener();
    public ApiRequests.ApiCallback<MAPIRespAllBoardList> boardclassList = new BoardClassList();

    public static VoucherFragment2 newInstance() {
        return new VoucherFragment2();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_voucher_typed;
    }

    // Classes X, XI and XII require choosing a major (IPA/IPS)
    public void showJurusanKalauAda(String name) {
        // The match needs the parenthesis right before the numeral, so "Kelas 10 (X)" shows the
        // major selector but "(IX)" does not.
        if (name.indexOf("(X)") >= 0 || name.indexOf("(XI)") >= 0 || name.indexOf("(XII)") >= 0) {
            jurusannyaGaBole = true;
            jurusannya.setVisibility(View.VISIBLE);
        } else {
            jurusannyaGaBole = false;
            jurusannya.setVisibility(View.GONE);
        }
    }

    public final void doSubmit() {
        // jurusan is reset to "" in inflated, so equals("") here means no major has been picked
        // since the view was created.
        if (jurusannyaGaBole && jurusan.equals("")) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Pilih jurusan terlebih dahulu", null);
            return;
        }
        if (setujubgt.isChecked()) {

            // The tag is always an Integer, set in inflated from the user's classId or later by
            // setSelectedClass, so the cast holds once the view has been inflated.
            applyVoucherCode(((Integer) kelasbr.getTag()).intValue(), voucherCode);

        } else {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Centang pilihan data di atas sudah benar", null);
        }
    }

    public final void applyVoucherCode(int classID, String voucherCodeText) {
        MAPIRespAuthLogin user = SavingsBank.getUser();


        ArrayList<MAPIReqBase> args = new ArrayList<>();
        args.add(new MAPIReqBase("voucher_code", voucherCodeText));
        // user_id and board_id come from the stored login; board_id uses the user's customBoardId,
        // not the board list fetched for the picker.
        args.add(new MAPIReqBase("user_id", "" + user.content.user_id));
        args.add(new MAPIReqBase("board_id", "" + user.content.customBoardId));
        args.add(new MAPIReqBase("class_id", "" + classID));
        args.add(new MAPIReqBase("flag", "voucher"));
        args.add(new MAPIReqBase("offer_for", "ess"));
        // The class id is passed to the callback as a string because VoucherApplyCallback forwards
        // it into the payment request without converting it back.
        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(),
                "/api/v1.0/applyvouchercode", args, MAPIRespVoucher.class, new VoucherApplyCallback("" + classID, voucherCodeText)));
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        namajurusan = view.findViewById(R.id.txt_month_soal);
        card_vouchernormal = view.findViewById(R.id.card_voucher_regular);
        card_vouchersoal = view.findViewById(R.id.card_voucher_soal);
        setujubgt = view.findViewById(R.id.checkbox_agree);
        jurusan = "";
        jurusannyaGaBole = false;
        ipaBtn = view.findViewById(R.id.btn_ipa);
        ipsBtn = view.findViewById(R.id.btn_ips);
        ipaBtn.setOnClickListener(this);
        ipsBtn.setOnClickListener(this);

        jurusannya = view.findViewById(R.id.container_jurusan);

        // A voucher restored in onCreate skips this lookup; otherwise the intent extra "object"
        // holds the id used to load it from the parcel store.
        if (voucher == null)
            voucher = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespVoucher.class);

        jatuhtempo = view.findViewById(R.id.txt_month);
        kelasbr = view.findViewById(R.id.input_class);
        TextView tgljatuh = view.findViewById(R.id.txt_expired);
        namavoucher = view.findViewById(R.id.txt_voucher);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        view.findViewById(R.id.input_class).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        //langsung refill
        kelasbr.setText(SavingsBank.getUser().content.class_name);
        kelasbr.setTag(Integer.parseInt(SavingsBank.getUser().content.classId));
        // The validity string is matched exactly: "30", "90", "180" and "360" become 1, 3, 6 and
        // 12 "Bulan", and anything else is shown in days, so "14" becomes "14 Hari". Every branch
        // sets the same background.
        if (voucher.subjects.validity.equals("30")) {
            jatuhtempo.setText("1 Bulan");
            namajurusan.setText("1 Bulan");
            namajurusan.setBackgroundResource(R.drawable.rounded_gradient_horizontal_soal_darkblue);
        } else if (voucher.subjects.validity.equals("90")) {
            jatuhtempo.setText("3 Bulan");
            namajurusan.setText("3 Bulan");
            namajurusan.setBackgroundResource(R.drawable.rounded_gradient_horizontal_soal_darkblue);
        } else if (voucher.subjects.validity.equals("180")) {
            jatuhtempo.setText("6 Bulan");
            namajurusan.setText("6 Bulan");
            namajurusan.setBackgroundResource(R.drawable.rounded_gradient_horizontal_soal_darkblue);
        } else if (voucher.subjects.validity.equals("360")) {
            jatuhtempo.setText("12 Bulan");
            namajurusan.setText("12 Bulan");
            namajurusan.setBackgroundResource(R.drawable.rounded_gradient_horizontal_soal_darkblue);
        } else {
            jatuhtempo.setText(voucher.subjects.validity + " Hari");
            namajurusan.setText(voucher.subjects.validity + " Hari");
            namajurusan.setBackgroundResource(R.drawable.rounded_gradient_horizontal_soal_darkblue);
        }
        voucherCode = voucher.code;
        // Codes under 16 characters are shown as they are; for example, "ABCD1234EFGH5678" becomes
        // "ABCD 1234 EFGH 5678".
        if (voucherCode.length() < 16) {
            namavoucher.setText(voucherCode);
        } else {
            // show the code in groups of four characters
            StringBuilder voucherWithSpace = new StringBuilder();
            voucherWithSpace.append(voucherCode.substring(0, 4)).append(" ")
                    .append(voucherCode.substring(4, 8)).append(" ")
                    .append(voucherCode.substring(8, 12)).append(" ")
                    .append(voucherCode.substring(12, 16));
            namavoucher.setText(voucherWithSpace);
        }
        // Type 0 shows the regular card and type 1 shows the question-bank card; any other value
        // leaves both cards as the layout defines them.
        switch (voucher.Voucher_type){
            case 0:
                card_vouchernormal.setVisibility(View.VISIBLE);
                card_vouchersoal.setVisibility(View.GONE);
                break;
            case 1:
                card_vouchernormal.setVisibility(View.GONE);
                card_vouchersoal.setVisibility(View.VISIBLE);
                break;
        }

        String classBoard = SavingsBank.getUser().content.class_name;
        // Runs after the user's class has been filled in, so the major selector matches the class
        // shown when the screen opens.
        showJurusanKalauAda(classBoard);
    }

    public final void showSuccessDialog() {
        View layout;

        // Every type except 1, including 0, uses the regular success layout.
        if (voucher.Voucher_type != 1) {
            layout = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_vouchersuccess, null);
        } else {
            layout = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_vouchersuccess_soal, null);
        }

        // Because the dialog can't be cancelled by touch or back, its button is the only way out,
        // and that button sends the user to the main activity with the task cleared on top.
        final MaterialDialog custom = new MaterialDialog.Builder(getBaseActivity())
                .customView(layout, false)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();

        custom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom.dismiss();
                AppUtils.openActivityClearTop(getBaseActivity(), ActivityMainNew.class);

            }
        });
    }

    public void setSelectedClass(int id) {
        // Reads the first board's classes from the list cached by BoardClassList. If no rack_id
        // matches, as with the default 0 from an empty result, the field and tag stay as they
        // were.
        for (MAPIRespAllBoardList.Content.Classes.Options option : (SavingsBank.getAllBoard().content.get(0).classes.options)) {
            if (option.rack_id == id) {
                kelasbr.setText("" + option.rack_name);
                kelasbr.setTag(id);
                showJurusanKalauAda(option.rack_name);
            }
        }
    }

    public void getKelasBoard() {
        ArrayList<MAPIReqBase> args = new ArrayList<>();
        // The request fixes start 0 and offset 99, so only the first page of classes that the
        // server returns with these values reaches the picker.
        args.add(new MAPIReqBase("all_board_id", "1"));
        args.add(new MAPIReqBase("parent_id", "0"));
        args.add(new MAPIReqBase("parent", "board"));
        args.add(new MAPIReqBase("start", "0"));
        args.add(new MAPIReqBase("offset", "99"));


        enqueueRequestSafely(getClass(),
                ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", args,
                        new TypeToken<MAPIRespAllBoardList>() {
                        }.getType(),
                        boardclassList));
    }

    public final void getStatusUpdate() {
        trackEvent("gpjb5v");
        // By this point voucher holds the apply-voucher response, so the validity sent here comes
        // from the server's result, not from the voucher that was first displayed.
        MAPIReqLogPayment mapiReqLogPayment = new MAPIReqLogPayment(getBaseActivity(), "", voucher.subjects.validity, "0");
        enqueueRequestSafely(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/userlogstatus", mapiReqLogPayment, ModelAPIResp.Success.class, logListener));
    }

    public final void showKelasPopup() {
        ModelLayoutSingleChoice modelLayoutSingleChoice = new ModelLayoutSingleChoice();
        // Preselects the class currently held in the field's tag.
        modelLayoutSingleChoice.defaultID = (Integer) kelasbr.getTag();
        modelLayoutSingleChoice.title = "Pilih kelas yang tersedia";
        modelLayoutSingleChoice.options = new ArrayList<>();
        for (MAPIRespAllBoardList.Content.Classes.Options option : (SavingsBank.getAllBoard().content.get(0).classes.options)) {
            modelLayoutSingleChoice.options.add(new ModelLayoutSingleChoice.Option(option.rack_id, option.rack_name));
        }
        // The chosen option comes back through onActivityResult as an int extra named "object".
        AppUtils.startTransparentForResult(getBaseActivity(), 17, 17, modelLayoutSingleChoice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code isn't checked, so any OK result is read as a class id.
        if (resultCode == Activity.RESULT_OK) {
            setSelectedClass(data.getIntExtra("object", 0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                doSubmit();
                break;
            case R.id.input_class:
                getKelasBoard();
                break;
            case R.id.btn_ipa:
                jurusan = "IPA";
                ipaBtn.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_horizontal_blue));
                ipsBtn.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange));
                break;
            case R.id.btn_ips:
                jurusan = "IPS";
                ipsBtn.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_horizontal_blue));
                ipaBtn.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the voucher saved under "key" in onSaveInstanceState; this runs before
        // inflated, so inflated's null check then skips the parcel lookup.
        MAPIRespVoucher cachedObject = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", MAPIRespVoucher.class);
        if (cachedObject != null) {
            voucher = cachedObject;
        }
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current voucher, which may already be the server's apply response, so a
        // recreated fragment keeps it.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", voucher);

    }

    /**
     * Handles the payment-process response. On success it starts the status log, which in turn
     * shows the success dialog.
     */
    private class Listener implements ApiRequests.ApiCallback<ModelAPIRespTransactionOrder> {

        @Override
        public void onSuccess(ModelAPIRespTransactionOrder result) {
            setLoading(false);
            getStatusUpdate();

        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String error, String code){
            setLoading(false);
            AppUtils.logDebug("onFail:" + error);
            // The error string is parsed as JSON into Fail2. A dialog appears only when msg_text
            // is present; otherwise the failure is only logged.
            ModelAPIResp.Fail2 failure = new Gson().fromJson(error, ModelAPIResp.Fail2.class);
            AppUtils.logDebug("failMessage:" + new Gson().toJson(failure));
            if (failure.msg_text != null) {
                AppUtils.logDebug("onFail:tampilkan");
                AppUtils.showOkDialog(getBaseActivity(), failure.msg_text, new AppUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
            } else {
                AppUtils.logDebug("onFail:gak");
            }
        }
    }

    /**
     * Last link in the chain; a success here is what shows the success dialog.
     */
    private class LogListener implements ApiRequests.ApiCallback<ModelAPIResp.Success> {
        @Override
        public boolean shouldIgnoreStatus() {
            // Returns true, unlike the other three callbacks here.
            return true;
        }

        @Override
        public void onSuccess(ModelAPIResp.Success result) {
            setLoading(false);

            showSuccessDialog();
        }

        /**
         * A failed log only clears loading, so the user gets no success dialog and no message.
         */
        @Override
        public void onFailure2(String error, String code) {
            setLoading(false);
        }

    }

    /**
     * Runs after the class field is tapped, and it opens the picker only once the list has
     * arrived.
     */
    private class BoardClassList implements ApiRequests.ApiCallback<MAPIRespAllBoardList> {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespAllBoardList response) {
            // The list is cached first because showKelasPopup and setSelectedClass both read it
            // from SavingsBank.
            SavingsBank.setAllBoard(response);
            setLoading(false);
            showKelasPopup();
        }

        @Override
        public void onFailure2(String error, String code) {
            // On failure no picker opens and the cached list stays as it was.
            setLoading(false);
        }
    }

    /**
     * Carries the class id and code from the apply request into the payment request that follows.
     */
    public class VoucherApplyCallback implements ApiRequests.ApiCallback<MAPIRespVoucher> {

        public String classId;
        public String voucherCode;

        public VoucherApplyCallback(String classId, String voucherCode) {
            this.classId = classId;
            this.voucherCode = voucherCode;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespVoucher result) {
            // Replaces the displayed voucher with the server's result, which showSuccessDialog and
            // getStatusUpdate then read. The coupon_id taken from it starts the payment request.
            VoucherFragment2.this.voucher = result;
            mapiReqPaymentOrder = new MAPIReqPaymentVoucher(result.coupon_id, classId, voucherCode, jurusan, getBaseActivity());
            enqueueRequest(VoucherApplyCallback.class, ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/paymentprocess", mapiReqPaymentOrder, ModelAPIRespTransactionOrder.class, transactionListener));
        }

        @Override
        public void onFailure2(String error, String code) {
            // A failed apply only clears loading, so the user stays on the form and can submit
            // again.
            setLoading(false);
        }
    }

}
