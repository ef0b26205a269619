/*
 * Holds an event's name, url, icon and id, a popup banner, promo coupons and home banners. The two
 * lists start empty rather than null.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.model.ModelPromoCoupon;

import java.util.ArrayList;

/**
 * Description : ModelApi for getting student events list
 */

@SuppressWarnings("unused")
public class MAPIRespTanyaPintarEvents extends ModelAPIResp.Success {

    public String name;
    public String url;
    public String icon;
    public int id;
    public HomeBanner home_popup;
    public String promo_coupon_picture;
    public ArrayList<ModelPromoCoupon> promo_coupons = new ArrayList<>();
    public ArrayList<HomeBanner> home_banner = new ArrayList<>();

    public static class HomeBanner {

        /**
         * Named values for the action field below, so a banner's action can be checked against 0,
         * 1 or 2 by name.
         */
        public static final int ACTION_NONE = 0;
        public static final int ACTION_PAGE = 1;
        public static final int ACTION_PACKAGE = 2;

        public String picture;
        public int action;
        public String action_data;

    }
}
