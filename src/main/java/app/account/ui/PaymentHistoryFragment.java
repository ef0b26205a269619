/*
 * Shows the signed-in user's payment history in three tabs: waiting, done and cancelled. The
 * history is restored from the saved-state bundle in onCreate, loaded from SavingsBank in
 * inflated, or fetched from the network in onResume, and each step runs only while the history is
 * still null. sortPaymentHistory splits the rows into three lists, and each tab click shows that
 * tab's RecyclerView with a new PaymentAdapter over its list. Tapping a row's detail button chains
 * two requests, one for the transaction details and one for the payment method, and their results
 * are combined into a ModelPaymentDetail passed to AppUtils.startBlank.
 */
package app.account.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelCoinPackage;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.model.ModelPaymentDetail;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIReqPaymentTransactionOrder;
import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentDetails;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistory;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistoryDetail;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistoryDetailPicture;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProses;
import id.mivinex.learningapp.modelapi.ModelAPIRespTransactionOrder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Tab state lives only in view visibility and backgrounds; no selected-tab field is kept, so
 * rotation redraws the waiting tab through inflated.
 */
public class PaymentHistoryFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * One recycler per tab; after a tab click exactly one of them is visible, or none when the
     * empty image is shown.
     */
    public RecyclerView waitRecycler, doneRecycler, cancelRecycler;
    public TextView waitTab, doneTab, cancelTab;
    public ImageView emptyImage;
    /**
     * Holds whichever adapter was created last; each tab click replaces it, so the other recyclers
     * keep their own earlier adapters.
     */
    public PaymentAdapter adapter;
    public View waitView, cancelView;
    /**
     * Read once when the fragment object is built, so SavingsBank.getUser() and its content must
     * be non-null by the time newInstance runs.
     */
    private String user_id = SavingsBank.getUser().content.user_id;
    /**
     * Null until one of the three loading steps sets it; onResume treats a non-null value as
     * already loaded and skips the network call.
     */
    public MAPIRespPaymentHistory paymentHistory;
    /**
     * Filled only by sortPaymentHistory; adapters keep a reference to these same list objects
     * rather than copies.
     */
    public ArrayList<MAPIRespPaymentHistory.PaymentDetail> waitList = new ArrayList<>(),
            doneList = new ArrayList<>(),
            cancelList = new ArrayList<>();

    /**
     * Takes no arguments; the history arrives through the activity intent, the saved bundle or the
     * network instead of fragment arguments.
     */
    public static PaymentHistoryFragment newInstance() {
        PaymentHistoryFragment fragment = new PaymentHistoryFragment();
        return fragment;
    }

    /**
     * Binds the tab views, sets up the three recyclers and shows the waiting tab, or the empty
     * image if no row is waiting.
     */
    @Override
    public void inflated(View view) {
        super.inflated(view);
        // Loads the history from SavingsBank using the int "object" extra of the host activity's
        // intent, with 0 when the extra is absent. Like the restore in onCreate, it only fills a
        // history that is not set yet.
        if(paymentHistory == null){
            paymentHistory = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespPaymentHistory.class);
        }
        // The back drawable becomes the home button, which onOptionsItemSelected turns into a back
        // press; this needs the setHasOptionsMenu call in onCreate.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);


        waitTab = view.findViewById(R.id.txt_wait_payment);
        // The waiting tab starts selected with the orange background and the other two start gray,
        // matching what onClick draws for the waiting case.
        waitTab.setSelected(true);
        waitTab.setOnClickListener(this);
        waitTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange_historypkg));
        cancelTab = view.findViewById(R.id.txt_cancel_payment);
        cancelTab.setOnClickListener(this);
        doneTab = view.findViewById(R.id.txt_done_payment);
        doneTab.setOnClickListener(this);
        doneTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_gray));
        cancelTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_gray));

        waitRecycler = view.findViewById(R.id.recycler);
        waitRecycler.setHasFixedSize(true);
        doneRecycler = view.findViewById(R.id.recyclerDone);
        doneRecycler.setHasFixedSize(true);
        cancelRecycler = view.findViewById(R.id.recyclerCancel);
        cancelRecycler.setHasFixedSize(true);

        emptyImage = view.findViewById(R.id.img_empty_content);
        waitView = view.findViewById(R.id.view_wait);
        cancelView = view.findViewById(R.id.view_cancel);

        // Each RecyclerView needs its own LayoutManager, because one LayoutManager can be attached
        // to only one RecyclerView at a time; vertical is the LinearLayoutManager default anyway.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        waitRecycler.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getBaseActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        doneRecycler.setLayoutManager(linearLayoutManager2);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getBaseActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        cancelRecycler.setLayoutManager(linearLayoutManager3);

        // When the history is still null here, the lists stay empty and the empty image shows
        // until onResume's request succeeds and redraws the waiting tab.
        sortPaymentHistory();
        if(waitList.size() > 0){
            waitRecycler.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            // Reaching this line with a non-empty waitList means paymentHistory is non-null, since
            // only sortPaymentHistory fills the list from it.
            adapter = new PaymentAdapter(waitList, paymentHistory.purchase_date);
            waitRecycler.setAdapter(adapter);
        }else{
            emptyImage.setVisibility(View.VISIBLE);
            waitRecycler.setVisibility(View.GONE);
        }

    }

    /**
     * Each case restyles all three tabs, brings the chosen tab's marker view into focus, then
     * shows that tab's recycler with a fresh adapter or the empty image. The switch runs on view
     * id, so calling onClick(waitTab) from code redraws the waiting tab in the same way a tap
     * does.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txt_wait_payment:
                waitTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange_historypkg));
                doneTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                cancelTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                waitTab.setTextColor(getResources().getColor(R.color.white));
                doneTab.setTextColor(getResources().getColor(R.color.text_unselected));
                cancelTab.setTextColor(getResources().getColor(R.color.text_unselected));
                // requestChildFocus on the parent asks the enclosing container to bring this
                // marker view into view, for example by scrolling to it.
                waitView.getParent().requestChildFocus(waitView, waitView);
                waitTab.requestFocus();
                waitTab.setFocusable(true);

                // The empty image is shared by all tabs, so every branch hides the other two
                // recyclers and the image is shown or hidden depending on this tab's list alone.
                if(waitList.size() > 0){
                    waitRecycler.setVisibility(View.VISIBLE);
                    doneRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    adapter = new PaymentAdapter(waitList, paymentHistory.purchase_date);
                    waitRecycler.setAdapter(adapter);
                }else{
                    emptyImage.setVisibility(View.VISIBLE);
                    waitRecycler.setVisibility(View.GONE);
                    doneRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_done_payment:
                waitTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                doneTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange_historypkg));
                cancelTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                waitTab.setTextColor(getResources().getColor(R.color.text_unselected));
                doneTab.setTextColor(getResources().getColor(R.color.white));
                cancelTab.setTextColor(getResources().getColor(R.color.text_unselected));
                doneTab.getParent().requestChildFocus(doneTab, doneTab);
                doneTab.requestFocus();
                doneTab.setFocusable(true);

                if(doneList.size() > 0){
                    doneRecycler.setVisibility(View.VISIBLE);
                    waitRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    adapter = new PaymentAdapter(doneList, paymentHistory.purchase_date);
                    doneRecycler.setAdapter(adapter);
                }else{
                    emptyImage.setVisibility(View.VISIBLE);
                    waitRecycler.setVisibility(View.GONE);
                    doneRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_cancel_payment:
                waitTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                doneTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                cancelTab.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange_historypkg));
                doneTab.setTextColor(getResources().getColor(R.color.text_unselected));
                waitTab.setTextColor(getResources().getColor(R.color.text_unselected));
                cancelTab.setTextColor(getResources().getColor(R.color.white));
                cancelView.getParent().requestChildFocus(cancelView, cancelView);
                cancelTab.requestFocus();
                cancelTab.setFocusable(true);
                if(cancelList.size() > 0){
                    doneRecycler.setVisibility(View.GONE);
                    waitRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                    adapter = new PaymentAdapter(cancelList, paymentHistory.purchase_date);
                    cancelRecycler.setAdapter(adapter);
                }else{
                    emptyImage.setVisibility(View.VISIBLE);
                    waitRecycler.setVisibility(View.GONE);
                    doneRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The Fragment lifecycle calls onCreate before any view exists, so a history restored from the
     * bundle is already set when inflated checks for null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Reads the JSON that onSaveInstanceState stores under the same "KEY_SAVED" key; renaming
        // either key breaks restoring after a configuration change.
        if(paymentHistory == null){
            paymentHistory = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", MAPIRespPaymentHistory.class);
        }
    }

    /**
     * Only the toolbar home item is handled here; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() != android.R.id.home){
            return super.onOptionsItemSelected(item);
        }
        getActivity().onBackPressed();
        return true;
    }

    /**
     * Fetches only when nothing was restored or loaded, so coming back to a filled screen sends no
     * new request.
     */
    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> params = new HashMap<>();
        if(paymentHistory == null){
            params.put("version", "1");
            // On failure only the loading state is cleared; the lists stay empty and the empty
            // image stays visible.
            addRequest(getClass(),
                    ApiRequests.requestFixedHost(new Gson(), getBaseActivity(), "https://app.learning.example:443/api/mobile/ipg/transactionhistory", params,
                            MAPIRespPaymentHistory.class,
                            new ApiRequests.ResultCallback2<MAPIRespPaymentHistory>() {
                                @Override
                                public void onFailure2(String statusText, String details) {
                                    PaymentHistoryFragment.this.setLoading(false);
                                }

                                @Override
                                public void onSuccess(MAPIRespPaymentHistory result) {
                                    // The lists are still empty at this point because the request
                                    // only runs while there was no history, so sorting here adds
                                    // each row only once.
                                    paymentHistory = result;
                                    sortPaymentHistory();
                                    // The views were set up before the data arrived, so the
                                    // waiting tab is redrawn to build an adapter over the newly
                                    // filled list.
                                    PaymentHistoryFragment.this.onClick(waitTab);
                                    PaymentHistoryFragment.this.setLoading(false);
                                }
                            }));
        }
    }

    /**
     * Sorts rows by exact, case-sensitive status. "Processing" goes to waiting and "Processed"
     * to done; every other value, including unknown ones, lands in the cancelled tab. Each
     * status must be non-null. A history not loaded yet adds nothing.
     */
    private void sortPaymentHistory() {
        // The null check sits in the loop condition, so a missing history ends the loop at once.
        // The lists are only ever added to and never cleared, so each call appends every row
        // again.
        for(int i=0; paymentHistory != null && i < paymentHistory.payment_detail.size();i++){
            String status_payment = paymentHistory.payment_detail.get(i).pkg_payment_details;
            if(status_payment.contentEquals("Processing")){
                waitList.add(paymentHistory.payment_detail.get(i));
            }else if(status_payment.contentEquals("Processed")){
                doneList.add(paymentHistory.payment_detail.get(i));
            }else{
                cancelList.add(paymentHistory.payment_detail.get(i));
            }
        }
    }

    /**
     * Serializes the whole history as JSON so onCreate can rebuild it; a null history is passed
     * straight to putJsonInBundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", paymentHistory);
        super.onSaveInstanceState(outState);
    }

    /**
     * Every id looked up in inflated has to exist in this layout, or findViewById returns null and
     * the setup calls on that view fail.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_package_history_new;
    }

    /**
     * Binds one tab's rows; a new adapter is built on each tab click instead of swapping data in
     * an existing one.
     */
    public class PaymentAdapter extends RecyclerView.Adapter<PaymentViewHolder> {

        public ArrayList<MAPIRespPaymentHistory.PaymentDetail> items;
        public String purchaseDate;

        /**
         * Keeps the given list reference, so changes to that fragment list show here only after
         * the adapter is notified or rebuilt.
         */
        public PaymentAdapter(ArrayList<MAPIRespPaymentHistory.PaymentDetail> list, String purchase_date){
            items = list;
            purchaseDate = purchase_date;
        }

        /**
         * Passes the history-level purchase date, but the binders read each row's own
         * getPurchaseDate() instead.
         */
        @Override
        public void onBindViewHolder(@NonNull PaymentViewHolder viewHolder, int position) {
            viewHolder.bind(items.get(position), purchaseDate);
        }

        @NonNull
        @Override
        public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_history, parent, false);
            return new PaymentViewHolder(view);
        }

        /**
         * Size of the shared list reference, so rows appended later count toward it as well.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Each row shows a date and a description built from the row's status and kind, plus a detail
     * button that opens the payment screen for that order.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView descText, dateText, detailButton;

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txt_date_paymet_history);
            descText = itemView.findViewById(R.id.txt_desc_payment_history);
            detailButton = itemView.findViewById(R.id.txt_detail_payment_history);
            // The holder handles its own button click; the row it belongs to is read back from the
            // button tag that bind sets.
            detailButton.setOnClickListener(this);
        }

        /**
         * The tag is set before the branching, so every row can reach onClick even when no binder
         * runs for it.
         */
        @SuppressLint("SimpleDateFormat")
        public void bind(MAPIRespPaymentHistory.PaymentDetail paymentDetail, String date_purchase) {
            String pay_for = paymentDetail.payment_for;
            detailButton.setTag(paymentDetail);
            // Routes by payment_for: null goes to package wording, "tanya" to coin wording and
            // "p2p" to p2p wording. Any other value binds nothing, and the text views keep
            // whatever the reused view showed before.
            if(pay_for == null){
                bindPackagePayment(paymentDetail);
            }else if(pay_for.equals("tanya")){
                bindCoinPayment(paymentDetail);
            }else if(pay_for.equals("p2p")){
                bindP2pPayment(paymentDetail);
            }

        }

        /**
         * Converts both dates, then picks the waiting, done or failed coin wording from the status
         * and fills the "_coin_" and "_date_exp_" placeholders.
         */
        @SuppressLint("SimpleDateFormat")
        public final void bindCoinPayment(MAPIRespPaymentHistory.PaymentDetail paymentDetail) {
            String payDate = paymentDetail.getPurchaseDate();
            String payExpDate = paymentDetail.getExpDatePayment();
            String payDateConverted = "";
            String payExpDateConverted = "";
            String koin = "";

            // Turns "yyyy-MM-dd HH:mm:ss" into "dd MMM yyyy HH:mm". Without a Locale,
            // SimpleDateFormat uses the device default, so the month abbreviation follows the
            // phone's language, which is what the SuppressLint on this method silences.
            try {
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = inputFormat.parse(payDate);
                DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                payDateConverted = outputFormat.format(date1);
            } catch (ParseException pe) {
                pe.printStackTrace();
                AppUtils.logDebug("LOG eror: "+pe);
            }
            // The expiry block swallows every exception and leaves the empty string, while the
            // purchase-date block above catches only ParseException and logs it.
            try {
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = inputFormat.parse(payExpDate);
                DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                payExpDateConverted = outputFormat.format(date1);
            } catch (Exception pe) { }

            // A null coin count leaves koin as the empty string, so the placeholder is removed
            // rather than showing "null".
            if(paymentDetail.koin != null) {
                koin = String.valueOf(paymentDetail.koin);
            }

            // The status checks match the exact, case-sensitive strings used by
            // sortPaymentHistory, so each row's wording agrees with the tab it appears in.
            if(paymentDetail.pkg_payment_details.contentEquals("Processing")){
                dateText.setText(payDateConverted);
                String desc = getResources().getString(R.string.wording_payment_history_waiting_coin_payment);
                desc = desc.replaceAll("_coin_", koin);
                desc = desc.replaceAll("_date_exp_", payExpDateConverted);
                descText.setText(desc);
            }else if(paymentDetail.pkg_payment_details.contentEquals("Processed")){
                detailButton.setVisibility(View.GONE);
                String desc = getResources().getString(R.string.wording_payment_history_proses_coin_payment);
                desc = desc.replaceAll("_coin_", koin);
                descText.setText(desc);
            }else{
                detailButton.setVisibility(View.GONE);
                String desc = getResources().getString(R.string.wording_payment_history_failed_coin_payment);
                desc = desc.replaceAll("_coin_", koin);
                descText.setText(desc);
            }

            dateText.setText(payDateConverted);
        }

        /**
         * Same date handling and status branching as the coin binder, but the wording depends on
         * whether coins were involved, and the "_p2p_" placeholder is filled with the row's name.
         */
        @SuppressLint("SimpleDateFormat")
        public final void bindP2pPayment(MAPIRespPaymentHistory.PaymentDetail paymentDetail) {
            String payDate = paymentDetail.getPurchaseDate();
            String payExpDate = paymentDetail.getExpDatePayment();
            String payDateConverted = "";
            String payExpDateConverted = "";

            try {
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = inputFormat.parse(payDate);
                DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                payDateConverted = outputFormat.format(date1);
            } catch (ParseException pe) {
                pe.printStackTrace();
                AppUtils.logDebug("LOG eror: "+pe);
            }
            try {
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = inputFormat.parse(payExpDate);
                DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                payExpDateConverted = outputFormat.format(date1);
            } catch (Exception pe) { }

            String p2pName = paymentDetail.name;
            if(paymentDetail.pkg_payment_details.contentEquals("Processing")){
                dateText.setText(payDateConverted);
                String desc;
                // A positive koin picks the coin wording for the p2p row; zero or a negative value
                // picks the package wording.
                if(paymentDetail.koin > 0) {
                    desc = getResources().getString(R.string.wording_payment_history_waiting_p2pcoin_payment);
                }else{
                    desc = getResources().getString(R.string.wording_payment_history_waiting_p2ppackage_payment);
                }
                desc = desc.replaceAll("_p2p_", ""+p2pName);
                desc = desc.replaceAll("_date_exp_", payExpDateConverted);
                descText.setText(desc);
            }else if(paymentDetail.pkg_payment_details.contentEquals("Processed")){
                String desc;
                if(paymentDetail.koin > 0) {
                    desc = getResources().getString(R.string.wording_payment_history_proses_p2pcoin_payment);
                }else{
                    desc = getResources().getString(R.string.wording_payment_history_proses_p2ppackage_payment);
                }
                detailButton.setVisibility(View.GONE);
                desc = desc.replaceAll("_p2p_", ""+p2pName);
                descText.setText(desc);
            }else{
                String desc;
                if(paymentDetail.koin > 0) {
                    desc = getResources().getString(R.string.wording_payment_history_failed_p2pcoin_payment);
                }else{
                    desc = getResources().getString(R.string.wording_payment_history_failed_p2ppackage_payment);
                }
                detailButton.setVisibility(View.GONE);
                desc = desc.replaceAll("_p2p_", ""+p2pName);
                descText.setText(desc);
            }

            dateText.setText(payDateConverted);
        }

        /**
         * Builds a label from the category and duration, such as "Regular 3 Bulan ", and inserts
         * it with the class name into the status wording.
         */
        public final void bindPackagePayment(MAPIRespPaymentHistory.PaymentDetail paymentDetail) {
            String namaPaket = "";
            String grade = "";
            String class_name = paymentDetail.class_name;
            String payDate = paymentDetail.getPurchaseDate();
            String payExpDate = paymentDetail.getExpDatePayment();
            String payDateConverted = "";
            String payExpDateConverted = "";

            try {
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = inputFormat.parse(payDate);
                DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                payDateConverted = outputFormat.format(date1);
                AppUtils.logDebug("LOG tglBeli: "+payDateConverted);
            } catch (ParseException pe) {
                pe.printStackTrace();
                AppUtils.logDebug("LOG eror: "+pe);
            }
            try {
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = inputFormat.parse(payExpDate);
                DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                payExpDateConverted = outputFormat.format(date1);
                AppUtils.logDebug("LOG tglExpPay: "+payExpDateConverted);
            } catch (Exception pe) { }

            // package_category must be non-null, because contentEquals is called on it directly.
            // Categories "1" to "4" share one label, and any category not listed leaves grade
            // empty.
            if(paymentDetail.package_category.contentEquals("1") || paymentDetail.package_category.contentEquals("2") || paymentDetail.package_category.contentEquals("3") || paymentDetail.package_category.contentEquals("4")){
                grade = "Regular ";
            }else if(paymentDetail.package_category.contentEquals("10")){
                grade = "MBG ";
            }else if(paymentDetail.package_category.contentEquals("27")){
                grade = "SOAL ";
            }else if(paymentDetail.package_category.contentEquals("29")){
                grade = "GURU ";
            }else if(paymentDetail.package_category.contentEquals("30")){
                grade = "Belajar bareng GURU ";
            }else if(paymentDetail.package_category.contentEquals("31")){
                grade = "Latihan bareng GURU ";
            }else if(paymentDetail.package_category.contentEquals("32")){
                grade = "Paket Extra Pintar ";
            }else if(paymentDetail.package_category.contentEquals("33")){
                grade = "Paket Extra SOAL ";
            }

            // Unlike the category, days is null-checked. 365 and 360 both map to the 12-month
            // label, and unlisted values leave namaPaket empty.
            if(paymentDetail.days != null) {
                if (paymentDetail.days.contentEquals("30")) {
                    namaPaket = "1 Bulan ";
                } else if (paymentDetail.days.contentEquals("90")) {
                    namaPaket = "3 Bulan ";
                } else if (paymentDetail.days.contentEquals("180")) {
                    namaPaket = "6 Bulan ";
                } else if (paymentDetail.days.contentEquals("365")
                        || paymentDetail.days.contentEquals("360")) {
                    namaPaket = "12 Bulan ";
                } else if (paymentDetail.days.contentEquals("545")) {
                    namaPaket = "18 Bulan ";
                }
            }
            // Every label ends in a space, so with category "2" and days "90" this gives "Regular
            // 3 Bulan ", followed directly by "untuk kelas ".
            namaPaket = grade+namaPaket;
            AppUtils.logDebug("LOG namaPaket: "+grade);
            // Waiting rows show the expiry date at the end of the text, while done rows repeat the
            // purchase date.
            if(paymentDetail.pkg_payment_details.contentEquals("Processing")){
                dateText.setText(payDateConverted);
                descText.setText(getResources().getString(R.string.wording_payment_history_waiting_package_payment)+" "+namaPaket+"untuk kelas "+class_name+getResources().getString(R.string.wording_payment_history_waiting_payment_date)+" "+ payExpDateConverted);
            }else if(paymentDetail.pkg_payment_details.contentEquals("Processed")){
                detailButton.setVisibility(View.GONE);
                dateText.setText(payDateConverted);
                descText.setText(getResources().getString(R.string.wording_payment_history_proses_payment)+" "+namaPaket+"untuk kelas "+class_name+getResources().getString(R.string.wording_payment_history_proses_payment_date)+" "+ payDateConverted);
            }else{
                detailButton.setVisibility(View.GONE);
                dateText.setText(payDateConverted);
                // Cancelled rows end with a fixed phrase and show no date inside the description.
                descText.setText(getResources().getString(R.string.wording_payment_history_failed_payment)+" "+namaPaket+"untuk kelas "+class_name +" telah dibatalkan");
            }
        }

        /**
         * Sends the row's order_id with json=1 to the transaction-details endpoint;
         * DetailResponseHandler takes over when the response arrives.
         */
        @Override
        public void onClick(View view) {
            HashMap<String, String> params = new HashMap<>();
            // Cast from the tag set in bind; the button's tag must always be a PaymentDetail.
            MAPIRespPaymentHistory.PaymentDetail paymentDetail = (MAPIRespPaymentHistory.PaymentDetail) view.getTag();

            ArrayList<MAPIReqBase> params2 = new ArrayList<>();
            params2.add(new MAPIReqBase("order_id", paymentDetail.order_id));
            params2.add(new MAPIReqBase("json", "1"));

            // addRequest is keyed by PaymentViewHolder.class here, whereas the history fetch in
            // onResume is keyed by the fragment's class.
            PaymentHistoryFragment.this.addRequest(PaymentViewHolder.class,
                    ApiRequests.requestApiWithoutServer(getBaseActivity(),"https://app.learning.example:443/api/mobile/ipg/transactiondetails",
                            params2, MAPIRespPaymentHistoryDetail.class,
                            new PaymentViewHolder.DetailResponseHandler(paymentDetail)));

        }

        /**
         * Carries the tapped row along with the request, so the response is combined with the row
         * even if the holder has been rebound to another row by then.
         */
        public class DetailResponseHandler implements ApiRequests.ApiCallback<MAPIRespPaymentHistoryDetail> {
            public MAPIRespPaymentHistory.PaymentDetail payment;

            public DetailResponseHandler(MAPIRespPaymentHistory.PaymentDetail paymentDetail) {
                this.payment = paymentDetail;
            }

            /**
             * Returns true for every response; how ApiRequests acts on this flag is decided inside
             * ApiRequests.
             */
            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }

            @Override
            public void onFailure2(String statusText, String details) {
                AppUtils.logDebug("masuk gagal gts dashboard");
                PaymentHistoryFragment.this.setLoading(false);
            }

            /**
             * Hands the detail response, together with the original row, to the second request
             * step.
             */
            @Override
            public void onSuccess(MAPIRespPaymentHistoryDetail response) {
                PaymentViewHolder.this.loadPaymentDetail(response, payment);
            }
        }

        /**
         * Second step of the chain: it fetches the payment method's display data, then builds
         * every object that the payment screen opened by startBlank needs.
         */
        public final void loadPaymentDetail(MAPIRespPaymentHistoryDetail response, MAPIRespPaymentHistory.PaymentDetail paymentDetailParam) {
            AppUtils.logDebug("getRequestDetail 1: ");
            HashMap<String, String> params = new HashMap<>();
            params.put("source", "app");
            // response.paymentmethod must be non-null, because its method is sent as the "method"
            // parameter and its fields are copied again after success.
            params.put("method", ""+response.paymentmethod.payment_method);

            PaymentHistoryFragment.this.addRequest(PaymentViewHolder.class,
                    ApiRequests.requestFixedHost(new Gson(),getBaseActivity(), "/mobile/ipg", params,
                            MAPIRespPaymentHistoryDetailPicture.class,
                            new ApiRequests.ResultCallback2<MAPIRespPaymentHistoryDetailPicture>() {
                                @Override
                                public void onFailure2(String statusText, String details) {
                                    PaymentHistoryFragment.this.setLoading(false);
                                    AppUtils.logDebug("getRequestDetail 1: fail "+details);
                                }

                                // Copies the second response's payment-method fields into the
                                // Detail type used by the payment method list.
                                @Override
                                public void onSuccess(MAPIRespPaymentHistoryDetailPicture result) {
                                    AppUtils.logDebug("getRequestDetail 1: success");
                                    MAPIRespListPaymentMethod.Available.Detail detail = new MAPIRespListPaymentMethod.Available.Detail();
                                    detail.code = result.code;
                                    detail.vendor = result.vendor;
                                    detail.picture = result.picture;
                                    detail.user_guide = result.user_guide;
                                    detail.description = result.description;
                                    detail.category_code = result.category_code;

                                    // A null subject_name gives an empty array, so the loop below
                                    // adds nothing. "A,B" would give two options named "A" and
                                    // "B", with no trimming of spaces.
                                    String[]subjectList = new String[0];
                                    if(response.usertransaction.subject_name!=null){
                                        subjectList = response.usertransaction.subject_name.split(",");
                                    }

                                    ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> selectedList = new ArrayList<>();
                                    AppUtils.logDebug("getRequestDetail 1: success.1");

                                    for (String subject : subjectList) {
                                        MAPIRespPackagesAll.Package.PackageSubjectOption packageSubjectOption = new MAPIRespPackagesAll.Package.PackageSubjectOption();
                                        packageSubjectOption.subject_name = subject;
                                        selectedList.add(packageSubjectOption);
                                    }
                                    AppUtils.logDebug("getRequestDetail 1: success.2");

                                    AppUtils.logDebug("getRequestDetail 1: success.3");

                                    // Amount and discount fall back to 0 when missing or not
                                    // integers, and each one fails on its own, so one bad field
                                    // doesn't reset the other.
                                    int amount = 0;
                                    try{
                                        amount = Integer.valueOf(response.usertransaction.transaction_amount);
                                    }catch(Exception ex){}

                                    int disc = 0;
                                    try{
                                        disc = Integer.valueOf(response.usertransaction.transaction_discount);
                                    }catch(Exception ex){}

                                    // Adds the discount back to the charged amount: an amount of
                                    // 90000 with a discount of 10000 gives 100000.
                                    int fix_amount = amount + disc;

                                    AppUtils.logDebug("value of amount transaction: "+response.usertransaction.transaction_amount);
                                    AppUtils.logDebug("value of amount transaction original: "+response.usertransaction.original_price);
                                    AppUtils.logDebug("value of amount disc: "+response.usertransaction.transaction_discount);
                                    AppUtils.logDebug("value of amount fix amount: "+fix_amount);

                                    AppUtils.logDebug("getRequestDetail 1: success.4");
                                    MAPIReqPaymentTransactionOrder paymentTransactionOrder = new MAPIReqPaymentTransactionOrder(disc, fix_amount, null, null, "", null);
                                    MAPIRespPackagesAll.Package payPackage;
                                    ModelExpectationPackageBuyConfirm payment;

                                    // Only the exact string "tanya" takes the coin branch; null or
                                    // any other value builds a package instead.
                                    if(response.usertransaction.payment_for != null && response.usertransaction.payment_for.equals("tanya")){
                                        AppUtils.logDebug("getRequestDetail 1: success.5.TANYA");

                                        String validTill = response.usertransaction.valid_till;
                                        // A missing validity date is replaced with today's date
                                        // from AppUtils.getTodayDate.
                                        if(validTill == null){
                                            validTill = AppUtils.getTodayDate();
                                        }

                                        // package_id goes through Integer.parseInt, whose
                                        // NumberFormatException is not caught here, unlike the
                                        // amount parsing above.
                                        ModelCoinPackage coinPackage = new ModelCoinPackage(Integer.parseInt(response.usertransaction.package_id), null, response.usertransaction.koin,Long.valueOf(response.usertransaction.transaction_amount),validTill);
                                        payment = new ModelExpectationPackageBuyConfirm(coinPackage,paymentTransactionOrder);
                                    }else{
                                        AppUtils.logDebug("getRequestDetail 1: success.5.BUKANTANYA");
                                        payPackage = new MAPIRespPackagesAll.Package();
                                        payPackage.package_name = response.usertransaction.package_name;
                                        payPackage.valid_till = response.usertransaction.valid_till;

                                        AppUtils.logDebug("getRequestDetail 1: success.5a "+payPackage.valid_till);

                                        // "yyyy-MM-dd HH:mm:ss" becomes "dd-MM-yyyy"
                                        String valueValidTill = payPackage.valid_till;
                                        // 19 is the length of "yyyy-MM-dd HH:mm:ss". A value of
                                        // any other length, or one that doesn't split into two
                                        // parts and then three, is kept exactly as received.
                                        if(valueValidTill != null && valueValidTill.length() == 19){
                                            AppUtils.logDebug("getRequestDetail 1: success.5b");
                                            String[] a = payPackage.valid_till.split(" ");
                                            AppUtils.logDebug("getRequestDetail 1: success.5c");
                                            if(a.length == 2){
                                                AppUtils.logDebug("getRequestDetail 1: success.5c");
                                                String[] b = a[0].split("-");
                                                if(b.length == 3) {
                                                    payPackage.valid_till = b[2] + "-" + b[1] + "-" + b[0];
                                                }
                                            }
                                        }
                                        AppUtils.logDebug("getRequestDetail 1: success.5da");

                                        payPackage.group_name = response.usertransaction.group_name;

                                        // A missing subtype becomes 0 and a missing type becomes
                                        // -1 below, so the package passed on never holds null in
                                        // these two fields.
                                        if(response.usertransaction.package_subtype == null) {
                                            payPackage.package_subtype = 0;
                                        }else {
                                            payPackage.package_subtype = response.usertransaction.package_subtype;
                                        }

                                        AppUtils.logDebug("getRequestDetail 1: success.5e");

                                        if(response.usertransaction.package_type != null) {
                                            payPackage.package_type = response.usertransaction.package_type;
                                        }else{
                                            payPackage.package_type = -1;
                                        }

                                        payment = new ModelExpectationPackageBuyConfirm(payPackage, selectedList,paymentTransactionOrder);
                                    }
                                    AppUtils.logDebug("getRequestDetail 1: success.4a");
                                    // Rebuilds the result of payment processing from the stored
                                    // payment method, so the payment screen can show the account
                                    // number, auth URL, QR and expiry of the existing order.
                                    MAPIRespPaymentProses processBuy = new MAPIRespPaymentProses();
                                    processBuy.accnbr = response.paymentmethod.accnbr;
                                    processBuy.auth_url = response.paymentmethod.auth_url;
                                    processBuy.auth_qr = response.paymentmethod.auth_qr;
                                    processBuy.expired = response.paymentmethod.expired;
                                    AppUtils.logDebug("getRequestDetail 1: success.4b");
                                    ModelAPIRespTransactionOrder createOrderResponse = new ModelAPIRespTransactionOrder();
                                    // The order id comes from the tapped row rather than from the
                                    // detail response.
                                    createOrderResponse.order_id = paymentDetailParam.order_id;

                                    MAPIRespPaymentDetails paymentDetail = new MAPIRespPaymentDetails();
                                    AppUtils.logDebug("getRequestDetail 1: success.4c");
                                    paymentDetail.payment_method = response.paymentmethod.payment_method;
                                    paymentDetail.payment_method_remark = response.paymentmethod.payment_method_remark;

                                    AppUtils.logDebug("getRequestDetail 1: success.5");
                                    final String url = "";
                                    AppUtils.logDebug("XXXXX:0");

                                    // All pieces go into one ModelPaymentDetail with an empty url;
                                    // code 312 is passed unchanged to AppUtils.startBlank.
                                    AppUtils.startBlank(getBaseActivity(), 312, new ModelPaymentDetail(processBuy, payment, createOrderResponse, detail, url, paymentDetail));
                                }
                            }));
        }


    }

}
