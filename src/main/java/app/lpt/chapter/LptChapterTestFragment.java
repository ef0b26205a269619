/*
 * Drives one chapter's test picker: it loads the chapter's test list, reveals up to three entry
 * points (MCQ, adaptive, essay), and opens the chosen test once its questions arrive. onResume
 * starts the list request, renderTestItems shows the containers and stores each service's content
 * in the container's tag, and onClick reads that tag to pick one of three fetch-then-open chains.
 * Before any test starts, a stored report can require a parent data form. The form's dialog posts
 * the data, clears the report's flags and re-enters onClick. The chapter and the loaded test are
 * shared fields that every chain reads.
 */
package app.lpt.chapter;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutAdaptiveQuestionList;
import id.mivinex.learningapp.model.ModelLayoutEssayQuestionList;
import id.mivinex.learningapp.model.ModelLayoutMCQQuestionList;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAdaptive;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.MAPIRespEssay;
import id.mivinex.learningapp.modelapi.MAPIRespLPTTest;
import id.mivinex.learningapp.modelapi.MAPIRespMCQLevels;
import id.mivinex.learningapp.modelapi.MAPIRespMCQQuestions;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaMarksReport;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen LPT chapter test
 */
public class LptChapterTestFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Clickable entry points for the three test types, found in inflated; renderTestItems makes
     * them visible and tags them with the matching content.
     */
    public View mcqContainer;
    public View adaptiveContainer;
    public View essayContainer;
    /**
     * Set by newInstance or restored from the saved bundle in onCreate; every request and every
     * opened screen reads its subject and chapter ids.
     */
    public ModelExpectationLPTChapter chapter;
    public MAPIRespAuthLogin login;
    /**
     * Null until the list request succeeds. Later steps such as onMcqLevelsLoaded and
     * fetchEssayTest read container ids from it, so they depend on it being loaded.
     */
    public MAPIRespLPTTest test;
    /**
     * Set only on an HTTP 500 from the list request, so onResume stops retrying; other failures
     * leave it false and the next resume asks again.
     */
    public boolean testLoadFailed = false;

    /**
     * Maps city name to city id. SupplementaryFormListener fills it when a form is built, and
     * submitSupplementaryForm looks the typed city up in it.
     */
    public HashMap<String, String> cityIds;

    @Override
    public int getLayoutResId() {
        return (R.layout.fragment_lpt_chapter_test);
    }

    /**
     * The list is requested on every resume until it loads or a server error marks it failed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fetch content if no data yet
        if (test == null && !testLoadFailed) {
            fetchTestContent();
        }
    }

    /**
     * Shared click handler for the three containers; the dialog callback also calls it again after
     * the form is saved.
     */
    @Override
    public void onClick(View v) {
        final View view = v;

        MAPIRespTanyaMarksReport report = SavingsBank.getTmReport();
        if (report != null) {
            AppUtils.logDebug("RCLOG:A:"+report.parentask_lpt+":"+report.suppdata);
            // The form is required only when a threshold is set (above -1) and no supplementary
            // data has been recorded (suppdata 0). Example: parentask_lpt 3, suppdata 0 and a
            // stored last value of 5 give 5 >= 3, so the form shows and no test starts.
            if (report.parentask_lpt > -1 && report.suppdata == 0) {
                long lastpt = SavingsBank.getParentAskLastPt();
                AppUtils.logDebug("RCLOG:B:"+lastpt);
                if (lastpt >= report.parentask_lpt) {
                    showSupplementaryDialog(view);
                    return;
                }
            }
        }

        // Built before the switch so each branch sends the same chapter id with its own event
        // token.
        HashMap<String, String> logParams = new HashMap<>();
        // The chapter comes from newInstance, or from the saved state when the system rebuilt
        // this fragment.
        logParams.put("kc_id", "" + chapter.chapter.id);

        trackSimpleEvent(this.getClass(), ModelTracker.KPREG_TEST);

        // Each case casts the tag that renderTestItems set. A container is only visible after it
        // is tagged, so the tag matches its service.
        switch (view.getId()) {
            case R.id.container_mcq: {
                trackAdjustEvent("nyllja", logParams);
                fetchMcqLevels((MAPIRespLPTTest.Content) view.getTag());
                break;
            }

            case R.id.container_essay: {
                trackAdjustEvent("r42tr7", logParams);
                fetchEssayTest((MAPIRespLPTTest.Content) view.getTag());
                break;
            }

            case R.id.container_adaptive: {
                trackAdjustEvent("if2w3e", logParams);
                fetchSelroLin((MAPIRespLPTTest.Content) view.getTag());
                break;
            }
        }

    }

    @Override
    public void inflated(View inflatedView) {
        // The base class calls this with the inflated layout; listeners are attached here because
        // the containers only exist after inflation.
        super.inflated(inflatedView);

        AppUtils.attachDebugToast(inflatedView.findViewById(R.id.bgpage), "FragmentLPTChapterTest");
        // The logged-in user is cached here for fetchTestContent; the other fetches read
        // SavingsBank again at call time.
        login = SavingsBank.getUser();

        mcqContainer = inflatedView.findViewById(R.id.container_mcq);
        adaptiveContainer = inflatedView.findViewById(R.id.container_adaptive);
        essayContainer = inflatedView.findViewById(R.id.container_essay);


        mcqContainer.setOnClickListener(this);
        adaptiveContainer.setOnClickListener(this);
        essayContainer.setOnClickListener(this);
    }

    /**
     * The chapter is set as a field rather than put in fragment arguments, so onSaveInstanceState
     * and onCreate must carry it across recreation.
     */
    public static LptChapterTestFragment newInstance(ModelExpectationLPTChapter chapter) {
        LptChapterTestFragment frag = new LptChapterTestFragment();
        frag.chapter = chapter;
        return frag;
    }

    /**
     * The field is already set for a fresh instance, so the bundle is read only when the fragment
     * comes back after recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system has only the chapter that onSaveInstanceState wrote.
        if (chapter == null) {
            chapter = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "chapter", ModelExpectationLPTChapter.class);
        }
    }

    /**
     * Writes the chapter as JSON so that onCreate can rebuild it when the field is lost.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "chapter", chapter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Requests the chapter's content list filtered to the test service type. The response is
     * parsed with LptTestDeserializer so the nested MCQ level list is read separately.
     */
    public final void fetchTestContent() {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("board_id", login.content.customBoardId));
        params.add(new MAPIReqBase("class_id", login.content.classId));
        params.add(new MAPIReqBase("subject_id", "" + chapter.subject.subject_id));
        params.add(new MAPIReqBase("chapter_id", "" + chapter.chapter.id));
        params.add(new MAPIReqBase("cache_id", "0"));
        params.add(new MAPIReqBase("type", ""));
        params.add(new MAPIReqBase("user_id", login.content.user_id));
        params.add(new MAPIReqBase("bookmarks_data", "0"));
        params.add(new MAPIReqBase("is_login", "1"));
        params.add(new MAPIReqBase("media_type", "video html pdf webview"));
        params.add(new MAPIReqBase("service_type", "test", false));

        // A custom Gson is used so the mcq_level_list object is parsed into its own field, and a
        // missing or malformed one does not fail the whole response.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(MAPIRespLPTTest.class, new LptTestDeserializer());
        Gson gson = gsonBuilder.create();

        // Unlike the later fetches, this one targets the CDN server name stored in SavingsBank.
        enqueueRequest(getClass(),
                ApiRequests.requestApi(gson, getBaseActivity(), SavingsBank.getServerUrlCdn().serverName, "/api/v1.0/filecontentlist", params,
                        MAPIRespLPTTest.class, testCallback));
    }

    /**
     * Every outcome clears the loading indicator. Only success stores the response and draws the
     * containers.
     */
    public ApiRequests.FailureAwareCallback<MAPIRespLPTTest> testCallback = new ApiRequests.FailureAwareCallback<MAPIRespLPTTest>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespLPTTest response) {
            test = response;
            renderTestItems();
            setLoading(false);
        }

        @Override
        public void onFailure2(String tag, String error) {
            setLoading(false);
        }

        @Override
        public void onException(VolleyError exception) {
            // The status check needs both the exception and its network response; timeouts and
            // connection errors have none, so they leave the flag unset.
            if (exception != null && exception.networkResponse != null) {
                if (exception.networkResponse.statusCode == 500) { // Server error
                    testLoadFailed = true;
                }
            }

            setLoading(false);
        }
    };

    /**
     * Shows one container per service found in the list. The service name chooses the container,
     * so items with other names are ignored.
     */
    public final void renderTestItems() {


        // Replacing the list with an empty one makes the loop below do nothing, so no container is
        // revealed for these class names.
        if (SavingsBank.getUser().content.class_name.equalsIgnoreCase("3(III)") || SavingsBank.getUser().content.class_name.equalsIgnoreCase("2(II)") || SavingsBank.getUser().content.class_name.equalsIgnoreCase("1(I)")) {
            /*no tests are shown for classes 1 to 3*/
            test.content = new ArrayList<>();
        }


        // The checks are separate ifs, not an else-if chain. If a service name repeats, the later
        // item overwrites the tag.
        for (MAPIRespLPTTest.Content content : test.content) {

            Gson gson = new Gson();
            String json = gson.toJson(content);
            AppUtils.logDebug("LPTNP:TEST:"+json);

            if (content.serviceName.equalsIgnoreCase("MCQ")) {
                mcqContainer.setTag(content);
                mcqContainer.setVisibility(View.VISIBLE);
            }
           if (content.serviceName.equalsIgnoreCase("Tes Adaptif")) {

                adaptiveContainer.setTag(content);
                adaptiveContainer.setVisibility(View.VISIBLE);
            }
           if (content.serviceName.equalsIgnoreCase("Essay"))  {
                essayContainer.setTag(content);
                essayContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * First step of the MCQ chain: it fetches the student's level locks for this chapter, and
     * McqLevelsCallback then passes them to onMcqLevelsLoaded.
     */
    public final void fetchMcqLevels(final MAPIRespLPTTest.Content content) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("board_id", user.content.customBoardId));
        params.add(new MAPIReqBase("class_id", user.content.classId));
        params.add(new MAPIReqBase("student_id", user.content.user_id));
        params.add(new MAPIReqBase("chapter_id", "" + chapter.chapter.id));
        // Submit request
        enqueueRequest(getClass(),
                ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/mcqlevellist", params,
                        MAPIRespMCQLevels.class, new McqLevelsCallback(content)));
    }


    /**
     * Keeps the tapped content so that the second request and the opened screen use the same
     * service.
     */
    public class McqLevelsCallback implements ApiRequests.ApiCallback<MAPIRespMCQLevels> {
        public MAPIRespLPTTest.Content content;

        public McqLevelsCallback(MAPIRespLPTTest.Content content) {
            this.content = content;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespMCQLevels response) {
            onMcqLevelsLoaded(response, content);
        }

        @Override
        public void onFailure2(String tag, String error) {
            // On success the loading state is left alone, because a second request follows; only a
            // failure ends loading here.
            setLoading(false);
        }
    }

    /**
     * Get MCQ questions for selecting level
     *
     * @param levels mcq levels
     */
    public final void onMcqLevelsLoaded(MAPIRespMCQLevels levels, MAPIRespLPTTest.Content content) {
        // Picks the highest unlocked level. Level 3 is only checked when level 2 is unlocked.
        // Example: level2Locking "open" and level3Locking "locked" give "2"; level2Locking
        // "locked" gives "1" whatever level 3 says.
        String viewLevel = "1";

        if (!levels.content.level2Locking.equalsIgnoreCase("locked")) {
        	viewLevel = "2";

            if (!levels.content.level3Locking.equalsIgnoreCase("locked")) {
            	viewLevel = "3";
        	}
    	}

        MAPIRespAuthLogin user = SavingsBank.getUser();
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("board_id", user.content.customBoardId));
        params.add(new MAPIReqBase("user_id", user.content.user_id));
        params.add(new MAPIReqBase("session_id", user.content.session_id));
        // Container and service ids come from the separately parsed MCQ level list of the loaded
        // test, not from the tapped content.
        params.add(new MAPIReqBase("container_id", test.getMCQLevelList().container_id));
        params.add(new MAPIReqBase("service_id", test.getMCQLevelList().service_id));
        params.add(new MAPIReqBase("level", viewLevel));
        params.add(new MAPIReqBase("test", "single"));

        // Stores the chosen level on the levels object so the opened question screen can read it.
        levels.content.expectedLevel = viewLevel;
        loading = false;
        enqueueRequest(getClass(),
                ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/mcqquestionlist", params,
                        new TypeToken<MAPIRespMCQQuestions>() {
                        }.getType(), new McqQuestionsCallback(levels, content)));
    }

    /**
     * Carries the levels and content from the first request so onMcqQuestionsLoaded gets all three
     * results together.
     */
    public class McqQuestionsCallback implements ApiRequests.ApiCallback<MAPIRespMCQQuestions> {
        public MAPIRespMCQLevels levels;
        public MAPIRespLPTTest.Content content;

        public McqQuestionsCallback(MAPIRespMCQLevels levels, MAPIRespLPTTest.Content content) {
            this.levels = levels;
            this.content = content;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespMCQQuestions response) {
            AppUtils.logDebug("MCQQuestionGot:A");
            onMcqQuestionsLoaded(response, levels, content);
            setLoading(false);
        }

        @Override
        public void onFailure2(String tag, String error) {
            setLoading(false);
        }
    }


    /**
     * Records the page view under the content's service id, then opens the question screen with
     * the test, levels, chapter parts and questions.
     */
    public final void onMcqQuestionsLoaded(MAPIRespMCQQuestions mcq, MAPIRespMCQLevels levels, MAPIRespLPTTest.Content content) {
        getBaseActivity().trackPageView("" + content.serviceId, "main_subject_chapter_test_mcq", "page");/*page changed*/
        AppUtils.startBlank(getBaseActivity(), 38, new ModelLayoutMCQQuestionList(test, levels, content, chapter.subject, chapter.content, chapter.chapter, mcq));
    }


    /*<<<<< Adaptive Test Functions >>>>>>*/

    public final void fetchSelroLin(MAPIRespLPTTest.Content content) {

        // Fetch data
        MAPIRespAuthLogin user = SavingsBank.getUser();

        ArrayList<MAPIReqBase> params = new ArrayList<>();
        // Adaptive requests go to a different endpoint with custom_board_id and an empty topic_id,
        // so the whole chapter is requested.
        params.add(new MAPIReqBase("custom_board_id", "" + user.content.customBoardId));
        params.add(new MAPIReqBase("user_id", "" + user.content.user_id));
        params.add(new MAPIReqBase("class_id", "" + user.content.classId));
        params.add(new MAPIReqBase("service_id", "" + content.serviceId));
        params.add(new MAPIReqBase("subject_id", "" + chapter.subject.subject_id));
        params.add(new MAPIReqBase("chapter_id", "" + chapter.chapter.id));
        params.add(new MAPIReqBase("topic_id", ""));


        // SelroLinCallback opens the adaptive screen on success; loading is cleared either way.
        enqueueRequest(getClass(),
        ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/selrolinV1", params,
                        MAPIRespAdaptive.class, new SelroLinCallback(content))
        );
    }

    public class SelroLinCallback implements ApiRequests.ApiCallback<MAPIRespAdaptive> {
        public MAPIRespLPTTest.Content content;

        public SelroLinCallback(MAPIRespLPTTest.Content content) {
            this.content = content;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespAdaptive response) {
            openAdaptiveQuestions(content, response);
            setLoading(false);
        }

        @Override
        public void onFailure2(String tag, String error) {
            setLoading(false);
        }
    }

    /**
     * Same pattern as the MCQ opener, with a different page label and screen number.
     */
    public final void openAdaptiveQuestions(MAPIRespLPTTest.Content content, MAPIRespAdaptive adaptive) {
        getBaseActivity().trackPageView("" + content.serviceId, "main_subject_chaptertest_adaptive", "page");/*page changed*/
        AppUtils.startBlank(getBaseActivity(), 40, new ModelLayoutAdaptiveQuestionList(test, content, chapter.subject, chapter.content, chapter.chapter, adaptive));
    }


    /*<<<<< Essay Test Functions >>>>>>*/



    public final void fetchEssayTest(MAPIRespLPTTest.Content content) {
        // Fetch data
        MAPIRespAuthLogin user = SavingsBank.getUser();

        // Essay questions use the same question-list endpoint as MCQ, with the level fixed to 1
        // and test_service_type set to essay_test.
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("board_id", "" + user.content.customBoardId));
        params.add(new MAPIReqBase("user_id", "" + user.content.user_id));
        params.add(new MAPIReqBase("session_id", "" + user.content.session_id));
        // The container id comes from the test's MCQ level list even here, while the service id
        // comes from the tapped essay content.
        params.add(new MAPIReqBase("container_id", "" + test.getMCQLevelList().container_id));
        params.add(new MAPIReqBase("service_id", "" + content.serviceId));
        params.add(new MAPIReqBase("level", "1"));
        params.add(new MAPIReqBase("test", "single"));
        params.add(new MAPIReqBase("test_service_type", "essay_test"));

        enqueueRequest(getClass(),
        ApiRequests.requestApiWithoutServer(
                getBaseActivity(),
                "/api/v1.0/mcqquestionlist",
                params,
                MAPIRespEssay.class,
                new EssayTestCallback(content)));
    }

    /**
     * Keeps the tapped essay content for openEssayQuestions; loading is cleared on success and on
     * failure.
     */
    public class EssayTestCallback implements ApiRequests.ApiCallback<MAPIRespEssay> {
        public MAPIRespLPTTest.Content content;

        public EssayTestCallback(MAPIRespLPTTest.Content content) {
            this.content = content;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespEssay response) {
            openEssayQuestions(content, response);
            setLoading(false);
        }

        @Override
        public void onFailure2(String tag, String error) {
            setLoading(false);
        }
    }

    /**
     * Wraps the test, content, chapter parts and essay response into one model and opens it as
     * screen 41.
     */
    public final void openEssayQuestions(MAPIRespLPTTest.Content content, MAPIRespEssay essay) {
        getBaseActivity().trackPageView("" + content.serviceId, "main_subject_chapter_test_essay", "page");/*page changed*/
        ModelLayoutEssayQuestionList essayQuestionList = new ModelLayoutEssayQuestionList(test, content, chapter.subject, chapter.content, chapter.chapter, essay);
        AppUtils.startBlank(getBaseActivity(), 41, essayQuestionList);
    }

    /**
     * Parses the response twice: once as a whole, then the mcq_level_list object again into
     * mcq_level_list_object.
     */
    public static class LptTestDeserializer implements JsonDeserializer<MAPIRespLPTTest> {
        @Override
        public MAPIRespLPTTest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            Gson gson = new Gson();
            // A plain Gson without this adapter is used for the full parse, so the call does not
            // come back into this deserializer.
            MAPIRespLPTTest response = gson.fromJson(jsonObject.toString(), MAPIRespLPTTest.class);

           try {
               AppUtils.logDebug("KESINI:2");
               // If the key is absent the lookup returns null and toString throws. If it is not an
               // object the cast throws. Either way the catch below handles it.
               JsonElement jsonElement2 = jsonObject.getAsJsonObject("mcq_level_list");
               response.mcq_level_list_object = new Gson().fromJson(jsonElement2.toString(), MAPIRespLPTTest.MCQLevelList.class);
               AppUtils.logDebug("KESINI:3");
           }
           catch (Exception ex) {
                 // Falls back to an empty level list so later reads of the container and service
                 // ids find an object rather than null.
                 response.mcq_level_list_object = new MAPIRespLPTTest.MCQLevelList();
               AppUtils.logDebug("KESINI:4");
            }

           return response;
        }
    }



    /**
     * Save handler for the supplementary dialog. Its constructor also fills the city autocomplete
     * and the outer cityIds map.
     */
    public class SupplementaryFormListener implements View.OnClickListener {

        public MaterialDialog dialog;
        public EditText nameParentInput;
        public EditText nameSchoolInput;
        public EditText phoneParentInput;
        public AutoCompleteTextView cityInput;

        public SupplementaryFormListener(MaterialDialog dialog, View dialogView, View view) {
            this.dialog = dialog;
            nameParentInput = dialogView.findViewById(R.id.input_name_parent);
            nameSchoolInput = dialogView.findViewById(R.id.input_name_school);
            phoneParentInput = dialogView.findViewById(R.id.input_phone_parent);
            cityInput = dialogView.findViewById(R.id.input_city);

            // The names array is sized from the cached city list and filled in the same order, one
            // slot per city.
            String [] cityNames = new String[SavingsBank.getCityList().size()];
            cityIds = new HashMap<>();
            int i = 0;

            for (MAPIRespCityList.Content cityData: SavingsBank.getCityList()) {
                // Names are keys. If two cities share a name, the later id replaces the earlier
                // one, though both names stay in the suggestion list.
                cityIds.put(cityData.city_name+"", cityData.id);
                cityNames[i] = cityData.city_name;
                i++;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, cityNames);
            // Suggestions start from the first typed character.
            cityInput.setThreshold(1);
            cityInput.setAdapter(adapter);
        }

        /**
         * Reads the four inputs when save is tapped. Validation happens in
         * submitSupplementaryForm, and the clicked view is passed along.
         */
        @Override
        public void onClick(View v) {

            String nameSchool = nameSchoolInput.getText().toString();
            String nameParent = nameParentInput.getText().toString();
            String phoneParent = phoneParentInput.getText().toString();
            String cityText = cityInput.getText().toString();
            submitSupplementaryForm(dialog, nameSchool, nameParent, phoneParent, v, cityText);
        }
    }

    /**
     * Builds the parent data dialog. It can only close through its close button, its save flow, or
     * back.
     */
    public final void showSupplementaryDialog(final View view) {

        View inflatedView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_supplementarydataform_2, null);

        // The dialog is shown before its window is styled; getWindow is used right after show.
        final MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity()).customView(inflatedView, false).show();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        inflatedView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Stops an outside tap from closing the dialog and losing what was typed.
        dialog.setCanceledOnTouchOutside(false);

        inflatedView.findViewById(R.id.btn_save).setOnClickListener(new SupplementaryFormListener(dialog, inflatedView, view));
    }


    /**
     * Checks the form, adds the user's profile and package, and posts it. On success it clears the
     * report flags that caused the dialog.
     */
    public void submitSupplementaryForm(final MaterialDialog dialog, String nameSchool, String nameParent, String phoneParent, final View view, String cityNameText ) {

        // Parent name, school and parent phone must be filled in. City is optional, and the dialog
        // stays open on this error.
        if ( (nameParent.equals("") || nameSchool.equals("") || phoneParent.equals("")) ) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi semua parameter yang diperlukan", null);
            return;
        }

        // A typed city that is not in cityIds gives a null lookup, which string concatenation
        // turns into the text "null".
        String city_id = cityIds.get(cityNameText)+"";
        String city =  cityNameText+"";

        /*get user data*/

        MAPIRespAuthLogin user = SavingsBank.getUser();
        MAPIRespSubscriptionInformation subsData =  CacheHelper.getSubscriptionInformation();

        // The +"" on each value turns a null field into the text "null" instead of leaving a null
        // in the map.
        HashMap<String, String> params = new HashMap<>();
        params.put("name_parent", nameParent);
        params.put("name_school", nameSchool);
        params.put("phone_parent", phoneParent);
        params.put("id_user", user.content.user_id+"");
        params.put("id_city", city_id+"");
        params.put("city", city+"");
        params.put("student_phone", user.content.mobile+"");
        params.put("student_name", user.content.display_name+"");
        params.put("student_grade", user.content.class_name+"");
        params.put("student_province", user.content.state+"");
        params.put("student_city", user.content.city+"");
        params.put("student_dob", user.content.dob+"");
        params.put("student_email", user.content.email+"");

        // Subscription data may not be cached; an empty package name is sent then.
        if (subsData != null) {
            params.put("student_package", subsData.package_name+"");
        }
        else {
            params.put("student_package", "");
        }

        // Posts to a fixed host, unlike the test requests. Both outcomes close the dialog and
        // clear loading.
        enqueueRequest(getClass(),
                ApiRequests.postJsonFixedHost(
                        getBaseActivity(),
                        "/mobile/tm/supplementarydata",
                        params,
                        ModelAPIResp.Success.class,
                        new ApiRequests.ResultCallback2<ModelAPIResp.Success>() {
                            @Override
                            public void onSuccess(ModelAPIResp.Success response) {
                                dialog.dismiss();
                                Log.d("NP", "clickSaveSupplementaryForm:INI" );
                                setLoading(false);

                                // Setting parentask_lpt to -1 makes the gate in onClick fail on
                                // the next call, so the dialog does not show again straight away.
                                MAPIRespTanyaMarksReport report = SavingsBank.getTmReport();
                                if (report != null) {
                                    report.parentask_lpt = -1;
                                    report.suppdata = 0;
                                    SavingsBank.setTmReport(report);
                                    // Re-runs the click handler with the view that was passed in,
                                    // so the gate is checked again against the cleared report.
                                    onClick(view);
                                }
                            }

                            @Override
                            public void onFailure2(String tag, String error) {
                                // A failed post still closes the dialog, and the report is left
                                // unchanged, so the next click shows the form again.
                                dialog.dismiss();
                                setLoading(false);
                            }
                        }));
    }


}
