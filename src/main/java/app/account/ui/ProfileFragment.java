/*
 * Runs the signed-in user's profile screen. It fills the form from the user stored in SavingsBank,
 * shows the user's active subscriptions in a horizontal list, and handles class change, profile
 * save, password change, account deletion, payment history and logout. Data goes from SavingsBank
 * into the views when the layout is inflated, from the views into request objects queued with
 * enqueueRequest, and back into SavingsBank in the success callbacks. Editing must start with the
 * state-list request, whose success fills stateIds, unlocks the fields and shows the save controls
 * that the gender, birthdate and password pickers check. The class and gender pickers both report
 * back through onActivityResult under request code 17 and are told apart by the returned mode.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.ActivitySplash;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSingleChoice;
import id.mivinex.learningapp.model.ModelNotification;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.model.ModelProfile;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIReqChangePassword;
import id.mivinex.learningapp.modelapi.MAPIReqProfileUpdate1;
import id.mivinex.learningapp.modelapi.MAPIReqProfileUpdate2;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespChangePassword;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.MAPIRespMySubscriptionList;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistory;
import id.mivinex.learningapp.modelapi.MAPIRespStateList;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ProfileFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Screen state, restored from the saved bundle in onCreate and replaced in inflated by the
     * parcel named in the intent. Its isClassSelect flag makes onResume open the class picker
     * once, after which the flag is cleared.
     */
    public ModelProfile profile;

    public ImageView avatarView;
    public RecyclerView recyclerView;
    public PackageAdapter adapter;

    public TextView classText;
    public TextView nameText;

    public CardView packageCard;

    public View accountContainer, profileContainer, deleteAccountContainer;
    public TextView profileTab, accountTab;
    public EditText nameInput, genderInput, addressInput, emailInput, birthdateInput, phoneInput, passwordInput, schoolInput, parentPhoneInput, parentWhatsappInput, parentNameInput;
    public AutoCompleteTextView stateInput, cityInput;
    /**
     * Map a display name to its id. validateAndSaveProfile looks up the exact text of the state
     * and city fields here, so text that is not a key gives null and stops the save. cityIds is
     * built in inflated; stateIds is built only when the state list arrives.
     */
    public HashMap<String, String> stateIds, cityIds;
    /**
     * Screen width in pixels. PackageViewHolder reads it to size each card, so it is set in
     * inflated before the adapter is created.
     */
    public int screenWidth;
    public TextView buyPackageText, historyPackageText;
    public RelativeLayout packagesContainer;
    public ScrollView scrollView;
    public View saveContainer, editContainer, labelView;
    public EditText changePasswordInput;
    /**
     * Each dialog is held in a field so that its button listeners, which are separate objects, can
     * dismiss it.
     */
    public MaterialDialog passwordDialog;
    public MaterialDialog deleteDialog;
    /**
     * Read only by paymentMethodChangeListener, which returns its mode together with the checked
     * id.
     */
    public ModelLayoutSingleChoice choiceLayout;

    /**
     * Handles the class_update post made by changeClass. It keeps the chosen class id so that the
     * success path can record that id locally once the server has accepted it.
     */
    public class ClassChangeCallback implements ApiRequests.ApiCallback<ModelAPIResp.Success> {

        public int classId;

        public ClassChangeCallback(int classId) {
            this.classId = classId;
        }

        @Override
        public void onFailure2(String errorTitle, String error) {
            // A failure only clears loading; the stored user and its class are left unchanged.
            setClassChangeLoading(false);
        }

        @Override
        public void onSuccess(ModelAPIResp.Success response) {
            HashMap<String, String> map = new HashMap<>();
            // The class id goes to the tracking event as a string.
            map.put("kc_id", classId + "");
            trackAdjustEvent("ptdfba", map);

            MAPIRespAuthLogin profile = SavingsBank.getUser();
            // Finds the display name of the chosen class in the first board's options, which
            // boardCallback stored. If no option has this rack_id, the old class_name stays while
            // classId below is still updated.
            for (MAPIRespAllBoardList.Content.Classes.Options opt : SavingsBank.getAllBoard().content.get(0).classes.options) {
                if (opt.rack_id == classId) {
                    profile.content.class_name = opt.rack_name;
                    break;
                }
            }
            profile.content.classId = classId + "";
            // The updated user is saved first. Stored class data, user data and dashboard caches
            // are then reset, and last the host activity is closed.
            SavingsBank.saveUserLogin(profile, classChangeActivity());
            SavingsBank.clearClassData();
            ApplicationMain.getInstance().refreshUserData();
            CacheHelper.clearDashboardCaches();

            finishActivity().finish();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }

    /**
     * Builds its request in the constructor, so the same object is both posted and read back on
     * success. The stored user is therefore updated from exactly what was sent, without reading
     * the views again.
     */
    public class ProfileUpdateCallback implements ApiRequests.ApiCallback<ModelAPIResp.Success> {

        public MAPIReqProfileUpdate1 request;

        public ProfileUpdateCallback(String name, String gender, String phoneNumber, String stateID, String state, String cityID, String city, String school, String address, String email, String birthdate, String parentName, String parentNumber) {
            request = new MAPIReqProfileUpdate1(name, gender, phoneNumber, stateID, state, cityID, city, school, address, email, birthdate, parentName, parentNumber);
        }

        @Override
        public void onFailure2(String errorTitle, String error) {
            setProfileSaving(false);
        }

        @Override
        public void onSuccess(ModelAPIResp.Success response) {
            setProfileSaving(false);
            MAPIRespAuthLogin user = SavingsBank.getUser();
            // Copies the sent fields into the stored user one by one before saving it, so that the
            // screen and the later user refresh use the new values.
            user.content.display_name = request.userinfo.name;
            user.content.gender = request.userinfo.gender;
            user.content.mobile = request.userinfo.phonenumber;
            user.content.state_id = request.userinfo.state_id;
            user.content.state = request.userinfo.state;
            user.content.user_city_id = request.userinfo.city_id;
            user.content.city = request.userinfo.city;
            user.content.school_name = request.userinfo.school_name;
            user.content.address = request.userinfo.address;
            user.content.email = request.userinfo.email;
            user.content.dob = request.userinfo.dob;
            user.content.parent_phone = request.userinfo.parents_phone;
            SavingsBank.saveUserLogin(user, profileActivity());
            ApplicationMain.getInstance().refreshUserData();

            // A successful save is followed by a second post to the same endpoint with a newly
            // constructed MAPIReqProfileUpdate2. Only that second response leaves edit mode and
            // shows the success notice.
            sendPendingProfileUpdate();

        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }

    /**
     * Every set*Loading wrapper in this class forwards to setLoading; they differ only in name.
     */
    private void setProfileSaving(boolean loading) { setLoading(loading); }

    /**
     * Completes the save flow that validateAndSaveProfile starts. On success it shows the notice,
     * locks the fields and swaps the save controls back to the edit button. On failure it only
     * clears loading, so the form stays in edit mode with the values the user typed.
     */
    public ApiRequests.ApiCallback<ModelAPIResp.Success> profileUpdateAfterClassChangeCallback = new ApiRequests.ApiCallback<ModelAPIResp.Success>() {

        @Override
        public void onSuccess(ModelAPIResp.Success response) {
            trackEvent("rdy21s");
            AppUtils.logDebug("ERRORPARCEL:HERE:Perubahan profile berhasil");
            AppUtils.startTransparentActivity(updateActivity(), 23, new ModelNotification("Perubahan profile berhasil"));
            setSaveButtonLoading(false);
            setEditMode(false);
            editContainer.setVisibility(View.VISIBLE);
            saveContainer.setVisibility(View.GONE);
        }

        @Override
        public void onFailure2(String message, String error) {
            setSaveLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };
    /**
     * Attached to the state and city autocomplete fields. Before every text change it scrolls the
     * form back to the top; the other two callbacks do nothing.
     */
    public TextWatcher scrollWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            scrollView.scrollTo(0, 0);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_profile_new;
    }

    private void setClassChangeLoading(boolean loading) { setLoading(loading); }

    /**
     * Returns the host activity; the same holds for the other small ActivityBase helpers in this
     * class.
     */
    private ActivityBase classChangeActivity() {
        return getBaseActivity();
    }

    private ActivityBase finishActivity() {
        return getBaseActivity();
    }

    /**
     * Builds a class_update request from the stored user, not from the form, so unsaved edits in
     * the inputs are not sent. The email slot is sent as an empty string. class_id and action are
     * set on the request before api_details is built from it.
     */
    public final void changeClass(int classId) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        MAPIRespAuthLogin.Content accountSetting = user.content;
        MAPIReqProfileUpdate1 request = new MAPIReqProfileUpdate1(accountSetting.display_name, accountSetting.gender, accountSetting.mobile, accountSetting.state_id, accountSetting.state, accountSetting.user_city_id, accountSetting.city, accountSetting.school_name, accountSetting.address, "", accountSetting.dob, accountSetting.parents_name, accountSetting.parents_phone);
        request.userinfo.class_id = classId + "";
        request.action = "class_update";
        request.api_details = new MAPIReqProfileUpdate1.APIDetails(request);
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.1/profileupdate", request, ModelAPIResp.Success.class, new ClassChangeCallback(classId)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads back the JSON that onSaveInstanceState stored under "key". A null result, as on
        // first creation, leaves profile as it is.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        ModelProfile json = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelProfile.class);
        if (json != null) {
            profile = json;
        }
    }

    /**
     * Second step of a profile save, called from ProfileUpdateCallback on success. Its reply goes
     * to profileUpdateAfterClassChangeCallback.
     */
    public final void sendPendingProfileUpdate() {
        MAPIReqProfileUpdate2 pending = new MAPIReqProfileUpdate2();
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.1/profileupdate", pending, ModelAPIResp.Success.class, profileUpdateAfterClassChangeCallback));
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar home arrow acts as a back press. Other items go to the superclass.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        MAPIRespAuthLogin user = SavingsBank.getUser();
        // The avatar is loaded again from the stored user on every resume, not only when the view
        // is inflated.
        AppUtils.loadImageWithPlaceholder(getBaseActivity(), user.content.user_photo, avatarView, R.color.transparent, R.drawable.avatar1);


        // Opens the class picker once when the profile asks for it, then clears the flag so later
        // resumes do not reopen it. profile must already be non-null at this point.
        if (profile.isClassSelect == true) {
            loadBoardClasses();
            profile.isClassSelect = false;

        }

        // The subscription list is requested on every resume, as well as in inflated.
        loadSubscriptions();
    }

    @Override
    public void inflated(View v) {

        SavingsBank.initNordaliaEvents();


        avatarView = v.findViewById(R.id.img_avatar);
        avatarView.setOnClickListener(this);
        packagesContainer = v.findViewById(R.id.container_mypackages);

        // Package cards scroll horizontally. setHasFixedSize is allowed because the list's size
        // does not depend on its contents.
        recyclerView = v.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        screenWidth = AppUtils.getScreenSize(getBaseActivity()).x;

        // Loads the profile parcel whose id arrives in the intent extra "object", using 0 when the
        // extra is absent. The result replaces whatever onCreate restored.
        profile = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelProfile.class);

        scrollView = v.findViewById(R.id.scroll);


        MAPIRespAuthLogin user = SavingsBank.getUser();

        nameText = v.findViewById(R.id.txt_name);
        // Appending "" turns a null field into the text "null" instead of throwing. Every field
        // filled from the stored user below uses the same pattern.
        nameText.setText(user.content.display_name + "");

        packageCard = v.findViewById(R.id.cardview_package_profile);

        classText = v.findViewById(R.id.txt_class);
        classText.setText(user.content.class_name + "");

        v.findViewById(R.id.btn_logout).setOnClickListener(this);
        v.findViewById(R.id.btn_delete_account).setOnClickListener(this);

        labelView = v.findViewById(R.id.txt_label);

        //Parent Detail
        parentNameInput = v.findViewById(R.id.input_name_parent);


        parentPhoneInput = v.findViewById(R.id.input_phone_parent);

        phoneInput = v.findViewById(R.id.input_phone);

        schoolInput = v.findViewById(R.id.input_school);

        // This field holds parent_phone. It is the number that both valParentPhone and
        // validateAndSaveProfile check.
        parentWhatsappInput = v.findViewById(R.id.input_parent_phone_murid);

        phoneInput.setText(user.content.mobile + "");

        passwordInput = v.findViewById(R.id.input_password);
        passwordInput.setOnClickListener(this);

        buyPackageText = v.findViewById(R.id.txt_buy_package);
        buyPackageText.setOnClickListener(this);

        historyPackageText = v.findViewById(R.id.txt_history_package);
        historyPackageText.setOnClickListener(this);

        editContainer = v.findViewById(R.id.container_edit);
        // See phoneFocusListener: the label under the phone field depends on focus and on whether
        // the field is empty.
        phoneInput.setOnFocusChangeListener(phoneFocusListener);
        saveContainer = v.findViewById(R.id.container_save);

        v.findViewById(R.id.btn_edit).setOnClickListener(this);
        v.findViewById(R.id.btn_save).setOnClickListener(this);

        Toolbar toolbar = v.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        v.findViewById(R.id.btn_changeclass).setOnClickListener(this);


        //container account, profile
        accountContainer = v.findViewById(R.id.container_account);
        deleteAccountContainer = v.findViewById(R.id.container_delete_account);
        profileContainer = v.findViewById(R.id.container_profile);

        profileTab = v.findViewById(R.id.btn_profile);
        profileTab.setOnClickListener(this);
        accountTab = v.findViewById(R.id.btn_account);
        accountTab.setOnClickListener(this);


        nameInput = v.findViewById(R.id.input_name);
        genderInput = v.findViewById(R.id.input_gender);
        addressInput = v.findViewById(R.id.input_address);
        emailInput = v.findViewById(R.id.input_email);
        birthdateInput = v.findViewById(R.id.input_birthdate);
        stateInput = v.findViewById(R.id.input_state);
        cityInput = v.findViewById(R.id.input_city);

        AppUtils.clearDashOnFocus(genderInput);
        AppUtils.clearDashOnFocus(addressInput);
        AppUtils.clearDashOnFocus(emailInput);
        AppUtils.clearDashOnFocus(birthdateInput);
        AppUtils.clearDashOnFocus(stateInput);
        AppUtils.clearDashOnFocus(cityInput);

        // Gender and birthdate are set through pickers, not typed. onClick opens the pickers only
        // while the save controls are shown.
        genderInput.setOnClickListener(this);
        birthdateInput.setOnClickListener(this);


        // Builds the city autocomplete from the stored city list. Names go into the adapter array
        // in list order, and each name maps to its id in cityIds. When two cities share a name,
        // only the later id is kept; a null name is stored under the key "null".
        String[] cityNameList = new String[SavingsBank.getCityList().size()];
        cityIds = new HashMap<String, String>();
        int cityCounter = 0;
        for (MAPIRespCityList.Content city : SavingsBank.getCityList()) {
            cityIds.put(city.city_name + "", city.id);

            cityNameList[cityCounter++] = city.city_name;
        }

        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, cityNameList);
        // A threshold of 1 shows suggestions after the first typed character.
        cityInput.setThreshold(1);
        cityInput.setAdapter(cityAdapter);


        //Mengisi bagian information

        nameInput.setText(user.content.display_name + "");
        addressInput.setText(user.content.address + "");
        cityInput.setText(user.content.city + "");
        emailInput.setText(user.content.email + "");
        schoolInput.setText(user.content.school_name + "");
        stateInput.setText(user.content.state + "");
        genderInput.setText(user.content.gender + "");
        birthdateInput.setText(user.content.dob + "");
        parentWhatsappInput.setText(user.content.parent_phone + "");// yang ini untuk nomer Whatsapp 1


        // A missing or empty parent phone is shown as "-NA-", which replaces the "null" text set
        // above. Because "-NA-" does not start with 8, valParentPhone will not save until the user
        // replaces it.
        if ((user.content.parent_phone == null || user.content.parent_phone.equals(""))) {
            parentWhatsappInput.setText("-NA-");
        }


        cityInput.addTextChangedListener(scrollWatcher);
        stateInput.addTextChangedListener(scrollWatcher);

        // The list starts empty. Rows are set only through filterAndSetItems, which
        // subscriptionCallback.onFailure2 calls.
        this.adapter = new PackageAdapter(new ArrayList<MAPIRespMySubscriptionList>());
        recyclerView.setAdapter(this.adapter);

        loadSubscriptions();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The profile is written as JSON under "key", the same key that onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", profile);
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the single-choice screen in mode 1 with option ids 1 and 2. The chosen id comes back
     * through onActivityResult under request code 17.
     */
    public final void showGenderPicker() {
        ModelLayoutSingleChoice data = new ModelLayoutSingleChoice();
        data.mode = 1;
        data.title = "Pilih jenis kelamin";
        data.options = new ArrayList<>();

        data.options.add(new ModelLayoutSingleChoice.Option(1, "Laki Laki"));
        data.options.add(new ModelLayoutSingleChoice.Option(2, "Perempuan"));
        AppUtils.startTransparentForResult(getBaseActivity(), 17, 17, data);
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // The class and gender pickers share request code 17, so the returned mode selects the
        // branch: 2 for class, 1 for gender. The option id arrives as "object", or 0 when absent.
        // A gender id other than 1 or 2 leaves the field unchanged.
        if (response == Activity.RESULT_OK && request == 17) {
            int result = data.getIntExtra("object", 0);
            int mode = data.getIntExtra("mode", 0);
            switch (mode) {
                case 2:
                    // The class change is posted as soon as an option comes back; no further
                    // confirmation is asked for.
                    changeClass(result);
                    break;
                case 1:
                    switch (result) {
                        case 1:
                            genderInput.setText("Laki - Laki");
                            break;
                        case 2:
                            genderInput.setText("Perempuan");
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_avatar:
                AppUtils.startTransparentActivity(getBaseActivity(), 176, new Object());
                break;
            case R.id.btn_changeclass:
                loadBoardClasses();
                break;
            case R.id.btn_logout:
                // Logout order: record the event, clear every dashboard cache, clear the session,
                // then open the splash screen with the activities above it cleared.
                trackEvent("r7txwu");
                CacheHelper.clearAllDashboardCaches();
                SavingsBank.clearSession(getBaseActivity());
                AppUtils.openActivityClearTop(getBaseActivity(), ActivitySplash.class);
                break;
            case R.id.btn_delete_account:
                AppUtils.logDebug("NPLOG DELETE ACCOUNT");
                showDeleteAccountDialog();
                break;
            case R.id.btn_edit:
                // Edit does not unlock the form at once. It first fetches the state list, and only
                // stateCallback's success enters edit mode.
                loadStates();
                break;
            case R.id.btn_save:
                // Save starts with the parent phone check, which then calls the full validation.
                valParentPhone();
                break;
            case R.id.input_gender:
                // Gender, birthdate and password react only while the save container is visible,
                // which is how edit mode shows on screen.
                if (saveContainer.getVisibility() == View.VISIBLE)
                    showGenderPicker();
                break;
            case R.id.input_birthdate:
                if (saveContainer.getVisibility() == View.VISIBLE)
                    showBirthdatePicker();
                break;
            case R.id.btn_account:
                // The account tab takes the bold, rounded style and shows both the account and
                // delete-account sections, and the profile section is hidden. The profile branch
                // below does the reverse.
                profileTab.setBackgroundResource(R.color.transparent);
                profileTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
                profileTab.setTypeface(Typeface.create(profileTab.getTypeface(), Typeface.NORMAL));

                accountTab.setBackgroundResource(R.drawable.round_top);
                accountTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
                accountTab.setTypeface(accountTab.getTypeface(), Typeface.BOLD);

                profileContainer.setVisibility(View.GONE);
                accountContainer.setVisibility(View.VISIBLE);
                deleteAccountContainer.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_profile:
                accountTab.setBackgroundResource(R.color.transparent);
                accountTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
                accountTab.setTypeface(Typeface.create(accountTab.getTypeface(), Typeface.NORMAL));

                profileTab.setBackgroundResource(R.drawable.round_top);
                profileTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_40));
                profileTab.setTypeface(profileTab.getTypeface(), Typeface.BOLD);

                accountContainer.setVisibility(View.GONE);
                deleteAccountContainer.setVisibility(View.GONE);
                profileContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.txt_buy_package:
                AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages());
                break;
            case R.id.txt_history_package:
                // Payment history is fetched first; the history screen opens only in
                // paymentHistoryCallback's success.
                loadPaymentHistory();
                break;
            case R.id.input_password:
                if (saveContainer.getVisibility() == View.VISIBLE)
                    showPasswordDialog();
                break;
        }
    }

    /**
     * Requests the board class list with fixed parameters. The reply is parsed as
     * MAPIRespAllBoardList through a TypeToken type and handled by boardCallback.
     */
    public void loadBoardClasses() {
        ArrayList<MAPIReqBase> parameters = new ArrayList<>();
        parameters.add(new MAPIReqBase("all_board_id", "" + 1));
        parameters.add(new MAPIReqBase("parent_id", "" + 0));
        parameters.add(new MAPIReqBase("parent", "" + "board"));
        parameters.add(new MAPIReqBase("start", "" + "0"));
        parameters.add(new MAPIReqBase("offset", "" + "99"));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", parameters, new TypeToken<MAPIRespAllBoardList>() {
        }.getType(), boardCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespAllBoardList> boardCallback = (new ApiRequests.ApiCallback<MAPIRespAllBoardList>() {
        @Override
        public void onFailure2(String message, String error) {
            setBoardListLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespAllBoardList response) {
            // The list has to be stored before the picker opens, because showClassPicker reads it
            // back from SavingsBank and not from this response.
            SavingsBank.setAllBoard(response);
            ProfileFragment.this.openClassPicker();
            // Loading is cleared only after the picker has been launched.
            setClassListLoading(false);
        }
    });

    private void setBoardListLoading(boolean loading) { setLoading(loading); }

    /**
     * Builds the class picker in mode 2 with the user's current class preselected.
     * Integer.parseInt throws NumberFormatException when the stored classId is not numeric.
     * Options come only from the first board's classes, with rack_id as the id that
     * onActivityResult passes to changeClass.
     */
    public final void showClassPicker() {
        ModelLayoutSingleChoice data = new ModelLayoutSingleChoice();
        data.mode = 2;
        data.title = "Pilih kelas yang tersedia";
        data.options = new ArrayList<>();
        data.defaultID = Integer.parseInt(SavingsBank.getUser().content.classId);

        MAPIRespAllBoardList allBoards = SavingsBank.getAllBoard();
        for (MAPIRespAllBoardList.Content.Classes.Options opt : allBoards.content.get(0).classes.options) {
            data.options.add(new ModelLayoutSingleChoice.Option(opt.rack_id, opt.rack_name));
        }

        AppUtils.startTransparentForResult(getBaseActivity(), 17, 17, data);
    }

    private void setClassListLoading(boolean loading) { setLoading(loading); }

    /**
     * Inflates the delete-account popup and wires its three controls. Its window background is
     * made transparent, so only the inflated view shows. The dialog is kept in deleteDialog so
     * each listener can dismiss it after acting.
     */
    public final void showDeleteAccountDialog() {

        View deleteDialogView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.popup_delete_account, null);
        View confirm = deleteDialogView.findViewById(R.id.btn_delete_detail);
        confirm.setOnClickListener(deleteClickListener);
        View cancel = deleteDialogView.findViewById(R.id.btn_back_delete);
        cancel.setOnClickListener(backClickListener);
        View information = deleteDialogView.findViewById(R.id.detail_info);
        information.setOnClickListener(detailClickListener);

        deleteDialog = new MaterialDialog.Builder(getBaseActivity())
                .customView(deleteDialogView, false)
                .build();
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.show();
    }

    /**
     * Confirm opens the screen for 1108 and then dismisses the popup. The back control only
     * dismisses it, and the info control opens the screen for 1107 before dismissing.
     */
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.logDebug("NPLOG ON verifikasi");
            AppUtils.launchBlank(verifyActivity(), 1108);
            deleteDialog.dismiss();
        }
    };
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.logDebug("NPLOG ON Back Detail");
            deleteDialog.dismiss();
        }
    };

    public View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.logDebug("NPLOG Info detail");
            AppUtils.launchBlank(detailActivity(), 1107);
            deleteDialog.dismiss();
        }
    };

    private ActivityBase detailActivity() { return getBaseActivity(); }

    private ActivityBase verifyActivity() { return getBaseActivity(); }

    /**
     * Called from PackageViewHolder's button with the model that bind stored on that button.
     */
    public void openPackageDetail(MAPIRespMySubscriptionList subscription) {
        AppUtils.startBlank(getBaseActivity(), 162, subscription);
    }

    /**
     * Each call inflates a new popup and points changePasswordInput at the new input, which
     * submitClickListener reads.
     */
    public final void showPasswordDialog() {
        View passwordDialogView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.popup_password_change, null);

        changePasswordInput = passwordDialogView.findViewById(R.id.input_password);
        changePasswordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping the right drawable toggles password visibility
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable. A release whose raw x
                    // lies within that drawable's width from the field's right edge counts as a
                    // tap on it. The selected flag records that the text is visible: a selected
                    // field goes back to the password type, an unselected one shows plain text,
                    // and then the flag flips. Returning true consumes that tap; other touches
                    // return false and behave as usual.
                    if (motionEvent.getRawX() >= (changePasswordInput.getRight() - changePasswordInput.getCompoundDrawables()[2].getBounds().width())) {
                        if (changePasswordInput.isSelected()) {
                            changePasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            changePasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        }
                        changePasswordInput.setSelected(!changePasswordInput.isSelected());
                        return true;
                    }
                }
                return false;
            }
        });

        ImageView viewImage = passwordDialogView.findViewById(R.id.img_static);
        com.bumptech.glide.Glide.with(this).asBitmap().load(R.drawable.anim_gembok).centerCrop().into(viewImage);

        View submitPassword = passwordDialogView.findViewById(R.id.btn_submit);
        submitPassword.setOnClickListener(submitClickListener);

        passwordDialog = new MaterialDialog.Builder(getBaseActivity())
                .customView(passwordDialogView, false)
                .build();
        passwordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        passwordDialog.show();
    }

    /**
     * Sends the typed text as it is, even when empty, and closes the popup at once without waiting
     * for the reply.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            changePassword(changePasswordInput.getText().toString());
            passwordDialog.dismiss();
        }
    };

    /**
     * onSuccess checks response_code itself. Only 6006 shows the success notice; any other code
     * just clears loading with no message.
     */
    public ApiRequests.ApiCallback<MAPIRespChangePassword> changePasswordCallback = (new ApiRequests.ApiCallback<MAPIRespChangePassword>() {
        @Override
        public void onFailure2(String errorTitle, String error) {
            setPasswordSaving(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespChangePassword response) {
            setPasswordLoadingDone(false);
            if (response.status.response_code == 6006) {// Bisa tersubmit
                ProfileFragment.this.showPasswordChanged();
            }
        }
    });

    private void showPasswordChanged() {
        notifyPasswordChanged();
    }

    private void setPasswordSaving(boolean loading) { setLoading(loading); }

    public final void notifyPasswordChanged() {
        AppUtils.startTransparentActivity(getBaseActivity(), 23, new ModelNotification("Perubahan password berhasil"));
    }

    private void setPasswordLoadingDone(boolean loading) { setLoading(loading); }

    public final void changePassword(String password) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        enqueueRequest(getClass(), ApiRequests.postJson(gson, getBaseActivity(), null, "/api/v1.3/tabletregistration", new MAPIReqChangePassword(getBaseActivity(), password), MAPIRespChangePassword.class, changePasswordCallback));
    }

    /**
     * The label is hidden only when the phone field loses focus while empty. It is visible while
     * the field has focus, or when it holds text.
     */
    public View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focus) {
            if (focus) {
                labelView.setVisibility(View.VISIBLE);
            } else {
                if (phoneInput.getText().toString().equals("")) {
                    labelView.setVisibility(View.INVISIBLE);
                } else {
                    labelView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Requires a non-empty number whose first character is 8 that isValidPhoneNumber accepts, then
     * passes on to validateAndSaveProfile, which checks the number again. For example,
     * "87823147182" goes on, while "087…", "-NA-" and an empty field all get the start-with-8
     * message.
     */
    public void valParentPhone() {
        String stringParent = parentWhatsappInput.getText().toString();

        if (stringParent.length() > 0 && stringParent.substring(0, 1).equalsIgnoreCase("8"))
        {
            if (AppUtils.isValidPhoneNumber(stringParent)) {
                validateAndSaveProfile();
            } else {
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Nomor whatsapp orang tua tidak valid", null);
            }
        }else{
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Nomor harus diawali angka 8 (mis : 87823147182)", null);
        }
    }

    private void setSaveLoading(boolean loading) { setLoading(loading); }

    private void setSaveButtonLoading(boolean loading) { setLoading(loading); }

    private ActivityBase updateActivity() { return getBaseActivity(); }

    /**
     * Runs its checks in a fixed order and stops at the first failure with a dialog: name, email
     * (empty or rejected by isValidEmail), school, address, state, city, parent phone. Gender,
     * phone, birthdate and parent name are sent as typed, without checks.
     */
    public final void validateAndSaveProfile() {

        // stateIds is filled by populateStates, which runs from the same state-list success that
        // shows the save button.
        String state = stateIds.get(stateInput.getText().toString());
        String city = cityIds.get(cityInput.getText().toString());
        String email = emailInput.getText().toString();
        String displayName = nameInput.getText().toString();
        String school = schoolInput.getText().toString();
        String address = addressInput.getText().toString();
        String parentphone = parentWhatsappInput.getText().toString();

        //Pengecekan
        if (displayName.equalsIgnoreCase("")) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi nama dengan benar", null);
            return;
        }

        if (email.equalsIgnoreCase("") || !AppUtils.isValidEmail(email)) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi alamat email dengan benar", null);
            return;
        }

        if (school.equalsIgnoreCase("")) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi nama sekolah dengan benar", null);
            return;
        }

        if (address.equalsIgnoreCase("")) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi alamat rumah dengan benar", null);
            return;
        }
        if (state == null) {
            AppUtils.showOkDialog(getBaseActivity(), "Provinsi tidak ditemukan", null);
            return;
        }

        if (city == null) {
            AppUtils.showOkDialog(getBaseActivity(), "Kota tidak ditemukan", null);
            return;
        }

        if (!AppUtils.isValidPhoneNumber(parentphone)) {
            AppUtils.showOkDialog(getBaseActivity(), "Isi nomor telepon Orang Tua dengan benar", null);
            return;
        }



        // Both the resolved state and city ids and their typed names go into the request, along
        // with the raw text of the other fields.
        ProfileUpdateCallback profileUpdateCallback = new ProfileUpdateCallback(displayName
                ,genderInput.getText().toString()
                ,phoneInput.getText().toString()
                ,state
                ,stateInput.getText().toString()
                ,city
                ,cityInput.getText().toString()
                ,school
                ,address
                ,emailInput.getText().toString()
                ,birthdateInput.getText().toString()
                ,parentNameInput.getText().toString()
                ,parentWhatsappInput.getText().toString());
        // The posted request is the callback's own object, so the success path copies exactly what
        // was sent.
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.1/profileupdate", profileUpdateCallback.request, ModelAPIResp.Success.class, profileUpdateCallback));
    }

    private ActivityBase profileActivity() { return getBaseActivity(); }

    public final void showBirthdatePicker() {
        // The default and latest selectable dates are today, read field by field from separate
        // Calendar instances. The earliest is day 1 of month index 0, which is January, in 1900.
        new SpinnerDatePickerDialogBuilder().context(getActivity()).callback(dateSetListener).dialogTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog).spinnerTheme(R.style.DatePickerSpinner).showTitle(true).defaultDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).maxDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).minDate(1900, 0, 1).build().show();
    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, like Calendar.MONTH, so a value of 2 is written as month
            // 03. Locale.US keeps the digits ASCII on any device locale, giving the dd-MM-yyyy
            // text shown in the field.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String DateString = sdf.format(calendar.getTime());

            birthdateInput.setText(DateString);

        }
    };

    /**
     * The country id comes from the stored country list. The reply goes to stateCallback.
     */
    public final void loadStates() {
        ArrayList<MAPIReqBase> parameters = new ArrayList<>();
        parameters.add(new MAPIReqBase("country_id", "" + SavingsBank.getCountryList().id));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/statelist", parameters, MAPIRespStateList.class, stateCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespStateList> stateCallback = (new ApiRequests.ApiCallback<MAPIRespStateList>() {
        @Override
        public void onFailure2(String errorTitle, String error) {
            setStateListLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        // Success fills the state suggestions and stateIds, clears loading, unlocks the fields and
        // swaps the edit button for the save controls. On failure the form stays locked.
        @Override
        public void onSuccess(MAPIRespStateList response) {
            applyStateList(response.content);
            setStateLoadingDone(false);
            setEditMode(true);
            editContainer.setVisibility(View.GONE);
            saveContainer.setVisibility(View.VISIBLE);
        }
    });

    private void setStateListLoading(boolean loading) { setLoading(loading); }

    private void applyStateList(ArrayList<MAPIRespStateList.Content> states) {
        populateStates(states);
    }

    /**
     * Built like the city map in inflated: titles fill the adapter array in order, and each title
     * maps to its id, with a later duplicate title overwriting the earlier one. stateIds is
     * replaced on every edit session.
     */
    public final void populateStates(ArrayList<MAPIRespStateList.Content> states) {
        String[] stringArray = new String[states.size()];
        stateIds = new HashMap<String, String>();

        int stateCounter = 0;
        for (MAPIRespStateList.Content ID : states) {
            stateIds.put(ID.title + "", ID.id + "");
            stringArray[stateCounter++] = ID.title;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, stringArray);
        stateInput.setThreshold(1);
        stateInput.setAdapter(adapter);
    }

    private void setStateLoadingDone(boolean loading) { setLoading(loading); }

    private void setEditMode(boolean editMode) {
        setFieldsEditable(editMode);
    }

    /**
     * Phone is unlocked or locked only while empty. Email follows editMode only while empty or
     * holding "null", the text that a null stored email becomes in inflated, so a stored email
     * keeps the field locked in edit mode too. The other listed fields always follow editMode.
     * Gender and birthdate are not touched here; onClick checks for edit mode instead.
     */
    public final void setFieldsEditable(boolean editMode) {

        if (phoneInput.getText().toString().equalsIgnoreCase("")) {
            phoneInput.setFocusableInTouchMode(editMode);
            phoneInput.setFocusable(editMode);
            phoneInput.setLongClickable(editMode);
        }

        nameInput.setFocusableInTouchMode(editMode);
        nameInput.setFocusable(editMode);
        nameInput.setLongClickable(editMode);

        if (emailInput.getText().toString().equalsIgnoreCase("") || emailInput.getText().toString().equalsIgnoreCase("null")) {
            emailInput.setFocusableInTouchMode(editMode);
            emailInput.setFocusable(editMode);
            emailInput.setLongClickable(editMode);
        }

        schoolInput.setFocusableInTouchMode(editMode);
        schoolInput.setFocusable(editMode);
        schoolInput.setLongClickable(editMode);

        parentNameInput.setFocusableInTouchMode(editMode);
        parentNameInput.setFocusable(editMode);
        parentNameInput.setLongClickable(editMode);

        parentPhoneInput.setFocusableInTouchMode(editMode);
        parentPhoneInput.setFocusable(editMode);
        parentPhoneInput.setLongClickable(editMode);

        parentWhatsappInput.setFocusableInTouchMode(editMode);
        parentWhatsappInput.setFocusable(editMode);
        parentWhatsappInput.setLongClickable(editMode);

        addressInput.setFocusableInTouchMode(editMode);
        addressInput.setFocusable(editMode);
        addressInput.setLongClickable(editMode);

        stateInput.setFocusableInTouchMode(editMode);
        stateInput.setFocusable(editMode);
        stateInput.setLongClickable(editMode);

        cityInput.setFocusableInTouchMode(editMode);
        cityInput.setFocusable(editMode);
        cityInput.setLongClickable(editMode);
    }

    /**
     * Sends the user id and version "1". The reply is parsed as MAPIRespPaymentHistory and handled
     * by paymentHistoryCallback.
     */
    public final void loadPaymentHistory() {
        ArrayList<MAPIReqBase> param = new ArrayList<>();
        param.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id));
        param.add(new MAPIReqBase("version", "1"));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "https://app.example:443/api/mobile/ipg/transactionhistory", param, new TypeToken<MAPIRespPaymentHistory>() {
        }.getType(), paymentHistoryCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespPaymentHistory> paymentHistoryCallback = (new ApiRequests.ApiCallback<MAPIRespPaymentHistory>() {
        @Override
        public void onSuccess(MAPIRespPaymentHistory response) {
            setPaymentLoading(false);
            // The whole response is passed to the history screen, which opens only after loading
            // is cleared.
            AppUtils.startBlank(ProfileFragment.this.historyActivity(), 193, response);
        }

        @Override
        public void onFailure2(String errorTitle, String error) {
            setPaymentLoadingDone(false);
            AppUtils.logDebug("value onfail: " + error);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    });

    private void setPaymentLoadingDone(boolean loading) { setLoading(loading); }

    private void setPaymentLoading(boolean loading) { setLoading(loading); }

    private ActivityBase historyActivity() { return getBaseActivity(); }

    private ActivityBase resultActivity() { return getBaseActivity(); }

    private ActivityBase finishingActivity() { return getBaseActivity(); }

    /**
     * Returns the checked radio id as "object" and choiceLayout's mode as "mode", the same extras
     * that onActivityResult reads, marks the result OK and finishes the host activity.
     */
    private final RadioGroup.OnCheckedChangeListener paymentMethodChangeListener = (new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            Intent result = new Intent();
            result.putExtra("object", i);
            result.putExtra("mode", choiceLayout.mode);
            resultActivity().setResult(Activity.RESULT_OK, result);
            finishingActivity().finish();
        }
    });

    private void setPackageDetailLoading(boolean loading) { setLoading(loading); }

    /**
     * Called from inflated and from every onResume.
     */
    public void loadSubscriptions() {
        ArrayList<MAPIReqBase> parameters = new ArrayList<>();
        parameters.add(new MAPIReqBase("user_id", "" + SavingsBank.getUser().content.user_id));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/mysubscriptionslist", parameters, MAPIRespMySubscriptionList.class, subscriptionCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespMySubscriptionList> subscriptionCallback = (new ApiRequests.ApiCallback<MAPIRespMySubscriptionList>() {
        @Override
        public void onFailure2(String errorTitle, String error) {
            // Parse the raw response as a list of subscriptions
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(MAPIRespMySubscriptionList.class, new SubscriptionDeserializer());

            Gson gson = gsonBuilder.create();

            // The error title is parsed as the JSON text of a subscription array. Because
            // SubscriptionDeserializer is registered for the element class, each element goes
            // through it. The resulting list, possibly null, goes to filterAndSetItems.
            ArrayList<MAPIRespMySubscriptionList> MAPIRespMySubscriptionList = gson.fromJson(errorTitle, new TypeToken<ArrayList<MAPIRespMySubscriptionList>>() {
            }.getType());
            adapter.filterAndSetItems(MAPIRespMySubscriptionList);

            setPackageListLoading(false);

        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespMySubscriptionList response) {
            AppUtils.logDebug("Size arraylist onresume" + response.package_type);
            // Only toggles sections; adapter rows are not changed here. A package_type of 0 or
            // less shows the buy-package card, and any positive value shows the list and the
            // history link.
            if (response.package_type > 0) {
                packagesContainer.setVisibility(View.VISIBLE);
                historyPackageText.setVisibility(View.VISIBLE);
                packageCard.setVisibility(View.GONE);
            } else {
                historyPackageText.setVisibility(View.GONE);
                packagesContainer.setVisibility(View.GONE);
                packageCard.setVisibility(View.VISIBLE);

            }
            setPackagesLoading(false);
        }
    });

    /**
     * Builds each subscription with a plain Gson, then fills its switched-package details
     * separately, because switched_package_details may or may not be a JSON object.
     */
    public class SubscriptionDeserializer implements JsonDeserializer<MAPIRespMySubscriptionList> {
        @Override
        public MAPIRespMySubscriptionList deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
            JsonObject jsonObject = je.getAsJsonObject();


            // Deserialize it. You use a new instance of Gson to avoid infinite recursion
            // to this deserializer
            MAPIRespMySubscriptionList lh = new Gson()
                    .fromJson(jsonObject.toString(), MAPIRespMySubscriptionList.class);

            try {
                // getAsJsonObject returns null for a missing member, so toString throws, and it
                // throws ClassCastException for a non-object such as an array. Both cases reach
                // the catch, which sets an empty blank list. Each result therefore ends with
                // either switched_package_details_obj set or switched_package_details_blank as an
                // empty list.
                JsonElement switch_dataElement = jsonObject.getAsJsonObject("switched_package_details");
                MAPIRespMySubscriptionList.SwitchedPackageDetails switchedPackageDetails = new Gson()
                        .fromJson(switch_dataElement.toString(), MAPIRespMySubscriptionList.SwitchedPackageDetails.class);
                lh.switched_package_details_obj = switchedPackageDetails;

            } catch (Exception e) {
                lh.switched_package_details_blank = new ArrayList<>();
            }

            return lh;
        }

    }

    private void setPackagesLoading(boolean loading) {
        setLoading(loading);
    }

    private void setPackageListLoading(boolean loading) {
        setLoading(loading);
    }

    private void openClassPicker() {
        showClassPicker();
    }

    /**
     * Shows one card per active subscription. Its items list is replaced whole by
     * filterAndSetItems.
     */
    public class PackageAdapter extends RecyclerView.Adapter<PackageViewHolder> {

        public ArrayList<MAPIRespMySubscriptionList> items;

        public PackageAdapter(ArrayList<MAPIRespMySubscriptionList> items) {
            this.items = items;
        }

        /**
         * Treats null as empty and keeps only items whose status is "1"; for example, statuses
         * "1", "0", "1" give two rows. With none kept, the buy card shows and the list hides. The
         * history link is not touched here. The whole list is then redrawn.
         */
        public void filterAndSetItems(ArrayList<MAPIRespMySubscriptionList> items) {

            ArrayList<MAPIRespMySubscriptionList> arrayListFiltered = new ArrayList<>();

            if (items == null) {
                items = new ArrayList<>();
            }

            for (MAPIRespMySubscriptionList statusSubscription : items) {
                if (statusSubscription.status.equalsIgnoreCase("1")) {
                    arrayListFiltered.add(statusSubscription);
                }
            }

            AppUtils.logDebug("Size arrayListFiltered :" + arrayListFiltered.size());

            if (arrayListFiltered.size() == 0) {
                packageCard.setVisibility(View.VISIBLE);
                packagesContainer.setVisibility(View.GONE);

            } else{
                packagesContainer.setVisibility(View.VISIBLE);
                packageCard.setVisibility(View.GONE);
            }

            this.items = arrayListFiltered;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            AppUtils.logDebug("size :" + items.size());
            return items.size();
        }

        @Override
        @NonNull
        public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_packages, parent, false);
            return new PackageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

    }

    /**
     * Binds one subscription card. It keeps the bound model as a tag on its button, so a click
     * opens the detail screen for that item.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView pkgImage;
        public TextView packageNameText;
        public TextView validityText;
        public TextView validTillText;
        public SimpleDateFormat validTillParser;
        public SimpleDateFormat validTillFormat;
        public View cardContainer;
        public View actionButton;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            pkgImage = itemView.findViewById(R.id.img_pkg);
            actionButton = itemView.findViewById(R.id.btn);
            actionButton.setOnClickListener(this);

            // Parses the stored valid-till timestamp and rewrites it as day, short month and
            // two-digit year. Both formats use the default locale, so the month abbreviation
            // follows the device language.
            validTillParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            validTillFormat = new SimpleDateFormat("dd MMM yy");

            cardContainer = itemView.findViewById(R.id.container);
            validTillText = itemView.findViewById(R.id.txt_validtill);
            validityText = itemView.findViewById(R.id.txt_validity);
            packageNameText = itemView.findViewById(R.id.txt_name);

            ViewGroup.LayoutParams layoutParams = cardContainer.getLayoutParams();
            // Each card is 60% of the screen width, rounded; a width of 1080 gives 648.
            layoutParams.width = Math.round(screenWidth * 0.6f);
            cardContainer.setLayoutParams(layoutParams);
        }

        public void bind(MAPIRespMySubscriptionList data) {
            AppUtils.setParentTag(actionButton, data);
            // Defaults to the day count with "Hari", for example 60 gives "60 Hari". 30, 90, 180
            // and 545 map to month labels, and 360 and 365 both map to the 12-month label.
            String validity = data.package_validity + " Hari";
            switch (data.package_validity) {
                case 30:
                    validity = "1 Bulan";
                    break;
                case 90:
                    validity = "3 Bulan";
                    break;
                case 180:
                    validity = "6 Bulan";
                    break;
                case 360:
                case 365:
                    validity = "12 Bulan";
                    break;
                case 545:
                    validity = "18 Bulan";
                    break;
            }
            // An empty pkg_class shows only the validity; otherwise the class and the validity are
            // joined with " - ".
            if (data.package_details.pkg_class.equalsIgnoreCase("")){
                validityText.setText(validity);
            }else{
                validityText.setText(data.package_details.pkg_class + " - " + validity);
            }
            try {
                // If the date cannot be parsed, the stack trace is printed and the text is left
                // unchanged.
                validTillText.setText("s/d " + validTillFormat.format(validTillParser.parse(data.getValidTill())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            AppUtils.logDebug("value package name 0"+ data.package_name);


            // The title and image depend on package_type. Type 0 uses the package's own name only
            // for the "Free User" payment mode, types 1 to 4, 6 and 7 use fixed string resources,
            // and any other type falls to the default branch.
            switch (data.package_type) {
                case 0:
                    pkgImage.setImageResource(R.drawable.pkg_box_regular);
                    if (data.package_details.payment_mode.equalsIgnoreCase("Free User")) {
                        packageNameText.setText(data.package_name + "");
                        AppUtils.logDebug("value package name"+ data.package_name);
                    } else {
                        packageNameText.setText(getResources().getString(R.string.pkg_reg_title));
                    }
                    break;
                case 1:
                    pkgImage.setImageResource(R.drawable.pkg_box_soal);
                    packageNameText.setText(getResources().getString(R.string.pkg_soal_title));
                    break;
                case 2:
                    pkgImage.setImageResource(R.drawable.pkg_box_mbg);
                    packageNameText.setText(getResources().getString(R.string.pkg_mbg_title));
                    break;
                case 3:
                    //Combo paket reguler
                    pkgImage.setImageResource(R.drawable.pkg_box_regular);
                    packageNameText.setText(getResources().getString(R.string.pkglist_comboreg));
                    break;
                case 4:
                    //combo soal
                    pkgImage.setImageResource(R.drawable.pkg_box_regular);
                    packageNameText.setText(getResources().getString(R.string.pkglist_combosoal));
                    break;
                case 6:
                    //extra pintar
                    packageNameText.setText(getResources().getString(R.string.pkglist_extrapintar));
                    pkgImage.setImageResource(R.drawable.pkg_box_regular);
                    break;
                case 7:
                    packageNameText.setText(getResources().getString(R.string.pkglist_extrasoal));
                    pkgImage.setImageResource(R.drawable.pkg_box_regular);
                    break;
                default:
                    // A 7-day package whose name contains "guru" in any letter case gets a fixed
                    // trial title; otherwise the package's own name is shown.
                    if (data.package_validity == 7 && data.package_name.toLowerCase().indexOf("guru") != -1) {
                        packageNameText.setText("Free Trial GURU");
                    } else {
                        packageNameText.setText(data.package_name + "");
                        AppUtils.logDebug("value package name 1"+ data.package_name);
                    }
                    pkgImage.setImageResource(R.drawable.pkg_box_regular);
                    break;
            }

            // Writes the displayed title back into the model, so the detail screen opened from the
            // button tag receives the title as shown.
            data.package_name = packageNameText.getText().toString();
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn:

                    // Loading is set before the detail screen is opened from the model that bind
                    // stored on the button.
                    setPackageDetailLoading(true);
                    MAPIRespMySubscriptionList subscriptionDetails = (MAPIRespMySubscriptionList) AppUtils.getParentTag(view);
                    AppUtils.logDebug("value package name 2"+ subscriptionDetails.package_name);
                    openPackageDetail(subscriptionDetails);
                    break;

            }

        }
    }
}
