/*
 * Screen that shows a fixed list of header and voucher rows in a RecyclerView. Inflation sets up
 * the toolbar and a vertical linear layout manager, fills a list through populateItems and wraps
 * it in VoucherListAdapter. The adapter picks a holder from each item's viewType, 1 for HeaderItem
 * and 2 for VoucherItem, and binds only the header titles.
 */
package voucher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

import app.content.TrackerFragment;

import java.util.ArrayList;

public class VoucherListFragment extends TrackerFragment {
    public VoucherListAdapter adapter;
    public RecyclerView recyclerView;

    public class TextHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txt);
        }

        /**
         * Shows the header's title as the row text.
         */
        public void bind(HeaderItem header) {
            this.titleView.setText(header.title);
        }
    }

    /**
     * Holds a voucher row view; nothing is bound into it.
     */
    public class VoucherHolder extends RecyclerView.ViewHolder {
        public VoucherHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class VoucherListAdapter extends RecyclerView.Adapter {
        public ArrayList<ListItem> items;
        /**
         * Size captured once in the constructor and returned by getItemCount, so items added to
         * the list later are not counted unless a new adapter is made. With populateItems this is
         * 8.
         */
        public int itemCount;

        public VoucherListAdapter(ArrayList<ListItem> items) {
            this.items = items;
            this.itemCount = items.size();
        }

        @Override
        public int getItemCount() {
            return this.itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own viewType is returned here and comes back as the viewType argument of
            // onCreateViewHolder.
            return this.items.get(position).viewType;
        }

        // View type 1 is a header row, 2 a voucher row
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each type inflates its own row layout without attaching it to the parent, since
            // RecyclerView attaches rows itself.
            switch (viewType) {
                case 1:
                    return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voucherlist_text, parent, false));
                case 2:
                    return new VoucherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voucherlist_voucher, parent, false));
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ListItem item = this.items.get(position);
            // Type 1 rows are only created from HeaderItem, so both casts hold; type 2 rows get no
            // binding.
            if (holder.getItemViewType() == 1) {
                ((TextHolder) holder).bind((HeaderItem) item);
            }
        }
    }

    public static VoucherListFragment newInstance() {
        return new VoucherListFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_voucherlist;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        this.recyclerView = view.findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        // The list is filled before the adapter is built because the adapter snapshots its size on
        // construction.
        ArrayList<ListItem> items = new ArrayList<>();
        populateItems(items);
        this.adapter = new VoucherListAdapter(items);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Adds two headers, each followed by its voucher rows, in display order: two under the first
     * and four under the second, eight items in total.
     */
    public final void populateItems(ArrayList<ListItem> items) {
        HeaderItem header = new HeaderItem("Paket yang Masih Aktif");
        items.add(header);
        VoucherItem voucherItem = new VoucherItem();
        items.add(voucherItem);
        items.add(new VoucherItem());
        header = new HeaderItem("Paket yang Sudah Kadaluarsa");
        items.add(header);
        items.add(new VoucherItem());
        items.add(new VoucherItem());
        items.add(new VoucherItem());
        items.add(new VoucherItem());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment receives no options item callbacks, so the back item would
        // never reach the method below.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this one item id goes back; any other id is passed to the superclass.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        getActivity().onBackPressed();
        return true;
    }
}
