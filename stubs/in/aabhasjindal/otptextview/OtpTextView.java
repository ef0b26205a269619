// Stand-in for OtpTextView (in.aabhasjindal.otptextview, not served): a row of digit boxes, typed
// into through one hidden number field, that reports the code to its OTPListener and can show the
// code as wrong (red boxes) or right (green boxes). The box count comes from the layout attribute
// app:length (4 when absent). Only the members the app calls are here.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OtpTextView extends FrameLayout {

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private static final int COLOR_DEFAULT = Color.GRAY;
    private static final int COLOR_ERROR = Color.RED;
    private static final int COLOR_SUCCESS = Color.rgb(0x2E, 0x7D, 0x32);

    private final TextView[] boxes;
    private final EditText input;
    private OTPListener otpListener;
    private boolean settingOtp;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int length = attrs != null ? attrs.getAttributeIntValue(APP_NAMESPACE, "length", 4) : 4;
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        boxes = new TextView[length];
        for (int i = 0; i < length; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density));
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The field lies over the boxes, invisible but focusable, and takes the keyboard's digits.
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
        input.setCursorVisible(false);
        input.setBackground(null);
        input.setTextColor(Color.TRANSPARENT);
        input.setAlpha(0f);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
                // Typing takes back a shown error or success; setOTP keeps it.
                if (!settingOtp) {
                    setBoxColor(COLOR_DEFAULT);
                }
                if (otpListener != null) {
                    otpListener.onInteractionListener();
                    if (s.length() == boxes.length) {
                        otpListener.onOTPComplete(s.toString());
                    }
                }
            }
        });
        setBoxColor(COLOR_DEFAULT);
    }

    public void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    /** Fills the boxes with otp (an empty string clears them) and tells the listener. */
    public void setOTP(String otp) {
        settingOtp = true;
        input.setText(otp);
        input.setSelection(input.length());
        settingOtp = false;
    }

    /** Shows the entered code as wrong. */
    public void showError() {
        setBoxColor(COLOR_ERROR);
    }

    /** Shows the entered code as right. */
    public void showSuccess() {
        setBoxColor(COLOR_SUCCESS);
    }

    private void showCode(String code) {
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }

    private void setBoxColor(int color) {
        float density = getResources().getDisplayMetrics().density;
        for (View box : boxes) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setCornerRadius(6 * density);
            frame.setStroke((int) (2 * density), color);
            box.setBackground(frame);
        }
    }
}
