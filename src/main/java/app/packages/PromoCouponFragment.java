/*
 * Lists promo coupons from an events object that is loaded through the intent's "object" id, one
 * row per coupon. inflated loads that object and attaches a CouponAdapter over its promo_coupons
 * list. Each row stores its coupon as a tag on its button; tapping the button opens a new screen
 * through AppUtils.startBlank with a ModelPackages built from the coupon. The events object is
 * saved as JSON in the instance state and restored in onCreate while the field is null.
 */
package app.packages;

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

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.model.ModelPromoCoupon;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaPintarEvents;

import java.util.ArrayList;

public class PromoCouponFragment extends TrackerFragment {
    public CouponAdapter couponAdapter;
    public RecyclerView recyclerView;
    /**
     * Restored from the bundle in onCreate, then replaced in inflated by the parcel named in the
     * intent.
     */
    public MAPIRespTanyaPintarEvents promoEvents;

    public static PromoCouponFragment newInstance() {
        PromoCouponFragment fragment = new PromoCouponFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_promo_coupon;
    }
    @Override
    public void inflated(View rootView) {
        promoEvents = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespTanyaPintarEvents.class);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) rootView.findViewById(R.id.toolbar), R.drawable.back);

        recyclerView = rootView.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(llm);
        // The adapter holds this list itself, so rows and count follow whatever the events object
        // contains.
        couponAdapter = new CouponAdapter(promoEvents.promo_coupons);
        recyclerView.setAdapter(couponAdapter);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (promoEvents == null) promoEvents = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", MAPIRespTanyaPintarEvents.class);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", promoEvents);
        super.onSaveInstanceState(outState);
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public View button;
        public ImageView image;
        public TextView titleText;
        public TextView descriptionText;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn);
            button.setOnClickListener(this);
            image = itemView.findViewById(R.id.img);
            titleText = itemView.findViewById(R.id.txt_title);
            descriptionText = itemView.findViewById(R.id.txt_description);
        }

        public void bind(ModelPromoCoupon coupon) {
            // Storing the coupon on the button lets the click handler recover it without looking
            // up the adapter position.
            AppUtils.setParentTag(button, coupon);
            // The empty-string prefix turns a null title or description into the text "null"
            // rather than passing null.
            titleText.setText(""+coupon.title);
            descriptionText.setText(""+coupon.description);
            AppUtils.loadImageSimpleNoPlaceholder(getBaseActivity(), ""+coupon.picture, image, R.drawable.img_placeholder_alonegirl);
            AppUtils.logDebug("img src:"+coupon.picture);

        }

        @Override
        public void onClick(View v) {
            ModelPromoCoupon promoCoupon = (ModelPromoCoupon) AppUtils.getParentTag(v);
            // Builds the package model from the coupon's defaultType, code and mandatory fields
            // and opens screen code 8 with it.
            AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(promoCoupon.defaultType,promoCoupon.code,promoCoupon.mandatory));
        }
    }

    public class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        public ArrayList<ModelPromoCoupon> coupons;

        public CouponAdapter(ArrayList<ModelPromoCoupon> coupons) {
            this.coupons = coupons;

        }

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView adds the row to its parent
            // itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_couponlist, parent, false);
            return new CouponViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
            // Rows map one to one onto list positions, with no header or footer offset.
            holder.bind(coupons.get(position));
        }
        @Override
        public int getItemCount() {
            return coupons.size();
        }

    }
}
