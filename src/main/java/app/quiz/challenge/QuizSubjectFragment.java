/*
 * Shows a quiz screen that lays every subject of a dashboard out in rows of up to three tiles, and
 * opens follow-up screens from the server's replies. The dashboard comes from saved state or from
 * the activity intent, and inflated uses it to build the header, the challenge button and the
 * tiles. Tapping a tile fetches that subject's chapters and opens a tryout screen. Tapping the
 * challenge button starts three requests at once; each callback stores its response and calls
 * openChallengeResult, which waits until all three are present.
 */
package app.quiz.challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.content.CacheHelper;
import app.content.TrackerFragment;
import api.ApiRequests;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.base.view.GaugeProgressBarVertical;
import id.mivinex.learningapp.model.ModelLayoutChallengeFriend;
import id.mivinex.learningapp.model.ModelLayoutSoalUN;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespChallengeList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizChallengeHistory;
import id.mivinex.learningapp.modelapi.MAPIRespQuizChapterList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizFriendList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizSubjectFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Holds the subject groups and friendList. It is restored from the bundle in onCreate or
     * loaded from the intent parcel in inflated, and written back to the bundle in
     * onSaveInstanceState.
     */
    public MAPIRespSoalSubjectDasboard dashboard;
    public LinearLayout subjectContainer;
    public TextView headerText;
    public TextView headerSubjectText;
    public ImageView headerImage;
    /**
     * The subject of the last tapped tile. Chapter loading does not read it back; each request
     * captures its own subject.
     */
    public MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject;
    public View challengeButton;
    /**
     * The three challenge responses are each set to null just before their request and filled by
     * their callback. openChallengeResult goes on only when none of them is null.
     */
    public MAPIRespQuizFriendList friendListResponse;
    public MAPIRespQuizChallengeHistory challengeHistory;
    public MAPIRespChallengeList challengeList;
    public QuizSubjectFragment() {
        // Callback is created but never registered.
        new ApiRequests.ApiCallback<MAPIRespSoalPaperList>() {
            @Override
            public void onSuccess(MAPIRespSoalPaperList resp) {
                setLoading(false);
                ModelLayoutSoalUN mdl = new ModelLayoutSoalUN(selectedSubject, resp);
                AppUtils.startBlank(getBaseActivity(), 108, mdl);
            }

            @Override
            public void onFailure2(String retcd, String reason) {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        };
    }

    /**
     * Takes no arguments, because the dashboard reaches the fragment through the host activity's
     * intent or the saved state.
     */
    public static QuizSubjectFragment newInstance() {
        QuizSubjectFragment fragment = new QuizSubjectFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_subject;
    }

    @Override
    public void inflated(View v) {
        // Unless restored in onCreate, the dashboard is loaded from the parcel id in the "object"
        // extra. It is 0 when the extra is missing.
        if (dashboard == null) {
            dashboard = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespSoalSubjectDasboard.class);
        }
        // The back drawable pairs with the android.R.id.home case in onOptionsItemSelected, which
        // setHasOptionsMenu in onCreate enables.
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.back);
        challengeButton = v.findViewById(R.id.btn_challenge);
        challengeButton.setVisibility(View.VISIBLE);
        challengeButton.setOnClickListener(this);
        // A dashboard without friendList shows the challenge button, and one with it hides the
        // button. The same check picks the tracking event on a subject tap, and the list is passed
        // into the tryout model.
        if (dashboard.friendList == null) {
            challengeButton.setVisibility(View.VISIBLE);
        } else {
            challengeButton.setVisibility(View.GONE);
        }
        subjectContainer = v.findViewById(R.id.container);
        headerText = v.findViewById(R.id.txt_header);
        headerSubjectText = v.findViewById(R.id.txt_header_subject);
        headerText.setText(R.string.txtHeaderQuiz);
        headerImage = v.findViewById(R.id.img_header_subject);
        headerImage.setBackground(getResources().getDrawable(R.drawable.ic_quiz_header));

        // Uses subjectContainer and headerSubjectText looked up above, so it has to run after
        // them.
        populateSubjects();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_challenge:
            {
                // A tap while a load is outstanding is ignored, so the three requests are not sent
                // twice.
                if (loading) return;
                trackEvent("c32qh0");
                setLoading(true);
                // The three requests finish in any order. Each load method first nulls its field,
                // so responses from an earlier round cannot complete this one.
                loadFriendList();
                loadChallengeHistory();
                loadChallengeList();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the dashboard as JSON under SAVED, the key onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", dashboard);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MAPIRespSoalSubjectDasboard saved = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", MAPIRespSoalSubjectDasboard.class);
        // Only a non-null restored dashboard replaces the field; otherwise it stays null and
        // inflated loads it from the intent.
        if (saved!= null) {
            dashboard = saved;
        }
        // Without this call the fragment receives no onOptionsItemSelected calls, and the toolbar
        // back arrow would do nothing.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home arrow acts like a system back press.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * One listener is shared by every tile container, so it knows which subject was tapped only
     * from the view tag.
     */
    public View.OnClickListener subjectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MAPIRespAuthLogin user = SavingsBank.getUser();
            // The tag set in populateSubjects carries the subject. loadChapters gets it too, so the
            // response opens the subject that was tapped.
            selectedSubject = (MAPIRespSoalSubjectDasboard.Content.Subject) v.getTag();

            HashMap<String,String> map = new HashMap<>();
            // The subject id goes into the event parameters under kc_id.
            map.put("kc_id", selectedSubject.subject_id);
            if (dashboard.friendList == null) {
                trackAdjustEvent("330mnm", map);
            } else {
                trackAdjustEvent("8j0ly3", map);
            }
            loadChapters(user, selectedSubject);
        }
    };

    /** Opens the chapters of the subject that was asked for, whichever subject was tapped since. */
    public ApiRequests.ApiCallback<MAPIRespQuizChapterList> chapterListCallback(final MAPIRespSoalSubjectDasboard.Content.Subject subject) {
        return new ApiRequests.ApiCallback<MAPIRespQuizChapterList>() {
            @Override
            public void onSuccess(MAPIRespQuizChapterList response) {
                // openTryout runs before loading is cleared, and it reads the dashboard's current
                // friendList.
                openTryout(subject, response);
                setLoading(false);
            }

            @Override
            public void onFailure2(String retcd, String reason) {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        };
    }

    /**
     * One shared instance serves every round. On success it stores the list and lets
     * openChallengeResult check whether the other two responses have arrived.
     */
    public ApiRequests.ApiCallback<MAPIRespChallengeList> challengeListCallback = new ApiRequests.ApiCallback<MAPIRespChallengeList>() {
        @Override
        public void onSuccess(MAPIRespChallengeList resp) {
            challengeList = resp;
            openChallengeResult();
        }

        @Override
        public void onFailure2(String retcd, String reason) {
            // A failure clears loading but leaves the other fields as they are. This field stays
            // null, so openChallengeResult will not open anything this round, and the button can
            // be tapped again.
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    /**
     * Follows the same pattern as challengeListCallback, for the friend list.
     */
    public ApiRequests.ApiCallback<MAPIRespQuizFriendList> friendListCallback = new ApiRequests.ApiCallback<MAPIRespQuizFriendList>() {
        @Override
        public void onSuccess(MAPIRespQuizFriendList resp) {
            friendListResponse = resp;
            openChallengeResult();
        }

        @Override
        public void onFailure2(String retcd, String reason) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    /**
     * Sends action get_chapter with the user's ids from SavingsBank and the subject id as
     * container_id. Each call builds a new callback that carries this subject, so the reply opens
     * the subject that was requested.
     */
    public void loadChapters(MAPIRespAuthLogin user, MAPIRespSoalSubjectDasboard.Content.Subject subject) {
        ArrayList<MAPIReqBase> parameter = new ArrayList<>();
        parameter.add(new MAPIReqBase("action", "get_chapter"));
        // String concatenation turns each value into text; a null reference here would be sent as
        // the word null.
        parameter.add(new MAPIReqBase("user_id", ""+user.content.user_id));
        parameter.add(new MAPIReqBase("board_id", ""+user.content.customBoardId));
        parameter.add(new MAPIReqBase("class_id", ""+user.content.classId));
        parameter.add(new MAPIReqBase("container_id", ""+subject.subject_id));
        parameter.add(new MAPIReqBase("service_id", ""+CacheHelper.getSoalServiceId(5)));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/quizquestionlist", parameter, MAPIRespQuizChapterList.class, chapterListCallback(subject)));
    }


    /**
     * The tryout model gets the subject, its chapters and the dashboard's friendList, which may be
     * null.
     */
    public void openTryout(MAPIRespSoalSubjectDasboard.Content.Subject subject, MAPIRespQuizChapterList chapterList) {
        ModelLayoutSubjectTryout layout = new ModelLayoutSubjectTryout(subject, chapterList, dashboard.friendList);
        AppUtils.startBlank(getBaseActivity(), 108, layout);
    }

    /**
     * Each loop pass inflates one row holding up to three tiles. The body advances i itself for
     * the second and third tiles, so one pass can use up several subjects.
     */
    public void populateSubjects() {

        // Flattens the subjects of every content group into one list, in the order the server sent
        // them.
        ArrayList<MAPIRespSoalSubjectDasboard.Content.Subject> companySubjectList = new ArrayList<>();
        for (MAPIRespSoalSubjectDasboard.Content content : dashboard.content) {
            for (MAPIRespSoalSubjectDasboard.Content.Subject subject : content.subjects) {
                companySubjectList.add(subject);
            }
        }
        headerSubjectText.setVisibility(View.VISIBLE);
        // Removes earlier rows so that a repeat call rebuilds the list instead of appending to it.
        subjectContainer.removeAllViews();

        // group
        for (int i = 0; i < companySubjectList.size(); i++) {
            MAPIRespSoalSubjectDasboard.Content.Subject subject = companySubjectList.get(i);

            // Inflating without a parent drops the layout's root params, so the row's width and
            // height are set explicitly next.
            View container = LayoutInflater.from(getActivity()).inflate(R.layout.item_dashboard_subject_tanyamarks, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(layoutParams);

            View separator1 = container.findViewById(R.id.separator1);
            View separator2 = container.findViewById(R.id.separator2);

            View container1 = container.findViewById(R.id.container_subject0);
            View container2 = container.findViewById(R.id.container_subject1);
            View container3 = container.findViewById(R.id.container_subject2);

            container1.setOnClickListener(subjectClickListener);
            container2.setOnClickListener(subjectClickListener);
            container3.setOnClickListener(subjectClickListener);

            // All three tiles start tagged with the first subject. The second and third are
            // retagged below only when a subject fills them.
            container1.setTag(subject);
            container2.setTag(subject);
            container3.setTag(subject);

            ImageView img1 = container.findViewById(R.id.img1);
            ImageView img2 = container.findViewById(R.id.img2);
            ImageView img3 = container.findViewById(R.id.img3);
            TextView txt1 = container.findViewById(R.id.txt1);
            TextView txt2 = container.findViewById(R.id.txt2);
            TextView txt3 = container.findViewById(R.id.txt3);
            TextView txtQuota1 = container.findViewById(R.id.txt_quota_1);
            TextView txtQuota2 = container.findViewById(R.id.txt_quota_2);
            TextView txtQuota3 = container.findViewById(R.id.txt_quota_3);
            // The quota labels are hidden on every tile.
            txtQuota1.setVisibility(View.GONE);
            txtQuota2.setVisibility(View.GONE);
            txtQuota3.setVisibility(View.GONE);

            View viewLeft = container.findViewById(R.id.view_left);
            View viewRight = container.findViewById(R.id.view_right);
            LinearLayout.LayoutParams leftLp = (LinearLayout.LayoutParams) viewLeft.getLayoutParams();
            LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) viewRight.getLayoutParams();

            // These views must be GaugeProgressBarVertical, or the cast throws.
            GaugeProgressBar gaugeProgressBar1 = (GaugeProgressBarVertical) container.findViewById(R.id.subject1);
            GaugeProgressBar gaugeProgressBar2 = (GaugeProgressBarVertical) container.findViewById(R.id.subject2);
            GaugeProgressBar gaugeProgressBar3 = (GaugeProgressBarVertical) container.findViewById(R.id.subject3);

            AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(subject.icon), img1, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
            txt1.setText(subject.subject_name);
            ArrayList<GaugeProgressBar.GaugeData> gaugeData = new ArrayList<>();
            // Every gauge gets the same fixed data rather than a value taken from the subject.
            gaugeData.add(new GaugeProgressBar.GaugeData(-90, 65f, R.color.graydd, R.color.orange1, R.color.orange2));
            gaugeProgressBar1.setProperties(gaugeData, false, R.layout.item_gauge2);

            boolean stop = false;
            // When exactly four subjects remain at the start of a row, stop limits this row to two
            // tiles, so the last four split two and two. For example, seven subjects give rows of
            // 3, 2 and 2, and five give rows of 3 and 2.
            if (companySubjectList.size() - i == 4) {
                stop = true;
            }
            // i now points at a possible second subject; if it is past the end, the row keeps a
            // single tile.
            i++;
            if (i < companySubjectList.size()) {
                // With a second subject, both side views get weight 0.5. They are hidden again
                // below if a third subject fills the row.
                leftLp.weight = 0.5f;
                viewLeft.setLayoutParams(leftLp);
                rightLp.weight = 0.5f;
                viewRight.setLayoutParams(rightLp);

                MAPIRespSoalSubjectDasboard.Content.Subject subject2 = companySubjectList.get(i);
                container2.setTag(subject2);
                AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(subject2.icon), img2, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                separator1.setVisibility(View.VISIBLE);
                container2.setVisibility(View.VISIBLE);
                txt2.setText(subject2.subject_name);
                ArrayList<GaugeProgressBar.GaugeData> gaugeData2 = new ArrayList<>();
                gaugeData2.add(new GaugeProgressBar.GaugeData(-90, 65f, R.color.graydd, R.color.orange1, R.color.orange2));
                gaugeProgressBar2.setProperties(gaugeData2, false, R.layout.item_gauge2);

                i++;
                // A third tile is placed only if a subject remains and stop is not set.
                if (i < companySubjectList.size() && !stop) {
                    viewLeft.setVisibility(View.GONE);
                    viewRight.setVisibility(View.GONE);
                    MAPIRespSoalSubjectDasboard.Content.Subject subject3 = companySubjectList.get(i);
                    container3.setTag(subject3);
                    AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(subject3.icon), img3, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
                    separator2.setVisibility(View.VISIBLE);
                    container3.setVisibility(View.VISIBLE);
                    txt3.setText(subject3.subject_name);
                    ArrayList<GaugeProgressBar.GaugeData> gaugeData3 = new ArrayList<>();
                    gaugeData3.add(new GaugeProgressBar.GaugeData(-90, 65f, R.color.graydd, R.color.orange1, R.color.orange2));
                    gaugeProgressBar3.setProperties(gaugeData3, false, R.layout.item_gauge2);

                } else {
                    // Undoes the advance when no third subject is placed, so the loop's i++ lands
                    // on the next unplaced subject. With four subjects, the first row takes 0 and
                    // 1, i goes to 2 and back to 1, and the loop resumes at 2.
                    i--;
                }
            }

            subjectContainer.addView(container);
        }
    }


    /**
     * Sends action friend_list with the user's ids; the reply goes to friendListCallback.
     */
    public final void loadFriendList() {
        friendListResponse = null;
        MAPIRespAuthLogin user = SavingsBank.getUser();
        ArrayList<MAPIReqBase> parameter = new ArrayList<>();
        parameter.add(new MAPIReqBase("action", "friend_list"));
        parameter.add(new MAPIReqBase("user_id", ""+user.content.user_id));
        parameter.add(new MAPIReqBase("board_id", ""+user.content.customBoardId));
        parameter.add(new MAPIReqBase("class_id", ""+user.content.classId));
        // All requests here go to the same path and differ only in their action and extra
        // parameters.
        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/quizquestionlist", parameter, MAPIRespQuizFriendList.class, friendListCallback));
    }

    public final void loadChallengeHistory() {
        challengeHistory = null;
        MAPIRespAuthLogin user = SavingsBank.getUser();
        ArrayList<MAPIReqBase> parameter = new ArrayList<>();
        parameter.add(new MAPIReqBase("action", "challenge_history"));
        parameter.add(new MAPIReqBase("user_id", ""+user.content.user_id));
        parameter.add(new MAPIReqBase("board_id", ""+user.content.customBoardId));
        parameter.add(new MAPIReqBase("class_id", ""+user.content.classId));
        // Makes a new ChallengeHistoryCallback on each call, unlike the two shared callback
        // fields; it behaves the same way.
        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/quizquestionlist", parameter, MAPIRespQuizChallengeHistory.class, new ChallengeHistoryCallback()));
    }

    public final void loadChallengeList() {
        challengeList = null;
        MAPIRespAuthLogin user = SavingsBank.getUser();
        ArrayList<MAPIReqBase> parameter = new ArrayList<>();
        parameter.add(new MAPIReqBase("action", "challenge_list"));
        parameter.add(new MAPIReqBase("user_id", ""+user.content.user_id));
        parameter.add(new MAPIReqBase("board_id", ""+user.content.customBoardId));
        parameter.add(new MAPIReqBase("class_id", ""+user.content.classId));
        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/quizquestionlist", parameter, MAPIRespChallengeList.class, challengeListCallback));
    }

    /**
     * Stores the history and then checks whether the round is complete, like the other two
     * challenge callbacks.
     */
    public class ChallengeHistoryCallback implements ApiRequests.ApiCallback<MAPIRespQuizChallengeHistory> {

        @Override
        public void onSuccess(MAPIRespQuizChallengeHistory resp) {
            challengeHistory = resp;
            openChallengeResult();
        }

        @Override
        public void onFailure2(String retcd, String reason) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }

    /**
     * Each of the three success callbacks calls this. It returns quietly until the last response
     * arrives, then clears loading and passes all three responses to startBlank with code 163.
     */
    public final void openChallengeResult() {
        if (friendListResponse == null || challengeHistory == null || challengeList == null) {
            return;
        }
        setLoading(false);
        ModelLayoutChallengeFriend modelLayout = new ModelLayoutChallengeFriend(friendListResponse, challengeHistory, challengeList);
        AppUtils.startBlank(getBaseActivity(), 163, modelLayout);
    }
}
