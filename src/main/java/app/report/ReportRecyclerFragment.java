/*
 * Prepares a RecyclerView, found by id list in the inherited layout, with a vertical
 * LinearLayoutManager. No adapter or data is set here.
 */
package app.report;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;

public class ReportRecyclerFragment extends TrackerFragment {
    public RecyclerView recyclerView;
    public static ReportRecyclerFragment newInstance() {
        return new ReportRecyclerFragment();
    }

    @Override
    public int getLayoutResId() {
        // Uses the superclass layout id, so that layout must hold R.id.list.
        return super.getLayoutResId();
    }

    @Override
    public void inflated(View root) {
        super.inflated(root);

        recyclerView = root.findViewById(R.id.list);
        // The no-orientation constructor lays the rows out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
    }
}
