/*
 * Describes a promo coupon as a successful API response; the constructor fills the five display
 * fields and leaves mandatory null until it is assigned directly.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.ModelAPIResp;

public class ModelPromoCoupon extends ModelAPIResp.Success {

    public String code;
    public String title;
    public String description;
    public String picture;
    public int defaultType;
    public Mandatory mandatory;

    public ModelPromoCoupon(String code, String title, String description, String picture, int defaultType) {
        this.code = code;
        this.title = title;
        this.description = description;
        this.picture = picture;
        this.defaultType = defaultType;
    }

    /**
     * Public-field holder for a coupon's conditions; every field starts at zero or null.
     */
    public static class Mandatory {
        public int type, subtype;
        public String value, days, sbj_added;
    }

}
