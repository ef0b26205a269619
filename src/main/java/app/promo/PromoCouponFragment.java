/*
 * Screen that lists promo coupons fetched from the server. Loading starts from inflated and runs
 * again on every onResume. loadPromoCoupons sends the stored user's details plus a fixed class to
 * "/mobile/tp/events". On success it installs a vertical list with a CouponAdapter over the
 * response's promo_coupons. Each row's holder shows a title, description and picture, and a click
 * on its button passes that row's coupon data to AppUtils.startBlank. The toolbar's home item acts
 * as back.
 */
package app.promo;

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

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.model.ModelPromoCoupon;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaPintarEvents;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiRequests;
import app.content.TrackerFragment;

public class PromoCouponFragment extends TrackerFragment {

  public RecyclerView list;
  public CouponAdapter adapter;

  public PromoCouponFragment() {

  }

  public static PromoCouponFragment newInstance() {
    PromoCouponFragment f = new PromoCouponFragment();
    return f;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this the fragment would not get onOptionsItemSelected for the toolbar's home item.
    setHasOptionsMenu(true);
  }

  /**
   * Builds string parameters from the stored user and queues the request. Each "" + turns a field
   * into text, so a null field is sent as the word "null".
   */
  public void loadPromoCoupons() {
    AppUtils.logDebug("getOtherPromo");

    HashMap<String, String> params = new HashMap<>();
    MAPIRespAuthLogin user = SavingsBank.getUser();
    params.put("id_user", "" + user.content.user_id);
    params.put("phone", "" + user.content.mobile);
    params.put("name", "" + user.content.display_name);
    // The class is sent as fixed values, not taken from the user
    params.put("id_class", "497526");
    params.put("name_class", "10(X)");
    params.put("city", "" + user.content.city);
    params.put("state", "" + user.content.state);
    AppUtils.logDebug("params.. " + params);

    enqueueRequest(getClass(),
        ApiRequests.requestFixedHost(new Gson(), getBaseActivity(),
            "/mobile/tp/events", params,
            MAPIRespTanyaPintarEvents.class, new ApiRequests.ResultCallback2<MAPIRespTanyaPintarEvents>() {
              @Override
              public void onSuccess(MAPIRespTanyaPintarEvents models) {
                // Clears the loading field and the loading indicator before showing results.
                PromoCouponFragment.this.loading = false;
                setLoading(false);
                // A fresh layout manager and adapter are installed on each successful load, so a
                // reload from onResume replaces the rows rather than adding to them.
                LinearLayoutManager llm = new LinearLayoutManager(getBaseActivity());
                list.setLayoutManager(llm);
                adapter = new CouponAdapter(models.promo_coupons);
                list.setAdapter(adapter);
              }

              // Failures are only logged, and the loading state is left as it was.
              @Override
              public void onFailure2(String errID, String errMsg) {
                AppUtils.logDebug("page_promo native onFail" + errMsg);
              }
            })
    );

  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_promo_coupon;
  }

  @Override
  public void inflated(View view) {
    loadPromoCoupons();
    AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
    list = view.findViewById(R.id.list);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The home arrow behaves like the system back button.
        getActivity().onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onResume() {
    // Fetches again on every resume, so the list is refreshed whenever the user comes back to this
    // screen.
    loadPromoCoupons();
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * bind stores the row's coupon as a tag on the button. That lets the single listener set up in
   * the constructor act on whichever coupon a recycled row currently shows.
   */
  public class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View button;
    public ImageView image;
    public TextView title;
    public TextView description;

    public CouponViewHolder(@NonNull View itemView) {
      super(itemView);
      button = itemView.findViewById(R.id.btn);
      button.setOnClickListener(this);

      image = itemView.findViewById(R.id.img);
      title = itemView.findViewById(R.id.txt_title);
      description = itemView.findViewById(R.id.txt_description);
    }

    public void bind(ModelPromoCoupon promo) {
      AppUtils.setParentTag(button, promo);
      title.setText("" + promo.title);
      description.setText("" + promo.description);
      AppUtils.loadImageSimpleNoPlaceholder(getBaseActivity(), "" + promo.picture, image, R.drawable.img_placeholder_alonegirl);
      AppUtils.logDebug("img src:" + promo.picture);
    }

    @Override
    public void onClick(View v) {
      // Reads back the coupon stored by bind, then passes 8 and a ModelPackages built from its
      // default type, code and mandatory flag.
      ModelPromoCoupon promo = (ModelPromoCoupon) AppUtils.getParentTag(v);
      AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(promo.defaultType, promo.code, promo.mandatory));
    }
  }

  public class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

    public ArrayList<ModelPromoCoupon> coupons;

    /**
     * Keeps the given list itself rather than a copy, so the item count and binding follow that
     * list.
     */
    public CouponAdapter(ArrayList<ModelPromoCoupon> coupons) {
      this.coupons = coupons;
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
      holder.bind(coupons.get(position));
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_couponlist, parent, false);
      return new CouponViewHolder(v);
    }

    @Override
    public int getItemCount() {
      return coupons.size();
    }
  }

}
