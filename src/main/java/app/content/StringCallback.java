/*
 * Callback that receives one text message.
 */
package app.content;

public interface StringCallback {
    public abstract void onMessage(String message);
}
