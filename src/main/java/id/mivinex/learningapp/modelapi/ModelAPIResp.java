/*
 * Groups the shared response shapes: Base and Success carry a string status, while BaseV2 and
 * SuccessV2 carry a numeric statusCode with untyped data. Fail, Fail2 and FailV2 add the error
 * text fields that each error layout uses.
 */
package id.mivinex.learningapp.modelapi;

public class ModelAPIResp {
    public static class Base {
        public String status;
    }

    public static class BaseV2 {
        public int statusCode;
        /**
         * Declared as Object, so a JSON deserializer fills it with generic maps, lists or
         * primitives instead of a typed model.
         */
        public Object data;
    }

    public static class Success extends Base {
    }

    public static class SuccessV2 extends BaseV2 {
    }

    public static class Fail extends Base {
        public String message;
        public Error error;

        public static class Error {
            public String messages;
        }
    }

    public static class Fail2 extends Base {
        public String msg_text;
    }

    public static class FailV2 extends BaseV2 {
        public String message;
        public Error error;

        public static class Error {
            public String messages;
        }
    }
}
