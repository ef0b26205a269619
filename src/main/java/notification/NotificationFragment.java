/*
 * Shows the user's notifications as a list grouped under date headers. inflated attaches an empty
 * adapter, and onResume calls loadNotifications while that adapter is still empty.
 * responseListener passes the API response to buildItems, which flattens it into header and row
 * entries that replace the adapter's list. The adapter picks a holder by each entry's type:
 * TYPE_TEXT binds a header string, TYPE_ROW binds a notification's time and HTML text. onResume
 * and the response handler both use adapter, so they rely on inflated having run.
 */
package notification;

import android.os.Bundle;
import android.text.Html;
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

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationFragment extends TrackerFragment
{
    public static NotificationFragment newInstance()
    {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }
    
    public RecyclerView    recyclerView;
    public NotificationAdapter adapter;

    /**
     * Walks the notifications in order and adds a header whenever the yyyy-MM-dd prefix of
     * createdDate differs from the previous item's; a prefix equal to today's formatted date shows
     * the fixed label instead. For items dated A, A, B the result is header A, row, row, header B,
     * row, and same-day items that are not adjacent get a second header.
     */
    public final ArrayList<FeedItem> buildItems (ArrayList<MAPIRespNotification.Embedded.Notifications> list)
    {
        ArrayList<FeedItem> result = new ArrayList<>();

        Date date = new Date();
        // Today's date is formatted in the device's default time zone, so the today label follows
        // local time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String stringDate = formatter.format(date);

        String  lastHeaderText    = "";
        for(MAPIRespNotification.Embedded.Notifications item : list)
        {
            // createdDate needs at least ten characters, or substring throws.
            String  headerText  = item.getCreatedDate().substring(0, 10 );
            if(!lastHeaderText.equals(headerText))
            {
                if(headerText.equals(stringDate))
                    result.add(new DateHeaderItem("Hari Ini"));
                else
                    result.add(new DateHeaderItem(headerText));

                lastHeaderText  = headerText;
            }
            result.add(new NotificationFeedItem(item));
        }

        return result;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_notification;
    }

    
    @Override
    public void inflated(View rootView)
    {
        super.inflated(rootView);

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) rootView.findViewById(R.id.toolbar), R.drawable.back);

        recyclerView    = rootView.findViewById(R.id.list);

        LinearLayoutManager layoutManager   = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Starts empty so that onResume sees a count of zero and triggers the first load.
        adapter = new NotificationAdapter(new ArrayList<FeedItem>());
        recyclerView.setAdapter(adapter);

        getBaseActivity().trackPageView("0", "notification", "page");
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the toolbar's home button.
        setHasOptionsMenu(true);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Loads only while nothing is shown, so returning to the fragment keeps the loaded list;
        // an empty response leaves the count at zero, and the next resume requests again.
        if(adapter.getItemCount() == 0)
            loadNotifications();
    }

    public class NotificationAdapter extends RecyclerView.Adapter
    {
        public ArrayList<FeedItem> items;
        /**
         * Size reported by getItemCount; setItems updates it together with the list.
         */
        public int itemCount;

        public NotificationAdapter(ArrayList<FeedItem> items)
        {
            this.items = items;
            
            itemCount   = items.size();
        }


        public void setItems (ArrayList<FeedItem> items)
        {
            int count   = items.size();
            if(count > itemCount)
            {
                this.items  = items;
                itemCount   = count;
            }
            else
            {
                itemCount = count;
                this.items  = items;
            }

            // Redraws every row, because the new list is not diffed against the old one.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            FeedItem item   = items.get(position);
            // The casts rely on buildItems pairing TYPE_TEXT with DateHeaderItem and TYPE_ROW with
            // NotificationFeedItem.
            switch(holder.getItemViewType())
            {
                case FeedItem.TYPE_TEXT:
                    ((NotificationTextHolder) holder).bind(((DateHeaderItem) item).text);
                    break;
                
                case FeedItem.TYPE_ROW:
                    ((NotificationRowHolder) holder).bind(((NotificationFeedItem) item).notification);
                    break;
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View rowView    = null;

            // viewType comes from getItemViewType, that is the entry's type field; only the two
            // FeedItem types get a holder.
            switch(viewType)
            {
                case FeedItem.TYPE_TEXT:
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_text, parent, false);
                    return new NotificationTextHolder(rowView);
                case FeedItem.TYPE_ROW:
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_row, parent, false);
                    return new NotificationRowHolder(rowView);
                default:
                    return null;
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            return items.get(position).type;
        }
    }

    public class NotificationTextHolder extends RecyclerView.ViewHolder
    {
        public TextView    textView;

        public NotificationTextHolder(@NonNull View itemView)
        {
            super(itemView);

            textView    = itemView.findViewById(R.id.txt);
        }

        public void bind (String text)
        {
            // Appending an empty string shows a null text as the word null instead of passing null
            // on.
            textView.setText(text + "");
        }
    }

    public class NotificationRowHolder extends RecyclerView.ViewHolder
    {
        public TextView    contentView;
        public TextView    timeView;
        
        public NotificationRowHolder(@NonNull View itemView)
        {
            super(itemView);

            contentView = itemView.findViewById(R.id.txt_content);
            timeView    = itemView.findViewById(R.id.txt_time);
        }

        public void bind (MAPIRespNotification.Embedded.Notifications item)
        {
            // Shows createdDate from index 11 on, skipping the ten-character date, which the
            // header already shows, and the character after it.
            timeView.setText(item.getCreatedDate().substring(11));

            // notification_text is rendered as HTML markup.
            contentView.setText(Html.fromHtml(item.notification_text));
        }
    }

    public final void loadNotifications()
    {
        ArrayList<MAPIReqBase> params   = new ArrayList<>();
        params.add(new MAPIReqBase("action", "get_notification", false));
        params.add(new MAPIReqBase("notificationId", ""));
        SavingsBank.getUser();
        // userId comes from the stored user record, and appending an empty string turns it into
        // text.
        params.add(new MAPIReqBase("userId", SavingsBank.getUser().content.user_id + ""));
        params.add(new MAPIReqBase("datefrom", ""));
        params.add(new MAPIReqBase("time", ""));
        params.add(new MAPIReqBase("apiKey", "YOUR_NOTIFICATION_API_KEY", false));

        // The response is parsed into MAPIRespNotification through the TypeToken and delivered to
        // responseListener.
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/notifications", params, new TypeToken<MAPIRespNotification>(){}.getType(), responseListener));
    }

    public ApiRequests.ApiCallback<MAPIRespNotification> responseListener  = new ApiRequests.ApiCallback<MAPIRespNotification>() {
        @Override
        public void onSuccess(MAPIRespNotification response)
        {
            // Replaces the whole list with header and row entries built from the embedded
            // notifications, then clears the loading state.
            adapter.setItems(buildItems(response._embedded.notifications));
            setLoading(false);
        }

        @Override
        public void onFailure2(String errCode, String errMessage)
        {
            // On failure the current list stays as it is, and only the loading state is cleared.
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus()
        {
            return  true;
        }
    };
}
