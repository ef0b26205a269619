/*
 * Loads and shows the notification list. On resume, if the adapter is empty, a user-log-status
 * request runs first, and its response is passed on to the notification request. That request's
 * callback merges both responses into one mixed list of grade-promotion rows, date headers and
 * notification rows. The adapter maps each row's viewType (3, 2 or 1) to a layout and a holder.
 * Tapping a promotion row chains a subscription request and then a board request, and opens a
 * transparent screen with code 114. A shift-grade class found in the cache on resume triggers a
 * subject request that opens a screen with code 115.
 */
package notification;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutShiftGradeClass;
import id.mivinex.learningapp.model.ModelLayoutShiftGradeSubject;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIReqLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespMySubscriptionList;
import id.mivinex.learningapp.modelapi.MAPIRespNotification;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationFragment3 extends TrackerFragment {
    public RecyclerView recyclerView;
    public NotificationAdapter adapter;

    public static NotificationFragment3 newInstance() {
        NotificationFragment3 fragment = new NotificationFragment3();
        return fragment;
    }

    /**
     * Promotion rows from shift_grade_details come first. Notifications follow in the given order,
     * with a date header added whenever the first ten characters of the created date differ from
     * those of the previous kept row. Headers mark changes, not distinct days, so unsorted input
     * with days A, A, B, A yields headers A, B, A.
     */
    public final ArrayList<ListItem> buildNotificationItems(ArrayList<MAPIRespNotification.Embedded.Notifications> _notifications, MAPIRespLogAppInvoke mapiRespLogAppInvoke) {
        ArrayList<ListItem> listItems = new ArrayList<>();
        // A null or empty list adds no promotion rows, but mapiRespLogAppInvoke itself must be
        // non-null because it is dereferenced here.
        if (mapiRespLogAppInvoke.shift_grade_details != null && mapiRespLogAppInvoke.shift_grade_details.size() > 0) {
            for (MAPIRespLogAppInvoke.ShiftGradeDetails shiftGradeDetails : mapiRespLogAppInvoke.shift_grade_details) {
                listItems.add(new ShiftGradeItem(shiftGradeDetails));
            }
        }

        // The first kept notification always opens with a header, because a ten-character day key
        // can never equal this empty start value.
        String prevDate = "";
        Date date = new Date();
        // Today's day in the same yyyy-MM-dd form as the day key, so the check below is a plain
        // string match. It uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fdate = sdf.format(date);
        for (MAPIRespNotification.Embedded.Notifications notification : _notifications) {
            // Notifications with type_id "10", compared case-insensitively, are dropped entirely
            // and produce neither a row nor a header.
            if (notification.type_id != null && notification.type_id.equalsIgnoreCase("10")) {
                continue;
            }
            // getCreatedDate must be at least ten characters long, or substring throws.
            String date1 = notification.getCreatedDate().substring(0, 10);
            // Insert a date header whenever the day changes
            if (prevDate.equals(date1) == false) {
                // A header for the current day shows "Hari Ini"; other days show the raw day key.
                if (date1.equals(fdate)) {
                    listItems.add(new DateHeaderItem2("Hari Ini"));
                } else {
                    listItems.add(new DateHeaderItem2(date1));
                }

                prevDate = date1;
            }

            listItems.add(new NotificationItem(notification));
        }

        return listItems;
    }

    /**
     * Queues the notification request for the logged-in user. The earlier log-status response
     * travels in NotificationCallback so that promotion rows can be merged in. The user's user_id
     * is read from SavingsBank.getUser(), so a user must be present.
     */
    public final void fetchNotifications(MAPIRespLogAppInvoke mapiRespLogAppInvoke) {
        SavingsBank.getUser();

        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("action", "get_notification", false));
        params.add(new MAPIReqBase("notificationId", ""));
        params.add(new MAPIReqBase("userId", "" + SavingsBank.getUser().content.user_id));
        params.add(new MAPIReqBase("datefrom", ""));
        params.add(new MAPIReqBase("time", ""));
        params.add(new MAPIReqBase("apiKey", "YOUR_API_KEY", false));

        // The anonymous TypeToken subclass captures MAPIRespNotification as a reflective Type for
        // the response parser.
        Type type = new TypeToken<MAPIRespNotification>() {
        }.getType();
        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/notifications", params, type, new NotificationCallback(mapiRespLogAppInvoke)));
    }

    /**
     * Carries the log-status response across the asynchronous call. Unlike the log-status and
     * subject callbacks, shouldIgnoreStatus returns true here.
     */
    public class NotificationCallback implements ApiRequests.ApiCallback<MAPIRespNotification> {
        public MAPIRespLogAppInvoke mapiRespLogAppInvoke;

        public NotificationCallback(MAPIRespLogAppInvoke mapiRespLogAppInvoke) {
            this.mapiRespLogAppInvoke = mapiRespLogAppInvoke;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            // A failed fetch only clears the loading state; the adapter keeps whatever rows it
            // had.
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespNotification mapiRespNotification) {
            // Replaces the whole adapter content with the rebuilt list. _embedded and its
            // notifications list must be non-null, or building throws.
            adapter.updateItems(buildNotificationItems(mapiRespNotification._embedded.notifications, mapiRespLogAppInvoke));
            setLoading(false);
        }
    }


    /**
     * First step of loading: posts an app_invoke log-status body and, on success, chains into
     * fetchNotifications with the response. On failure the chain stops and only loading is
     * cleared.
     */
    public final void fetchUserLogStatus() {
        MAPIReqLogAppInvoke mapiReqLogAppInvoke = new MAPIReqLogAppInvoke(getBaseActivity(), "app_invoke");

        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/userlogstatus", mapiReqLogAppInvoke, MAPIRespLogAppInvoke.class, new ApiRequests.ApiCallback<MAPIRespLogAppInvoke>() {
            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }

            @Override
            public void onFailure2(String errorCode, String errorMessage) {
                setLoading(false);
            }

            @Override
            public void onSuccess(MAPIRespLogAppInvoke mapiRespLogAppInvoke) {
                fetchNotifications(mapiRespLogAppInvoke);
            }
        }));
    }


    /**
     * Handles the subject list for the class the user moved into. It stores the response on the
     * model, builds a title, and opens a transparent screen carrying a
     * ModelLayoutShiftGradeSubject with code 115.
     */
    public class SubjectCallback implements ApiRequests.ApiCallback<MAPIRespDashboarData> {
        public ModelLayoutShiftGradeClass modelLayoutShiftGradeClass;

        public SubjectCallback(ModelLayoutShiftGradeClass modelLayoutShiftGradeClass) {
            this.modelLayoutShiftGradeClass = modelLayoutShiftGradeClass;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespDashboarData mapiRespDashboarData) {
            modelLayoutShiftGradeClass.setSubjectLists(mapiRespDashboarData);
            // The title ends with rack_name and the subject_count limit, so rack_name "7" and
            // subject_count "3" give "Pilih subject di kelas 7 (Max 3)". subject_count must be
            // non-null.
            String tittle = "Pilih subject di kelas " + modelLayoutShiftGradeClass.nextClass.rack_name + " (Max " + modelLayoutShiftGradeClass.shiftGradeDetail.subject_count + ")";
            // When subject_count is "all" in any case, the "(Max ...)" part is dropped.
            if (modelLayoutShiftGradeClass.shiftGradeDetail.subject_count.equalsIgnoreCase("all")) {
                tittle = "Pilih subject di kelas " + modelLayoutShiftGradeClass.nextClass.rack_name;
            }

            AppUtils.startTransparentForResult(getBaseActivity(),
                    115,
                    115, new ModelLayoutShiftGradeSubject(tittle, modelLayoutShiftGradeClass));
            setLoading(false);
        }
    }


    /**
     * Requests mcq subject entries under the next class (parent "class", parent_id
     * nextClass.rack_id) with start 0 and offset 50 for the current user. SubjectCallback handles
     * the result.
     */
    public final void fetchBoardClasses(ModelLayoutShiftGradeClass modelLayoutShiftGradeClass) {
        MAPIRespAuthLogin mapiRespAuthLogin = SavingsBank.getUser();
        ArrayList<MAPIReqBase> params = new ArrayList<MAPIReqBase>();
        params.add(new MAPIReqBase("all_board_id", "0"));
        params.add(new MAPIReqBase("parent_id", "" + modelLayoutShiftGradeClass.nextClass.rack_id));
        params.add(new MAPIReqBase("user_id", mapiRespAuthLogin.content.user_id));
        params.add(new MAPIReqBase("parent", "class"));
        params.add(new MAPIReqBase("start", "0"));
        params.add(new MAPIReqBase("offset", "50"));
        params.add(new MAPIReqBase("type", "mcq"));
        Type type = new TypeToken<MAPIRespDashboarData>() {
        }.getType();
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", params, type, new SubjectCallback(modelLayoutShiftGradeClass)));
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_notification_item;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        recyclerView = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Starting with an empty adapter makes onResume see zero items and trigger the first
        // fetch.
        ArrayList<ListItem> items = new ArrayList<>();
        adapter = new NotificationAdapter(items);
        recyclerView.setAdapter(adapter);

        getBaseActivity().trackPageView("0", "notification", "page");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only while the list is empty, so a loaded list survives later resumes. An empty
        // result, however, causes a refetch on every resume.
        if (adapter.getItemCount() == 0) {
            fetchUserLogStatus();
        }

        // A cached shift-grade class triggers the subject request. Clearing the cache right after
        // queuing the request stops later resumes from repeating it.
        final ModelLayoutShiftGradeClass modelLayoutShiftGradeClass = CacheHelper.getShiftGradeClass();
        if (modelLayoutShiftGradeClass != null) {
            fetchBoardClasses(modelLayoutShiftGradeClass);
            CacheHelper.clearShiftGradeClass();
        }

    }

    /**
     * Renders the mixed ListItem list. itemCount sits beside the list and must equal items.size(),
     * because getItemCount reports it while binding indexes items by position.
     */
    public class NotificationAdapter extends RecyclerView.Adapter {
        public ArrayList<ListItem> items;
        public int itemCount = 0;

        public NotificationAdapter(ArrayList<ListItem> items) {
            this.items = items;
            this.itemCount = items.size();
        }

        /**
         * Stores the given list reference and its size, then redraws all rows. The list is held,
         * not copied, so later changes to _items would not update itemCount.
         */
        public void updateItems(ArrayList<ListItem> _items) {
            int itemCount = _items.size();
            if (itemCount > this.itemCount) {
                this.items = _items;
                this.itemCount = itemCount;
            } else {
                this.itemCount = itemCount;
                this.items = _items;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Each row's own viewType drives onCreateViewHolder: 1 is a date header, 2 a
            // notification, 3 a shift-grade promotion.
            return items.get(position).viewType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ListItem item = items.get(position);
            // Switches on the holder's type rather than the item's. The two agree because the
            // holder was created for this position's viewType, which keeps the casts valid.
            switch (holder.getItemViewType()) {
                case 3:
                    ((ShiftGradeViewHolder) holder).bind((ShiftGradeItem) item);
                    break;
                case 2:
                    ((NotificationViewHolder) holder).bind(((NotificationItem) item).notification);
                    break;
                case 1:
                    ((DateViewHolder) holder).bind(((DateHeaderItem2) item).text);
                    break;
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder = null;
            // Each ListItem subclass in this package sets 1, 2 or 3 in its no-argument
            // constructor; any other value leaves viewHolder null.
            switch (viewType) {
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_shiftgrade, parent, false);
                    viewHolder = new ShiftGradeViewHolder(view);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_row, parent, false);
                    viewHolder = new NotificationViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_text, parent, false);
                    viewHolder = new DateViewHolder(view);
                    break;
            }
            return viewHolder;
        }

    }


    public class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView txt;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.txt);
        }

        public void bind(String dateText) {
            // Concatenating with "" turns a null label into the text "null" instead of passing
            // null.
            txt.setText("" + dateText);
        }
    }


    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public TextView txtContent;
        public TextView txtTime;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            txtContent = itemView.findViewById(R.id.txt_content);
            txtTime = itemView.findViewById(R.id.txt_time);
            container = itemView.findViewById(R.id.container);
        }


        public void bind(MAPIRespNotification.Embedded.Notifications notification) {
            // The time shown is everything from index 11 onward, after the ten-character day and
            // one separator; a shorter string throws.
            txtTime.setText(notification.getCreatedDate().substring(11));
            // notification_text is parsed as HTML markup and shown as styled text.
            txtContent.setText(Html.fromHtml(notification.notification_text));
            container.setTag(notification);
        }
    }


    /**
     * A grade-promotion row. A click runs loadSubscriptions; SubscriptionCallback then picks the
     * subscription matching package_id, and loadBoardClasses opens a screen with code 114. The
     * detail is read from the container tag set in bind, so a recycled holder acts on the item it
     * was last bound to.
     */
    public class ShiftGradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View container;
        public TextView txtClass;

        public ShiftGradeViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            // The holder is its own click listener, attached once at creation; the data is looked
            // up only at click time.
            container.setOnClickListener(this);
            txtClass = itemView.findViewById(R.id.txt_class);
        }


        /**
         * Requests the current user's subscription list. The result is handled in
         * SubscriptionCallback.onFailure2, not in onSuccess.
         */
        public void loadSubscriptions(final MAPIRespLogAppInvoke.ShiftGradeDetails details) {
            ArrayList<MAPIReqBase> params = new ArrayList<>();
            params.add(new MAPIReqBase("user_id", "" + SavingsBank.getUser().content.user_id));
            enqueueRequest(ShiftGradeViewHolder.class, ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.0/mysubscriptionslist", params, MAPIRespMySubscriptionList.class, new SubscriptionCallback(details)));
        }

        /**
         * Keeps the tapped row's shift-grade detail so the subscription whose subscription_id
         * matches its package_id can be chosen.
         */
        public class SubscriptionCallback implements ApiRequests.ApiCallback<MAPIRespMySubscriptionList> {
            public MAPIRespLogAppInvoke.ShiftGradeDetails details;

            public SubscriptionCallback(MAPIRespLogAppInvoke.ShiftGradeDetails details) {
                this.details = details;
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }

            // The subscription list arrives here as a raw JSON array in the first argument
            @Override
            public void onFailure2(String errorCode, String errorMessage) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Registering the adapter sends each array element through
                // SubscriptionDeserializer.
                gsonBuilder.registerTypeAdapter(MAPIRespMySubscriptionList.class, new SubscriptionDeserializer());

                ArrayList<MAPIRespMySubscriptionList> _subscriptions = gsonBuilder.create().fromJson(errorCode, new TypeToken<ArrayList<MAPIRespMySubscriptionList>>() {
                }.getType());

                // Only the first match is used, and only when dashboard data is cached; without it
                // the loop acts on nothing. Matching ignores case, so "Ab" matches "ab".
                // subscription_id must be non-null.
                MAPIRespDashboarData mapiRespDashboarData = CacheHelper.getDashboardData();
                for (MAPIRespMySubscriptionList mySubscriptionList : _subscriptions) {
                    if (mapiRespDashboarData != null && mySubscriptionList.subscription_id.equalsIgnoreCase(details.package_id)) {
                        loadBoardClasses(details, mySubscriptionList);
                        break;
                    }
                }
                // Loading is cleared here even if loadBoardClasses was just queued, because the
                // board request's onSuccess does not clear it.
                setLoading(false);
            }


            @Override
            public void onSuccess(MAPIRespMySubscriptionList mapiRespMySubscriptionList) {

            }
        }


        /**
         * Fetches top-level boards (parent "board", parent_id 0) with start 0 and offset 99. On
         * success it opens a transparent screen with code 114, built from the detail, the matched
         * subscription and the board list. On failure it only clears loading.
         */
        public void loadBoardClasses(final MAPIRespLogAppInvoke.ShiftGradeDetails shiftGradeDetails, final MAPIRespMySubscriptionList mySubscriptionList) {
            ArrayList<MAPIReqBase> params = new ArrayList<MAPIReqBase>();
            params.add(new MAPIReqBase("all_board_id", "1"));
            params.add(new MAPIReqBase("parent_id", "0"));
            params.add(new MAPIReqBase("parent", "board"));
            params.add(new MAPIReqBase("start", "0"));
            params.add(new MAPIReqBase("offset", "99"));

            Type mAPIRespAllBoardListType = new TypeToken<MAPIRespAllBoardList>() {
            }.getType();

            enqueueRequestSafely(ShiftGradeViewHolder.class, ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", params, mAPIRespAllBoardListType, new ApiRequests.ApiCallback<MAPIRespAllBoardList>() {
                @Override
                public boolean shouldIgnoreStatus() {
                    return false;
                }

                @Override
                public void onFailure2(String errorCode, String errorMessage) {
                    setLoading(false);
                }

                @Override
                public void onSuccess(MAPIRespAllBoardList mapiRespAllBoardList) {
                    AppUtils.startTransparentForResult(getBaseActivity(), 114,
                            114, new ModelLayoutShiftGradeClass(shiftGradeDetails, mySubscriptionList, mapiRespAllBoardList));
                }
            }));

        }


        // switched_package_details is either an object or something else (e.g. an empty array)
        public class SubscriptionDeserializer implements JsonDeserializer<MAPIRespMySubscriptionList> {
            /**
             * A fresh Gson without this adapter parses the ordinary fields, which avoids
             * re-entering this deserializer. If switched_package_details is an array, the cast
             * throws. If it is missing, the null's toString throws. In either case the catch sets
             * switched_package_details_blank to an empty list and leaves
             * switched_package_details_obj unset. A non-object element throws before the try
             * block.
             */
            @Override
            public MAPIRespMySubscriptionList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = json.getAsJsonObject();
                Gson gson = new Gson();
                MAPIRespMySubscriptionList mapiRespMySubscriptionList = gson.fromJson(jsonObject.toString(), MAPIRespMySubscriptionList.class);
                try {
                    JsonElement feature_list = jsonObject.getAsJsonObject("switched_package_details");
                    Gson gson1 = new Gson();
                    mapiRespMySubscriptionList.switched_package_details_obj = gson1.fromJson(feature_list.toString(), MAPIRespMySubscriptionList.SwitchedPackageDetails.class);
                } catch (Exception e) {
                    mapiRespMySubscriptionList.switched_package_details_blank = new ArrayList<MAPIRespMySubscriptionList.SwitchedPackageDetails>();
                }
                return mapiRespMySubscriptionList;
            }

        }

        /**
         * Stores the detail on the container for onClick, then shows next_class up to the first
         * "(". For example, "8 (A)" splits into "8 " and "A)", giving "...Kelas 8 .". If
         * next_class is null, the exception returns early and the recycled view keeps its old
         * text.
         */
        public void bind(final ShiftGradeItem item) {
            container.setTag(item.shiftGradeDetail);
            try {
                String[] _class = item.shiftGradeDetail.next_class.split("\\(");
                txtClass.setText("Selamat ya kamu sudah naik ke Kelas " + _class[0] + ".");
            } catch (Exception ex) {
                return;
            }
        }

        @Override
        public void onClick(View view) {
            // The event is tracked before the request starts. The tag cast relies on bind having
            // stored a ShiftGradeDetails.
            if (view.getId() == R.id.container) {
                trackEvent("pfn4c2");
                loadSubscriptions((MAPIRespLogAppInvoke.ShiftGradeDetails) view.getTag());
            }
        }
    }
}
