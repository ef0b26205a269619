/*
 * Groups two result shapes: Success, with seven string fields for access, ids, profile data, token
 * and secret, and Fail, with an int code and a description; each constructor takes every field of
 * its class.
 */
package id.mivinex.learningapp.model;

public class ModelFunctionFirebase {

    public static class Success {

        public String access;
        public String socmed_id;
        public String avatar;
        public String email;
        public String displayName;
        public String token;
        public String secret;

        /**
         * The argument order matches the field order; all seven are strings, so swapped arguments
         * still compile without error.
         */
        public Success(String access, String socmed_id, String avatar, String email, String displayName, String token, String secret) {
            this.access = access;
            this.socmed_id = socmed_id;
            this.avatar = avatar;
            this.email = email;
            this.displayName = displayName;
            this.token = token;
            this.secret = secret;
        }

    }

    public static class Fail {

        public int code;
        public String description;

        public Fail(int code, String description) {
            this.code = code;
            this.description = description;
        }
    }
}
