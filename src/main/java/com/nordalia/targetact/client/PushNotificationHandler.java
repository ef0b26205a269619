/*
 * Turns incoming push data bundles into Android notifications. handlePushMessage checks the marker
 * flag and routes the bundle to a carousel, slider, GIF, banner or plain builder. Each builder
 * queues a "push received" event through the NordaliaClient singleton, fetches its images over the
 * network, and builds a NotificationCompat builder, using a channel from ensureChannel on Android
 * O and later. The result is posted under the push tag, with the run id parsed as the notification
 * id. Static fields share downloaded carousel and slider bitmaps keyed by trace id, the last
 * banner or GIF bytes and URL, and the one running banner animation. The background animation
 * tasks read this instance's notifManager and notificationBuilder fields on every frame.
 */
package com.nordalia.targetact.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import id.mivinex.learningapp.R;

import gif.GifDecoder;

public class PushNotificationHandler {
    /**
     * Used for resource lookups, system services, manifest meta-data and PendingIntent creation by
     * every method here.
     */
    public Context context;
    /**
     * Each show method sets this before posting. The inner animation tasks read it through
     * getNotificationManager on every frame, so it must be assigned before a task starts.
     */
    public NotificationManager notifManager;
    /**
     * Set only inside ensureChannel on Android O and later. resolveToneChannelId and
     * resolveChannelName dereference it, so they work only when called after ensureChannel has
     * assigned it.
     */
    public NotificationManager channelManager;
    /**
     * Replaced by every show method. AnimatedBannerTask and GifNotificationTask rebuild each frame
     * from whatever builder this field holds at that moment, so a newer push changes what a
     * running task posts.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * The array filled by the latest full carousel download. The same array is also stored in
     * bitmapCache under that push's trace id.
     */
    public static Bitmap[] carouselBitmaps;
    public static Bitmap[] sliderBitmaps;
    /**
     * Trace id to downloaded carousel or slider images, kept for the life of the process.
     * Arrow-tap redraws read from it instead of downloading again. Entries leave only through
     * removeCachedBitmaps or by being overwritten by a new download for the same trace id.
     */
    public static Map<String, Bitmap[]> bitmapCache = new HashMap<String, Bitmap[]>();
    /**
     * Together with lastImageBytes this forms a one-entry cache shared by the banner and GIF
     * paths. The bytes are fetched again only when none are held or when the URL changes.
     */
    public static String lastImageUrl = null;
    public static byte[] lastImageBytes = null;
    /**
     * At most one animated banner runs at a time. showBannerNotification stops the previous task
     * through cancelAnimation before storing a new one here.
     */
    public static AnimatedBannerTask activeAnimationTask = null;

    public PushNotificationHandler(Context context) {
        this.context = context;
    }

    /**
     * Drops the cached images for one trace id. An unknown id, or a null map, leaves everything
     * unchanged.
     */
    public static void removeCachedBitmaps(String traceId) {
        if (bitmapCache != null && bitmapCache.containsKey(traceId)) {
            bitmapCache.remove(traceId);
        }
    }

    /**
     * Writes a debug line from the client to the log.
     */
    public static void relay(String message) {
        Log.d("NordaliaClient", message);
    }

    /**
     * Only raises the stop flag and does not wait. The task sees the flag after its current frame
     * delay and then cancels its own notification. Clearing the field means a later call does
     * nothing until a new task is stored.
     */
    public static void cancelAnimation() {
        if(activeAnimationTask != null) {
            activeAnimationTask.setStopRequested(true);
        }
        activeAnimationTask = null;
    }

    /**
     * Returns null below Android O and touches no channels there. On O and later, a custom
     * ringtone selects the tone channel id; otherwise it uses the rich-push meta-data id,
     * defaulting to "id_rich_alert". A channel is created only when that id does not yet exist. An
     * existing channel keeps the name, importance and sound it was created with, so changing them
     * later here has no effect on it.
     */
    public final String ensureChannel(Bundle msg_payload, Uri uri, boolean customRingtone) {
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must be assigned before resolveToneChannelId and resolveChannelName run, because
            // both read channelManager.
            channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (customRingtone) {
                channelId = resolveToneChannelId(msg_payload);
            } else {
                channelId = getManifestMetaDataOrDefault(context, "NORDALIA_RICH_PUSH_CHANNEL_ID", "id_rich_alert");
            }
            if (channelManager.getNotificationChannel(channelId) == null) {
                CharSequence channelName = resolveChannelName(msg_payload, notifManager);
                // The meta-data integer is used only when it is nonzero, so an absent key, or a
                // configured value of 0, gives IMPORTANCE_DEFAULT.
                int importance = getChannelImportance(context, "NORDALIA_PUSH_CHANNEL_IMPORTANCE", NotificationManager.IMPORTANCE_DEFAULT);
                String description = getManifestMetaDataOrDefault(context, "NORDALIA_PUSH_CHANNEL_DESCRIPTION", "Notifications regarding our products and services");
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        channelName, importance);
                notificationChannel.setDescription(description);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(false);
                if (notificationChannel.canShowBadge()) {
                    notificationChannel.setShowBadge(true);
                }
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                // With customRingtone false the channel is created silent. With true it plays the
                // URI from getRingtoneUri, which is either a raw resource or the system default
                // notification sound.
                if (!customRingtone) {
                    notificationChannel.setSound(null, null);
                } else {
                    notificationChannel.setSound(uri, audioAttributes);
                }
                notificationChannel.setLightColor(Color.BLUE);
                channelManager.createNotificationChannel(notificationChannel);
            }
        }
        return channelId;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final String resolveToneChannelId(Bundle msg_payload) {
        if (msg_payload.containsKey("ctone") && msg_payload.getString("ctone") != null && !msg_payload.getString("ctone").trim().equalsIgnoreCase("")) {
            // getIdentifier returns 0 when no raw resource has this name, so a tone name without a
            // bundled sound falls back to the default channel id.
            if (getRawResourceId(msg_payload.getString("ctone")) > 0) {
                String custom_channel_id = "nordalia_" + msg_payload.getString("ctone");
                try {
                    // Keeps the NordaliaClient channel registry in step: an unknown id is created
                    // there, a known one is touched. A JSONException is only printed and the
                    // custom id is still returned.
                    if (!NordaliaClient.getInstance().hasChannel(custom_channel_id)) {
                        NordaliaClient.getInstance().createChannel(custom_channel_id, channelManager);
                    } else {
                        NordaliaClient.getInstance().touchChannel(custom_channel_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return custom_channel_id;
            } else {
                return getManifestMetaDataOrDefault(context, "NORDALIA_PUSH_CHANNEL_ID", "id_alert");
            }
        } else {
            return getManifestMetaDataOrDefault(context, "NORDALIA_PUSH_CHANNEL_ID", "id_alert");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final String resolveChannelName(Bundle msg_payload, NotificationManager notifManager) {
        String channel_name;
        msg_payload.getString("ctone");
        if (channelManager.getNotificationChannel("nordalia_" + msg_payload.getString("ctone")) != null) {
            channel_name = (String) channelManager.getNotificationChannel("nordalia_" + msg_payload.getString("ctone")).getName();
        } else {
            channel_name = null;
        }
        // A blank name read from an existing channel is treated the same as no channel.
        if (channel_name == null || channel_name.trim().equalsIgnoreCase("")) {
            String default_name = getManifestMetaDataOrDefault(context, "NORDALIA_PUSH_CHANNEL_NAME", "alerts");
            channel_name = default_name + (NordaliaClient.getInstance().loadChannelMap().size() + 1);
        }
        return channel_name;
    }

    /**
     * Only the exact values "android_fcm" and "android_pa" pass through. Any other value, a
     * non-string value or a missing key gives "android_???".
     */
    public final String getDeviceName(Bundle parsed) {
        String device_name = "android_???";
        if (parsed.get("device") != null && parsed.get("device").equals("android_fcm")) {
            device_name = "android_fcm";
        } else if (parsed.get("device") != null && parsed.get("device").equals("android_pa")) {
            device_name = "android_pa";
        }
        return device_name;
    }

    /**
     * Returns null when the package lookup fails, when the app has no meta-data bundle, or when
     * the key is absent or not stored as a string.
     */
    public final String getManifestMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            if(aBundle != null) {
                return aBundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return null;
    }

    /**
     * A value that is present but empty is returned as is; only null falls back to default_val.
     */
    public final String getManifestMetaDataOrDefault(Context context, String key, String default_val) {
        String ld = getManifestMetaData(context, key);
        if(ld == null) {
            return default_val;
        } else {
            return ld;
        }
    }

    /**
     * Tries the name as a drawable first and then as a mipmap in the app package. A null or empty
     * name, or one found under neither, returns 0.
     */
    public final int getDrawableId(String name) {
        int small_icon_id = 0;
        if(name != null && name.length() > 0) {
            small_icon_id = context.getResources().getIdentifier(name, "drawable", context.getApplicationContext().getPackageName());
        }
        if(name != null && name.length() > 0 && small_icon_id == 0) {
            small_icon_id = context.getResources().getIdentifier(name, "mipmap", context.getApplicationContext().getPackageName());
        }
        return small_icon_id;
    }

    /**
     * NordaliaClient's meta-data integer is treated as unset when it is 0, so the caller's value
     * wins in that case.
     */
    public final int getChannelImportance(Context context, String key, int value) {
        int flag = NordaliaClient.getInstance().getMetaDataInt(context, key);
        if (flag != 0) {
            return flag;
        } else {
            return value;
        }
    }

    /**
     * Fallback chain: the payload icon name as drawable or mipmap, then the default-icon meta-data
     * name as drawable, then as mipmap, then the platform ic_dialog_info. The result is never 0,
     * so it can always be decoded and set as an icon.
     */
    public final int getNotifIconId(String icon_name) {
        int large_icon_id = getDrawableId(icon_name);
        if (large_icon_id == 0 && getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_ICON") != null &&
        !getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_ICON").equalsIgnoreCase("")){
            large_icon_id = context.getResources().getIdentifier(
                    getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_ICON"),
                    "drawable",
                    context.getApplicationContext().getPackageName());
        }
        // Runs only when the drawable lookup of the meta-data name found nothing, so a drawable
        // takes precedence over a mipmap of the same name.
        if (large_icon_id == 0 && getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_ICON") != null &&
                !getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_ICON").equalsIgnoreCase("")){
            large_icon_id = context.getResources().getIdentifier(
                    getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_ICON"),
                    "mipmap",
                    context.getApplicationContext().getPackageName());
        }
        if (large_icon_id == 0) {
            large_icon_id = android.R.drawable.ic_dialog_info;
        }
        return large_icon_id;
    }

    /**
     * Same fallback chain as getNotifIconId, but the default comes from the small-icon meta-data
     * key. It also never returns 0, because setSmallIcon needs a real resource.
     */
    public final int getSmallIconId(String icon_name) {
        int small_icon_id = getDrawableId(icon_name);
        if (small_icon_id == 0 && getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_SMALL_ICON") != null &&
        !getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_SMALL_ICON").equalsIgnoreCase("")) {
            small_icon_id = context.getResources().getIdentifier(
                    getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_SMALL_ICON"),
                    "drawable",
                    context.getApplicationContext().getPackageName());
        }
        if (small_icon_id == 0 && getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_SMALL_ICON") != null &&
                !getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_SMALL_ICON").equalsIgnoreCase("")) {
            small_icon_id = context.getResources().getIdentifier(
                    getManifestMetaData(context, "NORDALIA_DEFAULT_NOTIF_SMALL_ICON"),
                    "mipmap",
                    context.getApplicationContext().getPackageName());
        }
        if (small_icon_id == 0) {
            small_icon_id = android.R.drawable.ic_dialog_info;
        }
        return small_icon_id;
    }

    public final Uri getRingtoneUri(Bundle parsed) {
        Uri ringtone;
        String custom_rich_tone = null;
        if (parsed.containsKey("ctone")) {
            custom_rich_tone = parsed.getString("ctone");
        }
        if (custom_rich_tone != null && !custom_rich_tone.trim().equalsIgnoreCase("")) {
            ringtone = Uri.parse("android.resource://" + context.getPackageName() + "/" + getRawResourceId(custom_rich_tone));
        } else {
            ringtone = Settings.System.DEFAULT_NOTIFICATION_URI;
        }
        return ringtone;
    }

    /**
     * Returns 0 when no raw resource has this name. resolveToneChannelId relies on that 0 to
     * reject unknown tones.
     */
    public final int getRawResourceId(String name) {
        int soundId = context.getResources().getIdentifier(name, "raw", context.getApplicationContext().getPackageName());
        return soundId;
    }

    /**
     * Entry point for a push data bundle. Bundles without the marker are logged key by key and
     * ignored. Dispatch runs in a fixed order: stop-animation request, then carousel_type
     * "carousel", then "slider", then GIF image, then banner or animated banner, and otherwise a
     * plain notification. The first match returns. Any exception raised synchronously in this
     * chain, such as a non-numeric run id failing Integer.parseInt, is reported as an error event
     * instead of propagating.
     */
    public void handlePushMessage(Bundle parsed) {
        try {
            // The marker must equal "true" ignoring case; a missing marker counts as a foreign
            // push.
            if(parsed.getString("__nordalia") == null || !parsed.getString("__nordalia").equalsIgnoreCase("true")) {
                //not a nordalia push
                Log.i("NordaliaClient", "Not a nordalia push not handling it");
                for (String k : parsed.keySet()) {
                    NordaliaClient.logDebug(context, "Bundle Debug", k + " = \"" + parsed.get(k) + "\"");
                }
                return;
            }

            // Every later path reads "__run_id": the receipt events compare it with "0", and
            // notify parses it as the notification id. A push without one is therefore posted with
            // id 0, and its receipt event carries a "-" placeholder instead of run_id.
            if (!parsed.containsKey("__run_id")) {
                parsed.putString("__run_id", "0");
            }

            for (String k : parsed.keySet()) {
                NordaliaClient.logDebug(context, "Bundle Debug", k + " = \"" + parsed.get(k) + "\"");
            }

            // Any non-null value counts, even "false". The banner's delete intent sends this key
            // when an animated banner is dismissed.
            if(parsed.getString("__stopAnimation") != null) {
                cancelAnimation();
                return;
            }

            //detect the type of push

            if((parsed.getString("carousel_type") != null) && parsed.getString("carousel_type").equals("carousel")){
                //Nordalia carousel push
                showCarouselNotification(parsed, parsed.getString("trig_id"), parsed.getString("carouselInfo"));
                return;
            }

            // Slider pushes share the carousel payload key "carouselInfo" but get a two-image
            // layout.
            if((parsed.getString("carousel_type") != null) && parsed.getString("carousel_type").equals("slider")){
                showSliderNotification(parsed, parsed.getString("trig_id"), parsed.getString("carouselInfo"));
                return;
            }

            // A GIF needs both "type" equal to "image" and "image_type" equal to "gif". A GIF with
            // any other image_type falls through to the checks below.
            if((parsed.getString("type") != null) && parsed.getString("type").equals("image") && (parsed.getString("image_type") != null) && parsed.getString("image_type").equals("gif")){
                showGifNotification(parsed, parsed.getString("trig_id"), parsed.getString("bigimg"), parsed.getString("activity"), parsed.getString("kvs"), parsed.getString("typeofaction"));
                return;
            }

            // Static and animated banners share one builder, which reads "image_type" again to
            // choose between them.
            if((parsed.getString("type") != null) && parsed.getString("type").equals("image") && (parsed.getString("image_type") != null) && (parsed.getString("image_type").equals("banner") || parsed.getString("image_type").equals("animated_banner"))){
                showBannerNotification(parsed, parsed.getString("trig_id"), parsed.getString("bigimg"), parsed.getString("activity"), parsed.getString("kvs"), parsed.getString("typeofaction"));
                return;
            }
            // The plain path reads its fields straight from the bundle. A null here simply reaches
            // the builder as null content.
            String title = parsed.getString("title");
            String message = parsed.getString("message");
            String imageUrl = parsed.getString("bigimg");
            String iconName = parsed.getString("icon");
            String smallIcon = parsed.getString("sicon");
            String color = parsed.getString("color");
            String activity = parsed.getString("activity");
            final String kvs = parsed.getString("kvs");
            final String trig_id = parsed.getString("trig_id");
            final String typeofaction = parsed.getString("typeofaction");
            final String is_silent = parsed.getString("is_silent");
            final String traceId = parsed.getString("__trace_id");
            final String runId = parsed.getString("__run_id");
            String tag = parsed.getString("__push_tag");

            showPlainNotification(title, message, imageUrl, iconName, smallIcon, color, activity, kvs, trig_id, typeofaction, is_silent, runId, tag, traceId, parsed);
        } catch (Exception e) {
            // Used only to label the error event, so a missing trigger id becomes "???" instead of
            // "null".
            String trig_id = parsed.getString("trig_id");
            if(trig_id == null) {
                trig_id = "???";
            }
            reportPushError(parsed, e, "^push recved error - " + trig_id);
        }
    }

    /**
     * Sends the exception's message, its full stack trace, and every bundle entry as a URL-encoded
     * UTF-8 JSON string under "args". It initialises the client first when needed. Every failure
     * inside is swallowed, so reporting can never throw out of handlePushMessage's catch block.
     */
    public final void reportPushError(Bundle parsed, Exception e, String label) {
        try {
            String stack_trace = Log.getStackTraceString(e);
            // When the exception has no message this is null, and org.json's put with a null value
            // stores nothing, so the event then has no "extype" key.
            String exception_name = e.getMessage();
            JSONObject args = new JSONObject();
            // Entries that org.json rejects are skipped one by one, so the other entries are still
            // reported.
            for(String k: parsed.keySet()) {
                try {
                    args.put(k, parsed.get(k));
                } catch (JSONException e1) {
                }
            }
            JSONObject jo = new JSONObject();
            try {
                jo.put("extype", exception_name);
                jo.put("extrace", stack_trace);
                jo.put("args", URLEncoder.encode(args.toString(), "UTF-8"));
            } catch (JSONException error) {

            }
            if(!NordaliaClient.getInstance().isInitialized()) {
                NordaliaClient.getInstance().initializeWithSession(context, false);
            }
            NordaliaClient.getInstance().queueEventDefault(label, jo);
        } catch (Exception e1) {
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and holds the whole body in memory. The
     * stream is not closed here; the callers close it in a finally block.
     */
    public byte[] readStreamToBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Runs on a background thread and loops over all GIF frames until stopped. For each frame it
     * sleeps that frame's delay, advances the decoder, puts the frame into the imagegif view,
     * rebuilds from the shared builder and reposts under the same tag and id. When the stop flag
     * is seen it cancels that notification and ends.
     */
    public class AnimatedBannerTask extends AsyncTask<Void, Void, Void> {
        public RemoteViews views;
        public GifDecoder gifDecoder;
        public String notifTag;
        public String notifId;
        /**
         * volatile so that a flag set on another thread by cancelAnimation is seen by the running
         * loop.
         */
        public volatile boolean stopRequested;

        /**
         * notifId holds the run id string, which is parsed again as the notification id on every
         * post and cancel.
         */
        public AnimatedBannerTask(RemoteViews views, GifDecoder gifDecoder, String notifTag, String notifId) {
            this.views = views;
            this.gifDecoder = gifDecoder;
            this.notifTag = notifTag;
            this.notifId = notifId;
            this.stopRequested = false;
        }

        public void setStopRequested(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The outer loop restarts the frame sequence after the last frame, so the animation
            // repeats until stopped rather than playing once.
            do {
                for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
                    try {
                        Thread.sleep(gifDecoder.getDelay(i));
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                    // Checked after each sleep, so a stop request takes effect within one frame
                    // delay and no further frame is posted.
                    if (this.stopRequested) {
                        getNotificationManager(PushNotificationHandler.this).cancel(notifTag, Integer.parseInt(notifId));
                        return null;
                    }
                    gifDecoder.advance();
                    Bitmap bitmap = gifDecoder.getFrame(); // Create the new bitmap image
                    views.setImageViewBitmap(R.id.imagegif, bitmap);
                    getNotificationBuilder(PushNotificationHandler.this).setVibrate(null);
                    Notification notification = getNotificationBuilder(PushNotificationHandler.this).build();
                    // Set after build so the expanded view is this RemoteViews, which now carries
                    // the new frame. Posting with the same tag and id updates the notification in
                    // place.
                    notification.bigContentView = views;
                    getNotificationManager(PushNotificationHandler.this).notify(notifTag, Integer.parseInt(notifId), notification);
                }
            } while (!this.stopRequested);
            // Reached only when the flag turns true at the end of a full pass; the notification is
            // removed as on the in-loop exit.
            getNotificationManager(PushNotificationHandler.this).cancel(notifTag, Integer.parseInt(notifId));
            return null;
        }
    }

    /**
     * Plays the GIF through exactly once, with no stop flag. The play button is hidden during
     * playback, and the play icon is restored on the last frame afterwards. Started by
     * showGifNotification with execute(), so it runs on AsyncTask's shared serial executor.
     */
    public class GifNotificationTask extends AsyncTask<Void, Void, Void> {
        public RemoteViews views;
        public GifDecoder gifDecoder;
        public String notifTag;
        public String notifId;
        public GifNotificationTask(RemoteViews views, GifDecoder gifDecoder, String notifTag, String notifId) {
            this.views = views;
            this.gifDecoder = gifDecoder;
            this.notifTag = notifTag;
            this.notifId = notifId;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Hidden so the play icon does not cover the frames while they animate.
            views.setViewVisibility(R.id.imagegifplay, View.INVISIBLE);
            Notification notification = null;
            for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
                try {
                    Thread.sleep(gifDecoder.getDelay(i));
                } catch (InterruptedException e) {
                    // do nothing
                }
                gifDecoder.advance();
                Bitmap bitmap = gifDecoder.getFrame(); // Create the new bitmap image
                views.setImageViewBitmap(R.id.imagegif, bitmap);
                getNotificationBuilder(PushNotificationHandler.this).setVibrate(null);
                notification = getNotificationBuilder(PushNotificationHandler.this).build();
                notification.bigContentView = views;
                getNotificationManager(PushNotificationHandler.this).notify(notifTag, Integer.parseInt(notifId), notification);
            }
            // The last built notification already references this same RemoteViews, so these
            // changes ride on the repost below. When there are no frames, the notification stays
            // null and nothing is reposted.
            views.setViewVisibility(R.id.imagegifplay, View.VISIBLE);
            views.setImageViewResource(R.id.imagegifplay, R.drawable.ic_gif_play);
            if (notification != null) {
                getNotificationManager(PushNotificationHandler.this).notify(notifTag, Integer.parseInt(notifId), notification);
            }
            return null;
        }
    }


    /**
     * Static accessors the inner tasks use to reach the outer instance's fields. They read at call
     * time, so they return whatever the latest show method stored.
     */
    public static NotificationManager getNotificationManager(PushNotificationHandler inst) {
        return inst.notifManager;
    }

    public static NotificationCompat.Builder getNotificationBuilder(PushNotificationHandler inst) {
        return inst.notificationBuilder;
    }

    /**
     * Queues the receipt event, then gets the image bytes from the one-entry cache or the network,
     * and builds the tap intent, the builder and the banner layout with zero to three action
     * buttons. An animated banner shows its first frame and starts a looping task with a delete
     * intent that stops it; a static banner decodes the bytes. Returns without posting when there
     * is no URL and nothing cached, on download failure, or on bad action-button JSON.
     */
    public final void showBannerNotification(Bundle msg_payload, String trig_id, String imageUrl, String activity, String kvs, String typeofaction) {
        JSONObject push_received = new JSONObject();
        String runId = msg_payload.getString("__run_id");
        String traceId = msg_payload.getString("__trace_id");
        String tag = msg_payload.getString("__push_tag");
        String iconName = msg_payload.getString("icon");
        String smallIcon = msg_payload.getString("sicon");

        try {
            push_received.put("trace_id", traceId);
            push_received.put("device", getDeviceName(msg_payload));
            push_received.put("device_make", Build.MANUFACTURER);
            push_received.put("device_model", Build.MODEL);
            // A run id of "0" means none was sent, so the event gets a placeholder pair instead of
            // run_id. A null run id would throw here, but handlePushMessage always sets one first.
            if (!runId.equals("0")) {
                push_received.put("run_id", runId);
            } else {
                push_received.put("-", "-");
            }
        } catch (JSONException e) {
        }
        // The client is initialised lazily so the event can be queued.
        // CompanyIdNotInManifestException leaves it uninitialised and no receipt event is sent.
        if (!NordaliaClient.getInstance().isInitialized()) {
            try {
                NordaliaClient.getInstance().initializeWithSession(context, false);
                NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
            } catch (CompanyIdNotInManifestException e) {
                // pass, not initialized.
            }

        } else {
            NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
        }

        // Fetches when no bytes are cached or the URL differs from the cached one. For example,
        // cached "a.gif" with a new push for "b.gif" downloads again; a second push for "a.gif"
        // reuses the bytes with no network call.
        if(lastImageBytes == null || (lastImageUrl != null && !lastImageUrl.equals(imageUrl))) {
            // The URL is checked only when a download is needed, so an empty URL still shows the
            // previously cached image if one exists.
            if (imageUrl == null || imageUrl.equals("")) {
                //no image just return
                return;
            }
            try {
                InputStream in = new URL(imageUrl).openStream();
                try {
                    lastImageBytes = readStreamToBytes(in);
                } finally {
                    in.close();
                }
                // Recorded only after the bytes were read in full, so a failed read leaves the
                // previous URL and bytes paired.
                lastImageUrl = imageUrl;
            } catch (MalformedURLException e) {
                NordaliaClient.logError(context, "NordaliaClient", "Unable to open URL, MalformedURL", e);
                try {
                    push_received.put("error", "MalformedURL");
                } catch (JSONException ignored) {
                }
                NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                return;
            } catch (IOException e) {
                NordaliaClient.logError(context, "NordaliaClient", "Unable to load URL, IOException", e);
                try {
                    push_received.put("error", "IOException");
                } catch (JSONException ignored) {
                }
                NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                return;
            }
        }
        // The tap target receives routing extras plus the whole original bundle under
        // "__push_body".
        Intent intent = new Intent(context, GcmActivityShower.class);
        intent.putExtra("activity", activity);
        intent.putExtra("__run_id", runId);
        intent.putExtra("__trace_id", traceId);
        intent.putExtra("__push_tag", tag);
        intent.putExtra("kvs", kvs);
        intent.putExtra("trig_id", trig_id);
        intent.putExtra("typeofaction", typeofaction);
        intent.putExtra("__push_body", msg_payload);

        // Not null on this path, since dispatch required image_type to be "banner" or
        // "animated_banner".
        if(msg_payload.getString("image_type").equals("animated_banner")){
            intent.putExtra("animated_banner", "true");
        }

        // The current time cast to int serves as the request code. This keeps each push's
        // PendingIntent distinct, so FLAG_UPDATE_CURRENT does not overwrite an older
        // notification's extras.
        int actionId = (int) System.currentTimeMillis();
        PendingIntent pIntent = PendingIntent.getActivity(context, actionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Stored on the instance because the animation task posts through this field.
        notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int large_icon_id = getNotifIconId(iconName);
        int small_icon_id = getSmallIconId(smallIcon);
        // Below Android O the sound is set on the builder; on O and later it comes from the
        // channel that ensureChannel creates with the custom-tone setting.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(small_icon_id)
                    .setSound(getRingtoneUri(msg_payload))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id));
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelId = ensureChannel(msg_payload, getRingtoneUri(msg_payload), true);
            notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(small_icon_id)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id));
        }

        // All button rows are hidden first, and at most one row matching the button count is
        // shown, so a push without buttons shows none.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.bannernotification);
        try {
            views.setViewVisibility(R.id.titlebar, View.GONE);
            views.setViewVisibility(R.id.image1button, View.GONE);
            views.setViewVisibility(R.id.image2buttons, View.GONE);
            views.setViewVisibility(R.id.image3buttons, View.GONE);

            // "action_buttons" is a JSON array string. Each entry needs "title", "activity" and
            // "type"; "kvs" is optional and falls back to the push's kvs.
            if (msg_payload.getString("action_buttons") != null) {
                String actionButtonPayload = msg_payload.getString("action_buttons");
                JSONArray jsonArray = new JSONArray(actionButtonPayload);
                if (jsonArray.length() > 0) {
                    views.setViewVisibility(R.id.titlebar, View.VISIBLE);
                    if(jsonArray.length() == 1){
                        views.setViewVisibility(R.id.image1button, View.VISIBLE);
                    } else if (jsonArray.length() == 2){
                        views.setViewVisibility(R.id.image2buttons, View.VISIBLE);
                    } else if (jsonArray.length() == 3){
                        views.setViewVisibility(R.id.image3buttons, View.VISIBLE);
                    }
                    // The row is chosen by button count minus one and the column by position. For
                    // example, two buttons use {button2_1, button2_2}. A fourth entry would index
                    // past the table and throw, which reaches handlePushMessage's catch.
                    int[][] button_ids = {{R.id.button1_1, 0, 0}, {R.id.button2_1, R.id.button2_2, 0}, {R.id.button3_1, R.id.button3_2, R.id.button3_3}};
                    // A fresh time base; each button uses actionId plus its index, so the buttons'
                    // intents stay distinct.
                    actionId = (int) System.currentTimeMillis();
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title = jsonObject.getString("title");
                        String activityname = jsonObject.getString("activity");
                        String type = jsonObject.getString("type");

                        //Generate Pending Intent for this button
                        Intent buttonIntent = new Intent(context, GcmActivityShower.class);
                        buttonIntent.putExtra("activity", activityname);
                        buttonIntent.putExtra("__run_id", runId);
                        buttonIntent.putExtra("__trace_id", traceId);
                        buttonIntent.putExtra("__push_tag", tag);
                        if(jsonObject.has("kvs")) {
                            String btn_kvs = jsonObject.getString("kvs");
                            buttonIntent.putExtra("kvs", btn_kvs);
                        } else {
                            buttonIntent.putExtra("kvs", kvs);
                        }

                        buttonIntent.putExtra("trig_id", trig_id);
                        buttonIntent.putExtra("typeofaction", type);
                        buttonIntent.putExtra("__push_body", msg_payload);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, actionId + i, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        views.setTextViewText(button_ids[jsonArray.length() - 1][i], title);
                        views.setOnClickPendingIntent(button_ids[jsonArray.length() - 1][i], pendingIntent);
                    }
                }
            }
        } catch (JSONException e) {
            NordaliaClient.logError(context, "JSONException:", "eror parsing", e);
            return;
        }
        if(msg_payload.getString("image_type").equals("animated_banner")){
            GifDecoder gifDecoder;
            gifDecoder = new GifDecoder();
            // The decoder reads the cached bytes; advance then getFrame yields the first frame for
            // the initial post.
            gifDecoder.read(lastImageBytes);
            gifDecoder.advance();
            Bitmap bitmap = gifDecoder.getFrame(); // Create the new bitmap image
            views.setImageViewBitmap(R.id.imagebanner, bitmap);
            // Stops any earlier animation before starting this one, so two tasks never repost
            // frames at once.
            cancelAnimation();
            activeAnimationTask = new AnimatedBannerTask(views,gifDecoder, tag, runId);
            // Uses the thread pool because this loop runs until stopped, and on the serial
            // executor it would hold up every other AsyncTask started with execute().
            activeAnimationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            //Setting pending intent to stop animation when push is cleared.
            Intent intentStopAnimation = new Intent("com.google.android.c2dm.intent.RECEIVE");
            // These extras make handlePushMessage treat the bundle as a stop request and call
            // cancelAnimation when it receives it.
            intentStopAnimation.putExtra("__nordalia", "true");
            intentStopAnimation.putExtra("__stopAnimation", "true");
            intentStopAnimation.putExtra("__run_id", runId);
            intentStopAnimation.putExtra("__trace_id", traceId);
            intentStopAnimation.putExtra("__push_tag", tag);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every banner share one delete
            // PendingIntent, whose extras are replaced by the newest banner.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentStopAnimation, PendingIntent.FLAG_UPDATE_CURRENT);

            // The delete intent fires when the user dismisses the notification, which stops the
            // looping task.
            notificationBuilder.setDeleteIntent(pendingIntent);

        } else {
            // The static banner decodes the whole cached byte array at full size in one step.
            Bitmap bitmap = BitmapFactory
                    .decodeByteArray(lastImageBytes, 0, lastImageBytes.length);
            views.setImageViewBitmap(R.id.imagebanner, bitmap);
        }
        //open the target activity when the banner is tapped
        views.setOnClickPendingIntent(R.id.imagebanner, pIntent);
        // The banner layout serves as both the collapsed view and, below, the expanded view.
        notificationBuilder.setContent(views);

        Notification notification = notificationBuilder.build();
        notification.bigContentView = views;
        // The run id is the notification id, so a later push with the same tag and run id replaces
        // this one.
        notifManager.notify(tag, Integer.parseInt(runId), notification);
    }


    /**
     * Shows a three-image carousel centred on "selectedImage". The previous and next arrows
     * broadcast to RichPushActionReceiver with imageSwitch set and the new index. A call carrying
     * imageSwitch skips the receipt event and redraws from bitmapCache. Icons, title, message and
     * colour come from the carousel JSON instead of the bundle.
     */
    public final void showCarouselNotification(Bundle msg_payload, String trig_id, String carouselInfo) {
        JSONObject push_received = new JSONObject();
        String runId = msg_payload.getString("__run_id");
        String traceId = msg_payload.getString("__trace_id");
        String tag = msg_payload.getString("__push_tag");
        String imageSwitch = msg_payload.getString("imageSwitch");
        // Kept as a string and parsed at each use. It is "0" unless the bundle names another
        // index.
        String selectedImage = "0";
        if(imageSwitch == null) {
            try {
                push_received.put("trace_id", traceId);
                push_received.put("device", getDeviceName(msg_payload));
                push_received.put("device_make", Build.MANUFACTURER);
                push_received.put("device_model", Build.MODEL);
                if (!runId.equals("0")) {
                    push_received.put("run_id", runId);
                } else {
                    push_received.put("-", "-");
                }
            } catch (JSONException e) {
            }
            try {
                if (!NordaliaClient.getInstance().isInitialized()) {
                    NordaliaClient.getInstance().initializeWithSession(context, false);
                    NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
                } else {
                    NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
                }
            } catch (CompanyIdNotInManifestException e) {
                // do nothing, not initialized.
            }
        }
        notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.carouselnotificationv2);
        String activity = null;
        String typeofaction = null;
        // The arrow and tap intents send false here, so redraws on older Android versions get no
        // sound and newer ones use the silent rich channel.
        boolean custom_rich_tone = true;
        int imageCount;
        try {
            // carouselInfo must contain "activity", "data" (an array of objects with "url" and
            // optional "title" and "subtitle"), "typeofaction", "title", "icon", "sicon" and
            // "msg". "title_open" and "color" are optional.
            JSONObject jstr = new JSONObject(carouselInfo);
            activity = jstr.getString("activity");
            JSONArray jsonArray = jstr.getJSONArray("data");
            imageCount = jsonArray.length();

            String selected_tmp = msg_payload.getString("selectedImage");
            custom_rich_tone = msg_payload.getBoolean("custom_rich_ringtone", true);
            if (selected_tmp != null) {
                selectedImage = selected_tmp;
            }
            typeofaction = jstr.getString("typeofaction");
            boolean titleVisible = false;
            // Downloads are skipped only for an arrow redraw whose cached array exists and has a
            // non-null first image. The loop only scans for titles.
            if(msg_payload.getString("imageSwitch") != null && bitmapCache != null && bitmapCache.get(traceId) != null
                    && bitmapCache.get(traceId)[0] != null){
                //skip downloading for imageSwitch
                for (int i = 0; i < imageCount; i++) {
                    JSONObject jsonImage = jsonArray.getJSONObject(i);
                    if(jsonImage.optString("title") != null && !jsonImage.optString("title").isEmpty()) {
                        titleVisible = true;
                    }
                }
            } else {
                // A failed download puts a placeholder image in that slot and queues an error
                // event, and the loop continues with the remaining images.
                carouselBitmaps = new Bitmap[imageCount];
                //download bitmaps
                for (int i = 0; i < imageCount; i++) {
                    JSONObject jsonImage = jsonArray.getJSONObject(i);
                    String imgUrl = jsonImage.getString("url");
                    try {
                        InputStream in = new URL(imgUrl)
                                .openStream();
                        carouselBitmaps[i] = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (MalformedURLException e) {
                        NordaliaClient.logError(context, "NordaliaClient", "Unable to open URL, MalformedURL", e);
                        try {
                            push_received.put("error", "MalformedURL");
                        } catch (JSONException e1) {
                        }
                        NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                        carouselBitmaps[i] = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.nordalia_close_black);
                    } catch (IOException e) {
                        NordaliaClient.logError(context, "NordaliaClient", "Unable to load URL, IOException", e);
                        try {
                            push_received.put("error", "IOException");
                        } catch (JSONException e1) {
                        }
                        NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                        carouselBitmaps[i] = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.nordalia_close_black);
                    }
                    if(jsonImage.optString("title") != null && !jsonImage.optString("title").isEmpty()) {
                        titleVisible = true;
                    }
                }
                //save bitmapCache
                bitmapCache.put(traceId,carouselBitmaps);
            }

            // If any item has a title, the subtitle bar replaces the main bar.
            if(titleVisible) {
                views.setViewVisibility(R.id.subtitlebar, View.VISIBLE);
                views.setViewVisibility(R.id.maintitlebar, View.GONE);
            } else {
                views.setViewVisibility(R.id.subtitlebar, View.GONE);
                views.setViewVisibility(R.id.maintitlebar, View.VISIBLE);
            }

            //show three images
            int x1 = Integer.valueOf(selectedImage);
            //load middle image
            views.setImageViewBitmap(R.id.imagenotimiddle, bitmapCache.get(traceId)[x1]);

            //load right image
            int x2 = (x1 + 1) % imageCount;
            // The next image wraps around. For example, with 5 images and index 4, the right slot
            // shows index 0.
            views.setImageViewBitmap(R.id.imageright, bitmapCache.get(traceId)[x2]);

            //load left image
            int x3 = x1 - 1;
            // The previous image wraps the other way. With 5 images and index 0, the left slot
            // shows index 4.
            if(x1 <= 0) {
                x3 = imageCount - 1;
            }
            views.setImageViewBitmap(R.id.imageleft, bitmapCache.get(traceId)[x3]);

            // The selected item supplies the title and subtitle text. An index outside the data
            // array throws JSONException, which is logged and nothing is posted.
            JSONObject jsonObject = jsonArray.getJSONObject(Integer.valueOf(selectedImage));

            views.setTextViewText(R.id.imagetitleopen,jstr.getString("title"));
            if (jstr.has("title_open")){
                views.setViewVisibility(R.id.imagesubtitleopen, View.VISIBLE);
                views.setTextViewText(R.id.imagesubtitleopen,jstr.getString("title_open"));
            } else {
                views.setViewVisibility(R.id.imagesubtitleopen, View.GONE);
            }

            if (jsonObject.has("title") && !jsonObject.getString("title").toString().trim().equalsIgnoreCase("")) {
                views.setViewVisibility(R.id.imagetitle, View.VISIBLE);
                views.setTextViewText(R.id.imagetitle, jsonObject.getString("title"));
            } else {
                views.setViewVisibility(R.id.imagetitle, View.GONE);
            }
            if (jsonObject.has("subtitle") && !jsonObject.getString("subtitle").toString().trim().equalsIgnoreCase("")) {
                views.setViewVisibility(R.id.imagesubtitle, View.VISIBLE);
                views.setTextViewText(R.id.imagesubtitle, jsonObject.getString("subtitle"));
            } else {
                views.setViewVisibility(R.id.imagesubtitle, View.GONE);
            }
            // The subtitle bar is hidden when the selected item has no non-blank title, even if
            // another item has one.
            if (!jsonObject.has("title") || jsonObject.getString("title").toString().trim().equalsIgnoreCase("")) {
                views.setViewVisibility(R.id.subtitlebar, View.GONE);
            }

        } catch (JSONException e) {
            NordaliaClient.logError(context, "JSONException:", "eror parsing", e);
            return;
        }

        // The tap intent uses actionId, next uses actionId + 1 and previous uses actionId + 2, so
        // the three PendingIntents never collide.
        int actionId = (int) System.currentTimeMillis();

        Intent intent = new Intent(context, GcmActivityShower.class);
        intent.putExtra("activity", activity);
        intent.putExtra("__run_id", runId);
        intent.putExtra("__trace_id", traceId);
        intent.putExtra("__push_tag", tag);
        intent.putExtra("trig_id", trig_id);
        intent.putExtra("typeofaction", typeofaction);
        intent.putExtra("carouselInfo", carouselInfo);
        intent.putExtra("selectedImage", selectedImage);
        intent.putExtra("custom_rich_ringtone", false);
        intent.putExtra("__push_body", msg_payload);

        PendingIntent pIntent = PendingIntent.getActivity(context, actionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the middle image or the subtitle bar opens the target activity with the current
        // index.
        views.setOnClickPendingIntent(R.id.imagenotimiddle, pIntent);
        views.setOnClickPendingIntent(R.id.subtitlebar, pIntent);

        //set left & right button images
        views.setImageViewResource(R.id.imagenotileft, R.drawable.ic_image_prev);
        views.setImageViewResource(R.id.imagenotiright, R.drawable.ic_image_next);

        //set pending intent for right button
        Intent intentA = new Intent(context, RichPushActionReceiver.class);
        intentA.putExtra("trig_id", trig_id);
        intentA.putExtra("type", "carousel");
        intentA.putExtra("__run_id", runId);
        intentA.putExtra("__trace_id", traceId);
        intentA.putExtra("__push_tag",tag);
        intentA.putExtra("carousel_type", "carousel");
        intentA.putExtra("__nordalia", "true");
        //send carousel payload
        intentA.putExtra("imageSwitch", "true");
        intentA.putExtra("carouselInfo",carouselInfo);
        // The next index wraps. For example, with 3 images and index 2 it sends "0".
        intentA.putExtra("selectedImage", String.valueOf((Integer.valueOf(selectedImage) + 1) % imageCount));
        intentA.putExtra("custom_rich_ringtone", false);
        PendingIntent pendingIntentRight = PendingIntent.getBroadcast(context, actionId + 1, intentA, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imagenotiright, pendingIntentRight);
        views.setOnClickPendingIntent(R.id.imageright, pendingIntentRight);

        //set pending intent for left button
        Intent intentB = new Intent(context, RichPushActionReceiver.class);
        intentB.putExtra("trig_id", trig_id);
        intentB.putExtra("type", "carousel");
        intentB.putExtra("__run_id", runId);
        intentB.putExtra("__trace_id", traceId);
        intentB.putExtra("__push_tag", tag);
        intentB.putExtra("carousel_type", "carousel");
        intentB.putExtra("__nordalia", "true");
        //send carousel payload
        intentB.putExtra("imageSwitch", "true");
        intentB.putExtra("carouselInfo",carouselInfo);
        // At index 0 the value is set to the image count, so subtracting one gives the last index.
        // For example, with 4 images and index 0 it sends "3". The tap intent above already
        // captured the original index.
        if (Integer.valueOf(selectedImage) <= 0) {
            selectedImage = String.valueOf(imageCount);
        }
        intentB.putExtra("selectedImage", String.valueOf(Integer.valueOf(selectedImage) - 1));
        intentB.putExtra("custom_rich_ringtone", false);
        PendingIntent pendingIntentLeft = PendingIntent.getBroadcast(context, actionId + 2, intentB, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imagenotileft, pendingIntentLeft);
        views.setOnClickPendingIntent(R.id.imageleft, pendingIntentLeft);

        String smallIcon;
        String iconName;
        String title;
        String message;
        String smallIconColor;
        final String DEFAULT_COLOR = "#EF0707";
        try {
            // The JSON is parsed again for header text and icons. A missing key here logs and
            // returns before posting.
            JSONObject jstr = new JSONObject(carouselInfo);
            iconName = jstr.getString("icon");
            smallIcon = jstr.getString("sicon");
            title = jstr.getString("title");
            if (jstr.has("color")) {
                smallIconColor = jstr.getString("color");
                // An empty colour falls back to meta-data or the default, and a bare hex value
                // gets a "#" prefix, for example "ff8800" becomes "#ff8800". A string that
                // Color.parseColor rejects throws past this method.
                if (smallIconColor == null || smallIconColor.isEmpty()) {
                    smallIconColor = getManifestMetaDataOrDefault(context, "NORDALIA_DEFAULT_SMALL_ICON_COLOR", DEFAULT_COLOR);
                } else {
                    if(!smallIconColor.startsWith("#")) {
                        smallIconColor = "#" + smallIconColor.trim();
                    }
                }
            } else {
                smallIconColor = getManifestMetaDataOrDefault(context, "NORDALIA_DEFAULT_SMALL_ICON_COLOR", DEFAULT_COLOR);
            }
            message = jstr.getString("msg");

        } catch (JSONException e) {
            NordaliaClient.logError(context, "JSONException:", "eror parsing", e);
            return;
        }

        int large_icon_id = getNotifIconId(iconName);
        int small_icon_id = getSmallIconId(smallIcon);
        // The large icon also appears inside the expanded layout.
        views.setImageViewBitmap(R.id.imageopenicon_bottom,
                BitmapFactory.
                        decodeResource(context.getResources(),
                                large_icon_id));
        Notification notification;
        // Below Android O the sound is attached only on the first display, and the expanded view
        // is set through bigContentView.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(small_icon_id)
                    .setSound(custom_rich_tone ? getRingtoneUri(msg_payload) : null)
                    .setColor(Color.parseColor(smallIconColor))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id));
            notification = notificationBuilder.build();
            notification.bigContentView = views;
            notifManager.notify(tag, Integer.parseInt(runId), notification);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //NORDALIA_PUSH_CHANNEL_ID
            String channelId = ensureChannel(msg_payload, getRingtoneUri(msg_payload), custom_rich_tone);
            // On O and later the channel is set after construction, and the carousel becomes the
            // custom big content view.
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(small_icon_id)
                    .setColor(Color.parseColor(smallIconColor))
                    .setChannelId(channelId)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id))
                    .setCustomBigContentView(views);
            notification = notificationBuilder.build();
            notifManager.notify(tag, Integer.parseInt(runId), notification);
        }
    }

    /**
     * Shows two images side by side: the selected one and the next one, wrapping. Each image opens
     * the target activity with its own index. The arrows broadcast imageSwitch redraws that move
     * the selection by one. Download, caching and header logic follow the carousel path, but no
     * subtitle bar is chosen.
     */
    public final void showSliderNotification(Bundle msg_payload, String trig_id, String carouselInfo) {
        JSONObject push_received = new JSONObject();
        String runId = msg_payload.getString("__run_id");
        String traceId = msg_payload.getString("__trace_id");
        String tag = msg_payload.getString("__push_tag");
        String imageSwitch = msg_payload.getString("imageSwitch");
        String selectedImage = "0";
        if(imageSwitch == null) {
            try {
                push_received.put("trace_id", traceId);
                push_received.put("device", getDeviceName(msg_payload));
                push_received.put("device_make", Build.MANUFACTURER);
                push_received.put("device_model", Build.MODEL);
                if (!runId.equals("0")) {
                    push_received.put("run_id", runId);
                } else {
                    push_received.put("-", "-");
                }
            } catch (JSONException e) {
            }
            try {
                if (!NordaliaClient.getInstance().isInitialized()) {
                    NordaliaClient.getInstance().initializeWithSession(context, false);
                    NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
                } else {
                    NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
                }
            } catch (CompanyIdNotInManifestException e) {
                //pass
            }
        }
        notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.slidernotification);
        String activity = null;
        String typeofaction = null;
        boolean custom_rich_tone = true;
        int imageCount;
        try {
            JSONObject jstr = new JSONObject(carouselInfo);
            activity = jstr.getString("activity");
            JSONArray jsonArray = jstr.getJSONArray("data");
            imageCount = jsonArray.length();

            custom_rich_tone = msg_payload.getBoolean("custom_rich_ringtone", true);

            String selected_tmp = msg_payload.getString("selectedImage");
            if (selected_tmp != null) {
                selectedImage = selected_tmp;
            }
            typeofaction = jstr.getString("typeofaction");

            // Downloads unless this is an arrow redraw and a cached array with a non-null first
            // image exists for the trace id.
            if(msg_payload.getString("imageSwitch") == null || bitmapCache == null || bitmapCache.get(traceId) == null
                    || bitmapCache.get(traceId)[0] == null){
                sliderBitmaps = new Bitmap[imageCount];
                //download bitmaps
                for (int i = 0; i < imageCount; i++) {
                    String imgUrl = jsonArray.getJSONObject(i).getString("url");
                    try {
                        InputStream in = new URL(imgUrl)
                                .openStream();
                        sliderBitmaps[i] = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (MalformedURLException e) {
                        NordaliaClient.logError(context, "NordaliaClient", "Unable to open URL, MalformedURL", e);
                        try {
                            push_received.put("error", "MalformedURL");
                        } catch (JSONException e1) {
                        }
                        NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                        sliderBitmaps[i] = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.nordalia_close_black);
                    } catch (IOException e) {
                        NordaliaClient.logError(context, "NordaliaClient", "Unable to load URL, IOException", e);
                        try {
                            push_received.put("error", "IOException");
                        } catch (JSONException e1) {
                        }
                        NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                        sliderBitmaps[i] = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.nordalia_close_black);
                    }
                }
                //save bitmapCache
                bitmapCache.put(traceId,sliderBitmaps);
            }
            // A selected index outside the data array throws JSONException, which is logged and
            // nothing is posted.
            JSONObject jsonObject = jsonArray.getJSONObject(Integer.valueOf(selectedImage));
            views.setTextViewText(R.id.imagetitleopen,jstr.getString("title"));
            if (jstr.has("title_open")){
                views.setViewVisibility(R.id.imagesubtitleopen, View.VISIBLE);
                views.setTextViewText(R.id.imagesubtitleopen,jstr.getString("title_open"));
            } else {
                views.setViewVisibility(R.id.imagesubtitleopen, View.GONE);
            }

            views.setImageViewBitmap(R.id.imagenotimiddle1, bitmapCache.get(traceId)[Integer.valueOf(selectedImage)]);
            // Unlike the carousel, a title that is present but blank still shows its view; only
            // the hiding rule below looks at blank titles.
            if (jsonObject.has("title")) {
                views.setViewVisibility(R.id.imagetitle1, View.VISIBLE);
                views.setTextViewText(R.id.imagetitle1, jsonObject.getString("title"));
            } else {
                views.setViewVisibility(R.id.imagetitle1, View.GONE);
            }
            if (jsonObject.has("subtitle")) {
                views.setViewVisibility(R.id.imagesubtitle1, View.VISIBLE);
                views.setTextViewText(R.id.imagesubtitle1, jsonObject.getString("subtitle"));
            } else {
                views.setViewVisibility(R.id.imagesubtitle1, View.GONE);
            }

            // The second slot wraps. For example, with 3 images and index 2 it shows index 0.
            int x2 = (Integer.valueOf(selectedImage) + 1) % imageCount;
            JSONObject nextObject = jsonArray.getJSONObject(x2);
            views.setImageViewBitmap(R.id.imagenotimiddle2, bitmapCache.get(traceId)[x2]);
            if (nextObject.has("title")) {
                views.setViewVisibility(R.id.imagetitle2, View.VISIBLE);
                views.setTextViewText(R.id.imagetitle2, nextObject.getString("title"));
            } else {
                views.setViewVisibility(R.id.imagetitle2, View.GONE);
            }
            if (nextObject.has("subtitle")) {
                views.setViewVisibility(R.id.imagesubtitle2, View.VISIBLE);
                views.setTextViewText(R.id.imagesubtitle2, nextObject.getString("subtitle"));
            } else {
                views.setViewVisibility(R.id.imagesubtitle2, View.GONE);
            }
            // Both title rows are hidden unless both visible items have non-blank titles.
            if (!jsonObject.has("title") || !nextObject.has("title") || jsonObject.getString("title").toString().trim().equalsIgnoreCase("") || nextObject.getString("title").toString().trim().equalsIgnoreCase("")) {
                views.setViewVisibility(R.id.title_layout_one, View.GONE);
                views.setViewVisibility(R.id.title_layout_two, View.GONE);
            }
        } catch (JSONException e) {
            NordaliaClient.logError(context, "JSONException:", "eror parsing", e);
            return;
        }

        int actionId = (int) System.currentTimeMillis();

        Intent intent = new Intent(context, GcmActivityShower.class);
        intent.putExtra("activity", activity);
        intent.putExtra("__run_id", runId);
        intent.putExtra("__trace_id",traceId);
        intent.putExtra("__push_tag", tag);
        intent.putExtra("trig_id", trig_id);
        intent.putExtra("typeofaction", typeofaction);
        intent.putExtra("carouselInfo", carouselInfo);
        // Taking the index modulo the count keeps it in range; for an index already in range it is
        // unchanged.
        intent.putExtra("selectedImage", String.valueOf(Integer.valueOf(selectedImage)% imageCount));
        intent.putExtra("redirect_activity_shower", "true");
        intent.putExtra("__nordalia", "false");
        intent.putExtra("__push_body", msg_payload);
        intent.putExtra("custom_rich_ringtone", false);

        PendingIntent pIntent = PendingIntent.getActivity(context, actionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.imagenotimiddle1, pIntent);
        views.setOnClickPendingIntent(R.id.title_layout_one, pIntent);

        Intent intent1 = new Intent(context, GcmActivityShower.class);
        intent1.putExtra("activity", activity);
        intent1.putExtra("__run_id", runId);
        intent1.putExtra("__trace_id", traceId);
        intent1.putExtra("__push_tag", tag);
        intent1.putExtra("trig_id", trig_id);
        intent1.putExtra("typeofaction", typeofaction);
        intent1.putExtra("carouselInfo", carouselInfo);
        // The second image's tap sends the next index, wrapping at the image count.
        intent1.putExtra("selectedImage", String.valueOf((Integer.valueOf(selectedImage) + 1) % imageCount));
        intent1.putExtra("redirect_activity_shower", "true");
        intent1.putExtra("__nordalia", "true");
        intent1.putExtra("__push_body", msg_payload);
        intent1.putExtra("custom_rich_ringtone", false);

        // The taps use actionId and actionId + 1, the arrows use actionId + 2 and actionId + 3, so
        // all four intents stay distinct.
        PendingIntent pIntent1 = PendingIntent.getActivity(context, actionId + 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.imagenotimiddle2, pIntent1);
        views.setOnClickPendingIntent(R.id.title_layout_two, pIntent1);

        //set left right button image
        views.setImageViewResource(R.id.imagenotileft, R.drawable.ic_image_prev);
        views.setImageViewResource(R.id.imagenotiright, R.drawable.ic_image_next);

        //set pending intent for right button
        Intent intentA = new Intent(context, RichPushActionReceiver.class);
        intentA.putExtra("trig_id", trig_id);
        intentA.putExtra("type", "carousel");
        intentA.putExtra("__run_id", runId);
        intentA.putExtra("__trace_id", traceId);
        intentA.putExtra("__push_tag",tag);
        intentA.putExtra("carousel_type", "slider");
        intentA.putExtra("__nordalia", "true");
        //send carousel payload
        intentA.putExtra("imageSwitch", "true");
        intentA.putExtra("carouselInfo",carouselInfo);
        intentA.putExtra("custom_rich_ringtone", false);
        intentA.putExtra("selectedImage", String.valueOf((Integer.valueOf(selectedImage) + 1) % imageCount));
        PendingIntent pendingIntentRight = PendingIntent.getBroadcast(context, actionId + 2, intentA, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imagenotiright, pendingIntentRight);

        //set pending intent for left button
        Intent intentB = new Intent(context, RichPushActionReceiver.class);
        intentB.putExtra("trig_id", trig_id);
        intentB.putExtra("type", "carousel");
        intentB.putExtra("carousel_type", "slider");
        intentB.putExtra("__nordalia", "true");
        intentB.putExtra("__run_id",runId);
        intentB.putExtra("__trace_id", traceId);
        intentB.putExtra("__push_tag",tag);
        //send carousel payload
        intentB.putExtra("imageSwitch", "true");
        intentB.putExtra("carouselInfo",carouselInfo);
        intentB.putExtra("custom_rich_ringtone", false);
        // The same wrap as the carousel: index 0 is turned into the count, so the previous arrow
        // sends the last index. This comes after the tap intents captured the original value.
        if (Integer.valueOf(selectedImage) <= 0) {
            selectedImage = String.valueOf(imageCount);
        }
        intentB.putExtra("selectedImage", String.valueOf(Integer.valueOf(selectedImage) - 1));
        PendingIntent pendingIntentLeft = PendingIntent.getBroadcast(context, actionId + 3, intentB, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imagenotileft, pendingIntentLeft);

        String iconName;
        String smallIcon;
        String title;
        String message;
        String smallIconColor;
        final String DEFAULT_COLOR = "#EF0707";
        try {
            // The header parse follows the carousel version. Missing keys log and return without
            // posting.
            JSONObject jstr = new JSONObject(carouselInfo);
            iconName = jstr.getString("icon");
            smallIcon = jstr.getString("sicon");
            title = jstr.getString("title");
            if (jstr.has("color")) {
                smallIconColor = jstr.getString("color");
                if (smallIconColor == null || smallIconColor.isEmpty()) {
                    smallIconColor = getManifestMetaDataOrDefault(context, "NORDALIA_DEFAULT_SMALL_ICON_COLOR", DEFAULT_COLOR);
                } else {
                    if(!smallIconColor.startsWith("#")) {
                        smallIconColor = "#" + smallIconColor.trim();
                    }
                }
            } else {
                smallIconColor = getManifestMetaDataOrDefault(context, "NORDALIA_DEFAULT_SMALL_ICON_COLOR", DEFAULT_COLOR);
            }
            message = jstr.getString("msg");
        } catch (JSONException e) {
            NordaliaClient.logError(context, "JSONException:", "eror parsing", e);
            return;
        }
        int large_icon_id = getNotifIconId(iconName);
        int small_icon_id = getSmallIconId(smallIcon);
        views.setImageViewBitmap(R.id.imageopenicon, BitmapFactory.
                decodeResource(context.getResources(),
                        large_icon_id));
        Notification notification;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(small_icon_id)
                    .setSound(custom_rich_tone ? getRingtoneUri(msg_payload) : null)
                    .setColor(Color.parseColor(smallIconColor))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id));
            notification = notificationBuilder.build();
            notification.bigContentView = views;
            notifManager.notify(tag, Integer.parseInt(runId), notification);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //NORDALIA_PUSH_CHANNEL_ID
            String channelId = ensureChannel(msg_payload, getRingtoneUri(msg_payload), custom_rich_tone);
            // On O and later the slider still sets bigContentView directly instead of
            // setCustomBigContentView.
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(small_icon_id)
                    .setChannelId(channelId)
                    .setColor(Color.parseColor(smallIconColor))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id));
            notification = notificationBuilder.build();
            notification.bigContentView = views;
            notifManager.notify(tag, Integer.parseInt(runId), notification);
        }
    }

    /**
     * Shows a GIF's first frame with a play button. Tapping play broadcasts this payload again
     * with "play_gif" set, and this method then skips the receipt event and starts
     * GifNotificationTask to play the GIF once. It shares the one-entry byte cache with the banner
     * path, so whichever was fetched last is what is cached.
     */
    public final void showGifNotification(Bundle msg_payload, String trig_id, String imageUrl, String activity, String kvs,
                                     String typeofaction) {
        GifDecoder gifDecoder;
        JSONObject push_received = new JSONObject();
        String runId = msg_payload.getString("__run_id");
        String traceId = msg_payload.getString("__trace_id");
        String tag = msg_payload.getString("__push_tag");
        // Only the first display reports receipt; a play request carries "play_gif" and is not
        // counted again.
        if (msg_payload.getString("play_gif") == null) {
            try {
                push_received.put("trace_id", traceId);
                push_received.put("device", getDeviceName(msg_payload));
                push_received.put("device_make", Build.MANUFACTURER);
                push_received.put("device_model", Build.MODEL);
                if (!runId.equals("0")) {
                    push_received.put("run_id", runId);
                } else {
                    push_received.put("-", "-");
                }
            } catch (JSONException e) {
            }
            if (!NordaliaClient.getInstance().isInitialized()) {
                try {
                    NordaliaClient.getInstance().initializeWithSession(context, false);
                    NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
                } catch (CompanyIdNotInManifestException e) {
                    // do nothing
                }
            } else {
                NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
            }
        }

        // Same cache rule as the banner: fetch only when no bytes are cached or the URL has
        // changed. An empty URL with cached bytes reuses them.
        if(lastImageBytes == null || (lastImageUrl != null && !lastImageUrl.equals(imageUrl))) {
            if (imageUrl == null || imageUrl.equals("")) {
                return;
            }
            try {
                InputStream in = new URL(imageUrl).openStream();
                try {
                    lastImageBytes = readStreamToBytes(in);
                } finally {
                    in.close();
                }
                lastImageUrl = imageUrl;
            } catch (MalformedURLException e) {
                NordaliaClient.logError(context, "NordaliaClient", "Unable to open URL, MalformedURL", e);
                try {
                    push_received.put("error", "MalformedURL");
                } catch (JSONException ignored) {
                }
                NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                return;
            } catch (IOException e) {
                NordaliaClient.logError(context, "NordaliaClient", "Unable to load URL, IOException", e);
                try {
                    push_received.put("error", "IOException");
                } catch (JSONException ignored) {
                }
                NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                return;
            }
        }
        notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String iconName = msg_payload.getString("icon");
        String smallIcon = msg_payload.getString("sicon");
        String smallIconColor = msg_payload.getString("color");
        // A play request sends false, so on older Android versions the replay is silent.
        boolean custom_rich_tone = msg_payload.getBoolean("custom_rich_ringtone", true);
        final String DEFAULT_COLOR = "#EF0707";
        if (smallIconColor == null || smallIconColor.isEmpty()) {
            smallIconColor = getManifestMetaDataOrDefault(context, "NORDALIA_DEFAULT_SMALL_ICON_COLOR", DEFAULT_COLOR);
        } else {
            if(!smallIconColor.startsWith("#")) {
                smallIconColor = "#" + smallIconColor.trim();
            }
        }
        String title = msg_payload.getString("title");
        // The body text is read from "text", not "message".
        String message = msg_payload.getString("text");

        int large_icon_id = getNotifIconId(iconName);
        int small_icon_id = getSmallIconId(smallIcon);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(small_icon_id)
                    .setSound(custom_rich_tone ? getRingtoneUri(msg_payload) : null)
                    .setColor(Color.parseColor(smallIconColor))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id));
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        //NORDALIA_PUSH_CHANNEL_ID
            String channelId = ensureChannel(msg_payload, getRingtoneUri(msg_payload), custom_rich_tone);
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(small_icon_id)
                    .setColor(Color.parseColor(smallIconColor))
                    .setChannelId(channelId)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id));
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.gifnotification);

        views.setImageViewBitmap(R.id.imageopenicon, BitmapFactory.
                decodeResource(context.getResources(),
                        large_icon_id));
        // Action buttons are laid out as in the banner. Here each button takes a fresh time value
        // plus its index as its request code.
        try {
            views.setViewVisibility(R.id.titlebar, View.GONE);
            views.setViewVisibility(R.id.image1button, View.GONE);
            views.setViewVisibility(R.id.image2buttons, View.GONE);
            views.setViewVisibility(R.id.image3buttons, View.GONE);

            if (msg_payload.getString("action_buttons") != null) {
                String actionButtonPayload = msg_payload.getString("action_buttons");
                JSONArray jsonArray = new JSONArray(actionButtonPayload);
                if (jsonArray.length() > 0) {
                    views.setViewVisibility(R.id.titlebar, View.VISIBLE);
                    if(jsonArray.length() == 1){
                        views.setViewVisibility(R.id.image1button, View.VISIBLE);
                    } else if (jsonArray.length() == 2){
                        views.setViewVisibility(R.id.image2buttons, View.VISIBLE);
                    } else if (jsonArray.length() == 3){
                        views.setViewVisibility(R.id.image3buttons, View.VISIBLE);
                    }
                    int[][] button_ids = {{R.id.button1_1, 0, 0}, {R.id.button2_1, R.id.button2_2, 0}, {R.id.button3_1, R.id.button3_2, R.id.button3_3}};
                    int x = 0;
                    for (x = 0; x < jsonArray.length(); x++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                        String title_btn = jsonObject.getString("title");
                        String activity_btn = jsonObject.getString("activity");
                        String type = jsonObject.getString("type");

                        //Generate Pending Intent for this button
                        Intent buttonIntent = new Intent(context, GcmActivityShower.class);
                        buttonIntent.putExtra("activity", activity_btn);
                        buttonIntent.putExtra("__run_id", runId);
                        buttonIntent.putExtra("__trace_id",traceId);
                        buttonIntent.putExtra("__push_tag", tag);
                        if(jsonObject.has("kvs")) {
                            String btn_kvs = jsonObject.getString("kvs");
                            buttonIntent.putExtra("kvs", btn_kvs);
                        } else {
                            buttonIntent.putExtra("kvs", kvs);
                        }
                        buttonIntent.putExtra("trig_id", trig_id);
                        buttonIntent.putExtra("typeofaction", type);
                        buttonIntent.putExtra("__push_body", msg_payload);
                        buttonIntent.putExtra("custom_rich_ringtone", false);
                        int actionId = (int) System.currentTimeMillis();
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, actionId + x, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        views.setTextViewText(button_ids[jsonArray.length() - 1][x], title_btn);
                        views.setOnClickPendingIntent(button_ids[jsonArray.length() - 1][x], pendingIntent);
                    }
                }
            }

        } catch (JSONException e) {
            NordaliaClient.logError(context, "JSONException:", "eror parsing", e);
            return;
        }
        // Decodes the cached bytes, which here are always those for this URL or those of the last
        // successful fetch.
        gifDecoder = new GifDecoder();
        gifDecoder.read(lastImageBytes);

        //set pending intent for to play gif and keep all kvs .
        Intent intentExpandGif = new Intent(context, RichPushActionReceiver.class);
        // The expand intent copies every field this method reads, plus "play_gif", so that the
        // broadcast can rebuild the same notification in playing mode.
        intentExpandGif.putExtra("trig_id", trig_id);
        intentExpandGif.putExtra("type", "image");
        intentExpandGif.putExtra("__run_id", runId);
        intentExpandGif.putExtra("__trace_id", traceId);
        intentExpandGif.putExtra("__push_tag", tag);
        intentExpandGif.putExtra("__nordalia", "true");
        intentExpandGif.putExtra("image_type", "gif");
        intentExpandGif.putExtra("activity", activity);
        intentExpandGif.putExtra("color", smallIconColor);
        intentExpandGif.putExtra("kvs", kvs);
        intentExpandGif.putExtra("typeofaction", typeofaction);
        intentExpandGif.putExtra("bigimg", imageUrl);
        intentExpandGif.putExtra("play_gif", "1");
        intentExpandGif.putExtra("icon", iconName);
        intentExpandGif.putExtra("sicon", smallIcon);
        intentExpandGif.putExtra("title", title);
        intentExpandGif.putExtra("text", message);
        intentExpandGif.putExtra("__push_body", msg_payload);
        intentExpandGif.putExtra("custom_rich_ringtone", false);

        // Buttons are copied only when present, so the replay keeps the same button rows.
        if(msg_payload.getString("action_buttons") != null) {
            intentExpandGif.putExtra("action_buttons", msg_payload.getString("action_buttons"));
        }

        int actionId = (int) System.currentTimeMillis();
        PendingIntent pendingIntentExpandGif = PendingIntent.getBroadcast(context, actionId, intentExpandGif, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.imagegifplay, pendingIntentExpandGif);

        // The first frame is shown still until play is tapped.
        gifDecoder.advance();
        Bitmap bitmap = gifDecoder.getFrame(); // Create the new bitmap image
        views.setImageViewBitmap(R.id.imagegif, bitmap);
        views.setImageViewResource(R.id.imagegifplay, R.drawable.ic_gif_play);
        Notification notification = notificationBuilder.build();
        notification.bigContentView = views;
        notifManager.notify(tag, Integer.parseInt(runId), notification);
        // When this is a play request, the task reposts every frame over the notification just
        // posted, under the same tag and id.
        if(msg_payload.getString("play_gif") != null){
            new GifNotificationTask(views, gifDecoder, tag, runId).execute();
        }
    }

    /**
     * Queues the receipt event, stops there for silent pushes, optionally downloads a big picture,
     * and posts with BigPictureStyle when the image decodes and BigTextStyle otherwise. A download
     * error queues an error event and posts nothing, unlike the carousel, which substitutes a
     * placeholder.
     */
    public final void showPlainNotification(String title, String message, String imageUrl, String iconName, String smallIcon, String smallIconColor, String activity, String kvs, String trig_id, String typeofaction, String is_silent, String runId, String tag, String traceId, Bundle msg_object) {
        Intent intent;

        JSONObject push_received = new JSONObject();
        try {
            push_received.put("trace_id", traceId);
            push_received.put("device", getDeviceName(msg_object));
            push_received.put("device_make", Build.MANUFACTURER);
            push_received.put("device_model", Build.MODEL);
            if(!runId.equals("0")) {
                push_received.put("run_id", runId);
            } else {
                push_received.put("-", "-");
            }
        } catch (JSONException e) {
        }
        if(!NordaliaClient.getInstance().isInitialized()) {
            try {
                NordaliaClient.getInstance().initializeWithSession(context, false);
                NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
            } catch (CompanyIdNotInManifestException e) {
                // do nothing
            }
        } else {
            NordaliaClient.getInstance().queueEventDefault("^push recved - " + trig_id, push_received);
        }
        // "true" or "1" marks the push silent: the receipt event has already been queued, but
        // nothing is shown.
        if(is_silent != null && (is_silent.equals("true") || is_silent.equals("1"))) {
            Log.i("NordaliaClient", "Push notif is silent, returning");
            return;// Don't post notifications.
        }
        Bitmap image = null;
        // The literal string "null" is treated the same as a missing URL.
        if(imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("null")) {
            try {
                InputStream in = new URL(imageUrl)
                        .openStream();
                // decodeStream can return null for unreadable data without throwing; the text
                // style is then used below.
                image = BitmapFactory.decodeStream(in);
                in.close();
            } catch (MalformedURLException e) {
                NordaliaClient.logError(context, "NordaliaClient", "Unable to open URL, MalformedURL", e);
                try {
                    push_received.put("error", "MalformedURL");
                } catch (JSONException ignored) {
                }
                NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                return;
            } catch (IOException e) {
                NordaliaClient.logError(context, "NordaliaClient", "Unable to load URL, IOException", e);
                try {
                    push_received.put("error", "IOException");
                } catch (JSONException ignored) {
                }
                NordaliaClient.getInstance().queueEventDefault("^push recved error - " + trig_id, push_received);
                return;
            }
        }
        notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        intent = new Intent(context, GcmActivityShower.class);
        intent.putExtra("activity", activity);
        intent.putExtra("__run_id", runId);
        intent.putExtra("__trace_id", traceId);
        intent.putExtra("__push_tag", tag);
        intent.putExtra("kvs", kvs);
        intent.putExtra("trig_id", trig_id);
        intent.putExtra("typeofaction", typeofaction);
        intent.putExtra("__push_body", msg_object);

        int actionId = (int) System.currentTimeMillis();
        PendingIntent pIntent = PendingIntent.getActivity(context, actionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int large_icon_id = getNotifIconId(iconName);
        int small_icon_id = getSmallIconId(smallIcon);
        // A missing colour uses the meta-data value or the default; a bare hex value gets a "#"
        // prefix. An unparseable value throws and is reported by handlePushMessage.
        if (smallIconColor == null || smallIconColor.isEmpty()) {
            smallIconColor = getManifestMetaDataOrDefault(context, "NORDALIA_DEFAULT_SMALL_ICON_COLOR", "#EF0707");
        } else {
            if(!smallIconColor.startsWith("#")) {
                smallIconColor = "#" + smallIconColor.trim();
            }
        }
        // Optional; when null, no sub text is shown.
        String subTextMsg = msg_object.getString("subtext");

        // Below Android O the sound comes from getRingtoneUri: the custom tone when one is given,
        // otherwise the system default.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(small_icon_id).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id))
                    .setContentTitle(title)
                    .setColor(Color.parseColor(smallIconColor))
                    .setContentText(message)
                    .setSubText(subTextMsg)
                    .setSound(getRingtoneUri(msg_object));
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        //NORDALIA_PUSH_CHANNEL_ID
            notifManager.deleteNotificationChannel("nordalia_custom_id");
            // With customRingtone true, a bundled "ctone" selects its own channel; without one,
            // the default push channel is used with the system sound.
            String channelId = ensureChannel(msg_object, getRingtoneUri(msg_object), true);
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(small_icon_id).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), large_icon_id))
                    .setContentTitle(title)
                    .setSubText(subTextMsg)
                    .setChannelId(channelId)
                    .setColor(Color.parseColor(smallIconColor))
                    .setContentText(message);
        }

        // A decoded image shows as a big picture with the message as summary; otherwise the full
        // message is shown expanded.
        NotificationCompat.Style notifStyle = null;
        if (image != null) {
            notifStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(image)
                    .setSummaryText(message);
        } else {
            notifStyle = new NotificationCompat.BigTextStyle()
                    .bigText(message);
        }
        notificationBuilder.setStyle(notifStyle);
        // Only the notification body is tappable here; there are no action buttons on this path.
        notificationBuilder.setContentIntent(pIntent);
        // Posted under the push tag with the run id as the id, so pushes sharing both values
        // replace each other.
        notifManager.notify(tag, Integer.parseInt(runId), notificationBuilder.build());
    }

}
