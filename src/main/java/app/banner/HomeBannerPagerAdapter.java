/*
 * Supplies banner pages to a ViewPager. Each page inflates a card layout, loads the banner picture
 * and passes card taps to handleBannerAction. That method reads the banner's action code. For
 * action 1 it parses action_data as a JSON string map and opens a page through openPageFromBanner.
 * For action 2 it parses action_data as a coupon and starts a blank screen with a package built
 * from it. The adapter keeps the banner list and a target size, and it overwrites bannerImage and
 * bannerCard on each instantiateItem, so they refer to the most recently created page.
 */
package app.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.model.ModelPromoCoupon;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaPintarEvents;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import app.content.FragmentFactory;

public class HomeBannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

    public ActivityBase activity;
    public ArrayList<MAPIRespTanyaPintarEvents.HomeBanner> banners;
    public LayoutInflater inflater;
    public ImageView bannerImage;
    public CardView bannerCard;

    /**
     * Applied to the pager container's layout params, not to the page, each time a page is
     * created.
     */
    public int height;
    public int width;

    public HomeBannerPagerAdapter(ActivityBase activity, ArrayList<MAPIRespTanyaPintarEvents.HomeBanner> homeBannersList, int videoHeight, int videoWidth) {
        this.activity = activity;
        this.banners = homeBannersList;
        this.height = videoHeight;
        this.width = videoWidth;
        inflater = LayoutInflater.from(activity);
        AppUtils.logDebug("value size of arrayListHomeBanner getCount PagerAdapterDashboard: " + homeBannersList.size());

    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are the inflated views themselves, because instantiateItem returns the same view
        // it adds to the container.
        return view == o;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.homebanner_item, container, false);

        LinearLayout pageContainer = imageLayout.findViewById(R.id.container);
        bannerCard = imageLayout.findViewById(R.id.cardview_item);
        bannerImage = imageLayout.findViewById(R.id.img);
        // Resizes the whole ViewPager container on every page creation, setting the same width and
        // height again each time.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = width;
        params.height = height;
        container.setLayoutParams(params);
        AppUtils.logDebug("size width "+width);
        AppUtils.logDebug("size height "+height);
        AppUtils.loadImageNoPlaceholder(activity, banners.get(position).picture, bannerImage, R.drawable.rounded_semitransparent_white);
        // The listener captures position, so a tap acts on the banner at that index of banners at
        // click time.
        bannerCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBannerAction(position);

            }
        });

        // destroyItem later removes this same view, which is also the object returned here.
        container.addView(imageLayout);
        return imageLayout;

    }

    /**
     * An action code other than 1 or 2, or a null action_data, does nothing.
     */
    public final void handleBannerAction(int position) {
        // 1: open the page described in action_data, 2: use the coupon in action_data
        switch(banners.get(position).action) {
            case 1:
                AppUtils.logDebug("ACTIONPAGE:1");
                if(banners.get(position).action_data != null){
                    AppUtils.logDebug("ACTIONPAGE:2");
                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                    // Example: {"pgfr":"12","pgfrtype":"1","pgfrobj":"x","idc":"7"} becomes a map
                    // whose four values go to openPageFromBanner, which turns pgfr 12 into page id
                    // -12.
                    HashMap<String, String> data = gson.fromJson(banners.get(position).action_data, type);

                    if(data != null){
                        AppUtils.logDebug("ACTIONPAGE:3");
                        openPageFromBanner(data.get("pgfr"), data.get("pgfrtype"), data.get("pgfrobj"), data.get("idc"));
                    }
                }
                break;

            case 2:
                if(banners.get(position).action_data != null){
                    Gson gson = new Gson();
                    ModelPromoCoupon modelCoupon = gson.fromJson(banners.get(position).action_data, ModelPromoCoupon.class);
                    // The coupon's type, code and mandatory flag are wrapped in a ModelPackages,
                    // and 8 is passed in the page-id position of startBlank.
                    AppUtils.startBlank(activity, 8, new ModelPackages(modelCoupon.defaultType, modelCoupon.code, modelCoupon.mandatory));
                }
        }
    }

    public void openPageFromBanner(String pgFr, String pgFrType, String pgFrObj, String filterKCId) {

        AppUtils.logDebug("ACTIONPAGE:5:" + pgFrObj);

        // When pgFr is null nothing happens, not even the tracking event.
        if (pgFr != null) {
            AppUtils.logDebug("ACTIONPAGE:5");
            HashMap<String, String> extraFilters = new HashMap<>();
            extraFilters.put("kc_id", filterKCId);

            activity.trackAdjustEvent("3wmgc5", extraFilters);

            try {
                // The page id is pgFr negated, so "12" gives -12. A non-numeric pgFr throws
                // NumberFormatException, which the catch below absorbs.
                int pageId = (Integer.valueOf(pgFr) * (-1));

                // The screen opens only if FragmentFactory returns a fragment for that id.
                // pgFrType "1" picks a blank activity, "2" a rotate activity and "3" a transparent
                // one. Any other value opens nothing, and a null pgFrType throws and is caught.
                if (FragmentFactory.instantiate(pageId) != null) {

                    if (pgFrType.equalsIgnoreCase("1")) {
                        AppUtils.startBlank(activity, pageId, pgFrObj);
                    } else if (pgFrType.equalsIgnoreCase("2")) {
                        AppUtils.startRotateActivity(activity, pageId, pgFrObj);
                    } else if (pgFrType.equalsIgnoreCase("3")) {
                        AppUtils.startTransparentActivity(activity, pageId, pgFrObj);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // Stores the whole banner list as the clicked view's tag.
        v.setTag(banners);
    }


}
