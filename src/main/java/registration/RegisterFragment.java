/*
 * Runs the registration form. The user types a name, email, password and phone number, picks a
 * class through a bottom-sheet picker, ticks the agreement box and taps register. A
 * ModelLayoutLandingClass posted on EventBus arrives in onEvent, which sets selectedClass and the
 * class label. onClick checks the fields in a fixed order and stops at the first failure before
 * registerUser posts them. Name and email prefill comes from saved instance state in onCreate or
 * from the intent in inflated, and is written back in onSaveInstanceState. The EventBus
 * subscription lasts from onStart to onStop, so a class is received only while the fragment is
 * started.
 */
package registration;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import api.ApiRequests;
import app.classselect.ClassPickerSheet;
import app.content.StringCallback;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutLandingClass;
import id.mivinex.learningapp.model.ModelLayoutRegister;
import id.mivinex.learningapp.model.ModelUserRegister;
import id.mivinex.learningapp.modelapi.MAPIRegisterOTP;
import id.mivinex.learningapp.modelapi.MAPIRespReqOTPRegistration;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterFragment extends TrackerFragment implements View.OnClickListener, StringCallback {
    /**
     * Prefill model for the name and email fields. It is restored in onCreate, otherwise loaded in
     * inflated, and saved in onSaveInstanceState.
     */
    public ModelLayoutRegister registerData;
    public View containerView;
    public EditText nameInput;
    public EditText emailInput;
    public EditText passwordInput;
    public TextView classInput;
    public CheckBox agreeCheckBox;
    public TextView registerButton;
    public TextView termLink;
    public TextView privacyPolicyLink;
    /**
     * Snapshots of the inputs, taken on each register click. Both the request and the next
     * screen's model are built from these fields.
     */
    public String registerName;
    public String registerEmail;
    public String registerPassword;
    public String className;
    /**
     * onClick refuses to submit while the class label still shows the placeholder. That label is
     * replaced only in onEvent, which also sets this field, so registerUser can read its id.
     */
    public ModelLayoutLandingClass selectedClass;
    /**
     * Set to this fragment in onCreate and handed to each class picker sheet.
     */
    public StringCallback chooseClassListener;
    public BottomSheetBehavior bottomSheet;
    public EditText phoneInput;
    public String registerPhone;


    public RegisterFragment() {
        new ApiRequests.ApiCallback<MAPIRegisterOTP>() {
            @Override
            public void onSuccess(MAPIRegisterOTP otp) {
                setLoading(false);
                AppUtils.startBlank(getBaseActivity(), 317, new ModelUserRegister(registerName, registerEmail, registerPassword, selectedClass.id, registerPhone));
            }

            @Override
            public void onFailure2(String message, String code) {
                setLoading(false);
                AppUtils.logDebug("onFail " + message + " " + code);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }


        };
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @SuppressLint("NewApi")
    @Override
    public void inflated(View view) {
        super.inflated(view);
        // Prefill data is looked up by the id in the "object" intent extra, with 0 when the extra
        // is absent, unless onCreate already restored it. The name and email fields below are
        // filled from it when present.
        if (registerData == null) {
            registerData = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutRegister.class);
        }
        containerView = view.findViewById(R.id.container);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        classInput = view.findViewById(R.id.txt_choose_class);
        classInput.setOnClickListener(this);
        // The placeholder text marks "no class chosen": onClick compares the label against this
        // exact string.
        classInput.setText("Pilih Kelas");
        nameInput = view.findViewById(R.id.txt_username);
        emailInput = view.findViewById(R.id.txt_email);
        if (registerData != null) {
            nameInput.setText(registerData.name);
            emailInput.setText(registerData.email);
        }
        passwordInput = view.findViewById(R.id.editTextValue);
        agreeCheckBox = view.findViewById(R.id.checkbox_agree);
        registerButton = view.findViewById(R.id.txt_register);
        phoneInput = view.findViewById(R.id.input_phone_wa);
        registerButton.setOnClickListener(this);
        ImageButton imgInfo = view.findViewById(R.id.btn_img_info);
        termLink = view.findViewById(R.id.txt_term);
        termLink.setOnClickListener(this);
        privacyPolicyLink = view.findViewById(R.id.txt_privacypolicy);
        privacyPolicyLink.setOnClickListener(this);

        // Collapsed state with a peek height of 0 keeps the sheet fully hidden until something
        // expands it.
        bottomSheet = BottomSheetBehavior.from(view.findViewById(R.id.bottom_sheet));
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheet.setPeekHeight(0);

        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_choose_class: {
                // A new picker is created on every tap, given chooseClassListener, and shown
                // through the child fragment manager so it is tied to this fragment.
                final ClassPickerSheet sheet = new ClassPickerSheet(chooseClassListener);
                sheet.show(getChildFragmentManager()," String");
            }
            break;
            case R.id.txt_register: {
                // All five inputs are copied into fields first, so the validation, registerUser
                // and the success screen all see the same values.
                registerName = nameInput.getText().toString();
                registerEmail = emailInput.getText().toString();
                registerPassword = passwordInput.getText().toString();
                className = classInput.getText().toString();
                registerPhone = phoneInput.getText().toString();

                AppUtils.logDebug("value of : " + registerName + " " + registerEmail + " kelas: " + className + " Phone " + registerPhone);

                // Checks run top to bottom and stop at the first failure: empty name, empty email,
                // email format, empty password, class, empty phone, agreement. Example: with an
                // empty name and every other field filled, only the name field shows an error, and
                // the email is not checked until a name is entered. Name, email and phone failures
                // appear as inline errors; password, class and agreement failures appear in an OK
                // dialog.
                if (registerName.equalsIgnoreCase("")) {
                    nameInput.requestFocus();
                    nameInput.setFocusable(true);
                    nameInput.setError("Kolom Nama Tidak Boleh Kosong");
                    return;
                } else if (registerEmail.equalsIgnoreCase("")) {
                    emailInput.requestFocus();
                    emailInput.setFocusable(true);
                    emailInput.setError("Kolom Email Tidak Boleh Kosong");
                    return;
                } else if (!AppUtils.isValidEmail(registerEmail)) {
                    emailInput.requestFocus();
                    emailInput.setFocusable(true);
                    emailInput.setError("Isi Alamat Email Dengan Benar");
                    return;
                } else if (registerPassword.equalsIgnoreCase("")) {
                    passwordInput.requestFocus();
                    passwordInput.setFocusable(true);
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Kolom Password Tidak Boleh Kosong", null);


                    return;
                } else if (className.equalsIgnoreCase("") || className == null || className.equalsIgnoreCase("Pilih Kelas")) {
                    classInput.requestFocus();
                    classInput.setFocusable(true);
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi Kelas Terlebih dahulu", null);
                    return;

                } else if (registerPhone.equalsIgnoreCase("")) {
                    phoneInput.requestFocus();
                    phoneInput.setFocusable(true);
                    phoneInput.setError("Kolom Handphone Tidak Boleh Kosong");
                    return;

                } else if (!agreeCheckBox.isChecked()) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Setujui Syarat & Ketentuan untuk melanjutkan proses registrasi!", null);
                    return;
                }

                // Reached only after every check above has passed.
                registerUser(registerName, registerEmail, registerPassword, registerPhone);
            }

            break;
            // The terms and privacy links each open a separate screen through launchBlank, using
            // different fixed codes.
            case R.id.txt_term:
                AppUtils.launchBlank(getBaseActivity(), 2
                );
                break;

            case R.id.txt_privacypolicy:
                AppUtils.launchBlank(getBaseActivity(), 3);
                break;
        }
    }

    @SuppressLint("ValidFragment")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the prefill model stored as JSON under "key_value". Once it is set here,
        // inflated skips its intent lookup.
        if (registerData == null) {
            registerData = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key_value", ModelLayoutRegister.class);
        }
        // The fragment itself is the StringCallback that the class picker receives.
        chooseClassListener = this;
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_register_container;
    }


    @Subscribe
    public void onEvent(final ModelLayoutLandingClass kelas) {
        selectedClass = kelas;
        classInput.setText("" + kelas.title);
    }

    /**
     * Posts the form to the registration endpoint. Every value comes from the method arguments
     * except class_id, which is read from selectedClass, so that field must be non-null here.
     */
    public final void registerUser(String registerName, String registerEmail, String registerPassword, String registerPhone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", "" + registerPhone);
        params.put("name", "" + registerName);
        params.put("passwd", "" + registerPassword);
        params.put("email", "" + registerEmail);
        params.put("class_id", "" + selectedClass.id);
        params.put("keyword", "REGISTRASI");
        params.put("user_type", "1");

        // The outcome depends on substrings of the server message, not on a status field. A
        // message containing any of the three phrases below shows an OK dialog prefixed with
        // "Maaf, ". Any other message starts the next screen with a ModelUserRegister built from
        // the submitted values. Loading is cleared after every success branch.
        enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/user/registration", params, MAPIRespReqOTPRegistration.class,
                new ApiRequests.ResultCallback2<MAPIRespReqOTPRegistration>() {
                    @Override
                    public void onSuccess(MAPIRespReqOTPRegistration result) {
                        if (result.message.contains("sudah")) {
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + result.message, null);
                        } else if (result.message.contains("tidak terdaftar")) {
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + result.message, null);
                        } else if (result.message.contains("Anda belum bisa melakukan resend")) {
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Maaf, " + result.message, null);
                        } else {
                            AppUtils.startBlank(getBaseActivity(), 317, new ModelUserRegister(registerName, registerEmail, registerPassword, selectedClass.id, registerPhone));

                        }
                        setLoading(false);
                    }

                    @Override
                    public void onFailure2(String message, String errorCode) {
                        setLoading(false);
                    }
                }));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering on each start and unregistering on each stop ties event delivery to the
        // started lifetime of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves focus to the container view on each resume, away from the input fields.
        containerView.requestFocus();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the same "key_value" key that onCreate reads, so the prefill survives
        // recreation of the fragment.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key_value", registerData);
        super.onSaveInstanceState(outState);
    }
}
