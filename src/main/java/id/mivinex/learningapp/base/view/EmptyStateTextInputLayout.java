/*
 * TextInputLayout that exposes a custom drawable state, state_empty_text, while its EditText holds
 * no text, so selectors in its drawables can style the empty case. addView watches each EditText
 * child as it is attached and flips the flag through setEmptyTextState, which refreshes the
 * drawable state. onCreateDrawableState then merges the extra attribute in whenever the flag is
 * set.
 */
package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import id.mivinex.learningapp.R;

public class EmptyStateTextInputLayout extends TextInputLayout {

    public static final int[] emptyStateAttrs = new int[] {
            R.attr.state_empty_text
    };

    /**
     * Starts true, so an EditText that is empty when added already reports the empty state without
     * any call.
     */
    public boolean emptyTextState = true;

    public EmptyStateTextInputLayout(Context context) {
        super(context);
    }

    public EmptyStateTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyStateTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, final ViewGroup.LayoutParams params) {
        // Children that are not EditText are passed to super unchanged.
        if (child instanceof EditText) {
            EditText editText = ((EditText) child);
            // Set initial state
            if (!TextUtils.isEmpty(editText.getText())) {
                setEmptyTextState(false);
            }
            // Setup listener so state can changed dynamically
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, so typing a first character clears the state and
                    // deleting the last character sets it again.
                    setEmptyTextState(TextUtils.isEmpty(s));
                }
            });
        }
        super.addView(child, index, params);
    }


    // Adds the empty-text state to the drawable state while the text is empty
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState
                = super.onCreateDrawableState(extraSpace + 1);
        if (emptyTextState) {
            LinearLayout.mergeDrawableStates(drawableState, emptyStateAttrs);
        }
        return drawableState;
    }

    /**
     * Change state of EmptyTextState dynamically
     *
     * @param emptyTextState is true if EditText is empty
     */
    public void setEmptyTextState(boolean emptyTextState) {
        this.emptyTextState = emptyTextState;
        // Makes the view rebuild its drawable state, which calls onCreateDrawableState with the
        // new flag.
        refreshDrawableState();
    }
}
