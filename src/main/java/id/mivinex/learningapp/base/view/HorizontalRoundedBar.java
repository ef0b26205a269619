/*
 * LinearLayout of horizontal percentage bars, one row per addRow call, each with a label placed
 * along its bar. setPosition chooses the left or right row and spacer layouts and must be called
 * before addRow, since rowLayout and spaceLayout start at 0. addRow sets the colored and empty
 * parts of a row through layout weights. It then waits for the first layout pass to size a grey
 * cover and slide the label into place.
 */
package id.mivinex.learningapp.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.mivinex.learningapp.R;

public class HorizontalRoundedBar extends LinearLayout {

    public int rowLayout;
    public int spaceLayout;
    /**
     * Only 1 selects the left layouts, and only 2 mirrors the label offset.
     */
    public int position;

    /**
     * Counts the rows added so far; a spacer goes in before every row except the first.
     */
    public int rowCount = 0;

    public HorizontalRoundedBar(Context context) {
        super(context);
    }

    public HorizontalRoundedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRoundedBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addRow(Context context, int value, int max, String txt) {

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        if (rowCount > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View space = inflater.inflate(spaceLayout, null);
            addView(space, layoutParams);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(rowLayout, null);

        View space0 = view.findViewById(R.id.junjungan0);
        View space1 = view.findViewById(R.id.junjungan1);
        view.findViewById(R.id.junjungan2);
        View spaceCover1 = view.findViewById(R.id.junjungan3);
        View color = view.findViewById(R.id.junjungan4);
        View greyCover = view.findViewById(R.id.junjungan5);
        view.findViewById(R.id.junjungan6);
        view.findViewById(R.id.junjungan7);
        TextView textView = view.findViewById(R.id.txt);

        // Integer percent of max: value 30 and max 80 give 3000 / 80 = 37, so the colored part
        // gets weight 37 and the cover gets 63. max must not be 0, or the int division throws.
        int width = value * 100 / max;
        LinearLayout.LayoutParams colorParams = (LinearLayout.LayoutParams) color.getLayoutParams();
        colorParams.weight = width;
        color.setLayoutParams(colorParams);

        LinearLayout.LayoutParams spaceCoverParams = (LinearLayout.LayoutParams) spaceCover1.getLayoutParams();
        spaceCoverParams.weight = 100 - width;
        spaceCover1.setLayoutParams(spaceCoverParams);

        textView.setText(txt);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public boolean done = false;

            @Override
            public void onGlobalLayout() {
                // Resizing the cover requests another layout pass, so the listener removes
                // itself. The flag makes this work run once.
                if (done) {
                    return;
                }
                done = true;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams lp = greyCover.getLayoutParams();
                // Sets the grey cover to the measured widths of the two spaces plus the empty
                // part; those widths exist only after layout, which is why this runs inside the
                // listener.
                lp.width = space1.getWidth() + space0.getWidth() + spaceCover1.getWidth();
                greyCover.requestLayout();

                // Example: space1 20 px, spaceCover1 63 px and a 40 px label give x = 43, a shift
                // to the right, which becomes -43 with position 2.
                int x = space1.getWidth() + spaceCover1.getWidth() - textView.getWidth();

                if (position == 2) {
                    x *= -1;
                }

                textView.setTranslationX(x);
                // The label is shown only after it has been moved.
                textView.setVisibility(View.VISIBLE);
            }
        });

        addView(view, layoutParams);
        rowCount++;

    }

    public void setPosition(int position) {
        this.position = position;
        // Any value other than 1, including 2, selects the right-hand layouts.
        if (position == 1) {
            rowLayout = R.layout.item_horizontalroundedbar_row_left;
            spaceLayout = R.layout.item_horizontalroundedbar_space_left;
        } else {
            rowLayout = R.layout.item_horizontalroundedbar_row_right;
            spaceLayout = R.layout.item_horizontalroundedbar_space_right;
        }
    }
}
