/*
 * Shows the payment categories held in a stored ModelPaymentMethod as six collapsible sections:
 * transfer, card, ewallet, retail, loan and internet. Each section has its own header card, arrow,
 * description, RecyclerView, adapter and view holder, and the holders differ mainly in the
 * category string they send on. inflated loads the model using the id in the launching intent,
 * wires the headers, fills their descriptions and calls loadPaymentList, which onResume calls
 * again. That method decides which headers show and builds the adapters. A tap on a row or its
 * radio button calls submitPayment, which records a tracking event, stores the choice in
 * SavingsBank and finishes the activity in every branch. The fragment's own onClick opens and
 * closes sections and handles the next button, and paymentMethod is saved to and restored from
 * instance state as JSON.
 */
package app.packages;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPaymentMethod;
import id.mivinex.learningapp.model.ModelPaymentMethodCard;
import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sections behave like an accordion. A header view's selected flag records whether its section
 * counts as open, and onClick reads and flips it. This class is also the click listener for every
 * header card, arrow and the next button.
 */
public class PaymentMethodFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Model that every section and holder reads. Its mapiRespListPaymentMethod.available list
     * feeds the sections. totalPaid is checked before a card detail is submitted. modelExpectation
     * and modelAPIRespTransactionOrder are passed to the next screen. inflated sets it from
     * SavingsBank, and onCreate can restore it from saved state.
     */
    public ModelPaymentMethod paymentMethod;
    /**
     * One list per category. After loadPaymentList or any header tap, at most one of these is
     * VISIBLE and the rest are GONE. Tapping an already open section leaves all six GONE.
     */
    public RecyclerView transferRecycler;
    public RecyclerView cardRecycler;
    public RecyclerView ewalletRecycler;
    public RecyclerView retailRecycler;
    public RecyclerView loanRecycler;
    public RecyclerView internetRecycler;
    /**
     * Rebuilt in loadPaymentList only when the list holds that category with at least one detail.
     * Otherwise the field keeps its earlier value, which is null before the first build, and
     * setAdapter(null) leaves that list empty.
     */
    public TransferAdapter transferAdapter;
    public CardAdapter cardAdapter;
    public EwalletAdapter ewalletAdapter;
    public RetailAdapter retailAdapter;
    public LoanAdapter loanAdapter;
    public InternetAdapter internetAdapter;
    /**
     * Section headers. loadPaymentList hides a header whose category has no details. A tap on a
     * header or on its arrow goes to onClick.
     */
    public CardView transferCard;
    public CardView cardCard;
    public CardView ewalletCard;
    public CardView retailCard;
    public CardView loanCard;
    public CardView ibankingCard;
    /**
     * Each arrow carries its own selected flag. When another section opens, onClick clears the
     * arrows of the other five sections.
     */
    public ImageView arrowTransfer;
    public ImageView arrowCard;
    public ImageView arrowEwallet;
    public ImageView arrowRetail;
    public ImageView arrowLoan;
    public ImageView arrowIbanking;
    /**
     * Set once in inflated from categoryDescription, using the same category codes as
     * loadPaymentList.
     */
    public TextView atmDescription;
    public TextView cardDescription;
    public TextView ewalletDescription;
    public TextView retailDescription;
    public TextView loanDescription;
    public TextView ibankingDescription;
    /**
     * Next button. Its handler does nothing while selectedDetail is null.
     */
    public TextView btnNext;
    /**
     * Detail the next button confirms. Each holder class declares its own field with this name,
     * and that field hides this one inside the holder.
     */
    public MAPIRespListPaymentMethod.Available.Detail selectedDetail;
    /**
     * Assigned the model's category list at the end of inflated.
     */
    private ArrayList arrayList = new ArrayList();

    /**
     * Rebuilds the sections from the given category list. It first resets the lists to the default
     * open state. For each entry it then matches category_code against the six known codes, shows
     * or hides that header depending on whether the entry has details, and builds the matching
     * adapter. Finally it attaches all six adapters. Every entry needs a non-null category_code,
     * because contentEquals is called on it. Example: for [transfer with 3 details, card with 0],
     * the transfer header shows with 3 rows, the card header is hidden, and the other four headers
     * keep their previous visibility.
     */
    public final void loadPaymentList(ArrayList<MAPIRespListPaymentMethod.Available> modelPaymentMethod) {

        ArrayList data = new ArrayList();

        AppUtils.logDebug("log loadPaymintList modelPaymentMethod: " + modelPaymentMethod.size());

        // Default state: only the transfer list is open, matching the transfer header and arrow
        // that inflated marks as selected. This runs on every call, so a resume also closes any
        // section the user had opened.
        transferRecycler.setVisibility(View.VISIBLE);
        cardRecycler.setVisibility(View.GONE);
        ewalletRecycler.setVisibility(View.GONE);
        retailRecycler.setVisibility(View.GONE);
        loanRecycler.setVisibility(View.GONE);
        internetRecycler.setVisibility(View.GONE);

        // Entries are matched by exact code. If a code appears twice, the later entry's adapter
        // replaces the earlier one, and the later entry's detail count decides that header's
        // visibility.
        for (int i = 0; i < modelPaymentMethod.size(); i++) {

            AppUtils.logDebug("size available: " + modelPaymentMethod.size());
            String codePayment = modelPaymentMethod.get(i).category_code;
            AppUtils.logDebug("size codePayment: " + codePayment);

            if (codePayment.contentEquals("transfer")) {
                if (modelPaymentMethod.get(i).detail.size() > 0) {
                    transferCard.setVisibility(View.VISIBLE);
                    // The whole category list is passed as the header list so that each row can be
                    // bound with its first entry. The list is non-empty here because it contains
                    // the entry this adapter came from.
                    transferAdapter = new TransferAdapter(modelPaymentMethod.get(i).detail, modelPaymentMethod);
                } else {
                    transferCard.setVisibility(View.GONE);
                }
                AppUtils.logDebug("size list transfer " + modelPaymentMethod.get(i).detail.size());
            } else if (codePayment.contentEquals("card")) {
                if (modelPaymentMethod.get(i).detail.size() > 0) {
                    cardCard.setVisibility(View.VISIBLE);
                    cardAdapter = new CardAdapter(modelPaymentMethod.get(i).detail, modelPaymentMethod);
                } else {
                    cardCard.setVisibility(View.GONE);
                }
                AppUtils.logDebug("size list card " + modelPaymentMethod.get(i).detail.size());
            } else if (codePayment.contentEquals("ewallet")) {
                if (modelPaymentMethod.get(i).detail.size() > 0) {
                    ewalletCard.setVisibility(View.VISIBLE);
                    ewalletAdapter = new EwalletAdapter(modelPaymentMethod.get(i).detail, modelPaymentMethod);
                } else {
                    ewalletCard.setVisibility(View.GONE);
                }
                AppUtils.logDebug("size list ewallet " + modelPaymentMethod.get(i).detail.size());
            } else if (codePayment.contentEquals("retail")) {
                if (modelPaymentMethod.get(i).detail.size() > 0) {
                    retailCard.setVisibility(View.VISIBLE);
                    retailAdapter = new RetailAdapter(modelPaymentMethod.get(i).detail, modelPaymentMethod);
                } else {
                    retailCard.setVisibility(View.GONE);
                }

                AppUtils.logDebug("size list retail " + modelPaymentMethod.get(i).detail.size());
            } else if (codePayment.contentEquals("loan")) {
                if (modelPaymentMethod.get(i).detail.size() > 0) {
                    loanCard.setVisibility(View.VISIBLE);
                    loanAdapter = new LoanAdapter(modelPaymentMethod.get(i).detail, modelPaymentMethod);
                } else {
                    loanCard.setVisibility(View.GONE);
                }
                AppUtils.logDebug("size list loan " + modelPaymentMethod.get(i).detail.size());
            } else if (codePayment.contentEquals("internet")) {
                if (modelPaymentMethod.get(i).detail.size() > 0) {
                    ibankingCard.setVisibility(View.VISIBLE);
                    internetAdapter = new InternetAdapter(modelPaymentMethod.get(i).detail, modelPaymentMethod);
                } else {
                    ibankingCard.setVisibility(View.GONE);
                }
                AppUtils.logDebug("size list internet " + modelPaymentMethod.get(i).detail.size());
            }else {
                AppUtils.logDebug("size list empty gone");
            }
        }
        AppUtils.logDebug("size arrayList: " + data.size());

        // Adapters are attached after the loop, so each list gets the adapter from the last
        // matching entry. A category missing from this list keeps whatever adapter its field
        // already held, or none on the first call.
        transferRecycler.setAdapter(transferAdapter);
        cardRecycler.setAdapter(cardAdapter);
        ewalletRecycler.setAdapter(ewalletAdapter);
        retailRecycler.setAdapter(retailAdapter);
        loanRecycler.setAdapter(loanAdapter);
        internetRecycler.setAdapter(internetAdapter);
    }

    /**
     * Lists the details of one category using the shared row layout. mItems drives the row count
     * and positions. mHeader is the whole category list, of which only the first entry is ever
     * passed to bind.
     */
    public class TransferAdapter extends RecyclerView.Adapter<TransferViewHolder> {
        public ArrayList<MAPIRespListPaymentMethod.Available.Detail> mItems;
        public ArrayList<MAPIRespListPaymentMethod.Available> mHeader;

        public TransferAdapter(ArrayList<MAPIRespListPaymentMethod.Available.Detail> items, ArrayList<MAPIRespListPaymentMethod.Available> header) {
            mItems = items;
            mHeader = header;
        }

        @NonNull
        @Override
        public TransferViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            // Every row in every section inflates the same item layout. Passing the parent with
            // attachToRoot false gives the row the parent's layout params without adding it, since
            // RecyclerView adds the row itself.
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_payment_method_atm, viewGroup, false);
            return new TransferViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TransferViewHolder transferViewHolder, int i) {
            // The second argument is always the first category of the whole list, not this
            // adapter's own category. bind does not read it.
            transferViewHolder.bind(mItems.get(i), mHeader.get(0));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * One selectable row. Both the row and its radio button submit the bound detail with the
     * section name transfer.
     */
    public class TransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView descriptionText;
        public ImageView vendorImage;
        public LinearLayout vendorLayout;
        public RadioButton atmRadio;
        public RadioGroup radioGroup;
        /**
         * Holder-level copy of the last tapped detail, set only by onClick. It hides the fragment
         * field with the same name.
         */
        public MAPIRespListPaymentMethod.Available.Detail selectedDetail;

        public TransferViewHolder(@NonNull View itemView) {
            super(itemView);
            vendorLayout = itemView.findViewById(R.id.linear_vendor);
            // The holder is registered once as the row's listener. The detail currently shown
            // reaches that listener through the row's tag, which bind sets.
            vendorLayout.setOnClickListener(this);
            atmRadio = itemView.findViewById(R.id.radio_btn_atm);
            descriptionText = itemView.findViewById(R.id.txt_desc);
            vendorImage = itemView.findViewById(R.id.img_vendor_payment);
            itemView.findViewById(R.id.view_devider_vendor);
            radioGroup = itemView.findViewById(R.id.rg);

        }

        /**
         * Runs each time the holder is reused for a position. It therefore overwrites the text,
         * image, tag and radio listener on every call so that nothing from a previous item
         * remains.
         */
        public void bind(MAPIRespListPaymentMethod.Available.Detail object, MAPIRespListPaymentMethod.Available header) {
            descriptionText.setText("" + object.description);
            // Loads the detail's picture into the row through AppUtils, using the fragment's
            // activity as the context.
            AppUtils.loadImageNoPlaceholder(getTransferActivity(PaymentMethodFragment.this), object.picture, vendorImage, R.drawable.about_kelaspintar);

            // Tag read back in onClick, so the one listener set in the constructor always acts on
            // the detail bound now.
            vendorLayout.setTag(object);

            // A new listener is created on each bind and captures this detail. A recycled holder's
            // radio therefore submits the item it now shows, not one it showed earlier.
            atmRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the radio in its group before submitting, so the row shows as chosen.
                    radioGroup.check(R.id.radio_btn_atm);
                    submitPayment(object, "transfer");
                }
            });
        }

        /**
         * The constructor registers this listener only on the row, so the case always matches. The
         * cast succeeds because bind stores a Detail in the tag.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linear_vendor:
                    radioGroup.check(R.id.radio_btn_atm);
                    selectedDetail = (MAPIRespListPaymentMethod.Available.Detail) view.getTag();
                    break;
            }
            // Runs for every click that reaches this listener. The detail was taken from the tag
            // just above, so it is never stale.
            submitPayment(selectedDetail, "transfer");
        }
    }

    /**
     * Same row adapter pattern as TransferAdapter, feeding CardViewHolder with the card category's
     * details.
     */
    public class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
        public ArrayList<MAPIRespListPaymentMethod.Available.Detail> mItems;
        public ArrayList<MAPIRespListPaymentMethod.Available> mHeader;

        public CardAdapter(ArrayList<MAPIRespListPaymentMethod.Available.Detail> items, ArrayList<MAPIRespListPaymentMethod.Available> header) {
            mItems = items;
            mHeader = header;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_payment_method_atm, viewGroup, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder cardViewHolder, int i) {
            // As in every adapter here, the header argument is the first category of the full
            // list.
            cardViewHolder.bind(mItems.get(i), mHeader.get(0));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Like the transfer row, except that both tap paths first check the order total. When the
     * total is negative they show a dialog instead of submitting.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView descriptionText;
        public ImageView vendorImage;
        public LinearLayout vendorLayout;
        public RadioButton atmRadio;
        public RadioGroup radioGroup;
        public MAPIRespListPaymentMethod.Available.Detail selectedDetail;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            vendorLayout = itemView.findViewById(R.id.linear_vendor);
            vendorLayout.setOnClickListener(this);
            atmRadio = itemView.findViewById(R.id.radio_btn_atm);
            descriptionText = itemView.findViewById(R.id.txt_desc);
            vendorImage = itemView.findViewById(R.id.img_vendor_payment);
            itemView.findViewById(R.id.view_devider_vendor);
            radioGroup = itemView.findViewById(R.id.rg);
        }

        public void bind(MAPIRespListPaymentMethod.Available.Detail object, MAPIRespListPaymentMethod.Available header) {
            descriptionText.setText("" + object.description);
            AppUtils.loadImageNoPlaceholder(getCardActivity(PaymentMethodFragment.this), object.picture, vendorImage, R.drawable.about_kelaspintar);

            vendorLayout.setTag(object);

            atmRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioGroup.check(R.id.radio_btn_atm);

                    // A negative total means the amount to pay is invalid
                    if (String.valueOf(paymentMethod.totalPaid).contains("-")) {
                        // Example: a totalPaid of -15000 becomes the text "-15000", so this dialog
                        // opens and nothing is stored. A totalPaid of 15000 goes on to
                        // submitPayment with the section name card.
                        AppUtils.showOkDialogWithCallback(getCardErrorActivity(PaymentMethodFragment.this), "Jumlah bayar anda tidak valid, silakan diulangi kembali", null);
                    } else {
                        submitPayment(object, "card");
                    }
                }
            });
        }

        /**
         * The row-tap path runs the same total check as the radio path, then stores the tapped
         * detail before submitting it.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linear_vendor:
                    radioGroup.check(R.id.radio_btn_atm);

                    if (String.valueOf(paymentMethod.totalPaid).contains("-")) {
                        AppUtils.showOkDialogWithCallback(getCardClickActivity(PaymentMethodFragment.this), "Jumlah bayar anda tidak valid, silakan diulangi kembali", null);
                        // Returning here skips submitPayment, so SavingsBank keeps its earlier
                        // payment choice.
                        return;
                    } else {
                        // Only this row-tap path clears the coupon promo in SavingsBank before
                        // taking the detail. The radio path goes straight to submitPayment.
                        SavingsBank.clearCouponPromo();
                        selectedDetail = (MAPIRespListPaymentMethod.Available.Detail) view.getTag();
                    }
                    break;
            }
            submitPayment(selectedDetail, "card");

        }
    }

    /**
     * Row adapter for the ewallet category, following the TransferAdapter pattern.
     */
    public class EwalletAdapter extends RecyclerView.Adapter<EwalletViewHolder> {
        public ArrayList<MAPIRespListPaymentMethod.Available.Detail> mItems;
        public ArrayList<MAPIRespListPaymentMethod.Available> mHeader;

        public EwalletAdapter(ArrayList<MAPIRespListPaymentMethod.Available.Detail> items, ArrayList<MAPIRespListPaymentMethod.Available> header) {
            mItems = items;
            mHeader = header;
        }

        @NonNull
        @Override
        public EwalletViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_payment_method_atm, viewGroup, false);
            return new EwalletViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EwalletViewHolder ewalletViewHolder, int i) {
            ewalletViewHolder.bind(mItems.get(i), mHeader.get(0));

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Ewallet row. Besides the usual row and radio submit paths, it hides rows whose detail code
     * is qris.
     */
    public class EwalletViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView descriptionText;
        public ImageView vendorImage;
        public LinearLayout vendorLayout;
        public RadioButton atmRadio;
        public RadioGroup radioGroup;
        public MAPIRespListPaymentMethod.Available.Detail selectedDetail;

        public EwalletViewHolder(@NonNull View itemView) {
            super(itemView);
            vendorLayout = itemView.findViewById(R.id.linear_vendor);
            vendorLayout.setOnClickListener(this);
            atmRadio = itemView.findViewById(R.id.radio_btn_atm);
            descriptionText = itemView.findViewById(R.id.txt_desc);
            vendorImage = itemView.findViewById(R.id.img_vendor_payment);
            itemView.findViewById(R.id.view_devider_vendor);
            radioGroup = itemView.findViewById(R.id.rg);
        }

        /**
         * The detail's code must be non-null, because contentEquals is called on it before
         * anything else.
         */
        public void bind(MAPIRespListPaymentMethod.Available.Detail object, MAPIRespListPaymentMethod.Available header) {

            // QRIS entries are not listed here
            if (object.code.contentEquals("qris")) {
                // Visibility is set in both branches because holders are recycled. A row hidden
                // for a qris detail has to be shown again when the holder is rebound to another
                // detail.
                vendorLayout.setVisibility(View.GONE);
            } else {
                vendorLayout.setVisibility(View.VISIBLE);
            }

            descriptionText.setText("" + object.description);
            AppUtils.loadImageNoPlaceholder(getEwalletActivity(PaymentMethodFragment.this), object.picture, vendorImage, R.drawable.about_kelaspintar);

            vendorLayout.setTag(object);

            atmRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioGroup.check(R.id.radio_btn_atm);
                    // Submits with the section name ewallet. The qris check above only hides the
                    // row and does not block this call.
                    submitPayment(object, "ewallet");
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linear_vendor:
                    radioGroup.check(R.id.radio_btn_atm);
                    selectedDetail = (MAPIRespListPaymentMethod.Available.Detail) view.getTag();
                    break;
            }
            submitPayment(selectedDetail, "ewallet");
        }
    }

    /**
     * Row adapter for the retail category, following the TransferAdapter pattern.
     */
    public class RetailAdapter extends RecyclerView.Adapter<RetailViewHolder> {
        public ArrayList<MAPIRespListPaymentMethod.Available.Detail> mItems;
        public ArrayList<MAPIRespListPaymentMethod.Available> mHeader;

        public RetailAdapter(ArrayList<MAPIRespListPaymentMethod.Available.Detail> items, ArrayList<MAPIRespListPaymentMethod.Available> header) {
            mItems = items;
            mHeader = header;
        }

        @NonNull
        @Override
        public RetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_payment_method_atm, viewGroup, false);
            return new RetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RetailViewHolder retailViewHolder, int i) {
            retailViewHolder.bind(mItems.get(i), mHeader.get(0));

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Retail row. Both tap paths check the radio and submit the bound detail with the section name
     * retail.
     */
    public class RetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView descriptionText;
        public ImageView vendorImage;
        public LinearLayout vendorLayout;
        public RadioButton atmRadio;
        public RadioGroup radioGroup;
        public MAPIRespListPaymentMethod.Available.Detail selectedDetail;

        public RetailViewHolder(@NonNull View itemView) {
            super(itemView);
            vendorLayout = itemView.findViewById(R.id.linear_vendor);
            vendorLayout.setOnClickListener(this);
            atmRadio = itemView.findViewById(R.id.radio_btn_atm);
            descriptionText = itemView.findViewById(R.id.txt_desc);
            vendorImage = itemView.findViewById(R.id.img_vendor_payment);
            itemView.findViewById(R.id.view_devider_vendor);
            radioGroup = itemView.findViewById(R.id.rg);
        }

        public void bind(MAPIRespListPaymentMethod.Available.Detail object, MAPIRespListPaymentMethod.Available header) {
            descriptionText.setText("" + object.description);
            AppUtils.loadImageNoPlaceholder(getRetailActivity(PaymentMethodFragment.this), object.picture, vendorImage, R.drawable.about_kelaspintar);

            vendorLayout.setTag(object);

            atmRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioGroup.check(R.id.radio_btn_atm);
                    submitPayment(object, "retail");
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linear_vendor:
                    radioGroup.check(R.id.radio_btn_atm);
                    selectedDetail = (MAPIRespListPaymentMethod.Available.Detail) view.getTag();
                    break;
            }
            // selectedDetail is always set just above, because the row is the only view registered
            // with this listener.
            submitPayment(selectedDetail, "retail");
        }
    }

    /**
     * Row adapter for the loan category, following the TransferAdapter pattern.
     */
    public class LoanAdapter extends RecyclerView.Adapter<LoanViewHolder> {
        public ArrayList<MAPIRespListPaymentMethod.Available.Detail> mItems;
        public ArrayList<MAPIRespListPaymentMethod.Available> mHeader;

        public LoanAdapter(ArrayList<MAPIRespListPaymentMethod.Available.Detail> items, ArrayList<MAPIRespListPaymentMethod.Available> header) {
            mItems = items;
            mHeader = header;
        }

        @NonNull
        @Override
        public LoanViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_payment_method_atm, viewGroup, false);
            return new LoanViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LoanViewHolder loanViewHolder, int i) {
            loanViewHolder.bind(mItems.get(i), mHeader.get(0));

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Loan row. Its radio listener submits directly, and only the row tap checks the radio in the
     * group first.
     */
    public class LoanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView descriptionText;
        public ImageView vendorImage;
        public LinearLayout vendorLayout;
        public RadioButton atmRadio;
        public RadioGroup radioGroup;
        public MAPIRespListPaymentMethod.Available.Detail selectedDetail;


        public LoanViewHolder(@NonNull View itemView) {
            super(itemView);
            vendorLayout = itemView.findViewById(R.id.linear_vendor);
            vendorLayout.setOnClickListener(this);
            atmRadio = itemView.findViewById(R.id.radio_btn_atm);
            descriptionText = itemView.findViewById(R.id.txt_desc);
            vendorImage = itemView.findViewById(R.id.img_vendor_payment);
            itemView.findViewById(R.id.view_devider_vendor);
            radioGroup = itemView.findViewById(R.id.rg);
        }

        public void bind(MAPIRespListPaymentMethod.Available.Detail object, MAPIRespListPaymentMethod.Available header) {
            descriptionText.setText("" + object.description);
            AppUtils.loadImageNoPlaceholder(getLoanActivity(PaymentMethodFragment.this), object.picture, vendorImage, R.drawable.about_kelaspintar);

            vendorLayout.setTag(object);

            atmRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submits the detail captured when the holder was bound. The radio group is
                    // not updated on this path.
                    submitPayment(object, "loan");
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linear_vendor:
                    radioGroup.check(R.id.radio_btn_atm);
                    selectedDetail = (MAPIRespListPaymentMethod.Available.Detail) view.getTag();
                    break;
            }
            submitPayment(selectedDetail, "loan");
        }
    }

    /**
     * Row adapter for the internet category, backing the section whose header and list ids use
     * ibanking.
     */
    public class InternetAdapter extends RecyclerView.Adapter<InternetViewHolder> {
        public ArrayList<MAPIRespListPaymentMethod.Available.Detail> mItems;
        public ArrayList<MAPIRespListPaymentMethod.Available> mHeader;

        public InternetAdapter(ArrayList<MAPIRespListPaymentMethod.Available.Detail> items, ArrayList<MAPIRespListPaymentMethod.Available> header) {
            mItems = items;
            mHeader = header;
        }

        @NonNull
        @Override
        public InternetViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_payment_method_atm, viewGroup, false);
            return new InternetViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InternetViewHolder internetViewHolder, int i) {
            internetViewHolder.bind(mItems.get(i), mHeader.get(0));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Internet row. As with loans, only the row tap checks the radio, and both paths submit with
     * the section name internet.
     */
    public class InternetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView descriptionText;
        public ImageView vendorImage;
        public LinearLayout vendorLayout;
        public RadioButton atmRadio;
        public RadioGroup radioGroup;
        public MAPIRespListPaymentMethod.Available.Detail selectedDetail;


        public InternetViewHolder(@NonNull View itemView) {
            super(itemView);
            vendorLayout = itemView.findViewById(R.id.linear_vendor);
            vendorLayout.setOnClickListener(this);
            radioGroup = itemView.findViewById(R.id.rg);
            atmRadio = itemView.findViewById(R.id.radio_btn_atm);
            descriptionText = itemView.findViewById(R.id.txt_desc);
            vendorImage = itemView.findViewById(R.id.img_vendor_payment);
            itemView.findViewById(R.id.view_devider_vendor);
        }

        public void bind(MAPIRespListPaymentMethod.Available.Detail object, MAPIRespListPaymentMethod.Available header) {
            descriptionText.setText("" + object.description);
            AppUtils.loadImageNoPlaceholder(getInternetActivity(PaymentMethodFragment.this), object.picture, vendorImage, R.drawable.about_kelaspintar);

            vendorLayout.setTag(object);

            atmRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submits the detail captured at bind time, using the same section name as the
                    // row path.
                    submitPayment(object, "internet");
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linear_vendor:
                    radioGroup.check(R.id.radio_btn_atm);
                    selectedDetail = (MAPIRespListPaymentMethod.Available.Detail) view.getTag();
                    break;
            }
            submitPayment(selectedDetail, "internet");

        }
    }

    /**
     * Final step for a chosen detail. It records a tracking event, stores the detail and the
     * section name in SavingsBank, then closes this screen. The branch depends on the detail's own
     * category_code, not on headerType, so a detail coded card takes the card path whichever
     * section listed it. Example: an ewallet detail with modelExpectation.coinPackage set sets
     * RESULT_OK and finishes without starting anything. With coinPackage null, it first calls
     * startBlank with 26 and modelExpectation.
     */
    public void submitPayment(MAPIRespListPaymentMethod.Available.Detail object, String headerType) {

        // The only tracking parameter, under kc_id, is the detail's description as text.
        HashMap params = new HashMap<>();
        params.put("kc_id", "" + object.description);
        trackAdjustEvent("ryx9ocq", params);

        // Stored before any navigation, so SavingsBank holds the choice in every branch below,
        // including the early return.
        SavingsBank.setPaymentMethod(object);
        SavingsBank.setPaymentMethodRemark(headerType);

        if (object.category_code.contentEquals("card")) {
            // The card path wraps the detail, the expectation, the transaction order and totalPaid
            // in a ModelPaymentMethodCard and passes it to startBlank with 311.
            AppUtils.startBlank(getBaseActivity(), 311, new ModelPaymentMethodCard(object, paymentMethod.modelExpectation, paymentMethod.modelAPIRespTransactionOrder, paymentMethod.totalPaid));
        } else {
            // When a coin package is set, the caller gets RESULT_OK and the activity finishes
            // here. The return skips startBlank and the finish below.
            if (paymentMethod.modelExpectation.coinPackage != null) {
                getBaseActivity().setResult(Activity.RESULT_OK);
                getBaseActivity().finish();
                return;
            }
            AppUtils.startBlank(getBaseActivity(), 26, paymentMethod.modelExpectation);
        }
        // Reached after either startBlank call, so this screen closes once the next one has been
        // started.
        getBaseActivity().finish();
    }

    // The description of the category with this code, as text; "" when the list has no such category.
    public final String categoryDescription(String code) {
        // The first category whose code equals the argument wins, and later duplicates are
        // ignored. equals is called on the argument, so a null category_code simply does not
        // match. paymentMethod and its list must already be set.
        for (MAPIRespListPaymentMethod.Available available : paymentMethod.mapiRespListPaymentMethod.available) {
            if (code.equals(available.category_code)) return "" + available.category_description;
        }
        return "";
    }

    /**
     * Builds the screen. It loads the model, wires the headers and arrows to onClick with the
     * transfer section pre-selected, fills the six descriptions, gives each list a vertical
     * LinearLayoutManager, and then builds the sections. The model has to be loaded first, because
     * categoryDescription and loadPaymentList both read it.
     */
    @Override
    public void inflated(View view) {
        // The intent's int extra "object" is the id under which SavingsBank holds the parcel, and
        // a missing extra looks up id 0. This assignment replaces any value onCreate restored from
        // saved state.
        paymentMethod = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelPaymentMethod.class);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        transferCard = view.findViewById(R.id.card_transfer);
        // A selected header means an open section. Transfer starts selected because
        // loadPaymentList opens the transfer list, so the first tap on it closes that list.
        transferCard.setSelected(true);
        transferCard.setOnClickListener(this);
        cardCard = view.findViewById(R.id.card_card);
        cardCard.setSelected(false);
        cardCard.setOnClickListener(this);
        ewalletCard = view.findViewById(R.id.card_ewallet);
        ewalletCard.setSelected(false);
        ewalletCard.setOnClickListener(this);
        retailCard = view.findViewById(R.id.card_retail);
        retailCard.setSelected(false);
        retailCard.setOnClickListener(this);
        loanCard = view.findViewById(R.id.card_loan);
        loanCard.setSelected(false);
        loanCard.setOnClickListener(this);
        ibankingCard = view.findViewById(R.id.card_ibanking);
        ibankingCard.setSelected(false);
        ibankingCard.setOnClickListener(this);
        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        arrowTransfer = view.findViewById(R.id.btn_arrow_transfer);
        arrowTransfer.setSelected(true);
        arrowTransfer.setOnClickListener(this);
        arrowCard = view.findViewById(R.id.btn_arrow_card);
        arrowCard.setSelected(false);
        arrowCard.setOnClickListener(this);
        arrowEwallet = view.findViewById(R.id.btn_arrow_ewallet);
        arrowEwallet.setSelected(false);
        arrowEwallet.setOnClickListener(this);
        arrowRetail = view.findViewById(R.id.btn_arrow_retail);
        arrowRetail.setSelected(false);
        arrowRetail.setOnClickListener(this);
        arrowLoan = view.findViewById(R.id.btn_arrow_loan);
        arrowLoan.setSelected(false);
        arrowLoan.setOnClickListener(this);
        arrowIbanking = view.findViewById(R.id.btn_arrow_ibanking);
        arrowIbanking.setSelected(false);
        arrowIbanking.setOnClickListener(this);
        // The next button is enabled from the start, but its handler returns early until
        // selectedDetail holds a detail.
        btnNext.setEnabled(true);
        btnNext.setBackground(getResources().getDrawable(R.drawable.rounded_gradient_horizontal_blue));

        atmDescription = view.findViewById(R.id.bank_description_atm);
        // Each section shows the description of the category with its code, in any order; an
        // absent category shows none.
        atmDescription.setText(categoryDescription("transfer"));

        cardDescription = view.findViewById(R.id.bank_description_card);
        cardDescription.setText(categoryDescription("card"));

        ewalletDescription = view.findViewById(R.id.bank_description_ewallet);
        ewalletDescription.setText(categoryDescription("ewallet"));

        retailDescription = view.findViewById(R.id.bank_description_retail);
        retailDescription.setText(categoryDescription("retail"));

        loanDescription = view.findViewById(R.id.bank_description_loan);
        loanDescription.setText(categoryDescription("loan"));

        ibankingDescription = view.findViewById(R.id.bank_description_ibanking);
        ibankingDescription.setText(categoryDescription("internet"));

        transferRecycler = view.findViewById(R.id.recycler_transfer);
        // Nested scrolling is turned off on each list, so a list does not pass its scrolls to a
        // nested-scrolling parent.
        transferRecycler.setNestedScrollingEnabled(false);
        // Each list gets its own LinearLayoutManager, because RecyclerView does not allow one
        // manager to be attached to two lists.
        LinearLayoutManager vendorManager = new LinearLayoutManager(getBaseActivity());
        transferRecycler.setLayoutManager(vendorManager);

        cardRecycler = view.findViewById(R.id.recycler_card);
        cardRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager cardManager = new LinearLayoutManager(getBaseActivity());
        cardRecycler.setLayoutManager(cardManager);

        ewalletRecycler = view.findViewById(R.id.recycler_ewallet);
        ewalletRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager ewalletManager = new LinearLayoutManager(getBaseActivity());
        ewalletRecycler.setLayoutManager(ewalletManager);

        retailRecycler = view.findViewById(R.id.recycler_retail);
        retailRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager retailManager = new LinearLayoutManager(getBaseActivity());
        retailRecycler.setLayoutManager(retailManager);

        loanRecycler = view.findViewById(R.id.recycler_loan);
        loanRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager loanManager = new LinearLayoutManager(getBaseActivity());
        loanRecycler.setLayoutManager(loanManager);

        internetRecycler = view.findViewById(R.id.recycler_ibanking);
        internetRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager internetManager = new LinearLayoutManager(getBaseActivity());
        internetRecycler.setLayoutManager(internetManager);

        AppUtils.logDebug("log oncreate modelPaymentMethod: " + paymentMethod.mapiRespListPaymentMethod.available);

        // Called only after all six headers and lists have been found, since loadPaymentList
        // changes every one of them.
        loadPaymentList(paymentMethod.mapiRespListPaymentMethod.available);

        // Keeps a reference to the same category list that was just passed to loadPaymentList.
        arrayList = paymentMethod.mapiRespListPaymentMethod.available;

    }

    // Tapping a section expands it and collapses the others; tapping an open section collapses it
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_transfer:
            case R.id.btn_arrow_transfer:
                // Worked case: on first show, the transfer header is selected and its list is
                // open. The first tap on it hides the list and clears the flag. A second tap
                // reopens transfer and closes the other five lists.
                if (v.isSelected()) {
                    transferRecycler.setVisibility(View.GONE);
                } else {
                    transferRecycler.setVisibility(View.VISIBLE);
                    cardRecycler.setVisibility(View.GONE);
                    ewalletRecycler.setVisibility(View.GONE);
                    retailRecycler.setVisibility(View.GONE);
                    loanRecycler.setVisibility(View.GONE);
                    internetRecycler.setVisibility(View.GONE);
                    // The other arrows are cleared so that a later tap on one of them takes the
                    // open branch instead of the close branch.
                    arrowCard.setSelected(false);
                    arrowEwallet.setSelected(false);
                    arrowRetail.setSelected(false);
                    arrowLoan.setSelected(false);
                    arrowIbanking.setSelected(false);
                }
                // The flag flipped belongs to the tapped view. A header card and its arrow
                // therefore each keep their own flag, and the test above reads that same flag.
                v.setSelected(!v.isSelected());
                break;
            case R.id.card_card:
            case R.id.btn_arrow_card:
                if (v.isSelected()) {
                    cardRecycler.setVisibility(View.GONE);
                } else {
                    transferRecycler.setVisibility(View.GONE);
                    cardRecycler.setVisibility(View.VISIBLE);
                    ewalletRecycler.setVisibility(View.GONE);
                    retailRecycler.setVisibility(View.GONE);
                    loanRecycler.setVisibility(View.GONE);
                    internetRecycler.setVisibility(View.GONE);
                    arrowTransfer.setSelected(false);
                    arrowEwallet.setSelected(false);
                    arrowRetail.setSelected(false);
                    arrowLoan.setSelected(false);
                    arrowIbanking.setSelected(false);
                }
                v.setSelected(!v.isSelected());
                break;
            case R.id.card_ewallet:
            case R.id.btn_arrow_ewallet:
                if (v.isSelected()) {
                    ewalletRecycler.setVisibility(View.GONE);
                } else {
                    transferRecycler.setVisibility(View.GONE);
                    cardRecycler.setVisibility(View.GONE);
                    ewalletRecycler.setVisibility(View.VISIBLE);
                    retailRecycler.setVisibility(View.GONE);
                    loanRecycler.setVisibility(View.GONE);
                    internetRecycler.setVisibility(View.GONE);
                    arrowTransfer.setSelected(false);
                    arrowCard.setSelected(false);
                    arrowRetail.setSelected(false);
                    arrowLoan.setSelected(false);
                    arrowIbanking.setSelected(false);
                }
                v.setSelected(!v.isSelected());
                break;
            case R.id.card_retail:
            case R.id.btn_arrow_retail:
                if (v.isSelected()) {
                    retailRecycler.setVisibility(View.GONE);
                } else {
                    transferRecycler.setVisibility(View.GONE);
                    cardRecycler.setVisibility(View.GONE);
                    ewalletRecycler.setVisibility(View.GONE);
                    retailRecycler.setVisibility(View.VISIBLE);
                    loanRecycler.setVisibility(View.GONE);
                    internetRecycler.setVisibility(View.GONE);
                    arrowTransfer.setSelected(false);
                    arrowCard.setSelected(false);
                    arrowEwallet.setSelected(false);
                    arrowLoan.setSelected(false);
                    arrowIbanking.setSelected(false);
                }
                v.setSelected(!v.isSelected());
                break;
            case R.id.card_loan:
            case R.id.btn_arrow_loan:
                if (v.isSelected()) {
                    loanRecycler.setVisibility(View.GONE);
                } else {
                    transferRecycler.setVisibility(View.GONE);
                    cardRecycler.setVisibility(View.GONE);
                    ewalletRecycler.setVisibility(View.GONE);
                    retailRecycler.setVisibility(View.GONE);
                    loanRecycler.setVisibility(View.VISIBLE);
                    internetRecycler.setVisibility(View.GONE);
                    arrowTransfer.setSelected(false);
                    arrowCard.setSelected(false);
                    arrowEwallet.setSelected(false);
                    arrowRetail.setSelected(false);
                    arrowIbanking.setSelected(false);
                }
                v.setSelected(!v.isSelected());
                break;
            case R.id.card_ibanking:
            case R.id.btn_arrow_ibanking:
                if (v.isSelected()) {
                    internetRecycler.setVisibility(View.GONE);
                } else {
                    transferRecycler.setVisibility(View.GONE);
                    cardRecycler.setVisibility(View.GONE);
                    ewalletRecycler.setVisibility(View.GONE);
                    retailRecycler.setVisibility(View.GONE);
                    loanRecycler.setVisibility(View.GONE);
                    internetRecycler.setVisibility(View.VISIBLE);
                    arrowTransfer.setSelected(false);
                    arrowCard.setSelected(false);
                    arrowEwallet.setSelected(false);
                    arrowRetail.setSelected(false);
                    arrowLoan.setSelected(false);
                }
                v.setSelected(!v.isSelected());
                break;
            // Confirms a stored choice instead of choosing. It uses the fragment-level
            // selectedDetail, not any holder's field.
            case R.id.btn_next:
                // While nothing has been assigned, the button click is ignored and the screen
                // stays open.
                if (selectedDetail == null) {
                    return;
                }
                AppUtils.logDebug("size detailClicked " + selectedDetail.category_code);

                // Unlike submitPayment, this path stores no section name and records no tracking
                // event.
                SavingsBank.setPaymentMethod(selectedDetail);

                // For a card detail the activity only finishes, with no follow-up screen. Other
                // details follow the same coin-package and startBlank rules as submitPayment.
                if (!selectedDetail.category_code.contentEquals("card")) {

                    if (paymentMethod.modelExpectation.coinPackage != null) {
                        getBaseActivity().setResult(Activity.RESULT_OK);
                        getBaseActivity().finish();
                        return;
                    }
                    AppUtils.startBlank(getBaseActivity(), 26, paymentMethod.modelExpectation);
                }
                getBaseActivity().finish();
                break;
        }
    }

    public static PaymentMethodFragment newInstance() {
        return new PaymentMethodFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_method_payment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onOptionsItemSelected to receive the toolbar's home item.
        setHasOptionsMenu(true);

        // Falls back to the JSON copy that onSaveInstanceState writes under "key". What comes back
        // when there is no saved bundle is up to BundleJsonUtil.
        if (paymentMethod == null) {
            paymentMethod = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelPaymentMethod.class);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item finishes the base activity and also forwards a back press to the
            // hosting activity.
            case android.R.id.home:
                getBaseActivity().finish();
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the sections on every resume, which also puts the open section back to
        // transfer. paymentMethod and its category list must already be set at this point.
        loadPaymentList(paymentMethod.mapiRespListPaymentMethod.available);

        AppUtils.logDebug("log onresume modelPaymentMethod: " + paymentMethod.mapiRespListPaymentMethod.available);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the model before calling the superclass, under the same key that onCreate reads
        // back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", paymentMethod);
        super.onSaveInstanceState(outState);
    }

    /**
     * These static helpers all return the given fragment's base activity. The view holders use
     * them as the context for loading images and showing dialogs.
     */
    public static ActivityBase getTransferActivity(PaymentMethodFragment mPaymentMethodFragment) {
        return mPaymentMethodFragment.getBaseActivity();
    }

    public static ActivityBase getCardActivity(PaymentMethodFragment mPaymentMethodFragment) {
        return mPaymentMethodFragment.getBaseActivity();
    }

    public static ActivityBase getRetailActivity(PaymentMethodFragment mPaymentMethodFragment) {
        return mPaymentMethodFragment.getBaseActivity();
    }

    public static ActivityBase getLoanActivity(PaymentMethodFragment mPaymentMethodFragment) {
        return mPaymentMethodFragment.getBaseActivity();
    }

    public static ActivityBase getInternetActivity(PaymentMethodFragment mPaymentMethodFragment) {
        return mPaymentMethodFragment.getBaseActivity();
    }

    public static ActivityBase getCardErrorActivity(PaymentMethodFragment mPaymentMethodFragment) {
        return mPaymentMethodFragment.getBaseActivity();
    }

    public static ActivityBase getCardClickActivity(PaymentMethodFragment mPaymentMethodFragment) {
        return mPaymentMethodFragment.getBaseActivity();
    }

    public static ActivityBase getEwalletActivity(PaymentMethodFragment mPaymentMethodFragment) {
        return mPaymentMethodFragment.getBaseActivity();
    }
}
