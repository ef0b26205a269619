/*
 * Shows the chapters of one subject in a list. Tapping a chapter fetches that chapter's quiz
 * questions, then their instructions, and opens the quiz screen with a paper built from both. The
 * subject data is looked up by an id passed in the activity intent, and it is saved to and
 * restored from the instance-state bundle as JSON. With no friend attached the tap starts a solo
 * quiz; otherwise it first sends a challenge and puts the returned challenge id into the question
 * request. Each network step starts the next one from its success callback, so a later step only
 * runs after the earlier response arrives.
 */
package app.quiz.challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIReqQuizChallengeFriend;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespQuizChapterList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizInstruction;
import id.mivinex.learningapp.modelapi.MAPIRespQuizQuestions;
import id.mivinex.learningapp.modelapi.MAPIRespSendChallenge;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list and callback types are inner classes, so they can read subjectTryout and call the
 * request methods of this fragment directly.
 */
public class ChapterQuizFragment extends TrackerFragment {
    /* Constant & Static Member Variables */
    private static final String SAVED_STATE = "SAVED";

    /* Member Variables */
    public ChapterAdapter chapterAdapter;
    public RecyclerView chapterRecycler;
    /**
     * Holds the selected subject, its chapter list and an optional friend; a null friendList
     * selects the solo quiz path at every branch in this class.
     */
    public ModelLayoutSubjectTryout subjectTryout;
    /**
     * Set to the latest successful question response; startQuizPaper works on the instance passed
     * to it, not on this field.
     */
    public MAPIRespQuizQuestions quizQuestions;
    public TextView subjectNameText;

    /*
        Factory method
    */
    public static ChapterQuizFragment newInstance() {
        return new ChapterQuizFragment();
    }

    /*
      Overriding TrackerFragment's Function
    */
    // Finding view by ID
    @Override
    public void inflated(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        subjectNameText = view.findViewById(R.id.txt_subject);
        // Falls back to 0 when the extra is missing; only the id travels in the intent, and the
        // object itself is loaded from storage by that id.
        int objectId = getBaseActivity().getIntent().getIntExtra("object", 0);
        subjectTryout = SavingsBank.loadParcelById(objectId, ModelLayoutSubjectTryout.class);

        chapterRecycler = view.findViewById(R.id.recycler_chapter_quiz);
        // The adapter keeps this list by reference, so the rows are exactly the chapters of the
        // loaded subject, in the same order.
        chapterAdapter = new ChapterAdapter(subjectTryout.mapiRespQuizChapterList.data.chapterlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        chapterRecycler.setLayoutManager(layoutManager);
        chapterRecycler.setAdapter(chapterAdapter);

        // Concatenating with an empty string shows the text null when the name is missing, instead
        // of throwing.
        subjectNameText.setText("" + subjectTryout.selectedSubject.subject_name);

    }

    // Restores the object from SavedInstanceState's Bundle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When nothing comes back from the bundle (a null result), the field keeps its current
        // value.
        ModelLayoutSubjectTryout loadedData = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, SAVED_STATE, ModelLayoutSubjectTryout.class);
        if (loadedData != null)
            subjectTryout = loadedData;

        // Needed so that onOptionsItemSelected receives taps on the toolbar's home button.
        setHasOptionsMenu(true);
    }

    // For menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar home icon, which inflated sets to the back drawable, behaves like the
            // system back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Saves the object to SavedInstanceState's Bundle
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written as JSON under SAVED_STATE, the same key that onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, SAVED_STATE, subjectTryout);
        super.onSaveInstanceState(outState);
    }

    /**
     * @return Layout resource id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_chapter_quiz;
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView chapterText;
        public LinearLayout quizLayout;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            chapterText = itemView.findViewById(R.id.txt_soal_practice);
            quizLayout = itemView.findViewById(R.id.linear_quiz);
            // Only the inner quiz layout reacts to taps; the chapter it stands for is carried on
            // its tag, which bind sets.
            quizLayout.setOnClickListener(this);
        }

        public void bind(MAPIRespQuizChapterList.Data.ChapterList chapter) {
            chapterText.setText("" + chapter.chapter_name);
            // The tag is replaced on every bind, so a recycled row always carries the chapter it
            // currently shows.
            quizLayout.setTag(chapter);
        }

        @Override
        public void onClick(View view) {
            MAPIRespQuizChapterList.Data.ChapterList chapter = (MAPIRespQuizChapterList.Data.ChapterList) view.getTag();

            // A solo quiz goes straight to the questions with an empty challenge id; a friend quiz
            // first creates a challenge to get a real id.
            if (subjectTryout.friendList == null)
                requestQuizQuestions(chapter, "");
            else
                requestFriendChallenge(chapter);
        }
    }

    public class ChapterAdapter extends RecyclerView.Adapter<ChapterViewHolder> {
        public ArrayList<MAPIRespQuizChapterList.Data.ChapterList> chapters;

        public ChapterAdapter(ArrayList<MAPIRespQuizChapterList.Data.ChapterList> chapters) {
            this.chapters = chapters;
        }

        @NonNull
        @Override
        public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.item_chapter_quiz, viewGroup, false);
            return new ChapterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ChapterViewHolder chapterViewHolder, int i) {
            MAPIRespQuizChapterList.Data.ChapterList chapter = chapters.get(i);
            chapterViewHolder.bind(chapter);
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }
    }

    public void requestQuizQuestions(MAPIRespQuizChapterList.Data.ChapterList chapter, String chalengeId) {
        MAPIRespAuthLogin user = SavingsBank.getUser();

        ArrayList<MAPIReqBase> reqBase = new ArrayList<>();
        // Every parameter is sent as a string built by concatenation, including the numeric user,
        // board and class ids.
        reqBase.add(new MAPIReqBase("user_id", "" + user.content.user_id));
        reqBase.add(new MAPIReqBase("board_id", "" + user.content.customBoardId));
        reqBase.add(new MAPIReqBase("class_id", "" + user.content.classId));
        reqBase.add(new MAPIReqBase("container_id", "" + chapter.rackId));
        reqBase.add(new MAPIReqBase("service_id", "" + CacheHelper.getSoalServiceId(5)));
        reqBase.add(new MAPIReqBase("level", "1"));
        reqBase.add(new MAPIReqBase("test_type", "single"));

        // The solo request sends an explicit non-challenge flag and an empty id; the friend
        // request sends only the id from the challenge response.
        if (subjectTryout.friendList == null) {
            reqBase.add(new MAPIReqBase("is_challenge_quiz", "0"));
            reqBase.add(new MAPIReqBase("challenge_id", ""));
        } else {
            reqBase.add(new MAPIReqBase("challenge_id", "" + chalengeId));
        }

        // The callback keeps the chapter and challenge id, so the later steps can use them once
        // the response arrives.
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/quizquestionlist", reqBase, MAPIRespQuizQuestions.class, new QuizQuestionsCallback(chapter, chalengeId)));
    }

    public class QuizQuestionsCallback implements ApiRequests.ApiCallback<MAPIRespQuizQuestions> {
        public MAPIRespQuizChapterList.Data.ChapterList chapter;
        public String chalengeId;

        public QuizQuestionsCallback(MAPIRespQuizChapterList.Data.ChapterList chapter, String challengeId) {
            this.chapter = chapter;
            this.chalengeId = challengeId;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespQuizQuestions resp) {
            // The challenge and friend ids are written onto the response so that they travel with
            // the questions into the quiz screen.
            resp.challange_id = chalengeId;
            if (subjectTryout.friendList == null)
                resp.friend_id = "";
            else
                resp.friend_id = subjectTryout.friendList.id;

            quizQuestions = resp;

            // Ids are collected in response order. With no data the list stays empty, but the
            // instruction request is still made, and startQuizPaper then shows the no-content
            // dialog.
            ArrayList<String> questionIdList = new ArrayList<>();

            if (resp.data != null) {
                for (MAPIRespQuizQuestions.Data data : resp.data) {
                    questionIdList.add("" + data.questiondata.questionid);
                }
            }
            requestInstructions(questionIdList, chapter, resp);
        }

        @Override
        public void onFailure2(String code, String message) {
            // Only clears the loading state; no quiz opens after a failed question request.
            setLoading(false);
        }
    }

    public void requestInstructions(ArrayList<String> questionIdList, MAPIRespQuizChapterList.Data.ChapterList chapter, MAPIRespQuizQuestions dataQ) {
        HashMap<String, String> maps = new HashMap<>();
        Gson gson = new Gson();
        // The ids are sent as one JSON array string; for example, ids 12 and 15 become
        // ["12","15"].
        maps.put("questions", gson.toJson(questionIdList));

        addRequest(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/nemr/question/instruction", maps, MAPIRespQuizInstruction.class,
                new ApiRequests.ResultCallback2<MAPIRespQuizInstruction>() {
                    @Override
                    public void onSuccess(MAPIRespQuizInstruction resp) {
                        startQuizPaper(chapter, dataQ, resp);
                    }

                    @Override
                    public void onFailure2(String code, String message) {
                        // A failed instruction request still continues to the paper step, passing
                        // a fresh instruction response in place of the server's.
                        startQuizPaper(chapter, dataQ, new MAPIRespQuizInstruction());
                    }
                }));
    }

    public void startQuizPaper(MAPIRespQuizChapterList.Data.ChapterList chapter, MAPIRespQuizQuestions quizQuestions, MAPIRespQuizInstruction respInstruction) {
        // Stops with a dialog when the server returned no questions; loading is cleared here
        // because no screen opens.
        if (quizQuestions.data == null || quizQuestions.data.size() == 0) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak ada Content", null);
            setLoading(false);
            return;
        }

        // The friend is copied onto the questions so the quiz screen receives it together with
        // them.
        quizQuestions.friendList = subjectTryout.friendList;

        MAPIRespSoalSolriroHarianTest soal = new MAPIRespSoalSolriroHarianTest();
        soal.paperJson = new MAPIRespSoalSolriroHarianTest.PaperJson();
        soal.paperJson.data = new ArrayList<>();

        // Timer is given in seconds, the paper expects milliseconds
        soal.paperJson.timePerQuestion = quizQuestions.per_question_timer * 1000;

        // Each server question becomes one paper entry, and the entries keep the server's order.
        for (MAPIRespQuizQuestions.Data data : quizQuestions.data) {
            MAPIRespSoalSolriroHarianTest.PaperJson.Data jsonData = new MAPIRespSoalSolriroHarianTest.PaperJson.Data();
            jsonData.questionData = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.QuestionData();
            jsonData.optionData = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData();
            jsonData.optionData.options = new ArrayList<>();
            jsonData.rightAnsDetails = new MAPIRespSoalSolriroHarianTest.PaperJson.RightAnsDetails();
            jsonData.useranswerdata = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData();

            jsonData.questionData.questionId = "" + data.questiondata.questionid;
            jsonData.questionData.question5 = data.questiondata.question;
            jsonData.questionData.questionMarks = data.questiondata.questionmarks;
            jsonData.questionData.explanatation5 = data.questiondata.explanatation;
            jsonData.questionData.difficulty_category = data.questiondata.difficulty_category;

            // Instructions are keyed by the question id as text; a missing entry becomes an empty
            // string rather than null.
            String instruction = respInstruction.instructions.get(data.questiondata.questionid + "");
            if (instruction == null)
                jsonData.questionData.questionInstruction5 = "";
            else
                jsonData.questionData.questionInstruction5 = instruction;

            // Options are numbered from 1 in the order received; for example, three options get
            // answerOrder 1, 2 and 3.
            int answerOrder = 0;
            for (MAPIRespQuizQuestions.Data.OptionData.Option opt : data.optiondata.options) {
                answerOrder++;
                MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option option = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option();
                option.answerOrder = answerOrder;
                option.optionText5 = opt.optiontext;
                option.optionId = opt.optionid;

                jsonData.optionData.options.add(option);
            }

            jsonData.rightAnsDetails.answer = new HashMap<>();
            // Only the first right answer is copied. Its order, as text, becomes the map key,
            // mapped to the answer, and the same entry supplies the answer id and order.
            jsonData.rightAnsDetails.answer.put("" + data.rightanswerdata.rightanswer.get(0).order, data.rightanswerdata.rightanswer.get(0).answer);
            jsonData.rightAnsDetails.answerid = data.rightanswerdata.rightanswer.get(0).answerid;
            jsonData.rightAnsDetails.order = data.rightanswerdata.rightanswer.get(0).order;

            soal.paperJson.data.add(jsonData);
        }

        // The tracking payload carries only the chapter's rack id, under the kc_id key.
        HashMap<String, String> options = new HashMap<>();
        options.put("kc_id", chapter.rackId);
        // Solo and friend quizzes log different events and open different screens; the last
        // constructor argument is 0 for a solo quiz and 1 for a friend quiz.
        if (subjectTryout.friendList == null) {
            trackAdjustEvent("vcfaao", options);
            AppUtils.startBlank(getBaseActivity(), 109, new ModelLayoutSolriroHarianTest(subjectTryout.selectedSubject, chapter, soal, quizQuestions, 0));
        } else {
            trackAdjustEvent("fk292m", options);
            AppUtils.startBlank(getBaseActivity(), 164, new ModelLayoutSolriroHarianTest(subjectTryout.selectedSubject, chapter, soal, quizQuestions, 1));
        }
    }

    public void requestFriendChallenge(MAPIRespQuizChapterList.Data.ChapterList chapter) {
        // Reads subjectTryout.friendList.id, so it must only run when a friend is attached;
        // onClick calls it only in that case.
        MAPIReqQuizChallengeFriend request = new MAPIReqQuizChallengeFriend(getBaseActivity(), subjectTryout.friendList.id, chapter.rackId);
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.1/quizquestionlist", request, MAPIRespSendChallenge.class, new ChallengeSendCallback(chapter)));
    }

    public class ChallengeSendCallback implements ApiRequests.ApiCallback<MAPIRespSendChallenge> {
        public MAPIRespQuizChapterList.Data.ChapterList chapter;

        public ChallengeSendCallback(MAPIRespQuizChapterList.Data.ChapterList chapter) {
            this.chapter = chapter;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespSendChallenge resp) {
            // Loading is cleared here, then the question request runs with the new id; for
            // example, challenge 42 is sent as "42".
            setLoading(false);
            requestQuizQuestions(chapter, "" + resp.challenge_id);
        }

        @Override
        public void onFailure2(String code, String message) {
            // After a failed challenge no question request follows, so no quiz opens.
            setLoading(false);
        }
    }
}
