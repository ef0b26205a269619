/*
 * Runs one practice test: it shows each question of a loaded paper as a page in a ViewPager, with
 * a horizontal strip of question numbers that mirrors the current page and the answers. Page
 * changes restyle the number items and post an EventPageChange that each number holder, registered
 * on the EventBus, uses to repaint itself. Answers come back as EventPageAnswer events and are
 * written into the shared model. Ending the test submits every answer, then always requests a
 * difficulty analysis, scores the answers locally and shows a result dialog whose confirm opens
 * the next screen. The model survives recreation through a TempStorage entry written on save and
 * consumed on create.
 */
package app.chapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIReqSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import learning.ui.TestDialogs;
import storage.TempStorage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment that owns the practice state; the model field is the single data source read by the
 * pager, the number strip, the submit request and the scoring.
 */
public class DailyTestPracticeFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed {

    /**
     * Set once per inflate to the current date-time and sent with the submission to identify this
     * sitting.
     */
    public String sessionKey;
    public ModelLayoutSolriroHarianTest model;
    public ViewPager pager;
    public TextView nextButton, prevButton;
    public RecyclerView numberList;
    public QuestionNumberAdapter numberAdapter;
    /**
     * Every number holder ever created, so onPause and onResume can unregister and re-register
     * them all on the EventBus.
     */
    public ArrayList<QuestionNumberHolder> holders;
    public LinearLayoutManager numberLayoutManager;
    public QuestionPagerAdapter pagerAdapter;
    public DailyTestPracticeFragment() {

    }

    @NonNull
    public static DailyTestPracticeFragment newInstance() {
        // Clears any model left by an earlier instance's onSaveInstanceState, so onCreate of the
        // new fragment does not restore a stale test.
        TempStorage.remove("temp_practice_mainkey");
        return new DailyTestPracticeFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_uh_practices;
    }

    /**
     * Zeroes the paper's accumulated time after the submission returns, whether it succeeded or
     * failed.
     */
    public void resetTimeTaken() {
        this.model.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = 0;
    }



    @Override
    public void inflated(@NonNull View view) {
        // The model may already be set by onCreate from the saved TempStorage entry; only a fresh
        // start loads it from SavingsBank by the "object" intent extra (id 0 when absent).
        if (this.model == null) {
            this.model = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSolriroHarianTest.class);
        }
        AppUtils.logLong("modelLayoutSolriroHarianTest", new Gson().toJson(this.model));
        // Taken at inflate time, so a recreated view gets a new session key even when the model is
        // restored.
        this.sessionKey = AppUtils.getCurrentDateTime();
        this.holders = new ArrayList<>();

        this.numberList = view.findViewById(R.id.list);
        this.numberLayoutManager = new LinearLayoutManager(getBaseActivity());
        this.numberLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.numberList.setHasFixedSize(true);
        this.numberList.setLayoutManager(numberLayoutManager);
        SavingsBank.incrementParentAskLastPt();

        this.pager = view.findViewById(R.id.pager);

        ImageView back = view.findViewById(R.id.btn_back);
        TextView test = view.findViewById(R.id.txt_test);
        TextView chapter = view.findViewById(R.id.txt_chapter);

        test.setText(this.model.mapiRespSoalSolriroHarianTest.paperJson.title + "");
        chapter.setText(this.model.chapter.chapter_name + "");

        this.nextButton = view.findViewById(R.id.btn_next);
        this.prevButton = view.findViewById(R.id.btn_prev);

        view.findViewById(R.id.btn_end).setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        back.setOnClickListener(this);

        // One page per question, in the same order as paperJson.data, so a page index i matches
        // data index i and question number i + 1.
        this.pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), this.model.mapiRespSoalSolriroHarianTest.paperJson.data);

        this.pager.setAdapter(this.pagerAdapter);

        this.pager.addOnPageChangeListener(pageChangeListener);

        // Number items are 1-based, so item at list position p has number p + 1; onEvent handlers
        // and the number click rely on this.
        int i = 1;
        ArrayList<QuestionNumberItem> items = new ArrayList<>();
        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : this.model.mapiRespSoalSolriroHarianTest.paperJson.data) {
            // The first question starts out highlighted as the current page
            if (i == 1) {
                items.add(new QuestionNumberItem(i, AppUtils.getProgressDrawable(3), AppUtils.getProgressTextColor(3)));
            } else {
                items.add(new QuestionNumberItem(i, AppUtils.getProgressDrawable(5), AppUtils.getProgressTextColor(5)));
            }
            i += 1;
        }
        this.numberAdapter = new QuestionNumberAdapter(items);
        this.numberList.setAdapter(this.numberAdapter);

        // Keeps up to three question pages on each side of the current one alive, so nearby pages
        // keep their state when the user moves between them.
        this.pager.setOffscreenPageLimit(3);
    }

    // Finishes only when back is pressed twice within two seconds
    public void handleBackPress() {
        // Example: a press at time T stores T and shows the toast; a second press at T + 1500
        // gives diff 1500, which is at most 2000, so the activity finishes; at T + 2500 the stored
        // time resets to the new press and the toast shows again.
        long now = new Date().getTime();
        long diff = now - this.backPressTime;
        // The backPressTime != 0 check makes the very first press always warn, since diff from 0
        // would be huge anyway but the zero case is explicit.
        if (this.backPressTime != 0 && diff <= 2000) {
            getBaseActivity().finish();
        } else {
            this.backPressTime = now;
            // The toast asks the user to press Back once more to leave the page.
            AppUtils.showStyledToast(getBaseActivity(), "Tekan tombol Back sekali lagi untuk keluar dari halaman ini");
        }
    }

    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        // Returning true tells the activity the press is handled here, so its default back
        // behaviour never runs directly.
        handleBackPress();
        return true;
    }
    /**
     * Time of the last warned back press in epoch milliseconds; 0 means no press has been recorded
     * yet.
     */
    public long backPressTime = 0;

    public void submitPaper() {
        // The loading state set here is cleared only by analysisCallback, which runs after the
        // submit callback in both its outcomes.
        setLoading(true);

        ArrayList<MAPIReqSoalPaperSubmit.QuestionAnswer> questionAnswers = new ArrayList<>();
        // Sends an answer entry for every question, answered or not, with the question id, the
        // stored user answer and its time taken.
        for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : this.model.mapiRespSoalSolriroHarianTest.paperJson.data) {
            questionAnswers.add(new MAPIReqSoalPaperSubmit.QuestionAnswer(data.questionData.questionId, data.useranswerdata.getUserAnswer(), data.useranswerdata.getTimeTaken()));
        }

        MAPIReqSoalPaperSubmit paperSubmit = new MAPIReqSoalPaperSubmit(this.sessionKey, questionAnswers, this.model.mapiRespSoalSolriroHarianTest.assign_auto_id);

        Type responseType = new TypeToken<MAPIRespSoalPaperSubmit>() {
        }.getType();

        // The response goes to submitCallback, which chains into fetchAnalysisReport.
        enqueueRequestSafely(this.getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.school.example/school_lms/public", "/api/v1.0/indoadvance", paperSubmit, responseType, submitCallback));
    }

    public void fetchAnalysisReport() {
        MAPIRespAuthLogin profile = SavingsBank.getUser();
        Map<String, String> request = new HashMap<>();
        // All values are strings; subject_id and paper_id are turned into strings by appending an
        // empty string.
        request.put("assign_auto_id", this.model.mapiRespSoalSolriroHarianTest.assign_auto_id);
        request.put("user_id", profile.content.user_id);
        request.put("student_type", "1");
        request.put("action", "difficulty_wise_question_analysis");
        request.put("paper_type", "9");
        request.put("subject_id", this.model.selectedSubject.subject_id + "");
        request.put("paper_id", this.model.mapiRespSoalSolriroHarianTest.paper_id + "");
        // Checksum over the request values plus two fixed keys
        request.put("checksum", AppUtils.Md5Util.md5HashUpper(request.get("assign_auto_id"), request.get("user_id"), request.get("student_type"), request.get("action"), request.get("paper_type"), request.get("paper_id"), request.get("subject_id"), "CHECKSUM_KEY_1_PLACEHOLDER", "CHECKSUM_KEY_2_PLACEHOLDER"));

        Type responseType = new TypeToken<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
        }.getType();
        enqueueRequestSafely(this.getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.school.example/school_lms/public", "/api/v1.0/indoadvance", request, responseType, analysisCallback));
    }

    public void finishWithoutDifficulty() {
        // Marks the model as having no difficulty data before handing it to the next screen, then
        // closes this one.
        this.model.mode = ModelLayoutSolriroHarianTest.MODE_NODIFFICULTY;
        AppUtils.startBlank(getBaseActivity(), 154, this.model);
        getActivity().finish();
    }

    /**
     * Callback of the result dialog; only confirm does anything, moving on to the next screen,
     * while cancel and retest are no-ops.
     */
    public TestDialogs.TestDialogCallback dialogCallback = new TestDialogs.TestDialogCallback() {
        @Override
        public void onConfirm(Object o) {
            finishWithoutDifficulty();
        }

        @Override
        public void onCancel(Object o) {

        }

        @Override
        public void onReTest(Object o) {

        }
    };

    public ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport> analysisCallback = new ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String code, String message) {
            // On failure the loading state ends and no result dialog is shown, so the user stays
            // on the test.
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport) {
            setLoading(false);
            // The report is kept on the model so the next screen receives it through
            // finishWithoutDifficulty.
            DailyTestPracticeFragment.this.model.mapiRespSoalDifficultyWiseQuestionAnalysisReport = mapiRespSoalDifficultyWiseQuestionAnalysisReport;

            // Counts correct answers by comparing the stored answer string with the right answer
            // id as a string, ignoring case; an unanswered question only counts if its answer
            // string equals that id.
            int check = 0;
            for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : DailyTestPracticeFragment.this.model.mapiRespSoalSolriroHarianTest.paperJson.data) {
                if (data.useranswerdata.useranswer.equalsIgnoreCase(data.rightAnsDetails.answerid + "")) {
                    check += 1;
                }
            }

            // Example: 7 matches out of 10 questions calls calculatePercent(7, 10); the result
            // overwrites the score from the server report.
            DailyTestPracticeFragment.this.model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.score = AppUtils.calculatePercent(check, DailyTestPracticeFragment.this.model.mapiRespSoalSolriroHarianTest.paperJson.data.size());

            TestDialogs.showTryoutResultDialog(getBaseActivity(), dialogCallback, null, DailyTestPracticeFragment.this.model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.score);
        }
    };

    /**
     * Modal dialog that cannot be dismissed by back or an outside tap, so the user must choose
     * recheck or done.
     */
    public final void showEndPracticeDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_endpractice, null);
        MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity()).backgroundColorRes(R.color.transparent).customView(v, false).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView btnRecheck = v.findViewById(R.id.btn_recheck);
        TextView btnDone = v.findViewById(R.id.btn_done);
        ImageView img1 = v.findViewById(R.id.img_static1);
        AppUtils.loadImage(getBaseActivity(), img1, R.drawable.anim_akhiri_tes);
        btnRecheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done starts the submission before closing the dialog; recheck only closes it and
                // returns to the questions.
                submitPaper();
                dialog.dismiss();
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_recheck:
                        dialog.dismiss();
                        break;
                    case R.id.btn_done:
                        submitPaper();
                        dialog.dismiss();
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Current index and page count are read before the switch, so prev and next bound-check
        // against the pager's state at click time.
        int currentPage = this.pager.getCurrentItem();
        int numPages = this.pagerAdapter.getCount();
        switch (v.getId()) {
            case R.id.btn_back:
                // The top back button finishes at once, unlike the hardware back, which needs two
                // presses.
                getBaseActivity().finish();
                break;
            case R.id.btn_end:
                showEndPracticeDialog();
                break;
            case R.id.btn_prev:
                currentPage = currentPage - 1;
                // Example: on page 0, prev computes -1 and does nothing.
                if (currentPage >= 0) {
                    this.pager.setCurrentItem(currentPage);
                }
                break;
            case R.id.btn_next:
                currentPage = currentPage + 1;
                // Example: with 5 pages on index 4, next computes 5, which is not below 5, so
                // nothing happens.
                if (currentPage < numPages) {
                    this.pager.setCurrentItem(currentPage);
                }
                break;
        }
    }

    /**
     * Builds the question fragments from the paper data, handing each one this fragment and its
     * 1-based page number.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> data;

        public QuestionPagerAdapter(FragmentManager fm, ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> data) {
            super(fm);

            this.data = data;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Fragment getItem(int position) {
            String prefix = "temp_practice_mainkey";
            // Example: for position 2 it removes "temp_practice_mainkey3", dropping any stored
            // state of question 3 before its fragment is rebuilt.
            TempStorage.remove(prefix + (position + 1));
            return PracticeQuestionFragment.newInstance(DailyTestPracticeFragment.this, this.data.get(position), position + 1);
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Scrolls the number strip so the selected number sits 30 pixels in from the start.
            numberLayoutManager.scrollToPositionWithOffset(position, 30);
            if (position == 0) {
                // Prev is greyed on the first page and white elsewhere, as a visual hint; the
                // click bounds in onClick are what actually block moving.
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }

            // This holds the last valid index, not the count: with 10 questions it is 9, and only
            // index 9 greys the next button.
            int numPages = pagerAdapter.getCount() - 1;
            AppUtils.logDebug("MAXI:" + numPages + ":" + position);
            if (position == numPages) {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }

            // Every number is restyled here, once, so the numbers that have no holder on screen
            // are right when they are bound; each holder then shows its own.
            int page = position + 1;
            for (QuestionNumberItem item : numberAdapter.items) {
                // Style priority is: current page 3, then answered 4, then a chosen option 1,
                // otherwise 5; an item matching the page wins even if it is answered.
                if (page == item.number) {
                    item.backgroundRes = AppUtils.getProgressDrawable(3);
                    item.textColorRes = AppUtils.getProgressTextColor(3);
                } else if (item.answered) {
                    item.backgroundRes = AppUtils.getProgressDrawable(4);
                    item.textColorRes = AppUtils.getProgressTextColor(4);
                } else if (item.selectedOptionId != 0) {
                    item.backgroundRes = AppUtils.getProgressDrawable(1);
                    item.textColorRes = AppUtils.getProgressTextColor(1);
                } else {
                    item.backgroundRes = AppUtils.getProgressDrawable(5);
                    item.textColorRes = AppUtils.getProgressTextColor(5);
                }
            }
            // Posted after all items are updated, so each holder's handler reads the new style
            // from its tagged item.
            EventBus.getDefault().post(new EventPageChange(page));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Adapter over the number items; the item list is the same one onPageSelected and the answer
     * handler change in place.
     */
    public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberHolder> {

        public ArrayList<QuestionNumberItem> items;

        public QuestionNumberAdapter(ArrayList<QuestionNumberItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionNumberHolder holder, int position) {
            holder.bind(this.items.get(position));
        }

        @NonNull
        @Override
        public QuestionNumberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soal_questionnumber, parent, false);
            return new QuestionNumberHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    public class QuestionNumberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView numberText;

        /**
         * Each holder registers itself with the EventBus on creation and is added to holders, so
         * it is later unregistered in onPause and registered again in onResume.
         */
        public QuestionNumberHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.btn_click).setOnClickListener(this);
            this.numberText = itemView.findViewById(R.id.txt_no);

            holders.add(this);
            EventBus.getDefault().register(this);
        }

        public void bind(QuestionNumberItem item) {
            // The item is stored as the view tag so the click and event handlers can find the item
            // this holder currently shows.
            numberText.setTag(item);
            numberText.setText(item.number + "");
            numberText.setBackgroundResource(item.backgroundRes);
            numberText.setTextColor(ContextCompat.getColor(getBaseActivity(), item.textColorRes));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_click:
                    QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
                    // Number n maps to page index n - 1, scrolled with smooth animation.
                    pager.setCurrentItem(item.number - 1, true);
                    break;
            }
        }

        @Subscribe
        public void onEvent(EventPageChange event) {
            // Repaints from the item's already updated style, which onPageSelected set before
            // posting this event.
            QuestionNumberItem item = (QuestionNumberItem) numberText.getTag();
            numberText.setBackgroundResource(item.backgroundRes);
            numberText.setTextColor(ContextCompat.getColor(getBaseActivity(), item.textColorRes));
        }

        @Subscribe
        public void onEvent(EventPageAnswer event) {
            // Event pages are 1-based, so page 3 writes into data index 2; the option id is stored
            // as a string to match the comparison used in scoring.
            MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData data = DailyTestPracticeFragment.this.model.mapiRespSoalSolriroHarianTest.paperJson.data.get(event.page - 1).useranswerdata;
            data.useranswer = event.optionId + "";
            data.time_taken = event.duration;

            // Records the chosen option so the next page change styles this number as having a
            // selection.
            QuestionNumberItem item = numberAdapter.items.get(event.page - 1);
            if (event.page == item.number) {
                item.selectedOptionId = event.optionId;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        String prefix = "temp_practice_mainkey";
        // The whole model, answers included, is stored as JSON under the base key so onCreate can
        // rebuild it after recreation.
        TempStorage.put(prefix, new Gson().toJson(this.model));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String prefix = "temp_practice_mainkey";
        String data = TempStorage.get(prefix);

        if (data != null) {
            // The entry is removed once read, so only the next creation after a save restores from
            // it.
            this.model = new Gson().fromJson(data, ModelLayoutSolriroHarianTest.class);

            TempStorage.remove(prefix);
        }
    }

    @Override
    public void onPause() {
        for (QuestionNumberHolder holder : this.holders) {
            EventBus.getDefault().unregister(holder);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        for (QuestionNumberHolder holder : this.holders) {
            EventBus.getDefault().register(holder);
        }
    }

    /**
     * Display state of one number in the strip; a selectedOptionId of 0 means no option has been
     * chosen.
     */
    public static class QuestionNumberItem {
        public int textColorRes;
        public int number;
        public int backgroundRes;
        public boolean answered;
        public int selectedOptionId;

        public QuestionNumberItem(int number, int backgroundRes, int textColorRes) {
            this.number = number;
            this.backgroundRes = backgroundRes;
            this.textColorRes = textColorRes;

            this.selectedOptionId = 0;
            this.answered = false;
        }
    }

    public ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit> submitCallback = new ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit>() {
        @Override
        public boolean shouldIgnoreStatus() {
            // Submit returns true here and the analysis callback false, and both outcomes of the
            // submit continue the same way.
            return true;
        }

        @Override
        public void onFailure2(String code, String message) {
            // The analysis report is requested even when the submission fails, so the score dialog
            // still appears unless the report request fails too.
            resetTimeTaken();
            fetchAnalysisReport();
        }

        @Override
        public void onSuccess(MAPIRespSoalPaperSubmit mapiRespSoalPaperSubmit) {
            resetTimeTaken();
            fetchAnalysisReport();
        }
    };

}
