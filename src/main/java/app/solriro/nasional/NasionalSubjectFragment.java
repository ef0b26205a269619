package app.solriro.nasional;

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

import java.util.HashMap;
import java.util.Map;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSoalUN;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSubjectSolriroNasional;

/**
 * Screen 104: the national-exam subjects. A subject loads its paper list, as the report's UN
 * retest does (paper_type 19), and opens the paper list (105).
 */
public class NasionalSubjectFragment extends TrackerFragment {
    public MAPIRespSubjectSolriroNasional subjects;

    public static NasionalSubjectFragment newInstance() {
        return new NasionalSubjectFragment();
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
        subjects = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespSubjectSolriroNasional.class);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        ((TextView) view.findViewById(R.id.txt_title)).setText("Ujian Nasional");
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(getBaseActivity(), 3));
        list.setAdapter(new SubjectAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadPapers(MAPIRespSubjectSolriroNasional.Subject subject) {
        final MAPIRespSoalSubjectDasboard.Content.Subject selected = new MAPIRespSoalSubjectDasboard.Content.Subject(subject.subject_id, subject.subject_name);
        selected.icon = subject.subject_icon;
        MAPIRespAuthLogin login = SavingsBank.getUser();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", login.content.user_id + "");
        params.put("student_type", "1");
        params.put("board_id", login.content.customBoardId + "");
        params.put("class_id", login.content.classId + "");
        params.put("action", "paper_list");
        params.put("paper_type", "19");
        params.put("subject_id", subject.subject_id + "");
        params.put("checksum", AppUtils.Md5Util.md5HashUpper(params.get("user_id"), params.get("student_type"), params.get("board_id"), params.get("class_id"), params.get("action"), params.get("paper_type"), params.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));
        enqueueRequest(getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", params, new TypeToken<MAPIRespSoalPaperList>() {
        }.getType(), new ApiRequests.ApiCallback<MAPIRespSoalPaperList>() {
            @Override
            public void onSuccess(MAPIRespSoalPaperList response) {
                setLoading(false);
                AppUtils.startBlank(getBaseActivity(), 105, new ModelLayoutSoalUN(selected, response));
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
        @NonNull
        @Override
        public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_simple, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
            holder.bind(subjects.subjects.get(position));
        }

        @Override
        public int getItemCount() {
            return subjects.subjects == null ? 0 : subjects.subjects.size();
        }
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;
        public MAPIRespSubjectSolriroNasional.Subject subject;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_subject);
            name = itemView.findViewById(R.id.txt_subject);
            itemView.setOnClickListener(this);
        }

        public void bind(MAPIRespSubjectSolriroNasional.Subject subject) {
            this.subject = subject;
            name.setText(subject.subject_name);
            AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(subject.subject_icon), icon, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
        }

        @Override
        public void onClick(View v) {
            loadPapers(subject);
        }
    }
}
