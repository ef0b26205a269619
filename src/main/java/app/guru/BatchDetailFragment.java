/*
 * Shows one batch's details and lets the user confirm it. inflated loads the batch from
 * SavingsBank by the intent's "object" id, fills the text views, turns the comma-separated days
 * into Indonesian day names and builds one schedule block per timetable day. The confirm button
 * sends a batch-switch request when batch.mode is 1 and a free-trial request otherwise. On success
 * either callback passes 121 and the batch to AppUtils.startBlank, and on failure it clears the
 * loading state. The batch is written to the state bundle as JSON under "SAVED" and read back in
 * onCreate while the field is still null.
 */
package app.guru;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import id.mivinex.learningapp.R;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqSAHBatchSwitch;
import id.mivinex.learningapp.modelapi.MAPIRespSAHBatchDetails;
import id.mivinex.learningapp.modelapi.MAPISAHReqFreeTrial;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

public class BatchDetailFragment extends TrackerFragment implements View.OnClickListener {
    public TextView nameView;
    public TextView startView;
    public TextView subjectView;
    public TextView daysView;
    public TextView occurringView;
    public TextView durationView;
    public LinearLayout scheduleContainer;

    /**
     * The batch on screen; onClick and both submit methods read it, so it must be set by inflated
     * before the confirm button can act.
     */
    public MAPIRespSAHBatchDetails.BatchData batch;

    /**
     * Takes no arguments: the batch comes from the host activity's intent, not from fragment
     * arguments.
     */
    public static BatchDetailFragment newInstance(){
        BatchDetailFragment fragment = new BatchDetailFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return id.mivinex.learningapp.R.layout.fragment_guru_batchdetail;
    }

    @Override
    public void inflated(View parentView) {

        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        String extra_value = extras.getString("EXTRA_VALUE");

        // Outer list that receives one inflated schedule block per timetable entry.
        scheduleContainer = parentView.findViewById(R.id.container);

        nameView = parentView.findViewById(id.mivinex.learningapp.R.id.txt_name);
        startView = parentView.findViewById(id.mivinex.learningapp.R.id.txt_start);
        subjectView = parentView.findViewById(id.mivinex.learningapp.R.id.txt_subject);
        daysView = parentView.findViewById(id.mivinex.learningapp.R.id.txt_days);
        occurringView = parentView.findViewById(id.mivinex.learningapp.R.id.txt_occuring);
        durationView = parentView.findViewById(id.mivinex.learningapp.R.id.txt_duration);
        // The intent's "object" int is an id for SavingsBank, and 0 when absent. This load
        // replaces any batch restored in onCreate.
        int dataId = getBaseActivity().getIntent().getIntExtra("object", 0);
        batch = SavingsBank.loadParcelById(dataId, MAPIRespSAHBatchDetails.BatchData.class);
        Toolbar toolbar = parentView.findViewById(id.mivinex.learningapp.R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, id.mivinex.learningapp.R.drawable.back);
        parentView.findViewById(id.mivinex.learningapp.R.id.btn_confirm).setOnClickListener(this);
        // Prefixing "" means a null field shows as the text "null" instead of throwing.
        nameView.setText("" + batch.home_section_name);
        startView.setText("" + batch.batch_start_msg);
        subjectView.setText("" +  batch.subjects);
        // The minutes value is followed by a fixed label, so 60 shows as "60 Menit".
        durationView.setText(batch.per_session_duration_mins + " Menit");
        String day;
        // A null days value becomes "" so split can run; "".split(",") still yields one empty
        // element, which the loop passes once to indonesianDayFromEnglish.
        if(batch.days == null){
            batch.days = "";
        }
        String[] split = batch.days.split(",");
        String days = "";
        for(String n:split ){
            // The separator goes in only once something has been written, so "Monday,Wednesday"
            // gives the two converted names joined by ", ", and an empty first conversion gets no
            // leading comma.
            if(!days.equalsIgnoreCase("")){
                days += ", ";
            }
            days += AppUtils.indonesianDayFromEnglish(n);
        }
        daysView.setText("" + days);
        // Weekly session count and frequency in one line, such as 3 giving "3 Sesi Seminggu - "
        // followed by frequency_of_classes.
        occurringView.setText(batch.total_sessions_per_week +" Sesi Seminggu - " + batch.frequency_of_classes);

        // Each timetable entry becomes one block headed by the day name that
        // indonesianDayFromNumber gives for its day_index.
        for(MAPIRespSAHBatchDetails.BatchData.TimeTable timeTable : batch.time_table){
            // Inflated with a null parent, so the block has no layout params until they are set
            // explicitly two lines below.
            View view = LayoutInflater.from(getBaseActivity()).inflate(id.mivinex.learningapp.R.layout.batchdetail_schedule, null);
            day = AppUtils.indonesianDayFromNumber(timeTable.day_index);
            TextView txtDay = view.findViewById(id.mivinex.learningapp.R.id.txt_day);
            txtDay.setText(day);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Looked up inside the new block, not the fragment, so it is the block's own row list
            // even though it shares scheduleContainer's id.
            LinearLayout container = view.findViewById(R.id.container);
            // Two timings share one row: even ones open a new row, odd ones fill its second half
            View currentView = null;
            int i = 0;
            for(MAPIRespSAHBatchDetails.BatchData.TimeTable.Timing timing : timeTable.timings){
                TextView time, subject;
                // Three timings give two rows: the first holds timings 0 and 1, the second only
                // timing 0's half filled with timing 2. The odd branch relies on currentView from
                // the previous even pass, which starting i at 0 guarantees.
                if(i % 2 == 0){
                    currentView = LayoutInflater.from(getBaseActivity()).inflate(id.mivinex.learningapp.R.layout.batchdetail_schedule_item, null);
                    currentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    container.addView(currentView);
                    time = currentView.findViewById(id.mivinex.learningapp.R.id.txt_time1);
                    subject = currentView.findViewById(id.mivinex.learningapp.R.id.txt_subject1);
                    time.setText(timing.class_start_time + " - " + timing.class_end_time);
                    subject.setText("" + timing.subject);

                }
                else{
                    time = currentView.findViewById(id.mivinex.learningapp.R.id.txt_time2);
                    subject = currentView.findViewById(id.mivinex.learningapp.R.id.txt_subject2);
                    time.setText(timing.class_start_time + " - " + timing.class_end_time);
                    subject.setText("" + timing.subject);
                }
                i++;

            }
            // The block is attached only after all its rows are filled.
            scheduleContainer.addView(view);

        }

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener in inflated.
        if(v.getId() == id.mivinex.learningapp.R.id.btn_confirm){
            // Mode 1 picks the batch switch; any other mode value goes to the free trial.
            if(batch.mode == 1){
                submitBatchSwitch();
            }
            else{
                submitFreeTrial();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the toolbar's home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        if (batch == null) {
            // Uses the same "SAVED" key that onSaveInstanceState writes.
            batch = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", MAPIRespSAHBatchDetails.BatchData.class);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back icon set by setupToolbar acts as a normal back press.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the current batch as JSON so a recreated fragment can read it back in onCreate.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", batch);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only an answer with status "1" opens screen 121 with this batch. A refusal (such as "Batch
     * penuh") or a failure only clears the loading, so the user stays on this screen.
     */
    public ApiRequests.ApiCallback<ModelAPIResp.Success> freeTrialCallback = new ApiRequests.ApiCallback<ModelAPIResp.Success>() {
        @Override
        public boolean shouldIgnoreStatus() {
            // Returning false keeps the status check, so only a status "1" answer reaches
            // onSuccess.
            return false;
        }

        @Override
        public void onSuccess(ModelAPIResp.Success response) {
            // Loading is not cleared here, unlike onFailure2, since the flow moves on to the next
            // screen.
            AppUtils.startBlank(getBaseActivity(), 121, batch);
        }

        @Override
        public void onFailure2(String errorCode, String errorDetail) {
            setLoading(false);
        }
    };

    public void submitFreeTrial(){
        // The request carries only the batch id and is posted as JSON to the payment endpoint.
        MAPISAHReqFreeTrial objRequest = new MAPISAHReqFreeTrial(batch.batch_id);
        // enqueueRequest receives this fragment's class together with the built request.
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/paymentprocess", objRequest , ModelAPIResp.Success.class, freeTrialCallback));
    }

    /**
     * Handles the batch-switch answer the same way freeTrialCallback does: success passes 121 and
     * the batch to startBlank, failure clears loading.
     */
    public ApiRequests.ApiCallback<ModelAPIResp.Success> dashboardCallback = new ApiRequests.ApiCallback<ModelAPIResp.Success>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(ModelAPIResp.Success response) {
            AppUtils.startBlank(getBaseActivity(), 121, batch);
        }

        @Override
        public void onFailure2(String errorCode, String errorDetail) {
            setLoading(false);
        }
    };
    public void submitBatchSwitch(){
        // Sends only the batch id, posted to the dashboard endpoint with dashboardCallback.
        MAPIReqSAHBatchSwitch objRequest = new MAPIReqSAHBatchSwitch(batch.batch_id);
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/getdashboarddata", objRequest , ModelAPIResp.Success.class, dashboardCallback));
    }

}
