/*
 * Describes a coin package with id, coin count, title, prices, amount, image, promo and expiry
 * time. Gson fills the snake_case keys through SerializedName, and two constructors build it in
 * code with or without prices.
 */
package id.mivinex.learningapp.model;

import com.google.gson.annotations.SerializedName;

public class ModelCoinPackage {

    public int id, coin;
    public String title;
    /**
     * The prices and amount are boxed Long, so they can be null when missing from JSON or not
     * passed in.
     */
    @SerializedName("price_original")
    public Long priceOriginal;
    @SerializedName("price_discount")
    public Long priceDiscount;
    public Long amount;
    public String image;
    public String promo;

    @SerializedName("time_expired")
    public String timeExpired;

    /**
     * Leaves both price fields, image and promo null.
     */
    public ModelCoinPackage(int id, String title, int coin, Long amount, String timeExpired) {
        this.id = id;
        this.title = title;
        this.coin = coin;
        this.amount = amount;
        this.timeExpired = timeExpired;
    }

    /**
     * Returns the stored title, and only when it is null falls back to the coin count plus a fixed
     * suffix; for example, coin 50 with a null title gives a string starting "50 Koin".
     */
    public String getTitle() {
        if (title != null) {
            return title;
        }

        return this.coin + " Koin Kelas Pintar";
    }

    /**
     * Works like the five-argument constructor but also sets both prices.
     */
    public ModelCoinPackage(int id, String title, int coin, Long amount, String timeExpired, Long priceOriginal, Long priceDiscount) {
        this.id = id;
        this.title = title;
        this.coin = coin;
        this.amount = amount;
        this.timeExpired = timeExpired;

        this.priceOriginal = priceOriginal;
        this.priceDiscount = priceDiscount;
    }

}
