/*
 * Holds a code and a spaced copy of its first six characters, which the constructor builds once
 * and stores.
 */
package id.mivinex.learningapp.model;

public class EventOTP {

    public String otp;
    public String otpSpace;

    public EventOTP(String otp) {
        this.otp = otp;
        // The code needs at least six characters, or substring throws
        // StringIndexOutOfBoundsException, and a null code throws NullPointerException; extra
        // characters are left out of otpSpace, so "1234567" gives "1 2 3 4 5 6".
        otpSpace = otp.substring(0, 1);
        otpSpace += " ";
        otpSpace += otp.substring(1, 2);
        otpSpace += " ";
        otpSpace += otp.substring(2, 3);
        otpSpace += " ";
        otpSpace += otp.substring(3, 4);
        otpSpace += " ";
        otpSpace += otp.substring(4, 5);
        otpSpace += " ";
        otpSpace += otp.substring(5, 6);
    }
}
