/*
 * Lets the user choose which subjects of a package to buy and shows the running count and total.
 * The package comes from SavingsBank by the activity's integer "object" extra. When the package
 * has a group name, its options are cut down to the subjects listed for it; they are then sorted
 * by name and all start checked. Every check change runs updateTotals, which rebuilds
 * selectedOptions and the order that the next button hands to the confirm page (request 26). The
 * detail button fetches chapters and opens the detail page (request 25), whose result ticks that
 * subject.
 */
package app.packages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIReqPaymentTransactionOrder;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;
import id.mivinex.learningapp.modelapi.MAPIRespSubjectsByPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PackageSubjectListFragment extends TrackerFragment implements View.OnClickListener {
    public MAPIRespPackagesAll.Package pkg;

    public SubjectAdapter subjectAdapter;
    public RecyclerView list;
    public TextView nextButton, selectedCountText, totalText;
    public CheckBox selectAllCheckBox;
    /**
     * Rebuilt by every updateTotals call and passed to the confirm page by onClick.
     */
    public MAPIReqPaymentTransactionOrder order;
    public ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> selectedOptions;

    /**
     * The select-all box sets every subject to its own state, then recomputes totals once through
     * selectAll.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            selectAll(isChecked);
        }
    };

    public static PackageSubjectListFragment newInstance() {
        return new PackageSubjectListFragment();
    }

    /**
     * Asks the server for the chapters of one subject, with the subject id sent as parent_id. The
     * reply goes to a SubjectSelectCallback bound to that option, which fills its chapter_list
     * before the detail page opens.
     */
    public void fetchChapters(MAPIRespPackagesAll.Package.PackageSubjectOption subjectOption) {
        ArrayList<MAPIReqBase> req = new ArrayList<>();
        req.add(new MAPIReqBase("all_board_id", "0"));
        req.add(new MAPIReqBase("parent_id", subjectOption.subject_id + ""));
        req.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id));
        req.add(new MAPIReqBase("parent", "subject"));
        req.add(new MAPIReqBase("start", "0"));
        req.add(new MAPIReqBase("offset", "50"));
        req.add(new MAPIReqBase("type", "mcq"));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", req, MAPIRespLPTSubjectSelect.class, new SubjectSelectCallback(subjectOption)));
    }

    /**
     * Marking the options first and then refreshing means the rebinds call setChecked with values
     * already stored. SubjectViewHolder.onCheckedChanged then sees no change and skips
     * updateTotals, so totals are computed only once, below.
     */
    public final void selectAll(boolean isChecked) {
        for (MAPIRespPackagesAll.Package.PackageSubjectOption option : subjectAdapter.options) {
            option.isChecked = isChecked;
        }
        subjectAdapter.notifyDataSetChanged();

        updateTotals();
    }

    /**
     * The same list object the adapter holds as options, sorted by subject name in inflated.
     */
    public ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> subjectOptions;

    /**
     * Sums the price of each checked option, collects those options and joins their subject ids
     * with commas. For example, ids 3 and 7 priced 50000 and 75000 give subjectsId "3,7" and total
     * 125000. Zero checked gives total 0, an empty id string and a deselected next button, which
     * onClick treats as disabled.
     */
    public final void updateTotals() {
        selectedOptions = new ArrayList<>();
        long total = 0;
        int count = 0;
        String subjectsId = "";

        for (MAPIRespPackagesAll.Package.PackageSubjectOption option : subjectAdapter.options) {
            if (option.isChecked) {
                count++;
                total += option.price;
                selectedOptions.add(option);
                if (subjectsId.equals("")) {
                    subjectsId += option.subject_id;
                } else {
                    subjectsId += ("," + option.subject_id);
                }
            }
        }
        boolean isSubscribedAll=false;
        // This holds only when every option is checked and the package's subject_added is "yes".
        if(count ==subjectOptions.size() && pkg.subject_added.equalsIgnoreCase("yes")){
            //We need to check the subscription is for full, not subjects wise.
            isSubscribedAll=true;
        }
        if(isSubscribedAll){
            total = 0;
            // Whole package selected: use the first subject's price
            if(subjectOptions.size()>0){
                // Because subjectOptions is sorted by name, this is the price of the
                // alphabetically first subject. The id list is emptied so the order names no
                // single subjects.
                total = subjectOptions.get(0).price;
            }
            subjectsId="";
        }
        // The first argument is always 0L; the order is replaced, not updated, on each call.
        order = new MAPIReqPaymentTransactionOrder(0L, total, pkg.id + "", pkg.package_name, subjectsId, pkg.valid_till);

        if (count == 0) {
            nextButton.setSelected(false);
            selectedCountText.setText("");
        } else {
            nextButton.setSelected(true);
            selectedCountText.setText("(" + count + " mata pelajaran)");
        }
        totalText.setText(AppUtils.formatRupiahWithPrefix(total));
    }

    @Override
    public void inflated(View rootView) {
        super.inflated(rootView);
        // Runs before anything else on the page is set up, and again in onResume.
        SavingsBank.clearCouponPromo();

        View selectAllContainer=rootView.findViewById(R.id.container_selectall);
        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        selectAllCheckBox = rootView.findViewById(R.id.checkbox_all);
        selectAllCheckBox.setOnCheckedChangeListener(checkedListener);

        selectedCountText = rootView.findViewById(R.id.txt_itotal);
        totalText = rootView.findViewById(R.id.txt_total);
        selectedCountText.setText("");
        totalText.setText(AppUtils.formatRupiahWithPrefix(0.0));


        int objectId = getBaseActivity().getIntent().getIntExtra("object", 0);
        pkg = SavingsBank.loadParcelById(objectId, MAPIRespPackagesAll.Package.class);


        // A non-empty group name keeps only the options whose subject appears in the package's
        // subject_details from SavingsBank.
        if (!pkg.groupName.equalsIgnoreCase("")) {
            subjectOptions = new ArrayList<>();

            MAPIRespSubjectsByPackage subjectsByPackage = SavingsBank.getSubjectsByPackage(pkg.id);

            HashMap<String, Boolean> packageSubjectIds = new HashMap<>();
            for (MAPIRespSubjectsByPackage.SubjectDetails sd : subjectsByPackage.subject_details) {
                // Keys are stored as text, so the lookup below matches on the subject id's string
                // form; options with no matching key are dropped.
                packageSubjectIds.put(sd.subject_id + "", true);
            }

            for (MAPIRespPackagesAll.Package.PackageSubjectOption o : pkg.package_subject_options) {
                if (packageSubjectIds.get(o.subject_id) != null) {
                    subjectOptions.add(o);
                }
            }
        } else {
            subjectOptions = pkg.package_subject_options;
        }
        // From here the options live only in subjectOptions. pkg no longer carries them, including
        // when it is passed to the confirm page.
        pkg.package_subject_options = null;

        list = rootView.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        list.setLayoutManager(layoutManager);

        // The sort order decides both the row order and which subject counts as first in
        // updateTotals.
        Collections.sort(subjectOptions, new Comparator<MAPIRespPackagesAll.Package.PackageSubjectOption>() {
            @Override
            public int compare(MAPIRespPackagesAll.Package.PackageSubjectOption o1, MAPIRespPackagesAll.Package.PackageSubjectOption o2) {
                return o1.subject_name.compareTo(o2.subject_name);
            }
        });

        subjectAdapter = new SubjectAdapter(subjectOptions);
        list.setAdapter(subjectAdapter);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        // Both branches check the select-all box. When that changes its state, checkedListener
        // runs selectAll(true), so it must come after the adapter is set, since selectAll reads
        // subjectAdapter.
        if(pkg.subject_added.equalsIgnoreCase("yes")){
            selectAllCheckBox.setChecked(true);
            selectAllCheckBox.setClickable(false);
            //Disable select all
            selectAllContainer.setVisibility(View.GONE);
        }else{
            selectAllCheckBox.setChecked(true);
        }

        // onClick only launches the confirm page when nextButton is selected, so it is forced on
        // here. The order sent is the last one updateTotals built, and this activity finishes
        // right after starting the confirm page.
        if(pkg.autoConfirm && pkg.subject_added.equalsIgnoreCase("yes")){
            // Confirm automatically and close this page
            nextButton.setSelected(true);
            onClick(nextButton);
            getBaseActivity().finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppUtils.logDebug("onActivityResult requestCode FragmentPackageSubjectList" + requestCode);

        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            // 25: subject detail page
            if (requestCode == 25) {
                Gson gson = new Gson();
                MAPIRespPackagesAll.Package.PackageSubjectOption selectedSubjectOption = gson.fromJson(data.getStringExtra("object"), MAPIRespPackagesAll.Package.PackageSubjectOption.class);

                // Ticks only the first option with the returned subject_id, then refreshes the
                // rows and totals. An id with no match changes nothing.
                for (MAPIRespPackagesAll.Package.PackageSubjectOption option : subjectAdapter.options) {
                    if (option.subject_id.equals(selectedSubjectOption.subject_id)) {
                        option.isChecked = true;

                        subjectAdapter.notifyDataSetChanged();
                        updateTotals();
                        break;
                    }
                }
            } else if (requestCode == 26) {
                AppUtils.logDebug("onActivityResult PAGE_PACKAGE_BUYCONFIRM");
                // A completed purchase on the confirm page is passed up as RESULT_OK, and this
                // page closes.
                getBaseActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_package_subjectlist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (nextButton.isSelected()) {
                    trackEvent("yd5cdd");
                    // Sends the package, the selected options and the order to the confirm page
                    // under request code 26, the code onActivityResult waits for.
                    AppUtils.startBlankForResult(getBaseActivity(), 26, new ModelExpectationPackageBuyConfirm(pkg, selectedOptions, order));
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, the toolbar's home button would not reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the clear done in inflated each time the page returns to the foreground, for
        // example after the detail or confirm page closes.
        SavingsBank.clearCouponPromo();
    }

    public class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {
        public ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> options;
        /**
         * Fixed at construction from the list size; selection changes never add or remove rows, so
         * it stays valid.
         */
        public int count;

        public SubjectAdapter(ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> _options) {
            options = _options;
            count = options.size();
        }

        @NonNull
        @Override
        public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_package_subject, parent, false);

            return new SubjectViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {

            holder.bind(options.get(position));

        }


        @Override
        public int getItemCount() {
            return count;
        }


    }

    public class SubjectSelectCallback implements ApiRequests.ApiCallback<MAPIRespLPTSubjectSelect> {
        public MAPIRespPackagesAll.Package.PackageSubjectOption option;

        public SubjectSelectCallback(MAPIRespPackagesAll.Package.PackageSubjectOption _option) {
            option = _option;
        }

        @Override
        public void onSuccess(MAPIRespLPTSubjectSelect data) {
            AppUtils.logDebug("ke PAGE_LPT_LIST");
            // Replaces any chapters from an earlier fetch of the same option. Only the first
            // content entry is read, so content must hold at least one item.
            option.chapter_list = new ArrayList<>();

            for (MAPIRespLPTSubjectSelect.Content.Chapter chapter : data.content.get(0).chapter) {
                option.chapter_list.add(new MAPIRespPackagesAll.Package.PackageSubjectOption.ChapterList(chapter.id + "", chapter.chapter_name));
            }
            // Opens the detail page with request code 25, which onActivityResult handles when the
            // user confirms there.
            AppUtils.startTransparentForResult(getBaseActivity(), 25, 25, option);
            setLoading(false);
        }

        @Override
        public void onFailure2(String errorMessage, String errorFull) {
            // On failure the loading state is cleared and no page opens.
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }

    /**
     * Holders are recycled across rows, so the current option is found through the views' tags,
     * not stored in a field.
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        public CheckBox checkBox;
        public ImageView icon;
        public TextView titleView, priceView;
        public View detailButton;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);

            detailButton = itemView.findViewById(R.id.btn_detail);
            checkBox = itemView.findViewById(R.id.checkbox);
            icon = itemView.findViewById(R.id.img);
            titleView = itemView.findViewById(R.id.txt_title);
            priceView = itemView.findViewById(R.id.txt_price);

            checkBox.setOnCheckedChangeListener(this);
            detailButton.setOnClickListener(this);

            // Already subscribed: subjects cannot be toggled
            if(pkg.subject_added.equalsIgnoreCase("yes")){
                checkBox.setClickable(false);
                checkBox.setVisibility(View.GONE);
            }
        }

        public void bind(MAPIRespPackagesAll.Package.PackageSubjectOption option) {
            // Gives the option the package's days, which the detail page shows next to the price.
            option.days = pkg.days;

            AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(option.subject_icon),icon, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

            titleView.setText("" + option.subject_name);

            if(pkg.subject_added.equalsIgnoreCase("yes")){
                //If package is already subscribed dont show the prices for the subjects.
                priceView.setText("");
                priceView.setVisibility(View.GONE);
            }else{
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(""+AppUtils.formatRupiahWithPrefix(option.price));
            }

            // The tags must be set before setChecked. setChecked can fire onCheckedChanged, which
            // reads the tag, and a stale tag would update the option this recycled holder showed
            // before.
            checkBox.setTag(option);
            detailButton.setTag(option);

            checkBox.setChecked(option.isChecked);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MAPIRespPackagesAll.Package.PackageSubjectOption option = (MAPIRespPackagesAll.Package.PackageSubjectOption) buttonView.getTag();

            // Comparing with the stored value means rebinds that restore the same state do not
            // recompute totals; only real user changes do.
            boolean oldChecked = option.isChecked;
            option.isChecked = isChecked;

            if (oldChecked != isChecked) {
                updateTotals();
            }
        }

        @Override
        public void onClick(View v) {
            MAPIRespPackagesAll.Package.PackageSubjectOption option = (MAPIRespPackagesAll.Package.PackageSubjectOption) v.getTag();

            // Fetches chapters for the option shown in this row; the detail page opens once they
            // arrive.
            fetchChapters(option);
        }
    }
}
