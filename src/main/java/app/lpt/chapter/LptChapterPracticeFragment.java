/*
 * Lists the practice services of one chapter as tappable containers and opens the one the user
 * taps. On resume the fragment registers on the EventBus and, while no practice response is held,
 * requests the file content list. showPracticeContainers then matches each service by name,
 * flattens its media into a ModelLayoutLPT, stores that as the container's tag and makes the
 * container visible. onClick reads the tag back and either opens LptChapterDetailFragment in the
 * child frame directly, or first sends a question-answer request whose callback opens the detail
 * or starts an activity. A supplementary data dialog can come before all of this, and an
 * EventPageClose event swaps the frame back to the list.
 */
package app.lpt.chapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventPageClose;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutChapterDetail;
import id.mivinex.learningapp.model.ModelLayoutLPT;
import id.mivinex.learningapp.model.ModelLayoutUpdateProgress;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.MAPIRespLPTPractice;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaJawab;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaMarksReport;
import id.mivinex.learningapp.modelapi.ModelAPIResp;
import id.mivinex.learningapp.modelapi.ModelAPIRespChapterTopicList;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LptChapterPracticeFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Set by newInstance, or by onCreate from the saved state, and read by every request and click
     * handler, so it must be non-null before the fragment is resumed.
     */
    public ModelExpectationLPTChapter lptChapter;
    /**
     * Null until the first practice request succeeds. onResume loads only while this is null, so
     * after a success the list is not fetched again for this instance, and after a failure it is
     * retried on the next resume.
     */
    public MAPIRespLPTPractice practiceResponse;
    /**
     * Read from SavingsBank in inflated; every request builder dereferences its content, so the
     * requests need inflated to have run first.
     */
    public MAPIRespAuthLogin loginResponse;
    /**
     * Maps city name to city id. It is built by the SupplementaryFormClickListener constructor and
     * read by saveSupplementaryForm, so it stays null until the form has been shown once.
     */
    public HashMap<String, String> cityIdMap;

    /**
     * Child fragment host for the detail screen; showChapterDetail shows it and onEvent hides it,
     * always opposite listContainer.
     */
    public FrameLayout detailFrame;
    /**
     * Each service container becomes visible only in showPracticeContainers, which stores a
     * ModelLayoutLPT in its tag; onClick casts that tag back and switches on the view id.
     */
    public View listContainer, thinkShareContainer, hotsContainer, tanyaJawabContainer, vbqContainer, dradaLinContainer,
            lormeVoContainer, workSheetContainer;

    /**
     * On failure only the loading state is cleared, so practiceResponse stays null and onResume
     * will request again.
     */
    public ApiRequests.ApiCallback<MAPIRespLPTPractice> practiceCallback = new ApiRequests.ApiCallback<MAPIRespLPTPractice>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String errorStatus, String errorMessage) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespLPTPractice response) {
            // Stored before showPracticeContainers runs, because that method iterates
            // practiceResponse rather than taking the response as a parameter.
            practiceResponse = response;
            showPracticeContainers();
            setLoading(false);
        }
    };
    /**
     * Used only by loadTanyaJawab; success hands off to a separate activity instead of the child
     * detail frame.
     */
    public ApiRequests.ApiCallback<MAPIRespTanyaJawab> tanyaJawabCallback = new ApiRequests.ApiCallback<MAPIRespTanyaJawab>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String errorStatus, String errorMessage) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespTanyaJawab response) {
            // The response rides on lptChapter, so the started activity receives it together with
            // the progress data that loadTanyaJawab stored on the same object.
            lptChapter.mapiRespTanyaJawab = response;
            AppUtils.startBlankActivityForResult(getBaseActivity(),
                    43,
                    43,
                    lptChapter);
            setLoading(false);
        }
    };

    /**
     * The chapter is set straight on the field, not passed through fragment arguments;
     * onSaveInstanceState keeps it for a recreated fragment.
     */
    public static LptChapterPracticeFragment newInstance(ModelExpectationLPTChapter lptChapter) {
        LptChapterPracticeFragment fragment = new LptChapterPracticeFragment();
        fragment.lptChapter = lptChapter;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system has only the chapter that onSaveInstanceState wrote.
        if (lptChapter == null) {
            lptChapter = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "chapter", ModelExpectationLPTChapter.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written before super so the chapter is in the bundle that onCreate reads back under the
        // same "chapter" key.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "chapter", lptChapter);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lpt_chapter_practice;
    }

    /**
     * Builds the practice list request from the login ids and the chapter's subject and chapter
     * ids. Numeric ids become strings by concatenation with an empty string; cache_id,
     * bookmarks_data and is_login are fixed values. practiceCallback receives the result, so a
     * second call while one is pending gives two successes, each rebuilding the containers.
     */
    public final void loadPracticeContent() {
        ArrayList<MAPIReqBase> reqBase = new ArrayList<>();
        reqBase.add(new MAPIReqBase("board_id", loginResponse.content.customBoardId));
        reqBase.add(new MAPIReqBase("class_id", loginResponse.content.classId));
        reqBase.add(new MAPIReqBase("subject_id", lptChapter.subject.subject_id + ""));
        reqBase.add(new MAPIReqBase("chapter_id", lptChapter.chapter.id + ""));
        reqBase.add(new MAPIReqBase("cache_id", "0"));
        reqBase.add(new MAPIReqBase("type", ""));
        reqBase.add(new MAPIReqBase("user_id", loginResponse.content.user_id));
        reqBase.add(new MAPIReqBase("bookmarks_data", "0"));
        reqBase.add(new MAPIReqBase("is_login", "1"));
        reqBase.add(new MAPIReqBase("media_type", "video html pdf webview"));
        reqBase.add(new MAPIReqBase("service_type", "practice", false));
        enqueueRequest(
                getClass(),
                ApiRequests.requestApiWithoutServer(
                        getBaseActivity(),
                        "/api/v1.0/filecontentlist",
                        reqBase,
                        MAPIRespLPTPractice.class,
                        practiceCallback
                )
        );
    }

    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);

        // The same R.id.frame that showChapterDetail replaces, so detail fragments appear inside
        // this view.
        detailFrame = rootView.findViewById(R.id.frame);
        AppUtils.attachDebugToast(listContainer = rootView.findViewById(R.id.container_list), "FragmentLPTChapterPractice");
        // Read fresh each time the view is inflated, so a recreated view picks up the stored user
        // at that moment.
        loginResponse = SavingsBank.getUser();

        hotsContainer = rootView.findViewById(R.id.container_hots);
        thinkShareContainer = rootView.findViewById(R.id.container_thinkandshare);
        tanyaJawabContainer = rootView.findViewById(R.id.container_tanyajawab);
        vbqContainer = rootView.findViewById(R.id.container_vbq);
        dradaLinContainer = rootView.findViewById(R.id.container_dradalin);
        lormeVoContainer = rootView.findViewById(R.id.container_lormevo);
        workSheetContainer = rootView.findViewById(R.id.container_worksheet);

        // All seven containers share this fragment as listener; onClick tells them apart by view
        // id.
        hotsContainer.setOnClickListener(this);
        thinkShareContainer.setOnClickListener(this);
        tanyaJawabContainer.setOnClickListener(this);
        vbqContainer.setOnClickListener(this);
        dradaLinContainer.setOnClickListener(this);
        lormeVoContainer.setOnClickListener(this);
        workSheetContainer.setOnClickListener(this);
    }

    /**
     * Requests the topic list for the get-set-go container. service_id comes from
     * lptChapter.modelLayoutLPT rather than the parameter; onClick assigns the same object there
     * just before calling, so both match. A new ChapterTopicCallback per request carries the
     * layout model to the response.
     */
    public final void loadChapterTopics(ModelLayoutLPT modelLayoutLPT) {
        ArrayList<MAPIReqBase> reqBase = new ArrayList<>();
        reqBase.add(new MAPIReqBase("action", "chapter_topic_list", false));
        reqBase.add(new MAPIReqBase("user_id", loginResponse.content.user_id + "", false));
        reqBase.add(new MAPIReqBase("board_id", loginResponse.content.customBoardId + ""));
        reqBase.add(new MAPIReqBase("class_id", loginResponse.content.classId + ""));
        reqBase.add(new MAPIReqBase("subject_id", lptChapter.subject.subject_id + ""));
        reqBase.add(new MAPIReqBase("chapter_id", lptChapter.chapter.id + ""));
        reqBase.add(new MAPIReqBase("service_id", lptChapter.modelLayoutLPT.contentPractice.serviceId + "", false));
        reqBase.add(new MAPIReqBase("start", ""));
        reqBase.add(new MAPIReqBase("offset", ""));

        enqueueRequest(
                getClass(),
                ApiRequests.requestApiWithoutServer(
                        getBaseActivity(),
                        "/api/v1.0/questionanswer",
                        reqBase,
                        ModelAPIRespChapterTopicList.class,
                        new ChapterTopicCallback(modelLayoutLPT)
                )
        );
    }

    /**
     * Stores the progress data on the chapter before the request, so it is already attached when
     * tanyaJawabCallback starts the activity. Unlike loadChapterTopics, service_id here comes from
     * the parameter and start is "1".
     */
    public final void loadTanyaJawab(ModelLayoutLPT modelLayoutLPT, ModelLayoutUpdateProgress progressData) {
        lptChapter.modelLayoutUpdateProgress = progressData;
        ArrayList<MAPIReqBase> reqBase = new ArrayList<>();
        reqBase.add(new MAPIReqBase("board_id", loginResponse.content.customBoardId + ""));
        reqBase.add(new MAPIReqBase("class_id", loginResponse.content.classId + ""));
        reqBase.add(new MAPIReqBase("subject_id", lptChapter.subject.subject_id + ""));
        reqBase.add(new MAPIReqBase("chapter_id", lptChapter.chapter.id + ""));
        reqBase.add(new MAPIReqBase("service_id", modelLayoutLPT.contentPractice.serviceId + "", false));
        reqBase.add(new MAPIReqBase("is_new_app", "1", false));
        reqBase.add(new MAPIReqBase("start", "1"));
        reqBase.add(new MAPIReqBase("offset", ""));

        enqueueRequest(
                getClass(),
                ApiRequests.requestApiWithoutServer(
                        getBaseActivity(),
                        "/api/v1.0/questionanswer",
                        reqBase,
                        MAPIRespTanyaJawab.class,
                        tanyaJawabCallback
                )
        );
    }

    /**
     * Walks every service in the response and compares its name case-insensitively against seven
     * fixed names; a service matching none is ignored and its container keeps its layout
     * visibility. Media objects are modified in place on the response, not copied. If two services
     * share a name, the later one's tag replaces the earlier. Type numbers are passed through
     * unchanged to ModelLayoutLPT and on to the detail model; HOTS and Think & Share both use 5.
     */
    public final void showPracticeContainers() {
        for (MAPIRespLPTPractice.Content content : practiceResponse.content) {
            AppUtils.logDebug("LPTNP:PRACTICE:" + content.serviceName + ":" + new Gson()
                    .toJson(content));
            if (content.serviceName.equalsIgnoreCase("Play Hub")) {
                // The container appears whenever childSubData has items, even if every nested
                // content_data or media_data is null and innerData ends up empty; null lists are
                // skipped at each level.
                if (content.childSubData != null && content.childSubData.size() > 0) {
                    ArrayList<MAPIRespLPTPractice.Content.ContentData.MediaData> innerData = new ArrayList<>();
                    for (MAPIRespLPTPractice.Content.ChildSubData childSubData : content.childSubData) {
                        if (childSubData.content_data != null) {
                            for (MAPIRespLPTPractice.Content.ContentData cData :
                                    childSubData.content_data) {
                                if (cData.media_data != null) {
                                    for (MAPIRespLPTPractice.Content.ContentData.MediaData mData :
                                            cData.media_data) {
                                        // An empty title becomes "Play Hub"; otherwise the child
                                        // service name is prefixed, e.g. child "Quiz" with title
                                        // "Level 1" gives "Quiz, Level 1".
                                        if (mData.title.equals("")) {
                                            mData.title = "Play Hub";
                                        } else {
                                            mData.title = childSubData.serviceName + ", " + mData.title;
                                        }
                                        // The detail list reads icon_url, so each branch except
                                        // VBQ copies the server's icon_path into it.
                                        mData.icon_url = mData.icon_path;
                                        // Records which child service each item came from, since
                                        // items from all children are merged into one flat list.
                                        mData.serviceName = childSubData.serviceName;
                                        innerData.add(mData);
                                    }
                                }
                            }
                        }
                    }
                    dradaLinContainer.setTag(new ModelLayoutLPT(15, content, innerData));
                    dradaLinContainer.setVisibility(View.VISIBLE);
                }
            }
            if (content.serviceName.equalsIgnoreCase("Get Set Go")) {
                // Unlike the Play Hub branch, each content_data entry is assumed to have a
                // non-null media_data list here and in the Work Sheet, HOTS, Think & Share and VBQ
                // branches.
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTPractice.Content.ContentData.MediaData> innerData = new ArrayList<>();
                    for (MAPIRespLPTPractice.Content.ContentData cData : content.content_data) {
                        for (MAPIRespLPTPractice.Content.ContentData.MediaData mData : cData.media_data) {
                            if (mData.title.equals("")) {
                                mData.title = "Get Set Go!";
                            }
                            mData.icon_url = mData.icon_path;
                            innerData.add(mData);
                        }
                    }
                    lormeVoContainer.setTag(new ModelLayoutLPT(12, content,
                            innerData));
                    lormeVoContainer.setVisibility(View.VISIBLE);
                }
            }
            if (content.serviceName.equalsIgnoreCase("Work Sheet")) {
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTPractice.Content.ContentData.MediaData> innerData = new ArrayList<>();
                    for (MAPIRespLPTPractice.Content.ContentData cData : content.content_data) {
                        for (MAPIRespLPTPractice.Content.ContentData.MediaData mData : cData.media_data) {
                            // A blank title is built from the chapter, e.g. subject "Math" and
                            // chapter "Fractions" give "Work Sheet Math, Fractions".
                            if (mData.title.equals("")) {
                                mData.title = "Work Sheet " + lptChapter.subject.subject_name + ", " + lptChapter.chapter.chapter_name;
                            }
                            mData.icon_url = mData.icon_path;
                            innerData.add(mData);
                        }
                    }
                    workSheetContainer.setTag(new ModelLayoutLPT(13, content, innerData));
                    workSheetContainer.setVisibility(View.VISIBLE);
                }
            }
            if (content.serviceName.equalsIgnoreCase("HOTS")) {
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTPractice.Content.ContentData.MediaData> innerData = new ArrayList<>();
                    for (MAPIRespLPTPractice.Content.ContentData cData : content.content_data) {
                        for (MAPIRespLPTPractice.Content.ContentData.MediaData mData : cData.media_data) {
                            // HOTS keeps the server titles unchanged; only the icon is copied.
                            mData.icon_url = mData.icon_path;
                            innerData.add(mData);
                        }
                    }
                    hotsContainer.setTag(new ModelLayoutLPT(5, content, innerData));
                    hotsContainer.setVisibility(View.VISIBLE);
                }
            }
            if (content.serviceName.equalsIgnoreCase("Think & Share")) {
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTPractice.Content.ContentData.MediaData> innerData = new ArrayList<>();
                    for (MAPIRespLPTPractice.Content.ContentData cData : content.content_data) {
                        for (MAPIRespLPTPractice.Content.ContentData.MediaData mData : cData.media_data) {
                            mData.icon_url = mData.icon_path;
                            innerData.add(mData);
                        }
                    }
                    thinkShareContainer.setTag(new ModelLayoutLPT(5, content, innerData));
                    thinkShareContainer.setVisibility(View.VISIBLE);
                }
            }
            // Shown whenever the service exists, without checking content_data. The list holds
            // exactly one freshly constructed MediaData so that the get(0) in onClick has an item
            // to read content_id from.
            if (content.serviceName.equalsIgnoreCase("Tanya Jawab")) {
                ArrayList<MAPIRespLPTPractice.Content.ContentData.MediaData> innerData = new ArrayList<>();
                MAPIRespLPTPractice.Content.ContentData.MediaData mData = new MAPIRespLPTPractice.Content.ContentData.MediaData();
                innerData.add(mData);
                tanyaJawabContainer.setTag(new ModelLayoutLPT(6, content, innerData));
                tanyaJawabContainer.setVisibility(View.VISIBLE);
            }
            if (content.serviceName.equalsIgnoreCase("VBQ")) {
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTPractice.Content.ContentData.MediaData> innerData = new ArrayList<>();
                    for (MAPIRespLPTPractice.Content.ContentData cData : content.content_data) {
                        for (MAPIRespLPTPractice.Content.ContentData.MediaData mData : cData.media_data) {
                            // A blank title takes the chapter_name of its content data; this
                            // branch does not copy icon_path into icon_url.
                            if (mData.title.equals("")) {
                                mData.title = cData.chapter_name;
                            }
                            innerData.add(mData);
                        }
                    }
                    vbqContainer.setTag(new ModelLayoutLPT(7, content, innerData));
                    vbqContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Every click first passes the supplementary data gate, then stores the tapped container's
     * model on the chapter, sends tracking, and dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        MAPIRespTanyaMarksReport tRep = SavingsBank.getTmReport();
        // The supplementary data form is shown first when the stored counter has reached the report's threshold
        if (tRep != null) {
            AppUtils.logDebug("RCLOG:A:" + tRep.parentask_lpt + ":" + tRep.suppdata);
            // The gate applies only while parentask_lpt is not -1 and suppdata is 0. For example,
            // threshold 3 with a stored counter of 3 shows the dialog and stops this click; a
            // counter of 2 lets the click continue. A successful save sets parentask_lpt to -1,
            // which closes the gate.
            if (tRep.parentask_lpt > -1 && tRep.suppdata == 0) {
                long pt = SavingsBank.getParentAskLastPt();
                AppUtils.logDebug("RCLOG:B:" + pt);
                if (pt >= tRep.parentask_lpt) {
                    showSupplementaryDialog(v);
                    return;
                }
            }
        }

        // Tag set by showPracticeContainers; the case below reads contentPractice and
        // arrayListPractice from it.
        ModelLayoutLPT modelLayoutLPT = (ModelLayoutLPT) (v.getTag());
        // Kept on the shared chapter object so loadChapterTopics and the detail fragment see the
        // chosen service.
        lptChapter.modelLayoutLPT = modelLayoutLPT;
        // Only kc_id is sent with each trackAdjustEvent below, so every container's event carries
        // the chapter id.
        HashMap<String, String> track = new HashMap<>();
        track.put("kc_id", lptChapter.chapter.id + "");
        // Sent once for every click that passed the gate, before the switch and whatever the
        // container.
        trackSimpleEvent(getClass(), ModelTracker.KPREG_PRACTICE);
        switch (v.getId()) {
            case R.id.container_hots:
                trackAdjustEvent("ysxvbj", track);
                getBaseActivity().trackPageView(
                        modelLayoutLPT.contentPractice.serviceId + "",
                        "main_subject_chapter_practice_hots",
                        "page"
                );
                // The Gson round trip converts the practice MediaData list into the detail
                // fragment's MediaData type by matching JSON field names; fields that do not exist
                // in the target type are dropped. The progress model gets "0" as its content id.
                showChapterDetail(new ModelLayoutChapterDetail(modelLayoutLPT.type, R.drawable.hots,
                        R.color.chaptercolor_green, R.drawable.centang_putih,
                        modelLayoutLPT.contentPractice.serviceName,
                        new Gson().fromJson(new Gson().toJson(modelLayoutLPT.arrayListPractice),
                                new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                                }
                                        .getType()),
                        new ModelLayoutUpdateProgress(
                                getBaseActivity(),
                                modelLayoutLPT.contentPractice.container_id + "",
                                modelLayoutLPT.contentPractice.serviceId + "",
                                "0"
                        )
                ));
                break;
            case R.id.container_thinkandshare:
                trackAdjustEvent("2trioe", track);
                getBaseActivity().trackPageView(
                        modelLayoutLPT.contentPractice.serviceId + "",
                        "main_subject_chapter_practice_thinkandshare",
                        "page"
                );
                // Same icon, colour and conversion as HOTS; only the tracking token and page name
                // differ.
                showChapterDetail(new ModelLayoutChapterDetail(modelLayoutLPT.type,
                        R.drawable.hots, R.color.chaptercolor_green, R.drawable.centang_putih,
                        modelLayoutLPT.contentPractice.serviceName,
                        new Gson().fromJson(new Gson().toJson(modelLayoutLPT.arrayListPractice),
                                new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                                }
                                        .getType()),
                        new ModelLayoutUpdateProgress(
                                getBaseActivity(),
                                modelLayoutLPT.contentPractice.container_id + "",
                                modelLayoutLPT.contentPractice.serviceId + "",
                                "0"
                        )
                ));
                break;
            case R.id.container_tanyajawab:
                trackAdjustEvent("vag3ug", track);
                getBaseActivity().trackPageView(
                        modelLayoutLPT.contentPractice.serviceId + "",
                        "main_subject_chapter_practice_tanyajawab",
                        "page"
                );
                // No detail fragment here: loadTanyaJawab sends a request and its callback starts
                // an activity. The content id comes from the single item built in
                // showPracticeContainers.
                loadTanyaJawab(
                        modelLayoutLPT,
                        new ModelLayoutUpdateProgress(
                                getBaseActivity(),
                                modelLayoutLPT.contentPractice.container_id + "",
                                modelLayoutLPT.contentPractice.serviceId + "",
                                modelLayoutLPT.arrayListPractice.get(0).content_id + ""
                        )
                );
                break;
            case R.id.container_vbq:
                trackAdjustEvent("qucpqh", track);
                getBaseActivity().trackPageView(
                        modelLayoutLPT.contentPractice.serviceId + "",
                        "main_subject_chapter_practice_vbq",
                        "page"
                );
                // Blue colour and VBQ icon, otherwise the same detail model as the other direct
                // cases.
                showChapterDetail(new ModelLayoutChapterDetail(modelLayoutLPT.type, R.drawable.vbq,
                        R.color.chaptercolor_blue, R.drawable.centang_putih,
                        modelLayoutLPT.contentPractice.serviceName,
                        new Gson().fromJson(new Gson().toJson(modelLayoutLPT.arrayListPractice),
                                new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                                }
                                        .getType()),
                        new ModelLayoutUpdateProgress(
                                getBaseActivity(),
                                modelLayoutLPT.contentPractice.container_id + "",
                                modelLayoutLPT.contentPractice.serviceId + "",
                                "0"
                        )
                ));
                break;
            case R.id.container_dradalin:
                trackAdjustEvent("ocb0d4", track);
                getBaseActivity().trackPageView(
                        modelLayoutLPT.contentPractice.serviceId + "",
                        "main_subject_chapter_practice_dradalin",
                        "page"
                );
                // Play Hub icon with the flattened list built from all child services.
                showChapterDetail(new ModelLayoutChapterDetail(modelLayoutLPT.type,
                        R.drawable.play_hub, R.color.chaptercolor_green, R.drawable.centang_putih,
                        modelLayoutLPT.contentPractice.serviceName,
                        new Gson().fromJson(new Gson().toJson(modelLayoutLPT.arrayListPractice),
                                new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>(
                                ) {
                                }
                                        .getType()),
                        new ModelLayoutUpdateProgress(
                                getBaseActivity(),
                                modelLayoutLPT.contentPractice.container_id + "",
                                modelLayoutLPT.contentPractice.serviceId + "",
                                "0"
                        )
                ));
                break;
            case R.id.container_lormevo:
                trackAdjustEvent("z4mdrw", track);
                // Page view and detail screen both wait for the topic response in
                // ChapterTopicCallback, so only the tracking token is sent on click.
                loadChapterTopics(modelLayoutLPT);
                break;
            case R.id.container_worksheet:
                trackAdjustEvent("914q0t", track);
                getBaseActivity().trackPageView(
                        modelLayoutLPT.contentPractice.serviceId + "",
                        "main_subject_chapter_practice_worksheet",
                        "page"
                );
                // Orange colour and worksheet icon; item titles were already filled in by
                // showPracticeContainers.
                showChapterDetail(new ModelLayoutChapterDetail(modelLayoutLPT.type,
                        R.drawable.work_sheet, R.color.chaptercolor_orange, R.drawable.centang_putih,
                        modelLayoutLPT.contentPractice.serviceName,
                        new Gson().fromJson(new Gson().toJson(modelLayoutLPT.arrayListPractice),
                                new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                                }
                                        .getType()),
                        new ModelLayoutUpdateProgress(
                                getBaseActivity(),
                                modelLayoutLPT.contentPractice.container_id + "",
                                modelLayoutLPT.contentPractice.serviceId + "",
                                "0"
                        )
                ));
                break;
        }
    }

    /**
     * Hides the list, replaces whatever fragment is in the frame with a new detail fragment for
     * this model and the chapter, then shows the frame.
     */
    public final void showChapterDetail(ModelLayoutChapterDetail modelLayoutChapterDetail) {
        listContainer.setVisibility(View.GONE);
        // Logs item 0 only when there is one, so an empty list, for example a topic response
        // with no topics, still shows the detail fragment.
        if (modelLayoutChapterDetail.medias != null && modelLayoutChapterDetail.medias.size() > 0)
            AppUtils.logDebug("coba debbug " + modelLayoutChapterDetail.medias.get(0).url);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(
                R.id.frame,
                LptChapterDetailFragment.newInstance(modelLayoutChapterDetail, lptChapter),
                "ZERO"
        );
        // The transaction goes on the back stack, so a back press pops the detail fragment before
        // leaving this screen.
        ft.addToBackStack(null);
        ft.commit();
        detailFrame.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventPageClose eventPage) {
        AppUtils.logDebug("EventPageClose:LPTChapterLearn");
        detailFrame.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Unregisters before super, pairing with the register in onResume, so a page close while
        // paused is not received.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // After registration, so a close event that follows the load is never missed on this
        // screen.
        if (practiceResponse == null) loadPracticeContent();
    }

    /**
     * Inflates the supplementary form without a parent and shows it at once; the save listener
     * keeps vBase so the original click can be replayed after a successful save.
     */
    public final void showSupplementaryDialog(final View vBase) {
        View view = LayoutInflater.from(getBaseActivity()).inflate(
                R.layout.dialog_supplementarydataform_2,
                null,
                false
        );
        View btnClose, btnSave;
        btnClose = view.findViewById(R.id.btn_close);
        btnSave = view.findViewById(R.id.btn_save);
        final MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity()).customView(
                view,
                false
        ).show();
        // The dialog window is made transparent so only the custom layout's own background is
        // drawn, and centred on screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        btnClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        // Touches outside the dialog do not dismiss it; the close button does, and save does once
        // the request finishes.
        dialog.setCanceledOnTouchOutside(false);
        // The listener's constructor also fills cityIdMap and the city suggestions, so the map
        // exists before any save.
        btnSave.setOnClickListener(new SupplementaryFormClickListener(dialog, view, vBase));
    }

    /**
     * Requires parent name, school name and parent phone; the city may be empty or free text.
     * Validation failure shows a dialog and leaves the form open.
     */
    public void saveSupplementaryForm(final MaterialDialog dialog, String nameSchool,
                                      String nameParent, String phoneParent, final View vBase, String cityName) {
        // Exact empty-string checks, so an input of only spaces passes.
        if (nameParent.equals("") || nameSchool.equals("") || phoneParent.equals("")) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi semua parameter yang diperlukan", null);
            return;
        }
        // A city typed by hand that is not in the list finds no id, and id_city is then sent
        // empty.
        String cityId = cityIdMap.get(cityName);
        // The user is read again from SavingsBank rather than from loginResponse.
        final MAPIRespAuthLogin userInformation = SavingsBank.getUser();
        // May be null, in which case student_package is sent as an empty string.
        final MAPIRespSubscriptionInformation subsc =
                CacheHelper.getSubscriptionInformation();
        HashMap<String, String> data = new HashMap<>();
        data.put("name_parent", nameParent);
        data.put("name_school", nameSchool);
        data.put("phone_parent", phoneParent);
        // Concatenation with "" turns a null profile field into the text "null" in this and the
        // student_ fields below.
        data.put("id_user", "" + userInformation.content.user_id);
        data.put("id_city", cityId == null ? "" : cityId);
        data.put("city", "" + cityName);
        data.put("student_phone","" + userInformation.content.mobile);
        data.put("student_name", ""+ userInformation.content.display_name);
        data.put("student_grade", ""+userInformation.content.class_name);
        data.put("student_province", ""+userInformation.content.state);
        data.put("student_city", ""+userInformation.content.city);
        data.put("student_dob", ""+userInformation.content.dob);
        data.put("student_email", ""+userInformation.content.email);

        if (subsc != null) {
            data.put("student_package", ""+subsc.package_name);
        } else {
            data.put("student_package", "");
        }
        // Posted to a fixed host; the callback owns the dialog and dismisses it on both outcomes.
        enqueueRequest(
                getClass(),
                ApiRequests.postJsonFixedHost(
                        getBaseActivity(),
                        "/mobile/tm/supplementarydata",
                        data,
                        ModelAPIResp.Success.class,
                        new ApiRequests.ResultCallback2<ModelAPIResp.Success>() {
                            @Override
                            public void onSuccess(ModelAPIResp.Success object) {
                                dialog.dismiss();
                                Log.d("NP", "clickSaveSupplementaryForm:INI");
                                setLoading(false);
                                MAPIRespTanyaMarksReport t =
                                        SavingsBank.getTmReport();
                                // Clears the gate state and saves it before replaying the click,
                                // so the replayed onClick passes the gate because parentask_lpt is
                                // now -1. Without a stored report nothing is reset and the click
                                // is not replayed.
                                if (t != null) {
                                    t.parentask_lpt = -1;
                                    t.suppdata = 0;
                                    SavingsBank.setTmReport(t);
                                    onClick(vBase);
                                }
                            }

                            @Override
                            public void onFailure2(String errorStatus, String errorMessage) {
                                // The report is left unchanged, so the next container click shows
                                // the form again.
                                dialog.dismiss();
                                setLoading(false);
                            }
                        }
                )
        );
    }

    /**
     * Inner class so it can fill the fragment's cityIdMap and call saveSupplementaryForm; it holds
     * the dialog, its inputs and the container view whose click is replayed.
     */
    public class SupplementaryFormClickListener implements View.OnClickListener{
        public MaterialDialog dialog;
        public AutoCompleteTextView inputCity;
        public EditText inputNameParent, inputNameSchool, inputPhoneParent;
        public View vBase;


        public SupplementaryFormClickListener(final MaterialDialog dialog, View view, final View vBase) {
            this.dialog = dialog;
            this.vBase = vBase;
            inputNameParent = view.findViewById(R.id.input_name_parent);
            inputNameSchool = view.findViewById(R.id.input_name_school);
            inputPhoneParent = view.findViewById(R.id.input_phone_parent);
            inputCity = view.findViewById(R.id.input_city);

            // Sized from the city list, which is fetched again for the loop below; both reads must
            // return the same number of entries for the array to fill exactly.
            String cityNames[] = new String[SavingsBank.getCityList().size()];

            cityIdMap = new HashMap<>();

            int i = 0;
            for (MAPIRespCityList.Content city : SavingsBank.getCityList()) {
                // If two cities share a name, the later id replaces the earlier one in the map
                // while both names stay in the suggestions.
                cityIdMap.put(city.city_name + "", city.id);
                cityNames[i] = city.city_name;
                i++;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(),
                    android.R.layout.select_dialog_item,
                    cityNames);

            // Suggestions appear after one typed character.
            inputCity.setThreshold(1);//will start working from first character
            inputCity.setAdapter(adapter);

        }

        @Override
        public void onClick(View view) {
            // Inputs are read at click time, so each save sends what is on screen then.
            String nameSchool = inputNameSchool.getText().toString();
            String nameParent = inputNameParent.getText().toString();
            String phoneParent = inputPhoneParent.getText().toString();
            String cityName = inputCity.getText().toString();
            saveSupplementaryForm(dialog, nameSchool, nameParent, phoneParent, vBase, cityName);

        }
    }

    /**
     * Carries the ModelLayoutLPT for one topic request and replaces its item list with one item
     * per topic before opening the detail screen.
     */
    public class ChapterTopicCallback implements ApiRequests.ApiCallback<ModelAPIRespChapterTopicList> {
        public ModelLayoutLPT modelLayoutLPT;

        public ChapterTopicCallback(ModelLayoutLPT modelLayoutLPT) {
            this.modelLayoutLPT = modelLayoutLPT;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String errorStatus, String errorMessage) {
            setLoading(false);
        }

        @Override
        public void onSuccess(ModelAPIRespChapterTopicList response) {
            // Get Set Go
            String colorCode = null;
            String iconUrl = null;
            AppUtils.logDebug("modelLayoutLPT.arrayListPractice.size():" + modelLayoutLPT.arrayListPractice.size());
            // The first item's icon, preferring icon_path over icon_url, and its colour are kept
            // because the list is replaced next; with no items both stay null.
            if (modelLayoutLPT.arrayListPractice != null && modelLayoutLPT.arrayListPractice.size() > 0) {
                if (modelLayoutLPT.arrayListPractice.get(0).icon_path != null)
                    iconUrl = modelLayoutLPT.arrayListPractice.get(0).icon_path;
                else iconUrl = modelLayoutLPT.arrayListPractice.get(0).icon_url;
                colorCode = modelLayoutLPT.arrayListPractice.get(0).color;
            }
            // Each topic becomes one item, e.g. chapter "Algebra" and topic "Linear" give title
            // "Algebra, Linear" with content_id set to the topic id, and every item shares the
            // saved icon and colour.
            modelLayoutLPT.arrayListPractice = new ArrayList<>();
            for (ModelAPIRespChapterTopicList.ChapterList chapterList : response.chapter_list) {
                for (ModelAPIRespChapterTopicList.ChapterList.TopicList topicList : chapterList.topic_list) {
                    MAPIRespLPTPractice.Content.ContentData.MediaData cdata = new
                            MAPIRespLPTPractice.Content.ContentData.MediaData();
                    cdata.content_id = topicList.topic_id;
                    cdata.title = chapterList.chapter_name + ", " + topicList.topic_name;
                    cdata.color = colorCode;
                    cdata.icon_url = iconUrl;
                    modelLayoutLPT.arrayListPractice.add(cdata);
                }
            }
            // Tracked only after the response, so a failed request sends no page view for this
            // container.
            getBaseActivity().trackPageView(
                    modelLayoutLPT.contentPractice.serviceId + "",
                    "main_subject_chapter_practice_lormevo",
                    "page"
            );
            showChapterDetail(
                    new ModelLayoutChapterDetail(
                            modelLayoutLPT.type,
                            R.drawable.get_set_go,
                            R.color.chaptercolor_blue,
                            R.drawable.centang_putih,
                            modelLayoutLPT.contentPractice.serviceName,
                            new Gson().fromJson(
                                    new Gson().toJson(modelLayoutLPT.arrayListPractice),
                                    new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                                    }.getType()
                            ),
                            new ModelLayoutUpdateProgress(
                                    getBaseActivity(),
                                    modelLayoutLPT.contentPractice.container_id + "",
                                    modelLayoutLPT.contentPractice.serviceId + "",
                                    "0"
                            )
                    )
            );
            // Cleared last, after the detail transaction has been committed.
            setLoading(false);
        }
    }

}
