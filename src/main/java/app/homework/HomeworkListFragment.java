/*
 * Shows one subject's homework items in a RecyclerView, filtered by listType, and opens a
 * follow-up screen when a row's download or upload button is tapped. newInstance fills the fields
 * directly, onSaveInstanceState writes them to the bundle, and onCreate reads them back when the
 * fragment is rebuilt without them. inflated finds the list and empty views and hands the full
 * list to showHomeworks, which picks the items for the current listType and switches between the
 * list and the empty view. Each HomeworkViewHolder sets its row's labels, dates and button
 * visibility from attempted_state, feedback, attempted_date and checked_date, and stores the item
 * in both buttons' tags for onClick. While the fragment is resumed it is registered on the default
 * EventBus, and a date-picker event narrows the list to items starting on the chosen day before
 * the same listType filter runs.
 */
package app.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventDatePicker;
import id.mivinex.learningapp.model.ModelGTSDownload;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespGTSHomeworkDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeworkListFragment extends TrackerFragment {
    /**
     * listType selects the filter in showHomeworks: 0 shows every item, 1 and 2 have their own
     * rules, and any other value falls to the checked_date branch. In onClick, source equal to 2
     * picks one pair of tracking tokens and any other value picks the other pair.
     */
    public int source, listType;
    /**
     * Full list as passed to newInstance or restored in onCreate; showHomeworks and onEvent read
     * it but never replace it, so each date filter starts again from the complete list.
     */
    public ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworks;
    /**
     * Set from the tapped button's tag in onClick before the next screen is opened with it.
     */
    public MAPIRespGTSHomeworkDetail.Subject.HomeWork selectedHomework;
    public MAPIRespGTSHomeworkDetail detail;
    public RecyclerView recyclerView;
    /**
     * Replaced by a new adapter each time showHomeworks finds items to show; when it finds none,
     * it keeps its previous value, which may be null.
     */
    public HomeworkAdapter adapter;
    public LinearLayout emptyView;
    public MAPIRespGTSDashboard dashboard;
    public String subjectName;


    /**
     * The values are held in fields, not in arguments, and are used as passed; onSaveInstanceState
     * keeps them for a recreated fragment.
     */
    public static HomeworkListFragment newInstance(int listType,
                                                   int source,
                                                   MAPIRespGTSDashboard dashboard,
                                                   MAPIRespGTSHomeworkDetail detail,
                                                   ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworks,
                                                   String subjectName
    ) {
        HomeworkListFragment fragment = new HomeworkListFragment();

        fragment.listType = listType;
        fragment.source = source;
        fragment.dashboard = dashboard;
        fragment.detail = detail;
        // Only the reference is stored, so the fragment and its adapters work on the caller's list
        // object.
        fragment.homeworks = homeworks;
        fragment.subjectName = subjectName;

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_hwproj_item;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the pager has only what onSaveInstanceState wrote.
        if (detail == null && savedInstanceState != null) {
            // A framework-recreated fragment starts with every field at its default, so a null
            // detail is the sign that newInstance did not fill the fields and the bundle must be
            // read.
            listType = savedInstanceState.getInt("listType");
            source = savedInstanceState.getInt("source");
            subjectName = savedInstanceState.getString("subjectName");
            dashboard = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "dashboard", MAPIRespGTSDashboard.class);
            detail = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "detail", MAPIRespGTSHomeworkDetail.class);
            // The value is read back with getString and parsed with a TypeToken, which keeps the
            // full ArrayList<HomeWork> type that a plain Class cannot express; this relies on
            // putJsonInBundle storing the list as JSON text under this key.
            homeworks = new Gson().fromJson(savedInstanceState.getString("homeworks"), new TypeToken<ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork>>() {
            }.getType());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Every key written here is read in onCreate and must match exactly, because a missing key
        // comes back as 0 from getInt or null from getString.
        outState.putInt("listType", listType);
        outState.putInt("source", source);
        outState.putString("subjectName", subjectName);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "dashboard", dashboard);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "detail", detail);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "homeworks", homeworks);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void inflated(View v) {
        // Both views must be found before showHomeworks runs, because every branch there changes
        // their visibility.
        recyclerView = v.findViewById(R.id.list);
        emptyView = v.findViewById(R.id.linearEmpty);
        LinearLayoutManager llm;
        // With default settings, a LinearLayoutManager lays the rows out in a single vertical
        // column.
        llm = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(llm);

        // Passes the field list. For listType 0, a null or empty list shows the empty view; the
        // other list types call size() directly and need a non-null list.
        showHomeworks(homeworks);

    }


    /**
     * Binds a fixed list to rows and keeps the reference it is given; showHomeworks creates a new
     * adapter rather than changing this list.
     */
    public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkViewHolder> {
        public ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworks;

        public HomeworkAdapter(ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworks) {
            this.homeworks = homeworks;
        }

        @Override
        public void onBindViewHolder(@NonNull HomeworkViewHolder holder, int position) {
            // Each row receives its item by position, and bind sets the whole row from that item's
            // state fields.
            holder.bind(homeworks.get(position));
        }

        @NonNull
        @Override
        public HomeworkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is still
            // passed so the row's layout params are built against it.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gts_hwproj_item_homework, parent, false);
            return new HomeworkViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // The row count follows the list held by this adapter, not the fragment's homeworks
            // field.
            return homeworks.size();
        }
    }

    /**
     * The parameter shadows the homeworks field, so onEvent can send a date-filtered list through
     * the same listType rules. Whatever is found, the final steps of each branch leave exactly one
     * of recyclerView and emptyView visible.
     */
    public final void showHomeworks(ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworks) {
        // Collects the matching items for listType 1 and above; listType 0 does not use it and
        // shows the list it was given as is.
        ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> homeworksClient = new ArrayList<>();
        if (listType == 0) {
            if (homeworks != null && homeworks.size() > 0) {
                // For listType 0 the adapter shares the passed list itself rather than a filtered
                // copy.
                adapter = new HomeworkAdapter(homeworks);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        } else if (listType == 1) {
            // Keeps items whose attempted_state is empty. A non-matching item hides the list
            // during the loop, but the size check after the loop sets the final visibility; for
            // example, states "", "1", "" give two rows.
            for (int i = 0; i < homeworks.size(); i++) {
                if (homeworks.get(i).attempted_state.contentEquals("")) {
                    homeworksClient.add(homeworks.get(i));
                } else {
                    // tidak ada PR
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            if (homeworksClient.size() > 0) {
                // show homeworkClient
                adapter = new HomeworkAdapter(homeworksClient);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        } else if (listType == 2) {
            for (int i = 0; i < homeworks.size(); i++) {
                String attempted_state = homeworks.get(i).attempted_state;
                String checked_date = homeworks.get(i).checked_date;
                // Keeps items that have an attempt (non-empty attempted_state) but no checked_date
                // yet. For example, state "1" with checked_date "" is kept, the same item with a
                // checked_date is not, and an empty attempted_state is never kept here.
                if (!attempted_state.contentEquals("") && checked_date.contentEquals("")) {
                    homeworksClient.add(homeworks.get(i));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            if (homeworksClient.size() > 0) {
                // show homeworkClient
                adapter = new HomeworkAdapter(homeworksClient);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            // Any listType other than 0, 1 or 2 lands here and keeps only items with a non-empty
            // checked_date, whatever their attempted_state.
            for (int i = 0; i < homeworks.size(); i++) {
                String checked_date = homeworks.get(i).checked_date;
                if (!checked_date.isEmpty()) {
                    homeworksClient.add(homeworks.get(i));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            if (homeworksClient.size() > 0) {
                adapter = new HomeworkAdapter(homeworksClient);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One row that also serves as the click listener for both of its buttons; onClick reads the
     * item from the button's tag, so no position lookup is needed.
     */
    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textClass, textChapter, btnDownload, btnUpload, textStartDate, textEndDate, textSubmitDate, textTotalMarks, textFeedback, textScore;
        public TextView textTotalMarksLabel, textTeacherNoteLabel, textSentLabel, textDate;


        public HomeworkViewHolder(@NonNull View itemView) {
            super(itemView);
            textClass = itemView.findViewById(R.id.txt_class_hp);
            textChapter = itemView.findViewById(R.id.txt_bab_hp);
            btnDownload = itemView.findViewById(R.id.txt_download_pr);
            btnUpload = itemView.findViewById(R.id.txt_upload_pr);
            textStartDate = itemView.findViewById(R.id.txt_text1_value);
            textEndDate = itemView.findViewById(R.id.txt_text2_value);
            textSubmitDate = itemView.findViewById(R.id.txt_text3_value);
            textTotalMarks = itemView.findViewById(R.id.txt_text4_value);
            textFeedback = itemView.findViewById(R.id.txt_text5_value);
            textTeacherNoteLabel = itemView.findViewById(R.id.txt_text5);
            textSentLabel = itemView.findViewById(R.id.txt_text3);
            textTotalMarksLabel = itemView.findViewById(R.id.txt_text4);
            textDate = itemView.findViewById(R.id.txt_date);
            textScore = itemView.findViewById(R.id.txt_score_pr);

            // Listeners are set once per view and bind only updates the tags, so a recycled row
            // opens the item it currently shows.
            btnDownload.setOnClickListener(this);
            btnUpload.setOnClickListener(this);
        }

        public void bind(MAPIRespGTSHomeworkDetail.Subject.HomeWork h) {
            // The class name comes from the stored user, not from the item, so every row shows the
            // same class.
            MAPIRespAuthLogin user = SavingsBank.getUser();
            textClass.setText("Kelas " + user.content.class_name);

            btnDownload.setTag(h);
            btnUpload.setTag(h);
            textChapter.setText("" + h.title);

            // Default button texts are reset on every bind and the branches below may override
            // them. Texts and visibilities that a branch does not set keep the state the row
            // already had.
            btnDownload.setText("Download PR");
            btnUpload.setText("Kerjakan PR");

            //status dikirim
            if (!h.attempted_state.isEmpty() && h.feedback.isEmpty() && !h.attempted_date.isEmpty()) {
                // Submitted branch: the item has an attempt, an attempted_date and no feedback.
                // The date fields hold whole seconds as text, and multiplying by 1000 gives
                // milliseconds, so "1000" becomes a Date 1000000 ms after the epoch. Text that is
                // not a number makes Long.parseLong throw.
                btnDownload.setText("Download");
                textSentLabel.setText("Dikirim tanggal: ");
                textSentLabel.setVisibility(View.VISIBLE);
                textSubmitDate.setVisibility(View.VISIBLE);
                String sAsssignDate = h.assign_date;
                long timeAssign = Long.parseLong(sAsssignDate);
                Date dAssignDate = new Date(timeAssign * 1000L);
                // The end of bind replaces this start-date text with start_date.
                textStartDate.setText(DateFormat.getDateInstance().format(dAssignDate));

                String sAttemptedDate = h.attempted_date;
                long timeAttempted = Long.parseLong(sAttemptedDate);
                Date dAttemptedDate = new Date(timeAttempted * 1000L);
                textSubmitDate.setText(DateFormat.getDateInstance().format(dAttemptedDate));

                // State "1" allows a new attempt. State "2" hides upload.
                if (h.attempted_state.contentEquals("1")) {
                    btnUpload.setVisibility(View.VISIBLE);
                    btnUpload.setText("Kerjakan Ulang PR");
                } else if (h.attempted_state.contentEquals("2")) {
                    btnUpload.setVisibility(View.INVISIBLE);
                }

                // feedback is already known to be empty in this branch, so only a non-empty
                // obtain_marks leads into the marks layout, and that layout hides upload whatever
                // attempted_state set above.
                if (h.feedback.contentEquals("") && !h.obtain_marks.isEmpty()) {
                    //menunggu evaluasi guru
                    btnUpload.setVisibility(View.INVISIBLE); //kondisi hilang button uploadnya
                    textTotalMarks.setVisibility(View.VISIBLE);
                    textScore.setVisibility(View.VISIBLE); //nilai kamu

                    textTeacherNoteLabel.setVisibility(View.VISIBLE); //label catatan guru
                    textTotalMarksLabel.setVisibility(View.VISIBLE); //label text 4
                    textTotalMarks.setVisibility(View.VISIBLE);

                    btnUpload.setVisibility(View.INVISIBLE); //kondisi hilang button uploadnya
                    btnDownload.setVisibility(View.VISIBLE); //gambar download
                    textScore.setVisibility(View.VISIBLE); //nilai kamu
                    textTeacherNoteLabel.setVisibility(View.VISIBLE); //label catatan guru
                    textFeedback.setVisibility(View.VISIBLE); //isi nilai evaluasi

                    textTotalMarks.setText("" + h.total_marks);
                    textTeacherNoteLabel.setText("Catatan Guru");
                    textScore.setText("Nilai kamu: " + h.obtain_marks);
                    btnDownload.setText("Download\nHasil Evaluasi");

                } else if (!h.attempted_state.contentEquals("2")) btnUpload.setVisibility(View.VISIBLE);

                // When obtain_marks is empty, the line above shows upload again for every state
                // except "2". end_date is formatted the same way in both cases.
                String sEndDate = h.end_date;
                long timeEnd = Long.parseLong(sEndDate);
                Date dEndDate = new Date(timeEnd * 1000L);
                textEndDate.setText(DateFormat.getDateInstance().format(dEndDate));

            } else if (h.attempted_state.contentEquals("")) { //pr masuk
                // New-homework branch: with no attempt yet, only download is offered, and the
                // submitted-date and marks views are hidden.
                btnUpload.setVisibility(View.INVISIBLE);
                btnDownload.setVisibility(View.VISIBLE);
                textTeacherNoteLabel.setVisibility(View.GONE); //LABEL label catatan guru
                textTotalMarks.setVisibility(View.INVISIBLE); //isi txt_text4_value

                textSentLabel.setVisibility(View.GONE);//label dikirim
                textSubmitDate.setVisibility(View.GONE);//txt_text3_value tanggal kumpul/terkirim

                String sStartDate = h.start_date;
                long timeStart = Long.parseLong(sStartDate);
                Date dStartDate = new Date(timeStart * 1000L);
                textStartDate.setText(DateFormat.getDateInstance().format(dStartDate));

                String sEndDate = h.end_date; //Kumpulkan
                long timeEnd = Long.parseLong(sEndDate);
                Date dEndDate = new Date(timeEnd * 1000L);
                textEndDate.setText(DateFormat.getDateInstance().format(dEndDate));

            } else if (!h.checked_date.isEmpty()) { //sudah di evaluasi
                // Evaluated branch: reached when checked_date is set and the item has an attempt
                // with either feedback or an empty attempted_date; all score and feedback views
                // are shown.
                textTotalMarksLabel.setVisibility(View.VISIBLE);
                textTotalMarks.setVisibility(View.VISIBLE);
                textSentLabel.setVisibility(View.VISIBLE);
                textSubmitDate.setVisibility(View.VISIBLE);

                btnUpload.setVisibility(View.INVISIBLE); //kondisi hilang button uploadnya
                btnDownload.setVisibility(View.VISIBLE); //gambar download
                textScore.setVisibility(View.VISIBLE);  //nilai kamu
                textTeacherNoteLabel.setVisibility(View.VISIBLE); //label catatan guru
                textFeedback.setVisibility(View.VISIBLE); //isi nilai evaluasi

                textTeacherNoteLabel.setText("Catatan Guru");
                String sAttemptedDate = h.attempted_date;
                // An empty attempted_date becomes "0" so that parseLong succeeds; the date then
                // formats as the epoch day in the default time zone.
                String dueDate = sAttemptedDate.equalsIgnoreCase("") ? "0" : sAttemptedDate;
                String sCheckedDate = h.checked_date;
                String sEndDate = h.end_date;
                // checked_date and end_date have no such fallback, so they must hold numeric
                // seconds.
                Date dAttemptedDate = new Date(Long.parseLong(dueDate) * 1000L);
                Date dCheckedDate = new Date(Long.parseLong(sCheckedDate) * 1000L);
                Date dEndDate = new Date(Long.parseLong(sEndDate) * 1000L);

                btnDownload.setText("Download\nHasil Evaluasi");
                // As in the submitted branch, the start_date step below overwrites this text.
                textStartDate.setText(DateFormat.getDateInstance().format(dAttemptedDate));
                textSubmitDate.setText(DateFormat.getDateInstance().format(dCheckedDate));
                textEndDate.setText(""+DateFormat.getDateInstance().format(dEndDate));

                textScore.setText("Nilai kamu: " + h.obtain_marks);
                textTotalMarks.setText("" + h.total_marks);
                textFeedback.setText("" + h.feedback);

            } else if (h.checked_date.isEmpty()) { //belum di evaluasi
                // Reached with an attempt, no checked_date, and either feedback set or
                // attempted_date empty; both buttons are hidden and no branch dates are filled.
                btnUpload.setVisibility(View.INVISIBLE); //kondisi hilang button uploadnya
                btnDownload.setVisibility(View.INVISIBLE); //gambar download
            }

            // This runs for every item after the branches, so start_date must be numeric in every
            // state, and textStartDate always ends up showing the start date.
            String sStartDate = h.start_date;
            long timeStart = Long.parseLong(sStartDate);
            Date dStartDate = new Date(timeStart * 1000L);

            textStartDate.setText(DateFormat.getDateInstance().format(dStartDate));
            String sStartDate2 = DateFormat.getDateInstance().format(dStartDate);
            // textDate shows the same locale-formatted start date with either of the two listed
            // year suffixes removed, plus a trailing space. Any other year, or a locale format
            // without such a suffix, is shown unchanged.
            String nDate = sStartDate2.replace(", 2020", "");
            String mDate = nDate.replace(", 2021", "");
            textDate.setText(mDate + " ");
        }

        @Override
        public void onClick(View v) {
            // The tag is the HomeWork that bind last set for this row.
            selectedHomework = (MAPIRespGTSHomeworkDetail.Subject.HomeWork) v.getTag();
            AppUtils.logDebug("masuk" + selectedHomework.assign_auto_id);

            // Both buttons share this listener, so the view id selects the action.
            int vId = v.getId();

            if (vId == R.id.txt_download_pr) {
                // The event is recorded before any screen opens, even when none of the state cases
                // below matches.
                if (source == 2) {

                    AppUtils.logDebug("adjust track ADJUST_gts_homework_subject_download");
                    trackEvent("YOUR_ADJUST_TOKEN_GTS_HOMEWORK_DOWNLOAD");
                } else {
                    AppUtils.logDebug("adjust track ADJUST_guru_homework_subject_download");
                    trackEvent("YOUR_ADJUST_TOKEN_GURU_HOMEWORK_DOWNLOAD");
                }

                // attempted_state selects the code passed to startBlank: empty gives 185, "1" or
                // "2" gives 191, and any other state gives 190 only when feedback or obtain_marks
                // is set; otherwise nothing opens. Every case passes a ModelGTSDownload built from
                // dashboard, subjectName, the item and detail.
                if (selectedHomework.attempted_state.contentEquals("")) {
                    AppUtils.logDebug("masuk download PR");
                    //download PR
                    AppUtils.startBlank(
                            getBaseActivity(),
                            185,
                            new ModelGTSDownload(dashboard, subjectName, selectedHomework, detail)
                    );

                } else if (selectedHomework.attempted_state.contentEquals("1") ||
                        selectedHomework.attempted_state.contentEquals("2")) {
                    AppUtils.logDebug("masuk download TERKIRIM");
                    //download sent
                    AppUtils.startBlank(
                            getBaseActivity(),
                            191,
                            new ModelGTSDownload(dashboard, subjectName, selectedHomework, detail)
                    );

                } else if (!selectedHomework.feedback.isEmpty() ||
                        !selectedHomework.obtain_marks.isEmpty()) {
                    //download evaluation
                    AppUtils.startBlank(
                            getBaseActivity(),
                            190,
                            new ModelGTSDownload(dashboard, subjectName, selectedHomework, detail)
                    );
                }

            } else if (vId == R.id.txt_upload_pr) {
                if (source == 2) {

                    AppUtils.logDebug("adjust track ADJUST_gts_homework_subject_upload");
                    trackEvent("YOUR_ADJUST_TOKEN_GTS_HOMEWORK_UPLOAD");
                } else {
                    AppUtils.logDebug("adjust track ADJUST_guru_homework_subject_upload");
                    trackEvent("YOUR_ADJUST_TOKEN_GURU_HOMEWORK_UPLOAD");
                }

                // Upload uses the same state-to-code mapping as download, so both buttons lead to
                // the same screen for a given item.
                if (selectedHomework.attempted_state.contentEquals("")) {
                    AppUtils.logDebug("masuk upload PR");
                    //upload PR
                    AppUtils.startBlank(
                            getBaseActivity(),
                            185,
                            new ModelGTSDownload(dashboard, subjectName, selectedHomework, detail)
                    );

                } else if (selectedHomework.attempted_state.contentEquals("1") ||
                        selectedHomework.attempted_state.contentEquals("2")) {
                    AppUtils.logDebug("masuk upload TERKIRIM");
                    //upload sent
                    AppUtils.startBlank(
                            getBaseActivity(),
                            191,
                            new ModelGTSDownload(dashboard, subjectName, selectedHomework, detail)
                    );

                } else if (!selectedHomework.feedback.isEmpty() ||
                        !selectedHomework.obtain_marks.isEmpty()) {

                    AppUtils.logDebug("masuk upload EVALUASI");
                    //upload evaluation
                    AppUtils.startBlank(
                            getBaseActivity(),
                            190,
                            new ModelGTSDownload(dashboard, subjectName, selectedHomework, detail)
                    );
                }
            }
        }

    }


    /**
     * Runs on the main thread because it changes views, and it is delivered only between onResume
     * and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDatePicker object) {
        //1 filter sesuai tanggal
        String json = new Gson().toJson(homeworks);
        // A Gson round trip makes a separate copy of the list, so filtering never touches the
        // field list or its items.
        ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> myReader = new Gson().fromJson(json, new TypeToken<ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork>>() {
        }.getType());

        ArrayList<MAPIRespGTSHomeworkDetail.Subject.HomeWork> resultDetails = new ArrayList<>();
        for (int i = 0; i < myReader.size(); i++) {

            String timestamp = myReader.get(i).start_date;
            // start_date is read as seconds and formatted as yyyy-MM-dd in the default time zone.
            // The match with the picker value is plain string equality, so the picker value must
            // use the same zero-padded form.
            String sdate = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(timestamp) * 1000L));

            AppUtils.logDebug("masuk EventBus Item Compare: " + object.valeuDatePicker + "" + "compare dengan" + sdate);

            if (sdate.contentEquals(object.valeuDatePicker)) {
                String resultJSON = new Gson().toJson(myReader.get(i));
                AppUtils.logDebug("masuk EventBus Item Result" + resultJSON);

                // Each match is copied again through JSON before it is collected.
                MAPIRespGTSHomeworkDetail.Subject.HomeWork objMyReader = new Gson().fromJson(resultJSON, MAPIRespGTSHomeworkDetail.Subject.HomeWork.class);
                resultDetails.add(objMyReader);

                AppUtils.logDebug("masuk EventBus Item Result to Adapter" + resultDetails);
            }

        }

        //2 show in adapter if resultDetails size >0
        if (resultDetails.size() > 0) {
            // showHomeworks applies the listType filter to the date matches, so a day can have
            // matches and still show the empty view.
            showHomeworks(resultDetails);
            // the list type filter may leave no adapter set
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else {
            // No item starts on that day, so the list is hidden and the current adapter is left as
            // it was.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps one registration per resumed period;
        // EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops date events before the fragment leaves the
        // resumed state.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
