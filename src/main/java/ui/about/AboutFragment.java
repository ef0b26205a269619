package ui.about;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import id.mivinex.learningapp.R;

import app.content.TrackerFragment;

/**
 * AboutFragment class - fragment showing the about information
 */
public class AboutFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * The version text view
     */
    public TextView versionText;

    /**
     * The text container
     */
    public LinearLayout textContainer;

    /**
     * The card view
     */
    public CardView cardView;

    /**
     * the image view
     */
    public ImageView logoImage;

    /**
     * true if layout has been adjusted once
     */
    public boolean layoutAdjusted = false;

    /**
     * Creates a new instance of AboutFragment
     * @return The new instance of AboutFragment
     */
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    /**
     * This method initializes the AboutFragment
     * @param v The view
     */
    @Override
    public void inflated(View v) {
        versionText = v.findViewById(R.id.txt_version);
        versionText.setText("Version: 4.2.4");
        textContainer = v.findViewById(R.id.container_text);
        cardView = v.findViewById(R.id.card);
        logoImage = v.findViewById(R.id.img);

        // The margin depends on the image's measured height, which is only known after layout. The
        // listener is never removed, so the flag is reset here to allow one adjustment per
        // inflated view.
        logoImage.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutAdjusted = false;

        v.findViewById(R.id.container).setOnClickListener(this);
        // Giving the card and image their own click listeners makes them consume taps, so only
        // taps outside them reach the container and close the screen.
        v.findViewById(R.id.card).setOnClickListener(emptyClickListener);
        v.findViewById(R.id.img).setOnClickListener(emptyClickListener);
    }

    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Sets the top margin of the card and the text container to half the image height, once
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout passes keep firing this listener, including the one caused by setLayoutParams
            // below. The flag limits the adjustment to the first pass.
            if (layoutAdjusted)
                return;

            layoutAdjusted = true;

            int imgHeight = logoImage.getMeasuredHeight();

            RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            RelativeLayout.LayoutParams textContainerLayoutParams = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
            // For example, a 200 px image gives both views a 100 px top margin. The other margins
            // are kept, and both parents must be a RelativeLayout for the casts.
            cardLayoutParams.setMargins(cardLayoutParams.leftMargin, imgHeight / 2, cardLayoutParams.rightMargin, cardLayoutParams.bottomMargin);
            textContainerLayoutParams.setMargins(textContainerLayoutParams.leftMargin, imgHeight / 2, textContainerLayoutParams.rightMargin, textContainerLayoutParams.bottomMargin);

            cardView.setLayoutParams(cardLayoutParams);
            textContainer.setLayoutParams(textContainerLayoutParams);
        }
    };

    /**
     * The layout resource id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_about_native;
    }

        /**
         * invoked when a view has been clicked.
         * @param v The view which has been clicked
         */
    @Override
    public void onClick(View v) {
        // Only the outer container finishes the activity; the card and image are ignored.
        if (v.getId() == R.id.container) {
            getBaseActivity().finish();
        }
    }
}
