package app.gts.project;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventDatePickerProject;
import id.mivinex.learningapp.model.ModelHWProjGTSProjectDetail;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSWorksheetDetail;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen 184: one subject's projects in three tabs (assigned, sent, evaluated), each a
 * ProjectListFragment page. HwProjSubjectFragment opens it for a result with a
 * ModelHWProjGTSProjectDetail; the project twin of HomeworkListFragment2.
 */
public class ProjectListFragment2 extends TrackerFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    public TabLayout tabLayout;
    public ViewPager pager;
    public TextView headerText, subjectText;
    public ImageView calendarButton;
    public SwipeRefreshLayout refreshLayout;
    public DatePickerDialog datePickerDialog;
    public ModelHWProjGTSProjectDetail projectDetail;
    public String dateFilter;
    public ProjectPagerAdapter pagerAdapter;
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(final TabLayout.Tab tab) {
            pager.setCurrentItem(tab.getPosition(), true);
        }

        @Override
        public void onTabUnselected(final TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(final TabLayout.Tab tab) {
            pager.setCurrentItem(tab.getPosition(), true);
        }
    };

    public static ProjectListFragment2 newInstance() {
        return new ProjectListFragment2();
    }

    @Override
    public void inflated(final View view) {
        projectDetail = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0),
                ModelHWProjGTSProjectDetail.class);

        AppUtils.setupToolbar(getBaseActivity(), view.findViewById(R.id.toolbar), R.drawable.back);

        pager = view.findViewById(R.id.pager);
        calendarButton = view.findViewById(R.id.img_calendar_hp);
        calendarButton.setOnClickListener(this);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        headerText = view.findViewById(R.id.txt_hp_header);
        subjectText = view.findViewById(R.id.txt_hp_subject);
        headerText.setText("Project");
        subjectText.setText(projectDetail.subjectName + "");

        pager.setOffscreenPageLimit(2);

        tabLayout = view.findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Tab positions are ProjectListFragment's tabIndex: 0 assigned, 1 sent, 2 evaluated.
        addTab("Project");
        addTab("Terkirim");
        addTab("Evaluasi");

        showPages(projectDetail.mapiRespGTSWorksheetDetail);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange1), Color.GREEN,
                Color.YELLOW);
        refreshLayout.setDistanceToTriggerSync(70);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(this);
    }

    public final void addTab(String title) {
        final TextView tabCustomView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        tabCustomView.setText(title);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(tabCustomView);
        tabLayout.addTab(tab);
    }

    public final void showPages(MAPIRespGTSWorksheetDetail worksheetDetail) {
        pagerAdapter = new ProjectPagerAdapter(getChildFragmentManager(), projectDetail.mode, worksheetDetail);
        pager.setAdapter(pagerAdapter);
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.img_calendar_hp) {
            Calendar calendar = Calendar.getInstance();
            if (dateFilter != null) {
                final String[] sd = dateFilter.split("-");
                calendar.set(Integer.valueOf(sd[0]), Integer.valueOf(sd[1]) - 1, Integer.valueOf(sd[2]), 0, 0);
            }
            datePickerDialog = new DatePickerDialog(getBaseActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    final String sM = "0" + (monthOfYear + 1);
                    final String sD = "0" + dayOfMonth;
                    final String month = sM.substring(sM.length() - 2);
                    final String day = sD.substring(sD.length() - 2);
                    dateFilter = year + "-" + month + "-" + day;
                    // ProjectListFragment pages filter their rows by this yyyy-MM-dd date.
                    EventBus.getDefault().post(new EventDatePickerProject(dateFilter));
                    datePickerDialog.dismiss();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_hwproj_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (projectDetail == null) {
            projectDetail = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", ModelHWProjGTSProjectDetail.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", projectDetail);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadProjects();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An upload screen marks the refresh when a project was sent.
        if (CacheHelper.consumeGtsRefreshProjHw()) {
            loadProjects();
        }
    }

    /**
     * The request HwProjSubjectFragment sends for the subject: custom_subject_flag is its
     * is_custom_rack and subjectId its rack_id.
     */
    public final void loadProjects() {
        MAPIRespAuthLogin loginContent = SavingsBank.getUser();
        Map<String, String> postBody = new HashMap<>();
        postBody.put("student_id", loginContent.content.user_id + "");
        postBody.put("student_type", "2");
        postBody.put("board_id", loginContent.content.customBoardId + "");
        postBody.put("class_id", loginContent.content.classId + "");
        postBody.put("is_custom_rack", "1".equals(projectDetail.custom_subject_flag) ? "1" : "0");
        postBody.put("action", "worksheet_homework_details_v2");
        postBody.put("service_id", "17");
        postBody.put("rack_id", projectDetail.subjectId + "");
        postBody.put("school_id", SavingsBank.getSchoolId(projectDetail.mode) + "");
        postBody.put("section_id", SavingsBank.getSectionId(projectDetail.mode) + "");
        postBody.put("section_name", SavingsBank.getSectionName(projectDetail.mode) + "");
        String key = AppUtils.Md5Util.md5HashUpper(
                postBody.get("student_id"),
                postBody.get("student_type"),
                postBody.get("board_id"),
                postBody.get("class_id"),
                postBody.get("action"),
                postBody.get("service_id"),
                postBody.get("rack_id"),
                "CHECKSUM_KEY_PLACEHOLDER",
                "CHECKSUM_SALT_PLACEHOLDER"
        );
        postBody.put("checksum", "" + key);

        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(),
                "https://assessment.lms.example/school_lms/public",
                "/api/v1.0/weeklyv2",
                postBody,
                new TypeToken<MAPIRespGTSWorksheetDetail>() {
                }.getType(), worksheetCallback));
    }

    public ApiRequests.ApiCallback<MAPIRespGTSWorksheetDetail> worksheetCallback = new ApiRequests.ApiCallback<MAPIRespGTSWorksheetDetail>() {
        @Override
        public void onSuccess(MAPIRespGTSWorksheetDetail result) {
            refreshLayout.setRefreshing(false);
            projectDetail.mapiRespGTSWorksheetDetail = result;
            showPages(result);
            setLoading(false);
        }

        @Override
        public void onFailure2(String statusCode, String error) {
            refreshLayout.setRefreshing(false);
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    public static class ProjectPagerAdapter extends FragmentStatePagerAdapter {
        public int mode;
        public MAPIRespGTSWorksheetDetail worksheetDetail;

        public ProjectPagerAdapter(final FragmentManager fm, int mode, MAPIRespGTSWorksheetDetail worksheetDetail) {
            super(fm);
            this.mode = mode;
            this.worksheetDetail = worksheetDetail;
        }

        @Override
        public Fragment getItem(int position) {
            return ProjectListFragment.newInstance(position, mode, worksheetDetail.assigned,
                    worksheetDetail.attempted, worksheetDetail.result);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
