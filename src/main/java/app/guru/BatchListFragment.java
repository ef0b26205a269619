/*
 * Lists the batches of a MAPIRespSAHBatchDetails response, loaded from SavingsBank by the intent's
 * "object" id, leaving out those whose section_end_date has passed. Each row shows the section
 * name, start message, a subject count and weekly sessions. Tapping a row copies the response's
 * mode onto that batch and passes 119 and the batch to AppUtils.startBlank. The response is
 * written to the state bundle as JSON under "SAVED" and read back in onCreate while the field is
 * null. scheduleCallback passes 119 to launchBlank on success and clears loading on failure.
 */
package app.guru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespSAHBatchDetails;
import id.mivinex.learningapp.modelapi.MAPIRespSAHBatchSchedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BatchListFragment extends TrackerFragment {

    /**
     * The whole response: its batch_data feeds the adapter and its mode is copied onto each tapped
     * batch.
     */
    public MAPIRespSAHBatchDetails batchDetails;
    public RecyclerView recyclerView;
    public BatchAdapter adapter;
    /**
     * Takes no arguments: the data comes from the host activity's intent.
     */
    public static BatchListFragment newInstance(){
        BatchListFragment fragment = new BatchListFragment();

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guru_batchlist;
    }

    @Override
    public void inflated(View parentView) {
        // The intent's "object" int is an id for SavingsBank, and 0 when absent. This load
        // replaces any data restored in onCreate.
        int dataId = getBaseActivity().getIntent().getIntExtra("object", 0);
        batchDetails = SavingsBank.loadParcelById(dataId, MAPIRespSAHBatchDetails.class);
        Toolbar toolbar = parentView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        recyclerView = parentView.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Filtering runs once in the adapter's constructor, so a batch that ends while the screen
        // is open stays listed.
        adapter = new BatchAdapter(batchDetails.batch_data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the toolbar's home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        if (batchDetails == null) {
            // Uses the same "SAVED" key that onSaveInstanceState writes.
            batchDetails = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", MAPIRespSAHBatchDetails.class);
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
        // Stores the full response as JSON so a recreated fragment can read it back in onCreate.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", batchDetails);
        super.onSaveInstanceState(outState);
    }

    /**
     * Success passes 119 to launchBlank without a batch; failure only clears loading.
     */
    private ApiRequests.ApiCallback<MAPIRespSAHBatchSchedule> scheduleCallback = new ApiRequests.ApiCallback<MAPIRespSAHBatchSchedule>() {
        @Override
        public void onSuccess(MAPIRespSAHBatchSchedule response) {
            AppUtils.launchBlank(getBaseActivity(), 119);
        }

        @Override
        public void onFailure2(String errorCode, String errorDetail) {
            setLoading(false);

        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    /**
     * Row holder; the batch shown is kept as the container's tag, which onClick reads back.
     */
    public class BatchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView startView;
        public TextView occurringView;
        public View container;


        public BatchViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameView = itemView.findViewById(id.mivinex.learningapp.R.id.txt_name);
            startView = itemView.findViewById(id.mivinex.learningapp.R.id.txt_start);
            occurringView = itemView.findViewById(id.mivinex.learningapp.R.id.txt_occuring);
            // Only the container is clickable, not the whole item view.
            container.setOnClickListener(this);
        }

        public void bind(MAPIRespSAHBatchDetails.BatchData batch) {
            // The tag is reset on every bind, so a recycled holder always carries the batch it now
            // shows.
            container.setTag(batch);

            nameView.setText("" + batch.home_section_name);
            startView.setText("" + batch.batch_start_msg);
            // A null subjects value becomes "" so split can run. "" counts as 0, and
            // "Math,Physics" gives "2 Mata Pelajaran".
            if(batch.subjects == null){
                batch.subjects = "";
            }
            String[] split = batch.subjects.split(",");
            int subjectCount = batch.subjects.isEmpty() ? 0 : split.length;
            // Weekly sessions are appended, so two subjects and 3 sessions give "2 Mata Pelajaran,
            // 3 sesi seminggu".
            occurringView.setText(subjectCount  + " Mata Pelajaran, " + batch.total_sessions_per_week + " sesi seminggu");
        }

        @Override
        public void onClick(View v) {
            // The tag set in bind; the cast matches what bind stores.
            MAPIRespSAHBatchDetails.BatchData batch = (MAPIRespSAHBatchDetails.BatchData) v.getTag();
            // The batch passed on carries the list response's mode, since single batches are sent
            // on with it.
            batch.mode = batchDetails.mode;
            AppUtils.startBlank(getBaseActivity(), 119, batch);

        }
    }

    /**
     * Holds only the batches still running when it was built; positions index into that filtered
     * list.
     */
    public class BatchAdapter extends RecyclerView.Adapter<BatchViewHolder> {

        public ArrayList<MAPIRespSAHBatchDetails.BatchData> batches;

        public BatchAdapter(ArrayList<MAPIRespSAHBatchDetails.BatchData> batches) {
            // Keep only batches whose section has not ended yet
            ArrayList<MAPIRespSAHBatchDetails.BatchData> data = new ArrayList<>();
            for(MAPIRespSAHBatchDetails.BatchData batch:batches){
                // Any exception for one batch, such as text that does not match the pattern,
                // leaves out only that batch and the loop continues.
                try{
                    // The current time is taken again for each batch.
                    Calendar rightNow = Calendar.getInstance();
                    Date date = rightNow.getTime();
                    // Appending 23:59:59 keeps a batch listed through its last day. The pattern
                    // uses the device's default time zone, and convertTimezone must return text
                    // matching "yyyy-MM-dd HH:mm:ss".
                    Date trialEndDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(AppUtils.convertTimezone(batch.section_end_date + " 23:59:59"));
                    // A positive gap means the end moment is still ahead: an end one second from
                    // now gives 1000 ms and keeps the batch, while zero or less drops it.
                    long timeDifferent = trialEndDate.getTime() - date.getTime();
                    if(timeDifferent > 0){
                        data.add(batch);
                    }
                }
                catch (Exception e){

                }
            }
            // Only the filtered list is kept; the input list is not stored.
            this.batches = data;
        }

        @Override
        public void onBindViewHolder(@NonNull BatchViewHolder holder, int position) {
            MAPIRespSAHBatchDetails.BatchData batch = batches.get(position);
            holder.bind(batch);
        }

        @NonNull
        @Override
        public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but not attaching lets the row use the RecyclerView's
            // layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(id.mivinex.learningapp.R.layout.sah_batch_item, parent, false);
            return new BatchViewHolder(view);
        }

        @Override
        public int getItemCount() {
            int count = batches.size();
            return count;
        }
    }

}
