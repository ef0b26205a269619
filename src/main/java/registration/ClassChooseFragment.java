/*
 * Shows a two-column grid of school class entries, split into three level tabs (grade entries 1–6,
 * 7–9 and 10–12), and returns the class the user picks to the calling activity. Each tab button
 * swaps the grid's list through one adapter, which is built in inflated() and must exist before
 * any click arrives. Every tab's list is a fixed set of entries passed through
 * LandingClassFilter.applyBoardFilter with the boards held by SavingsBank. Tapping an enabled grid
 * cell stores a class option carrying that entry's id in SavingsBank, sets RESULT_OK and finishes
 * the activity.
 */
package registration;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.LandingClassFilter;
import app.content.TrackerFragment;
import com.bumptech.glide.Glide;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutLandingClass;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;

import java.util.ArrayList;

/**
 * Acts as the click listener both for the three tab buttons and for every grid cell, because the
 * adapter wires each cell to this fragment, so onClick tells them apart by view id.
 */
public class ClassChooseFragment extends TrackerFragment implements View.OnClickListener {

    /**
     * Tab images, and exactly one is selected at a time: inflated() selects the first, and each
     * tab branch of onClick selects its own and clears the other two.
     */
    public ImageView sdImage;
    public ImageView smpImage;
    public ImageView smaImage;
    public ImageView staticImage;

    public RecyclerView recyclerView;
    /**
     * Created once in inflated() with the grade 1–6 list; tab clicks replace its items rather than
     * building a new adapter.
     */
    public ClassChooseAdapter adapter;


    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; newInstance()
     * only calls it.
     */
    public ClassChooseFragment() {
    }


    public static ClassChooseFragment newInstance() {
        return new ClassChooseFragment();
    }

    /**
     * Builds six entries for grades 1–6, each with an id and a title, then returns whatever the
     * board filter gives back for the boards SavingsBank holds. The grid shows that returned list,
     * and each item's isEnabled flag decides the cell colour and whether a tap is accepted.
     */
    public final ArrayList<ModelLayoutLandingClass> getSdClasses(){
        ArrayList<ModelLayoutLandingClass> sdclassList = new ArrayList<>();
        sdclassList.add(new ModelLayoutLandingClass("1(I)","Kelas 1"));
        sdclassList.add(new ModelLayoutLandingClass("2(II)","Kelas 2"));
        sdclassList.add(new ModelLayoutLandingClass("3(III)","Kelas 3"));
        sdclassList.add(new ModelLayoutLandingClass("4(IV)","Kelas 4"));
        sdclassList.add(new ModelLayoutLandingClass("5(V)","Kelas 5"));
        sdclassList.add(new ModelLayoutLandingClass("6(VI)","Kelas 6"));

        return LandingClassFilter.applyBoardFilter(sdclassList, SavingsBank.getAllBoard());
    }

    /**
     * Same pattern as getSdClasses with three entries for grades 7–9; a new list is built on every
     * call, so each tab click filters against the boards stored at that moment.
     */
    public final ArrayList<ModelLayoutLandingClass> getSmpClasses(){
        ArrayList<ModelLayoutLandingClass> smpclassList = new ArrayList<>();
        smpclassList.add(new ModelLayoutLandingClass("7(VII)","Kelas 7"));
        smpclassList.add(new ModelLayoutLandingClass("8(VIII)","Kelas 8"));
        smpclassList.add(new ModelLayoutLandingClass("9(IX)","Kelas 9"));

        return LandingClassFilter.applyBoardFilter(smpclassList, SavingsBank.getAllBoard());
    }

    /**
     * Grades 10–12, built and filtered the same way.
     */
    public final ArrayList<ModelLayoutLandingClass> getSmaClasses(){
        ArrayList<ModelLayoutLandingClass> smaclassList = new ArrayList<>();
        smaclassList.add(new ModelLayoutLandingClass("10(X)","Kelas 10"));
        smaclassList.add(new ModelLayoutLandingClass("11(XI)","Kelas 11"));
        smaclassList.add(new ModelLayoutLandingClass("12(XII)","Kelas 12"));

        return LandingClassFilter.applyBoardFilter(smaclassList, SavingsBank.getAllBoard());
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);


        // All three tab buttons report to this fragment's onClick.
        view.findViewById(R.id.btn_sd).setOnClickListener(this);
        view.findViewById(R.id.btn_smp).setOnClickListener(this);
        view.findViewById(R.id.btn_sma).setOnClickListener(this);

        sdImage = view.findViewById(R.id.img_sd);
        smpImage = view.findViewById(R.id.img_smp);
        smaImage = view.findViewById(R.id.img_sma);

        // The grade 1–6 tab starts selected to match the adapter below, which is filled from
        // getSdClasses().
        sdImage.setSelected(true);
        smpImage.setSelected(false);
        smaImage.setSelected(false);

        staticImage = view.findViewById(R.id.img_static);
        // Glide loads the fixed drawable as a bitmap, center-cropped to the image view, with the
        // request tied to this fragment's lifecycle.
        Glide.with(ClassChooseFragment.this)
                .asBitmap()
                .load(R.drawable.orangresize)
                .centerCrop()
                .into(staticImage);

        recyclerView = view.findViewById(R.id.list);

        // Two columns, so six entries lay out as three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

         adapter = new ClassChooseAdapter(getSdClasses());
        recyclerView.setAdapter(adapter);


    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_classchoose_next;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ModelLayoutLandingClass> classList = new ArrayList<>();
        // Tab ids swap the selected image and the adapter's list; R.id.btn is the id of every grid
        // cell's text view.
        switch (v.getId()){
            case R.id.btn_sd:

                smaImage.setSelected(false);
                smpImage.setSelected(false);
                sdImage.setSelected(true);

                adapter.updateItems(getSdClasses());
                break;

            case R.id.btn_smp:

                smaImage.setSelected(false);
                sdImage.setSelected(false);
                smpImage.setSelected(true);

                adapter.updateItems(getSmpClasses());
                break;

            case R.id.btn_sma:

                smpImage.setSelected(false);
                sdImage.setSelected(false);
                smaImage.setSelected(true);

                adapter.updateItems(getSmaClasses());
                break;

            case R.id.btn:
                // The cell's entry was attached by onBindViewHolder through AppUtils.setParentTag,
                // so the tapped cell yields the entry bound at its position.
                ModelLayoutLandingClass slectedClass= AppUtils.getParentTag(v);
               // Disabled entries do nothing on tap. Enabled ones build a class option carrying
               // only the entry's id as rack_id, store it, and close the activity with RESULT_OK,
               // so the caller can read the choice from SavingsBank.
               if(slectedClass.isEnabled){
                    MAPIRespAllBoardList.Content.Classes.Options selClass = new MAPIRespAllBoardList.Content.Classes.Options();
                    selClass.rack_id=slectedClass.id;
                    SavingsBank.setSelectedClass(selClass);
                    this.getBaseActivity().setResult(Activity.RESULT_OK);
                    getBaseActivity().finish();
                }

                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    /**
     * Holds the cell's text view (id btn), which serves as both the label and the tap target.
     */
    public class ClassChooseViewHolder extends RecyclerView.ViewHolder {
         public TextView titleView;


        public ClassChooseViewHolder(@NonNull View view) {
            super(view);
            titleView=view.findViewById(R.id.btn);

        }

    }
    /**
     * Keeps itemCount beside items, and getItemCount returns the field rather than items.size(),
     * so both must change together, as updateItems does.
     */
    public class ClassChooseAdapter extends RecyclerView.Adapter<ClassChooseViewHolder> {
        public ArrayList<ModelLayoutLandingClass> items;
        public int itemCount;

        public ClassChooseAdapter(ArrayList<ModelLayoutLandingClass> list) {
            items = list;
            itemCount = list.size();
        }

        @NonNull
        @Override
        public ClassChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ClassChooseViewHolder holder = null;

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_landing_class, parent, false);
            holder = new ClassChooseViewHolder(view);
            // Each new cell's text view reports taps to the fragment's onClick, which reads the
            // bound entry from the tag.
            holder.titleView.setOnClickListener(ClassChooseFragment.this);

            return holder;
        }

        /**
         * Both branches set the same list and count, whatever the sizes. For example, going from
         * six grade 1–6 entries to three grade 7–9 entries (if the filter keeps all three) sets
         * itemCount to 3, and notifyDataSetChanged redraws the whole grid.
         */
        public void updateItems(ArrayList<ModelLayoutLandingClass> newItems){
            if (newItems.size()>itemCount) {
                this.items = newItems;
                this.itemCount=newItems.size();
            }  else {
                this.itemCount =newItems.size();
                this.items = newItems;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ClassChooseViewHolder holder, int pos) {
            ModelLayoutLandingClass item = items.get(pos);
            // The tag is set again on every bind, so a recycled cell never keeps the entry of its
            // previous position.
            AppUtils.setParentTag(holder.titleView,item);
            // Concatenation turns the title into a String, so a null title shows as the text null.
            holder.titleView.setText("" + item.title);
           // Orange background for enabled entries and gray for disabled ones; onClick checks the
           // same flag to decide whether a tap counts.
           if(item.isEnabled){
               holder.titleView.setBackgroundResource(R.drawable.rounded_gradient_diagonal_orange);
            }else{
               holder.titleView.setBackgroundResource(R.drawable.rounded_gradient_diagonal_gray);
           }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

    }

}
