/*
 * Lets the user type a promo code or pick a campaign coupon, and hands the chosen coupon back to
 * the calling activity as JSON under the "object" extra with RESULT_OK. inflated loads
 * couponLayout from SavingsBank and sets up the input, button and list, and onResume loads the
 * campaign coupons. A redeem click checks the code through one of two endpoints, chosen by
 * couponLayout.type, and both paths end in handleCouponResponse. On success that method stores
 * appliedCoupon and appliedCode, rebuilds the list through CouponAdapter.refresh and calls
 * redeemCoupon. Tapping a row in the list returns that coupon and finishes the activity.
 */
package app.packages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutCoupon;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespCampaignCoupons;
import id.mivinex.learningapp.modelapi.MAPIRespCoupon;
import id.mivinex.learningapp.modelapi.MAPIRespPromoCoupon;
import id.mivinex.learningapp.modelapi.ModelAPITanyaResp;
import id.mivinex.learningapp.modelapi.form.FormCoupon;

import api.ApiRequests;
import app.content.TrackerFragment;
import app.remote.api.CoinApiRequests;

import java.util.ArrayList;
import java.util.HashMap;

public class CodePromoFragment extends TrackerFragment implements View.OnClickListener {
    
    /**
     * Used only on the COIN path in applyVoucherCode.
     */
    public final CoinApiRequests couponApi = new CoinApiRequests();
    
    /**
     * Set only when a code is accepted; CouponViewHolder.bind copies it into the applied coupon's
     * code field, so the returned JSON carries the code as the user typed it.
     */
    public String appliedCode;
    
    public EditText promoInput;
    public View redeemButton;
    
    public RecyclerView couponList;
    public CouponAdapter couponAdapter;
    
    
    /**
     * Shown as the first row of the list once a code is accepted, and replaced by each later
     * accepted code.
     */
    public MAPIRespCoupon appliedCoupon;
    
    /**
     * Stays null until the campaign request succeeds, and onResume treats null as "not loaded
     * yet", so a failed load is retried on the next resume.
     */
    public MAPIRespCampaignCoupons campaignCoupons;
    
    /**
     * clickRedeem, redeemCoupon and loadCampaignCoupons all read this, so they depend on inflated
     * having run first.
     */
    public ModelLayoutCoupon couponLayout;
    
    public static CodePromoFragment newInstance(){
        return new CodePromoFragment();
    }
    
    
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_package_codepromo;
    }
    
    @Override
    public void inflated(View view) {
        super.inflated(view);
        // The "object" extra is an id into SavingsBank, not the object itself; 0 is used when the
        // extra is absent.
        couponLayout = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutCoupon.class);
        promoInput = view.findViewById(R.id.input_promo);
        // Typed letters are upper-cased, so the code sent to the server is always upper case.
        promoInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        promoInput.addTextChangedListener(promoWatcher);
        redeemButton = view.findViewById(R.id.btn_redeem);
        redeemButton.setOnClickListener(this);
        couponList = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        couponList.setLayoutManager(layoutManager);
        AppUtils.setupToolbar(getBaseActivity(), view.findViewById(R.id.toolbar),R.drawable.back);
        // The adapter starts with no rows; refresh later replaces its list with applied and
        // campaign coupons.
        ArrayList<MAPIRespCoupon> empty = new ArrayList<>();
        couponAdapter = new CouponAdapter(empty);
        couponList.setAdapter(couponAdapter);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the toolbar's home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }
    
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_redeem) {
            clickRedeem();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Campaign coupons are fetched only until one load succeeds; returning to the screen
        // afterwards does not reload them.
        if (campaignCoupons == null) {
            loadCampaignCoupons();
        }
    }
    
    
    /**
     * Marks the redeem button as selected while the field has text and clears it when the field is
     * empty; for example, typing "A" selects it and deleting that letter unselects it. The
     * isSelected check skips setting a state that is already in place.
     */
    public TextWatcher promoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().equals("")) {
                redeemButton.setSelected(false);
                return;
            }
            if (!redeemButton.isSelected()) {
                redeemButton.setSelected(true);
            }
        }
    };
    
    public final void clickRedeem() {
        String code = promoInput.getText().toString();
        // The button stays clickable while unselected, so this check is what stops an empty code
        // from being sent.
        if (code.isEmpty()) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan kode coupon dengan benar.", null);
            return;
        }
        // COIN packages check the code through couponApi; every other type posts package id, code
        // and user id to the voucher endpoint.
        if (couponLayout.type == ModelLayoutCoupon.CouponPackage.COIN) {
            applyVoucherCode(code);
        } else {
            ArrayList<MAPIReqBase> form = new ArrayList<>();
            form.add(new MAPIReqBase("package_id", couponLayout.packageId + ""));
            form.add(new MAPIReqBase("voucher_code", code));
            form.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id + ""));
            enqueueRequest(getClass(),
                           ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/applyvouchercode",
                                                               form, MAPIRespCoupon.class,
                                                               new CouponVoucherCallback(code)));
        }
    }
    
    /**
     * Keeps the typed code so handleCouponResponse can record it once the server answers.
     * handleCouponResponse reads obj.status itself to tell an accepted code from a rejected one.
     */
    public class CouponVoucherCallback implements ApiRequests.ApiCallback<MAPIRespCoupon> {
        
        public String code;
        
        public CouponVoucherCallback(String code) {
            this.code = code;
        }
        
        @Override
        public void onSuccess(MAPIRespCoupon obj) {
            handleCouponResponse(obj, code);
        }
        
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
        
        @Override
        public void onFailure2(String error, String errorTrack) {
            // A failed request only clears the loading state; no message is shown.
            setLoading(false);
        }
    }
    
    /**
     * Called only after handleCouponResponse accepts a code. user_id comes from
     * couponLayout.childUserId when it is set and from the logged-in user otherwise, while
     * class_id always comes from the logged-in user. On success, the server's HTML message is
     * shown when present. Neither outcome changes appliedCoupon.
     */
    public final void redeemCoupon(String code) {
        HashMap<String, String> params = new HashMap<>();
        
        if (couponLayout.childUserId != null) {
            params.put("user_id", couponLayout.childUserId);
        } else {
            params.put("user_id", SavingsBank.getUser().content.user_id);
        }
        
        params.put("class_id", SavingsBank.getUser().content.classId);
        params.put("pkg_ids", couponLayout.packageId + "");
        params.put("platform", "android");
        params.put("coupon", code);
        
        enqueueRequestSafely(getClass(),
                             ApiRequests.requestFixedHost(new Gson(), getBaseActivity(), "/kp/promo/coupon", params,
                                                          MAPIRespPromoCoupon.class,
                                                          new ApiRequests.ResultCallback2<MAPIRespPromoCoupon>() {
                                                              @Override
                                                              public void onSuccess(MAPIRespPromoCoupon obj) {
                                                                  Log.d("NP", "clickSaveSupplementaryForm:INI");
                                                                  setLoading(false);
                                                                  AppUtils.logDebug("saving: " + code);
                                                                  // When the response has no html, nothing is shown.
                                                                  if (obj.html != null) {
                                                                      AppUtils.showHtmlOkDialog(getBaseActivity(), obj.html,
                                                                                                null);
                                                                  }
                                                              }
                                                          
                                                              @Override
                                                              public void onFailure2(String i, String s) {
                                                                  setLoading(false);
                                                              }
                                                          }));
    }
    
    /**
     * COIN path: the coupon comes wrapped in ModelAPITanyaResp, and its data field is what gets
     * checked. Loading is cleared before the response is handled, so a rejection dialog appears
     * without a spinner.
     */
    public final void applyVoucherCode(String code) {
        FormCoupon form = new FormCoupon(code);
        enqueueRequest(getClass(), couponApi.requestCouponCheck(getBaseActivity(), form,
                                                                new ApiRequests.ResultCallback2<ModelAPITanyaResp<MAPIRespCoupon>>() {
                                                                    @Override
                                                                    public void onSuccess(
                                                                            ModelAPITanyaResp<MAPIRespCoupon> obj) {
                                                                        setLoading(false);
                                                                        handleCouponResponse(obj.data, code);
                                                                    }
                                                                
                                                                    @Override
                                                                    public void onFailure2(String i, String s) {
                                                                        setLoading(false);
                                                                    }
                                                                }));
    }
    
    /**
     * Sends the whole couponLayout as the JSON body, so the server sees its type and package id.
     */
    public final void loadCampaignCoupons() {
        enqueueRequest(getClass(),
                       ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/tp/promo/coupons", couponLayout,
                                                     MAPIRespCampaignCoupons.class,
                                                     campaignCallback));
    }
    
    public ApiRequests.ResultCallback2<MAPIRespCampaignCoupons> campaignCallback =
            new ApiRequests.ResultCallback2<MAPIRespCampaignCoupons>() {
                @Override
                public void onSuccess(MAPIRespCampaignCoupons obj) {
                    // The coupons are stored before refresh so the rebuilt list includes the
                    // separator and the campaign rows.
                    campaignCoupons = obj;
                    couponAdapter.refresh();
                    setLoading(false);
    
                }
            
                @Override
                public void onFailure2(String i, String s) {
                    setLoading(false);
                }
            };
    
    /**
     * A code counts as accepted only when status equals "1", ignoring case. An accepted code is
     * tracked with the coupon's code, stored, shown as the first list row and then redeemed. A
     * rejected code shows a dialog that clears the loading state when confirmed.
     */
    public void handleCouponResponse(MAPIRespCoupon obj, String code) {
        
        if (obj.status.equalsIgnoreCase("1")) {
            HashMap<String, String> adjustParam = new HashMap<>();
            adjustParam.put("kc_id", obj.code + "");
            trackAdjustEvent("puyzc10", adjustParam);
            appliedCoupon = obj;
            appliedCode = code;
            couponAdapter.refresh();
            redeemCoupon(code);
        } else {
            // When the server message matches the app's known invalid-coupon text (ignoring case),
            // the app shows its own wording instead of the server's.
            if (obj.message != null && obj.message
                    .equalsIgnoreCase(getResources().getString(R.string.errorapi_pkg_invalidcoupon))) {
                AppUtils.showOkDialog(getBaseActivity(),
                                      getResources().getString(R.string.errorshow_pkg_invalidcoupon),
                                      new AppUtils.OnConfirmListener() {
                                          @Override
                                          public void onConfirm() {
                                              setLoading(false);
                                          }
                                      });
            } else {
                AppUtils.showOkDialog(getBaseActivity(),
                                      obj.message + "", new AppUtils.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                setLoading(false);
                            }
                        });
            }
        }
    }
    
    
    /**
     * Holds the rows as they are shown: the applied coupon if any, then a blank separator coupon
     * and the campaign coupons if those are loaded. For example, an applied code plus three
     * campaign coupons gives five rows: type 1, type 2, then three of type 3.
     */
    public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        
        
        /**
         * getItemCount returns this field, not items.size(), so it must be updated whenever items
         * is replaced, as refresh does.
         */
        public int itemCount = 0;
        public ArrayList<MAPIRespCoupon> items;
        
        public CouponAdapter(ArrayList<MAPIRespCoupon> items) {
            this.items = items;
            this.itemCount = items.size();
        }
        
        public void refresh() {
            items = new ArrayList<MAPIRespCoupon>();
            if (appliedCoupon != null) {
                items.add(appliedCoupon);
            }
            if (campaignCoupons != null) {
                // A bare coupon used as a separator row; it is meant to be classed as type 2
                // through its null title and null coupon_type.
                items.add(new MAPIRespCoupon());
                items.addAll(campaignCoupons.coupons);
            }
            itemCount = items.size();
            notifyDataSetChanged();
        }
        
        @Override
        public int getItemCount() {
            return itemCount;
        }
        
        // 1: applied coupon, 2: separator, 3: campaign coupon
        @Override
        public int getItemViewType(int position) {
            // Rows are classed by their fields, not by position: no title with a coupon_type is
            // the applied coupon, no title and no coupon_type is the separator, and any row with a
            // title is a campaign coupon.
            MAPIRespCoupon item = items.get(position);
            if (item.title == null && item.coupon_type != null) {
                return 1;
            } else if (item.title == null && item.coupon_type == null) {
                return 2;
            } else if (item.title != null) {
                return 3;
            }
            return 4;
        }
        
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Separator holders have no bind method, so separator rows receive no data.
            if (holder instanceof CouponViewHolder) {
                ((CouponViewHolder) holder).bind(items.get(position));
            } else if (holder instanceof PackageViewHolder) {
                ((PackageViewHolder) holder).bind(items.get(position));
            }
        }
        
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            switch (viewType) {
                case 1:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_package_promocode, parent, false);
                    return new CouponViewHolder(v);
                case 2:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_coupon_promo_separator, parent, false);
                    return new SeparatorViewHolder(v);
                case 3:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_coupon_promo, parent, false);
                    return new PackageViewHolder(v);
                default:
                    return new SeparatorViewHolder(new View(getBaseActivity()));
            
            }
            
        }
    }
    
    /**
     * A campaign coupon row. Clicking it sends a tracking event, returns the coupon as JSON with
     * RESULT_OK and closes the host activity.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        public TextView titleView;
        public TextView desc1View;
        public TextView desc2View;
        public View container;
        
        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_title);
            desc1View = itemView.findViewById(R.id.txt_desc1);
            desc2View = itemView.findViewById(R.id.txt_desc2);
            container = itemView.findViewById(R.id.junjungan);
            if (container != null)
                container.setOnClickListener(this);
        }
        
        public void bind(MAPIRespCoupon package_promo_coupon) {
            titleView.setText(package_promo_coupon.title + "");
            desc1View.setText(package_promo_coupon.sub1);
            desc2View.setText(package_promo_coupon.sub2);
            // The tag holds the coupon bound to this row, so after the view is recycled onClick
            // returns the coupon now shown, not an earlier one.
            container.setTag(package_promo_coupon);
        }
        
        @Override
        public void onClick(View v) {
            MAPIRespCoupon package_promo_coupon = (MAPIRespCoupon) container.getTag();
            HashMap<String, String> adjustParam = new HashMap<>();
            adjustParam.put("kc_id", package_promo_coupon.code + "");
            trackAdjustEvent("zwlk4xa", adjustParam);
            Intent data = new Intent();
            data.putExtra("object", new Gson().toJson(package_promo_coupon));
            getBaseActivity().setResult(Activity.RESULT_OK, data);
            getBaseActivity().finish();
        }
    }
    
    public class SeparatorViewHolder extends RecyclerView.ViewHolder {
        
        public SeparatorViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        
    }
    
    /**
     * The applied-coupon row. Clicking it returns that coupon the same way a campaign row does.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        
        public TextView titleView;
        public TextView desc1View;
        public View container;
        
        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_title);
            desc1View = itemView.findViewById(R.id.txt_desc1);
            container = itemView.findViewById(R.id.junjungan);
            if (container != null)
                container.setOnClickListener(this);
        }
        
        public void bind(MAPIRespCoupon coupon) {
            // This writes into the shared appliedCoupon object itself, so the code the user typed
            // travels with it when it is returned.
            coupon.code = appliedCode;
            titleView.setText(appliedCode + "");
            // Type-1 rows always have a non-null coupon_type, so this call is safe from null for
            // them. For "percent" the amount is shown with a % sign (amount 10 shows "10%"); any
            // other type is formatted as rupiah by AppUtils.
            if (coupon.coupon_type.equals("percent")) {
                desc1View.setText("Potongan Harga " + coupon.coupon_amount + "%");
            } else {
                desc1View.setText("Potongan Harga " + AppUtils.formatRupiahWithPrefix(coupon.coupon_amount));
            }
            container.setTag(coupon);
        }
        
        @Override
        public void onClick(View v) {
            MAPIRespCoupon coupon = (MAPIRespCoupon) container.getTag();
            
            HashMap<String, String> adjustParam = new HashMap<>();
            adjustParam.put("kc_id", coupon.code + "");
            // Uses the same event id that handleCouponResponse sends when a code is accepted.
            trackAdjustEvent("puyzc10", adjustParam);
            
            Intent data = new Intent();
            data.putExtra("object", new Gson().toJson(coupon));
            getBaseActivity().setResult(Activity.RESULT_OK, data);
            getBaseActivity().finish();
        }
    }
}
