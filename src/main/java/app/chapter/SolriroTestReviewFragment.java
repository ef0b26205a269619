/*
 * Shows a vertical scrolling list built from 100 plain placeholder objects; the adapter inflates
 * the review row layout for each entry and binds no data to it, so every row appears exactly as
 * the layout defines it.
 */
package app.chapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.mivinex.learningapp.R;

import app.content.TrackerFragment;

import java.util.ArrayList;

public class SolriroTestReviewFragment extends TrackerFragment{

    public RecyclerView recyclerView;
    public ReviewAdapter adapter;

    public static SolriroTestReviewFragment newInstance() {
        return new SolriroTestReviewFragment();
    }

    @Override
    public int getLayoutResId() { return R.layout.fragment_soal_solriro_test_review; }

    @Override
    public void inflated(View view) {
        recyclerView = view.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(llm);
        ArrayList data = new ArrayList();
        fillPlaceholders(data);
        adapter = new ReviewAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends 100 new Object entries to arr; since getItemCount returns the list size, the list
     * then has 100 rows.
     */
    public void fillPlaceholders(ArrayList arr) {
        for (int i = 0; i < 100; i++) {
            arr.add(new Object());
        }
    }

    public class ReviewAdapter extends RecyclerView.Adapter<ReviewViewHolder>{

        /**
         * Refers to the list passed in rather than a copy, so later changes to that list change
         * the item count.
         */
        public ArrayList items;

        public ReviewAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull ReviewViewHolder holder, int position) {

        }

        @NonNull
        @Override
        public ReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches row views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_soal_solriro_test_review, parent, false);
            ReviewViewHolder viewHolder = new ReviewViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder{

        public ReviewViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
