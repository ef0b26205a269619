/*
 * Shows a screen that lets the user invite a contact to a quiz challenge over Facebook, email,
 * SMS, Twitter or WhatsApp. The contact is looked up by the integer "object" extra of the host
 * activity's intent when the view is inflated, and channel buttons are hidden when the contact
 * lacks a phone or email. Each click builds a share model whose challenge message holds the
 * signed-in user's display name, and hands it to AppUtils.startBlank with a per-channel number.
 * The contact also round-trips through the saved-state bundle as JSON under "key", written in
 * onSaveInstanceState and read back in onCreate.
 */
package app.quiz.challenge;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelContact;
import id.mivinex.learningapp.model.ModelShareFacebook;
import id.mivinex.learningapp.model.ModelShareMail;
import id.mivinex.learningapp.model.ModelShareSMS;
import id.mivinex.learningapp.model.ModelShareTwitter;
import id.mivinex.learningapp.model.ModelShareWhatsApp;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

public class QuizInviteFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Set in onCreate from saved state and in inflated from the intent; onClick reads its phone
     * and email, so it must be non-null before any button is tapped.
     */
    public ModelContact contact;

    public View smsContainer, whatsappContainer, emailContainer;

    public static QuizInviteFragment newInstance() {
        return new QuizInviteFragment();
    }

    @Override
    public void inflated(View view) {
        // Installs the toolbar with a back icon; taps on that icon arrive as android.R.id.home in
        // onOptionsItemSelected.
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        // When the intent carries no "object" extra, the id passed to loadParcelById is 0.
        contact = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelContact.class);

        view.findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        view.findViewById(R.id.btn_mail).setOnClickListener(this);
        view.findViewById(R.id.btn_message).setOnClickListener(this);
        view.findViewById(R.id.btn_facebook).setOnClickListener(this);
        view.findViewById(R.id.btn_twitter).setOnClickListener(this);

        smsContainer = view.findViewById(R.id.container_sms);
        whatsappContainer = view.findViewById(R.id.container_whatsapp);
        emailContainer = view.findViewById(R.id.container_email);

        // WhatsApp and SMS both need a number, so they share one check: both are shown only when
        // the phone is neither null nor empty.
        String phone = contact.phone;
        if (phone != null && !phone.equalsIgnoreCase(""))
        {
            whatsappContainer.setVisibility(View.VISIBLE);
            smsContainer.setVisibility(View.VISIBLE);
        }else{
            whatsappContainer.setVisibility(View.GONE);
            smsContainer.setVisibility(View.GONE);
        }

        String email =  contact.email;

        if (email != null && !email.equalsIgnoreCase("")) {
                emailContainer.setVisibility(View.VISIBLE);
        }else{
                emailContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Fetched on every click; every branch except Facebook reads user.content.display_name
        // into its message text.
        MAPIRespAuthLogin user = SavingsBank.getUser();
        switch (view.getId()) {
            case R.id.btn_facebook:
                ModelShareFacebook modelFB = new ModelShareFacebook(
                        "https://play.google.com/store/apps/details?id=id.example.learningapp"
                );
                // The Facebook share carries only the store link, with no user name and no
                // tracking event.
                AppUtils.startBlank(getBaseActivity(), 169, modelFB);
                break;
            case R.id.btn_mail:
                // Mail and WhatsApp log the same event code; the other channels log nothing.
                trackEvent("60h8bz");
                ModelShareMail modelMail = new ModelShareMail(
                        contact.email,
                        "Battle Quiz lawan " + user.content.display_name + "! #RuangCerdasChallenge",
                        user.content.display_name + " menantang kamu untuk mengerjakan soal Quiz! \n\nYuk, download aplikasi Ruang Cerdas dan akses fitur SOAL untuk memenangkan challenge ini! #RuangCerdasChallenge\n\nhttps://play.google.com/store/apps/details?id=id.example.learningapp"
                );
                AppUtils.startBlank(getBaseActivity(), 168, modelMail);
                break;
            case R.id.btn_message:
                // Prefixes a leading 0 to the stored number, so a phone of 8123456 is sent as
                // 08123456; the WhatsApp branch prefixes 62 instead, giving 628123456.
                ModelShareSMS modelSMS = new ModelShareSMS(
                        "0"+contact.phone,
                        user.content.display_name + " menantang kamu untuk mengerjakan soal Quiz! Yuk, download aplikasi Ruang Cerdas dan akses fitur SOAL untuk memenangkan challenge ini! #RuangCerdasChallenge https://play.google.com/store/apps/details?id=id.example.learningapp"
                );
                AppUtils.startBlank(getBaseActivity(), 167, modelSMS);
                break;
            case R.id.btn_twitter:
                // Only the first argument carries text; the other three are passed empty.
                ModelShareTwitter modelTwitter = new ModelShareTwitter(
                        user.content.display_name + " menantang kamu untuk mengerjakan soal Quiz! \n\nYuk, download aplikasi Ruang Cerdas dan akses fitur SOAL untuk memenangkan challenge ini! #RuangCerdasChallenge\n\nhttps://play.google.com/store/apps/details?id=id.example.learningapp",
                        "",
                        "",
                        ""
                );
                AppUtils.startBlank(getBaseActivity(), 170, modelTwitter);
                break;
            case R.id.btn_whatsapp:
                trackEvent("60h8bz");
                // 62 is the Indonesian country code
                ModelShareWhatsApp modelWA = new ModelShareWhatsApp(
                        "62"+contact.phone,
                        user.content.display_name + " menantang kamu untuk mengerjakan Quiz! \n\nYuk, download aplikasi Ruang Cerdas dan akses fitur SOAL untuk memenangkan challenge ini! #RuangCerdasChallenge\n\nhttps://play.google.com/store/apps/details?id=id.example.learningapp"
                );
                AppUtils.startBlank(getBaseActivity(), 158, modelWA);
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_quiz_invite;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment receives no onOptionsItemSelected calls, so the toolbar back
        // icon would do nothing.
        setHasOptionsMenu(true);
        // Reads the JSON written by onSaveInstanceState under the same key; when the result is
        // null the field is left as it was.
        ModelContact contact = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelContact.class);
        if (contact != null) {
            this.contact = contact;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Delegates to the activity's back handling, as the system back key would.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written before the superclass call, under the key that onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", contact);
        super.onSaveInstanceState(outState);
    }
}
