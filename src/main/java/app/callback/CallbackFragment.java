/*
 * Collects a phone number, name, email and a date, keeps the next button's colour in step with
 * whether the form is complete, and posts the data as a callback request. inflated binds the views
 * and attaches listeners, so every other method assumes it has already run. Edits go through the
 * shared text watcher, and date picks go through dateSetListener; both re-run checkFormValid. The
 * picked date is kept twice: as display text in dateInput and as a yyyy-MM-dd value in its parent
 * tag, which submitRequest reads. responseCallback clears loading, and on success closes the
 * activity once the user confirms.
 */
package app.callback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import api.ApiRequests;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIReqRequestCallBack;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.content.TrackerFragment;

public class CallbackFragment extends TrackerFragment implements View.OnClickListener {

    public EditText phoneInput;
    public EditText nameInput;
    public EditText emailInput;
    public View clearButton;
    /**
     * Shows human-readable text only; the value sent to the server lives in this field's parent
     * tag, set by dateSetListener.
     */
    public EditText dateInput;
    public TextView nextButton;

    {
        // The focus listener is built but never attached to a view
        new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With focus the clear button always shows; without focus it stays visible only
                // while the phone field has text.
                if (hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    if (phoneInput.getText().toString().equals("")) {
                        clearButton.setVisibility(View.INVISIBLE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * One watcher is shared by all four inputs, so an edit in any of them re-evaluates the whole
     * form.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkFormValid();
        }
    };


    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // The calendar starts at the current moment and only its date is replaced. monthOfYear
            // is zero-based like Calendar.MONTH, so picking index 2 yields "March" in the display
            // text and "03" in the stored value.
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Locale.US keeps month names in English whatever the device language, e.g. "07 March"
            // followed by the four-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
            dateInput.setText(sdf.format(myCalendar.getTime()));

            SimpleDateFormat sdfValue = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // This is the value submitRequest sends as the birthday.
            AppUtils.setParentTag(dateInput, sdfValue.format(myCalendar.getTime()));

            // setText above already fired the watcher before the tag was stored; this call checks
            // again once both are in place.
            checkFormValid();
        }
    };

    /**
     * Returns true only when all four fields are non-empty and the email passes
     * AppUtils.isValidEmail; the button turns text_blue then, and gray98 in every other case.
     */
    public final boolean checkFormValid() {
        if (!phoneInput.getText().toString().equalsIgnoreCase("") && !nameInput.getText().toString().equalsIgnoreCase("") && !dateInput.getText().toString().equalsIgnoreCase("") && !emailInput.getText().toString().equalsIgnoreCase("")) {
            if (AppUtils.isValidEmail(emailInput.getText().toString())) {
                nextButton.setBackgroundResource(R.color.text_blue);
                return true;
            } else {
                // This branch sets the colour and falls through to the final return false.
                nextButton.setBackgroundResource(R.color.gray98);
            }
        } else {
            nextButton.setBackgroundResource(R.color.gray98);
            return false;
        }
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_callback;
    }

    public static CallbackFragment newInstance() {
        return new CallbackFragment();
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        // Every listener and method dereferences these fields, so they are null until this method
        // runs.
        phoneInput = view.findViewById(R.id.input_phone);
        nameInput = view.findViewById(R.id.input_name);
        dateInput = view.findViewById(R.id.input_date);
        nextButton = view.findViewById(R.id.btn_next);
        emailInput = view.findViewById(R.id.input_email);


        nextButton.setOnClickListener(this);

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);

        ImageView imgCallback = view.findViewById(R.id.img_callback);
        AppUtils.loadImage(getBaseActivity(), imgCallback, R.drawable.anim_callback);


        dateInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);
        emailInput.addTextChangedListener(textWatcher);
        // Taps on the date field open the picker through onClick.
        dateInput.setOnClickListener(this);


    }

    public void submitRequest() {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String email = emailInput.getText().toString();
        // The tag is null until a date has been picked, so a date typed as text alone does not
        // count.
        String birthday = (String) AppUtils.getParentTag(dateInput);

        // Any empty field or a missing date stops submission with an OK dialog that does nothing
        // on confirm.
        if (name.equalsIgnoreCase("") || email.equalsIgnoreCase("") || phone.equalsIgnoreCase("") || birthday == null) {
            AppUtils.showOkDialog(getBaseActivity(), "Isi semua parameter yang diperlukan", new AppUtils.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    //Do Nothing
                }
            });
            return;
        }
        if (!AppUtils.isValidEmail(email)) {
            AppUtils.showOkDialog(getBaseActivity(), "Isi email dengan benar", new AppUtils.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    //Do Nothing
                }
            });
            return;
        }

        // The request carries the yyyy-MM-dd birthday. It is posted as JSON, the reply is parsed
        // into ModelAPIResp.Success through the TypeToken, and the result goes to
        // responseCallback; enqueueRequest files the call under this class.
        MAPIReqRequestCallBack request = new MAPIReqRequestCallBack(getBaseActivity(), name, phone, email, birthday);
        enqueueRequest(this.getClass(), api.ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/chatsectiondata", request, new TypeToken<ModelAPIResp.Success>() {
        }.getType(), responseCallback));
    }

    public ApiRequests.ApiCallback<ModelAPIResp.Success> responseCallback = new ApiRequests.ApiCallback<ModelAPIResp.Success>() {

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(ModelAPIResp.Success response) {

            setLoading(false);
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Permintaan Anda berhasil dicatat. Mohon tunggu informasi lebih lanjut dari kami", new AppUtils.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // The form closes only after the user acknowledges the success dialog.
                    getBaseActivity().finish();
                }
            });
        }

        @Override
        public void onFailure2(String message, String detail) {
            // On failure the form stays open with its input intact, so the user can submit again.
            setLoading(false);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_next:
                submitRequest();

                break;
            case R.id.input_date:
                // The picker opens on today and allows today through the same day one year later;
                // dates before today cannot be chosen.
                DatePickerDialog dateDialog = new SpinnerDatePickerDialogBuilder().context(getActivity()).callback(dateSetListener).dialogTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog).spinnerTheme(R.style.DatePickerSpinner).showTitle(true).defaultDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).maxDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).minDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).build();
                dateDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the toolbar's home item is not delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar back arrow acts exactly like the device back key.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
