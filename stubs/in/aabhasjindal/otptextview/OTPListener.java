// Stand-in for the OTPListener of OtpTextView (in.aabhasjindal.otptextview, not served): told of
// each change of the entered code, and of the code once every box is filled.
package in.aabhasjindal.otptextview;

public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
