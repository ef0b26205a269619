/*
 * Holds a user's subscription status: the package name, validity and server times in milliseconds,
 * free-pack and package flags, a banner type with no fields, and iball pack details. The flags are
 * ints or Strings rather than booleans.
 */
package id.mivinex.learningapp.modelapi;

@SuppressWarnings("unused")
public class MAPIRespSubscriptionInformation extends ModelAPIResp.Success {
    public String message;

    public String package_name;


    public BannerData banner_data;

    public long validity_date_in_ms;
    public long server_date_in_ms;
    public String isFreePackActive;
    public IballData iball_data;
    public int is_soal_packageActive;

    public int is_soal_freepack_active;

    public static class BannerData {
    }

    public static class IballData {
        public String board_id_90_days_pack;
        public int is7DaysIballActive;
        public String class_id_90_days_pack;
        public String iball_user;
        public int is90DaysIballActive;

    }
}
