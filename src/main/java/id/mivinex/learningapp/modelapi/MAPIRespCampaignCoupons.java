/*
 * Groups MAPIRespCoupon entries in a list and, unlike them, extends no base type.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespCampaignCoupons {
    public ArrayList<MAPIRespCoupon> coupons;
}
