/*
 * Shows a bottom sheet from which the user picks a class from one of three groups. setupDialog
 * inflates the layout, wires the three group buttons to onClick, marks the first group's image as
 * selected and fills a three-column grid with that group's list. A group tap moves the selected
 * state to that group's image and swaps the adapter's list. A tap on an enabled grid entry reports
 * its id to the optional listener, posts the entry on EventBus and dismisses the dialog. onClick
 * relies on the fields that setupDialog assigns, so it can only run after setup.
 */
package app.classselect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.content.LandingClassFilter;
import app.content.StringCallback;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelLayoutLandingClass;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ClassPickerSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public ImageView imageSd, imageSmp, imageSma;
    public ClassListAdapter adapter;
    public RecyclerView classList;
    public View sheetView;
    /**
     * May be null when the sheet is built through the no-argument constructor, so
     * ClassViewHolder.onClick checks it before every call.
     */
    public final StringCallback selectionListener;

    /**
     * The framework recreates fragments through a public no-argument constructor. A sheet built
     * this way has no listener, so its selections reach only EventBus.
     */
    public ClassPickerSheet() {
        this(null);
    }

    public ClassPickerSheet(StringCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Registered at the end of setupDialog. Dismissing on STATE_HIDDEN makes a sheet that is
     * dragged fully away also close the fragment, instead of leaving an invisible dialog open.
     */
    public final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each case marks exactly one of the three images as selected and replaces the adapter's
        // list with that group's classes. Ids that match no case change nothing.
        switch (id) {
            case R.id.btn_sd:

                imageSma.setSelected(false);
                imageSmp.setSelected(false);
                imageSd.setSelected(true);

                adapter.setClasses(getJuniorClasses());
                break;

            case R.id.btn_smp:
                imageSma.setSelected(false);
                imageSd.setSelected(false);
                imageSmp.setSelected(true);

                adapter.setClasses(getJuniorHighClasses());
                break;

            case R.id.btn_sma:
                imageSmp.setSelected(false);
                imageSd.setSelected(false);
                imageSma.setSelected(true);

                adapter.setClasses(getSeniorClasses());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a fresh list of six entries on every call and passes it through
     * LandingClassFilter.applyBoardFilter with the board list currently returned by
     * SavingsBank.getAllBoard(). Because of this, each group tap reads the stored board list again
     * rather than reusing an earlier result.
     */
    public final ArrayList<ModelLayoutLandingClass> getJuniorClasses() {

        // sd
        ArrayList<ModelLayoutLandingClass> classes = new ArrayList<>();
        classes.add(new ModelLayoutLandingClass("1(I)", "Kelas 1"));
        classes.add(new ModelLayoutLandingClass("2(II)", "Kelas 2"));
        classes.add(new ModelLayoutLandingClass("3(III)", "Kelas 3"));
        classes.add(new ModelLayoutLandingClass("4(IV)", "Kelas 4"));
        classes.add(new ModelLayoutLandingClass("5(V)", "Kelas 5"));
        classes.add(new ModelLayoutLandingClass("6(VI)", "Kelas 6"));

        // filter the classes against the stored board list
        classes = LandingClassFilter.applyBoardFilter(classes, SavingsBank.getAllBoard());

        return classes;
    }


    /**
     * The order matters: the content view must be set before any findViewById on the dialog. The
     * parent lookup at the end also depends on setContentView having attached sheetView to a
     * container.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        sheetView = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);
        dialog.setContentView(sheetView);

        View sdview = dialog.findViewById(R.id.btn_sd);
        sdview.setOnClickListener(this);

        View smpview = dialog.findViewById(R.id.btn_smp);
        smpview.setOnClickListener(this);

        View smaview = dialog.findViewById(R.id.btn_sma);
        smaview.setOnClickListener(this);

        imageSd = dialog.findViewById(R.id.img_sd);
        imageSmp = dialog.findViewById(R.id.img_smp);
        imageSma = dialog.findViewById(R.id.img_sma);

        // This initial selection matches the list handed to the adapter below, since both start on
        // the getJuniorClasses group.
        imageSd.setSelected(true);
        imageSmp.setSelected(false);
        imageSma.setSelected(false);

        classList = dialog.findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        classList.setLayoutManager(layoutManager);
        adapter = new ClassListAdapter(getJuniorClasses());
        classList.setAdapter(adapter);

        // The cast assumes the sheet's container is laid out inside a CoordinatorLayout. If that
        // container's behavior is not a BottomSheetBehavior, the instanceof check skips
        // registering the callback, and hiding the sheet then does not call dismiss.
        View parent = (View) sheetView.getParent();
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
    }

    public final ArrayList<ModelLayoutLandingClass> getSeniorClasses() {

        //sma
        ArrayList<ModelLayoutLandingClass> classes = new ArrayList<>();
        classes.add(new ModelLayoutLandingClass("10(X)", "Kelas 10"));
        classes.add(new ModelLayoutLandingClass("11(XI)", "Kelas 11"));
        classes.add(new ModelLayoutLandingClass("12(XII)", "Kelas 12"));

        // filter the classes against the stored board list
        classes = LandingClassFilter.applyBoardFilter(classes, SavingsBank.getAllBoard());

        return classes;
    }

    public final ArrayList<ModelLayoutLandingClass> getJuniorHighClasses() {

        // smp
        ArrayList<ModelLayoutLandingClass> classes = new ArrayList<>();
        classes.add(new ModelLayoutLandingClass("7(VII)", "Kelas 7"));
        classes.add(new ModelLayoutLandingClass("8(VIII)", "Kelas 8"));
        classes.add(new ModelLayoutLandingClass("9(IX)", "Kelas 9"));

        // filter the classes against the stored board list
        classes = LandingClassFilter.applyBoardFilter(classes, SavingsBank.getAllBoard());

        return classes;
    }

    /**
     * Keeps itemCount alongside the list, and getItemCount returns that cached value. Both must
     * change together, as setClasses does, or binding could index past the end of the list.
     */
    public class ClassListAdapter extends RecyclerView.Adapter<ClassViewHolder> {

        public int itemCount;
        public ArrayList<ModelLayoutLandingClass> classes;

        public ClassListAdapter(ArrayList<ModelLayoutLandingClass> classes) {
            this.classes = classes;
            itemCount = classes.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ClassViewHolder holder, int position) {
            ModelLayoutLandingClass mllc = classes.get(position);

            // set model layout to parent tag
            AppUtils.setParentTag(holder.title, mllc);

            holder.title.setText(mllc.title + "");

            // Disabled entries get the gray background, and taps on them are ignored in
            // ClassViewHolder.onClick.
            if (mllc.isEnabled)
                holder.title.setBackgroundResource(R.drawable.rounded_gradient_diagonal_orange);
            else
                holder.title.setBackgroundResource(R.drawable.rounded_gradient_diagonal_gray);
        }

        @NonNull
        @Override
        public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_landing_class, parent, false);
            return new ClassViewHolder(v);
        }

        /**
         * Both branches store the new list and its size. notifyDataSetChanged then rebinds the
         * whole grid, because the old and new lists can differ in length, for example six entries
         * replaced by three.
         */
        public void setClasses(ArrayList<ModelLayoutLandingClass> classes) {
            if (classes.size() > itemCount) {
                this.classes = classes;
                itemCount = classes.size();
            } else {
                itemCount = classes.size();
                this.classes = classes;

            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    /**
     * The click listener is attached to the title view only, so taps elsewhere in the item are not
     * handled.
     */
    public class ClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;

        public ClassViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.btn);
            title.setOnClickListener(this);
        }

        /**
         * Taps on disabled entries do nothing. An enabled entry sends its id as a string to the
         * listener, passes the model to EventBus.getDefault().post, and then dismisses the dialog.
         */
        @Override
        public void onClick(View view) {

            // get model layout
            ModelLayoutLandingClass mllc = (ModelLayoutLandingClass) AppUtils.getParentTag(view);

            if (mllc.isEnabled) {
                // The entry's id is copied into rack_id of a new Options instance, and that field
                // is what gets turned into the string sent to the listener.
                MAPIRespAllBoardList.Content.Classes.Options options = new MAPIRespAllBoardList.Content.Classes.Options();
                options.rack_id = mllc.id;

                if (selectionListener != null) {
                    selectionListener.onMessage(String.valueOf(options.rack_id));
                }

                // The listener is called first, then the post, then the dismissal, all before
                // onClick returns.
                EventBus.getDefault().post(mllc);

                // dismiss current sheet dialog
                getDialog().dismiss();
            }
        }
    }

}
