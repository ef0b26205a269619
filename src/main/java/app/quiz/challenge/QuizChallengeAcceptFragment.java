/*
 * Accepts a quiz challenge and opens its test through a chain of requests, each started from the
 * previous one's success. The chain loads the challenge list on every resume, accepts the entry
 * matching challengeAccept, loads its questions, fetches per-question instructions, and ends in
 * openTest, which builds the test model and starts the next screen. inflated loads challengeAccept
 * from SavingsBank, and onCreate restores it from saved state. Failure before the instruction
 * step, or no match, finishes the activity, and pausing does too.
 */
package app.quiz.challenge;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelQuizChallengeAccept;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespChallengeList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizChapterList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizFriendList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizInstruction;
import id.mivinex.learningapp.modelapi.MAPIRespQuizQuestions;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizChallengeAcceptFragment extends TrackerFragment {

    /**
     * The challenge being accepted. Its challenge_id, chapter_id and friend_id drive matching, and
     * its service_id goes into the question request.
     */
    public ModelQuizChallengeAccept challengeAccept;

    /**
     * Answers loadChallengeList. It stops at the first matching entry and calls acceptChallenge;
     * if nothing matches, it finishes the activity.
     */
    public ApiRequests.ApiCallback<MAPIRespChallengeList> challengeListCallback = new ApiRequests.ApiCallback<MAPIRespChallengeList>() {
        @Override
        public void onSuccess(MAPIRespChallengeList resp) {
            for (MAPIRespChallengeList.Data challenge : resp.data) {
                // Ids are compared as strings, ignoring case, after appending "" to the stored
                // values, so a stored 12 matches "12".
                if (challenge.challenge_id.equalsIgnoreCase(challengeAccept.challenge_id + "")
                        && challenge.chapter_id.equalsIgnoreCase(challengeAccept.chapter_id + "")) {
                    ArrayList<MAPIRespChallengeList.Data.FriendDetail> friendDetails = challenge.friend_details;
                    // Only the first friend is checked, and an entry with null or empty
                    // friend_details never matches.
                    if (friendDetails != null && friendDetails.size() > 0) {
                        if (challenge.friend_details.get(0).friend_id.equalsIgnoreCase(challengeAccept.friend_id + "")) {
                            acceptChallenge(challenge);
                            return;
                        }
                    }
                }
            }

            // Tidak cocok apapun
            activityWhenNotFound(QuizChallengeAcceptFragment.this).finish();
        }

        @Override
        public void onFailure2(String code, String message) {
            activityWhenListFailed(QuizChallengeAcceptFragment.this).finish();
            setChallengeListLoading(QuizChallengeAcceptFragment.this, false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    public static QuizChallengeAcceptFragment newInstance() {
        QuizChallengeAcceptFragment fragment = new QuizChallengeAcceptFragment();
        return fragment;
    }

    /**
     * Carries the matched challenge forward so that a successful accept can call loadQuizQuestions
     * with it.
     */
    public class AcceptCallback implements ApiRequests.ApiCallback<ModelAPIResp.Success> {
        public MAPIRespChallengeList.Data challenge;

        public AcceptCallback(MAPIRespChallengeList.Data challenge) {
            this.challenge = challenge;
        }

        @Override
        public void onSuccess(ModelAPIResp.Success resp) {
            loadQuizQuestions(challenge);
        }

        @Override
        public void onFailure2(String code, String message) {
            setAcceptLoading(QuizChallengeAcceptFragment.this, false);
            activityWhenAcceptFailed(QuizChallengeAcceptFragment.this).finish();
        }

        // It doesn't matter if already status
        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    }

    public void acceptChallenge(MAPIRespChallengeList.Data challenge) {
        // The result of SavingsBank.getUser() is dereferenced directly, so a signed-in user is
        // required here, as in the other request builders.
        MAPIRespAuthLogin user = SavingsBank.getUser();

        HashMap<String, String> postData = new HashMap<>();
        postData.put("action", "accept_challenge");
        postData.put("user_id", user.content.user_id + "");
        postData.put("challange_id", challenge.challenge_id + "");
        postData.put("chapter_id", challenge.chapter_id + "");
        postData.put("friend_id", challenge.friend_details.get(0).friend_id + "");
        postData.put("apikey", "YOUR_API_KEY");

        // The checksum is built from user_id, action and apikey plus a fixed salt, so those three
        // entries must be in the map before this line. The other fields do not feed into it.
        postData.put("checksum", AppUtils.Md5Util.md5Hash(postData.get("user_id"),
                postData.get("action"),
                postData.get("apikey"), "YOUR_CHECKSUM_SALT") + "");

        // This uses the same path as loadChallengeList and loadQuizQuestions, but posts a form map
        // where those send MAPIReqBase lists.
        enqueueRequestSafely(getClass(), ApiRequests.postJsonDefault(getBaseActivity(),
                "/api/v1.1/quizquestionlist", postData, ModelAPIResp.Success.class, new AcceptCallback(challenge)));
    }

    /**
     * Receives the questions for the matched challenge and passes them, together with their ids,
     * to fetchInstruction.
     */
    public class QuestionsCallback implements ApiRequests.ApiCallback<MAPIRespQuizQuestions> {

        public MAPIRespChallengeList.Data challenge;

        public QuestionsCallback(MAPIRespChallengeList.Data challenge) {
            this.challenge = challenge;
        }

        @Override
        public void onSuccess(MAPIRespQuizQuestions resp) {
            // The response is tagged with the challenge and its first friend so that these values
            // travel with it into openTest.
            resp.challange_id = challenge.challenge_id;
            resp.friend_id = challenge.friend_details.get(0).friend_id;

            MAPIRespChallengeList.Data.FriendDetail friendDetail = challenge.friend_details.get(0);
            resp.friendList = new MAPIRespQuizFriendList.FriendList(friendDetail.friend_id, friendDetail.friend_name, friendDetail.friend_city, friendDetail.friend_total_points, friendDetail.user_photo);

            // Get questions ID
            ArrayList<String> questions = new ArrayList<>();
            // Question ids are collected as strings in response order to form the instruction
            // request.
            for (MAPIRespQuizQuestions.Data data : resp.data) {
                questions.add(data.questiondata.questionid + "");
            }

            // fetch instruction
            fetchInstruction(questions, challenge, resp);
        }

        @Override
        public void onFailure2(String code, String message) {
            setQuestionsLoading(QuizChallengeAcceptFragment.this, false);
            activityWhenQuestionsFailed(QuizChallengeAcceptFragment.this).finish();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }

    public void loadQuizQuestions(MAPIRespChallengeList.Data challenge) {
        // Board and class come from the signed-in user, the container is the challenge's chapter,
        // and the service comes from challengeAccept.
        MAPIRespAuthLogin user = SavingsBank.getUser();
        ArrayList<MAPIReqBase> request = new ArrayList<>();
        request.add(new MAPIReqBase("user_id", user.content.user_id + ""));
        request.add(new MAPIReqBase("board_id", user.content.customBoardId + ""));
        request.add(new MAPIReqBase("class_id", user.content.classId + ""));
        request.add(new MAPIReqBase("container_id", challenge.chapter_id + ""));
        request.add(new MAPIReqBase("service_id", challengeAccept.service_id + ""));
        // These values are the same for every challenge quiz: level 1, a single test, flagged as a
        // challenge.
        request.add(new MAPIReqBase("level", "1"));
        request.add(new MAPIReqBase("test_type", "single"));
        request.add(new MAPIReqBase("is_challenge_quiz", "1"));
        request.add(new MAPIReqBase("challenge_id", challenge.challenge_id + ""));

        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/quizquestionlist", request, MAPIRespQuizQuestions.class, new QuestionsCallback(challenge)));
    }

    /**
     * Converts the quiz response into a MAPIRespSoalSolriroHarianTest paper with one entry per
     * question, wraps it in a ModelLayoutSolriroHarianTest, and opens the next screen.
     */
    public void openTest(MAPIRespQuizChapterList.Data.ChapterList chapterList, MAPIRespQuizQuestions resp, MAPIRespChallengeList.Data challenge, MAPIRespQuizInstruction instruction) {
        MAPIRespSoalSolriroHarianTest mapi = new MAPIRespSoalSolriroHarianTest();

        // Convert to soal
        MAPIRespSoalSolriroHarianTest.PaperJson paperJson = new MAPIRespSoalSolriroHarianTest.PaperJson();
        paperJson.data = new ArrayList<>();

        // The timer is multiplied by 1000, so a per_question_timer of 30 becomes 30000.
        paperJson.timePerQuestion = resp.per_question_timer * 1000;

        // Each item question
        for (MAPIRespQuizQuestions.Data item : resp.data) {
            // Init
            MAPIRespSoalSolriroHarianTest.PaperJson.Data paperJsonData = new MAPIRespSoalSolriroHarianTest.PaperJson.Data();
            // Every nested object is created before any field is filled, so the loop below can
            // assign into them.
            paperJsonData.questionData = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.QuestionData();
            paperJsonData.optionData = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData();
            paperJsonData.optionData.options = new ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option>();
            paperJsonData.rightAnsDetails = new MAPIRespSoalSolriroHarianTest.PaperJson.RightAnsDetails();
            paperJsonData.useranswerdata = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData();

            // Question
            paperJsonData.questionData.questionId = item.questiondata.questionid + "";
            paperJsonData.questionData.question5 = item.questiondata.question;
            paperJsonData.questionData.questionMarks = item.questiondata.questionmarks;
            paperJsonData.questionData.explanatation5 = item.questiondata.explanatation;
            // Instructions are keyed by the question id as a string; a question with none gets "".
            String questionInstruction = instruction.instructions.get(item.questiondata.questionid + "");
            paperJsonData.questionData.questionInstruction5 = questionInstruction == null ? "" : questionInstruction;

            // Options
            int order = 0;
            for (MAPIRespQuizQuestions.Data.OptionData.Option option : item.optiondata.options) {
                MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option optionSave = new MAPIRespSoalSolriroHarianTest.PaperJson.Data.OptionData.Option();
                // Options are numbered from 1 in response order, so three options get 1, 2 and 3.
                optionSave.answerOrder = ++order;
                optionSave.optionText5 = option.optiontext;
                optionSave.optionId = option.optionid;
                paperJsonData.optionData.options.add(optionSave);
            }

            // Right answers
            paperJsonData.rightAnsDetails.answer = new HashMap<>();
            // Only the first right answer is used. The map key is its order as a string, so order
            // 2 gives the key "2", mapped to that answer.
            paperJsonData.rightAnsDetails.answer.put(item.rightanswerdata.rightanswer.get(0).order + "", item.rightanswerdata.rightanswer.get(0).answer);
            paperJsonData.rightAnsDetails.answerid = item.rightanswerdata.rightanswer.get(0).answerid;
            paperJsonData.rightAnsDetails.order = item.rightanswerdata.rightanswer.get(0).order;

            // Add Question
            paperJson.data.add(paperJsonData);
        }

        // New subject each
        MAPIRespSoalSubjectDasboard.Content.Subject subjectEach = new MAPIRespSoalSubjectDasboard.Content.Subject(challenge.subject_id, challenge.subject_name);

        // New Soal
        mapi.paperJson = paperJson;

        // New Param passing
        int isChallenge = 1;
        // isChallenge is always 1 here. The subject is built from the challenge, and the chapter
        // list comes from fetchInstruction.
        ModelLayoutSolriroHarianTest solriroHarianTest = new ModelLayoutSolriroHarianTest(subjectEach, chapterList, mapi, resp, isChallenge);

        // Hands the built model to AppUtils.startBlank together with the argument 164.
        AppUtils.startBlank(getBaseActivity(), 164, solriroHarianTest);
    }

    /**
     * Last request in the chain: it posts the question ids to a fixed host, and either outcome
     * ends in openTest.
     */
    public void fetchInstruction(ArrayList<String> data, MAPIRespChallengeList.Data challenge, MAPIRespQuizQuestions resp) {
        // A list such as "12", "34" becomes the JSON text ["12","34"], which is sent as a single
        // form value under "questions".
        String requests = new Gson().toJson(data);

        HashMap<String, String> postData = new HashMap<>();
        postData.put("questions", requests);

        enqueueRequestSafely(getClass(), ApiRequests.postJsonFixedHost(getBaseActivity(), "/mobile/nemr/question/instruction", postData, MAPIRespQuizInstruction.class,
                new ApiRequests.ResultCallback2<MAPIRespQuizInstruction>() {
                    // Success and failure both open the test with the same chapter, whose chapter_id
                    // fills both the first and third constructor arguments; a failure opens it
                    // with no instructions.
                    @Override
                    public void onSuccess(MAPIRespQuizInstruction instruction) {
                        // Start!
                        MAPIRespQuizChapterList.Data.ChapterList chapterList = new MAPIRespQuizChapterList.Data.ChapterList(challenge.chapter_id, challenge.chapter_name, challenge.chapter_id);
                        openTest(chapterList, resp, challenge, instruction);
                    }

                    @Override
                    public void onFailure2(String code, String desc) {
                        // Leewat
                        MAPIRespQuizChapterList.Data.ChapterList chapterList = new MAPIRespQuizChapterList.Data.ChapterList(challenge.chapter_id, challenge.chapter_name, challenge.chapter_id);
                        openTest(chapterList, resp, challenge, new MAPIRespQuizInstruction());
                    }
                }));
    }

    @Override
    public int getLayoutResId() {
        // The layout is R.layout.blank; the work happens in the request chain.
        return R.layout.blank;
    }

    @Override
    public void inflated(View v) {
        // Reads the id from the intent's "object" extra, defaulting to 0, and loads the stored
        // model for that id.
        challengeAccept = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelQuizChallengeAccept.class);
    }

    public static void setChallengeListLoading(QuizChallengeAcceptFragment fragment, boolean loading) {
        // The three loading setters all call setLoading with the given flag; each one is named for
        // the step that calls it.
        fragment.setLoading(loading);
    }

    public static void setAcceptLoading(QuizChallengeAcceptFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    public static void setQuestionsLoading(QuizChallengeAcceptFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    public static ActivityBase activityWhenNotFound(QuizChallengeAcceptFragment fragment) {
        // All four activityWhen helpers return the same base activity, which the callers finish on
        // their exit paths.
        return fragment.getBaseActivity();
    }

    public static ActivityBase activityWhenListFailed(QuizChallengeAcceptFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase activityWhenAcceptFailed(QuizChallengeAcceptFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase activityWhenQuestionsFailed(QuizChallengeAcceptFragment fragment) {
        return fragment.getBaseActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the whole chain starts from the challenge list each time.
        loadChallengeList();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Close when pause
        getBaseActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get current local data
        ModelQuizChallengeAccept jsonFromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelQuizChallengeAccept.class);
        if (jsonFromBundle != null) {
            challengeAccept = jsonFromBundle;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored as JSON under the same "key" that onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", challengeAccept);
        super.onSaveInstanceState(outState);
    }

    /**
     * First request of the chain; its answer goes to challengeListCallback.
     */
    public final void loadChallengeList() {
        MAPIRespAuthLogin user = SavingsBank.getUser();

        ArrayList<MAPIReqBase> request = new ArrayList<>();
        request.add(new MAPIReqBase("action", "challenge_list"));
        request.add(new MAPIReqBase("user_id", user.content.user_id + ""));
        request.add(new MAPIReqBase("board_id", user.content.customBoardId + ""));
        request.add(new MAPIReqBase("class_id", user.content.classId + ""));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/quizquestionlist", request, MAPIRespChallengeList.class, challengeListCallback));
    }
}
