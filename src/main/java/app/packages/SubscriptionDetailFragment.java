/*
 * Shows the details of one subscription. inflated takes the subscription from SavingsBank using
 * the "object" intent extra and fills the package name, class, subject count, invoice reference,
 * full and paid prices and two reformatted dates, and picks an image based on package_type. The
 * subscription is also saved as JSON under "key" in the instance state, and onCreate restores it
 * from there when the field is null. inflated assigns the field from SavingsBank whether or not it
 * is already set.
 */
package app.packages;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespMySubscriptionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.content.TrackerFragment;

public class SubscriptionDetailFragment extends TrackerFragment {
    
    public MAPIRespMySubscriptionList subscription;
    
    public ImageView pkgImage;
    
    
    public static SubscriptionDetailFragment newInstance() {
        return new SubscriptionDetailFragment();
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_package_mysubscription_detail;
    }
    
    @Override
    public void inflated(View f) {
        AppUtils.setupToolbar(getBaseActivity(), f.findViewById(R.id.toolbar),R.drawable.back);
        subscription = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespMySubscriptionList.class);
        pkgImage = f.findViewById(R.id.img_pkg);
        TextView tvPackage = f.findViewById(R.id.txt_package);
        tvPackage.setText(subscription.package_name + "");
        TextView tvExpired = f.findViewById(R.id.txt_expired);
        TextView tvClass = f.findViewById(R.id.txt_class);
        TextView tvSubject = f.findViewById(R.id.txt_subject);
        TextView tvInvoice = f.findViewById(R.id.txt_invoice);
        TextView tvDate = f.findViewById(R.id.txt_date);
        TextView tvPrice = f.findViewById(R.id.txt_price);
        TextView tvPricePaid = f.findViewById(R.id.txt_price_paid);
        tvClass.setText(subscription.package_details.pkg_class + "");
        tvSubject.setText(subscription.total_subject + "");
        tvInvoice.setText(subscription.package_details.reference_number + "");
        // Both prices go through Double.valueOf before AppUtils formats them as rupiah with a
        // prefix.
        tvPrice.setText(AppUtils.formatRupiahWithPrefix(Double.valueOf(subscription.package_price)) + "");
        tvPricePaid.setText(AppUtils.formatRupiahWithPrefix(Double.valueOf(subscription.paid_amnount)) + "");
        
        // Server dates use the pattern "yyyy-MM-dd HH:mm:ss" and are shown as "dd MMM yyyy", using
        // the default locale's month names.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outDateFormat = new SimpleDateFormat("dd MMM yyyy");
        if (subscription.package_type == 0) {
            if (subscription.package_details.payment_mode.equalsIgnoreCase("Free User")) {
            
            }
        }
        // Both dates are parsed in one try block, so if the order date fails to parse, the expiry
        // line is also left unset and the error is only printed.
        try {
            String dateString = subscription.package_details.getOrderDate();
            Date aDate = inputDateFormat.parse(dateString);
            dateString = outDateFormat.format(aDate);
            tvDate.setText(dateString + "");
            String expiredString = subscription.getValidTill();
            aDate = inputDateFormat.parse(expiredString);
            expiredString = outDateFormat.format(aDate);
            tvExpired.setText("Berlaku s/d " + expiredString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        // package_type 1 and 2 have their own images; any other value, including 0, gets the
        // regular package image.
        switch (subscription.package_type) {
            case 1:
                pkgImage.setImageResource(R.drawable.pkg_box_soal);
                break;
            case 2:
                pkgImage.setImageResource(R.drawable.pkg_box_mbg);
                break;
            default:
                pkgImage.setImageResource(R.drawable.pkg_box_regular);
                break;
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Fills the field from saved state only when it has not been set.
        if (subscription == null)
            subscription = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", MAPIRespMySubscriptionList.class);
    }
    
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The subscription is written as JSON before calling super.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", subscription);
        super.onSaveInstanceState(outState);
    }
}
