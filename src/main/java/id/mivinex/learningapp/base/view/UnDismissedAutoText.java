package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An AutoCompleteTextView whose suggestion list stays open when the back key closes the keyboard.
 */
public class UnDismissedAutoText extends AppCompatAutoCompleteTextView {

    public UnDismissedAutoText(Context context) {
        super(context);
    }

    public UnDismissedAutoText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnDismissedAutoText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.hideSoftInputFromWindow(getWindowToken(), 0)) {
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
