/*
 * Shows one of three lists of project items in a single RecyclerView, chosen by tabIndex, and
 * swaps to an empty-state layout when that list has no items. newInstance keeps the lists in
 * fields and also as JSON in the arguments. inflated calls restoreFromArguments before showList,
 * so a recreated instance rebuilds its lists before anything reads them. Each tab has its own
 * adapter and view holder: they format epoch-second dates for display and, on a tap, pass the
 * bound item and a fixed number to AppUtils.startBlank. While resumed, the fragment receives
 * date-picker events on the main thread and narrows the current tab's list to items whose start
 * date falls on the picked day.
 */
package app.gts.project;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.TrackerFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventDatePickerProject;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSWorksheetDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectListFragment extends TrackerFragment {
    /**
     * The index, type and lists are kept in plain fields and also copied into the fragment
     * arguments, so a recreated instance restores them. tabIndex selects the tab: 0 is assigned, 1 is
     * attempted and 2 is result.
     */
    public static ProjectListFragment newInstance(int index, int projectType, ArrayList<MAPIRespGTSWorksheetDetail.Assigned> listHomework, ArrayList<MAPIRespGTSWorksheetDetail.Attempted> listHomeworkSent, ArrayList<MAPIRespGTSWorksheetDetail.Result> listHomeworkEval) {
        // The fields are set directly, so an instance used right away never needs the Gson round
        // trip. restoreFromArguments then sees non-null lists and leaves them alone.
        ProjectListFragment frag = new ProjectListFragment();
        frag.tabIndex = index;
        frag.projectType = projectType;
        frag.assignedList = listHomework;
        frag.attemptedList = listHomeworkSent;
        frag.resultList = listHomeworkEval;

        // Each list is stored as a JSON string under its own key. restoreFromArguments reads them
        // back with the same keys and element types, so a key renamed on one side only no longer
        // finds its list.
        Bundle args = new Bundle();
        args.putInt("tabIndex", index);
        args.putInt("projectType", projectType);
        // All three lists are written whatever the tab, so every instance carries the data for
        // every tab even though showList uses only one.
        args.putString("assignedList", new Gson().toJson(listHomework));
        args.putString("attemptedList", new Gson().toJson(listHomeworkSent));
        args.putString("resultList", new Gson().toJson(listHomeworkEval));
        frag.setArguments(args);

        return frag;
    }

    /**
     * Rebuilds the index, type and lists from the arguments only when all three list fields are
     * null, as after the system recreates the fragment without going through newInstance. If any
     * one list field is already non-null, the arguments are not read at all, so the values set by
     * newInstance win.
     */
    private void restoreFromArguments() {
        Bundle args = getArguments();
        // Returning when any list is set keeps the in-memory objects handed to newInstance instead
        // of replacing them with fresh copies decoded from JSON.
        if (args == null || assignedList != null || attemptedList != null || resultList != null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, which selects the assigned tab.
        tabIndex = args.getInt("tabIndex");
        projectType = args.getInt("projectType");
        // The anonymous TypeToken subclasses carry the generic element type, so Gson builds
        // Assigned, Attempted and Result objects rather than untyped maps that would fail the
        // casts in the adapters.
        assignedList = new Gson().fromJson(args.getString("assignedList"), new TypeToken<ArrayList<MAPIRespGTSWorksheetDetail.Assigned>>() {
        }.getType());
        attemptedList = new Gson().fromJson(args.getString("attemptedList"), new TypeToken<ArrayList<MAPIRespGTSWorksheetDetail.Attempted>>() {
        }.getType());
        resultList = new Gson().fromJson(args.getString("resultList"), new TypeToken<ArrayList<MAPIRespGTSWorksheetDetail.Result>>() {
        }.getType());
    }

    /**
     * The one list view shared by all three tabs; only the adapter set on it changes with tabIndex
     * and with filtering.
     */
    public RecyclerView recyclerView;

    /**
     * showList creates a new adapter for the active tab on every call. onEvent calls
     * notifyDataSetChanged on the adapter that showList has just made, so for the active tab this
     * field is set before that call.
     */
    public AssignedAdapter assignedAdapter;
    public AttemptedAdapter attemptedAdapter;
    public ResultAdapter resultAdapter;

    /**
     * The full lists for every tab, as handed to newInstance or restored from arguments. onEvent
     * filters copies of these and passes the result to showList without storing it, so each newly
     * picked date filters the full list again rather than an earlier result.
     */
    public ArrayList<MAPIRespGTSWorksheetDetail.Assigned> assignedList;
    public ArrayList<MAPIRespGTSWorksheetDetail.Attempted> attemptedList;
    public ArrayList<MAPIRespGTSWorksheetDetail.Result> resultList;

    /**
     * 0 shows assigned items, 1 attempted items and 2 results. Any other value makes showList set
     * no adapter and makes onEvent do nothing.
     */
    public int tabIndex;
    /**
     * Read only in AssignedViewHolder.onClick, where the value 2 picks one pair of tracking events
     * and every other value picks the other pair.
     */
    public int projectType;

    /**
     * Empty-state layout, shown in place of recyclerView whenever the active tab's list is empty
     * or a date filter matches nothing.
     */
    public LinearLayout linearEmpty;

    @Override
    public int getLayoutResId() {
        // Supplies the layout that holds R.id.list and R.id.linearEmpty, which inflated looks up
        // by id.
        return R.layout.fragment_gts_hwproj_item;
    }

    @Override
    public void inflated(View view) {
        // Must run before showList below, which reads the list fields; on a recreated fragment
        // those fields are null until this restores them.
        restoreFromArguments();
        recyclerView = view.findViewById(R.id.list);
        // getBaseActivity supplies the context; the one-argument LinearLayoutManager lays the rows
        // out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);

        linearEmpty = view.findViewById(R.id.linearEmpty);

        // Shows the full, unfiltered list for the current tab; showList uses only the argument
        // that matches tabIndex.
        showList(assignedList, attemptedList, resultList);
    }

    /**
     * Picks the argument for tabIndex, builds a new adapter over it and shows the list, or shows
     * linearEmpty when that list is empty. A null list for the active tab returns before any
     * visibility change, so the views stay as they were. Lists for the other tabs are ignored,
     * which is why onEvent can pass null for them. Example: with tabIndex 1 and an attempted list
     * of three items, an AttemptedAdapter with three rows is set and linearEmpty is hidden.
     */
    public final void showList(ArrayList<MAPIRespGTSWorksheetDetail.Assigned> listTugas, ArrayList<MAPIRespGTSWorksheetDetail.Attempted> listTugasTerkirim, ArrayList<MAPIRespGTSWorksheetDetail.Result> listTugasDinilai) {

        if (tabIndex == 0) {
            if (listTugas == null) {
                return;
            }

            if (listTugas.size() > 0) {
                assignedAdapter = new AssignedAdapter(listTugas, attemptedList);
                recyclerView.setAdapter(assignedAdapter);
                // Both views' visibility is set on every call, because an earlier call or a filter
                // with no match may have hidden the list and shown the empty view.
                recyclerView.setVisibility(View.VISIBLE);
                linearEmpty.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                linearEmpty.setVisibility(View.VISIBLE);
            }
        } else if (tabIndex == 1) {
            if (listTugasTerkirim == null) {
                return;
            }

            if (listTugasTerkirim.size() > 0) {
                attemptedAdapter = new AttemptedAdapter(listTugasTerkirim);
                recyclerView.setAdapter(attemptedAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                linearEmpty.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                linearEmpty.setVisibility(View.VISIBLE);
            }
        } else if (tabIndex == 2) {
            if (listTugasDinilai == null) {
                return;
            }

            if (listTugasDinilai.size() > 0) {
                resultAdapter = new ResultAdapter(listTugasDinilai);
                recyclerView.setAdapter(resultAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                linearEmpty.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                linearEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds assigned items into item_gts_hwproj_item rows. The row count is the size of the list
     * it was built with, and that list is kept by reference in items.
     */
    public class AssignedAdapter extends RecyclerView.Adapter<AssignedViewHolder> {
        public ArrayList<MAPIRespGTSWorksheetDetail.Assigned> items;

        public AssignedAdapter(ArrayList<MAPIRespGTSWorksheetDetail.Assigned> assigneds, ArrayList<MAPIRespGTSWorksheetDetail.Attempted> attempts) {
            items = assigneds;
        }

        @Override
        public void onBindViewHolder(@NonNull AssignedViewHolder holder, int position) {
            // RecyclerView passes a position below getItemCount, so get stays in range as long as
            // items is not changed without a notify.
            holder.bindAssigned(items.get(position));
        }

        @NonNull
        @Override
        public AssignedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so the row's layout parameters are resolved.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gts_hwproj_item, parent, false);
            AssignedViewHolder assignedViewHolder = new AssignedViewHolder(view);

            return assignedViewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Follows the same pattern as AssignedAdapter, for attempted items in
     * item_gts_hwproj_item_sent rows.
     */
    public class AttemptedAdapter extends RecyclerView.Adapter<AttemptedViewHolder> {
        public ArrayList<MAPIRespGTSWorksheetDetail.Attempted> items;

        public AttemptedAdapter(ArrayList<MAPIRespGTSWorksheetDetail.Attempted> attempts) {
            items = attempts;
        }

        @Override
        public void onBindViewHolder(@NonNull AttemptedViewHolder holder, int position) {
            holder.bindAttempted(items.get(position));
        }

        @NonNull
        @Override
        public AttemptedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gts_hwproj_item_sent, parent, false);
            AttemptedViewHolder attemptedViewHolder = new AttemptedViewHolder(view);

            return attemptedViewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Follows the same pattern as AssignedAdapter, for result items in item_gts_hwproj_item_result
     * rows.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        public ArrayList<MAPIRespGTSWorksheetDetail.Result> items;

        public ResultAdapter(ArrayList<MAPIRespGTSWorksheetDetail.Result> results) {
            items = results;
        }

        @Override
        public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
            holder.bindResult(items.get(position));
        }

        @NonNull
        @Override
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gts_hwproj_item_result, parent, false);
            ResultViewHolder resultViewHolder = new ResultViewHolder(view);

            return resultViewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the views of one assigned row. The holder is the click listener for both buttons and
     * reads the item from the clicked button's tag, which bindAssigned sets on every bind, so a
     * recycled row opens the item it currently shows.
     */
    public class AssignedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView classText;
        public TextView babText;
        public TextView downloadButton;
        public TextView uploadButton;
        public TextView assignDateText;
        public TextView dueDateText;
        public TextView dateText;


        public AssignedViewHolder(@NonNull View itemView) {
            super(itemView);

            classText = itemView.findViewById(R.id.txt_class_hp);
            babText = itemView.findViewById(R.id.txt_bab_hp);
            downloadButton = itemView.findViewById(R.id.txt_download_hp);
            uploadButton = itemView.findViewById(R.id.txt_upload_hp);
            assignDateText = itemView.findViewById(R.id.txt_tgl_tugas_diberikan);
            dueDateText = itemView.findViewById(R.id.txt_tgl_tugas_batas);
            dateText = itemView.findViewById(R.id.txt_date);

            // Listeners are attached once, when the holder is created; after that only the tags
            // change from bind to bind.
            downloadButton.setOnClickListener(this);
            uploadButton.setOnClickListener(this);
        }

        /**
         * Fills a row from one assigned item: the class name of the stored user, the title, fixed
         * button labels, and the start and end dates. start_date and end_date must be epoch
         * seconds written as decimal text. A null or non-numeric value makes Long.parseLong throw
         * NumberFormatException, which nothing here catches.
         */
        public void bindAssigned(MAPIRespGTSWorksheetDetail.Assigned a) {
            MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
            // Reads the stored user on every bind; the user and its content must be non-null at
            // this point.
            classText.setText("Kelas " + mapiRespAuthLogin.content.class_name);
            // The item is set as the tag of both buttons, and onClick casts it back to Assigned.
            downloadButton.setTag(a);
            uploadButton.setTag(a);

            babText.setText(a.title + "");
            downloadButton.setText("Download Project");
            uploadButton.setText("Upload Project");

            String strAssignDate = a.start_date;
            String strEndDate = a.end_date;

            // dates arrive as epoch seconds
            Date assignDateEpoch = new Date(Long.parseLong(strAssignDate) * 1000L);
            // Multiplying by 1000 turns seconds into the milliseconds Date expects; "1600000000"
            // becomes 1600000000000 ms, which is 2020-09-13 12:26:40 UTC.
            Date endDateEpoch = new Date(Long.parseLong(strEndDate) * 1000L);

            // getDateInstance uses the default style, locale and time zone, so the text and the
            // month abbreviation it contains depend on the device; the month checks below search
            // that text. In a US English locale with the device in UTC, the example above formats
            // as "Sep 13, 2020".
            String assignDate = DateFormat.getDateInstance().format(assignDateEpoch);
            AppUtils.logDebug("masuk Project assignDate: " + assignDate);

            String endDate = DateFormat.getDateInstance().format(endDateEpoch);
            AppUtils.logDebug("masuk Project assignDate: " + endDate);

            // Removes only the literal text ", 2020": "Sep 13, 2020" becomes "Sep 13", while a
            // date in another year, or a format without that comma, keeps its full text.
            String dateT = DateFormat.getDateInstance().format(assignDateEpoch).replace(", 2020", "");

            dateText.setText(dateT + "");

            // spell out the month name in Indonesian
            if (assignDate.contains("Jan")) {
                // The checks run from January to December, and the first matching abbreviation is
                // replaced by the full Indonesian name, so "Sep 13, 2020" becomes "September 13,
                // 2020". If nothing matches, assignDateText is not set and keeps the text it had
                // before.
                assignDateText.setText(assignDate.replace("Jan", "Januari") + "");
            } else if (assignDate.contains("Feb")) {
                assignDateText.setText(assignDate.replace("Feb", "Februari") + "");
            } else if (assignDate.contains("Mar")) {
                assignDateText.setText(assignDate.replace("Mar", "Maret") + "");
            } else if (assignDate.contains("Apr")) {
                assignDateText.setText(assignDate.replace("Apr", "April") + "");
            } else if (assignDate.contains("May") || assignDate.contains("Mei")) {
                // Text that already contains "Mei" matches this branch, but only "May" is
                // replaced, so that text is shown unchanged.
                assignDateText.setText(assignDate.replace("May", "Mei") + "");
            } else if (assignDate.contains("Jun")) {
                assignDateText.setText(assignDate.replace("Jun", "Juni") + "");
            } else if (assignDate.contains("Jul")) {
                assignDateText.setText(assignDate.replace("Jul", "Juli") + "");
            } else if (assignDate.contains("Aug") || assignDate.contains("Agu")) {
                // Both spellings are replaced one after the other; whichever one is absent leaves
                // the text unchanged.
                assignDateText.setText(assignDate.replace("Agu", "Agustus").replace("Aug", "Agustus") + "");
            } else if (assignDate.contains("Sep")) {
                assignDateText.setText(assignDate.replace("Sep", "September") + "");
            } else if (assignDate.contains("Oct") || assignDate.contains("Okt")) {
                assignDateText.setText(assignDate.replace("Okt", "Oktober").replace("Oct", "Oktober") + "");
            } else if (assignDate.contains("Nov")) {
                assignDateText.setText(assignDate.replace("Nov", "November") + "");
            } else if (assignDate.contains("Dec") || assignDate.contains("Des")) {
                assignDateText.setText(assignDate.replace("Des", "Desember").replace("Dec", "Desember") + "");
            }

            // Applies the same month mapping to the end date for dueDateText, with the same order
            // of checks and the same behaviour when nothing matches.
            if (endDate.contains("Jan")) {
                dueDateText.setText(endDate.replace("Jan", "Januari") + "");
            } else if (endDate.contains("Feb")) {
                dueDateText.setText(endDate.replace("Feb", "Februari") + "");
            } else if (endDate.contains("Mar")) {
                dueDateText.setText(endDate.replace("Mar", "Maret") + "");
            } else if (endDate.contains("Apr")) {
                dueDateText.setText(endDate.replace("Apr", "April") + "");
            } else if (endDate.contains("May") || endDate.contains("Mei")) {
                dueDateText.setText(endDate.replace("May", "Mei") + "");
            } else if (endDate.contains("Jun")) {
                dueDateText.setText(endDate.replace("Jun", "Juni") + "");
            } else if (endDate.contains("Jul")) {
                dueDateText.setText(endDate.replace("Jul", "Juli") + "");
            } else if (endDate.contains("Aug") || endDate.contains("Agu")) {
                dueDateText.setText(endDate.replace("Agu", "Agustus").replace("Aug", "Agustus") + "");
            } else if (endDate.contains("Sep")) {
                dueDateText.setText(endDate.replace("Sep", "September") + "");
            } else if (endDate.contains("Oct") || endDate.contains("Okt")) {
                dueDateText.setText(endDate.replace("Okt", "Oktober").replace("Oct", "Oktober") + "");
            } else if (endDate.contains("Nov")) {
                dueDateText.setText(endDate.replace("Nov", "November") + "");
            } else if (endDate.contains("Dec") || endDate.contains("Des")) {
                dueDateText.setText(endDate.replace("Des", "Desember").replace("Dec", "Desember") + "");
            }
        }

        /**
         * Both buttons open the same target, AppUtils.startBlank with 186 and the tagged item.
         * They differ only in the tracking event sent first, which depends on whether projectType
         * is 2.
         */
        @Override
        public void onClick(View view) {
            // The tag is the item set in bindAssigned; the cast holds because only the two buttons
            // registered in the constructor use this listener.
            MAPIRespGTSWorksheetDetail.Assigned a = (MAPIRespGTSWorksheetDetail.Assigned) view.getTag();

            if (view.getId() == R.id.txt_download_hp) {
                if (projectType == 2) {
                    AppUtils.logDebug("adjust track ADJUST_gts_project_subject_download");
                    trackEvent("ap1umk");
                } else {
                    AppUtils.logDebug("adjust track ADJUST_guru_project_subject_download");
                    trackEvent("jiz0au");
                }
                AppUtils.startBlank(getBaseActivity(), 186, a);
            } else if (view.getId() == R.id.txt_upload_hp) {
                if (projectType == 2) {
                    AppUtils.logDebug("adjust track ADJUST_gts_project_subject_upload");
                    trackEvent("ujorj4");
                } else {
                    AppUtils.logDebug("adjust track ADJUST_guru_project_subject_upload");
                    trackEvent("smovas");
                }
                AppUtils.startBlank(getBaseActivity(), 186, a);

            }
        }
    }

    /**
     * Holds one attempted row. Like AssignedViewHolder, it reads the item from the clicked view's
     * tag; it adds a status line and a third date, assign_date, shown in checkedDateText.
     */
    public class AttemptedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView classText;
        public TextView babText;
        public TextView downloadButton;
        public TextView uploadButton;
        public TextView dateText;
        public TextView statusText;
        public TextView assignDateText;
        public TextView dueDateText;
        public TextView checkedDateText;

        public AttemptedViewHolder(@NonNull View itemView) {
            super(itemView);

            classText = itemView.findViewById(R.id.txt_class_hp);
            babText = itemView.findViewById(R.id.txt_bab_hp);
            downloadButton = itemView.findViewById(R.id.txt_download_hp);
            statusText = itemView.findViewById(R.id.txt_status_sent);
            uploadButton = itemView.findViewById(R.id.txt_upload_hp);
            assignDateText = itemView.findViewById(R.id.txt_tgl_tugas_diberikan);
            dueDateText = itemView.findViewById(R.id.txt_tgl_tugas_batas);
            checkedDateText = itemView.findViewById(R.id.txt_tgl_blm_wp);
            dateText = itemView.findViewById(R.id.txt_date);

            downloadButton.setOnClickListener(this);
            uploadButton.setOnClickListener(this);
        }

        /**
         * Fills a row from one attempted item. The download button ends up hidden on every bind.
         * If attempted_state is "2", upload is hidden too and one status text appears in blue; any
         * other value shows the other status in orange and keeps upload visible. attempted_state
         * must be non-null, or contentEquals throws NullPointerException.
         */
        public void bindAttempted(MAPIRespGTSWorksheetDetail.Attempted a) {

            MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
            classText.setText("Kelas " + mapiRespAuthLogin.content.class_name);

            // Only the upload button receives the item as its tag; the download button is given
            // none and stays invisible.
            uploadButton.setTag(a);

            babText.setText(a.title + "");
            downloadButton.setText("Download Project");

            // These are defaults set before the state check, which then settles the final
            // visibility of both buttons.
            downloadButton.setVisibility(View.INVISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
            uploadButton.setText("Upload\nUlang Project");
            uploadButton.setTag(a);

            // contentEquals compares the exact characters, so only the exact text "2" selects this
            // branch.
            if (a.attempted_state.contentEquals("2")) {
                statusText.setTextColor(getResources().getColor(R.color.blue_gts_attempt));
                statusText.setText("Sedang dievaluasi");
                downloadButton.setVisibility(View.INVISIBLE);
                uploadButton.setVisibility(View.INVISIBLE);
            } else {
                statusText.setTextColor(getResources().getColor(R.color.gts_orange));
                statusText.setText("Menunggu Evaluasi");
                downloadButton.setVisibility(View.INVISIBLE);
                uploadButton.setVisibility(View.VISIBLE);
            }

            String strAssignDate = a.start_date;
            // assign_date, not start_date, feeds checkedDateText; start_date feeds both the short
            // header date and assignDateText.
            String strCollectingDate = a.assign_date;
            String strEndDate = a.end_date;

            // dates arrive as epoch seconds
            Date assignDateEpoch = new Date(Long.parseLong(strAssignDate) * 1000L);
            // All three values must be epoch-second strings; a single bad value stops the whole
            // bind with NumberFormatException before any date text is set.
            Date collectDateEpoch = new Date(Long.parseLong(strCollectingDate) * 1000L);
            Date endDateEpoch = new Date(Long.parseLong(strEndDate) * 1000L);

            String assignDate = DateFormat.getDateInstance().format(assignDateEpoch);
            AppUtils.logDebug("masuk terkirim assignDate: " + assignDate);

            String collectingDate = DateFormat.getDateInstance().format(collectDateEpoch);
            AppUtils.logDebug("masuk terkirim CollectingDate: " + collectingDate);

            String endDate = DateFormat.getDateInstance().format(endDateEpoch);
            AppUtils.logDebug("masuk terkirim EndDate: " + endDate);

            // Like the assigned row, this removes only ", 2020" from the start date for the header
            // text.
            String dateT = DateFormat.getDateInstance().format(assignDateEpoch).replace(", 2020", "");

            dateText.setText(dateT + "");

            // spell out the month name in Indonesian
            if (assignDate.contains("Jan")) {
                assignDateText.setText(assignDate.replace("Jan", "Januari") + "");
            } else if (assignDate.contains("Feb")) {
                assignDateText.setText(assignDate.replace("Feb", "Februari") + "");
            } else if (assignDate.contains("Mar")) {
                assignDateText.setText(assignDate.replace("Mar", "Maret") + "");
            } else if (assignDate.contains("Apr")) {
                assignDateText.setText(assignDate.replace("Apr", "April") + "");
            } else if (assignDate.contains("May") || assignDate.contains("Mei")) {
                assignDateText.setText(assignDate.replace("May", "Mei") + "");
            } else if (assignDate.contains("Jun")) {
                assignDateText.setText(assignDate.replace("Jun", "Juni") + "");
            } else if (assignDate.contains("Jul")) {
                assignDateText.setText(assignDate.replace("Jul", "Juli") + "");
            } else if (assignDate.contains("Aug") || assignDate.contains("Agu")) {
                assignDateText.setText(assignDate.replace("Agu", "Agustus").replace("Aug", "Agustus") + "");
            } else if (assignDate.contains("Sep")) {
                assignDateText.setText(assignDate.replace("Sep", "September") + "");
            } else if (assignDate.contains("Oct") || assignDate.contains("Okt")) {
                assignDateText.setText(assignDate.replace("Okt", "Oktober").replace("Oct", "Oktober") + "");
            } else if (assignDate.contains("Nov")) {
                assignDateText.setText(assignDate.replace("Nov", "November") + "");
            } else if (assignDate.contains("Dec") || assignDate.contains("Des")) {
                assignDateText.setText(assignDate.replace("Des", "Desember").replace("Dec", "Desember") + "");
            }

            // Applies the same month mapping to assign_date for checkedDateText; if no
            // abbreviation matches, that view keeps its previous text.
            if (collectingDate.contains("Jan")) {
                checkedDateText.setText(collectingDate.replace("Jan", "Januari") + "");
            } else if (collectingDate.contains("Feb")) {
                checkedDateText.setText(collectingDate.replace("Feb", "Februari") + "");
            } else if (collectingDate.contains("Mar")) {
                checkedDateText.setText(collectingDate.replace("Mar", "Maret") + "");
            } else if (collectingDate.contains("Apr")) {
                checkedDateText.setText(collectingDate.replace("Apr", "April") + "");
            } else if (collectingDate.contains("May") || collectingDate.contains("Mei")) {
                checkedDateText.setText(collectingDate.replace("May", "Mei") + "");
            } else if (collectingDate.contains("Jun")) {
                checkedDateText.setText(collectingDate.replace("Jun", "Juni") + "");
            } else if (collectingDate.contains("Jul")) {
                checkedDateText.setText(collectingDate.replace("Jul", "Juli") + "");
            } else if (collectingDate.contains("Aug") || collectingDate.contains("Agu")) {
                checkedDateText.setText(collectingDate.replace("Agu", "Agustus").replace("Aug", "Agustus") + "");
            } else if (collectingDate.contains("Sep")) {
                checkedDateText.setText(collectingDate.replace("Sep", "September") + "");
            } else if (collectingDate.contains("Oct") || collectingDate.contains("Okt")) {
                checkedDateText.setText(collectingDate.replace("Okt", "Oktober").replace("Oct", "Oktober") + "");
            } else if (collectingDate.contains("Nov")) {
                checkedDateText.setText(collectingDate.replace("Nov", "November") + "");
            } else if (collectingDate.contains("Dec") || collectingDate.contains("Des")) {
                checkedDateText.setText(collectingDate.replace("Des", "Desember").replace("Dec", "Desember") + "");
            }

            // Applies the same month mapping to end_date for dueDateText.
            if (endDate.contains("Jan")) {
                dueDateText.setText(endDate.replace("Jan", "Januari") + "");
            } else if (endDate.contains("Feb")) {
                dueDateText.setText(endDate.replace("Feb", "Februari") + "");
            } else if (endDate.contains("Mar")) {
                dueDateText.setText(endDate.replace("Mar", "Maret") + "");
            } else if (endDate.contains("Apr")) {
                dueDateText.setText(endDate.replace("Apr", "April") + "");
            } else if (endDate.contains("May") || endDate.contains("Mei")) {
                dueDateText.setText(endDate.replace("May", "Mei") + "");
            } else if (endDate.contains("Jun")) {
                dueDateText.setText(endDate.replace("Jun", "Juni") + "");
            } else if (endDate.contains("Jul")) {
                dueDateText.setText(endDate.replace("Jul", "Juli") + "");
            } else if (endDate.contains("Aug") || endDate.contains("Agu")) {
                dueDateText.setText(endDate.replace("Agu", "Agustus").replace("Aug", "Agustus") + "");
            } else if (endDate.contains("Sep")) {
                dueDateText.setText(endDate.replace("Sep", "September") + "");
            } else if (endDate.contains("Oct") || endDate.contains("Okt")) {
                dueDateText.setText(endDate.replace("Okt", "Oktober").replace("Oct", "Oktober") + "");
            } else if (endDate.contains("Nov")) {
                dueDateText.setText(endDate.replace("Nov", "November") + "");
            } else if (endDate.contains("Dec") || endDate.contains("Des")) {
                dueDateText.setText(endDate.replace("Des", "Desember").replace("Dec", "Desember") + "");
            }
        }

        @Override
        public void onClick(View view) {
            // Both branches call AppUtils.startBlank with 192 and the tagged Attempted item; only
            // the upload button carries a tag, which bindAttempted sets.
            MAPIRespGTSWorksheetDetail.Attempted a = (MAPIRespGTSWorksheetDetail.Attempted) view.getTag();

            if (view.getId() == R.id.txt_download_hp) {
                AppUtils.startBlank(getBaseActivity(), 192, a);
            } else if (view.getId() == R.id.txt_upload_hp) {
                AppUtils.startBlank(getBaseActivity(), 192, a);
            }
        }
    }

    /**
     * Holds one result row; only the download button listens for clicks, and it carries the Result
     * as its tag.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView classText;
        public TextView babText;
        public TextView downloadButton;
        public TextView dateText;
        public TextView scoreText;
        public TextView totalNilaiText;
        public TextView noticeTeacherText;
        public TextView tglPenilaianText;


        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);

            tglPenilaianText = itemView.findViewById(R.id.txt_tgl_penilaian);
            classText = itemView.findViewById(R.id.txt_class_hp);
            babText = itemView.findViewById(R.id.txt_bab_hp);
            downloadButton = itemView.findViewById(R.id.txt_download_hp);
            scoreText = itemView.findViewById(R.id.txt_score);
            dateText = itemView.findViewById(R.id.txt_date);
            totalNilaiText = itemView.findViewById(R.id.txt_total_nilai);
            noticeTeacherText = itemView.findViewById(R.id.txt_notice_teacher);

            downloadButton.setOnClickListener(this);
        }

        /**
         * Fills a row from one result item. A null score, total or feedback blanks that text
         * instead of printing the word null, because string concatenation with null yields "null".
         * Example: obtain_marks 85 shows "Nilai kamu:    85".
         */
        public void bindResult(MAPIRespGTSWorksheetDetail.Result r) {

            MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
            classText.setText("Kelas " + mapiRespAuthLogin.content.class_name);

            downloadButton.setVisibility(View.VISIBLE);

            babText.setText(r.title + "");

            if (r.obtain_marks == null) {
                scoreText.setText("Nilai kamu: ");
            } else {
                scoreText.setText("Nilai kamu:    " + r.obtain_marks);
            }

            if (r.total_marks == null) {
                totalNilaiText.setText("");
            } else {
                // Prefixing "" turns total_marks into a String whatever its type, so the
                // setText(CharSequence) overload is used.
                totalNilaiText.setText("" + r.total_marks);
            }

            if (r.feedback == null) {
                noticeTeacherText.setText("");
            } else {
                noticeTeacherText.setText("" + r.feedback);

            }

            // Only start_date is required here: it is parsed with no null check, unlike
            // checked_date below.
            String strStartDate = r.start_date;

            // dates arrive as epoch seconds
            Date startDateEpoch = new Date(Long.parseLong(strStartDate) * 1000L);

            // The header date follows the same rule as in the other rows: only the literal ",
            // 2020" is removed.
            String dateT = DateFormat.getDateInstance().format(startDateEpoch).replace(", 2020", "");


            dateText.setText(dateT + "");
            // onClick reads this tag back and casts it to Result.
            downloadButton.setTag(r);

            // An absent or empty checked_date clears tglPenilaianText, so a recycled row does not
            // keep another result's date. Otherwise the value is parsed as epoch seconds and its
            // month spelled out, as in the other holders.
            if (r.checked_date == null || r.checked_date.contentEquals("")) {

                tglPenilaianText.setText("");

            } else {


                String strCollectDate = r.checked_date;
                Date collectDateEpoch = new Date(Long.parseLong(strCollectDate) * 1000L);
                String colectDate = DateFormat.getDateInstance().format(collectDateEpoch);
                AppUtils.logDebug("masuk result tgl penilaian: " + colectDate);
                AppUtils.logDebug("masuk result tgl penilaian colectDate: " + colectDate);

                // spell out the month name in Indonesian
                if (colectDate.contains("Jan")) {
                    // The same first-match month mapping applies; if no abbreviation matches,
                    // tglPenilaianText keeps its previous text.
                    tglPenilaianText.setText(colectDate.replace("Jan", "Januari") + "");
                } else if (colectDate.contains("Feb")) {
                    tglPenilaianText.setText(colectDate.replace("Feb", "Februari") + "");
                } else if (colectDate.contains("Mar")) {
                    tglPenilaianText.setText(colectDate.replace("Mar", "Maret") + "");
                } else if (colectDate.contains("Apr")) {
                    tglPenilaianText.setText(colectDate.replace("Apr", "April") + "");
                } else if (colectDate.contains("May") || colectDate.contains("Mei")) {
                    tglPenilaianText.setText(colectDate.replace("May", "Mei") + "");
                } else if (colectDate.contains("Jun")) {
                    tglPenilaianText.setText(colectDate.replace("Jun", "Juni") + "");
                } else if (colectDate.contains("Jul")) {
                    tglPenilaianText.setText(colectDate.replace("Jul", "Juli") + "");
                } else if (colectDate.contains("Aug") || colectDate.contains("Agu")) {
                    tglPenilaianText.setText(colectDate.replace("Agu", "Agustus").replace("Aug", "Agustus") + "");
                } else if (colectDate.contains("Sep")) {
                    tglPenilaianText.setText(colectDate.replace("Sep", "September") + "");
                } else if (colectDate.contains("Oct") || colectDate.contains("Okt")) {
                    tglPenilaianText.setText(colectDate.replace("Okt", "Oktober").replace("Oct", "Oktober") + "");
                } else if (colectDate.contains("Nov")) {
                    tglPenilaianText.setText(colectDate.replace("Nov", "November") + "");
                } else if (colectDate.contains("Dec") || colectDate.contains("Des")) {
                    tglPenilaianText.setText(colectDate.replace("Des", "Desember").replace("Dec", "Desember") + "");
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The id check below guarantees the view is the download button, whose tag bindResult
            // set.
            MAPIRespGTSWorksheetDetail.Result r = (MAPIRespGTSWorksheetDetail.Result) view.getTag();

            if (view.getId() == R.id.txt_download_hp) {
                // Opens AppUtils.startBlank with 189 and the tagged result.
                AppUtils.startBlank(getBaseActivity(), 189, r);
            }
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can touch views directly. It is
     * called only between onResume and onPause, while the fragment is registered. It keeps the
     * items of the active tab's full list whose start_date, formatted yyyy-MM-dd in the default
     * time zone, equals project.valeuDatePicker. Example: start_date "1600000000" is 2020-09-13 in
     * UTC, so with the device in UTC it matches a picked value of "2020-09-13".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDatePickerProject project) {
        // Three empty lists are created, but only the one for the active tab is filled.
        ArrayList<MAPIRespGTSWorksheetDetail.Assigned> filterModelAssigned = new ArrayList<>();
        ArrayList<MAPIRespGTSWorksheetDetail.Attempted> filterModelAttempted = new ArrayList<>();
        ArrayList<MAPIRespGTSWorksheetDetail.Result> filterModelResult = new ArrayList<>();

        // keep only the items whose start date equals the picked date
        if (tabIndex == 0) {
            // The toJson/fromJson pair copies the list and every item, so the filter works on
            // copies and never changes assignedList or its objects.
            String jsonData = new Gson().toJson(assignedList);

            ArrayList<MAPIRespGTSWorksheetDetail.Assigned> modelTemp = new Gson()
                    .fromJson(jsonData, new TypeToken<ArrayList<MAPIRespGTSWorksheetDetail.Assigned>>() {
                    }.getType());

            // Matches keep their original order, and every item that falls on the picked day
            // passes, including several on the same date.
            for (int i = 0; i < modelTemp.size(); i++) {
                String strAssignDate = modelTemp.get(i).start_date;

                Date assignDateEpoch = new Date(Long.parseLong(strAssignDate) * 1000L);
                // A new SimpleDateFormat is made per item, using the default time zone. The picked
                // value must use the same zero-padded yyyy-MM-dd form, or nothing matches:
                // "2020-9-13" never equals "2020-09-13".
                String assignDate = new SimpleDateFormat("yyyy-MM-dd").format(assignDateEpoch);

                if (assignDate.contentEquals(project.valeuDatePicker)) {
                    // Each match is copied once more through JSON before it is added, so the new
                    // adapter holds its own object.
                    String jsonString = new Gson().toJson(modelTemp.get(i));

                    AppUtils.logDebug("masuk EventBus Item Result" + jsonString);

                    MAPIRespGTSWorksheetDetail.Assigned tempModel = new Gson().fromJson(jsonString, MAPIRespGTSWorksheetDetail.Assigned.class);

                    filterModelAssigned.add(tempModel);
                    AppUtils.logDebug("masuk EventBus Item Result to Adapter" + filterModelAssigned);
                }
            }

            // On a match, showList builds a new AssignedAdapter over the filtered copies and the
            // notify call goes to that adapter. With no match, the empty view is shown directly,
            // and the adapter already on recyclerView stays in place behind it.
            if (filterModelAssigned.size() > 0) {
                showList(filterModelAssigned, null, null);
                // showList has just set assignedAdapter for tab 0, so it is non-null here.
                assignedAdapter.notifyDataSetChanged();

            } else {
                recyclerView.setVisibility(View.GONE);
                linearEmpty.setVisibility(View.VISIBLE);
            }


        } else if (tabIndex == 1) {
            // The attempted tab uses the same steps: a JSON copy of the full list, a day match on
            // start_date, and a per-item copy.
            String stringJson = new Gson().toJson(attemptedList);

            ArrayList<MAPIRespGTSWorksheetDetail.Attempted> modelTemp = new Gson()
                    .fromJson(stringJson, new TypeToken<ArrayList<MAPIRespGTSWorksheetDetail.Attempted>>() {
                    }.getType());

            for (int i = 0; i < modelTemp.size(); i++) {
                String strAssignDate = modelTemp.get(i).start_date;

                Date assignDateEpoch = new Date(Long.parseLong(strAssignDate) * 1000L);
                String assignDate = new SimpleDateFormat("yyyy-MM-dd").format(assignDateEpoch);

                if (assignDate.contentEquals(project.valeuDatePicker)) {
                    String jsonString = new Gson().toJson(modelTemp.get(i));

                    AppUtils.logDebug("masuk EventBus Item Result" + jsonString);

                    MAPIRespGTSWorksheetDetail.Attempted tempModel = new Gson().fromJson(jsonString, MAPIRespGTSWorksheetDetail.Attempted.class);

                    filterModelAttempted.add(tempModel);
                }
            }

            // showList has just set attemptedAdapter for tab 1, so the notify call that follows
            // reaches the new adapter.
            if (filterModelAttempted.size() > 0) {
                showList(null, filterModelAttempted, null);
                attemptedAdapter.notifyDataSetChanged();

            } else {
                recyclerView.setVisibility(View.GONE);
                linearEmpty.setVisibility(View.VISIBLE);
            }


        } else if (tabIndex == 2) {
            // The result tab uses the same steps, still matching on start_date rather than
            // checked_date.
            String jsonString = new Gson().toJson(resultList);

            ArrayList<MAPIRespGTSWorksheetDetail.Result> modelTemp = new Gson()
                    .fromJson(jsonString, new TypeToken<ArrayList<MAPIRespGTSWorksheetDetail.Result>>() {
                    }.getType());

            for (int i = 0; i < modelTemp.size(); i++) {
                String strAssignDate = modelTemp.get(i).start_date;

                Date assignDateEpoch = new Date(Long.parseLong(strAssignDate) * 1000L);
                String assignDate = new SimpleDateFormat("yyyy-MM-dd").format(assignDateEpoch);

                if (assignDate.contentEquals(project.valeuDatePicker)) {
                    String stringJson = new Gson().toJson(modelTemp.get(i));

                    AppUtils.logDebug("masuk EventBus Item Result" + stringJson);

                    MAPIRespGTSWorksheetDetail.Result tempModel = new Gson().fromJson(stringJson, MAPIRespGTSWorksheetDetail.Result.class);

                    filterModelResult.add(tempModel);
                }
            }

            // showList has just set resultAdapter for tab 2, so the notify call that follows
            // reaches the new adapter.
            if (filterModelResult.size() > 0) {
                showList(null, null, filterModelResult);
                resultAdapter.notifyDataSetChanged();

            } else {
                recyclerView.setVisibility(View.GONE);
                linearEmpty.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onPause() {
        // Unregistering here stops date events once the fragment pauses; because the subscriber is
        // not sticky, events posted while it is paused are never delivered to it.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here pairs with onPause, so each resume adds exactly one registration.
        // EventBus throws if the same subscriber is registered twice without an unregister in
        // between.
        EventBus.getDefault().register(this);
    }
}
