/*
 * Shows the result screen after an essay test. inflated loads a stored report from SavingsBank by
 * the index in the launching intent, fills the text views with correct, skipped, answered and
 * unanswered counts, and draws an answer gauge and two speedometer gauges. Time fields in the
 * report are parsed as "HH:mm:ss" to get an answering speed and a remaining time, which then
 * drives updateSpeedGauges. The other-question button chains two paper list requests, type 19 then
 * type 20, and passes both results on. The report is saved to and restored from the instance state
 * bundle under "key".
 */
package app.report;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.model.ModelLayoutAKMTab;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTestAKM;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ReportEssayFragment
        extends TrackerFragment implements View.OnClickListener {
    /**
     * Loaded in inflated; every count and time on screen comes from it, and onSaveInstanceState
     * writes it out.
     */
    public ModelLayoutReportAfterTestAKM report;
    public GaugeProgressBar speedmeterLeft;
    public GaugeProgressBar speedmeterRight;
    public GaugeProgressBar answerGauge;
    public TextView speedText;
    public TextView minutesText;
    public TextView answeredText;
    public TextView unansweredText;
    public TextView gaugeAnsweredText;
    public TextView gaugeUnansweredText;

    /**
     * Set in inflated from the difficulty-wise report; correctCount also picks the greeting and
     * feeds the speed value in updateSpeedGauges.
     */
    public int correctCount=0;
    public int skippedCount=0;
    public LinearLayout accuracyLayout;
    public TextView descText;
    public TextView chapterText;
    public TextView greetingHeadText;
    public TextView greetingSubheadText;

    public ReportEssayFragment() {
    }


    /**
     * Correct answers as a share of correct plus skipped, rounded. For example, 2 correct and 1
     * skipped give 67. No correct and no skipped answers give 0.
     */
    public int getAccuracyPercent() {
        int total = correctCount+skippedCount;
        if(total==0){
            return 0;
        }
        return Math.round(correctCount*100f/total);
    }

    public static ReportEssayFragment newInstance() {
        ReportEssayFragment f = new ReportEssayFragment();


        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_aftertest_essay;
    }

    /**
     * Draws the answer ring in two steps. setProperties first gets one transparent segment over
     * the full range from 0 to 100 as a base. populateGauges then gets a blue segment for the
     * answered count and a gray one for the unanswered count. A count of zero adds no segment, so
     * 5 answered and 0 unanswered give a single blue segment.
     */
    public final void setAnswerGauge(int answered, int unanswered){
        ArrayList<GaugeProgressBar.GaugeData> gaugeData = new ArrayList<>();
        gaugeData.add(new GaugeProgressBar.GaugeData(0, 100f,
                R.color.transparent,
                R.color.transparent,
                R.color.transparent));
        answerGauge.setProperties(gaugeData,false);


        ArrayList<GaugeProgressBar.GaugeData> gaugeDataAnswer = new ArrayList<>();
        GaugeProgressBar.GaugeData gaugeDataWrong=new GaugeProgressBar.GaugeData(
                answered,
                R.color.progress_blue_dark,
                R.color.progress_blue_light);

        GaugeProgressBar.GaugeData gaugeDataCorrect=new GaugeProgressBar.GaugeData(
                unanswered,
                R.color.progress_gray_dark,
                R.color.progress_gray_light);
        if(answered!=0) {
            gaugeDataAnswer.add(gaugeDataWrong);
        }
        if(unanswered!=0) {
            gaugeDataAnswer.add(gaugeDataCorrect);
        }
        answerGauge.populateGauges(gaugeDataAnswer, false);
    }

    /**
     * Fills both speedometers with the same data: a segment built from the fixed value 90 and the
     * answered percentage, and a needle at that percentage of a full turn. inflated passes in the
     * whole minutes it gets from the allocated time minus the time taken.
     */
    public final void updateSpeedGauges(int timeTakenInt){

        ArrayList<GaugeProgressBar.GaugeData> gaugeDataAnswer = new ArrayList<>();
        // Allocated test time in milliseconds, from the paper's duration in minutes.
        long timeAllocationInM = report.mapiRespSoalSolriroHarianTest.paperJson.timeDuration * 60*1000;

        // Minutes left after taking the argument off the allocation, rounded; 30 allocated minutes
        // and an argument of 12 give 18. A result of 0 sets tempSpeedAnswer to 0 instead of
        // dividing by zero.
        long timeLeftInM = Math.round((timeAllocationInM-timeTakenInt*60L*1000)/(60*1000.0));
        double tempSpeedAnswer= timeLeftInM==0?0:(double)correctCount/timeLeftInM;
        AppUtils.logDebug("value of setEvaluation: "+timeTakenInt+" : "+tempSpeedAnswer);
        int tempAnswerProgress= 90;
        getAccuracyPercent();
        // Share of answered questions among answered plus unanswered, rounded. For example, 8
        // answered and 2 unanswered give 80. The sum must not be zero.
        int percentage = Math.round(report.modelLayoutReportAfterTest.answered * 100f/(report.modelLayoutReportAfterTest.unanswered + report.modelLayoutReportAfterTest.answered));

        gaugeDataAnswer.add(new GaugeProgressBar.GaugeData(
                tempAnswerProgress,percentage,
                R.color.grayddtransparent33, R.color.orange1,R.color.orange2));



        ArrayList<GaugeProgressBar.GaugeData> gaugeDataMinute = new ArrayList<>();
        // Questions per allocated minute, from the paper's question count; 20 questions over 40
        // minutes give 0.5.
        double idealSpeedAnswer=(double)report.mapiRespSoalSolriroHarianTest.paperJson.data.size()/(timeAllocationInM/(60*1000.0));
        if(idealSpeedAnswer!=0&&!(tempSpeedAnswer>=idealSpeedAnswer)){
            // ratio to the ideal speed is computed but the minute gauge keeps the fixed value
            Math.round((tempSpeedAnswer*100)/idealSpeedAnswer);
        }
        gaugeDataMinute.add(new GaugeProgressBar.GaugeData(
                tempAnswerProgress,percentage,
                R.color.grayddtransparent33,R.color.orange1,R.color.orange2));

        // The multiply and divide run on ints before the result widens to float, so a percentage
        // of 80 gives 288 degrees and 67 gives 241.
        float tempSpeedmeter1 = (percentage*360)/100;

        int tempAngle = Math.round(tempSpeedmeter1);
        int tempAngle2 = Math.round(tempSpeedmeter1);
        AppUtils.logDebug("GAUGEEE:2:"+tempAngle+":"+tempAngle2);
        speedmeterLeft.setProperties(gaugeDataAnswer, false);
        // The needle angle is shifted back by 90 degrees, so 288 becomes 198.
        speedmeterLeft.addNeedle(tempAngle-90, R.color.colorAccent);

        speedmeterRight.setProperties(gaugeDataMinute, false);
        speedmeterRight.addNeedle(tempAngle2-90, R.color.colorAccent);
    }


    /**
     * Binds every view first, then loads the report, because all texts, gauges and the final
     * updateSpeedGauges call read from it.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void inflated(View view) {
        super.inflated(view);


        speedmeterLeft = view.findViewById(R.id.speedmeter_left);
        speedmeterRight = view.findViewById(R.id.speedmeter_right);
        speedText = view.findViewById(R.id.txt_speed);
        TextView accuracyText = view.findViewById(R.id.txt_accuracy);
        minutesText = view.findViewById(R.id.txt_minutes);
        TextView scoreText = view.findViewById(R.id.txt_nilai);
        chapterText = view.findViewById(R.id.txt_chapter);
        descText = view.findViewById(R.id.txt_desc);
        greetingHeadText = view.findViewById(R.id.txt_greeting_head);
        greetingSubheadText = view.findViewById(R.id.txt_greeting_subhead);
        answerGauge = view.findViewById(R.id.progressbar_answer);
        answeredText = view.findViewById(R.id.txt_answered);
        accuracyLayout = view.findViewById(R.id.linearlayout_akurasi);
        unansweredText = view.findViewById(R.id.txt_unanswered);

        gaugeAnsweredText = view.findViewById(R.id.txt_gauge_answered);
        gaugeUnansweredText = view.findViewById(R.id.txt_gauge_unanswered);


        // The report comes from SavingsBank by the index in the "object" extra, which defaults to
        // 0.
        int reportObjIdx = getBaseActivity().getIntent().getIntExtra("object", 0);
        report = SavingsBank.loadParcelById(reportObjIdx, ModelLayoutReportAfterTestAKM.class);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        view.findViewById(R.id.btn_otherquestion).setOnClickListener(this);
        view.findViewById(R.id.btn_answers).setOnClickListener(this);

        // correct_answer is held as a string and parsed here; text that is not a number throws
        // NumberFormatException.
        correctCount = Integer.parseInt(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer);
        skippedCount = report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.question_skipped;
        chapterText.setText("" + report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.paper_name);
        descText.setVisibility(View.GONE);
        accuracyLayout.setVisibility(View.GONE);

        // Seven or more correct answers show the success greeting and fewer show the try-again
        // one; skipped answers play no part.
        if(correctCount>=7){
            greetingHeadText.setText("Selamat! Kamu berhasil");
            greetingSubheadText.setText("Kamu telah berhasil mencapai nilai minimal untuk test ini");
        }else{
            greetingHeadText.setText("Coba lagi!");
            greetingSubheadText.setText("Kamu belum berhasil mencapai nilai minimal untuk test ini");
        }

        gaugeAnsweredText.setText(""+report.modelLayoutReportAfterTest.answered);
        answeredText.setText(""+report.modelLayoutReportAfterTest.answered+" terjawab");

        gaugeUnansweredText.setText(""+report.modelLayoutReportAfterTest.unanswered);
        unansweredText.setText(""+report.modelLayoutReportAfterTest.unanswered+" tidak terjawab");
        AppUtils.logDebug("GAUGE:GAUGE:"+report.modelLayoutReportAfterTest.answered+":"+report.modelLayoutReportAfterTest.unanswered );
        setAnswerGauge(report.modelLayoutReportAfterTest.answered, report.modelLayoutReportAfterTest.unanswered);


        Date timeAllocation = null;
        Date zeroTime = null;
        Date timeTaken = null;

        // Each time string is parsed as a clock time, so the difference between two parsed values
        // is a duration, since both share the same base date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "HH:mm:ss");
        String tempJam = "";
        String tempMenit = "";
        String tempDetik = "";

        try {
            timeAllocation = simpleDateFormat.parse(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.time_allocation);
            zeroTime = simpleDateFormat.parse("00:00:00");
            timeTaken = simpleDateFormat.parse(report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.time_taken);

            AppUtils.logDebug("VALUE timeAllocation + "+ timeAllocation);
            AppUtils.logDebug("VALUE timeTaken + "+ timeTaken);
            long millisecondTimeAllocation = timeAllocation.getTime();
            long millisecondTimeTaken = timeTaken.getTime();

            long resultMillisecond = millisecondTimeAllocation - millisecondTimeTaken;

            String valueesult = String.valueOf(resultMillisecond);

            AppUtils.logDebug("VALUE millisecondTimeAllocation + "+ millisecondTimeAllocation);
            AppUtils.logDebug("VALUE millisecondTimeTaken + "+ millisecondTimeTaken);
            AppUtils.logDebug("VALUE resultMillisecond + "+ resultMillisecond);
            AppUtils.logDebug("VALUE valueesult + "+ valueesult);

            minutesText.setText("" + report.mapiRespSoalDifficultyWiseQuestionAnalysisReport.time_taken);

            // Time taken is measured from a parsed "00:00:00" and made non-negative below;
            // "00:02:00" gives 120000.
            long timeTakenMs = (  (timeTaken.getTime() - zeroTime.getTime())  );

            if(timeTakenMs<0){
                timeTakenMs *= -1;
            }

            AppUtils.logDebug("timeTaken.getTime();"+ timeTakenMs+":"+ report.modelLayoutReportAfterTest.answered);
            // Answered questions per minute, using integer division: 10 answered in 120 seconds
            // give 600/120 = 5. A time of zero shows "0 Soal/Menit" instead.
            if(timeTakenMs>0){
                int secondsTaken = Math.round(timeTakenMs/1000);
                int tempSpeedAnswered = report.modelLayoutReportAfterTest.answered;
                int tempSpeedResult = tempSpeedAnswered*60;
                double finalSpeed = tempSpeedResult/secondsTaken;
                speedText.setText(  AppUtils.formatCurrency((int)finalSpeed)+ " Soal/Menit");
            }else{
                speedText.setText(  "0 Soal/Menit" );
            }


            // Remaining time is the absolute gap between allocation and time taken. It is split
            // into hours modulo 24, minutes and seconds, each padded to two digits, so "00:30:00"
            // and "00:12:30" give "00:17:30".
            long differenceInMilliSeconds = Math.abs(timeTaken.getTime() - timeAllocation.getTime());
            long differenceInHours = (differenceInMilliSeconds / (60 * 60 * 1000)) % 24;
            long differenceInMinutes = (differenceInMilliSeconds / (60 * 1000)) % 60;
            long differenceInSeconds = (differenceInMilliSeconds / 1000) % 60;

            AppUtils.logDebug("VALUE differenceInMilliSeconds + "+ differenceInMilliSeconds);
            AppUtils.logDebug("VALUE differenceInMinutes + "+ differenceInMinutes);
            AppUtils.logDebug("VALUE differenceInHours + "+ differenceInHours);

            String tempHour = String.valueOf(differenceInHours);
            String tempMinutes = String.valueOf(differenceInMinutes);
            String tempSeconds = String.valueOf(differenceInSeconds);

            tempJam = tempHour.length()==1?"0"+tempHour:tempHour;
            tempMenit = tempMinutes.length()==1?"0"+tempMinutes:tempMinutes;
            tempDetik = tempSeconds.length()==1?"0"+tempSeconds:tempSeconds;


        } catch (ParseException e) {
            e.printStackTrace();
            tempJam = "00";
            tempMenit = "00";
            tempDetik = "00";
        }


        AppUtils.logDebug("VALUE JAM + "+ tempJam+" VALUE MENIT"+tempMenit+" VALUE DETIK "+ tempDetik);
        // Rebuilds the remaining time as a clock string so it can be parsed back into seconds
        // below.
        String speed = tempJam+":"+tempMenit+":"+tempDetik;
        AppUtils.logDebug("Total speed0: "+ speed);

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = simpleDateFormat.parse(speed);
            d2 =  simpleDateFormat.parse("00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Remaining time in seconds; "00:17:30" gives 1050.
        long difference = (d1.getTime() - d2.getTime())/1000;
        int timeTakenSeconds = 0;
        // Converts to whole minutes only on API level N and above, so 1050 seconds give 17; on
        // older levels 0 is passed on. Math.toIntExact throws ArithmeticException if the value
        // does not fit in an int.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            timeTakenSeconds = Math.toIntExact(difference / 60);
        }

        updateSpeedGauges(timeTakenSeconds);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Restores the report saved under "key" only when none is set yet. inflated still reloads
        // it from SavingsBank.
        if(report==null){
            report = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key",
                    ModelLayoutReportAfterTestAKM.class);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {
                getActivity().onBackPressed();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Writes the report as JSON under "key", the same key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", report);
        super.onSaveInstanceState(outState);
    }

    /**
     * Second step of the chain started by the other-question button. It posts the paper_list
     * action with paper_type 20. On success, PaperListCallback pairs this response with the
     * earlier list.
     */
    public void requestPaperList(MAPIRespSoalPaperList originalList) {
        HashMap<String, String> postParameters = new HashMap<>();

        MAPIRespAuthLogin authLogin = SavingsBank.getUser();
        postParameters.put("user_id", ""+authLogin.content.user_id);
        postParameters.put("student_type", "1");
        postParameters.put("board_id", ""+authLogin.content.customBoardId);
        postParameters.put("class_id", ""+authLogin.content.classId);
        postParameters.put("action", "paper_list");
        postParameters.put("paper_type", "20");



        // The checksum is computed by AppUtils.Md5Util.md5HashUpper over the parameter values in
        // this fixed order, followed by two constant strings.
        postParameters.put("checksum", AppUtils.Md5Util.md5HashUpper(postParameters.get("user_id"),
                postParameters.get("student_type"),postParameters.get("board_id"),
                postParameters.get("class_id"),postParameters.get("action"),
                postParameters.get("paper_type"),"YOUR_CHECKSUM_PREFIX","YOUR_CHECKSUM_SECRET"));

        enqueueRequestSafely(getClass(),
                ApiRequests.postJsonWithServer(getBaseActivity(),
                        "https://assessment.example/school_lms/public",
                        "/api/v1.0/indoadvance",
                        postParameters,
                        new TypeToken<MAPIRespSoalPaperList>() {}.getType(),
                        new PaperListCallback(originalList)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // First step of the chain: the same paper_list request, but with paper_type 19;
            // RetryCallback hands its response to requestPaperList.
            case R.id.btn_otherquestion: {
                HashMap<String, String> postParameters = new HashMap<>();
                MAPIRespAuthLogin authLogin = SavingsBank.getUser();
                postParameters.put("user_id", ""+authLogin.content.user_id);
                postParameters.put("student_type", "1");
                postParameters.put("board_id", ""+authLogin.content.customBoardId);
                postParameters.put("class_id", ""+authLogin.content.classId);
                postParameters.put("action", "paper_list");
                postParameters.put("paper_type", "19");

                postParameters.put("checksum", AppUtils.Md5Util.md5HashUpper(postParameters.get("user_id"),
                        postParameters.get("student_type"),postParameters.get("board_id"),
                        postParameters.get("class_id"),postParameters.get("action"),
                        postParameters.get("paper_type"),"YOUR_CHECKSUM_PREFIX","YOUR_CHECKSUM_SECRET"));

                enqueueRequest(getClass(),
                        ApiRequests.postJsonWithServer(getBaseActivity(),
                                "https://assessment.example/school_lms/public",
                                "/api/v1.0/indoadvance",
                                postParameters,
                                new TypeToken<MAPIRespSoalPaperList>() {}.getType(),
                                new RetryCallback()));
                break;
            }
            // Records the tracking event, then calls AppUtils.startBlank with 129 and the current
            // report.
            case R.id.btn_answers: {
                trackEvent("ewgq9m");
                AppUtils.startBlank(getBaseActivity(), 129, report);
                break;
            }
        }
    }

    /**
     * Turns a successful type 19 response into the type 20 request; a failure only clears the
     * loading state.
     */
    public class RetryCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {
        @Override
        public void onSuccess(MAPIRespSoalPaperList resp) {
            requestPaperList(resp);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String errorMessage, String errorCode) {
            setLoadingForRetry(ReportEssayFragment.this, false);
        }
    }


    /**
     * Keeps the type 19 list until the type 20 list arrives. Both then go into one
     * ModelLayoutAKMTab passed to AppUtils.startBlankAndFinish with 125. A failure only clears the
     * loading state.
     */
    public class PaperListCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {
        public MAPIRespSoalPaperList originalList;

        public PaperListCallback(MAPIRespSoalPaperList originalList) {
            this.originalList = originalList;
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperList respSoalPaperList) {
            AppUtils.startBlankAndFinish(getHostActivity(ReportEssayFragment.this), 125, new ModelLayoutAKMTab(originalList,respSoalPaperList));
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String errorMessage, String errorCode) {
            setLoadingForPaper(ReportEssayFragment.this, false);
        }
    }

    /**
     * Static helpers the inner callbacks use to reach the given fragment's host activity and
     * loading state.
     */
    public static ActivityBase getHostActivity(ReportEssayFragment reportEssayFragment) {
        return reportEssayFragment.getBaseActivity();
    }

    public static void setLoadingForRetry(ReportEssayFragment reportEssayFragment, boolean isloading) {
        reportEssayFragment.setLoading(isloading);
    }

    public static void setLoadingForPaper(ReportEssayFragment reportEssayFragment, boolean isloading) {
        reportEssayFragment.setLoading(isloading);
    }
}
