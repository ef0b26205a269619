/*
 * Wraps a message and a response_code inside a nested status object.
 */
package id.mivinex.learningapp.modelapi;

import com.google.gson.annotations.Expose;

public class MAPIRespChangePassword extends ModelAPIResp.Success {
    @Expose(deserialize = true, serialize = true)
    public Status status;

    public static class Status {
        @Expose(deserialize = true, serialize = true)
        public String message;
        @Expose(deserialize = true, serialize = true)
        public int response_code;
    }
}
