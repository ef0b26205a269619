/*
 * Builds a contact screen. After inflation it fills three labels from AppInfo, sets up a toolbar
 * with a back icon, loads an image, and routes six buttons to this fragment's onClick. A click
 * opens the system dialer, a chat page through AppUtils, an email chooser, or a profile URL in the
 * browser built from an AppInfo value. The options menu is enabled in onCreate so the toolbar's
 * home item reaches onOptionsItemSelected and acts as back.
 */
package app.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.content.AppInfo;
import app.content.TrackerFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelLayoutWebView;

public class ContactUsFragment extends TrackerFragment implements View.OnClickListener {

    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        TextView txt_socmed_facebook = view.findViewById(R.id.txt_socmed_facebook);
        TextView txt_socmed_twitter = view.findViewById(R.id.txt_socmed_twitter);
        TextView txt_socmed_instagram = view.findViewById(R.id.txt_socmed_instagram);

        // Each label shows the same AppInfo value that its matching button uses to build a URL in
        // onClick, so the shown handle and the opened profile stay in step.
        txt_socmed_facebook.setText(AppInfo.getAppIdentifier());
        txt_socmed_twitter.setText(AppInfo.getSocialHandleAlt());
        txt_socmed_instagram.setText(AppInfo.getSocialHandle());

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        ImageView img_contactus = view.findViewById(R.id.img_contactus);
        AppUtils.loadImage(getBaseActivity(), img_contactus, R.drawable.anim_contactus);
        view.findViewById(R.id.btn_phone).setOnClickListener(this);
        view.findViewById(R.id.btn_chat).setOnClickListener(this);
        view.findViewById(R.id.btn_email).setOnClickListener(this);
        view.findViewById(R.id.btn_twitter).setOnClickListener(this);
        view.findViewById(R.id.btn_facebook).setOnClickListener(this);
        view.findViewById(R.id.btn_instagram).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the six buttons registered in inflated send clicks here; any other id falls through
        // without action.
        switch (view.getId()) {
            case R.id.btn_phone:
                dialPhone();
                break;
            case R.id.btn_chat:
                openChat();
                break;
            case R.id.btn_email:
                sendEmail();
                break;
            case R.id.btn_twitter:
                // An at sign is stripped, so a handle such as @name gives twitter.com/name. The
                // Facebook URL below appends its value unchanged.
                AppUtils.openUrlInBrowser(getBaseActivity(), "https://twitter.com/" + AppInfo.getSocialHandleAlt().replace("@", ""));
                break;
            case R.id.btn_facebook:
                AppUtils.openUrlInBrowser(getBaseActivity(), "https://www.facebook.com/" + AppInfo.getAppIdentifier());
                break;
            case R.id.btn_instagram:
                AppUtils.openUrlInBrowser(getBaseActivity(), "https://www.instagram.com/" + AppInfo.getSocialHandle().replace("@", ""));
                break;
        }
    }

    public final void dialPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Uri uri = Uri.fromParts("tel", AppInfo.getSupportPhone(), null);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    public final void openChat() {
        // Hands the chat URL, wrapped in a ModelLayoutWebView with a null second value, to
        // AppUtils.startRotateActivity along with the code 151.
        AppUtils.startRotateActivity(getBaseActivity(), 151,
                new ModelLayoutWebView("https://chat.sociomile.com/livechat/example", null));
    }

    public final void sendEmail() {
        // SENDTO with a mailto URI limits the chooser to apps that handle that scheme. The URI
        // carries the AppInfo address, while EXTRA_EMAIL carries a separate fixed recipient, and
        // the subject and body are prefilled.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", AppInfo.getSupportEmail(), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Ingin tau lebih dalam");
        intent.putExtra(Intent.EXTRA_TEXT, "Hi Guys, Saya ingin bertanya\n...");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@school.example"});
        startActivity(Intent.createChooser(intent, "Kirim Email"));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_contactus2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive onOptionsItemSelected for the toolbar's
        // home button.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) item behaves like the back key; any other item goes to the
                // superclass.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
