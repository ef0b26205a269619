/*
 * Shows stored push notifications as a scrolling list, grouped under header rows, and launches a
 * screen when one of a notification's action buttons is tapped. inflated() reads the stored maps,
 * inserts a header map before each run of items sharing a "tgl" value, and hands the merged list
 * to NotificationAdapter, which picks one of five holder classes from each map's "p1" value. Each
 * of the four notification holders registers itself with the default EventBus and joins the shared
 * holders list, which onPause and onResume walk to unregister and re-register them. Tapping a
 * holder's btn_click posts that holder on the bus, so the other registered holders collapse their
 * action rows while the tapped one toggles its own. Tapping an action button passes the
 * ModelNotificationAction stored in the button's tag to handleAction.
 */
package notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.FragmentFactory;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelNotificationAction;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationFragment2 extends TrackerFragment {

    public NotificationAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Every notification holder adds itself here from its constructor; TextHolder never does.
     * inflated() replaces the list, so the lifecycle loops only reach holders built after the
     * latest inflate.
     */
    public ArrayList<Object> holders = new ArrayList<>();

    public static NotificationFragment2 newInstance() {
        NotificationFragment2 fragment = new NotificationFragment2();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_notification_fcm;
    }

    /**
     * Shared click target for every holder's three action buttons. trackEvent runs first, so the
     * event is recorded even when no screen is started.
     */
    public void handleAction(ModelNotificationAction model) {
        trackEvent("emala9");
        // The page string is parsed and negated, so page "12" gives id -12; a page that is not an
        // integer makes Integer.valueOf throw NumberFormatException.
        int id = Integer.valueOf(model.page) * -1;
        // FragmentFactory.instantiate serves here only as a check: when it returns null for the
        // id, nothing is launched.
        if (FragmentFactory.instantiate(id) == null)
            return;
        // The activityType is matched without regard to case against "1", "2" and "3", each
        // choosing a different AppUtils launcher with the same id and parameter; any other value
        // launches nothing.
        if (model.activityType.equalsIgnoreCase("1"))
            AppUtils.startBlank(getBaseActivity(), id, model.parameter);
        else if (model.activityType.equalsIgnoreCase("2"))
            AppUtils.startRotateActivity(getBaseActivity(), id, model.parameter);
        else if (model.activityType.equalsIgnoreCase("3"))
            AppUtils.startTransparentActivity(getBaseActivity(), id, model.parameter);
    }

    @Override
    public void inflated(View v) {
        // A fresh list, so holders from an earlier inflate are no longer walked by onPause and
        // onResume.
        holders = new ArrayList<>();
        recyclerView = v.findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The stored list is only read; header rows go into the separate notifications list, so
        // storage is left as it was.
        ArrayList<HashMap<String, String>> stored = SavingsBank.getFcmNotif().notifications;
        ArrayList<HashMap<String, String>> notifications = new ArrayList<>();
        // Starts empty, so the first stored item gets a header unless its own "tgl" is empty too.
        String waktu = "";
        // insert a date header row (type 100) whenever the date changes
        for (HashMap<String, String> item : stored){
            String itemDate = item.get("tgl");
            // Only neighbouring items are compared, case-insensitively. With "tgl" values A, A, B,
            // A the list becomes header A, A, A, header B, B, header A, A, so an unsorted store
            // repeats headers. Each stored item needs a "tgl" value, since a null one throws here.
            if (!itemDate.equalsIgnoreCase(waktu)){
                waktu = itemDate;
                // A header map holds only "p1" set to "100", which getItemViewType maps to
                // TextHolder, and the "tgl" it shows.
                HashMap<String, String> headerRow = new HashMap<>();
                headerRow.put("p1", "100");
                headerRow.put("tgl", waktu);
                notifications.add(headerRow);
            }
            notifications.add(item);
        }
        // The adapter keeps this same list, so its positions count header rows as well as
        // notifications.
        adapter = new NotificationAdapter(notifications);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        // Mirrors onResume: every holder in holders is passed to EventBus.getDefault().unregister here and to
        // EventBus.getDefault().register there, before super here and after super there.
        for (Object holder : holders)
            EventBus.getDefault().unregister(holder);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Object holder : holders)
            EventBus.getDefault().register(holder);
    }

    /**
     * Serves the merged list: each map's "p1" picks a view type, onCreateViewHolder builds the
     * holder for that type and onBindViewHolder casts back to it, so the three switches must stay
     * in step.
     */
    public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<HashMap<String, String>> notifications;

        public NotificationAdapter(ArrayList<HashMap<String, String>> pNotifications) {
            notifications = pNotifications;
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Types 2, 3, 4, 5 and 100 are kept and any other integer falls to 1; for example "p1"
            // of "7" becomes 1 and is shown by SimpleTextHolder. A map with no "p1" or a
            // non-numeric one makes Integer.valueOf throw.
            int id = Integer.valueOf(notifications.get(position).get("p1"));
            switch (id){
                case 4:
                case 5:
                case 2:
                case 3:
                case 100:
                    return id;
                default: return 1;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each cast relies on onCreateViewHolder having built the holder class for the same
            // type; type 1 reaches the default branch, matching the simple-text holder built for
            // it.
            switch (holder.getItemViewType()){
                default:
                    ((SimpleTextHolder) holder).bind(notifications.get(position));
                    break;
                case 3:
                case 5:
                    ((BigPictureHolder) holder).bind(notifications.get(position));
                    break;
                case 2:
                    ((ThumbnailHolder) holder).bind(notifications.get(position));
                    break;
                case 4:
                    ((BigPictureThumbnailHolder) holder).bind(notifications.get(position));
                    break;
                case 100:
                    ((TextHolder) holder).bind(notifications.get(position));
                    break;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            View view;
            // Types 3 and 5 share the big-picture layout and holder. The default label sits with
            // case 1, so an unknown type also gets the simple-text layout, though getItemViewType
            // only returns the six listed types.
            switch (type){
                default:
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fcm_simpletext, parent, false);
                    return new SimpleTextHolder(view);
                case 3:
                case 5:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fcm_bigpicture, parent, false);
                    return new BigPictureHolder(view);
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fcm_thumbnail, parent, false);
                    return new ThumbnailHolder(view);
                case 4:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fcm_thumbnailbigpicture, parent, false);
                    return new BigPictureThumbnailHolder(view);
                case 100:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_text, parent, false);
                    return new TextHolder(view);
            }
        }
    }

    /**
     * Notification row with a large image and a thumbnail, three optional action buttons inside a
     * collapsible container, and a btn_click control that expands or collapses that container.
     */
    public class BigPictureThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView timeText, titleText, descText;
        public ImageView image, thumbnail;
        public View actionContainer;
        public TextView action1Text, action2Text, action3Text;

        public BigPictureThumbnailHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txt_time);
            titleText = itemView.findViewById(R.id.txt_title);
            descText = itemView.findViewById(R.id.txt_desc);
            image = itemView.findViewById(R.id.img);
            thumbnail = itemView.findViewById(R.id.img_thumbnail);
            actionContainer = itemView.findViewById(R.id.container_action);
            action1Text = itemView.findViewById(R.id.txt_action1);
            action2Text = itemView.findViewById(R.id.txt_action2);
            action3Text = itemView.findViewById(R.id.txt_action3);
            action1Text.setOnClickListener(this);
            action2Text.setOnClickListener(this);
            action3Text.setOnClickListener(this);
            itemView.findViewById(R.id.btn_click).setOnClickListener(this);

            // Passed to EventBus.getDefault().register as soon as it is built, and again on every onResume while
            // it is in holders.
            EventBus.getDefault().register(this);
            holders.add(this);
        }

        public void bind(HashMap<String, String> pData) {
            // A missing "time" shows as empty text, but "title" and "body" go through string
            // concatenation, so a missing value is shown as the word null.
            timeText.setText(pData.get("time") == null ? "" : "" + pData.get("time"));
            titleText.setText("" + pData.get("title"));
            descText.setText("" + pData.get("body"));
            // "p15" goes into the large image and "p16" into the thumbnail, each with the same
            // drawable passed to AppUtils.
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), pData.get("p15"), image, R.drawable.img_placeholder_alonegirl);
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), pData.get("p16"), thumbnail, R.drawable.img_placeholder_alonegirl);
            // Reset on every bind so a recycled holder does not carry an expanded container over
            // to another notification.
            actionContainer.setVisibility(View.GONE);
            // Each button has a four-key group: "p3" to "p6" for the first, "p7" to "p10" for the
            // second, "p11" to "p14" for the third, and every button also gets "p17". Only the
            // label key ("p3", "p7" or "p11") decides whether the button is shown; its other keys
            // become the text null when absent.
            if (pData.get("p3") == null)
                action1Text.setVisibility(View.GONE);
            else {
                action1Text.setVisibility(View.VISIBLE);
                action1Text.setText("" + pData.get("p3"));
                // onClick reads this tag back for handleAction. A hidden button keeps whatever tag
                // an earlier bind gave it, but cannot be tapped while it is GONE.
                action1Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p3"),
                        "" + pData.get("p4"),
                        "" + pData.get("p5"),
                        "" + pData.get("p6"),
                        "" + pData.get("p17")
                ));
            }
            if (pData.get("p7") == null)
                action2Text.setVisibility(View.GONE);
            else {
                action2Text.setVisibility(View.VISIBLE);
                action2Text.setText("" + pData.get("p7"));
                action2Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p7"),
                        "" + pData.get("p8"),
                        "" + pData.get("p9"),
                        "" + pData.get("p10"),
                        "" + pData.get("p17")
                ));
            }
            if (pData.get("p11") == null)
                action3Text.setVisibility(View.GONE);
            else {
                action3Text.setVisibility(View.VISIBLE);
                action3Text.setText("" + pData.get("p11"));
                action3Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p11"),
                        "" + pData.get("p12"),
                        "" + pData.get("p13"),
                        "" + pData.get("p14"),
                        "" + pData.get("p17")
                ));
            }
        }

        @Override
        public void onClick(View v) {
            // Action buttons forward their tagged model; btn_click handles the expand and collapse
            // logic.
            switch (v.getId()){
                case R.id.txt_action1:
                case R.id.txt_action2:
                case R.id.txt_action3:
                    ModelNotificationAction model = (ModelNotificationAction) v.getTag();
                    handleAction(model);
                    break;
                case R.id.btn_click:
                    // The post comes before the toggle. With EventBus's default delivery on the
                    // posting thread, the other holders have hidden their containers by the time
                    // this one toggles, so at most one registered holder stays expanded.
                    EventBus.getDefault().post(this);
                    if (actionContainer.getVisibility() == View.VISIBLE)
                        actionContainer.setVisibility(View.GONE);
                    else
                        actionContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Subscribe
        public void onEvent(Object pObject) {
            if (pObject != this)
                actionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout logic as BigPictureThumbnailHolder without the large image; the adapter uses it
     * for both type 3 and type 5.
     */
    public class BigPictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView timeText, titleText, descText;
        public ImageView thumbnail;
        public View actionContainer;
        public TextView action1Text, action2Text, action3Text;

        public BigPictureHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txt_time);
            titleText = itemView.findViewById(R.id.txt_title);
            descText = itemView.findViewById(R.id.txt_desc);
            thumbnail = itemView.findViewById(R.id.img_thumbnail);
            actionContainer = itemView.findViewById(R.id.container_action);
            action1Text = itemView.findViewById(R.id.txt_action1);
            action2Text = itemView.findViewById(R.id.txt_action2);
            action3Text = itemView.findViewById(R.id.txt_action3);
            action1Text.setOnClickListener(this);
            action2Text.setOnClickListener(this);
            action3Text.setOnClickListener(this);
            itemView.findViewById(R.id.btn_click).setOnClickListener(this);

            // Registered and added to holders exactly as in BigPictureThumbnailHolder, so the
            // lifecycle loops and the collapse broadcast cover it too.
            EventBus.getDefault().register(this);
            holders.add(this);
        }

        public void bind(HashMap<String, String> pData) {
            timeText.setText(pData.get("time") == null ? "" : "" + pData.get("time"));
            titleText.setText("" + pData.get("title"));
            descText.setText("" + pData.get("body"));
            // Only "p16" is loaded here; a "p15" value is ignored by this holder.
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), pData.get("p16"), thumbnail, R.drawable.img_placeholder_alonegirl);
            actionContainer.setVisibility(View.GONE);
            if (pData.get("p3") == null)
                action1Text.setVisibility(View.GONE);
            else {
                action1Text.setVisibility(View.VISIBLE);
                action1Text.setText("" + pData.get("p3"));
                action1Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p3"),
                        "" + pData.get("p4"),
                        "" + pData.get("p5"),
                        "" + pData.get("p6"),
                        "" + pData.get("p17")
                ));
            }
            if (pData.get("p7") == null)
                action2Text.setVisibility(View.GONE);
            else {
                action2Text.setVisibility(View.VISIBLE);
                action2Text.setText("" + pData.get("p7"));
                action2Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p7"),
                        "" + pData.get("p8"),
                        "" + pData.get("p9"),
                        "" + pData.get("p10"),
                        "" + pData.get("p17")
                ));
            }
            if (pData.get("p11") == null)
                action3Text.setVisibility(View.GONE);
            else {
                action3Text.setVisibility(View.VISIBLE);
                action3Text.setText("" + pData.get("p11"));
                action3Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p11"),
                        "" + pData.get("p12"),
                        "" + pData.get("p13"),
                        "" + pData.get("p14"),
                        "" + pData.get("p17")
                ));
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.txt_action1:
                case R.id.txt_action2:
                case R.id.txt_action3:
                    ModelNotificationAction model = (ModelNotificationAction) v.getTag();
                    handleAction(model);
                    break;
                case R.id.btn_click:
                    // Same post-then-toggle order as the other holders, so tapping here collapses
                    // any expanded row of any holder class.
                    EventBus.getDefault().post(this);
                    if (actionContainer.getVisibility() == View.VISIBLE)
                        actionContainer.setVisibility(View.GONE);
                    else
                        actionContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Subscribe
        public void onEvent(Object pObject) {
            // Matches on identity, so a post of another holder of this same class still collapses
            // this one.
            if (pObject != this)
                actionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * One-image variant for type 2; unlike the others it loads "p15" into its only image.
     */
    public class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView timeText, titleText, descText;
        public ImageView thumbnail;
        public View actionContainer;
        public TextView action1Text, action2Text, action3Text;

        public ThumbnailHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txt_time);
            titleText = itemView.findViewById(R.id.txt_title);
            descText = itemView.findViewById(R.id.txt_desc);
            // The field is named thumbnail but is bound to R.id.img, not R.id.img_thumbnail.
            thumbnail = itemView.findViewById(R.id.img);
            actionContainer = itemView.findViewById(R.id.container_action);
            action1Text = itemView.findViewById(R.id.txt_action1);
            action2Text = itemView.findViewById(R.id.txt_action2);
            action3Text = itemView.findViewById(R.id.txt_action3);
            action1Text.setOnClickListener(this);
            action2Text.setOnClickListener(this);
            action3Text.setOnClickListener(this);
            itemView.findViewById(R.id.btn_click).setOnClickListener(this);

            // Joins the same bus and holders list as the other notification holders.
            EventBus.getDefault().register(this);
            holders.add(this);
        }

        public void bind(HashMap<String, String> pData) {
            timeText.setText(pData.get("time") == null ? "" : "" + pData.get("time"));
            titleText.setText("" + pData.get("title"));
            descText.setText("" + pData.get("body"));
            // Reads "p15", whereas BigPictureHolder fills its thumbnail from "p16".
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), pData.get("p15"), thumbnail, R.drawable.img_placeholder_alonegirl);
            // Collapsed on each bind, as in the other holders, so recycled views start closed.
            actionContainer.setVisibility(View.GONE);
            if (pData.get("p3") == null)
                action1Text.setVisibility(View.GONE);
            else {
                action1Text.setVisibility(View.VISIBLE);
                action1Text.setText("" + pData.get("p3"));
                action1Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p3"),
                        "" + pData.get("p4"),
                        "" + pData.get("p5"),
                        "" + pData.get("p6"),
                        "" + pData.get("p17")
                ));
            }
            if (pData.get("p7") == null)
                action2Text.setVisibility(View.GONE);
            else {
                action2Text.setVisibility(View.VISIBLE);
                action2Text.setText("" + pData.get("p7"));
                action2Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p7"),
                        "" + pData.get("p8"),
                        "" + pData.get("p9"),
                        "" + pData.get("p10"),
                        "" + pData.get("p17")
                ));
            }
            if (pData.get("p11") == null)
                action3Text.setVisibility(View.GONE);
            else {
                action3Text.setVisibility(View.VISIBLE);
                action3Text.setText("" + pData.get("p11"));
                action3Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p11"),
                        "" + pData.get("p12"),
                        "" + pData.get("p13"),
                        "" + pData.get("p14"),
                        "" + pData.get("p17")
                ));
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.txt_action1:
                case R.id.txt_action2:
                case R.id.txt_action3:
                    ModelNotificationAction model = (ModelNotificationAction) v.getTag();
                    handleAction(model);
                    break;
                case R.id.btn_click:
                    // Posting this holder collapses every other registered holder before this one
                    // toggles.
                    EventBus.getDefault().post(this);
                    if (actionContainer.getVisibility() == View.VISIBLE)
                        actionContainer.setVisibility(View.GONE);
                    else
                        actionContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Subscribe
        public void onEvent(Object pObject) {
            // Same rule as the other holders: any post other than this holder itself hides the
            // container.
            if (pObject != this)
                actionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Header row for type 100. It has no click handling, never registers with EventBus and is not
     * added to holders, so the collapse broadcast and the lifecycle loops skip it.
     */
    public class TextHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txt);
        }
        public void bind(HashMap<String, String> pData) {
            // Shows the "tgl" copied into the header map by inflated(); concatenation turns a null
            // into the word null.
            text.setText("" + pData.get("tgl"));
        }
    }

    /**
     * Text-only row for type 1 and any unlisted "p1"; it still has the three action buttons and
     * the collapsible container.
     */
    public class SimpleTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView timeText, titleText, descText;
        public View actionContainer;
        public TextView action1Text, action2Text, action3Text;

        public SimpleTextHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txt_time);
            titleText = itemView.findViewById(R.id.txt_title);
            descText = itemView.findViewById(R.id.txt_desc);
            actionContainer = itemView.findViewById(R.id.container_action);
            action1Text = itemView.findViewById(R.id.txt_action1);
            action2Text = itemView.findViewById(R.id.txt_action2);
            action3Text = itemView.findViewById(R.id.txt_action3);
            action1Text.setOnClickListener(this);
            action2Text.setOnClickListener(this);
            action3Text.setOnClickListener(this);
            itemView.findViewById(R.id.btn_click).setOnClickListener(this);

            // Registered and tracked like the image holders, so it takes part in the
            // one-expanded-row rule.
            EventBus.getDefault().register(this);
            holders.add(this);
        }

        public void bind(HashMap<String, String> pData) {
            // Same null handling as the other holders: missing "time" is blank, missing "title" or
            // "body" shows as null.
            timeText.setText(pData.get("time") == null ? "" : "" + pData.get("time"));
            titleText.setText("" + pData.get("title"));
            descText.setText("" + pData.get("body"));
            // Starts collapsed so a reused view shows no leftover action row.
            actionContainer.setVisibility(View.GONE);
            if (pData.get("p3") == null)
                action1Text.setVisibility(View.GONE);
            else {
                action1Text.setVisibility(View.VISIBLE);
                action1Text.setText("" + pData.get("p3"));
                action1Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p3"),
                        "" + pData.get("p4"),
                        "" + pData.get("p5"),
                        "" + pData.get("p6"),
                        "" + pData.get("p17")
                ));
            }
            if (pData.get("p7") == null)
                action2Text.setVisibility(View.GONE);
            else {
                action2Text.setVisibility(View.VISIBLE);
                action2Text.setText("" + pData.get("p7"));
                action2Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p7"),
                        "" + pData.get("p8"),
                        "" + pData.get("p9"),
                        "" + pData.get("p10"),
                        "" + pData.get("p17")
                ));
            }
            if (pData.get("p11") == null)
                action3Text.setVisibility(View.GONE);
            else {
                action3Text.setVisibility(View.VISIBLE);
                action3Text.setText("" + pData.get("p11"));
                action3Text.setTag(new ModelNotificationAction(
                        "" + pData.get("p11"),
                        "" + pData.get("p12"),
                        "" + pData.get("p13"),
                        "" + pData.get("p14"),
                        "" + pData.get("p17")
                ));
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.txt_action1:
                case R.id.txt_action2:
                case R.id.txt_action3:
                    ModelNotificationAction model = (ModelNotificationAction) v.getTag();
                    handleAction(model);
                    break;
                case R.id.btn_click:
                    // The post runs before the toggle, collapsing other rows first, so only this
                    // row can remain open.
                    EventBus.getDefault().post(this);
                    if (actionContainer.getVisibility() == View.VISIBLE)
                        actionContainer.setVisibility(View.GONE);
                    else
                        actionContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Subscribe
        public void onEvent(Object pObject) {
            // Skips only its own post; any other object posted on the default bus collapses this
            // row.
            if (pObject != this)
                actionContainer.setVisibility(View.GONE);
        }
    }
}
