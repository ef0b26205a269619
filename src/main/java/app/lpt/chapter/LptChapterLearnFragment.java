/*
 * Shows the learning services of one chapter as tappable tiles, and opens the media of a tapped
 * tile in a child detail fragment. onResume fetches the chapter's file content list while no
 * response is stored, and lptLearnCallback hands it to bindContentViews, which flattens each
 * service's media into a ModelLayoutLPT kept as the tile's view tag. A tap first checks a stored
 * threshold that can interrupt it with a supplementary data dialog, then sorts the tile's media by
 * the numbers in their titles and opens the detail fragment. The Learning Objective tile first
 * fetches its details from the server and builds progressUpdate, which is posted later when an
 * EventLearningObjectiveStop arrives. EventBus events are received only between onResume and
 * onPause, and EventPageClose brings the tile list back.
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
import id.mivinex.learningapp.model.EventLearningObjectiveStop;
import id.mivinex.learningapp.model.EventPageClose;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutChapterDetail;
import id.mivinex.learningapp.model.ModelLayoutLPT;
import id.mivinex.learningapp.model.ModelLayoutUpdateProgress;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.MAPIRespLPTLearn;
import id.mivinex.learningapp.modelapi.MAPIRespLearningObjective;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaMarksReport;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LptChapterLearnFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Holds the tiles; hidden while a detail fragment is shown in detailFrame and made visible
     * again by the EventPageClose handler.
     */
    public View listContainer;
    public View learningObjectiveView;
    public View materiPelajaranView;
    public View konsepPelajaranView;
    public View animasiPelajaranView;
    public View conceptAdventureView;
    public View ebookView;
    /**
     * Read from SavingsBank in inflated, so every request that uses the user, board and class ids
     * depends on inflated having run first.
     */
    public MAPIRespAuthLogin loginResponse;
    public ModelExpectationLPTChapter expectation;
    /**
     * Stays null until the first successful content fetch; onResume uses that null to decide
     * whether to request the content again.
     */
    public MAPIRespLPTLearn lptLearnResponse;
    public FrameLayout detailFrame;
    /**
     * Maps each city name to its id; rebuilt by every SupplementaryFormListener and read by
     * saveSupplementaryData for the city the user typed.
     */
    public HashMap<String, String> cityIdMap;
    /**
     * Set only in LearningObjectiveCallback.onSuccess and read when an EventLearningObjectiveStop
     * arrives, so that event needs a successful Learning Objective fetch before it.
     */
    public ModelLayoutUpdateProgress progressUpdate;

    /**
     * expectation must be non-null, because every request and every tap reads its subject and
     * chapter; onSaveInstanceState keeps it for a recreated fragment.
     */
    public static LptChapterLearnFragment newInstance(ModelExpectationLPTChapter expectation) {
        // The chapter is stored in a field and not in an arguments bundle, so after recreation
        // only the JSON written by onSaveInstanceState brings it back.
        LptChapterLearnFragment f = new LptChapterLearnFragment();
        f.expectation = expectation;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system has only the chapter that onSaveInstanceState wrote.
        if (expectation == null) {
            expectation = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "chapter", ModelExpectationLPTChapter.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Must use the same "chapter" key that onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "chapter", expectation);
        super.onSaveInstanceState(outState);
    }

    // Restores apostrophes that arrive garbled by a wrong text encoding
    public final void fixMediaTitles(ModelLayoutChapterDetail detail) {
        // A null media list is left alone; otherwise each title is rewritten in place on the
        // detail that is then handed to the child fragment.
        if (detail.medias != null) {
            for (int i = 0; i < detail.medias.size(); i++) {
                String title = detail.medias.get(i).title;
                // Each title must be non-null, because replace is called on it directly.
                title = title.replace("\u0393\u00c7\u00d6", "'");
                detail.medias.get(i).title = title;
            }
        }
    }

    /**
     * Sends the parent and school data entered in the supplementary dialog together with the
     * stored user's profile, then on success clears the gate in the stored report and replays the
     * tile tap that opened the dialog.
     */
    public void saveSupplementaryData(final MaterialDialog dialog, String nameSchool, String nameParent, String parentPhone, final View view, String city) {
        // The values come from EditText text, so they are never null; only exactly empty fields
        // are refused, and a blank made of spaces passes. The city field is not checked here.
        if (nameParent.equals("") || nameSchool.equals("") || parentPhone.equals("")) {
            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi semua parameter yang diperlukan", null);
            return;
        }

        // A typed city that is not in the map gives a null id, which the concatenation below sends
        // as the text "null".
        String cityId = cityIdMap.get(city);
        // Every profile field is concatenated with an empty string, so a null field is sent as
        // "null" instead of being left out.
        MAPIRespAuthLogin loginReponse = SavingsBank.getUser();
        MAPIRespSubscriptionInformation subInfo = CacheHelper.getSubscriptionInformation();
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("name_parent", nameParent);
        postData.put("name_school", nameSchool);
        postData.put("phone_parent", parentPhone);
        postData.put("id_user", "" + loginReponse.content.user_id);
        postData.put("id_city", "" + cityId);
        postData.put("city", "" + city);
        postData.put("student_phone", "" + loginReponse.content.mobile);
        postData.put("student_name", "" + loginReponse.content.display_name);
        postData.put("student_grade", "" + loginReponse.content.class_name);
        postData.put("student_province", "" + loginReponse.content.state);
        postData.put("student_city", "" + loginReponse.content.city);
        postData.put("student_dob", "" + loginReponse.content.dob);
        postData.put("student_email", "" + loginReponse.content.email);

        // Without cached subscription information the package is sent as an empty string.
        if (subInfo != null) {
            postData.put("student_package", "" + subInfo.package_name);
        } else {
            postData.put("student_package", "");
        }

        enqueueRequest(getClass(), ApiRequests.postJsonFixedHost(
                getBaseActivity(), "/mobile/tm/supplementarydata", postData, ModelAPIResp.Success.class,
                new ApiRequests.ResultCallback2<ModelAPIResp.Success>() {

                    @Override
                    public void onSuccess(ModelAPIResp.Success response) {
                        dialog.dismiss();
                        Log.d("NP", "clickSaveSupplementaryForm:INI");
                        setLoading(false);
                        MAPIRespTanyaMarksReport reportTM = SavingsBank.getTmReport();
                        // If the stored report is gone, the dialog still closes but the tapped
                        // tile is not opened.
                        if (reportTM != null) {
                            // Setting parentask_lpt to -1 makes the gate in onClick fail its ">
                            // -1" test, so the replayed tap below goes straight to the tile's
                            // content.
                            reportTM.parentask_lpt = -1;
                            reportTM.suppdata = 0;
                            SavingsBank.setTmReport(reportTM);
                            LptChapterLearnFragment.this.onClick(view);
                        }
                    }

                    @Override
                    public void onFailure2(String code, String info) {
                        // On failure the typed data is dropped and the stored report is left
                        // unchanged, so the next tile tap shows the dialog again.
                        dialog.dismiss();
                        setLoading(false);
                    }

                }));
    }

    /**
     * Reads a number out of a media title. Without parentheses it takes the text between the first
     * space and the first dot: for "Part 12. Intro" the space is at 4 and the dot at 7, so
     * substring(5, 7) gives 12. With parentheses it takes the single character before the ")": for
     * "Part 2. 3) Topic" the ")" is at 9, so substring(8, 9) gives 3.
     */
    public final int parseSortIndex(String title, boolean needParenthesis) {
        int index = 0;
        if (needParenthesis) {
            // Only one character before the last ")" is read, so that character must be a digit;
            // with more than one ")" the start lies past the first ")" and substring throws.
            index = title.lastIndexOf(")") - 1;
            return Integer.parseInt(title.substring(index, title.indexOf(")")));
        } else {
            // The first dot must come after the first space and the text between them must be an
            // integer, otherwise substring or parseInt throws.
            index = title.indexOf(" ") + 1;
            return Integer.parseInt(title.substring(index,
                    title.indexOf(".")));
        }
    }

    /**
     * Asks the server for every service of the current chapter; the answer goes to
     * lptLearnCallback, which fills the tiles.
     */
    public final void requestLearnContent() {
        ArrayList<MAPIReqBase> params = new ArrayList<MAPIReqBase>();
        params.add(new MAPIReqBase("board_id", loginResponse.content.customBoardId));
        params.add(new MAPIReqBase("class_id", loginResponse.content.classId));
        params.add(new MAPIReqBase("subject_id", "" + expectation.subject.subject_id));
        params.add(new MAPIReqBase("chapter_id", "" + expectation.chapter.id));
        params.add(new MAPIReqBase("cache_id", "0"));
        params.add(new MAPIReqBase("type", ""));
        params.add(new MAPIReqBase("user_id", loginResponse.content.user_id));
        params.add(new MAPIReqBase("bookmarks_data", "0"));
        params.add(new MAPIReqBase("is_login", "1"));
        params.add(new MAPIReqBase("media_type", "video html pdf webview"));
        params.add(new MAPIReqBase("service_type", "learn", false));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(
                getBaseActivity(), "/api/v1.0/filecontentlist", params, MAPIRespLPTLearn.class, lptLearnCallback));
    }

    /**
     * Keeps the tapped tile's ModelLayoutLPT so the answer to the learning objective request can
     * be shown with that tile's service name, ids and sorted media.
     */
    public class LearningObjectiveCallback implements ApiRequests.ApiCallback<MAPIRespLearningObjective> {

        public ModelLayoutLPT lpt;

        public LearningObjectiveCallback(ModelLayoutLPT lpt) {
            this.lpt = lpt;
        }

        @Override
        public void onSuccess(MAPIRespLearningObjective response) {
            // Takes the content id from the first media after sorting, or "0" when the list is
            // empty. The other services pass "0" here instead.
            progressUpdate = new ModelLayoutUpdateProgress(getBaseActivity(), "" + lpt.contentLearn.container_id, "" + lpt.contentLearn.serviceId, lpt.arrayListLearn.isEmpty() ? "0" : "" + lpt.arrayListLearn.get(0).content_id);

            // The detail below is built from the server's content_details and not from the tile's
            // media list as the other tiles do; progressUpdate stays stored for the later
            // EventLearningObjectiveStop.
            getBaseActivity().trackPageView("" + lpt.contentLearn.serviceId, "main_subject_chapter_learn_learningobjective", "page");
            showChapterDetail(new ModelLayoutChapterDetail(response.content_details, lpt.type, R.drawable.learning_objectives, R.color.chaptercolor_blue, R.drawable.centang_putih, lpt.contentLearn.serviceName, progressUpdate));
            setLoading(false);
        }

        @Override
        public void onFailure2(String code, String info) {
            // On failure no detail is opened and progressUpdate keeps whatever value it had
            // before, possibly null.
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

    }

    /**
     * Requests the learning objective details of the current chapter for the tapped service; start
     * and offset are sent empty.
     */
    public final void requestLearningObjectives(ModelLayoutLPT lpt) {
        ArrayList<MAPIReqBase> params = new ArrayList<MAPIReqBase>();
        params.add(new MAPIReqBase("action", "learning_objective", false));
        params.add(new MAPIReqBase("user_id", "" + loginResponse.content.user_id, false));
        params.add(new MAPIReqBase("board_id", "" + loginResponse.content.customBoardId));
        params.add(new MAPIReqBase("class_id", "" + loginResponse.content.classId));
        params.add(new MAPIReqBase("subject_id", "" + expectation.subject.subject_id));
        params.add(new MAPIReqBase("chapter_id", "" + expectation.chapter.id));
        params.add(new MAPIReqBase("service_id", "" + lpt.contentLearn.serviceId, false));
        params.add(new MAPIReqBase("start", ""));
        params.add(new MAPIReqBase("offset", ""));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(
                getBaseActivity(), "/api/v1.0/questionanswer", params, MAPIRespLearningObjective.class, new LearningObjectiveCallback(lpt)));
    }

    /**
     * For each returned service whose name matches one of the six tiles, ignoring case, it gathers
     * the media of all its content entries into one list, copies icon_path into icon_url, and
     * stores a ModelLayoutLPT with that list in the tile's tag before making the tile visible. A
     * service with no content leaves its tile untouched, and if two services share a name the
     * later one's tag wins.
     */
    public final void bindContentViews() {
        for (MAPIRespLPTLearn.Content content : lptLearnResponse.content) {
            AppUtils.logDebug("LPTNP:LEARN:" + content.serviceName + ":" + new Gson().toJson(content));
            if (content.serviceName.equalsIgnoreCase("Learning Objective")) {
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> listMedia = new ArrayList<>();
                    for (MAPIRespLPTLearn.Content.ContentData contentData : content.content_data) {
                        // Each content entry's media_data must be non-null, because it is iterated
                        // without a check.
                        for (MAPIRespLPTLearn.Content.ContentData.MediaData media : contentData.media_data) {
                            media.icon_url = media.icon_path;
                            listMedia.add(media);
                        }
                    }
                    // The number given to ModelLayoutLPT is its type, which onClick passes on to
                    // ModelLayoutChapterDetail; each tile uses its own value.
                    learningObjectiveView.setTag(new ModelLayoutLPT(11, content, listMedia));
                    learningObjectiveView.setVisibility(View.VISIBLE);
                }
            }

            if (content.serviceName.equalsIgnoreCase("E-Book")) {
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> listMedia = new ArrayList<>();
                    for (MAPIRespLPTLearn.Content.ContentData contentData : content.content_data) {
                        for (MAPIRespLPTLearn.Content.ContentData.MediaData media : contentData.media_data) {
                            media.icon_url = media.icon_path;
                            listMedia.add(media);
                        }
                    }
                    // Reads the first media, so at least one content entry of the E-Book service
                    // must carry media, otherwise get(0) throws.
                    AppUtils.logDebug("service ebook" + listMedia.get(0).url);
                    ebookView.setTag(new ModelLayoutLPT(4, content, listMedia));
                    ebookView.setVisibility(View.VISIBLE);
                }
            }

            if (content.serviceName.equalsIgnoreCase("Concept Adventure")) {
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> listMedia = new ArrayList<>();
                    for (MAPIRespLPTLearn.Content.ContentData contentData : content.content_data) {
                        for (MAPIRespLPTLearn.Content.ContentData.MediaData media : contentData.media_data) {
                            media.icon_url = media.icon_path;
                            listMedia.add(media);
                        }
                    }
                    conceptAdventureView.setTag(new ModelLayoutLPT(14, content, listMedia));
                    conceptAdventureView.setVisibility(View.VISIBLE);
                }
            }

            if (content.serviceName.equalsIgnoreCase("Konsep Pelajaran")) {
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> listMedia = new ArrayList<>();
                    for (MAPIRespLPTLearn.Content.ContentData contentData : content.content_data) {
                        for (MAPIRespLPTLearn.Content.ContentData.MediaData media : contentData.media_data) {
                            media.icon_url = media.icon_path;
                            listMedia.add(media);
                        }
                    }
                    konsepPelajaranView.setTag(new ModelLayoutLPT(1, content, listMedia));
                    konsepPelajaranView.setVisibility(View.VISIBLE);
                }
            }

            if (content.serviceName.equalsIgnoreCase("Animasi Pelajaran")) {
                if (content.content_data != null && content.content_data.size() > 0) {
                    ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> listMedia = new ArrayList<>();
                    for (MAPIRespLPTLearn.Content.ContentData contentData : content.content_data) {
                        for (MAPIRespLPTLearn.Content.ContentData.MediaData media : contentData.media_data) {
                            media.icon_url = media.icon_path;
                            listMedia.add(media);
                        }
                    }
                    animasiPelajaranView.setTag(new ModelLayoutLPT(3, content, listMedia));
                    animasiPelajaranView.setVisibility(View.VISIBLE);
                }
            }

            if (content.serviceName.equalsIgnoreCase("Materi Pelajaran")) {
                // This service keeps its media one level deeper, under childSubData, and all
                // children are flattened into one list.
                if (content.childSubData != null && content.childSubData.size() > 0) {
                    // Only the first child's content_data is checked; every later child must also
                    // have non-null content_data, because each is iterated directly.
                    if (content.childSubData.get(0).content_data != null && content.childSubData.get(0).content_data.size() > 0) {
                        ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> listMedia = new ArrayList<>();
                        for (MAPIRespLPTLearn.Content.ChildSubData subData : content.childSubData) {
                            for (MAPIRespLPTLearn.Content.ContentData contentData : subData.content_data) {
                                for (MAPIRespLPTLearn.Content.ContentData.MediaData media : contentData.media_data) {
                                    media.icon_url = media.icon_path;
                                    listMedia.add(media);
                                }
                            }
                        }
                        materiPelajaranView.setTag(new ModelLayoutLPT(2, content, listMedia));
                        materiPelajaranView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Swaps the tile list for a detail fragment in R.id.frame, after rewriting the media titles of
     * the detail it hands over.
     */
    public final void showChapterDetail(ModelLayoutChapterDetail chapterDetail) {
        listContainer.setVisibility(View.GONE);
        AppUtils.logDebug("detail chapter " + chapterDetail.cardtitle);
        this.fixMediaTitles(chapterDetail);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, LptChapterDetailFragment.newInstance(chapterDetail, expectation), "ZERO");
        // The back stack entry lets a back press pop the detail fragment from the child fragment
        // manager.
        transaction.addToBackStack(null);
        transaction.commit();
        // The EventPageClose handler reverses these two visibility changes.
        detailFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the save button of the supplementary dialog: it fills the city suggestions from the
     * stored city list and passes the entered values to saveSupplementaryData.
     */
    public class SupplementaryFormListener implements View.OnClickListener {

        public MaterialDialog dialog;
        public EditText inputNameSchool;
        public EditText inputNameParent;
        public EditText inputPhoneParent;
        public AutoCompleteTextView inputCity;
        /**
         * The tile that was tapped before the dialog appeared, kept so a successful save can
         * replay that tap.
         */
        public View clickedView;

        public SupplementaryFormListener(MaterialDialog dialog, View layout, View clickedView) {
            this.dialog = dialog;
            this.inputNameParent = layout.findViewById(R.id.input_name_parent);
            this.inputNameSchool = layout.findViewById(R.id.input_name_school);
            this.inputPhoneParent = layout.findViewById(R.id.input_phone_parent);
            this.inputCity = layout.findViewById(R.id.input_city);
            this.clickedView = clickedView;

            // The array is sized from one call to getCityList and filled from another, so both
            // calls must return the same list.
            String[] arrayCity = new String[SavingsBank.getCityList().size()];
            int i = 0;
            cityIdMap = new HashMap<String, String>();
            for (MAPIRespCityList.Content city : SavingsBank.getCityList()) {
                // If two cities share a name the map keeps the later id, while the suggestion
                // array still lists both names.
                cityIdMap.put("" + city.city_name, city.id);
                arrayCity[i] = city.city_name;
                i++;
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.select_dialog_item, arrayCity);
            // Suggestions appear once a single character is typed.
            inputCity.setThreshold(1);
            inputCity.setAdapter(arrayAdapter);

        }

        @Override
        public void onClick(View v) {
            // Arguments follow saveSupplementaryData's order: school, parent, phone, tapped tile,
            // then city.
            saveSupplementaryData(dialog, inputNameSchool.getText().toString(), inputNameParent.getText().toString(), inputPhoneParent.getText().toString(), clickedView, inputCity.getText().toString());
        }
    }

    /**
     * Shows the supplementary data form over the tiles; the tapped tile v is kept so the save flow
     * can open it afterwards.
     */
    public final void showSupplementaryDialog(View v) {
        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        View layout = inflater.inflate(R.layout.dialog_supplementarydataform_2, null);

        final MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity()).customView(layout, false).show();
        // The window exists only after show(), so the background and gravity are set after the
        // dialog is shown.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setGravity(Gravity.CENTER);
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With outside touches ignored, only the close button or the save flow dismisses the form.
        dialog.setCanceledOnTouchOutside(false);

        layout.findViewById(R.id.btn_save).setOnClickListener(new SupplementaryFormListener(dialog, layout, v));
    }

    // Bubble sort of the media by the numbers found in their titles
    public final ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> sortMediaByIndex(ModelLayoutLPT lpt) {
        // Sorts lpt.arrayListLearn in place and returns the same list. It makes one pass per
        // element, and each pass compares every neighbouring pair, so n media cost about n squared
        // comparisons.
        ArrayList<MAPIRespLPTLearn.Content.ContentData.MediaData> arrayMediaData = lpt.arrayListLearn;
        if (arrayMediaData.size() != 0) {
            for (int i = 0; i < arrayMediaData.size(); i++) {
                for (int j = 0; j < arrayMediaData.size() - 1; j++) {
                    // Both titles are checked for a dot. A pair where either title has no dot
                    // stays unswapped.
                    if (arrayMediaData.get(j).title.indexOf(".") != -1 && arrayMediaData.get(j + 1).title.indexOf(".") != -1) {
                        String firstTitle = arrayMediaData.get(j).title;
                        AppUtils.logDebug("SORTLOG:A: Data Proses sorting learning objective " + arrayMediaData.get(j).title);
                        String secondTitle = arrayMediaData.get(j + 1).title;
                        AppUtils.logDebug("SORTLOG:A: Data Proses sorting learning objective " + arrayMediaData.get(j + 1).title);

                        AppUtils.logDebug("SORTLOG:A: Data Proses parsing " + secondTitle.indexOf(" ") + secondTitle.indexOf("."));
                        int firstNumber = parseSortIndex(firstTitle, false);
                        int secondNumber = parseSortIndex(secondTitle, false);

                        // Example: with "Part 2. x" before "Part 1. y" the numbers are 2 and 1, so
                        // 1 < 2 swaps the pair into ascending order.
                        if (secondNumber < firstNumber) {
                            MAPIRespLPTLearn.Content.ContentData.MediaData mediaData2 = arrayMediaData.get(j + 1);
                            arrayMediaData.set((j + 1), arrayMediaData.get(j));
                            arrayMediaData.set(j, mediaData2);

                        } else if (firstNumber == secondNumber && firstTitle.indexOf(")") != -1 && secondTitle.indexOf(")") != -1) {
                            int alphabetFirst;
                            int alphabetSecond;
                            alphabetFirst = parseSortIndex(firstTitle, true);
                            alphabetSecond = parseSortIndex(secondTitle, true);
                            if (alphabetSecond < alphabetFirst) {
                                MAPIRespLPTLearn.Content.ContentData.MediaData mediaData2 = arrayMediaData.get(j + 1);
                                arrayMediaData.set((j + 1), arrayMediaData.get(j));
                                arrayMediaData.set(j, mediaData2);
                            }
                        }
                    }
                }
            }
        }

        return arrayMediaData;
    }

    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);

        // Every view the tile logic uses is looked up here, so bindContentViews and the event
        // handlers need inflated to have run first.
        listContainer = rootView.findViewById(R.id.container_list);
        AppUtils.attachDebugToast(listContainer, "FragmentLPTChapterLearn");

        detailFrame = rootView.findViewById(R.id.frame);
        loginResponse = SavingsBank.getUser();
        learningObjectiveView = rootView.findViewById(R.id.container_learningobjective);
        konsepPelajaranView = rootView.findViewById(R.id.container_konseppelajaran);
        materiPelajaranView = rootView.findViewById(R.id.container_materipelajaran);
        animasiPelajaranView = rootView.findViewById(R.id.container_animasipelajaran);
        conceptAdventureView = rootView.findViewById(R.id.container_conceptadventure);
        ebookView = rootView.findViewById(R.id.container_ebook);

        // All six tiles share this fragment's onClick, which reads the ModelLayoutLPT that
        // bindContentViews put in the tag.
        learningObjectiveView.setOnClickListener(this);
        konsepPelajaranView.setOnClickListener(this);
        materiPelajaranView.setOnClickListener(this);
        animasiPelajaranView.setOnClickListener(this);
        conceptAdventureView.setOnClickListener(this);
        ebookView.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lpt_chapter_learn;
    }

    /**
     * Used for progress reports; success and failure both only end the loading state.
     */
    public ApiRequests.ApiCallback<ModelAPIResp.Success> progressCallback = new ApiRequests.ApiCallback<ModelAPIResp.Success>() {
        @Override
        public void onSuccess(ModelAPIResp.Success response) {
            setLoading(false);
        }

        @Override
        public void onFailure2(String code, String info) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    /**
     * Posts the given JSON text, which the learning objective stop handler builds from
     * progressUpdate.
     */
    public final void submitProgressReport(String progressReport) {
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(
                getBaseActivity(), "/api/v1.0/addprogressreport", progressReport, ModelAPIResp.Success.class, progressCallback
        ));
    }

    @Override
    public void onClick(View v) {
        // Ask for the supplementary data first once the stored threshold is reached
        MAPIRespTanyaMarksReport reportTM = SavingsBank.getTmReport();
        if (reportTM != null) {
            AppUtils.logDebug("RCLOG:A:" + reportTM.parentask_lpt + ":" + reportTM.suppdata);
            // The gate is active only while parentask_lpt is at least 0 and suppdata is 0.
            // Example: parentask_lpt 3 and a stored count of 5 give 5 >= 3, so the dialog is shown
            // and the tap stops; a stored count of 2 lets the tap through.
            if (reportTM.parentask_lpt > -1 && reportTM.suppdata == 0) {
                long lastTime = SavingsBank.getParentAskLastPt();
                AppUtils.logDebug("RCLOG:B:" + lastTime);
                if (lastTime >= reportTM.parentask_lpt) {
                    this.showSupplementaryDialog(v);
                    return;
                }
            }
        }

        // The tag was set by bindContentViews for this tile.
        ModelLayoutLPT layoutLPT = (ModelLayoutLPT) v.getTag();

        // expectation is handed to LptChapterDetailFragment in showChapterDetail, so the detail
        // fragment also receives the tapped tile's layout.
        expectation.modelLayoutLPT = layoutLPT;
        HashMap<String, String> hash = new HashMap<String, String>();
        // Carries the chapter id with each tile's tracking event below.
        hash.put("kc_id", "" + expectation.chapter.id);

        // The media are sorted on every tap, so the first media of the Learning Objective tile,
        // used in its progress data, is the lowest-numbered one.
        layoutLPT.arrayListLearn = sortMediaByIndex(layoutLPT);
        AppUtils.logDebug("ke learn " + layoutLPT.arrayListLearn.size());
        this.trackSimpleEvent(this.getClass(), ModelTracker.KPREG_LEARN);
        switch (v.getId()) {
            case R.id.container_learningobjective:
                trackAdjustEvent("sipplw", hash);
                requestLearningObjectives(layoutLPT);
                break;

            case R.id.container_materipelajaran:
                trackAdjustEvent("oshf5v", hash);
                getBaseActivity().trackPageView("" + layoutLPT.contentLearn.serviceId, "main_subject_chapter_learn_materipelajaran", "page");
                // The media list is converted by a Gson round trip into the detail model's
                // MediaData, so fields are matched by their JSON names and fields that the target
                // type lacks are dropped. The progress data gets "0" as its content id.
                showChapterDetail(new ModelLayoutChapterDetail(layoutLPT.type, R.drawable.materi_pelajaran, R.color.chaptercolor_blue, R.drawable.centang_putih, layoutLPT.contentLearn.serviceName, (ArrayList<ModelLayoutChapterDetail.MediaData>) new Gson().fromJson(new Gson().toJson(layoutLPT.arrayListLearn), new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                }.getType()), new ModelLayoutUpdateProgress(getBaseActivity(), "" + layoutLPT.contentLearn.container_id, "" + layoutLPT.contentLearn.serviceId, "0")));
                break;

            case R.id.container_ebook:
                trackAdjustEvent("943ehc", hash);
                getBaseActivity().trackPageView("" + layoutLPT.contentLearn.serviceId, "main_subject_chapter_learn_ebook", "page");
                showChapterDetail(new ModelLayoutChapterDetail(layoutLPT.type, R.drawable.ebook, R.color.chaptercolor_green, R.drawable.centang_putih, layoutLPT.contentLearn.serviceName, (ArrayList<ModelLayoutChapterDetail.MediaData>) new Gson().fromJson(new Gson().toJson(layoutLPT.arrayListLearn), new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                }.getType()), new ModelLayoutUpdateProgress(getBaseActivity(), "" + layoutLPT.contentLearn.container_id, "" + layoutLPT.contentLearn.serviceId, "0")));
                break;

            case R.id.container_konseppelajaran:
                trackAdjustEvent("diy3u3", hash);
                getBaseActivity().trackPageView("" + layoutLPT.contentLearn.serviceId, "main_subject_chapter_learn_konseppelajaran", "page");
                showChapterDetail(new ModelLayoutChapterDetail(layoutLPT.type, R.drawable.konsep_pelajaran, R.color.chaptercolor_red, R.drawable.centang_putih, layoutLPT.contentLearn.serviceName, (ArrayList<ModelLayoutChapterDetail.MediaData>) new Gson().fromJson(new Gson().toJson(layoutLPT.arrayListLearn), new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                }.getType()), new ModelLayoutUpdateProgress(getBaseActivity(), "" + layoutLPT.contentLearn.container_id, "" + layoutLPT.contentLearn.serviceId, "0")));
                break;

            case R.id.container_animasipelajaran:
                trackAdjustEvent("wpdg42", hash);
                getBaseActivity().trackPageView("" + layoutLPT.contentLearn.serviceId, "main_subject_chapter_learn_animation", "page");
                showChapterDetail(new ModelLayoutChapterDetail(layoutLPT.type, R.drawable.animasi_pelajaran, R.color.chaptercolor_orange, R.drawable.centang_putih, layoutLPT.contentLearn.serviceName, (ArrayList<ModelLayoutChapterDetail.MediaData>) new Gson().fromJson(new Gson().toJson(layoutLPT.arrayListLearn), new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                }.getType()), new ModelLayoutUpdateProgress(getBaseActivity(), "" + layoutLPT.contentLearn.container_id, "" + layoutLPT.contentLearn.serviceId, "0")));
                break;

            case R.id.container_conceptadventure:
                trackAdjustEvent("9491mk", hash);
                getBaseActivity().trackPageView("" + layoutLPT.contentLearn.serviceId, "main_subject_chapter_learn_conceptadventure", "page");
                showChapterDetail(new ModelLayoutChapterDetail(layoutLPT.type, R.drawable.concept_adventure, R.color.chaptercolor_orange, R.drawable.centang_putih, layoutLPT.contentLearn.serviceName, (ArrayList<ModelLayoutChapterDetail.MediaData>) new Gson().fromJson(new Gson().toJson(layoutLPT.arrayListLearn), new TypeToken<ArrayList<ModelLayoutChapterDetail.MediaData>>() {
                }.getType()), new ModelLayoutUpdateProgress(getBaseActivity(), "" + layoutLPT.contentLearn.container_id, "" + layoutLPT.contentLearn.serviceId, "0")));
                break;
        }
    }

    /**
     * Stores the chapter content and binds the tiles; unlike the other callbacks it returns false
     * from shouldIgnoreStatus.
     */
    public ApiRequests.ApiCallback<MAPIRespLPTLearn> lptLearnCallback = new ApiRequests.ApiCallback<MAPIRespLPTLearn>() {
        @Override
        public void onSuccess(MAPIRespLPTLearn response) {
            lptLearnResponse = response;
            // bindContentViews reads lptLearnResponse, so it must be assigned first.
            bindContentViews();
            // This log reads the first content, content data and media entry only when each of
            // those lists is present and non-empty. The tiles are already bound by this point.
            if (response.content.size() > 0 && response.content.get(0).content_data != null
                    && response.content.get(0).content_data.size() > 0
                    && response.content.get(0).content_data.get(0).media_data.size() > 0) {
                AppUtils.logDebug("filecontentlist " + response.content.get(0).content_data.get(0).media_data.get(0).url);
            }
            setLoading(false);
        }

        @Override
        public void onFailure2(String status, String info) {
            // lptLearnResponse stays null after a failure, so the next onResume requests the
            // content again.
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventPageClose event) {
        AppUtils.logDebug("EventPageClose:LPTChapterLearn");
        // Hides the detail frame and shows the tiles again, the reverse of showChapterDetail.
        detailFrame.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Unregistering here means both event handlers run only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on each resume pairs with the unregister in onPause.
        EventBus.getDefault().register(this);
        // Content is fetched only until one fetch has succeeded; later resumes reuse the stored
        // response.
        if (lptLearnResponse == null) {
            requestLearnContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventLearningObjectiveStop event) {
        // Sends the progress of the learning objective opened last; progressUpdate is null until a
        // learning objective fetch has succeeded.
        this.submitProgressReport(progressUpdate.getStringData());
    }

}
