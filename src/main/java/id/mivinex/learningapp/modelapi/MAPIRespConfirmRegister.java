/*
 * Models the registration-confirm reply: _status and state codes, a message, a Data part with the
 * otpExist flag, and a Param record with the submitted registration fields.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespConfirmRegister extends ModelAPIResp.Success {
    public Integer _status;
    public Data data;
    public String message;
    public Param param;
    public Integer state;

    /**
     * A non-static inner class, so creating one by hand needs an outer instance, as in resp.new
     * Data(); Param is the same.
     */
    public class Data {
        public Boolean otpExist;

        public Data() {
        }
    }

    public class Param {
        public String city;
        /**
         * Object-typed fields such as this hold whatever value type the decoder produces, so
         * callers must check the type before casting.
         */
        public Object city_id;
        public String class_id;
        public String deviceid;
        public Object dob;
        public String email;
        public String error_message;
        public String gender;
        public Integer id;
        public String instance;
        public String keyword;
        public String name;
        public String passwd;
        public String phone;
        public Integer processed;
        public Object province;
        public Integer province_id;
        public Object source;
        public Integer state;
        public Integer status;
        public Object taglog;
        public String time_create;
        public Object time_update;
        public Object user_id;
        public Integer user_type;

        public Param() {
        }
    }
}
