/*
 * Shows recorded lecture videos from a session-list response in a RecyclerView, with an
 * empty-state view when there is nothing to show. The response comes from the saved-state bundle
 * in onCreate, or else from a parcel store keyed by the activity intent's "object" extra in
 * inflated, which then wires the views and calls showVideos. showVideos gathers every subject's
 * videos and sorts them by lecture timestamp. Pull-to-refresh asks the server again with the
 * current mode, rack flag and subject id, and listCallback swaps in the new response and redraws.
 * The calendar button opens a date picker whose yyyy-MM-dd choice narrows the list, and tapping a
 * row sends a mode-dependent tracking event and opens the video screen.
 */
package cysania;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiRequests;
import api.SchoolApiRequests;

import app.content.TrackerFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespGTSRecordedSessionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class GtsSubjectRecordingFragment extends TrackerFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Recreated on each calendar click; filterVideosByDate dismisses it on the first match, so
     * that method must only run after onClick has built a dialog.
     */
    public DatePickerDialog datePickerDialog;
    public SwipeRefreshLayout swipeRefresh;
    public ImageView calendarButton;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    /**
     * Current response: its mode selects the tracking events (2 versus anything else), and its
     * mode, is_custom_rack and subject_id are sent again on refresh.
     */
    public MAPIRespGTSRecordedSessionList recordedSessionList;
    /**
     * Flattened, time-sorted videos of every subject, rebuilt by showVideos; the date filter
     * builds its own list and leaves this one as it is.
     */
    public ArrayList<MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo> subjectVideos = new ArrayList<>();
    public LinearLayout emptyContainer;
    /**
     * Last picked day as yyyy-MM-dd with zero-padded month and day; it stays null until the first
     * pick and is used to open the picker on that day.
     */
    public String selectedDate;

    public GtsSubjectRecordingFragment() {

    }

    /**
     * Takes no arguments because the data comes from the hosting activity's intent or from the
     * saved bundle.
     */
    public static GtsSubjectRecordingFragment newInstance() {
        GtsSubjectRecordingFragment fragment = new GtsSubjectRecordingFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_subject_recording;
    }

    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);
        // Only null when onCreate restored nothing from the bundle, so a saved response takes
        // precedence over the intent's parcel id.
        if (recordedSessionList == null) {
            // A missing extra gives id 0.
            int indexRecordedSelected = getBaseActivity().getIntent().getIntExtra("object", 0);

            recordedSessionList = SavingsBank.loadParcelById(indexRecordedSelected, MAPIRespGTSRecordedSessionList.class);
        }

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);

        recyclerView = rootView.findViewById(R.id.recycler_gts_record);
        emptyContainer = rootView.findViewById(R.id.container_empty);
        calendarButton = rootView.findViewById(R.id.img_calender_recording);
        calendarButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.orange1), Color.GREEN, Color.YELLOW);
        // distance the user has to pull to trigger a refresh
        swipeRefresh.setDistanceToTriggerSync(70);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefresh.setOnRefreshListener(this);

        // Needs recordedSessionList to be non-null and the recycler and empty views found above,
        // or it fails.
        showVideos(recordedSessionList);

    }

    /**
     * Each video's timestamp is parsed with a date-only pattern; SimpleDateFormat.parse reads from
     * the start and ignores trailing text, so "2021-03-05 09:07:02" becomes 2021-03-05, formats
     * back to "2021-03-05" and is compared with selectedDate. Matching videos go into a new list,
     * and both that list and the list response are handed to a fresh adapter.
     */
    public final void filterVideosByDate(String selectedDate) {
        ArrayList<MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo> videoSession = new ArrayList<>();
        for (int i = 0; i < recordedSessionList.subject_list.size(); i++) {
            ArrayList<MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo> videoList = recordedSessionList.subject_list.get(i).subject_video;
            for (int position = 0; position < videoList.size(); position++) {
                MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo video = videoList.get(position);

                final String date = video.getLectureDateTimeIOS();
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date d = f.parse(date);
                    String dates = f.format(d);
                    if (dates.contentEquals(selectedDate)) {
                        videoSession.add(video);
                        // The first match closes the picker.
                        datePickerDialog.dismiss();

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.VISIBLE);
                    }

                } catch (ParseException e) {
                    // A video with an unparseable timestamp is skipped, and the loop goes on.
                    e.printStackTrace();
                }
            }
        }
        // Whatever the loop set, visibility is decided here by whether anything matched.
        if (videoSession.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            adapter = new VideoAdapter(recordedSessionList, videoSession);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * With an empty subject_list, subjectVideos keeps its previous contents. The sort works on a
     * new list that gathers the videos of every subject, so the response object's order is kept.
     */
    public final void showVideos(MAPIRespGTSRecordedSessionList recordedSessionList) {
        for (int i = 0; i < recordedSessionList.subject_list.size(); i++) {
            if (i == 0) {
                subjectVideos = new ArrayList<>();
            }
            subjectVideos.addAll(recordedSessionList.subject_list.get(i).subject_video);

        }
        // Compares raw timestamp strings; with the fixed yyyy-MM-dd HH:mm:ss layout, text order
        // equals time order, so "2021-03-05 09:00:00" sorts before "2021-03-05 10:00:00" and the
        // oldest video comes first.
        Collections.sort(subjectVideos, new Comparator<MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo>() {
            @Override
            public int compare(MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo p1, MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo p2) {
                return p1.getLectureDateTimeIOS().compareTo(p2.getLectureDateTimeIOS()); // To compare string values
            }
        });

        if (subjectVideos.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);

            // A new adapter is built on every call and shares the subjectVideos list object.
            adapter = new VideoAdapter(recordedSessionList, subjectVideos);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Binds each video together with the whole response so every row can show the response's
     * subject_name.
     */
    public class VideoAdapter extends RecyclerView.Adapter<GtsSubjectRecordingFragment.VideoViewHolder> {

        public MAPIRespGTSRecordedSessionList sessionList;
        public ArrayList<MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo> videos;

        public VideoAdapter(MAPIRespGTSRecordedSessionList recordedSessionList, ArrayList<MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo> subjectVideos) {
            this.sessionList = recordedSessionList;
            // Keeps the list reference it is given, so it shows whichever list the caller passed,
            // either all videos or only the filtered ones.
            videos = subjectVideos;

        }


        @Override
        public void onBindViewHolder(@NonNull GtsSubjectRecordingFragment.VideoViewHolder holder, int position) {
            holder.bind(videos.get(position), sessionList);

        }

        @NonNull
        @Override
        public GtsSubjectRecordingFragment.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row to its parent.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gts_calender, parent, false);
            return new GtsSubjectRecordingFragment.VideoViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    /**
     * Inner class, so it can reach the fragment's activity, its tracking methods and
     * getBaseActivity.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public LinearLayout contentLayout;
        public TextView subjectText;
        public TextView topicText;
        public TextView authorText;
        public TextView dateText;


        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.txt_subject_gts_calendar);
            thumbnail = itemView.findViewById(R.id.img_content_calendar);
            authorText = itemView.findViewById(R.id.txt_author_gts_calendar);
            dateText = itemView.findViewById(R.id.txt_date_gts_calendar);
            topicText = itemView.findViewById(R.id.txt_topic_gts_calendar);
            contentLayout = itemView.findViewById(R.id.linear_content);

            // The placeholder is set once here with the value 10 passed through; bind never
            // replaces the thumbnail.
            AppUtils.loadGlideImage(getActivity(), R.drawable.placeholder_video, 10, thumbnail);

        }


        @SuppressLint("SetTextI18n")
        public void bind(final MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo video, MAPIRespGTSRecordedSessionList recordedSessionList) {
            AppUtils.reformatDate(video.getLectureDateTimeIOS(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy(HH:mm)");
            final String date = video.getLectureDateTimeIOS();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = f.parse(date);
                String monthSelect = (String) DateFormat.format("MM", d);
                String daySelect = (String) DateFormat.format("dd", d);
                String year = (String) DateFormat.format("yyyy", d);
                String hour = (String) DateFormat.format("HH", d);
                String min = (String) DateFormat.format("mm", d);
                String sec = (String) DateFormat.format("ss", d);
                // monthSelect is always two digits ("01" to "12"), so exactly one branch matches a
                // parsed date.
                if (monthSelect.contentEquals("01")) {
                    dateText.setText(daySelect + " " + "Januari" + " " + year + " " + hour + ":" + min + ":" + sec);
                } else if (monthSelect.contentEquals("02")) {
                    dateText.setText(daySelect + " " + "Februari" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("03")) {
                    dateText.setText(daySelect + " " + "Maret" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("04")) {
                    dateText.setText(daySelect + " " + "April" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("05")) {
                    dateText.setText(daySelect + " " + "Mei" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("06")) {
                    dateText.setText(daySelect + " " + "Juni" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("07")) {
                    dateText.setText(daySelect + " " + "Juli" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("08")) {
                    dateText.setText(daySelect + " " + "Agustus" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("09")) {
                    dateText.setText(daySelect + " " + "September" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("10")) {
                    dateText.setText(daySelect + " " + "Oktober" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("11")) {
                    dateText.setText(daySelect + " " + "November" + " " + year + " " + hour + ":" + min + ":" + sec);

                } else if (monthSelect.contentEquals("12")) {
                    dateText.setText(daySelect + " " + "Desember" + " " + year + " " + hour + ":" + min + ":" + sec);

                }
            } catch (ParseException e) {

                e.printStackTrace();

            }
            // Concatenating with "" makes a null field show as the text null.
            subjectText.setText(recordedSessionList.subject_name + "");
            topicText.setText(video.title + "");
            authorText.setText("By: " + video.faculty_name + "");
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> params = new HashMap<>();
                    // The video id is sent as the "kc_id" parameter of the tracking event.
                    params.put("kc_id", video.video_id + "");
                    // Mode 2 and every other mode send different event tokens, the same split used
                    // in onRefresh and onClick.
                    if (recordedSessionList.mode == 2) {
                        trackAdjustEvent("7ql6vu", params);
                        AppUtils.logDebug("adjust track ADJUST_gts_record_video");
                    } else {
                        AppUtils.logDebug("adjust track ADJUST_guru_record_video");
                        trackAdjustEvent("mzq2ym", params);
                    }

                    // Hands the tapped video to the video screen, passing 307 for both int
                    // arguments.
                    AppUtils.startVideoActivityForResult(getBaseActivity(), 307, 307, video);


                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Sends the mode-specific sync tracking event before requesting.
        if (recordedSessionList.mode == 2) {
            trackEvent("ur72jp");
            AppUtils.logDebug("adjust track ADJUST_gts_record_synch");
        } else {
            trackEvent("n4qsnd");
            AppUtils.logDebug("adjust track ADJUST_guru_record_synch");
        }

        // The spinner is hidden right away rather than when the response arrives. The request is
        // tagged with this fragment's class, and its result comes back through listCallback.
        swipeRefresh.setRefreshing(false);
        enqueueRequest(getClass(), SchoolApiRequests
                .getRecordedSessionList(getBaseActivity(),
                        recordedSessionList.mode,
                        recordedSessionList.is_custom_rack,
                        recordedSessionList.subject_id, listCallback));


    }

    /**
     * Receives the refreshed list for onRefresh.
     */
    public ApiRequests.ApiCallback<MAPIRespGTSRecordedSessionList> listCallback = new ApiRequests.ApiCallback<MAPIRespGTSRecordedSessionList>() {
        @Override
        public void onFailure2(String errorCode, String errorBody) {
            AppUtils.logDebug("masuk gagal gts dashboard");
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespGTSRecordedSessionList sessionList) {

            // The response carries no mode or rack flag: the ones the opener set are kept.
            sessionList.mode = recordedSessionList.mode;
            sessionList.is_custom_rack = recordedSessionList.is_custom_rack;
            // Replaced before redrawing so that later refreshes, filters and clicks use the new
            // data.
            recordedSessionList = sessionList;
            showVideos(sessionList);
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the calendar button is handled; other ids do nothing.
        switch (view.getId()) {
            case R.id.img_calender_recording:

                if (recordedSessionList.mode == 2) {
                    trackEvent("2xe2d1");
                    AppUtils.logDebug("adjust track ADJUST_gts_record_filter_date");
                } else {

                    trackEvent("j24tg5");
                    AppUtils.logDebug("adjust track ADJUST_guru_record_filter_date");
                }

                Calendar calendar;
                if (selectedDate == null) {
                    calendar = Calendar.getInstance();

                } else {
                    calendar = Calendar.getInstance();
                    // "2021-03-05" splits into ["2021","03","05"]; the month minus one gives
                    // Calendar's zero-based value, so March becomes 2.
                    String[] temp = selectedDate.split("-");

                    calendar.set(Integer.valueOf(temp[0]), Integer.valueOf(temp[1]) - 1, Integer.valueOf(temp[2]), 0, 0);

                }
                // These values seed the picker with either today or the last chosen day.
                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                int mMonth = calendar.get(Calendar.MONTH);
                int mYear = calendar.get(Calendar.YEAR);
                datePickerDialog = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth, 0, 0);

                        // Pads by prefixing "0" and keeping the last two characters: monthOfYear 2
                        // gives "03", 11 gives "012" and then "12"; day 5 gives "05", 25 gives
                        // "25". The string therefore matches the yyyy-MM-dd form used by the
                        // filter.
                        String month = "0" + (monthOfYear + 1);
                        String day = "0" + dayOfMonth;
                        month = month.length() > 2 ? month.substring(month.length() - 2) : month;
                        day = day.length() > 2 ? day.substring(day.length() - 2) : day;

                        selectedDate = year + "-" + month + "-" + day;
                        filterVideosByDate(selectedDate);

                    }
                }, mYear, mMonth, mDay);

                datePickerDialog.show();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the response as JSON under "KEY_SAVED" so onCreate can restore it after the
        // fragment is recreated.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", recordedSessionList);
        setHasOptionsMenu(true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // When this yields nothing, inflated falls back to loading the parcel named by the intent.
        if (recordedSessionList == null) {

            recordedSessionList = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", MAPIRespGTSRecordedSessionList.class);
        }
    }
}
