package app.exam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSoalSemesterTab;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

/**
 * Screen 102: the subjects for semester exams. A subject loads its UTS (paper_type 14) and UAS
 * (paper_type 12) paper lists and opens the semester tabs (103) with both.
 */
public class SemesterSubjectFragment extends TrackerFragment {
    public MAPIRespSoalSubjectDasboard subjectDashboard;
    public MAPIRespSoalSubjectDasboard.Content.Subject selectedSubject;
    public MAPIRespSoalPaperList utsPapers, uasPapers;

    public static SemesterSubjectFragment newInstance() {
        return new SemesterSubjectFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_subject_simple;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        subjectDashboard = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespSoalSubjectDasboard.class);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        ((TextView) view.findViewById(R.id.txt_title)).setText("Ujian Semester");

        ArrayList<MAPIRespSoalSubjectDasboard.Content.Subject> subjects = new ArrayList<>();
        for (MAPIRespSoalSubjectDasboard.Content content : subjectDashboard.content) {
            subjects.addAll(content.subjects);
        }
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(getBaseActivity(), 3));
        list.setAdapter(new SubjectAdapter(subjects));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadPapers(MAPIRespSoalSubjectDasboard.Content.Subject subject) {
        selectedSubject = subject;
        utsPapers = null;
        uasPapers = null;
        setLoading(true);
        requestPaperList(subject, "14");
        requestPaperList(subject, "12");
    }

    public void requestPaperList(MAPIRespSoalSubjectDasboard.Content.Subject subject, final String paperType) {
        MAPIRespAuthLogin login = SavingsBank.getUser();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", login.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", login.content.customBoardId + "");
        params.put("class_id", login.content.classId + "");
        params.put("action", "paper_list");
        params.put("paper_type", paperType);
        params.put("subject_id", subject.subject_id + "");
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), params.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));
        addRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalPaperList>() {
        }.getType(), new ApiRequests.ApiCallback<MAPIRespSoalPaperList>() {
            @Override
            public void onSuccess(MAPIRespSoalPaperList response) {
                if (paperType.equals("14")) utsPapers = response;
                else uasPapers = response;
                // The tabs open once both lists are in.
                if (utsPapers != null && uasPapers != null) {
                    setLoading(false);
                    AppUtils.startBlank(getBaseActivity(), 103, new ModelLayoutSoalSemesterTab(selectedSubject, utsPapers, uasPapers));
                }
            }

            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }
        }));
    }

    public class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {
        public ArrayList<MAPIRespSoalSubjectDasboard.Content.Subject> subjects;

        public SubjectAdapter(ArrayList<MAPIRespSoalSubjectDasboard.Content.Subject> subjects) {
            this.subjects = subjects;
        }

        @NonNull
        @Override
        public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_simple, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
            holder.bind(subjects.get(position));
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;
        public MAPIRespSoalSubjectDasboard.Content.Subject subject;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_subject);
            name = itemView.findViewById(R.id.txt_subject);
            itemView.setOnClickListener(this);
        }

        public void bind(MAPIRespSoalSubjectDasboard.Content.Subject subject) {
            this.subject = subject;
            name.setText(subject.subject_name);
            AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(subject.icon), icon, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
        }

        @Override
        public void onClick(View v) {
            loadPapers(subject);
        }
    }
}
