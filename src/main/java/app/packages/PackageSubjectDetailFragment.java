/*
 * Shows one subject option of a package: its icon, name, price per period and numbered chapter
 * list. The option is loaded through SavingsBank using the integer "object" extra of the host
 * activity's intent. The close button finishes the activity with no result. The confirm button
 * finishes it with RESULT_OK and the whole option as JSON in the "object" extra, which the subject
 * list page reads for request code 25 to tick the matching subject.
 */
package app.packages;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;

import java.util.ArrayList;

public class PackageSubjectDetailFragment extends TrackerFragment implements View.OnClickListener {
    public RecyclerView chapterList;
    /**
     * Loaded once in inflated; confirm sends this same object back to the caller as JSON.
     */
    public MAPIRespPackagesAll.Package.PackageSubjectOption subjectOption;
    public TextView titleView;
    public TextView priceView;
    public ImageView btnClose;
    public ChapterAdapter chapterAdapter;

    public static PackageSubjectDetailFragment newInstance() {
        return new PackageSubjectDetailFragment();
    }

    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);

        ImageView imgSubject = rootView.findViewById(R.id.img_subject);
        chapterList = rootView.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        chapterList.setLayoutManager(layoutManager);

        int objectId = getBaseActivity().getIntent().getIntExtra("object", 0);
        subjectOption = SavingsBank.loadParcelById(objectId, MAPIRespPackagesAll.Package.PackageSubjectOption.class);
        // chapter_list must be non-null here, because both this log line and the adapter below
        // read its size.
        AppUtils.logDebug("packageSubjectOption.chapter_list:" + subjectOption.chapter_list.size());

        chapterAdapter = new ChapterAdapter(subjectOption.chapter_list);
        chapterList.setAdapter(chapterAdapter);

        titleView = rootView.findViewById(R.id.txt_title);
        priceView = rootView.findViewById(R.id.txt_price);

        titleView.setText("" + subjectOption.subject_name);
        // The list page's bind copies the package's days into the option, so with price 50000 and
        // days 30 this shows the formatted 50000 followed by " / 30".
        priceView.setText(AppUtils.formatRupiahWithPrefix(subjectOption.price) + " / " + subjectOption.days);

        btnClose = rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);

        AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(subjectOption.subject_icon),imgSubject, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
        AppUtils.tintImage(btnClose, getBaseActivity(), R.color.text_orange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                getBaseActivity().finish();
                break;
            case R.id.btn_confirm:
                Intent intent = new Intent();
                // The list page parses this JSON back into an option and matches it by subject_id,
                // so the id must survive serialization.
                intent.putExtra("object", new Gson().toJson(subjectOption));
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_package_subjectdetail;
    }


    /**
     * Shows the chapters in the order they appear in the list, one row each.
     */
    public class ChapterAdapter extends RecyclerView.Adapter<ChapterViewHolder> {
        /**
         * Fixed from the list size at construction and returned by getItemCount, so the list must
         * not change size while this adapter is attached.
         */
        public int count;
        public ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption.ChapterList> chapters;

        public ChapterAdapter(ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption.ChapterList> _chapters) {
            chapters = _chapters;
            count = chapters.size();
        }

        @NonNull
        @Override
        public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_package_subjectdetail, parent, false);

            return new ChapterViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {

            holder.bind(chapters.get(position), position);

        }


        @Override
        public int getItemCount() {
            return count;
        }


    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView numberView, contentView;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);

            numberView = itemView.findViewById(R.id.txt_number);
            contentView = itemView.findViewById(R.id.txt_content);
        }

        /**
         * pos is zero-based, so the first row is labelled "1."; a null chapter_name shows as the
         * text "null" through string concatenation.
         */
        public void bind(MAPIRespPackagesAll.Package.PackageSubjectOption.ChapterList chapter, int pos) {
            numberView.setText((pos + 1) + ".");
            contentView.setText("" + chapter.chapter_name);
        }
    }
}
