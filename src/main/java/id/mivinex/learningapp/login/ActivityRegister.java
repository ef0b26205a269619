/*
 * Runs a two-page sign-up screen: a ViewPager2 shows a student form at position 0 and a parent
 * form at position 1, and two tab buttons stay highlighted to match the visible page. Each form
 * re-checks its fields on every edit and uses the register button's selected state as the gate for
 * submitting. A tap on the selected button first checks the WhatsApp numbers through AppUtils,
 * then posts the form to /mobile/user/registration. The reply is routed by substrings of its
 * message text: a popup, a dialog, or the next screen with the sent parameters attached. The
 * student form also needs a class, which arrives as a ModelLayoutLandingClass event on the default
 * EventBus.
 */
package id.mivinex.learningapp.login;

import app.util.KeyboardUtils;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutLandingClass;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespReqOTPRegistration;

import java.util.HashMap;

/**
 * Hosts the tab buttons and the pager. onCreate must assign viewPager before onResume and onPause
 * use it, which the activity lifecycle order ensures.
 */
public class ActivityRegister extends ActivityBase implements View.OnClickListener {
    public TextView parentTabButton, studentTabButton;
    public ViewPager2 viewPager;
    public FragmentStateAdapter pagerAdapter;
    /**
     * Only onPageSelected does any work here. The other two overrides just call super. The
     * callback is live only between onResume and onPause, so the highlight follows swipes only
     * while the screen is resumed.
     */
    public ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 highlights the student tab and page 1 the parent tab, the same order
            // createFragment uses. Any other position leaves both buttons as they are, but
            // getItemCount never allows one.
            if (position != 0) {
                if (position == 1) {
                    studentTabButton.setSelected(false);
                    parentTabButton.setSelected(true);
                }
            } else {
                parentTabButton.setSelected(false);
                studentTabButton.setSelected(true);
            }
        }
    };

    public ActivityRegister() {
        // The board list callback is built here but never handed to a request.
        new ApiRequests.ResultCallback<MAPIRespAllBoardList>() {
            @Override
            public void onFailure(String failMessage, String errorMessage) {
                setLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespAllBoardList boardList) {
                SavingsBank.setAllBoard(boardList);
                AppUtils.startBlankActivityForResult(getActivity(), 313, 313, boardList);
            }

            @Override
            public boolean shouldShowLoading() {
                return false;
            }
        };
    }


    /**
     * A tab tap only moves the pager, with animation. The highlight change then comes from
     * onPageSelected, so the click itself never touches the selected states.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_student:
                // Index 0 is the student page because createFragment builds
                // StudentRegisterFragment for position 0.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.btn_parent:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.txt_btn_login:
                AppUtils.openActivityClearTop(this, ActivityLogin2.class);
                break;
            case R.id.txt_privacypolicy:
                AppUtils.launchBlank(getActivity(), 3);
                break;
            case R.id.txt_term:
                AppUtils.launchBlank(getActivity(), 2);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        parentTabButton = findViewById(R.id.btn_parent);
        studentTabButton = findViewById(R.id.btn_student);
        // Sets the starting highlight by hand to match page 0, which the pager shows first after
        // setAdapter.
        studentTabButton.setSelected(true);
        parentTabButton.setSelected(false);
        viewPager = findViewById(R.id.viewpager);
        // The adapter gets this activity as its host, so its fragments live in this activity's
        // fragment manager.
        pagerAdapter = new RegisterPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Only the two tab buttons are wired to this listener here. The forms' own links are
        // handled inside each fragment.
        studentTabButton.setOnClickListener(this);
        parentTabButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) item acts like the back button and consumes the event. Any other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Unregisters in onPause to pair with the registration in onResume. Without it, each
        // resume would add the same callback again.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume restores the sync that onPause removed.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }


    /**
     * Creates a new fragment for each page index. getItemCount fixes the pager at two pages.
     */
    public class RegisterPagerAdapter extends FragmentStateAdapter {
        public RegisterPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 gets the student form. Every other index, which in practice means 1, gets
            // the parent form.
            if (position == 0) {
                return StudentRegisterFragment.newInstance();
            }
            return RegisterFragment.newInstance();
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * Student sign-up form. It needs a name, a valid email, a password, a chosen class, digit-only
     * student and parent WhatsApp numbers, and the agreement box ticked. The chosen class comes
     * through onEvent and is kept in landingClass, which register() later reads for class_id.
     */
    public static class StudentRegisterFragment extends TrackerFragment implements View.OnClickListener, StringCallback {
        public TextInputEditText passwordInput, classInput, whatsappInput, whatsappParentInput, nameInput, emailInput;
        public TextView loginText, registerButton, termText, privacyPolicyText, termsText;
        public TextInputLayout passwordLayout, classLayout, whatsappLayout, whatsappParentLayout;
        public CheckBox agreeCheckBox;
        public LinearLayout privacyContainer;
        public BottomSheetBehavior bottomSheetBehavior;
        /**
         * Set to this fragment in inflated and passed to ClassPickerSheet as its callback. This
         * fragment's own onMessage does nothing.
         */
        public StringCallback classPickerHost;
        /**
         * Stays null until an EventBus event sets it. While it is null, updateRegisterButton keeps
         * the button unselected.
         */
        public ModelLayoutLandingClass landingClass;

        public StudentRegisterFragment() {

        }

        public static StudentRegisterFragment newInstance() {
            StudentRegisterFragment fragment = new StudentRegisterFragment();
            return fragment;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.fragment_registration_student;
        }

        @Override
        public void inflated(View view) {
            // Must be assigned before any click on the class field can reach onClick, where it is
            // handed to the picker.
            classPickerHost = this;

            classLayout = view.findViewById(R.id.input_class_layout);
            // Both the layout and the inner input open the picker, so a tap anywhere on the class
            // field works.
            classLayout.setOnClickListener(this);
            agreeCheckBox = view.findViewById(R.id.checkbox);
            nameInput = view.findViewById(R.id.input_name);
            classInput = view.findViewById(R.id.input_class);
            classInput.setOnClickListener(this);
            emailInput = view.findViewById(R.id.input_email);
            whatsappInput = view.findViewById(R.id.input_whatsapp);
            whatsappParentInput = view.findViewById(R.id.input_whatsapp_ortu);
            registerButton = view.findViewById(R.id.btn_registration);
            registerButton.setOnClickListener(this);
            passwordInput = view.findViewById(R.id.input_password);
            passwordLayout = view.findViewById(R.id.input_password_layout);
            // The password end icon switches between plain and masked text through
            // passwordToggleListener.
            passwordLayout.setEndIconOnClickListener(passwordToggleListener);
            whatsappLayout = view.findViewById(R.id.input_whatsapp_layout);

            whatsappParentLayout = view.findViewById(R.id.input_whatsapp_ortu_layout);
            // One help dialog is shared by the end icons of both WhatsApp fields.
            whatsappLayout.setEndIconOnClickListener(whatsappHelpListener);
            whatsappParentLayout.setEndIconOnClickListener(whatsappHelpListener);

            // Each edit to these fields re-runs updateRegisterButton through afterTextChanged.
            nameInput.addTextChangedListener(formTextWatcher);
            emailInput.addTextChangedListener(formTextWatcher);
            passwordInput.addTextChangedListener(formTextWatcher);

            // The WhatsApp fields use their own watcher, which also strips a leading zero. Number
            // input type asks the keyboard for digits only.
            whatsappInput.addTextChangedListener(whatsappTextWatcher);
            whatsappInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            whatsappParentInput.addTextChangedListener(whatsappTextWatcher);
            whatsappParentInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The class field uses the form watcher, so the setText in onEvent also re-runs the
            // button check.
            classInput.addTextChangedListener(formTextWatcher);
            agreeCheckBox.setOnCheckedChangeListener(agreeCheckedListener);
            termsText = view.findViewById(R.id.txt_tos);
            // Html.fromHtml turns the font tag into a color span, so only the middle phrase shows
            // in orange.
            termsText.setText(Html.fromHtml("Dengan membuat akun AKADEMI CONTOH kamu telah menyetujui <font color='#EF8733'>Syarat dan Ketentuan</font> yang berlaku"), TextView.BufferType.SPANNABLE);

            privacyPolicyText = view.findViewById(R.id.txt_privacypolicy);
            privacyPolicyText.setOnClickListener(this);
            termText = view.findViewById(R.id.txt_term);
            termText.setOnClickListener(this);
            loginText = view.findViewById(R.id.txt_btn_login);
            loginText.setOnClickListener(this);
            privacyContainer = view.findViewById(R.id.container_privacypolicy);

            // Hides the privacy links while the soft keyboard is open.
            setupKeyboardListener();
            // Peek height 0 together with the collapsed state keeps the bottom sheet fully out of
            // view until something expands it.
            bottomSheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.bottom_sheet));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetBehavior.setPeekHeight(0);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }

        /**
         * The layout's selected flag records whether the password is shown. A null transformation
         * shows plain text, and a new PasswordTransformationMethod masks it again.
         */
        public View.OnClickListener passwordToggleListener = new View.OnClickListener() {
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
         * Shows a fixed explanatory message in an OK dialog with no callback.
         */
        public View.OnClickListener whatsappHelpListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "Masukkan nomor handphone aktif kamu, " +
                        "kemudian klik tombol lanjut mendaftar. " +
                        "Pastikan nomor yang kamu daftarkan sama dengan nomor WhatsApp Aktif";
                AppUtils.showOkDialogWithCallback(getBaseActivity(), message, null);
            }
        };

        /**
         * Recomputes submit eligibility from every field after each change. The button's selected
         * state is the only output, and onClick reads it back as the gate.
         */
        public void updateRegisterButton() {
            boolean isValid = true;
            if (passwordInput.getText().toString().isEmpty()) isValid = false;
            if (nameInput.getText().toString().isEmpty()) isValid = false;
            if (classInput.getText().toString().isEmpty()) isValid = false;
            // A typed class is not enough. landingClass must also be set, because register() reads
            // its id.
            if (landingClass == null) isValid = false;

            if (!AppUtils.isValidEmail(emailInput.getText().toString())) isValid = false;
            // TextUtils.isDigitsOnly returns true for an empty string, so an empty number passes
            // here. Only validateAndRegister looks at it again.
            if (!TextUtils.isDigitsOnly(whatsappInput.getText().toString()))
                isValid = false;
            if (!TextUtils.isDigitsOnly(whatsappParentInput.getText().toString()))
                isValid = false;
            // Unticking the box always turns the gate off, and validateAndRegister uses exactly
            // that to disable the button.
            if (!agreeCheckBox.isChecked()) isValid = false;

            if (isValid) {
                registerButton.setSelected(true);
            } else {
                registerButton.setSelected(false);
            }
        }

        /**
         * A change to the box re-runs the gate, including the programmatic uncheck in
         * validateAndRegister.
         */
        public CompoundButton.OnCheckedChangeListener agreeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRegisterButton();
            }
        };

        public TextWatcher formTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };

        /**
         * Strips the leading zero while the text is changing, then re-runs the gate once the edit
         * settles.
         */
        public TextWatcher whatsappTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both number fields are cleaned on any edit to either one, because this watcher
                // is shared by the two fields.
                removeLeadingZero(whatsappInput);
                removeLeadingZero(whatsappParentInput);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };

        /**
         * Registers with EventBus only while the fragment is started. A class event posted while
         * it is stopped never reaches onEvent.
         */
        @Override
        public void onStart() {
            super.onStart();
            // EventBus looks up the @Subscribe methods on registration, so onEvent is active from
            // here on.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onStop() {
            // Unregisters before super.onStop to pair with the register in onStart. Registering
            // the same object twice would make EventBus throw.
            EventBus.getDefault().unregister(this);
            super.onStop();
        }

        @Subscribe
        public void onEvent(ModelLayoutLandingClass landingClass) {
            this.landingClass = landingClass;
            classInput.setText(landingClass.title + "");
        }

        /**
         * Reads landingClass.id, so landingClass must already be set by onEvent. The button gate
         * checks that classInput is non-empty and landingClass is set. user_type is 1 for this form.
         */
        public void register() {
            HashMap<String, String> paramAPI = new HashMap<>();
            paramAPI.put("phone", whatsappInput.getText().toString() + "");
            paramAPI.put("parent_phone", whatsappParentInput.getText().toString() + "");
            paramAPI.put("name", nameInput.getText().toString() + "");
            paramAPI.put("passwd", passwordInput.getText().toString() + "");
            paramAPI.put("email", emailInput.getText().toString() + "");
            paramAPI.put("class_id", landingClass.id + "");
            paramAPI.put("keyword", "REGISTRASI");
            paramAPI.put("user_type", 1 + "");
            // The request is enqueued under this fragment's class. The callback ends loading on
            // both success and failure, so the spinner clears either way.
            enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/registration", paramAPI, MAPIRespReqOTPRegistration.class, new ApiRequests.ResultCallback2<MAPIRespReqOTPRegistration>() {
                @Override
                public void onSuccess(MAPIRespReqOTPRegistration respAPI) {
                    // Matches are tried in order and the first hit wins. The broad "sudah"
                    // substring is checked first, so any message containing it opens the
                    // already-registered popup, even if it also says OTP was sent.
                    if (respAPI.message.contains("sudah")) {
                        showFoundWaPopup();
                    } else if (respAPI.message.contains("tidak terdaftar")) {
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + respAPI.message, null);
                    } else if (respAPI.message.contains("Anda belum bisa melakukan resend")) {
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + respAPI.message, null);
                    } else if (respAPI.message.contains("OTP telah terkirim")) {
                        // Attaches the exact parameters that were sent to the response data, so
                        // the screen opened next has the full form.
                        respAPI.data.paramAPI = paramAPI;
                        AppUtils.startBlank(getBaseActivity(), 137, respAPI.data);
                    } else {
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), respAPI.message, null);
                    }
                    // Loading ends only after the chosen branch has run, for all five branches.
                    setLoading(false);
                }

                @Override
                public void onFailure2(String failMessage, String errorMessage) {
                    setLoading(false);
                }
            }));
        }

        /**
         * The listener is added against the host activity, and privacyContainer must already be
         * bound when the keyboard first toggles. INVISIBLE keeps the container's space in the
         * layout, so nothing jumps.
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
         * Removes at most one character per call. Empty text, or text not starting with '0', is
         * left untouched.
         */
        public void removeLeadingZero(TextInputEditText inputEditText) {
            if (inputEditText.getText().length() == 0)
                return;
            char firstCharacter = inputEditText.getText().toString().charAt(0);
            if (firstCharacter != '0')
                return;
            String text = inputEditText.getText().toString();
            // This setText fires the watchers again, so repeated zeros are peeled one per pass.
            // For example, "00812" becomes "0812" and then "812", and the last pass stops because
            // '8' is not '0'.
            inputEditText.setText(text.substring(1, text.length()));
        }

        /**
         * Shows a custom popup that only its close button can dismiss.
         */
        public final void showFoundWaPopup() {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_found_wa, null);
            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .customView(view, false)
                    .show();
            // Back presses and outside touches are both turned off, so btn_close is the only way
            // out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            view.findViewById(R.id.btn_close).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }


        /**
         * An empty error string means both numbers passed and register() runs. Any other string is
         * shown to the user and submission stops.
         */
        public void validateAndRegister(String whatsAppNumber, String parentNumber) {
            String error = AppUtils.validateWhatsappPair(whatsAppNumber, parentNumber);
            if (!error.equals("")) {
                // Unticking the agreement box forces the user to tick it again before retrying.
                // Setting the button unselected directly makes the disabled state immediate.
                agreeCheckBox.setChecked(false);
                registerButton.setSelected(false);
                AppUtils.showOkDialogWithCallback(getBaseActivity(), error, null);
            } else {
                register();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.input_class_layout:
                case R.id.input_class:
                    AppUtils.logDebug("onClick:input_class_layout");
                    // A new sheet is built on each tap and shown through the child fragment
                    // manager, so it is tied to this fragment's lifecycle.
                    ClassPickerSheet classPickerSelect = new ClassPickerSheet(classPickerHost);
                    classPickerSelect.show(getChildFragmentManager(), " String");
                    break;
                case R.id.btn_registration: {
                    // Taps while the button is unselected do nothing, so the gate in
                    // updateRegisterButton controls every submission.
                    if (!registerButton.isSelected()) {
                        return;
                    }
                    // The tap is tracked before validation, so it is counted even when the numbers
                    // are then rejected.
                    trackSimpleEvent(getClass(), ModelTracker.GENERAL_REGISTER_BUTTON);
                    validateAndRegister(
                            whatsappInput.getText().toString(),
                            whatsappParentInput.getText().toString()
                    );
                    break;
                }
                case R.id.txt_btn_login: {
                    AppUtils.openActivityClearTop(getBaseActivity(), ActivityLogin2.class);
                    break;
                }
                case R.id.txt_privacypolicy: {
                    AppUtils.launchBlank(getBaseActivity(), 3);
                    break;
                }
                case R.id.txt_term: {
                    AppUtils.launchBlank(getBaseActivity(), 2);
                    break;
                }
            }
        }

        @Override
        public void onMessage(String messageSelected) {

        }
    }

    /**
     * Parent sign-up form. It has the same flow as the student form but no class picker, bottom
     * sheet or parent number, so its gate checks only name, email, password, one WhatsApp number
     * and the agreement box.
     */
    public static class RegisterFragment extends TrackerFragment implements View.OnClickListener {
        public TextInputEditText passwordInput, nameInput, emailInput, whatsappInput;
        public TextView loginText, registerButton, termText, privacyPolicyText, termsText;
        public TextInputLayout passwordLayout, whatsappLayout;
        public CheckBox agreeCheckBox;
        public LinearLayout privacyContainer;

        public RegisterFragment() {

        }

        public static RegisterFragment newInstance() {
            RegisterFragment fragment = new RegisterFragment();
            return fragment;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.fragment_registration_parent;
        }

        @Override
        public void inflated(View view) {
            // Binds the views and wires the same listeners as the student form, minus the class
            // and parent-number fields.
            agreeCheckBox = view.findViewById(R.id.checkbox);
            nameInput = view.findViewById(R.id.input_name);
            emailInput = view.findViewById(R.id.input_email);
            whatsappInput = view.findViewById(R.id.input_whatsapp);
            registerButton = view.findViewById(R.id.btn_registration);
            registerButton.setOnClickListener(this);
            passwordInput = view.findViewById(R.id.input_password);
            passwordLayout = view.findViewById(R.id.input_password_layout);
            // The layout's selected state doubles as the show-password flag in
            // passwordToggleListener.
            passwordLayout.setEndIconOnClickListener(passwordToggleListener);
            whatsappLayout = view.findViewById(R.id.input_whatsapp_layout);
            whatsappLayout.setEndIconOnClickListener(whatsappHelpListener);

            nameInput.addTextChangedListener(formTextWatcher);
            emailInput.addTextChangedListener(formTextWatcher);
            passwordInput.addTextChangedListener(formTextWatcher);
            // Only one number field exists here, so the watcher strips the zero from whatsappInput
            // alone.
            whatsappInput.addTextChangedListener(whatsappTextWatcher);
            whatsappInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            agreeCheckBox.setOnCheckedChangeListener(agreeCheckedListener);
            termsText = view.findViewById(R.id.txt_tos);
            termsText.setText(Html.fromHtml("Dengan membuat akun AKADEMI CONTOH kamu telah menyetujui <font color='#EF8733'>Syarat dan Ketentuan</font> yang berlaku"), TextView.BufferType.SPANNABLE);

            privacyPolicyText = view.findViewById(R.id.txt_privacypolicy);
            privacyPolicyText.setOnClickListener(this);
            termText = view.findViewById(R.id.txt_term);
            termText.setOnClickListener(this);
            loginText = view.findViewById(R.id.txt_btn_login);
            loginText.setOnClickListener(this);
            privacyContainer = view.findViewById(R.id.container_privacypolicy);
            // Must run after privacyContainer is bound above, because the keyboard callback uses
            // it.
            setupKeyboardListener();
        }

        /**
         * Same toggle logic as the student form: selected means plain text, unselected means
         * masked.
         */
        public View.OnClickListener passwordToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("clickPasswordVisibility");
                passwordLayout.setSelected(!passwordLayout.isSelected());
                if (passwordLayout.isSelected()) passwordInput.setTransformationMethod(null);
                else {
                    passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        };

        public View.OnClickListener whatsappHelpListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "Masukkan nomor handphone aktif kamu, " +
                        "kemudian klik tombol lanjut mendaftar. " +
                        "Pastikan nomor yang kamu daftarkan sama dengan nomor WhatsApp Aktif";
                AppUtils.showOkDialogWithCallback(getBaseActivity(), message, null);
            }
        };

        /**
         * Same gating as the student form without the class and parent checks. An empty WhatsApp
         * field still passes isDigitsOnly.
         */
        public void updateRegisterButton() {
            boolean isValid = true;
            if (passwordInput.getText().toString().isEmpty()) isValid = false;
            if (nameInput.getText().toString().isEmpty()) isValid = false;
            if (!AppUtils.isValidEmail(emailInput.getText().toString())) isValid = false;
            if (!TextUtils.isDigitsOnly(whatsappInput.getText().toString()))
                isValid = false;
            if (!agreeCheckBox.isChecked()) isValid = false;

            if (isValid) {
                registerButton.setSelected(true);
            } else {
                registerButton.setSelected(false);
            }
        }

        /**
         * Re-runs the gate when the box changes, including the uncheck in validateAndRegister.
         */
        public CompoundButton.OnCheckedChangeListener agreeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRegisterButton();
            }
        };

        public TextWatcher formTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };

        /**
         * Cleans the leading zero during the change, then re-checks the gate after it.
         */
        public TextWatcher whatsappTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                removeLeadingZero(whatsappInput);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };

        /**
         * Sends a fixed class_id and an empty phone_parent instead of form values, and user_type 2
         * where the student form sends 1. The rest of the fields match the student request.
         */
        public void register() {
            HashMap<String, String> paramAPI = new HashMap<>();
            paramAPI.put("phone", whatsappInput.getText().toString() + "");
            paramAPI.put("class_id", "525369");
            paramAPI.put("phone_parent", "");
            paramAPI.put("name", nameInput.getText().toString() + "");
            paramAPI.put("passwd", passwordInput.getText().toString() + "");
            paramAPI.put("email", emailInput.getText().toString() + "");
            paramAPI.put("keyword", "REGISTRASI");
            paramAPI.put("user_type", 2 + "");
            enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/registration", paramAPI, MAPIRespReqOTPRegistration.class, new ApiRequests.ResultCallback2<MAPIRespReqOTPRegistration>() {
                @Override
                public void onSuccess(MAPIRespReqOTPRegistration respAPI) {
                    // This form matches the full already-registered sentence, not just one word,
                    // so other messages containing that word fall through to the later branches.
                    if (respAPI.message.contains("Email atau Nomor WhatsApp kamu sudah terdaftar")) {
                        showFoundWaPopup();
                    } else if (respAPI.message.contains("tidak terdaftar")) {
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + respAPI.message, null);
                    } else if (respAPI.message.contains("Anda belum bisa melakukan resend")) {
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + respAPI.message, null);
                    } else if (String.valueOf(-1).equals(respAPI.status)) {
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + respAPI.message, null);
                    } else if (respAPI.message.contains("OTP telah terkirim")) {
                        // Passes the sent parameters on with the response data so the next screen
                        // gets the full form.
                        respAPI.data.paramAPI = paramAPI;
                        AppUtils.startBlank(getBaseActivity(), 137, respAPI.data);
                    } else {
                        // Every unmatched message is shown with the same prefix that the explicit
                        // failure branches use.
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + respAPI.message, null);
                    }
                    // Loading ends after any of the six branches.
                    setLoading(false);
                }

                @Override
                public void onFailure2(String failMessage, String errorMessage) {
                    setLoading(false);
                }
            }));
        }

        /**
         * Hides the privacy links while the keyboard is up. INVISIBLE keeps their layout space.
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
         * Drops one leading '0' per call. The setText re-fires the watcher, so "0812" becomes
         * "812" and the next pass stops.
         */
        public void removeLeadingZero(TextInputEditText inputEditText) {
            if (inputEditText.getText().length() == 0)
                return;
            char firstCharacter = inputEditText.getText().toString().charAt(0);
            if (firstCharacter != '0')
                return;
            String text = inputEditText.getText().toString();
            inputEditText.setText(text.substring(1, text.length()));
        }

        /**
         * Same non-cancelable popup as the student form. Only btn_close dismisses it.
         */
        public final void showFoundWaPopup() {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_found_wa, null);
            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .customView(view, false)
                    .show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            view.findViewById(R.id.btn_close).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }


        /**
         * Checks the single number with AppUtils.validateWhatsapp. An empty result proceeds to
         * register(); otherwise the box is unticked, the button disabled and the error shown.
         */
        public void validateAndRegister(String whatsAppNumber) {
            String error = AppUtils.validateWhatsapp(whatsAppNumber);
            if (!error.equals("")) {
                agreeCheckBox.setChecked(false);
                registerButton.setSelected(false);
                AppUtils.showOkDialogWithCallback(getBaseActivity(), error, null);
            } else {
                register();
            }
        }

        /**
         * Handles the submit button and the three links. This form has no class picker.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_registration: {
                    // An unselected button ignores the tap, so only a passing gate can start
                    // validation.
                    if (!registerButton.isSelected()) {
                        return;
                    }
                    // The tap is tracked before validation, so rejected attempts are counted too.
                    trackSimpleEvent(getClass(), ModelTracker.GENERAL_REGISTER_BUTTON);
                    validateAndRegister(whatsappInput.getText().toString());
                    break;
                }
                case R.id.txt_btn_login: {
                    AppUtils.openActivityClearTop(getBaseActivity(), ActivityLogin2.class);
                    break;
                }
                case R.id.txt_privacypolicy: {
                    AppUtils.launchBlank(getBaseActivity(), 3);
                    break;
                }
                case R.id.txt_term: {
                    AppUtils.launchBlank(getBaseActivity(), 2);
                    break;
                }
            }
        }

    }
}
