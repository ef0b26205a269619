/*
 * Holds the default package type to use, plus an optional coupon, a mandatory promo restriction
 * and user class details. The constructors chain down to the three-argument form, where a non-null
 * mandatory replaces the requested package type with mandatory.type. typePackageParent defaults to
 * PACKAGE_P2P.
 */
package id.mivinex.learningapp.model;

public class ModelPackages {

    public static final int PACKAGE_REGULAR = 1;
    public static final int PACKAGE_SOAL = 2;
    public static final int PACKAGE_MBG = 3;
    public static final int PACKAGE_COMBOREGULAR = 4;
    public static final int PACKAGE_COMBOSOAL = 5;
    public static final int PACKAGE_GURU = 6;
    public static final int PACKAGE_EXTRAPINTAR = 7;
    public static final int PACKAGE_EXTRASOAL = 8;
    public static final int PACKAGE_KOINPINTAR = 9;
    public static final int PACKAGE_KOIN = 10;

    /**
     * A second numbering that reuses 1 to 7, so the same int names a different package depending
     * on which set is meant. PACKAGE_P2P is 99.
     */
    public static final int PACKAGE_P2P_REGULAR = 1;
    public static final int PACKAGE_P2P_SOAL = 2;
    public static final int PACKAGE_P2P_GURU = 3;
    public static final int PACKAGE_P2P_SEKOLAH = 4;
    public static final int PACKAGE_P2P_COIN = 5;
    public static final int PACKAGE_P2P_KPPLUS = 6;
    public static final int PACKAGE_P2P_SOALPLUS = 7;
    public static final int PACKAGE_P2P = 99;

    public int defaultPackageType;
    public String userId;
    public int userClassId;
    public String defaultCoupon;
    public String valueClassName;
    public ModelPromoCoupon.Mandatory mandatory;

    public int typePackageParent = PACKAGE_P2P;

    /**
     * Uses PACKAGE_P2P (99) both as the default package type and, through the field default, as
     * the parent.
     */
    public ModelPackages() {
        this(PACKAGE_P2P);
    }

    public ModelPackages(int defaultPackageType) {
        this(defaultPackageType, null);
    }

    /**
     * Passes a null coupon down the chain, then overrides the parent type. The call resolves to
     * the String overload because null cannot be an int.
     */
    public ModelPackages(int defaultPackageType, int typePackageParent) {
        this(defaultPackageType, null);
        this.typePackageParent = typePackageParent;
    }

    public ModelPackages(int defaultPackageType, String coupon) {
        this(defaultPackageType, coupon, null);
    }

    public ModelPackages(int defaultPackageType, String coupon, ModelPromoCoupon.Mandatory mandatory) {
        this.defaultPackageType = defaultPackageType;
        this.defaultCoupon = coupon;
        this.mandatory = mandatory;
        // Example: new ModelPackages(2, code, m) with m.type equal to 5 ends with
        // defaultPackageType 5, so the first argument is ignored whenever mandatory is present.
        if (mandatory != null) {
            this.defaultPackageType = mandatory.type;
        }
    }

    /**
     * Sets the user details after the chain. typePackageParent keeps its PACKAGE_P2P default.
     */
    public ModelPackages(int defaultPackageType, String coupon, ModelPromoCoupon.Mandatory mandatory, String userId, int userClassId, String valueClassName) {
        this(defaultPackageType, coupon, mandatory);
        this.userId = userId;
        this.userClassId = userClassId;
        this.valueClassName = valueClassName;
    }
}
