/*
 * Shows one chapter's header card with a list beneath it, and opens a screen or starts a network
 * request that fits the chapter type when a list item is tapped. inflated fills the header from
 * chapterDetail and uses a text adapter when chapterDetail.strings is set, or else a media adapter
 * whose rows dispatch on chapterDetail.type. The VBQ, worksheet and get set go items post form
 * parameters built from authLogin and expectation, store the response on expectation and launch
 * the next screen with it. Bubbles, Mind Game and DradaLin items fetch JSON from the item's URL
 * instead. chapterDetail and expectation survive recreation as JSON in the saved state, while
 * authLogin is reloaded in inflated, so the request methods need inflated to have run.
 */
package app.lpt.chapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventLearningObjectiveStop;
import id.mivinex.learningapp.model.EventPageClose;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutChapterDetail;
import id.mivinex.learningapp.model.ModelLayoutPDF;
import id.mivinex.learningapp.model.ModelLayoutDradaLin;
import id.mivinex.learningapp.model.ModelLayoutVideo;
import id.mivinex.learningapp.model.ModelLayoutWebView;
import id.mivinex.learningapp.model.ModelDradalinInstructionHTML;
import id.mivinex.learningapp.modelapi.MAPIDradaLinItem;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespLormeVo;
import id.mivinex.learningapp.modelapi.MAPIRespDradalinBaloon;
import id.mivinex.learningapp.modelapi.MAPIRespDradalinMindGame;
import id.mivinex.learningapp.modelapi.MAPIRespVBQ;
import id.mivinex.learningapp.modelapi.MAPIRespWorkSheet;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener, so the header card and the all button share onClick.
 */
public class LptChapterDetailFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores chapterDetail as JSON and onCreate reads
     * it back.
     */
    public static final String MEDIA = "media";
    /**
     * Bundle key for expectation, used in the same save and restore pair as MEDIA.
     */
    private static final String EXPECTATION = "expectation";

    /**
     * Drives the whole screen: the header card values, which adapter is used, the type switch in
     * MediaViewHolder.onClick and the extra event in onDestroy. It must be non-null by the time
     * inflated or onDestroy runs.
     */
    public ModelLayoutChapterDetail chapterDetail;
    /**
     * Carries the chapter, subject and service ids that the request methods send. It is also the
     * object handed to the next screen once a question response is stored on it, so several
     * callbacks share and write into it.
     */
    public ModelExpectationLPTChapter expectation;
    /**
     * inflated creates only one of mediaAdapter and textAdapter; the other stays null.
     */
    public MediaAdapter mediaAdapter;
    public TextAdapter textAdapter;
    public CardView selectedCard;
    /**
     * Read from SavingsBank in inflated and not saved in the bundle. The VBQ, worksheet and get
     * set go requests read authLogin.content, so they need this set.
     */
    public MAPIRespAuthLogin authLogin;
    public RecyclerView recyclerView;


    /**
     * Fields are assigned directly rather than through an arguments bundle. After recreation,
     * chapterDetail and expectation come back through onCreate.
     */
    public static LptChapterDetailFragment newInstance(ModelLayoutChapterDetail modelLayoutChapterDetail, ModelExpectationLPTChapter expectation) {
        LptChapterDetailFragment lptLearnDetailFragment = new LptChapterDetailFragment();
        lptLearnDetailFragment.chapterDetail = modelLayoutChapterDetail;
        lptLearnDetailFragment.expectation = expectation;
        return lptLearnDetailFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lpt_chapter_learn_detail;
    }

    @Override
    public void inflated(View root) {
        super.inflated(root);

        // Attaches a debug toast to the page background, labelled with this screen's name.
        AppUtils.attachDebugToast(root.findViewById(R.id.bgpage), "FragmentLPTChapterLPTLearnDetail");

        authLogin = SavingsBank.getUser();

        selectedCard = root.findViewById(R.id.container_chapter_selected);
        ImageView ivIcon = root.findViewById(R.id.img_icon);
        ImageView ivCheck = root.findViewById(R.id.img_check);
        TextView txtTitle = root.findViewById(R.id.txt_title);
        // The header card and the all button both route to onClick, which treats them the same.
        selectedCard.setOnClickListener(this);
        root.findViewById(R.id.btn_all).setOnClickListener(this);

        // cardicon and cardcheck are drawable resource ids, and cardcolor is a color resource id
        // that ContextCompat resolves to an ARGB value for the card background.
        txtTitle.setText(chapterDetail.cardtitle);
        ivIcon.setImageResource(chapterDetail.cardicon);
        ivCheck.setImageResource(chapterDetail.cardcheck);
        selectedCard.setCardBackgroundColor(ContextCompat.getColor(getBaseActivity(), chapterDetail.cardcolor));

        // A LinearLayoutManager built from a context alone lays rows out vertically, one under
        // another.
        recyclerView = root.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // strings takes priority: whenever it is non-null the text list is shown and medias is
        // ignored, even if strings is empty, which gives zero rows. The media rows are used only
        // when strings is null, and medias must then be non-null because MediaAdapter reads its
        // size.
        if (chapterDetail.strings == null) {
            mediaAdapter = new MediaAdapter(chapterDetail.medias);
            recyclerView.setAdapter(mediaAdapter);
        } else {
            textAdapter = new TextAdapter(chapterDetail.strings);
            recyclerView.setAdapter(textAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the header card and the all button go back through the activity; any other id falls
        // to default and does nothing.
        switch (v.getId()) {
            default:
                break;
            case R.id.container_chapter_selected:
            case R.id.btn_all:
                getBaseActivity().onBackPressed();
                break;

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the JSON that onSaveInstanceState stored under MEDIA. On a first start the
        // bundle holds nothing, and the values set by newInstance are kept.
        ModelLayoutChapterDetail modelLayoutChapterDetail = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, MEDIA, ModelLayoutChapterDetail.class);
        if (modelLayoutChapterDetail != null) {
            this.chapterDetail = modelLayoutChapterDetail;
        }
        ModelExpectationLPTChapter savedExpectation = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, EXPECTATION, ModelExpectationLPTChapter.class);
        if (savedExpectation != null) {
            this.expectation = savedExpectation;
        }
    }

    @Override
    public void onDestroy() {

        // EventPageClose is posted for every chapter type, and EventLearningObjectiveStop is added
        // only for type 11. Both go out on the default EventBus before super.onDestroy runs.
        EventBus.getDefault().post(new EventPageClose());
        // Reads chapterDetail.type, so chapterDetail must still be set when the fragment is
        // destroyed.
        if (chapterDetail.type == 11) {
            EventBus.getDefault().post(new EventLearningObjectiveStop());
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // chapterDetail and expectation go into the saved state; authLogin is not written
        // here. The keys must match the ones read in onCreate.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, MEDIA, chapterDetail);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, EXPECTATION, expectation);

        super.onSaveInstanceState(outState);
    }

    // bubbles
    public void requestBubbles(ModelLayoutChapterDetail.MediaData mediaData) {
        // A TypeToken keeps the generic element type that erasure would otherwise drop, so Gson
        // can parse the response as a list of MAPIRespDradalinBaloon.
        Type collectionType = new TypeToken<ArrayList<MAPIRespDradalinBaloon>>() {
        }.getType();

        // No extra headers are sent; the list is empty but non-null.
        ArrayList<MAPIReqBase> headers = new ArrayList<>();
        // The full item URL is passed as it is, unlike requestDradaLin, which strips the server
        // name first.
        enqueueRequest(getClass(), ApiRequests.requestObject(new Gson(),
                getBaseActivity(),
                mediaData.url,
                headers,
                collectionType,
                new BalloonListener()));
    }

    /**
     * Launches the balloon screen with the first parsed element and clears the loading state
     * whether the request succeeds or fails.
     */
    public class BalloonListener implements ApiRequests.ResultCallback2<ArrayList<MAPIRespDradalinBaloon>> {

        @Override
        public void onSuccess(ArrayList<MAPIRespDradalinBaloon> result) {
            // Only the first element is used, so the response must hold at least one item. An
            // empty list throws IndexOutOfBoundsException here, before the loading state is
            // cleared.
            MAPIRespDradalinBaloon balloon = result.get(0);
            // page and incorrect are set to zero on the parsed object before it is handed on, so
            // the next screen receives zero for both whatever the server sent.
            balloon.page = 0;
            balloon.incorrect = 0;

            // The title comes from designParamiter and the body from instructions, and the parsed
            // balloon itself travels inside the same model.
            AppUtils.startBlank(activityForBalloon(LptChapterDetailFragment.this),
                    152,
                    new ModelDradalinInstructionHTML(balloon.designParamiter.title, balloon.instructions, 94, balloon));
            // Loading is cleared only after the next screen has been started.
            setBalloonLoading(LptChapterDetailFragment.this, false);
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            // setBalloonError passes false to setLoading, so a failure only hides the loading
            // state and this class shows nothing further.
            setBalloonError(LptChapterDetailFragment.this, false);
        }
    }

    // MindGame
    public void requestMindGame(ModelLayoutChapterDetail.MediaData mediaData) {
        // Unlike requestBubbles, this response is a single JSON object, so the plain class is
        // passed instead of a TypeToken.
        ArrayList<MAPIReqBase> headers = new ArrayList<>();
        enqueueRequest(getClass(), ApiRequests.requestObject(new Gson(),
                getBaseActivity(),
                mediaData.url,
                headers,
                MAPIRespDradalinMindGame.class,
                new MindGameListener()));
    }

    public class MindGameListener implements ApiRequests.ResultCallback2<MAPIRespDradalinMindGame> {

        @Override
        public void onSuccess(MAPIRespDradalinMindGame result) {
            // The title and instruction text come from result.common, and the whole result goes
            // inside the model to the next screen. result.common and its instruction must be
            // non-null.
            AppUtils.startBlank(activityForMindGame(LptChapterDetailFragment.this),
                    152,
                    new ModelDradalinInstructionHTML(result.common.title, result.common.instruction.data, 95, result));
            setMindGameLoading(LptChapterDetailFragment.this, false);

        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            // As in the balloon path, a failure only clears the loading state.
            setMindGameError(LptChapterDetailFragment.this, false);
        }
    }


    // dradalin
    public final void requestDradaLin(ModelLayoutChapterDetail.MediaData mediaData) {
        // List type for Gson, built as in requestBubbles.
        Type collectionType = new TypeToken<ArrayList<MAPIDradaLinItem>>() {
        }.getType();

        ArrayList<MAPIReqBase> headers = new ArrayList<>();
        // The CDN server name is cut out of the item URL, and only the remainder goes to
        // requestObject. For example, a URL made of serverName followed by /data/x.json becomes
        // /data/x.json. replace removes every occurrence, and a URL that does not contain
        // serverName is sent unchanged.
        String serverName = SavingsBank.getServerUrlCdn().serverName;
        String url = mediaData.url.replace(serverName, "");
        AppUtils.logDebug("getDataDradaLin:URL:" + url);
        // Each call gets a new listener holding its own item, so overlapping requests each keep
        // their own mediaData.
        enqueueRequest(getClass(), ApiRequests.requestObject(new Gson(),
                getBaseActivity(),
                url,
                headers,
                collectionType,
                new DradaLinListener(mediaData)));
    }

    /**
     * Keeps the tapped item so the DradaLin screen receives it together with the fetched list.
     */
    public class DradaLinListener implements ApiRequests.ResultCallback2<ArrayList<MAPIDradaLinItem>> {
        public ModelLayoutChapterDetail.MediaData mediaData;

        public DradaLinListener(ModelLayoutChapterDetail.MediaData mediaData) {
            this.mediaData = mediaData;
        }

        @Override
        public void onSuccess(ArrayList<MAPIDradaLinItem> result) {
            // The chapter id comes from expectation, so expectation must already be set when a
            // DradaLin response arrives.
            AppUtils.startBlank(activityForDradaLin(LptChapterDetailFragment.this), 49, new ModelLayoutDradaLin(mediaData, result, expectation.chapter.id));
            setDradaLinLoading(LptChapterDetailFragment.this, false);
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            setDradaLinError(LptChapterDetailFragment.this, false);
        }
    }


    // lormevo
    public final void requestLormeVo(ModelLayoutChapterDetail.MediaData mediaData) {
        // Form parameters for the get set go request. The third MAPIReqBase argument is false for
        // action, user_id and service_id and is left out for the rest; MAPIReqBase decides what it
        // means.
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("action", "get_set_go", false));
        params.add(new MAPIReqBase("user_id", authLogin.content.user_id + "", false));
        params.add(new MAPIReqBase("board_id", authLogin.content.customBoardId + ""));
        params.add(new MAPIReqBase("class_id", authLogin.content.classId + ""));
        // Here subject_id comes from the tapped item's content_id, whereas requestVbq and
        // requestWorkSheet send expectation.subject.subject_id.
        params.add(new MAPIReqBase("subject_id", mediaData.content_id + ""));
        params.add(new MAPIReqBase("chapter_id", expectation.chapter.id + ""));
        params.add(new MAPIReqBase("service_id", expectation.modelLayoutLPT.contentPractice.serviceId + "", false));
        // start and offset are sent as empty strings in all three question requests.
        params.add(new MAPIReqBase("start", ""));
        params.add(new MAPIReqBase("offset", ""));

        // requestApiWithoutServer takes only the path. All three question requests post to this
        // same path and differ mainly in the action parameter and the response class.
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(
                getBaseActivity(),
                "/api/v1.0/questionanswer",
                params,
                MAPIRespLormeVo.class,
                lormeVoCallback));
    }

    /**
     * Held as a field rather than created per call, so every get set go request shares this one
     * callback instance.
     */
    public ApiRequests.ApiCallback<MAPIRespLormeVo> lormeVoCallback = new ApiRequests.ApiCallback<MAPIRespLormeVo>() {
        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            setLormeVoError(LptChapterDetailFragment.this, false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            // Returns true for every response, as the VBQ and worksheet callbacks also do.
            return true;
        }

        @Override
        public void onSuccess(MAPIRespLormeVo result) {
            // The response and the current progress tracker are stored on expectation, which is
            // then passed whole to the next screen. Each question callback writes only its own
            // response field, so values set by an earlier flow stay on the object.
            expectation.mapiRespLormeVo = result;
            expectation.modelLayoutUpdateProgress = chapterDetail.modelLayoutUpdateProgress;
            AppUtils.startBlankActivityForResult(activityForLormeVo(LptChapterDetailFragment.this),
                    48,
                    48,
                    expectation);
            setLormeVoLoading(LptChapterDetailFragment.this, false);
        }
    };
    // vbq
    public final void requestVbq(ModelLayoutChapterDetail.MediaData mediaData) {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        // Same parameter set as requestLormeVo except for the action value and the source of
        // subject_id.
        params.add(new MAPIReqBase("action", "VBQ", false));
        params.add(new MAPIReqBase("user_id", authLogin.content.user_id + "", false));
        params.add(new MAPIReqBase("board_id", authLogin.content.customBoardId + ""));
        params.add(new MAPIReqBase("class_id", authLogin.content.classId + ""));
        // expectation.subject must be non-null here.
        params.add(new MAPIReqBase("subject_id", expectation.subject.subject_id + ""));
        params.add(new MAPIReqBase("chapter_id", expectation.chapter.id + ""));
        params.add(new MAPIReqBase("service_id", expectation.modelLayoutLPT.contentPractice.serviceId + "", false));
        params.add(new MAPIReqBase("start", ""));
        params.add(new MAPIReqBase("offset", ""));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(
                getBaseActivity(),
                "/api/v1.0/questionanswer",
                params,
                MAPIRespVBQ.class,
                vbqCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespVBQ> vbqCallback = new ApiRequests.ApiCallback<MAPIRespVBQ>() {
        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            setVbqError(LptChapterDetailFragment.this, false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespVBQ result) {
            // Follows the same pattern as lormeVoCallback: store the response, attach the progress
            // tracker, launch the screen, then clear loading.
            expectation.mapiRespVBQ = result;
            expectation.modelLayoutUpdateProgress = chapterDetail.modelLayoutUpdateProgress;
            AppUtils.startBlankActivityForResult(activityForVbq(LptChapterDetailFragment.this),
                    51,
                    51,
                    expectation);
            setVbqLoading(LptChapterDetailFragment.this, false);
        }
    };
    // work sheet
    public final void requestWorkSheet(ModelLayoutChapterDetail.MediaData mediaData) {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        // The worksheet request adds is_new_app with the value 1, which the other two question
        // requests do not send.
        params.add(new MAPIReqBase("action", "work_sheet", false));
        params.add(new MAPIReqBase("user_id", authLogin.content.user_id + "", false));
        params.add(new MAPIReqBase("board_id", authLogin.content.customBoardId + ""));
        params.add(new MAPIReqBase("class_id", authLogin.content.classId + ""));
        params.add(new MAPIReqBase("subject_id", expectation.subject.subject_id + ""));
        params.add(new MAPIReqBase("chapter_id", expectation.chapter.id + ""));
        params.add(new MAPIReqBase("service_id", expectation.modelLayoutLPT.contentPractice.serviceId + "", false));
        params.add(new MAPIReqBase("is_new_app", "1", false));
        params.add(new MAPIReqBase("start", ""));
        params.add(new MAPIReqBase("offset", ""));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(
                getBaseActivity(),
                "/api/v1.0/questionanswer",
                params,
                MAPIRespWorkSheet.class,
                workSheetCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespWorkSheet> workSheetCallback = new ApiRequests.ApiCallback<MAPIRespWorkSheet>() {
        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            setWorkSheetError(LptChapterDetailFragment.this, false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespWorkSheet result) {
            // Stores the worksheet response on expectation, next to any response an earlier flow
            // left there.
            expectation.mapiRespWorkSheet = result;
            expectation.modelLayoutUpdateProgress = chapterDetail.modelLayoutUpdateProgress;
            AppUtils.startBlankActivityForResult(activityForWorkSheet(LptChapterDetailFragment.this),
                    47,
                    47,
                    expectation);
            setWorkSheetLoading(LptChapterDetailFragment.this, false);
        }
    };

    // viewholders
    public class TextViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the single text view of a row in the text-only list.
         */
        public TextView txt;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);

            txt = itemView.findViewById(R.id.txt);
        }

        public void bindText(String string) {
            // Carriage returns and line feeds are removed before parsing, so breaks in the source
            // vanish and only HTML tags such as br start new lines. For example, <b>A</b> followed
            // by a CR LF and then B renders as a bold A directly followed by B. A null string
            // throws on replaceAll.
            Spanned result = Html.fromHtml(string.replaceAll("\r", "").replaceAll("\n", "").trim());
            txt.setText(result);
        }
    }

    /**
     * clickView is the row's click target, and the holder is its listener; it finds the row's data
     * through the tag set in bindMedia.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View clickView;
        public TextView title;
        public ImageView img;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);

            clickView = itemView.findViewById(R.id.btn_click);
            title = itemView.findViewById(R.id.txt_title);
            img = itemView.findViewById(R.id.img_subchapter);

            clickView.setOnClickListener(this);
        }

        public void bindMedia(ModelLayoutChapterDetail.MediaData mediaData) {
            // onClick reads this tag back with getParentTag and casts it to MediaData, so only
            // that type may be stored here. Rebinding a recycled holder replaces the tag.
            AppUtils.setParentTag(clickView, mediaData);
            // Appending an empty string turns a null title into the text null instead of throwing.
            title.setText(mediaData.title + "");

            // The background color is set only for a non-empty color string. Color.parseColor
            // throws IllegalArgumentException for a string it cannot parse.
            if (mediaData.color != null && !mediaData.color.equalsIgnoreCase("")) {
                img.setBackgroundColor(Color.parseColor(mediaData.color));
            }

            // icon_url gets the same null-to-text conversion, and placeholder_lpt is passed for
            // both drawable arguments.
            AppUtils.loadImageWithError(activityForImage(LptChapterDetailFragment.this), (mediaData.icon_url + ""), img, R.drawable.placeholder_lpt, R.drawable.placeholder_lpt);
        }

        @Override
        public void onClick(View v) {
            ModelLayoutChapterDetail.MediaData mediaData = (ModelLayoutChapterDetail.MediaData) AppUtils.getParentTag(v);

            // the chapter detail type decides which screen opens the item
            switch (chapterDetail.type) {
                // Each handled case first points the shared progress tracker at the tapped item's
                // content_id and resets its creation time, then opens the item. Types without a
                // case, such as 11, fall to default, and a tap on them does nothing.
                default:
                    break;
                case 1: // web view
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    // Only this web view case uses the four-argument constructor with 0 and true;
                    // the other web view cases use the two-argument constructor and set
                    // desktopMode instead.
                    ModelLayoutWebView webViewType0 = new ModelLayoutWebView(mediaData.url, 0, true, chapterDetail.modelLayoutUpdateProgress);
                    AppUtils.startTransparentForResult(activityForWebViewType1(LptChapterDetailFragment.this),
                            31,
                            31,
                            webViewType0);
                    break;
                case 2: // desktop web view
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    // Types 2, 5, 14 and 16 build the same desktop web view model and differ only
                    // in which activity helper they call.
                    ModelLayoutWebView webViewType1 = new ModelLayoutWebView(mediaData.url, chapterDetail.modelLayoutUpdateProgress);
                    webViewType1.desktopMode = true;
                    AppUtils.startTransparentForResult(activityForWebViewType2(LptChapterDetailFragment.this),
                            31,
                            31,
                            webViewType1);
                    break;
                case 3: // Video
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    ModelLayoutVideo modelLayoutVideo = new ModelLayoutVideo(mediaData.url, chapterDetail.modelLayoutUpdateProgress);
                    // Video goes through its own launcher rather than startTransparentForResult.
                    AppUtils.startVideoActivityForResult(activityForVideo(LptChapterDetailFragment.this),
                            32,
                            32,
                            modelLayoutVideo);
                    break;
                case 4: //EBook
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    // The PDF model also receives the string ebook and the content id as text.
                    ModelLayoutPDF modelLayoutPDF = new ModelLayoutPDF(mediaData.url, "ebook", mediaData.content_id + "", chapterDetail.modelLayoutUpdateProgress);
                    AppUtils.logDebug("RBLOG mediaData.url  " + mediaData.url);
                    // Unlike the web view and video cases, this launch does not go through a
                    // ForResult call.
                    AppUtils.startTransparentActivity(activityForPdf(LptChapterDetailFragment.this), 501, modelLayoutPDF);
                    break;
                case 5: // desktop web view
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    ModelLayoutWebView webViewType5 = new ModelLayoutWebView(mediaData.url, chapterDetail.modelLayoutUpdateProgress);
                    webViewType5.desktopMode = true;
                    AppUtils.startTransparentForResult(activityForWebViewType5(LptChapterDetailFragment.this), 31, 31, webViewType5);
                    break;
                case 7: // VBQ
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    // VBQ, worksheet and get set go reach the network through the static load
                    // helpers, which call the matching request method on this fragment.
                    loadVbq(LptChapterDetailFragment.this, mediaData);
                    break;
                case 16: // desktop web view
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    ModelLayoutWebView webViewType16 = new ModelLayoutWebView(mediaData.url, chapterDetail.modelLayoutUpdateProgress);
                    webViewType16.desktopMode = true;
                    AppUtils.startTransparentForResult(activityForWebViewType16(LptChapterDetailFragment.this), 31, 31, webViewType16);
                    break;
                case 15: // Bubbles, Mind Game or DradaLin
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    HashMap<String, String> eventParams = new HashMap<>();
                    // The kc_id parameter carries the chapter id and is sent only with the Bubbles
                    // and Mind Game tracking events. The DradaLin path sends none.
                    eventParams.put("kc_id", expectation.chapter.id + "");
                    // serviceName is compared ignoring case, and any name other than Bubbles or
                    // Mind Game goes to DradaLin. A null serviceName throws here.
                    if (mediaData.serviceName.equalsIgnoreCase("Bubbles")) {
                        // Each named service sends its own tracking event with eventParams before
                        // its request starts.
                        trackAdjustEvent("u4gufs", eventParams);
                        requestBubbles(mediaData);
                    } else if (mediaData.serviceName.equalsIgnoreCase("Mind Game")) {
                        trackAdjustEvent("c5iqlh", eventParams);
                        requestMindGame(mediaData);
                    } else {
                        loadDradaLin(LptChapterDetailFragment.this, mediaData);
                    }
                    break;
                case 14: // desktop web view
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    ModelLayoutWebView webViewType3dncert = new ModelLayoutWebView(mediaData.url, chapterDetail.modelLayoutUpdateProgress);
                    webViewType3dncert.desktopMode = true;
                    AppUtils.startTransparentForResult(activityForWebView(LptChapterDetailFragment.this), 31, 31, webViewType3dncert);
                    break;
                case 13: // work sheet
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    loadWorkSheet(LptChapterDetailFragment.this, mediaData);
                    break;
                case 12: // get set go
                    AppUtils.logDebug("ModelLayoutChapterDetail.TYPE_LORMEVO12");
                    chapterDetail.modelLayoutUpdateProgress.updateContentId(mediaData.content_id + "");
                    chapterDetail.modelLayoutUpdateProgress.resetTimeCreate();
                    loadLormeVo(LptChapterDetailFragment.this, mediaData);
                    break;
            }
        }
    }

    /**
     * Plain text rows built from chapterDetail.strings.
     */
    public class TextAdapter extends RecyclerView.Adapter<TextViewHolder> {

        public ArrayList<String> textList;
        public int itemCount;

        public TextAdapter(ArrayList<String> textList) {
            // The size is taken once here and returned by getItemCount, so changes to textList
            // after construction do not change the row count. A null list throws here.
            this.itemCount = textList.size();
            this.textList = textList;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
            holder.bindText(textList.get(position));
        }

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows use the no-image layout, inflated without attaching so that RecyclerView adds
            // them itself.
            View itemContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lpt_chapter_noimage, parent, false);
            return new TextViewHolder(itemContainer);
        }
    }

    /**
     * Media rows built from chapterDetail.medias, with taps handled by MediaViewHolder.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

        public ArrayList<ModelLayoutChapterDetail.MediaData> mediaList;
        public int itemCount;

        public MediaAdapter(ArrayList<ModelLayoutChapterDetail.MediaData> mediaDataArrayList) {
            this.mediaList = mediaDataArrayList;
            // As in TextAdapter, the row count is fixed at construction.
            this.itemCount = mediaDataArrayList.size();
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            holder.bindMedia(mediaList.get(position));
        }

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item_lpt_chapter layout must contain btn_click, txt_title and img_subchapter for
            // MediaViewHolder to find them.
            View itemContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lpt_chapter, parent, false);
            return new MediaViewHolder(itemContainer);
        }
    }

    // activity Image
    public static ActivityBase activityForImage(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    // activity pdf
    public static ActivityBase activityForPdf(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    // activity videoview
    public static ActivityBase activityForVideo(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }


    // get set go
    public static ActivityBase activityForLormeVo(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }


    /**
     * The set*Loading and set*Error helpers both forward their flag to setLoading, and every
     * caller in this class passes false, so success and failure both end by clearing the loading
     * state.
     */
    public static void setLormeVoLoading(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }


    public static void setLormeVoError(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    // vbq
    public static ActivityBase activityForVbq(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }


    public static void setVbqLoading(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }


    public static void setVbqError(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    // worksheet
    public static ActivityBase activityForWorkSheet(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }


    public static void setWorkSheetLoading(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }


    public static void setWorkSheetError(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    // Webview
    public static ActivityBase activityForWebView(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    /**
     * Used by the type 1 web view case.
     */
    public static ActivityBase activityForWebViewType1(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase activityForWebViewType2(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }


    public static ActivityBase activityForWebViewType5(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase activityForWebViewType16(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }

    // ballon
    public static ActivityBase activityForBalloon(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }


    public static void setBalloonLoading(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }


    public static void setBalloonError(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    // Mindgame
    public static ActivityBase activityForMindGame(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }


    public static void setMindGameLoading(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }


    public static void setMindGameError(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    // DradaLin
    public static ActivityBase activityForDradaLin(LptChapterDetailFragment fragment) {
        return fragment.getBaseActivity();
    }


    public static void setDradaLinLoading(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }


    public static void setDradaLinError(LptChapterDetailFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    // calls
    public static void loadVbq(LptChapterDetailFragment fragment, ModelLayoutChapterDetail.MediaData mediaData) {
        fragment.requestVbq(mediaData);
    }

    /**
     * Enqueues the DradaLin list request with the server name stripped from the URL.
     */
    public static void loadDradaLin(LptChapterDetailFragment fragment, ModelLayoutChapterDetail.MediaData mediaData) {
        fragment.requestDradaLin(mediaData);
    }

    public static void loadLormeVo(LptChapterDetailFragment fragment, ModelLayoutChapterDetail.MediaData mediaData) {
        fragment.requestLormeVo(mediaData);
    }

    /**
     * Enqueues the worksheet request on the given fragment.
     */
    public static void loadWorkSheet(LptChapterDetailFragment fragment, ModelLayoutChapterDetail.MediaData mediaData) {
        fragment.requestWorkSheet(mediaData);
    }

}
