package app.packages;

import android.app.Activity;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;
import id.mivinex.learningapp.modelapi.MAPIRespSubjectsByPackage;

/**
 * Screen 8: the packages on sale (ModelPackages). The list comes from the main server as
 * MAPIRespPackagesAll; the first commit names no path for it, so this screen asks
 * /api/v1.0/packagelist. A requested package type 1 to 8 shows the packages of that type
 * (ModelPackages types are MAPIRespPackagesAll types plus one); any other type shows all. A package
 * opens its subject list (24) with the requested type and coupon, a package with a group name once
 * its group's subjects are stored; a purchase made there closes this screen with RESULT_OK.
 */
public class PackageListFragment extends TrackerFragment {
    public ModelPackages model;
    public ArrayList<MAPIRespPackagesAll.Package> packages = new ArrayList<>();
    public PackageAdapter adapter;

    public static PackageListFragment newInstance() {
        return new PackageListFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_package_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        model = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelPackages.class);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        adapter = new PackageAdapter();
        list.setAdapter(adapter);
        loadPackages();
    }

    public void loadPackages() {
        MAPIRespAuthLogin.Content user = SavingsBank.getUser().content;
        // A parent buying for a child passes the child's id and class.
        String userId = model.userId != null ? model.userId : user.user_id;
        String classId = model.userClassId != 0 ? "" + model.userClassId : user.classId;
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("user_id", userId));
        params.add(new MAPIReqBase("board_id", "" + user.customBoardId));
        params.add(new MAPIReqBase("class_id", classId));
        // Asked from inflated, before onStart builds the queue.
        setLoading(true);
        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/packagelist", params, MAPIRespPackagesAll.class, new ApiRequests.ApiCallback<MAPIRespPackagesAll>() {
            @Override
            public void onSuccess(MAPIRespPackagesAll response) {
                setLoading(false);
                showPackages(response);
            }

            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        }));
    }

    public void showPackages(MAPIRespPackagesAll response) {
        packages.clear();
        boolean byType = model.defaultPackageType >= ModelPackages.PACKAGE_REGULAR && model.defaultPackageType <= ModelPackages.PACKAGE_EXTRASOAL;
        if (response.aPackage != null) {
            for (MAPIRespPackagesAll.Package pkg : response.aPackage) {
                if (!byType || pkg.package_type == model.defaultPackageType - 1) {
                    packages.add(pkg);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void openPackage(MAPIRespPackagesAll.Package pkg) {
        pkg.defaultPackageType = model.defaultPackageType;
        pkg.defaultCoupon = model.defaultCoupon;
        if (!pkg.groupName.equalsIgnoreCase("")) {
            loadSubjects(pkg);
            return;
        }
        AppUtils.startBlankForResult(getBaseActivity(), 24, pkg);
    }

    /**
     * A package with a group name offers only the subjects of its group, which the subject list
     * (24) reads stored; the first commit names no path for them, so this asks
     * /api/v1.0/subjectsbypackage.
     */
    public void loadSubjects(final MAPIRespPackagesAll.Package pkg) {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("user_id", model.userId != null ? model.userId : SavingsBank.getUser().content.user_id));
        params.add(new MAPIReqBase("package_id", pkg.id));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/subjectsbypackage", params, MAPIRespSubjectsByPackage.class, new ApiRequests.ApiCallback<MAPIRespSubjectsByPackage>() {
            @Override
            public void onSuccess(MAPIRespSubjectsByPackage response) {
                setLoading(false);
                SavingsBank.setSubjectsByPackage(pkg.id, response);
                AppUtils.startBlankForResult(getBaseActivity(), 24, pkg);
            }

            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
            getBaseActivity().setResult(Activity.RESULT_OK);
            getBaseActivity().finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class PackageAdapter extends RecyclerView.Adapter<PackageViewHolder> {
        @NonNull
        @Override
        public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PackageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
            holder.bind(packages.get(position));
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView picture;
        public TextView name, description, price;
        public MAPIRespPackagesAll.Package pkg;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.img_package);
            name = itemView.findViewById(R.id.txt_name);
            description = itemView.findViewById(R.id.txt_description);
            price = itemView.findViewById(R.id.txt_price);
            itemView.setOnClickListener(this);
        }

        public void bind(MAPIRespPackagesAll.Package pkg) {
            this.pkg = pkg;
            name.setText("" + pkg.package_name);
            description.setText(pkg.package_description != null ? pkg.package_description : "");
            price.setText(AppUtils.formatRupiahWithPrefix(pkg.price));
            AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(pkg.package_picture), picture, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
        }

        @Override
        public void onClick(View v) {
            openPackage(pkg);
        }
    }
}
