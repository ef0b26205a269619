/*
 * Shows a form for name, phone, address, city and date, and submits it as a JSON request. Every
 * input shares one TextWatcher that calls refreshButton, which recolors the next button and
 * reports whether all five fields are filled. The same check guards submission. The date is picked
 * in a spinner dialog whose listener shows a readable date and stores a yyyy-MM-dd copy in the
 * field's parent tag for submitDemoRequest to read. On success a dialog confirms the request and
 * closes the activity.
 */
package galtevex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import api.ApiRequests;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqRequestGalteVex;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.content.TrackerFragment;

public class GalteVexFragment extends TrackerFragment implements View.OnClickListener {
    public TextView nextButton;
    public EditText nameInput, phoneInput, addressInput, dateInput;
    public AppCompatAutoCompleteTextView cityInput;
    /**
     * Set by onResume once the log event is posted, so the event is posted again only after
     * inflated clears the flag.
     */
    public boolean requested= false;
    /**
     * Maps city name to id, filled from SavingsBank's city list. A repeated name keeps the id of
     * its last entry.
     */
    public HashMap<String, String> cityIdMap;

    /**
     * Shared by all five inputs. Only afterTextChanged acts, so the button state follows every
     * edit.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            refreshButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }
    };

    public static GalteVexFragment newInstance() {
        return new GalteVexFragment();
    }

    // Enables the next button only when every field is filled in.
    public final boolean refreshButton() {
        // Reads all five inputs and nextButton, so it must not run before inflated has assigned
        // them. A field counts as filled when its text is non-empty, so a single space counts.
        boolean isFill = false;
        if (!phoneInput.getText().toString().equals("") &&
                !nameInput.getText().toString().equals("") &&
                !addressInput.getText().toString().equals("") &&
                !dateInput.getText().toString().equals("") &&
                !cityInput.getText().toString().equals("")) {
            // Only the background changes and the button stays clickable, so onClick calls this
            // again before submitting.
            nextButton.setBackgroundResource(R.color.text_blue);
            isFill = true;
        } else {
            nextButton.setBackgroundResource(R.color.gray98);
            isFill = false;
        }
        return  isFill;
    }
    @Override
    public void inflated(View v) {
        super.inflated(v);
        requested= false;
        nextButton = v.findViewById(R.id.btn_next);
        nameInput = v.findViewById(R.id.input_name);
        phoneInput = v.findViewById(R.id.input_phone);
        addressInput = v.findViewById(R.id.input_address);
        dateInput = v.findViewById(R.id.input_date);
        nameInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        addressInput.addTextChangedListener(textWatcher);
        dateInput.addTextChangedListener(textWatcher);
        // Taps on the date field and on the next button both land in onClick, which tells them
        // apart by view id.
        dateInput.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.back);
        ImageView imgCallback = v.findViewById(R.id.img_callback);
        AppUtils.loadImage(getBaseActivity(), imgCallback, R.drawable.anim_roket);
        cityInput = v.findViewById(R.id.input_city);
        cityInput.addTextChangedListener(textWatcher);
        // The array is sized from one getCityList() call and filled by iterating over another, so
        // both calls must see the same list length.
        String[] cities = new String[SavingsBank.getCityList().size()];
        cityIdMap= new HashMap<>();
        int index= 0;
        for (MAPIRespCityList.Content c : SavingsBank.getCityList()) {
            // Concatenating with "" turns a null city name into the string "null" rather than a
            // null key.
            cityIdMap.put(""+c.city_name, c.id);
            cities[index++] = c.city_name;
        }
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getActivity(),
            android.R.layout.select_dialog_item, cities);
        // Suggestions appear after the first typed character.
        cityInput.setThreshold(1);
        cityInput.setAdapter(cityAdapter);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_next) {
            // Submits only when all five fields are filled. Otherwise the tap just refreshes the
            // button color.
            if (refreshButton()) {
                submitDemoRequest();
            }
        } else if (viewId == R.id.input_date) {
        // Calendar field numbers 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The picker therefore
        // opens on today and allows today through the same day one year later, with MONTH
        // zero-based as Calendar expects.
        new SpinnerDatePickerDialogBuilder().context(getActivity()).callback(datePickerListener)
                .dialogTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog).spinnerTheme(R.style.DatePickerSpinner).showTitle(true)
                .defaultDate(Calendar.getInstance().get(1), Calendar.getInstance().get(2), Calendar.getInstance().get(5))
                .maxDate(Calendar.getInstance().get(1) + 1, Calendar.getInstance().get(2), Calendar.getInstance().get(5))
                .minDate(Calendar.getInstance().get(1), Calendar.getInstance().get(2), Calendar.getInstance().get(5)).build()
                .show();
        }
    }

    public DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
    @Override
        public void onDateSet(com.tsongkha.spinnerdatepicker.DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
        // Starting from the current instant keeps today's time of day. Only year, month and day
        // are replaced, and neither format prints the time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, selectedYear);
        calendar.set(Calendar.MONTH, selectedMonth);
        calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
        // The visible text uses the full month name in US English, such as 05 March followed by
        // the four-digit year, whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
        dateInput.setText(sdf.format(calendar.getTime()));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The yyyy-MM-dd form goes in the parent tag, where submitDemoRequest reads it back, so
        // the display text is never parsed.
        AppUtils.setParentTag(dateInput, dateFormat.format(calendar.getTime()));
        // Runs again after setText so the button reflects the new date, even though the watcher
        // has already fired.
        refreshButton();
    }
    };

    public final void submitDemoRequest() {
        // Sends the yyyy-MM-dd date stored by datePickerListener rather than the displayed text.
        // The city is sent as typed, not as an id.
        String birthDateString= (String) AppUtils.getParentTag(dateInput);
        MAPIReqRequestGalteVex request= new MAPIReqRequestGalteVex(getBaseActivity(),
            nameInput.getText().toString(), phoneInput.getText().toString(), addressInput.getText().toString(), cityInput.getText().toString(),
            birthDateString);
        // The request is enqueued under this class, and the TypeToken tells the parser to build a
        // ModelAPIResp.Success for demoCallback.
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/chatsectiondata", request,
            new TypeToken<ModelAPIResp.Success>(){}.getType(), demoCallback));
    }

    public ApiRequests.ApiCallback<ModelAPIResp.Success> demoCallback= new ApiRequests.ApiCallback<ModelAPIResp.Success>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(ModelAPIResp.Success successResponse) {

            // Clears the loading state before showing the confirmation dialog. Confirming the
            // dialog finishes the host activity and leaves this screen.
            setLoading(false);
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Permintaan Anda berhasil dicatat. Mohon tunggu informasi lebih lanjut dari kami", new AppUtils.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    getBaseActivity().finish();
                }
            });
        }

        @Override
        public void onFailure2(String message, final String detail) {
            // Only the loading state is cleared, and no message about the failure is shown here.
            setLoading(false);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onOptionsItemSelected to receive the toolbar's home tap.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The toolbar's home arrow behaves like the system back button.
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!requested) {
            requested= true;
            // Posts the view event under this class name, and the requested flag keeps later
            // resumes from posting it again.
            AppUtils.postUserLogStatus(this, getClass(), "request_home_demo_click");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_galtevex;
    }
}
