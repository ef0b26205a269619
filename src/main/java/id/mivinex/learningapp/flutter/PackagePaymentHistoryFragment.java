/*
 * Loads a user's payment history from the server and shows it on a screen with three tabs:
 * waiting, done and cancelled. When inflated is called, it either splits an already loaded
 * paymentHistory into the three shared lists through bindPaymentLists, or starts a fetch. Each tab
 * click shows one RecyclerView, or the empty image when that tab's list is empty. Each row
 * describes the entry in a format chosen by payment_for. Its detail button requests the
 * transaction details and then the payment method data, builds a ModelPaymentDetail from both
 * responses, and opens another screen with it.
 */
package id.mivinex.learningapp.flutter;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The fragment itself is the click listener for the three tab buttons, and onClick tells them
 * apart by view id.
 */
public class PackagePaymentHistoryFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * There is one RecyclerView per status tab. Only the tab being shown is visible, and all three
     * are hidden when the empty image is shown.
     */
    public RecyclerView waitingRecycler;
    public RecyclerView doneRecycler;
    public RecyclerView cancelRecycler;
    public TextView txtWaitPayment;
    public TextView txtDonePayment;
    public TextView txtCancelPayment;
    public ImageView imgEmpty;
    public View waitView;
    public View cancelView;
    public String userId;
    /**
     * Replaced by a new adapter each time a tab with entries is shown, so it always refers to the
     * adapter attached most recently.
     */
    public PaymentHistoryAdapter historyAdapter;
    /**
     * Stays null until a fetch succeeds. inflated and onResume both test it to decide whether to
     * fetch again.
     */
    public MAPIRespPaymentHistory paymentHistory;
    /**
     * The three lists are filled only by bindPaymentLists and are read by the tab handlers in
     * onClick.
     */
    public ArrayList<MAPIRespPaymentHistory.PaymentDetail> waitingList = new ArrayList<>();
    public ArrayList<MAPIRespPaymentHistory.PaymentDetail> selesaiList = new ArrayList<>();
    public ArrayList<MAPIRespPaymentHistory.PaymentDetail> cancelList = new ArrayList<>();

    public PackagePaymentHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so userId has to be assigned to the field before the fragment fetches,
     * or restored in onCreate.
     */
    public static PackagePaymentHistoryFragment newInstance() {
        PackagePaymentHistoryFragment fragment = new PackagePaymentHistoryFragment();
        return fragment;
    }

    /**
     * Adapter over one of the three status lists. The same class serves every tab, and the tab
     * handlers build a new instance on each switch.
     */
    public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryViewHolder> {
        public String purchaseDate;
        public ArrayList<MAPIRespPaymentHistory.PaymentDetail> items;

        /**
         * Keeps the list passed in rather than a copy, so it shows whatever that list holds when
         * RecyclerView asks for rows.
         */
        public PaymentHistoryAdapter(ArrayList<MAPIRespPaymentHistory.PaymentDetail> items, String purchaseDate) {
            this.items = items;
            this.purchaseDate = purchaseDate;
        }

        @Override
        @NonNull
        public PaymentHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row view to its parent itself.
            return new PaymentHistoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_history, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentHistoryViewHolder paymentHistoryViewHolder, int i) {
            // Passes the adapter's purchaseDate along, but bindPayment takes the date it shows
            // from each entry's own getPurchaseDate.
            paymentHistoryViewHolder.bindPayment(items.get(i), purchaseDate);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Builds the user_id and version parameters and queues a request for the history. On success
     * the response is only stored in paymentHistory; the lists are split later by
     * bindPaymentLists.
     */
    public void fetchPaymentHistory() {
        HashMap<String, String> params = new HashMap<>();
        // String concatenation turns a null userId into the text "null" instead of throwing.
        params.put("user_id", userId + "");
        AppUtils.logDebug("USER ID PACKAGE HISTORY " + userId);
        params.put("version", "1");
        Request call = ApiRequests.requestFixedHost(
                new Gson(),
                getBaseActivity(),
                "https://app.example:443/api/mobile/ipg/transactionhistory",
                params,
                MAPIRespPaymentHistory.class,
                new ApiRequests.ResultCallback2<MAPIRespPaymentHistory>() {

                    @Override
                    public void onFailure2(String code, String message) {
                        // paymentHistory stays null on failure, so the next onResume or inflated
                        // starts the fetch again.
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(MAPIRespPaymentHistory data) {
                        paymentHistory = data;
                        // Logging the size reads payment_detail, so a response without that list
                        // would throw here before loading is cleared.
                        AppUtils.logDebug("cek payment " + paymentHistory.payment_detail.size());
                        setLoading(false);
                    }
                }
        );
        // The request is tagged with this fragment's class when it is queued.
        enqueueRequest(getClass(), call);
    }

    /**
     * Requires paymentHistory to be non-null and the views from inflated to be bound. It appends
     * to whatever the three lists already hold and then shows the waiting tab.
     */
    public void bindPaymentLists() {
        // split the history by payment status
        for (int i = 0; i < paymentHistory.payment_detail.size(); i++) {
            String pkg_payment_details = paymentHistory.payment_detail.get(i).pkg_payment_details;
            // Matching is exact and case-sensitive. Any status other than exactly "Processing" or
            // "Processed" goes to cancelList, and each entry's status must be non-null.
            if (pkg_payment_details.contentEquals("Processing")) {
                waitingList.add(paymentHistory.payment_detail.get(i));
            } else if (pkg_payment_details.contentEquals("Processed")) {
                selesaiList.add(paymentHistory.payment_detail.get(i));
            } else {
                cancelList.add(paymentHistory.payment_detail.get(i));
            }
        }

        // Only the waiting tab is refreshed here. The done and cancel recyclers get their adapters
        // only when their tabs are clicked.
        if (waitingList.size() > 0) {
            waitingRecycler.setVisibility(View.VISIBLE);
            imgEmpty.setVisibility(View.GONE);
            historyAdapter = new PaymentHistoryAdapter(waitingList, paymentHistory.purchase_date);
            waitingRecycler.setAdapter(historyAdapter);
        } else {
            imgEmpty.setVisibility(View.VISIBLE);
            waitingRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the tab buttons, the three recyclers, the empty image and the focus anchor views, then
     * either shows data already loaded or starts a fetch.
     */
    @Override
    public void inflated(View v) {
        super.inflated(v);
        AppUtils.setupToolbar(getBaseActivity(), v.findViewById(R.id.toolbar), R.drawable.back);


        txtWaitPayment = v.findViewById(R.id.txt_wait_payment);
        // The waiting tab starts out selected and orange, and the other two start out gray.
        txtWaitPayment.setSelected(true);
        txtWaitPayment.setOnClickListener(this);
        txtWaitPayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange_historypkg));

        txtCancelPayment = v.findViewById(R.id.txt_cancel_payment);
        txtCancelPayment.setOnClickListener(this);

        txtDonePayment = v.findViewById(R.id.txt_done_payment);
        txtDonePayment.setOnClickListener(this);
        txtDonePayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_gray));
        txtCancelPayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_gray));

        waitingRecycler = v.findViewById(R.id.recycler);
        waitingRecycler.setHasFixedSize(true);

        doneRecycler = v.findViewById(R.id.recyclerDone);
        doneRecycler.setHasFixedSize(true);

        cancelRecycler = v.findViewById(R.id.recyclerCancel);
        cancelRecycler.setHasFixedSize(true);

        imgEmpty = v.findViewById(R.id.img_empty_content);

        waitView = v.findViewById(R.id.view_wait);
        cancelView = v.findViewById(R.id.view_cancel);

        // Each recycler needs its own LinearLayoutManager, because one layout manager can belong
        // to only one RecyclerView.
        LinearLayoutManager layoutManagerWait = new LinearLayoutManager(getBaseActivity());
        layoutManagerWait.setOrientation(LinearLayoutManager.VERTICAL);
        waitingRecycler.setLayoutManager(layoutManagerWait);

        LinearLayoutManager layoutManagerDone = new LinearLayoutManager(getBaseActivity());
        layoutManagerWait.setOrientation(LinearLayoutManager.VERTICAL);
        doneRecycler.setLayoutManager(layoutManagerDone);

        LinearLayoutManager layoutManagerCancel = new LinearLayoutManager(getBaseActivity());
        layoutManagerWait.setOrientation(LinearLayoutManager.VERTICAL);
        cancelRecycler.setLayoutManager(layoutManagerCancel);

        // A paymentHistory that survives a view re-creation is split again without another network
        // call.
        if (paymentHistory != null) {
            bindPaymentLists();
        } else {
            fetchPaymentHistory();
        }
    }

    /**
     * All three cases follow the same pattern: highlight the clicked tab and gray out the other
     * two, move focus to it, then show its recycler with a new adapter, or show the empty image
     * when its list is empty.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_wait_payment:
                txtWaitPayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange_historypkg));
                txtDonePayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                txtCancelPayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));

                txtWaitPayment.setTextColor(getResources().getColor(R.color.white));
                txtDonePayment.setTextColor(getResources().getColor(R.color.text_unselected));
                txtCancelPayment.setTextColor(getResources().getColor(R.color.text_unselected));
                // requestChildFocus on the parent asks the containing layout to bring waitView
                // into view, so the selected tab is scrolled on screen.
                waitView.getParent().requestChildFocus(waitView, waitView);
                txtWaitPayment.requestFocus();
                txtWaitPayment.setFocusable(true);
                // paymentHistory.purchase_date is read only inside the non-empty branch, and a
                // non-empty list means a history was already split, so paymentHistory is set
                // whenever it is read.
                if (waitingList.size() > 0) {
                    waitingRecycler.setVisibility(View.VISIBLE);
                    doneRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                    imgEmpty.setVisibility(View.GONE);
                    historyAdapter = new PaymentHistoryAdapter(waitingList, paymentHistory.purchase_date);
                    waitingRecycler.setAdapter(historyAdapter);
                } else {
                    imgEmpty.setVisibility(View.VISIBLE);
                    waitingRecycler.setVisibility(View.GONE);
                    doneRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_done_payment:

                txtWaitPayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                txtDonePayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange_historypkg));
                txtCancelPayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));

                txtWaitPayment.setTextColor(getResources().getColor(R.color.text_unselected));
                txtDonePayment.setTextColor(getResources().getColor(R.color.white));
                txtCancelPayment.setTextColor(getResources().getColor(R.color.text_unselected));

                // The done tab passes its own button as the focus target, while the other two tabs
                // use the separate view_wait and view_cancel anchors.
                txtDonePayment.getParent().requestChildFocus(txtDonePayment, txtDonePayment);
                txtDonePayment.requestFocus();
                txtDonePayment.setFocusable(true);
                if (selesaiList.size() > 0) {
                    doneRecycler.setVisibility(View.VISIBLE);
                    waitingRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                    imgEmpty.setVisibility(View.GONE);
                    historyAdapter = new PaymentHistoryAdapter(selesaiList, paymentHistory.purchase_date);
                    doneRecycler.setAdapter(historyAdapter);
                } else {
                    imgEmpty.setVisibility(View.VISIBLE);
                    waitingRecycler.setVisibility(View.GONE);
                    doneRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_cancel_payment:
                txtWaitPayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                txtDonePayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_graypkg));
                txtCancelPayment.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_diagonal_orange_historypkg));

                txtDonePayment.setTextColor(getResources().getColor(R.color.text_unselected));
                txtWaitPayment.setTextColor(getResources().getColor(R.color.text_unselected));
                txtCancelPayment.setTextColor(getResources().getColor(R.color.white));

                // Asks the parent to bring cancelView into view so that the cancel tab is visible
                // once selected.
                cancelView.getParent().requestChildFocus(cancelView, cancelView);
                txtCancelPayment.requestFocus();
                txtCancelPayment.setFocusable(true);
                if (cancelList.size() > 0) {
                    doneRecycler.setVisibility(View.GONE);
                    waitingRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.VISIBLE);
                    imgEmpty.setVisibility(View.GONE);
                    historyAdapter = new PaymentHistoryAdapter(cancelList, paymentHistory.purchase_date);
                    cancelRecycler.setAdapter(historyAdapter);
                } else {
                    imgEmpty.setVisibility(View.VISIBLE);
                    waitingRecycler.setVisibility(View.GONE);
                    doneRecycler.setVisibility(View.GONE);
                    cancelRecycler.setVisibility(View.GONE);
                }

                break;
        }


    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_package_history_new;
    }

    /**
     * Turns on the options menu so that onOptionsItemSelected receives the toolbar's home arrow.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (userId == null) {
            // Restores userId from the saved bundle key only when no value was set before. The key
            // matches the one written by onSaveInstanceState.
            Object savedState = AppUtils.BundleJsonUtil.getStringFromBundle(savedInstanceState, "KEY_SAVED");
            if (savedState != null) {
                userId = (String) savedState;

            }
        }


    }


    /**
     * The toolbar's home arrow acts as the back button, and every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a new fetch on each resume while no history has loaded, which also retries after a
     * failed request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (paymentHistory == null) {
            fetchPaymentHistory();
        }
    }

    /**
     * Writes under the same KEY_SAVED key that onCreate reads back into userId.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", "");
        super.onSaveInstanceState(outState);
    }


    /**
     * Holds one history row: the date text, the description text, and the detail button whose
     * click starts the two-step detail lookup.
     */
    public class PaymentHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtDate;
        public TextView txtDesc;
        public TextView txtDetail;

        public PaymentHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txt_date_paymet_history);
            txtDesc = itemView.findViewById(R.id.txt_desc_payment_history);
            txtDetail = itemView.findViewById(R.id.txt_detail_payment_history);
            // The holder handles clicks on the detail button only. The entry it belongs to comes
            // from the tag set in bindPayment, not from a field.
            txtDetail.setOnClickListener(this);
        }

        /**
         * Second step of the detail lookup. It requests the payment method's data by method code,
         * then combines that response with the transaction detail and the tapped row's entry into
         * a ModelPaymentDetail, and opens the next screen with it.
         */
        public final void requestPaymentDetail(final MAPIRespPaymentHistoryDetail response,
                                               final MAPIRespPaymentHistory.PaymentDetail detail) {
            AppUtils.logDebug("getRequestDetail 1: ");
            HashMap<String, String> detailParam = new HashMap<>();
            detailParam.put("source", "app");
            // Concatenating an empty string turns the method value into text, so a null method is
            // sent as "null".
            detailParam.put("method", response.paymentmethod.payment_method + "");
            Request detailCall = ApiRequests.requestFixedHost(
                    new Gson(),
                    getBaseActivity(),
                    "/mobile/ipg",
                    detailParam,
                    MAPIRespPaymentHistoryDetailPicture.class,
                    new ApiRequests.ResultCallback2<MAPIRespPaymentHistoryDetailPicture>() {
                        @Override
                        public void onFailure2(String code, String message) {
                            setLoading(false);
                            AppUtils.logDebug("getRequestDetail 1: fail " + message);

                        }

                        @Override
                        public void onSuccess(MAPIRespPaymentHistoryDetailPicture detailPayment) {

                            AppUtils.logDebug("getRequestDetail 1: success");
                            // Copies the method's display data (code, vendor, picture, guide,
                            // description, category) into the Detail type used by the payment
                            // method list.
                            MAPIRespListPaymentMethod.Available.Detail detailItem = new MAPIRespListPaymentMethod.Available.Detail();
                            detailItem.code = detailPayment.code;
                            detailItem.vendor = detailPayment.vendor;
                            detailItem.picture = detailPayment.picture;
                            detailItem.user_guide = detailPayment.user_guide;
                            detailItem.description = detailPayment.description;
                            detailItem.category_code = detailPayment.category_code;

                            // Starts out empty so that a null subject_name gives no subject
                            // options. Otherwise each comma-separated part becomes one option,
                            // with spaces kept as they are.
                            String[] listSubjectNameSplit = new String[0];
                            if (response.usertransaction.subject_name != null) {
                                listSubjectNameSplit = response.usertransaction.subject_name.split(",");
                            }
                            ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> listPackageSubject = new ArrayList<>();
                            AppUtils.logDebug("getRequestDetail 1: success.1");
                            for (String s : listSubjectNameSplit) {
                                MAPIRespPackagesAll.Package.PackageSubjectOption packageSubjectOption = new MAPIRespPackagesAll.Package.PackageSubjectOption();
                                packageSubjectOption.subject_name = s;
                                listPackageSubject.add(packageSubjectOption);
                            }
                            AppUtils.logDebug("getRequestDetail 1: success.2");


                            AppUtils.logDebug("getRequestDetail 1: success.3");


                            // A transaction_amount that is missing or not numeric leaves amount at
                            // 0 instead of failing the callback, and a bad discount leaves disc at
                            // 0 the same way.
                            int amount = 0;
                            try {
                                amount = Integer.valueOf(response.usertransaction.transaction_amount);
                            } catch (Exception e) {

                            }

                            // The price before discount is rebuilt from these two values. For
                            // example, an amount of 90000 with a discount of 10000 gives a
                            // fixAmount of 100000.
                            int disc = 0;
                            try {
                                disc = Integer.valueOf(response.usertransaction.transaction_discount);

                            } catch (Exception e) {

                            }

                            // price before the discount
                            int fixAmount = amount + disc;
                            AppUtils.logDebug("value of amount transaction: " + response.usertransaction.transaction_amount);
                            AppUtils.logDebug("value of amount transaction original: " + response.usertransaction.original_price);
                            AppUtils.logDebug("value of amount disc: " + response.usertransaction.transaction_discount);
                            AppUtils.logDebug("value of amount fix amount: " + fixAmount);
                            AppUtils.logDebug("getRequestDetail 1: success.4");
                            // Only the discount and the price before discount are filled in. Every
                            // other field of the order request is null or empty.
                            MAPIReqPaymentTransactionOrder requestTransaction = new MAPIReqPaymentTransactionOrder(
                                    disc,
                                    fixAmount,
                                    null,
                                    null,
                                    "",
                                    null
                            );

                            // payment_for equal to "tanya" builds a coin package expectation. Any
                            // other value, including null, builds a regular package with its
                            // subject options.
                            ModelExpectationPackageBuyConfirm expectation = null;
                            boolean isTanya = response.usertransaction.payment_for != null &&
                                    response.usertransaction.payment_for.equals("tanya");
                            if (isTanya) {
                                AppUtils.logDebug("getRequestDetail 1: success.5.TANYA");
                                String validUntil = response.usertransaction.valid_till;
                                if (validUntil == null) {
                                    validUntil = AppUtils.getTodayDate();
                                }
                                // Unlike the guarded parses above, these calls expect package_id
                                // and transaction_amount to be numeric and koin to be non-null.
                                ModelCoinPackage item = new ModelCoinPackage(
                                        Integer.parseInt(response.usertransaction.package_id),
                                        null,
                                        response.usertransaction.koin.intValue(),
                                        Long.parseLong(response.usertransaction.transaction_amount),
                                        validUntil
                                );
                                expectation = new ModelExpectationPackageBuyConfirm(item, requestTransaction);
                            } else {
                                AppUtils.logDebug("getRequestDetail 1: success.5.BUKANTANYA");
                                MAPIRespPackagesAll.Package item = new MAPIRespPackagesAll.Package();
                                item.package_name = response.usertransaction.package_name;
                                item.valid_till = response.usertransaction.valid_till;
                                AppUtils.logDebug("getRequestDetail 1: success.5a " + item.valid_till);
                                // Reformats only a 19-character value shaped as yyyy-MM-dd
                                // HH:mm:ss. It keeps the date part, reverses its three
                                // dash-separated fields to dd-MM-yyyy and drops the time. Any
                                // other length is passed on unchanged.
                                if (item.valid_till != null && item.valid_till.length() == 19) {
                                    AppUtils.logDebug("getRequestDetail 1: success.5b");
                                    String[] validTillSplit = item.valid_till.split(" "); // yyyy-MM-dd HH:mm:ss
                                    AppUtils.logDebug("getRequestDetail 1: success.5c");
                                    if (validTillSplit.length == 2) {
                                        AppUtils.logDebug("getRequestDetail 1: success.5c");
                                        String[] dateSplit = validTillSplit[0].split("-");
                                        if (dateSplit.length == 3) {
                                            item.valid_till = dateSplit[2] + "-" + dateSplit[1] + "-" + dateSplit[0];
                                        }
                                    }
                                }
                                AppUtils.logDebug("getRequestDetail 1: success.5da");
                                item.group_name = response.usertransaction.group_name;
                                // Missing subtypes default to 0 and missing types to -1, so the
                                // package always carries a value for both.
                                if (response.usertransaction.package_subtype == null) {
                                    item.package_subtype = 0;
                                } else {
                                    item.package_subtype = response.usertransaction.package_subtype;
                                }
                                AppUtils.logDebug("getRequestDetail 1: success.5e");
                                if (response.usertransaction.package_type != null) {
                                    item.package_type = response.usertransaction.package_type;
                                } else {
                                    item.package_type = -1;
                                }
                                expectation = new ModelExpectationPackageBuyConfirm(item, listPackageSubject, requestTransaction);
                            }
                            AppUtils.logDebug("getRequestDetail 1: success.4a");

                            // Copies the pending payment's account number, authorization URL, QR
                            // data and expiry from the transaction detail's method section.
                            MAPIRespPaymentProses proses = new MAPIRespPaymentProses();
                            proses.accnbr = response.paymentmethod.accnbr;
                            proses.auth_url = response.paymentmethod.auth_url;
                            proses.auth_qr = response.paymentmethod.auth_qr;
                            proses.expired = response.paymentmethod.expired;

                            AppUtils.logDebug("getRequestDetail 1: success.4b");
                            // The order id comes from the tapped history entry, not from the
                            // detail response.
                            ModelAPIRespTransactionOrder transactionOrder = new ModelAPIRespTransactionOrder();
                            transactionOrder.order_id = detail.order_id;
                            MAPIRespPaymentDetails paymentDetails = new MAPIRespPaymentDetails();
                            AppUtils.logDebug("getRequestDetail 1: success.4c");
                            paymentDetails.payment_method = response.paymentmethod.payment_method;
                            paymentDetails.payment_method_remark = response.paymentmethod.payment_method_remark;

                            AppUtils.logDebug("getRequestDetail 1: success.5");
                            AppUtils.logDebug("XXXXX:0");
                            // The description argument is passed as an empty string. The four
                            // other models come from the steps above.
                            ModelPaymentDetail paymentData = new ModelPaymentDetail(
                                    proses,
                                    expectation,
                                    transactionOrder,
                                    detailItem,
                                    "",
                                    paymentDetails);
                            // Opens the next screen through AppUtils.startBlank, passing the code
                            // 312 and the assembled payment data.
                            AppUtils.startBlank(
                                    getBaseActivity(),
                                    312,
                                    paymentData
                            );

                        }
                    }
            );
            // This request is registered through addRequest under the view holder class, unlike
            // the first step, which is queued with enqueueRequest.
            addRequest(PaymentHistoryViewHolder.class, detailCall);
        }

        /**
         * Stores the entry as the detail button's tag for onClick, then picks a text format by
         * payment_for. A null value means a package purchase. A value other than null, "tanya" or
         * "p2p" leaves the row's texts as they were.
         */
        @SuppressLint("SimpleDateFormat")
        public void bindPayment(MAPIRespPaymentHistory.PaymentDetail detail, String purchaseDate) {
            String typePayment = detail.payment_for;

            // set tag
            txtDetail.setTag(detail);
            if (typePayment == null) {
                bindPackagePayment(detail);
            } else if (typePayment.equals("tanya")) {
                bindTanyaPayment(detail);
            } else if (typePayment.equals("p2p")) {
                bindP2pPayment(detail);
            }
        }

        /**
         * Fills a coin purchase row. Both dates are reformatted from yyyy-MM-dd HH:mm:ss to dd MMM
         * yyyy HH:mm, and the description comes from one of three string resources chosen by
         * status, with placeholders filled in.
         */
        @SuppressLint("SimpleDateFormat")
        public final void bindTanyaPayment(MAPIRespPaymentHistory.PaymentDetail detail) {
            String outputTanyaBeli = "";
            String tanyaBeli = detail.getPurchaseDate();
            String tanyaExpPay = detail.getExpDatePayment();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy HH:mm");
            Date dateTanyaBeli;
            Date dateTanyaExpPay;
            // A purchase date that cannot be parsed leaves the shown date empty and is logged. An
            // expiry date that cannot be parsed also stays empty, but nothing is logged.
            try {
                dateTanyaBeli = df.parse(tanyaBeli);
                outputTanyaBeli = df2.format(dateTanyaBeli);
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("LOG eror: " + e);
            }

            String outputTanyaExpPay = "";
            try {
                dateTanyaExpPay = df.parse(tanyaExpPay);
                outputTanyaExpPay = df2.format(dateTanyaExpPay);
            } catch (Exception e) {
            }
            String tanyaPrice = "";
            // tanyaPrice stays empty when koin is null, and it is used only in the done and
            // cancelled texts.
            if (detail.koin != null) {
                tanyaPrice = String.valueOf(detail.koin);
            }

            if (detail.pkg_payment_details.contentEquals("Processing")) {
                txtDate.setText(outputTanyaBeli);

                String waitingCoinWording = getResources().getString(R.string.wording_payment_history_waiting_coin_payment);
                // replaceAll treats _coin_ and _date_exp_ as regular expressions. They have no
                // special characters, so each occurrence is replaced literally with the coin count
                // and the expiry date.
                String textLog = waitingCoinWording.replaceAll("_coin_", String.valueOf(detail.koin)).replaceAll("_date_exp_", outputTanyaExpPay);
                txtDesc.setText(textLog);
            } else if (detail.pkg_payment_details.contentEquals("Processed")) {
                txtDetail.setVisibility(View.GONE);
                String waitingCoinWording = getResources().getString(R.string.wording_payment_history_proses_coin_payment);
                String textLog = waitingCoinWording.replaceAll("_coin_", tanyaPrice);
                txtDesc.setText(textLog);
            } else {
                txtDetail.setVisibility(View.GONE);
                String waitingCoinWording = getResources().getString(R.string.wording_payment_history_failed_coin_payment);
                String textLog = waitingCoinWording.replaceAll("_coin_", tanyaPrice);
                txtDesc.setText(textLog);
            }
            // Sets the date for every status, including the done and cancelled branches, which
            // don't set it themselves.
            txtDate.setText(outputTanyaBeli);
        }

        /**
         * Fills a row for payment_for "p2p". Dates are parsed and formatted as in
         * bindTanyaPayment, and the wording is picked by both status and coin count, with _p2p_
         * replaced by the entry's name.
         */
        @SuppressLint("SimpleDateFormat")
        public final void bindP2pPayment(MAPIRespPaymentHistory.PaymentDetail detail) {
            String outputTanyaBeli = "";
            String tanyaBeli = detail.getPurchaseDate();
            String tanyaExpPay = detail.getExpDatePayment();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd MMM yyyy HH:mm");
            Date dateTanyaBeli;
            Date dateTanyaExpPay;
            try {
                dateTanyaBeli = dateFormat.parse(tanyaBeli);
                outputTanyaBeli = dateFormat2.format(dateTanyaBeli);
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("LOG eror: " + e);
            }

            String outputTanyaExpPay = "";
            try {
                dateTanyaExpPay = dateFormat.parse(tanyaExpPay);
                outputTanyaExpPay = dateFormat2.format(dateTanyaExpPay);
            } catch (Exception e) {

            }

            // Concatenating an empty string with minName later shows a null name as "null" instead
            // of throwing.
            String minName = detail.name;

            if (detail.pkg_payment_details.contentEquals("Processing")) {
                txtDate.setText(outputTanyaBeli);
                int textIdPending = R.string.wording_payment_history_waiting_p2ppackage_payment;
                // A positive koin value picks the coin wording and zero or less picks the package
                // wording. Done and cancelled rows use the same rule.
                int textFormat = detail.koin > 0 ?
                        R.string.wording_payment_history_waiting_p2pcoin_payment :
                        textIdPending;

                String waitingCoinWording = getResources().getString(textFormat);
                String textLog = waitingCoinWording.replaceAll("_p2p_", minName + "").replaceAll("_date_exp_", outputTanyaExpPay);
                txtDesc.setText(textLog);
            } else if (detail.pkg_payment_details.contentEquals("Processed")) {
                int textIdSuccess = R.string.wording_payment_history_proses_p2ppackage_payment;
                int textFormat = detail.koin > 0 ?
                        R.string.wording_payment_history_proses_p2pcoin_payment :
                        textIdSuccess;
                txtDetail.setVisibility(View.GONE);
                String waitingCoinWording = getResources().getString(textFormat);
                String textLog = waitingCoinWording.replaceAll("_p2p_", minName + "");
                txtDesc.setText(textLog);
            } else {
                int textIdFailed = R.string.wording_payment_history_failed_p2ppackage_payment;
                int textFormat = detail.koin > 0 ?
                        R.string.wording_payment_history_failed_p2pcoin_payment :
                        textIdFailed;
                txtDetail.setVisibility(View.GONE);
                String waitingCoinWording = getResources().getString(textFormat);
                String textLog = waitingCoinWording.replaceAll("_p2p_", minName + "");
                txtDesc.setText(textLog);
            }
            txtDate.setText(outputTanyaBeli);
        }

        /**
         * Fills a package purchase row. The text is assembled from a status resource, a category
         * label, a duration label, the class name and a date. Waiting rows end with the payment
         * expiry, done rows with the purchase date, and cancelled rows with fixed text.
         */
        public final void bindPackagePayment(MAPIRespPaymentHistory.PaymentDetail detail) {
            String tglBeli = "";
            String namaPaket = "";
            String namaKelas = detail.class_name;
            String tanyaBeli = detail.getPurchaseDate();
            String tanyaExpPay = detail.getExpDatePayment();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy HH:mm");
            Date dateTanyaBeli;
            Date dateTanyaExpPay;
            try {
                dateTanyaBeli = df.parse(tanyaBeli);
                tglBeli = df2.format(dateTanyaBeli);
                AppUtils.logDebug("LOG tglBeli: " + tglBeli);
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("LOG eror: " + e);
            }

            String tglExpPay = "";
            try {
                dateTanyaExpPay = df.parse(tanyaExpPay);
                tglExpPay = df2.format(dateTanyaExpPay);
                AppUtils.logDebug("LOG tglExpPay: " + tglExpPay);
            } catch (Exception e) {

            }

            // package label from the package category
            if (detail.package_category.contentEquals("1") || detail.package_category.contentEquals("2") ||
                    detail.package_category.contentEquals("3") || detail.package_category.contentEquals("4")) {
                namaPaket = "Regular ";
            } else if (detail.package_category.contentEquals("10")) {
                namaPaket = "MBG ";
            } else if (detail.package_category.contentEquals("27")) {
                namaPaket = "SOAL ";
            } else if (detail.package_category.contentEquals("29")) {
                namaPaket = "GURU ";
            } else if (detail.package_category.contentEquals("30")) {
                namaPaket = "Belajar bareng GURU ";
            } else if (detail.package_category.contentEquals("31")) {
                namaPaket = "Latihan bareng GURU ";
            } else if (detail.package_category.contentEquals("32")) {
                namaPaket = "Paket Extra Pintar ";
            } else if (detail.package_category.contentEquals("33")) {
                namaPaket = "Paket Extra SOAL ";
            } else {
                namaPaket = "";
            }

            // package duration from the number of days
            String durasiPaket = "";
            // A null days value, or one not listed below, adds no duration label. For example "60"
            // produces an empty duration.
            if (detail.days != null) {

                if (detail.days.contentEquals("30")) {
                    durasiPaket = "1 Bulan ";
                } else if (detail.days.contentEquals("90")) {
                    durasiPaket = "3 Bulan ";
                } else if (detail.days.contentEquals("180")) {
                    durasiPaket = "6 Bulan ";
                } else if (detail.days.contentEquals("365") || detail.days.contentEquals("360")) {
                    durasiPaket = "12 Bulan ";
                } else if (detail.days.contentEquals("545")) {
                    durasiPaket = "18 Bulan ";
                }

            }


            AppUtils.logDebug("LOG namaPaket: " + namaPaket);
            // Each label ends with a space, so the concatenation reads correctly before the fixed
            // text. When a label is empty, its space is missing too.
            if (detail.pkg_payment_details.contentEquals("Processing")) {
                txtDate.setText(tglBeli);
                txtDesc.setText(
                        getResources().getString(R.string.wording_payment_history_waiting_package_payment) +
                                " " + namaPaket + durasiPaket +
                                "untuk kelas " + namaKelas +
                                getResources().getString(R.string.wording_payment_history_waiting_payment_date) + " " + tglExpPay
                );
            } else if (detail.pkg_payment_details.contentEquals("Processed")) {

                txtDetail.setVisibility(View.GONE);
                txtDate.setText(tglBeli);
                txtDesc.setText(
                        getResources().getString(R.string.wording_payment_history_proses_payment) +
                                " " + namaPaket + durasiPaket +
                                "untuk kelas " + namaKelas +
                                getResources().getString(R.string.wording_payment_history_proses_payment_date) + " " + tglBeli
                );
            } else {
                txtDetail.setVisibility(View.GONE);
                txtDate.setText(tglBeli);
                txtDesc.setText(
                        getResources().getString(R.string.wording_payment_history_failed_payment) +
                                " " + namaPaket + durasiPaket +
                                "untuk kelas " + namaKelas +
                                " telah dibatalkan");
            }

        }

        /**
         * Reads the tapped row's entry from the button's tag set in bindPayment and requests that
         * order's transaction details. The result flows through PaymentDetailCallback into
         * requestPaymentDetail.
         */
        @Override
        public void onClick(View v) {
            HashMap<String, String> queryParams = new HashMap<>();

            MAPIRespPaymentHistory.PaymentDetail detail = (MAPIRespPaymentHistory.PaymentDetail) v.getTag();
            ArrayList<MAPIReqBase> queryParams2 = new ArrayList<>();
            // Sends the order id and the flag json=1 as request parameters.
            queryParams2.add(new MAPIReqBase("order_id", detail.order_id));
            queryParams2.add(new MAPIReqBase("json", "1"));
            Request callDetail =
                    ApiRequests.requestApiWithoutServer(
                            getBaseActivity(),
                            "https://app.example:443/api/mobile/ipg/transactiondetails",
                            queryParams2,
                            MAPIRespPaymentHistoryDetail.class,
                            new PaymentDetailCallback(detail));
            enqueueRequest(PaymentHistoryViewHolder.class, callDetail);
        }

        /**
         * Carries the tapped entry across the asynchronous call, so the second step can still read
         * its order_id once the detail response arrives.
         */
        public class PaymentDetailCallback implements ApiRequests.ApiCallback<MAPIRespPaymentHistoryDetail> {

            public MAPIRespPaymentHistory.PaymentDetail detail;

            public PaymentDetailCallback(MAPIRespPaymentHistory.PaymentDetail detail) {
                this.detail = detail;
            }

            @Override
            public void onSuccess(MAPIRespPaymentHistoryDetail response) {
                // Success hands both the response and the saved entry to the second request, and
                // the next screen opens only after that second request succeeds too.
                requestPaymentDetail(response, detail);
            }

            @Override
            public void onFailure2(String code, String message) {
                AppUtils.logDebug("masuk gagal gts dashboard");
                setLoading(false);
            }

            /**
             * Returns true for every response. What the flag changes is left to ApiRequests.
             */
            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }
        }
    }
}
