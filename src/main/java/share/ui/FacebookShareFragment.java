/*
 * Fragment that shares a stored URL to Facebook and then finishes its host activity. inflated()
 * reloads the model from SavingsBank by the "object" intent extra and builds a plain-text
 * ACTION_SEND intent. If an installed activity's package name contains the Facebook app's package,
 * the intent is pinned to that component. Otherwise the web sharer page opens in a browser with
 * the URL encoded as UTF-8. The model also round-trips through the instance-state bundle as JSON
 * under "key".
 */
package share.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils.BundleJsonUtil;
import id.mivinex.learningapp.model.ModelShareFacebook;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FacebookShareFragment extends TrackerFragment {
    public ModelShareFacebook facebookModel;

    public static FacebookShareFragment newInstance() {
        return new FacebookShareFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (facebookModel == null) {
            // Restores the model only if the field is still empty. inflated() reloads it from
            // SavingsBank anyway.
            facebookModel = BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelShareFacebook.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle bundle) {
        BundleJsonUtil.putJsonInBundle(bundle, "key", facebookModel);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void inflated(final View view) {
        facebookModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelShareFacebook.class);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, facebookModel.url);
        // The same URL goes in both as text and as a stream URI, so targets that read either extra
        // receive it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(facebookModel.url));
        // See if official Facebook app is found
        boolean facebookAppFound = false;
        List<ResolveInfo> matches = getBaseActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        // Stops at the first match. With no matches the loop does nothing and the browser fallback
        // below is used.
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.contains("com.facebook.katana")) {
                ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setComponent(name);
                facebookAppFound = true;
                break;
            }
        }

        // As fallback, launch sharer.php in a browser
        if (!facebookAppFound) {
            String sharerUrl = null;
            try {
                // URLEncoder turns spaces into plus signs, so a url of "a b" is sent as u=a+b.
                sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(facebookModel.url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        getBaseActivity().startActivity(shareIntent);
        getBaseActivity().finish();
    }
}
