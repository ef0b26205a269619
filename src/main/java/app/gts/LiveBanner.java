/*
 * Shows a banner for one live class whose session comes from the parent GtsMainFragment's
 * liveAdapter at a fixed index, and keeps its countdown current. While the fragment is resumed, a
 * Handler re-runs countdownTask every second; each run calls computeCountdown and either writes
 * the days, hours, minutes and seconds or switches to the ongoing state. A tap recomputes the same
 * state, and with trackMode 1 it first checks the batch validation date, where an expired date
 * opens a dialog leading to checkSubscription. A live session goes to fetchGmeetLink, whose
 * GmeetCallback opens a meeting link, a video screen or an impartus join; an upcoming one shows
 * the remaining time.
 */
package app.gts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import api.ApiRequests.ApiCallback;
import api.SchoolApiRequests;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventRefresh;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespGTSAddStudentImpartus;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard.LiveSession;
import id.mivinex.learningapp.modelapi.MAPIRespGmeet;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.content.CacheHelper;
import app.content.TrackerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveBanner extends TrackerFragment implements View.OnClickListener
{
    //region Initialization
    private GtsMainFragment schedule;
    private int sessionIndex;
    /**
     * A value of 1 adds the batch-validation check on tap and picks that mode's event name; any
     * other value skips the check.
     */
    private int trackMode;
    private TextView daysLeft;
    private TextView hoursLeft;
    private TextView minutesLeft;
    private TextView secondsLeft;
    private TextView statusText;
    private ImageView statusDot;
    private ImageView preview;
    private TextView subjectText;
    private TextView chapterText;
    private TextView authorText;
    private View container;
    private Handler handler;
    private String kcId;

    public LiveBanner()
    {
        // Callback join sesi upcoming, tidak dipasang ke request mana pun
        new ApiCallback<MAPIRespGTSAddStudentImpartus>()
        {
            @Override
            public void onFailure2(String status, String message)
            {
                AppUtils.logDebug("masuk gagal gts upcoming");
                setLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespGTSAddStudentImpartus response)
            {
                setLoading(false);
                AppUtils.logDebug("masuk berhasil gts live teaching");
                HashMap<String, String> eventObject = new HashMap<>();
                eventObject.put("kc_id", "" + kcId);
                trackAdjustEvent("o2qj2j2", eventObject);
                AppUtils.openUrlInBrowser(getBaseActivity(), "" + response.attendee_list.get(0).attendee_url);
            }

            @Override
            public boolean shouldIgnoreStatus()
            {
                return true;
            }
        };
    }

    public static LiveBanner newInstance(GtsMainFragment parent,int index,int trackMode,String kcId)
    {
        LiveBanner fragment = new LiveBanner();
        fragment.schedule = parent;
        fragment.sessionIndex = index;
        fragment.trackMode = trackMode;
        fragment.kcId = kcId;

        return fragment;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.gts_livebanner;
    }

    @Override
    public void inflated(View root)
    {
        AppUtils.logDebug("INFLATED");
        // The no-argument Handler constructor binds it to the looper of the thread running
        // inflated, so every countdown tick runs on that thread.
        handler = new Handler();
        statusText = root.findViewById(R.id.txt_gts_live_time);
        statusDot = root.findViewById(R.id.img_dot);
        daysLeft = root.findViewById(R.id.days_left);
        hoursLeft = root.findViewById(R.id.hrs_left);
        minutesLeft = root.findViewById(R.id.min_left);
        secondsLeft = root.findViewById(R.id.sec_left);

        // The container is the only view given this fragment as click listener, which is why
        // onClick handles just R.id.container.
        container = root.findViewById(R.id.container);
        container.setOnClickListener(this);
        preview = root.findViewById(R.id.img_preview_gts_seasson);
        subjectText = root.findViewById(R.id.txt_subject_gts_session);
        chapterText = root.findViewById(R.id.txt_bab_sesi_live);
        authorText = root.findViewById(R.id.txt_author_sesi_live);

        AppUtils.loadGlideImage(getActivity(), R.drawable.placeholder_video,10,preview);

        // Fills the text now in case the session is already available; an EventRefresh repeats
        // this later.
        updateSessionText();
    }
    //endregion

    /**
     * Toggle komponen UI ke state siap live
     */
    private void showOngoingState()
    {
        // Reached once the start time has passed: the status turns red and the four countdown
        // fields are hidden rather than cleared.
        statusText.setText("Sedang berlangsung ");
        statusText.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.red_1));
        AppUtils.tintImage(statusDot,getBaseActivity(),R.color.red_1);

        daysLeft.setVisibility(View.GONE);
        hoursLeft.setVisibility(View.GONE);
        minutesLeft.setVisibility(View.GONE);
        secondsLeft.setVisibility(View.GONE);
    }

    //region Live Session
    public LiveSession getLiveSession()
    {
        // Returns null when the parent or its adapter is missing; countdownTask treats that as a
        // reason to stop repeating, and onClick ignores the tap.
        if(schedule == null || schedule.liveAdapter == null)
            return null;

        return schedule.liveAdapter.getLiveSession(sessionIndex);
    }

    /**
     * Result of one countdown computation: live is true once the current time is after the session
     * start, and the four strings are zero-padded two-digit fields ready for display.
     */
    public class CountdownState
    {
        public boolean live;
        public String days;
        public String hours;
        public String minutes;
        public String seconds;

        public CountdownState(boolean live,long value,String days,String hours,String minutes,String seconds)
        {
            this.live = live;
            this.days = days;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }
    }

    /**
     * Hitung format string untuk nilai waktu countdown sesi live
     */
    public CountdownState computeCountdown()
    {
        // The pattern must match getDateTime exactly, or parse throws ParseException and the
        // empty, non-live state at the end is returned; the date is read in the device's default
        // time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            LiveSession session = getLiveSession();
            if(session == null)
                return null;

            Date videoDate = simpleDateFormat.parse(session.getDateTime());

            Date currentDate = Calendar.getInstance().getTime();

            // Milliseconds until the start, split greedily below: 90,061,000 ms gives days 1
            // leaving 3,661,000, then hours 1 leaving 61,000, minutes 1 leaving 1,000 and seconds
            // 1, so "01","01","01","01". After the start the parts come out negative, but live is
            // then true and these strings are not shown.
            long difference = videoDate.getTime() - currentDate.getTime();

            long days = 0,hours = 0,minutes=0,seconds=0;

            days = (difference / (1000*60*60*24));
            difference -= (days*(1000*60*60*24));

            hours = (difference / (1000*60*60));
            difference -= (hours*(1000*60*60));

            minutes = (difference / (1000*60));
            difference -= (minutes*(1000*60));

            seconds = (difference/1000);

            String daysStr = "";
            // %02d pads to at least two digits, so 5 becomes "05", while 100 days or more prints
            // every digit.
            daysStr += String.format("%02d", days);
            String hoursStr = "";
            hoursStr += String.format("%02d", hours);
            String minutesStr = "";
            minutesStr += String.format("%02d", minutes);
            String secondsStr = "";
            secondsStr += String.format("%02d", seconds);

            // after() is strict, so at the exact start millisecond the session still counts as
            // upcoming.
            boolean live = currentDate.after(videoDate);
            return new CountdownState(live,difference,daysStr,hoursStr,minutesStr,secondsStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only on a parse failure: a non-live state with empty strings, so the countdown
        // shows bare separators and a tap shows the upcoming dialog with no time in it.
        return new CountdownState(false,0,"","","","");
    }

    public void updateSessionText()
    {
        // Calls made before inflated are ignored; inflated calls this method itself once the views
        // exist.
        if(subjectText == null)
            return;

        LiveSession session = getLiveSession();
        if(session==null)
            return;

        AppUtils.logDebug("SETTEXT BOS:" + new Gson().toJson(session));
        subjectText.setText("" + session.subject_name);
        chapterText.setText("" + session.title);
        authorText.setText("By: " + session.faculty_name);
    }

    private Runnable countdownTask = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run()
        {
            try
            {
                // A null state means there is no session; returning here skips the postDelayed
                // below, so ticks stop until the next onResume starts them again.
                CountdownState state = computeCountdown();
                if(state == null)
                    return;

                if(!state.live)
                {
                    AppUtils.logDebug("JUSTIFY:WILLLIVE");

                    daysLeft.setText(state.days + ":");
                    hoursLeft.setText(state.hours + ":");
                    minutesLeft.setText(state.minutes + ":");
                    secondsLeft.setText(state.seconds);
                    statusText.setText("Akan tayang dalam : ");
                }
                else
                {
                    showOngoingState();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposts itself one second later, which forms the repeating tick that onPause
            // cancels.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Jalankan hitung mundur
     */
    private void startCountdown()
    {
        handler.postDelayed(countdownTask, 1000);
    }

    /**
     * Callback ini dipakai untuk mengambil gmeet link
     */
    public class GmeetCallback implements ApiRequests.ApiCallback<MAPIRespGmeet>
    {
        /**
         * Keeps the tapped session so the fallbacks in onSuccess can use its presenter_url, its
         * master_class_id and the session itself.
         */
        public LiveSession session;

        public GmeetCallback(LiveSession session)
        {
            this.session = session;
        }

        @Override
        public void onFailure2(String status, String message)
        {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespGmeet response)
        {
            setLoading(false);

            // Three outcomes: a non-null gmeet_link opens through ACTION_VIEW; otherwise an empty
            // presenter_url opens the video activity with this session, and a non-empty one
            // registers the student with addImpartusStudent, whose joinCallback then opens the
            // attendee URL.
            String url = response.data.gmeet_link;
            if(url != null)
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            else
            {
                AppUtils.logDebug("impartus " + response.data.message + " is url empty " + session.presenter_url.isEmpty());
                if (session.presenter_url.isEmpty()) {
                    AppUtils.startVideoActivityForResult(getBaseActivity(), 309, 309, session);
                } else {
                    enqueueRequest(GmeetCallback.class, SchoolApiRequests.addImpartusStudent(getBaseActivity(), session.presenter_url, session.master_class_id, joinCallback));
                }
            }
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }

    /**
     * Fetch gmeet link
     * @param session Sesi live yang dipilih
     */
    private void fetchGmeetLink(LiveSession session)
    {
        // The schedule event is tracked before the request, so it counts even when the request
        // fails.
        trackSimpleEvent(this.getClass(), ModelTracker.LMS_JADWAL_KELAS);
        String url = "https://service.example";
        String endPoint = "/liveclassapi/api/drive/get";

        ArrayList<MAPIReqBase> headers = new ArrayList<>();
        // The only parameter is schedule_id, taken from session_id and passed in the list that the
        // request helper takes as headers.
        headers.add(new MAPIReqBase("schedule_id", session.session_id + ""));

        // The anonymous TypeToken subclass captures MAPIRespGmeet as a runtime Type, so Gson can
        // parse the response into it; a new GmeetCallback carries the session with the request.
        enqueueRequest(getClass(), ApiRequests.requestApiDefault(getBaseActivity(), url, endPoint,
                headers, new TypeToken<MAPIRespGmeet>() {}.getType(),new GmeetCallback(session)));
    }

    /**
     * Join meeting dari impartus
     */
    private ApiCallback<MAPIRespGTSAddStudentImpartus> joinCallback = new ApiCallback<MAPIRespGTSAddStudentImpartus>()
    {
        @Override
        public void onFailure2(String status, String message)
        {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespGTSAddStudentImpartus response)
        {
            setLoading(false);
            // Opens the URL of the first attendee in the list.
            AppUtils.openUrlInBrowser(getBaseActivity(), "" + response.attendee_list.get(0).attendee_url);
        }

        @Override
        public boolean shouldIgnoreStatus()
        {
            return true;
        }
    };
    //endregion


    private void checkSubscription()
    {
        // Picks a package screen from cached data only; with no list, or an empty one, it opens
        // ModelPackages(4) without reading the subscription information.
        MAPIRespSubscriptionList response = CacheHelper.getSubscriptionList();
        MAPIRespSubscriptionInformation infoResponse = CacheHelper.getSubscriptionInformation();

        if (response == null || response.lists==null || response.lists.size() <= 0)
        {
            AppUtils.startBlank(getBaseActivity(), 8,new ModelPackages(4));
            return;
        }

        boolean isSoalPaketActive = false;
        // Looks for an entry whose class_id matches the user's classId and whose subject_ids is
        // non-empty; entries with no class_id are skipped, and a match with empty subject_ids
        // doesn't count, so the search goes on.
        for (MAPIRespSubscriptionList.List modelSubscriptionList :response.lists)
        {
            if (modelSubscriptionList == null ||
                    modelSubscriptionList.class_id == null ||
                    modelSubscriptionList.class_id.equalsIgnoreCase("")) {
                continue;
            }

                if (modelSubscriptionList.class_id.equalsIgnoreCase(SavingsBank.getUser().content.classId)) {
                    if (!(modelSubscriptionList.subject_ids != null && !modelSubscriptionList.subject_ids.equalsIgnoreCase("")))
                    {
                        continue;
                    }

                    isSoalPaketActive = true;
                    break;
                }

        }

        // ModelPackages(6) opens when a matching subscription was found or is_soal_packageActive
        // is 1; no match with is_soal_packageActive 0 gives 4.
        if ((!isSoalPaketActive) && infoResponse.is_soal_packageActive !=1)
        {
            AppUtils.startBlank(getBaseActivity(),8,new ModelPackages(4));
        }
        else
        {
            AppUtils.startBlank(getBaseActivity(),8,new ModelPackages(6));
        }
    }
    //endregion

    public boolean isBatchValidated()
    {
        // Reads batch_validation from the school detail saved through SavingsBank.setSchoolDetail;
        // true means AppUtils.isDateExpired judges that date expired.
        String date = SavingsBank.getSchoolDetail().school_at_home.batch_validation;
        return AppUtils.isDateExpired(date);
    }

    public boolean checkGuruValidation()
    {
        // Valid while the batch date has not expired; an invalid result also opens the dialog, so
        // callers just stop on false.
        boolean valid = !isBatchValidated();
        if(!valid)
            showNoGuruDialog();
        return valid;
    }

    public void showNoGuruDialog()
    {
        View dialogView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_package_noguru,null);

        final MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity())
                .customView(dialogView, false).show();

        // A transparent window background lets the custom layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View confirmBtn = dialogView.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // The dialog closes first, then checkSubscription opens a package screen chosen
                // from cached subscription data.
                checkSubscription();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.container)
        {
            // Recomputed on each tap instead of reusing the last tick, so the decision uses the
            // current time.
            CountdownState state = computeCountdown();
            if(state == null)
                return;

            // Validation comes before the live check, so with trackMode 1 and an expired batch
            // there is neither a join nor the upcoming dialog.
            if(trackMode == 1)
            {
                if(!checkGuruValidation())
                    return;
            }

            if(state.live)
            {
                LiveSession session = getLiveSession();
                if(session == null)
                    return;

                HashMap<String, String> eventObject = new HashMap<>();
                // kc_id is filled from the session's video_id here.
                eventObject.put("kc_id", session.video_id + "");

                // Each trackMode has its own event name, the same one the upcoming branch below
                // tracks.
                if (trackMode == 1)
                {
                    trackAdjustEvent("uq0uy3", eventObject);
                } else
                {
                    trackAdjustEvent("832zrw", eventObject);
                }
                fetchGmeetLink(session);
            }
            else
            {
                if(trackMode == 1)
                    trackEvent("uq0uy3");
                else
                    trackEvent("832zrw");

                // Shows the remaining time in the days:hours:minutes:seconds form from
                // computeCountdown; with a null listener the dialog only closes.
                AppUtils.showOkDialogWithCallback(getBaseActivity(),"Kelas akan tayang dalam "+ state.days + ":" + state.hours + ":" + state.minutes + ":" + state.seconds + " lagi",null);
            }
        }
    }

    @Override
    public void onPause()
    {
        // removeCallbacks drops every pending post of countdownTask, so no tick touches the views
        // while the fragment is paused.
        handler.removeCallbacks(countdownTask);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // One immediate run fills the countdown at resume instead of leaving it blank for the
        // first second.
        countdownTask.run();
        startCountdown();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("onCreate");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop before super, so onEvent runs only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(EventRefresh event)
    {
        // Only the text is refreshed; a changed session reaches the countdown on its next tick,
        // because computeCountdown calls getLiveSession every time.
        updateSessionText();
    }
}
