/*
 * Fragment that opens a tweet composer for a stored share model and then finishes its host
 * activity. inflated() reloads the model from SavingsBank by the "object" intent extra. It builds
 * a web intent URL from the text plus optional url, via and hashtags parameters, each URL-encoded.
 * It prefers an installed Twitter app by pinning the intent's package. The model also round-trips
 * through the instance-state bundle as JSON under "key".
 */
package share.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.twitter.sdk.android.core.internal.network.UrlUtils;

import app.content.TrackerFragment;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils.BundleJsonUtil;
import id.mivinex.learningapp.model.ModelShareTwitter;

import java.util.List;

public class TwitterShareFragment extends TrackerFragment {
    public ModelShareTwitter twitterModel;

    public static TwitterShareFragment newInstance() {
        return new TwitterShareFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (twitterModel == null) {
            twitterModel = BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelShareTwitter.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle bundle) {
        BundleJsonUtil.putJsonInBundle(bundle, "key", twitterModel);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void inflated(final View view) {
        twitterModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelShareTwitter.class);
        StringBuilder url = new StringBuilder("https://twitter.com/intent/tweet?text=");
        // Empty or null text becomes a single space, so the text parameter always has a value.
        String encodedText = TextUtils.isEmpty(twitterModel.text) ? " " : twitterModel.text;
        url.append(UrlUtils.urlEncode(encodedText));
        // Each optional parameter is appended only when non-empty, so for text "hi" and hashtag
        // "x" the URL ends in text=hi&hashtags=x.
        if (!TextUtils.isEmpty(twitterModel.url)) {
            url.append("&url=");
            url.append(UrlUtils.urlEncode(twitterModel.url));
        }
        if (!TextUtils.isEmpty(twitterModel.via)) {
            url.append("&via=");
            url.append(UrlUtils.urlEncode(twitterModel.via));
        }
        if (!TextUtils.isEmpty(twitterModel.hashtag)) {
            url.append("&hashtags=");
            url.append(UrlUtils.urlEncode(twitterModel.hashtag));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        List<ResolveInfo> matches = getBaseActivity().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            // The package test ignores case. Each match overwrites the previous one, so the last
            // match in list order wins.
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(info.activityInfo.packageName);
            }
        }
        getBaseActivity().startActivity(intent);
        getBaseActivity().finish();
    }
}
