/*
 * Models a login reply whose Data holds a token, a long tokenExpired value, flags and ids. errors
 * is an untyped Object, so its runtime type follows the parsed value.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespLoginSocket extends ModelAPIResp.Success {
    public String message;
    public Data data;
    public Object errors;

    public static class Data {
        public String token;
        public boolean isExist;
        public boolean status;
        public long tokenExpired;
        public String created_at;
        public String updated_at;
        public String device_id;
        public int user_id;
        public int id;
    }
}
