/*
 * Runs a two-page registration screen in which a ViewPager2 shows a student form on page 0 and a
 * parent form on page 1. The two tab buttons move the pager, and a page-change callback, attached
 * only between onResume and onPause, keeps the buttons' selected state matching the visible page.
 * Each form re-checks its fields on every edit and uses the register button's selected state as
 * the gate for submitting. A submit first validates the phone numbers, then posts the fields to
 * the registration endpoint and picks a dialog or the next screen by matching text in the response
 * message. The student form gets its class from a picker sheet, and the chosen class arrives as an
 * EventBus event while the form is started.
 */
package registration;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import api.ApiRequests;
import app.classselect.ClassPickerSheet;
import app.content.StringCallback;
import app.content.TrackerFragment;
import app.util.KeyboardUtils;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.login.ActivityLogin2;
import id.mivinex.learningapp.model.ModelLayoutLandingClass;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespReqOTPRegistration;

import java.util.HashMap;

/**
 * Host screen holding the toolbar, the two tab buttons and the pager; it listens to its own
 * tab-button clicks.
 */
public class RegistrationTabsFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Tab toggles whose selected state shows which pager page is visible; only one of them is
     * selected at a time.
     */
    TextView btn_student, btn_parent;
    ViewPager2 viewPager;
    FragmentStateAdapter pagerAdapter;

    /**
     * Takes no arguments and sets no bundle, so the screen needs no start data.
     */
    public static RegistrationTabsFragment newInstance() {
        RegistrationTabsFragment fragment = new RegistrationTabsFragment();
        return fragment;
    }

    /**
     * Sets up the toolbar with a back arrow, the tab buttons and the pager, and gives both tab
     * buttons this fragment as click listener.
     */
    @Override
    public void inflated(View v) {
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.ic_arrow_back_40_white);
        btn_parent = v.findViewById(R.id.btn_parent);
        btn_student = v.findViewById(R.id.btn_student);
        // Student starts selected because the pager opens on page 0, which the adapter maps to the
        // student form.
        btn_student.setSelected(true);
        btn_parent.setSelected(false);
        viewPager = v.findViewById(R.id.viewpager);
        // The adapter is built on this fragment, so FragmentStateAdapter keeps the page fragments
        // in this fragment's child fragment manager and ties them to its lifecycle.
        pagerAdapter = new RegistrationPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        btn_student.setOnClickListener(this);
        btn_parent.setOnClickListener(this);
    }

    /**
     * Tab clicks only move the pager with a smooth scroll; the highlight changes later, in
     * pageChangeCallback.onPageSelected, so swipes and clicks update the buttons by the same path.
     * The terms and privacy cases open a blank screen with the same codes the child forms use.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_parent:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.btn_student:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.txt_term:
                AppUtils.launchBlank(getBaseActivity(), 2);
                break;
            case R.id.txt_privacypolicy:
                AppUtils.launchBlank(getBaseActivity(), 3);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not get onOptionsItemSelected calls, and the toolbar's
        // back arrow would do nothing here.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's navigation arrow set up in inflated; it is passed to
        // the activity's back handling and true is returned so the event goes no further.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_registration2;
    }

    /**
     * Moves the selected state between the tab buttons whenever a page settles, whether the user
     * swiped or tapped a tab. The scroll callbacks only call super.
     */
    ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 leave both buttons as they were; the adapter reports
            // two pages, so only these two occur.
            switch (position) {
                case 0:
                    btn_parent.setSelected(false);
                    btn_student.setSelected(true);
                    break;
                case 1:
                    btn_student.setSelected(false);
                    btn_parent.setSelected(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    @Override
    public void onPause() {
        // Detached in onPause and re-attached in onResume, so tab highlighting follows the pager
        // only while the screen is in the foreground.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Parent sign-up form: name, email, password, one WhatsApp number and the terms checkbox. It
     * has no class picker; the class id and user type sent are fixed values.
     */
    public static class ParentRegistrationFragment extends TrackerFragment implements View.OnClickListener {

        TextInputLayout phoneLayout, passwordLayout;
        TextInputEditText nameInput, emailInput, passwordInput, whatsappInput;
        TextView registerButton, loginText, termsText, termText, privacyPolicyText;
        CheckBox termsCheckBox;
        LinearLayout privacyContainer, loginTextContainer;

        /**
         * The password layout's own selected flag holds the show or hide state. A null
         * transformation shows plain text, and a new PasswordTransformationMethod masks it again,
         * so starting from the unselected default the first click reveals the password.
         */
        View.OnClickListener passwordToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("clickPasswordVisibility");
                passwordLayout.setSelected(!passwordLayout.isSelected());
                if (passwordLayout.isSelected()) {
                    passwordInput.setTransformationMethod(null);
                } else {
                    passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        };

        /**
         * The end icon of the WhatsApp field opens an OK dialog with a fixed help message and no
         * callback.
         */
        View.OnClickListener phoneHelpListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showOkDialogWithCallback(getActivityForPhoneHelp(ParentRegistrationFragment.this), "Masukkan nomor handphone aktif kamu, kemudian klik tombol lanjut mendaftar. Pastikan nomor yang kamu daftarkan sama dengan nomor WhatsApp Aktif", null);
            }
        };

        /**
         * Ticking or unticking the terms box re-runs the same gate check as the text fields.
         */
        CompoundButton.OnCheckedChangeListener termsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateRegisterButton();
            }
        };
        /**
         * Only afterTextChanged acts, so the gate is re-checked once the edit has been applied to
         * the field's text.
         */
        TextWatcher formTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        };
        /**
         * onTextChanged strips one leading zero by calling setText, which fires this watcher again
         * on the same field. The nested runs repeat until the first character is not '0'. Example:
         * pasting "0081" gives "081", then "81", then no change. afterTextChanged then re-checks
         * the gate.
         */
        TextWatcher phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                stripLeadingZero(whatsappInput);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        };

        public static ParentRegistrationFragment newInstance() {
            ParentRegistrationFragment fragment = new ParentRegistrationFragment();
            return fragment;
        }

        /**
         * The register button's selected state is the only enable flag; onClick ignores taps while
         * it is false. It turns true only when password and name are non-empty, AppUtils accepts
         * the email, the WhatsApp text has digits only and terms are ticked.
         * TextUtils.isDigitsOnly returns true for an empty string, so an empty number passes here
         * and is left to validatePhoneAndRegister.
         */
        public void updateRegisterButton() {
            if (passwordInput.getText().toString().isEmpty()
                    || nameInput.getText().toString().isEmpty()
                    || !AppUtils.isValidEmail(emailInput.getText().toString())
                    || !TextUtils.isDigitsOnly(whatsappInput.getText().toString())
                    || !termsCheckBox.isChecked()
            ) {
                registerButton.setSelected(false);
            } else {
                registerButton.setSelected(true);
            }
        }

        /**
         * Looks up the form views, attaches the watchers and click listeners, and starts the
         * keyboard listener. The views must be assigned before any listener can fire, because
         * updateRegisterButton reads all of them.
         */
        @Override
        public void inflated(View v) {
            termsCheckBox = v.findViewById(R.id.checkbox);

            nameInput = v.findViewById(R.id.input_name);
            emailInput = v.findViewById(R.id.input_email);
            whatsappInput = v.findViewById(R.id.input_whatsapp);
            registerButton = v.findViewById(R.id.btn_registration);
            registerButton.setOnClickListener(this);

            passwordInput = v.findViewById(R.id.input_password);
            passwordLayout = v.findViewById(R.id.input_password_layout);
            passwordLayout.setEndIconOnClickListener(passwordToggleListener);
            phoneLayout = v.findViewById(R.id.input_whatsapp_layout);
            phoneLayout.setEndIconOnClickListener(phoneHelpListener);

            nameInput.addTextChangedListener(formTextWatcher);
            emailInput.addTextChangedListener(formTextWatcher);
            passwordInput.addTextChangedListener(formTextWatcher);

            whatsappInput.addTextChangedListener(phoneTextWatcher);
            // TYPE_CLASS_NUMBER brings up a numeric keyboard; the digits-only check in
            // updateRegisterButton still guards pasted text.
            whatsappInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            termsCheckBox.setOnCheckedChangeListener(termsCheckedListener);
            termsText = v.findViewById(R.id.txt_tos);
            // Html.fromHtml turns the font tag into a color span, and the SPANNABLE buffer type
            // keeps that span on the TextView.
            termsText.setText(Html.fromHtml("Dengan membuat akun BELAJAR CERIA kamu telah menyetujui <font color='#EF8733'>Syarat dan Ketentuan</font> yang berlaku"), TextView.BufferType.SPANNABLE);

            privacyPolicyText = v.findViewById(R.id.txt_privacypolicy);
            privacyPolicyText.setOnClickListener(this);

            termText = v.findViewById(R.id.txt_term);
            termText.setOnClickListener(this);

            loginText = v.findViewById(R.id.txt_btn_login);
            loginText.setOnClickListener(this);

            privacyContainer = v.findViewById(R.id.container_privacypolicy);
            loginTextContainer = v.findViewById(R.id.container_login_text);
            // The login link container, and the login link in it, is hidden but keeps its space.
            // The link's click listener is still attached.
            loginTextContainer.setVisibility(View.INVISIBLE);

            setupKeyboardListener();
        }

        @Override
        public int getLayoutResId() {
            return R.layout.fragment_registration_parent;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_registration:
                    // Taps on a deselected button return at once, so an incomplete form never
                    // reaches validation or the network.
                    if (!registerButton.isSelected()) return;
                    // The tracking event is sent before phone validation, so it also counts taps
                    // that then fail validation.
                    trackSimpleEvent(
                            getClass(),
                            ModelTracker.GENERAL_REGISTER_BUTTON
                    );
                    validatePhoneAndRegister(whatsappInput.getText().toString());
                    break;
                case R.id.txt_btn_login:
                    // Opens the login activity with clear-top. The link's container is made
                    // invisible in inflated, so this case runs only if that container is shown
                    // again.
                    AppUtils.openActivityClearTop(getBaseActivity(), ActivityLogin2.class);
                    break;
                case R.id.txt_term:
                    AppUtils.launchBlank(getBaseActivity(), 2);
                    break;
                case R.id.txt_privacypolicy:
                    AppUtils.launchBlank(getBaseActivity(), 3);
                    break;
            }
        }

        /**
         * Builds the request from the form: an empty parent-phone field, a fixed class id, the
         * registration keyword and user type "2". The student form sends "1". The same map is
         * later attached to the response data so the OTP screen gets the exact submitted fields.
         */
        public void submitRegistration() {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", "" + whatsappInput.getText().toString());
            params.put("phone_parent", "");
            params.put("class_id", "525369");
            params.put("name", "" + nameInput.getText().toString());
            params.put("passwd", "" + passwordInput.getText().toString());
            params.put("email", "" + emailInput.getText().toString());
            params.put("keyword", "REGISTRASI");
            params.put("user_type", "2");

            enqueueRequest(
                    getClass(),
                    ApiRequests.postJsonFixedHost(
                            getBaseActivity(),
                            "/mobile/user/registration",
                            params,
                            MAPIRespReqOTPRegistration.class,
                            new ApiRequests.ResultCallback2<MAPIRespReqOTPRegistration>() {
                                @Override
                                public void onSuccess(MAPIRespReqOTPRegistration data) {
                                    // The message checks run in order and the first match wins.
                                    // The "-1" status check comes after three message checks but
                                    // before the OTP check. Example: a reply with status "-1"
                                    // whose message says the OTP was sent shows an error dialog
                                    // and does not open the OTP screen.
                                    if (data.message.contains("Email atau Nomor WhatsApp kamu sudah terdaftar")) {
                                        showFoundWaPopup();
                                    } else if (data.message.contains("tidak terdaftar")) {
                                        AppUtils.showOkDialogWithCallback(getHostActivity(ParentRegistrationFragment.this), "Maaf, " + data.message, null);
                                    } else if (data.message.contains("Anda belum bisa melakukan resend")) {
                                        AppUtils.showOkDialogWithCallback(getActivityForResend(ParentRegistrationFragment.this), "Maaf, " + data.message, null);
                                    } else if (String.valueOf(-1).equals(data.status)) {
                                        AppUtils.showOkDialogWithCallback(getActivityForUnknown(ParentRegistrationFragment.this), "Maaf, " + data.message, null);
                                    } else if (data.message.contains("OTP telah terkirim")) {
                                        // Attaches the submitted fields to the response data
                                        // before that data is handed to the next screen.
                                        data.data.paramAPI = params;
                                        // Opens a blank-host screen with code 137 and the response
                                        // data, which now carries the submitted fields.
                                        AppUtils.startBlank(getActivityForOtp(ParentRegistrationFragment.this), 137, data.data);
                                    } else {
                                        AppUtils.showOkDialogWithCallback(getActivityForError(ParentRegistrationFragment.this), "Maaf, " + data.message, null);
                                    }
                                    // Each success branch ends here, so the loading state is
                                    // cleared whatever message came back.
                                    hideLoadingAfterSuccess(ParentRegistrationFragment.this, false);
                                }

                                @Override
                                public void onFailure2(String message, String error) {
                                    // A failed request only clears the loading state; this
                                    // callback shows no dialog.
                                    hideLoadingAfterError(ParentRegistrationFragment.this, false);
                                }
                            }
                    )
            );
        }

        /**
         * Makes the privacy-policy block invisible while the soft keyboard is up and shows it
         * again when the keyboard hides. INVISIBLE keeps the block's space, so the rest of the
         * form does not shift.
         */
        public void setupKeyboardListener() {
            KeyboardUtils.addSoftKeyboardListener(getBaseActivity(), new KeyboardUtils.OnToggleSoftKeyboardListener() {
                @Override
                public void onToggleSoftKeyboard(boolean isVisible) {
                    privacyContainer.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                }
            });

        }

        /**
         * Removes at most one leading '0' per call; the watcher's re-entry repeats it for longer
         * runs of zeros. The length check comes first because charAt(0) would throw on empty text.
         */
        public void stripLeadingZero(TextInputEditText inputText) {
            if (inputText.getText().length() == 0) return;
            if (inputText.getText().toString().charAt(0) != '0') return;
            String str = inputText.getText().toString();
            inputText.setText(str.substring(1, str.length()));
        }

        /**
         * Shows the already-registered popup as a dialog that neither back nor an outside tap can
         * cancel, so its close button is the only way out. The transparent window background lets
         * the custom layout draw its own shape.
         */
        private void showFoundWaPopup() {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_found_wa, null);
            MaterialDialog mInfoPopupWindow = new MaterialDialog.Builder(getActivity())
                    .customView(mView, false)
                    .show();
            mInfoPopupWindow.setCancelable(false);
            mInfoPopupWindow.setCanceledOnTouchOutside(false);
            mInfoPopupWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInfoPopupWindow.dismiss();
                }
            });
        }

        public void validatePhoneAndRegister(String phone) {
            String validPhoneMessage = AppUtils.validateWhatsapp(phone);
            // The validator returns an empty string for a valid number and an error message
            // otherwise.
            if (!validPhoneMessage.equals("")) {
                // Unticking terms fires termsCheckedListener, which re-runs the gate. The user
                // must tick the box again before the next submit.
                termsCheckBox.setChecked(false);
                registerButton.setSelected(false);
                AppUtils.showOkDialogWithCallback(getBaseActivity(), validPhoneMessage, null);
                return;
            }
            submitRegistration();
        }

        /**
         * The static helpers below each return the fragment's base activity and are used as the
         * dialog or screen host inside the request callbacks.
         */
        public static ActivityBase getHostActivity(ParentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }

        public static ActivityBase getActivityForResend(ParentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }

        public static ActivityBase getActivityForUnknown(ParentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }

        public static ActivityBase getActivityForOtp(ParentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }

        public static ActivityBase getActivityForError(ParentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }

        /**
         * Passes the flag straight to setLoading; both callers pass false, so the name and the
         * effect agree only for those calls.
         */
        public static void hideLoadingAfterSuccess(ParentRegistrationFragment fragment, boolean loading) {
            fragment.setLoading(loading);
        }

        public static void hideLoadingAfterError(ParentRegistrationFragment fragment, boolean loading) {
            fragment.setLoading(loading);
        }

        public static ActivityBase getActivityForPhoneHelp(ParentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }
    }

    /**
     * Student sign-up form: the parent form's fields plus a parent phone number and a class chosen
     * from a picker sheet. It sends user type "1" and the picked class's id.
     */
    public static class StudentRegistrationFragment extends TrackerFragment implements View.OnClickListener, StringCallback {

        TextInputLayout phoneLayout, parentPhoneLayout, passwordLayout, classLayout;
        TextInputEditText nameInput, emailInput, passwordInput, phoneInput, parentPhoneInput, classInput;
        TextView registerButton, loginText, termsText, termText, privacyPolicyText;
        CheckBox termsCheckBox;
        LinearLayout privacyContainer, loginTextContainer;
        /**
         * Behavior of the bottom_sheet view. inflated collapses it with zero peek height, so it
         * stays fully hidden while collapsed.
         */
        BottomSheetBehavior bottomSheet;

        /**
         * Set to this fragment in inflated and handed to the class picker. This class's onMessage
         * is empty, so the chosen class is stored only by onEvent.
         */
        StringCallback classSelectionListener;
        /**
         * Null until onEvent runs. submitRegistration reads its id, and the gate requires the
         * class field to be non-empty, and onEvent fills that field at the same moment.
         */
        ModelLayoutLandingClass selectedClass;

        View.OnClickListener passwordToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("clickPasswordVisibility");
                passwordLayout.setSelected(!passwordLayout.isSelected());
                if (passwordLayout.isSelected()) {
                    passwordInput.setTransformationMethod(null);
                } else {
                    passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        };

        View.OnClickListener phoneHelpListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showOkDialogWithCallback(getHostActivity(StudentRegistrationFragment.this), "Masukkan nomor handphone aktif kamu, kemudian klik tombol lanjut mendaftar. Pastikan nomor yang kamu daftarkan sama dengan nomor WhatsApp Aktif", null);
            }
        };
        CompoundButton.OnCheckedChangeListener termsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateRegisterButton();
            }
        };
        TextWatcher formTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        };
        /**
         * This one watcher is attached to both phone fields and strips both on any edit, so typing
         * in one also cleans a leading zero left in the other.
         */
        TextWatcher phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                stripLeadingZero(phoneInput);
                stripLeadingZero(parentPhoneInput);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        };

        public static StudentRegistrationFragment newInstance() {
            StudentRegistrationFragment fragment = new StudentRegistrationFragment();
            return fragment;
        }

        /**
         * Same gate as the parent form, plus a non-empty class field and a digits-only parent
         * phone. An empty parent phone passes here, because isDigitsOnly accepts empty text.
         */
        public void updateRegisterButton() {
            if (passwordInput.getText().toString().isEmpty()
                    || nameInput.getText().toString().isEmpty()
                    || classInput.getText().toString().isEmpty()
                    || !AppUtils.isValidEmail(emailInput.getText().toString())
                    || !TextUtils.isDigitsOnly(phoneInput.getText().toString())
                    || !TextUtils.isDigitsOnly(parentPhoneInput.getText().toString())
                    || !termsCheckBox.isChecked()
            ) {
                registerButton.setSelected(false);
            } else {
                registerButton.setSelected(true);
            }
        }

        @Override
        public void inflated(View v) {
            // Stored before the click listeners are attached, because the class-picker click
            // passes this field to the sheet.
            classSelectionListener = this;

            classLayout = v.findViewById(R.id.input_class_layout);
            classLayout.setOnClickListener(this);
            termsCheckBox = v.findViewById(R.id.checkbox);
            nameInput = v.findViewById(R.id.input_name);
            classInput = v.findViewById(R.id.input_class);
            // The class field and its layout both open the picker, so a tap on either the text or
            // the surrounding box works.
            classInput.setOnClickListener(this);
            emailInput = v.findViewById(R.id.input_email);
            phoneInput = v.findViewById(R.id.input_whatsapp);
            parentPhoneInput = v.findViewById(R.id.input_whatsapp_ortu);
            registerButton = v.findViewById(R.id.btn_registration);
            registerButton.setOnClickListener(this);

            passwordInput = v.findViewById(R.id.input_password);
            passwordLayout = v.findViewById(R.id.input_password_layout);
            passwordLayout.setEndIconOnClickListener(passwordToggleListener);
            phoneLayout = v.findViewById(R.id.input_whatsapp_layout);
            parentPhoneLayout = v.findViewById(R.id.input_whatsapp_ortu_layout);

            phoneLayout.setEndIconOnClickListener(phoneHelpListener);
            parentPhoneLayout.setEndIconOnClickListener(phoneHelpListener);

            nameInput.addTextChangedListener(formTextWatcher);
            emailInput.addTextChangedListener(formTextWatcher);
            passwordInput.addTextChangedListener(formTextWatcher);

            phoneInput.addTextChangedListener(phoneTextWatcher);
            phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            parentPhoneInput.addTextChangedListener(phoneTextWatcher);
            parentPhoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Because the class field has the form watcher, the setText in onEvent re-checks the
            // gate once a class is picked.
            classInput.addTextChangedListener(formTextWatcher);

            termsCheckBox.setOnCheckedChangeListener(termsCheckedListener);

            termsText = v.findViewById(R.id.txt_tos);
            termsText.setText(Html.fromHtml("Dengan membuat akun BELAJAR CERIA kamu telah menyetujui <font color='#EF8733'>Syarat dan Ketentuan</font> yang berlaku"), TextView.BufferType.SPANNABLE);

            privacyPolicyText = v.findViewById(R.id.txt_privacypolicy);
            privacyPolicyText.setOnClickListener(this);

            termText = v.findViewById(R.id.txt_term);
            termText.setOnClickListener(this);

            loginText = v.findViewById(R.id.txt_btn_login);
            loginText.setOnClickListener(this);

            privacyContainer = v.findViewById(R.id.container_privacypolicy);
            loginTextContainer = v.findViewById(R.id.container_login_text);
            loginTextContainer.setVisibility(View.INVISIBLE);

            setupKeyboardListener();

            bottomSheet = BottomSheetBehavior.from(v.findViewById(R.id.bottom_sheet));
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheet.setPeekHeight(0);
            // Both callback methods are empty, so sheet state changes have no effect on the form.
            bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });

        }

        @Override
        public int getLayoutResId() {
            return R.layout.fragment_registration_student;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_registration:
                    if (!registerButton.isSelected()) return;
                    trackSimpleEvent(
                            getClass(),
                            ModelTracker.GENERAL_REGISTER_BUTTON
                    );
                    // Both numbers are read at tap time and validated as a pair before anything is
                    // sent.
                    validatePhoneAndRegister(phoneInput.getText().toString(), parentPhoneInput.getText().toString());
                    break;
                case R.id.txt_term:
                    AppUtils.launchBlank(getBaseActivity(), 2);
                    break;
                case R.id.txt_privacypolicy:
                    AppUtils.launchBlank(getBaseActivity(), 3);
                    break;
                case R.id.input_class:
                case R.id.input_class_layout:
                    AppUtils.logDebug("onClick:input_class_layout");
                    // Shows the picker sheet in this fragment's child fragment manager under the
                    // tag " String", giving it this fragment as its listener.
                    new ClassPickerSheet(classSelectionListener).show(getChildFragmentManager(), " String");
                    break;
            }
        }

        public void submitRegistration() {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", "" + phoneInput.getText().toString());
            params.put("parent_phone", "" + parentPhoneInput.getText().toString());
            params.put("name", "" + nameInput.getText().toString());
            params.put("passwd", "" + passwordInput.getText().toString());
            params.put("email", "" + emailInput.getText().toString());
            // Reads the picked class's id. This is reachable only after onEvent has filled the
            // class field, and onEvent sets selectedClass before it fills the field.
            params.put("class_id", "" + selectedClass.id);
            params.put("keyword", "REGISTRASI");
            params.put("user_type", "1");

            enqueueRequest(
                    getClass(),
                    ApiRequests.postJsonFixedHost(
                            getBaseActivity(),
                            "/mobile/user/registration",
                            params,
                            MAPIRespReqOTPRegistration.class,
                            new ApiRequests.ResultCallback2<MAPIRespReqOTPRegistration>() {
                                @Override
                                public void onSuccess(MAPIRespReqOTPRegistration data) {
                                    // This first check matches any message containing "sudah", a
                                    // wider match than the parent form's full sentence. It is
                                    // tested first, so such a message always shows the popup.
                                    // There is no status check here; unmatched messages show the
                                    // raw text without the "Maaf, " prefix.
                                    if (data.message.contains("sudah")) {
                                        showFoundWaPopup();
                                    } else if (data.message.contains("tidak terdaftar")) {
                                        AppUtils.showOkDialogWithCallback(getActivityForUnknown(StudentRegistrationFragment.this), "Maaf, " + data.message, null);
                                    } else if (data.message.contains("Anda belum bisa melakukan resend")) {
                                        AppUtils.showOkDialogWithCallback(getActivityForResend(StudentRegistrationFragment.this), "Maaf, " + data.message, null);
                                    } else if (data.message.contains("OTP telah terkirim")) {
                                        data.data.paramAPI = params;
                                        // Uses the error-dialog helper only to get the host
                                        // activity; each helper returns the same base activity.
                                        AppUtils.startBlank(getActivityForError(StudentRegistrationFragment.this), 137, data.data);
                                    } else {
                                        AppUtils.showOkDialogWithCallback(getActivityForError(StudentRegistrationFragment.this), data.message, null);
                                    }
                                    // As in the parent form, every success branch clears loading.
                                    hideLoadingAfterSuccess(StudentRegistrationFragment.this, false);
                                }

                                @Override
                                public void onFailure2(String message, String error) {
                                    hideLoadingAfterError(StudentRegistrationFragment.this, false);
                                }
                            }
                    )
            );
        }

        public void setupKeyboardListener() {
            KeyboardUtils.addSoftKeyboardListener(getBaseActivity(), new KeyboardUtils.OnToggleSoftKeyboardListener() {
                @Override
                public void onToggleSoftKeyboard(boolean isVisible) {
                    privacyContainer.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                }
            });
        }

        public void stripLeadingZero(TextInputEditText inputText) {
            if (inputText.getText().length() == 0) return;
            if (inputText.getText().toString().charAt(0) != '0') return;
            String str = inputText.getText().toString();
            inputText.setText(str.substring(1, str.length()));
        }

        private void showFoundWaPopup() {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_found_wa, null);
            MaterialDialog mInfoPopupWindow = new MaterialDialog.Builder(getActivity())
                    .customView(mView, false)
                    .show();
            mInfoPopupWindow.setCancelable(false);
            mInfoPopupWindow.setCanceledOnTouchOutside(false);
            mInfoPopupWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInfoPopupWindow.dismiss();
                }
            });
        }

        public void validatePhoneAndRegister(String phone, String parentPhone) {
            // The pair validator returns an empty string when both numbers are acceptable;
            // otherwise the form resets the same way as the parent form.
            String validPhoneMessage = AppUtils.validateWhatsappPair(phone, parentPhone);
            if (!validPhoneMessage.equals("")) {
                termsCheckBox.setChecked(false);
                registerButton.setSelected(false);
                AppUtils.showOkDialogWithCallback(getBaseActivity(), validPhoneMessage, null);
                return;
            }
            submitRegistration();
        }

        @Override
        public void onMessage(String addr) {

        }

        /**
         * With EventBus's default thread mode the handler runs on the posting thread, so the
         * setText here relies on the event being posted from the main thread.
         */
        @Subscribe
        public void onEvent(ModelLayoutLandingClass modelLayoutLandingClass) {
            selectedClass = modelLayoutLandingClass;
            // The "" prefix turns a null title into the text "null" instead of throwing.
            classInput.setText("" + selectedClass.title);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Registered in onStart and unregistered in onStop, so picks are received only while
            // the fragment is started. EventBus throws if an object is registered twice, and this
            // pairing avoids that.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onStop() {
            EventBus.getDefault().unregister(this);
            super.onStop();
        }

        public static ActivityBase getHostActivity(StudentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }

        public static ActivityBase getActivityForUnknown(StudentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }

        public static ActivityBase getActivityForResend(StudentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }

        public static ActivityBase getActivityForError(StudentRegistrationFragment fragment) {
            return fragment.getBaseActivity();
        }

        public static void hideLoadingAfterSuccess(StudentRegistrationFragment fragment, boolean loading) {
            fragment.setLoading(loading);
        }

        public static void hideLoadingAfterError(StudentRegistrationFragment fragment, boolean loading) {
            fragment.setLoading(loading);
        }
    }

    /**
     * Stores the fetched board list in SavingsBank, then opens a blank-host screen for a result
     * with code 313 and the list. On failure it only clears the loading state. shouldIgnoreStatus
     * returns false, so the response status is not skipped.
     */
    ApiRequests.ApiCallback<MAPIRespAllBoardList> kelasCallback = new ApiRequests.ApiCallback<MAPIRespAllBoardList>() {
        @Override
        public void onSuccess(MAPIRespAllBoardList data) {
            SavingsBank.setAllBoard(data);
            AppUtils.startBlankActivityForResult(getBaseActivity(), 313, 313, data);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String message, String error) {
            setLoading(false);
        }
    };

    /**
     * Maps page 0 to a new student form and every other position to a new parent form.
     * getItemCount is 2, so the parent form appears only at position 1.
     */
    public class RegistrationPagerAdapter extends FragmentStateAdapter {
        public RegistrationPagerAdapter(@NonNull Fragment fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return StudentRegistrationFragment.newInstance();
            } else {
                return ParentRegistrationFragment.newInstance();
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
