/*
 * Describes the catalogue of purchasable packages. Eight int codes, 0 to 7, name package kinds,
 * and the package list holds Package records. Each Package carries prices as longs, a Summary
 * batch list, per-subject options with their chapter lists, and a String-to-String subject map. A
 * few fields have defaults, and ChapterList can also be built directly through its constructor.
 */
package id.mivinex.learningapp.modelapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespPackagesAll extends ModelAPIResp.Success {
    /**
     * The codes run from 0 to 7. package_type and defaultPackageType are ints that can hold them.
     */
    public static final int PKGTYPE_REG = 0;
    public static final int PKGTYPE_SOAL = 1;
    public static final int PKGTYPE_MBG = 2;
    public static final int PKGTYPE_COMBOREG = 3;
    public static final int PKGTYPE_COMBOSOAL = 4;
    public static final int PKGTYPE_GURU = 5;
    public static final int PKGTYPE_EXTRAPINTAR = 6;
    public static final int PKGTYPE_EXTRASOAL = 7;

    @SerializedName("package")
    public ArrayList<Package> aPackage;

    public static class Package {
        public boolean autoConfirm;
        public String days;
        public String defaultCoupon;
        public int defaultPackageType;
        public String id;
        /**
         * Typed as MAPIRespNemrPackageGroupSubject, which is a plain String-to-String map.
         */
        public MAPIRespNemrPackageGroupSubject mapiRespNemrPackageGroupSubject;
        public String overridePackageDescription;
        public String overridePackageName;
        public int package_coin;
        public String package_description;
        public String package_name;
        public String package_picture;
        public ArrayList<Summary> summary;
        public ArrayList<PackageSubjectOption> package_subject_options;
        public int package_subtype;
        public int package_type;
        public String package_value;
        /**
         * price and price_allsubject are longs, so large amounts do not overflow as they could in
         * an int, and a missing value reads as 0.
         */
        public long price;
        public long price_allsubject;
        public String price_unit;
        public String subject_added;
        public String valid_date;
        public String valid_till;
        /**
         * selectedBatch reuses the Summary type but is a single value kept apart from the summary
         * list, and it starts null.
         */
        public Summary selectedBatch;
        /**
         * ismbg defaults to false, and groupName and group_name both default to empty strings.
         * These two are distinct fields, so setting one leaves the other at "".
         */
        public boolean ismbg = false;
        public String groupName = "";
        public String group_name = "";

        public static class Summary {
            public String batch_end_date;
            public String batch_id;
            public String batch_language;
            public String batch_start_date;
            public String days;
            public String duration_speech;
            public String frequency_class;
            public String subjects;
            public String total_session;
        }

        public static class PackageSubjectOption {
            public ArrayList<ChapterList> chapter_list;
            public String days;
            /**
             * isChecked is a primitive boolean that starts false for every option.
             */
            public boolean isChecked;
            public String package_validity;
            public long price;
            public String price_unit;
            public String subject_color;
            public String subject_icon;
            public String subject_id;
            public String subject_lpt_icon;
            public String subject_name;

            public static class ChapterList {
                public String chapter_id;
                public String chapter_name;

                /**
                 * Declaring this constructor removes the implicit no-argument one, so direct
                 * creation takes both values, as in new ChapterList("7", "Fractions").
                 */
                public ChapterList(String chapter_id, String chapter_name) {
                    this.chapter_id = chapter_id;
                    this.chapter_name = chapter_name;
                }
            }
        }
    }

}
