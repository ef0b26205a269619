/*
 * Shows server-defined in-app messages over the current activity in four forms: a strip added
 * straight to the window manager, a full-image dialog, a text modal with a call-to-action button,
 * and a dialog that hosts HTML in a WebView. Each form reads the "mobile_notif" JSON string and
 * "trig_id" from a Bundle, fills views of the shared notification layout (or the WebView layout),
 * and reports view, click, close and error events through the NordaliaClient singleton. Bitmaps
 * come from the static NordaliaClient.notifImages map and are removed once taken. For the strip,
 * showNotification must run first, because it sets the activity, windowManager, notificationView
 * and layoutParams fields that showStrip and its listeners read; the three dialog builders take
 * their activity as an argument and write no fields on the manager. HTML pages call back into the
 * app through the inner WebViewJsInterface, which is registered under the script name "app".
 */
package com.nordalia.targetact.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import id.mivinex.learningapp.R;

/**
 * Handles the creation and display of in-app notifications within an application.
 * @exclude
 */
public class InAppNotificationManager {
    /**
     * Host activity for the strip, set by showNotification; it is the Context used to inflate the
     * layout, start intents, read display density and write log lines.
     */
    public Activity activity;    
    /**
     * Window manager of the host activity, obtained in showNotification; showStrip adds
     * notificationView to it, and the strip's click and close listeners later remove the view
     * through this field as it stands when the tap happens.
     */
    public WindowManager windowManager;
    /**
     * Window parameters for the strip; whichever of createMarginLayout or createOffsetLayout ran
     * last overwrites them, and showStrip passes them to addView.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Root view of the strip, assigned in showNotification from the frame that a layout builder
     * returns; getNotificationView exposes it statically.
     */
    public FrameLayout notificationView;
    
    // This function creates padding above/below the strip
    public final FrameLayout createMarginLayout() {
        // Sets the layoutParams field as a side effect and returns a new frame; the caller has to
        // store the returned frame itself, because the local notificationView below shadows the
        // field of the same name. The window spans the full width, wraps its height and sits at
        // the top; FLAG_NOT_TOUCH_MODAL passes touches outside the strip to the windows behind it,
        // and FLAG_NOT_FOCUSABLE keeps key input away from the strip.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // A translucent pixel format lets the area outside the strip's rounded background show the
        // activity beneath it.
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // A fraction of the screen height: 0.05 leaves a gap of 5% above the strip.
        layoutParams.verticalMargin = 0.05f;
        
        // setMeasureAllChildren(true) makes the frame include GONE children when it measures
        // itself; showStrip later hides the modal and big-image sections of the inflated layout.
        FrameLayout notificationView = new FrameLayout(activity);
        notificationView.setMeasureAllChildren(true);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the frame as the root attaches the inflated notification layout to it, so
        // findViewById on the frame reaches R.id.all and every view inside it.
        layoutInflater.inflate(R.layout.nordalia_activity_notification, notificationView);

        return notificationView;
    }    
    
    // This function creates padding ahead of the strip
    public final FrameLayout createOffsetLayout() {
        // Uses the same window setup as createMarginLayout, except that the strip is pushed down
        // by a fixed y offset in place of a fractional vertical margin.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // With gravity TOP, y counts pixels down from the top edge, so the gap stays at 50 px on
        // every screen: about 25 dp at density 2.0 and about 19 dp at density 2.625.
        layoutParams.y = 50;
                
        FrameLayout notificationView = new FrameLayout(activity);
        notificationView.setMeasureAllChildren(true);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.nordalia_activity_notification, notificationView);

        return notificationView;
    }
    
    /**
     * Fills and attaches the strip that showNotification prepared, so notificationView,
     * layoutParams, activity and windowManager must already be set. If the cached bitmap is
     * absent, it reports an error and returns without adding anything. A JSON key error or an
     * unreadable colour is reported through reportError. Once attached, the strip stays on screen
     * until its body or its close icon is tapped; each tap queues an event and removes the view.
     */
    public final void showStrip(Bundle bundle) {        
        // Load the layout content
        RelativeLayout mLayout = notificationView.findViewById(R.id.all);
        // Declared outside the try so that the catch can name the trigger in its error report.
        String triggerId=null;

        String title;
        String message;
        int titlecolor;
        int messagecolor;
        int bgcolor;

        String actionUrl;
        String actionType;
        
        Bitmap imgBitmap;
        
        try {
            triggerId = bundle.getString("trig_id");
            // A final copy is needed because the anonymous click listeners below can capture only
            // effectively final locals, and triggerId is reassigned after its declaration.
            final String triggerIdCopy = triggerId;
            String mobile_notification_content = bundle.getString("mobile_notif");
            // Each getString below throws JSONException when its key is absent, and
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read;
            // both go to the catch at the end, and both happen before the strip is added to the
            // window.
            JSONObject tJSONObject = new JSONObject(mobile_notification_content);

            tJSONObject.getString("nst").equals("2");
            title = tJSONObject.getString("ttl");
            message = tJSONObject.getString("ctext");
            titlecolor = Color.parseColor(tJSONObject.getString("tc"));
            messagecolor = Color.parseColor(tJSONObject.getString("cc"));
            // border color is parsed but not used
            Color.parseColor(tJSONObject.getString("bc"));
            bgcolor = Color.parseColor(tJSONObject.getString("bgc"));
            actionType = tJSONObject.getString("typeofact");
            actionUrl = tJSONObject.getString("aact");

            String image_key = bundle.getString("image_key");
            // The bitmap is fetched and then removed, so each cached image serves one display
            // only; a second call with the same image_key finds no image and takes the error path
            // below.
            imgBitmap = NordaliaClient.notifImages.get(image_key);
            NordaliaClient.notifImages.remove(image_key);

            if(imgBitmap == null){
            	// Do not show any dialog
            	NordaliaClient.getInstance().reportError("^mobile notif view error - "+triggerId, "invalid image url or bad image url");
            	return;
            }
            
            // The strip is attached before its texts, background and listeners are set. A failure
            // thrown after this point therefore leaves a view in the window, which the parent
            // check in the catch removes.
            windowManager.addView(notificationView, layoutParams);

            WindowManager.LayoutParams vparams = new WindowManager.LayoutParams();
            vparams.width = WindowManager.LayoutParams.MATCH_PARENT;
            vparams.height = WindowManager.LayoutParams.MATCH_PARENT;
            vparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            
            NordaliaClient.logDebug(activity,"NordaliaClient","Current strip is displayed at ("+vparams.x+","+vparams.y+")");

            // Set the title and note
            TextView titleTextView = mLayout.findViewById(R.id.title_strip);
            titleTextView.setText(title);
            titleTextView.setTextColor(titlecolor);

            TextView contentTextView = mLayout.findViewById(R.id.message_strip);
            contentTextView.setText(message);
            contentTextView.setTextColor(messagecolor);

          //Set the image
            ImageView notificationImage = mLayout.findViewById(R.id.image_strip);
            notificationImage.setImageBitmap(imgBitmap);
            
            // Make the strip visible
            RelativeLayout tLayout = mLayout.findViewById(R.id.strip);
            // The shared layout holds three sections (strip, modal and big image); the strip form
            // shows only its own section and hides the other two.
            tLayout.setVisibility(View.VISIBLE);

            // Hide the modal layout
            LinearLayout modalLayout = mLayout.findViewById(R.id.modal);
            modalLayout.setVisibility(View.GONE);
            
            ImageView bigImage = mLayout.findViewById(R.id.image);
            bigImage.setVisibility(View.GONE);
            
            // Fixed radius border
            GradientDrawable shape = new GradientDrawable();        
            shape.setColor(bgcolor);
            // Corner radius of 3dp
            float scale = activity.getResources().getDisplayMetrics().density;
            // The 3 dp radius is converted to pixels and truncated: density 2.0 gives 6 px, and
            // density 2.625 gives 7.875, cut to 7 px.
            shape.setCornerRadius((int)(scale * 3.0F));
            // setBackground exists only from JELLY_BEAN (API 16) on; older versions fall back to
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                tLayout.setBackground(shape);
            }
            else
            {
                tLayout.setBackgroundDrawable(shape);
            }                    
            
            // Add the close button
            ImageView closeImage = mLayout.findViewById(R.id.close_img);
             
            // The view event is queued only once the strip is on screen and filled in, and it
            // carries the single fixed property "-" with the value "-".
            JSONObject properties = new JSONObject();
            try {
                properties.put("-","-");                
            } catch (JSONException e) {
                NordaliaClient.logDebug(activity,"NordaliaClient","Unable to add custom properties to mobile notif view push event");
            }                
                    
            // Event names are a fixed prefix followed by the trigger id; trigger "42" gives
            // "^mobile notif view - 42". The click, close and click-error events below follow the
            // same pattern.
            NordaliaClient.getInstance().queueEventDefault("^mobile notif view - "+triggerIdCopy, properties);
            
            // Tapping the strip body queues a click event and then runs the configured action.
            // When the launch succeeds, or fails with one of the two handled exceptions, the strip
            // is removed afterwards.
            tLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("-","-");                
                    } catch (JSONException e) {
                        NordaliaClient.logDebug(activity,"NordaliaClient","Unable to add custom properties to mobile notif client push event");
                    }                
                            
                    NordaliaClient.getInstance().queueEventDefault("^mobile notif click - "+triggerIdCopy, properties);
                    
                    try {
                        // A typeofact of "1" opens aact as a URI with ACTION_VIEW. Any other value
                        // loads aact with Class.forName as a fully qualified activity class name
                        // and starts that class with an explicit intent in the application
                        // context.
                        if (actionType.equals("1")) {                            
                            Uri uri = Uri.parse(actionUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);                            
                        }
                        else {
                            // this will load an activity on the client                    	
                            //Note: this activity should have been declared in the manifest
                            Intent intent = new Intent(activity.getApplicationContext(),
                                    Class.forName(actionUrl));
                            activity.startActivity(intent);
                        }                     
                    } catch (ActivityNotFoundException e) {
                        // Each of the two handled launch failures is logged and queued as a
                        // "^mobile notif click error" event carrying an "error" property, so the
                        // tap does not throw out of the listener.
                        NordaliaClient.logError(activity,"NordaliaClient","Unable to open activity",e);
                        JSONObject tproperties = new JSONObject();
                        try {
                            tproperties.put("error","ClassNotFound");                    
                        } catch (JSONException tt) {
                            NordaliaClient.logDebug(activity,"NordaliaClient","Unable to add custom properties to mobile notif click error push event with exception "+tt);
                        }                
	                            
	                    NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerIdCopy, tproperties);
                    }
                    catch (ClassNotFoundException e) {                        
                        NordaliaClient.logError(activity,"NordaliaClient","Unable to open activity",e);
                        JSONObject tproperties = new JSONObject();
                        try {
                            tproperties.put("error","ActivityNotFound");                    
                        } catch (JSONException tt) {
                            NordaliaClient.logDebug(activity,"NordaliaClient","Unable to add custom properties to mobile notif click error push event with exception "+tt);
                        }                
                            
                        NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerIdCopy, tproperties);
                    }
                    windowManager.removeView(notificationView);
               }
            });
             
            // The close icon queues a close event and removes the strip without running any
            // action.
            closeImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("-","-");                
                    } catch (JSONException e) {
                        NordaliaClient.logDebug(activity,"NordaliaClient","Unable to add custom properties to mobile notif client push event");
                    }                

                    NordaliaClient.getInstance().queueEventDefault("^mobile notif close - "+triggerIdCopy, properties);
                    
                    windowManager.removeView(notificationView);
                }
           });
        } catch (JSONException | IllegalArgumentException e) {
        	// Because of the parent check, removal happens only when addView has already attached
        	// the view; a parse error before addView leaves nothing in the window to remove.
        	if(windowManager != null && notificationView != null && notificationView.getParent() != null){
            	windowManager.removeView(notificationView);
            }
            NordaliaClient.getInstance().reportError("^mobile notif view error - "+triggerId, e.getMessage());
            NordaliaClient.logDebug(activity,"NordaliaClient","Unable to parse json");            
        }
    } 

    /**
     * Entry point for the strip. It stores the activity and its window manager, then picks the
     * layout from "nst": the value "2" gives the fixed 50 px offset, and any other value gives the
     * 5% margin. It then calls showStrip, which relies on the fields set here. A JSON error at
     * this step is only printed as a stack trace before showStrip is called.
     */
    public void showNotification(Activity currentActivity, Bundle bundle) {
        activity = currentActivity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        String mobile_notification_content = bundle.getString("mobile_notif");
        try {
            JSONObject tJSONObject = new JSONObject(mobile_notification_content);
            if (tJSONObject.getString("nst").equals("2"))
                notificationView = createOffsetLayout();
            else {
                notificationView = createMarginLayout();
            }
        } catch (JSONException e) {
                e.printStackTrace();
        }        
            
        showStrip(bundle);
    }
    
    /**
     * Static accessor that returns the strip view last assigned by showNotification, or null if
     * showNotification has not run yet.
     */
    public static FrameLayout getNotificationView(InAppNotificationManager tNotificationManager) {
        return tNotificationManager.notificationView;
    }
    
    
    // Creating image dialog
    public Dialog createImageDialog(final Activity currentActivity, final Bundle bundle) {
        // Builds and shows a full-image dialog for the bitmap cached under image_key, sized to fit
        // the image within bounds derived from the screen width. Tapping the image runs the
        // typeofact action and dismisses the dialog; the in-app close icon only dismisses it. The
        // dialog is returned in every path, but it is shown only on success; an absent image or a
        // bad key or colour returns it unshown.
        Dialog myDialog = new Dialog(currentActivity, R.style.ImageTheme);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = myDialog.getWindow();

        // Since the dialog is not cancelable, the back key and outside touches do not close it,
        // and only the listeners set up below dismiss it.
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.nordalia_activity_notification);

        // A final alias so that the anonymous listeners can dismiss the dialog.
        final Dialog finalDialog = myDialog;

        // Load the layout content
        RelativeLayout mLayout = myDialog.findViewById(R.id.all);
        String triggerId=null;
        // These stay 0 on the early-exit paths; the branches below set them only on the success
        // path, which ends in window.setLayout.
        int dialogWidth = 0;
        int dialogHeight = 0;

        try {
            triggerId = bundle.getString("trig_id");
            String mobile_notification_content = bundle.getString("mobile_notif");
            JSONObject tJSONObject = new JSONObject(mobile_notification_content);

            String image_key = bundle.getString("image_key");
            // The same get-then-remove on the image cache as in the strip: the bitmap is used up
            // even if a later step fails.
            Bitmap imgBitmap = NordaliaClient.notifImages.get(image_key);
            NordaliaClient.notifImages.remove(image_key);

            // border and background colors are parsed but not used
            Color.parseColor(tJSONObject.getString("bc"));
            Color.parseColor(tJSONObject.getString("bgc"));
            final String actionType = tJSONObject.getString("typeofact");
            final String actionUrl = tJSONObject.getString("aact");

            final String triggerIdCopy = triggerId;

            // Without a bitmap there is nothing to size or show, so the error is reported and the
            // unshown dialog is returned.
            if (imgBitmap == null) {
                NordaliaClient.getInstance().reportError("^mobile notif view error - "+triggerId, "invalid image url or bad image url");
                return myDialog;
            }
            else {
                NordaliaClient.logDebug(currentActivity,"InAppImageNotification","Scale is "+ currentActivity.getResources().getDisplayMetrics().density);
                DisplayMetrics metrics = new DisplayMetrics();
                // Only widthPixels drives the bounds, so both the width and the height limits
                // scale with the screen width.
                currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;

                // Size bounds: width between 65% and 75% of the screen width, height 16/9 of those widths
                int maxHeight = (int) (screenWidth * 0.75 * 16.0) / 9;
                int maxWidth = (int) (screenWidth * 0.75);
                int minHeight = (int) (screenWidth * 0.65 * 16.0) / 9;
                int minWidth = (int) (screenWidth * 0.65);
                // The margin is 10 dp in pixels; at density 2.625 that is 26.25, truncated to 26
                // px, and it is applied to every side of the image.
                int margin = (int) (metrics.density * 10.0F);
                // Width divided by height as a float; a value below 1 means a portrait image. The
                // branches use it to derive one side from the other.
                float aspectRatio = (float) imgBitmap.getWidth() / imgBitmap.getHeight();

                // Fit the dialog size to the image within the bounds
                boolean fitToMaxWidth = false;
                // An image whose width already lies between minWidth and maxWidth and whose height
                // is at most maxHeight keeps its own size; on the 1080 px screen an 800 × 1200
                // image stays 800 × 1200 before the 10 px reduction further down.
                if (imgBitmap.getHeight() <= maxHeight && imgBitmap.getWidth() <= maxWidth && imgBitmap.getWidth() >= minWidth) {
                    dialogHeight = imgBitmap.getHeight();
                    dialogWidth = imgBitmap.getWidth();
                }
                else if (imgBitmap.getHeight() <= maxHeight && imgBitmap.getWidth() <= maxWidth) {
                    if (imgBitmap.getHeight() >= minHeight && imgBitmap.getWidth() >= minWidth) {
                        dialogHeight = 0;
                        dialogWidth = 0;
                    }
                    else if (imgBitmap.getHeight() < minHeight && aspectRatio < 1.0F) {
                        int scaledWidth = minWidth;
                        int scaledHeight = minHeight;
                        if (imgBitmap.getWidth() < imgBitmap.getHeight()) {
                            scaledWidth = (int) (minHeight * aspectRatio);
                        }
                        else {
                            scaledHeight = (int) (minWidth / aspectRatio);
                        }
                        // If the width scaled to minHeight would pass maxWidth, the width-first
                        // fit at the end takes over.
                        if (scaledWidth > maxWidth) {
                            fitToMaxWidth = true;
                        }
                        else {
                            dialogHeight = scaledHeight;
                            dialogWidth = scaledWidth;
                        }
                    }
                    else if (imgBitmap.getWidth() < minWidth) {
                        fitToMaxWidth = true;
                    }
                    else {
                        dialogHeight = 0;
                        dialogWidth = 0;
                    }
                }
                else if (imgBitmap.getHeight() > maxHeight) {
                    int scaledWidth = (int) (maxHeight * aspectRatio);
                    if (scaledWidth > maxWidth) {
                        fitToMaxWidth = true;
                    }
                    else {
                        dialogHeight = maxHeight;
                        dialogWidth = scaledWidth;
                    }
                }
                else {
                    fitToMaxWidth = true;
                }
                // Width-first fit shared by several branches: the width is pinned to maxWidth, and
                // the height is maxWidth divided by the aspect ratio, truncated.
                if (fitToMaxWidth) {
                    dialogHeight = (int) (maxWidth / aspectRatio);
                    dialogWidth = maxWidth;
                }

                // Hide the modal layout
                LinearLayout modalLayout = mLayout.findViewById(R.id.modal);
                modalLayout.setVisibility(View.GONE);

                // Hide the strip
                RelativeLayout slLayout = mLayout.findViewById(R.id.strip);
                slLayout.setVisibility(View.GONE);

                // Show the big image
                ImageView bigImage = mLayout.findViewById(R.id.image);
                bigImage.setVisibility(View.VISIBLE);
                bigImage.setImageBitmap(imgBitmap);
                // FIT_XY stretches the bitmap to the view bounds, so the dialog size chosen above
                // decides the displayed shape.
                bigImage.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                imageParams.setMargins(margin, margin, margin, margin);
                bigImage.setLayoutParams(imageParams);
                // A flat 10 px comes off both sides of whatever size the branches chose; 624 ×
                // 1248 becomes 614 × 1238, and 810 × 540 becomes 800 × 530.
                dialogHeight -= 10;
                dialogWidth -= 10;

                // Use the in-app close button instead of the default one
                mLayout.findViewById(R.id.close_img).setVisibility(View.GONE);
                ImageView closeImage = mLayout.findViewById(R.id.close_img_inapp);
                closeImage.setVisibility(View.VISIBLE);

                JSONObject properties = new JSONObject();
                try {
                    properties.put("-","-");
                } catch (JSONException e) {
                }

                // The view event is queued here, before the dialog is shown.
                NordaliaClient.getInstance().queueEventDefault("^mobile notif view - "+triggerIdCopy, properties);

                // Tapping the image queues a click event and runs the typeofact action the same
                // way the strip does, recording either handled launch failure as a click-error
                // event. It then dismisses the dialog.
                bigImage.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        JSONObject properties = new JSONObject();
                        try {
                            properties.put("-","-");
                        } catch (JSONException e) {
                        }

                        NordaliaClient.getInstance().queueEventDefault("^mobile notif click - "+triggerIdCopy, properties);

                        try {
                            if (actionType.equals("1")) {
                                Uri uri = Uri.parse(actionUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                currentActivity.startActivity(intent);
                            }
                            else {
                                // this will load an activity on the client
                                //Note: this activity should have been declared in the manifest
                                Intent intent = new Intent(currentActivity.getApplicationContext(), Class.forName(actionUrl));
                                currentActivity.startActivity(intent);
                            }
                        } catch (ActivityNotFoundException e) {
                            NordaliaClient.logError(currentActivity,"NordaliaClient","Unable to open activity",e);
                            JSONObject tproperties = new JSONObject();
                            try {
                                tproperties.put("error","ClassNotFound");
                            } catch (JSONException tt) {
                            }

                            NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerIdCopy, tproperties);
                        }
                        catch (ClassNotFoundException e) {
                            NordaliaClient.logError(currentActivity,"NordaliaClient","Unable to open activity",e);
                            JSONObject tproperties = new JSONObject();
                            try {
                                tproperties.put("error","ActivityNotFound");
                            } catch (JSONException tt) {
                            }

                            NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerIdCopy, tproperties);
                        }
                        finalDialog.dismiss();
                    }
                });

                closeImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        JSONObject properties = new JSONObject();
                        try {
                            properties.put("-","-");
                        } catch (JSONException e) {
                            NordaliaClient.logDebug(currentActivity,"InAppImageNotification","Unable to add custom properties to mobile notif client push event");
                        }

                        NordaliaClient.getInstance().queueEventDefault("^mobile notif close - "+triggerIdCopy, properties);

                        finalDialog.dismiss();
                    }
                });
            }
        } catch (JSONException | IllegalArgumentException e) {
            // A JSON key error or an unreadable colour is logged and reported, and the dialog is
            // returned without being shown.
            NordaliaClient.logDebug(currentActivity,"InAppImageNotification","Unable to parse json");
            NordaliaClient.getInstance().reportError("^mobile notif view error - "+triggerId, e.getMessage());
            finalDialog.dismiss();
            return myDialog;
        }
        myDialog.show();
        NordaliaClient.logDebug(currentActivity,"InAppImageNotification","Showing dialog with width "+ dialogWidth +" height "+ dialogHeight);
        // The pixel size is applied to the window after show; if a branch left a size at 0, the 10
        // px reduction makes it -10 here.
        window.setLayout(dialogWidth, dialogHeight);
        return myDialog;
    }

	// Creating modal dialog
    public Dialog createModalDialog(final Activity currentActivity,final Bundle bundle) {
        // Builds and shows a text modal with a title, a message and a call-to-action button whose
        // background is the ctabgc colour and whose label colour is picked for contrast. The
        // button runs the typeofact action and then dismisses the dialog; the close icon only
        // dismisses it. A missing key or an unreadable colour is reported, and the dialog is
        // returned unshown.
        Dialog myDialog = new Dialog(currentActivity, R.style.ModalTheme);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = myDialog.getWindow();
        
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.nordalia_activity_notification);
  
        final Dialog finalDialog = myDialog;
        
        // Load the layout content
        RelativeLayout mLayout = myDialog.findViewById(R.id.all);
        String triggerId=null;        
        
        try {
            triggerId = bundle.getString("trig_id");
            String mobile_notification_content = bundle.getString("mobile_notif");
            JSONObject tJSONObject = new JSONObject(mobile_notification_content);

            String title = tJSONObject.getString("ttl");
            String message = tJSONObject.getString("ctext");
            String actionButtonText = tJSONObject.getString("cta");
            int titlecolor = Color.parseColor(tJSONObject.getString("tc"));
            int messagecolor = Color.parseColor(tJSONObject.getString("cc"));
            final int actionButtonColor = Color.parseColor(tJSONObject.getString("ctabgc"));
            // border color is parsed but not used
            Color.parseColor(tJSONObject.getString("bc"));
            int bgcolor = Color.parseColor(tJSONObject.getString("bgc"));
            final String actionType = tJSONObject.getString("typeofact");
            final String actionUrl = tJSONObject.getString("aact");

            final String triggerIdCopy = triggerId;        
            
            // calculate the text color
            double brightness = (0.299 * Color.red(actionButtonColor) + 0.587 * Color.green(actionButtonColor) + 0.114 * Color.blue(actionButtonColor)) / 255;
            brightness = 1 - brightness;
            int actionButtonTitleTextColor = brightness < 0.5 ? Color.BLACK : Color.WHITE;
            
            // Calculate width and height of modal based on data
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            // The dialog's current window attributes are copied first so that only the width and
            // height change: full screen width and wrapped height.
            params.copyFrom(myDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            myDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            
            // The button background is the nordalia_button_bg layer list, and the cast requires
            // that drawable to be a LayerDrawable; its butbgcolor layer is replaced below by a
            // rounded rectangle in the button colour.
            LayerDrawable nordaliaButtonBlue = (LayerDrawable) currentActivity.getResources().getDrawable(R.drawable.nordalia_button_bg);

            // Set the background color on the button
            GradientDrawable toFill = new GradientDrawable();
            float scale = currentActivity.getResources().getDisplayMetrics().density;
            toFill.setColor(actionButtonColor);
            // The 3 dp radius is truncated to pixels, so density 2.625 gives 7 px.
            toFill.setCornerRadius((int) (scale * 3.0F));
            nordaliaButtonBlue.setDrawableByLayerId(R.id.butbgcolor, toFill);
            
            Button actionButton = mLayout.findViewById(R.id.button);
            actionButton.setText(actionButtonText);
            actionButton.setTextColor(actionButtonTitleTextColor);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                actionButton.setBackground(nordaliaButtonBlue);
            else
                actionButton.setBackgroundDrawable(nordaliaButtonBlue);

            // Set the title and note
            TextView titleTextView = mLayout.findViewById(R.id.title);
            titleTextView.setText(title);
            titleTextView.setTextColor(titlecolor);

            TextView contentTextView = mLayout.findViewById(R.id.message);
            contentTextView.setText(message);
            contentTextView.setTextColor(messagecolor);
            
            // Make the modal layout visible
            LinearLayout tLayout = mLayout.findViewById(R.id.modal);
            tLayout.setVisibility(View.VISIBLE);

            // Hide the strip
            RelativeLayout slLayout = mLayout.findViewById(R.id.strip);
            slLayout.setVisibility(View.GONE);
            
            // Hide the big image
            ImageView bigImage = mLayout.findViewById(R.id.image);
            bigImage.setVisibility(View.GONE);
            
            // Fixed radius border - for modals let's keep 3dp radius
            GradientDrawable shape = new GradientDrawable();        
            shape.setColor(bgcolor);

            float scale1 = currentActivity.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds instead of truncating, so at density 2.625 the modal gets 8 px
            // (7.875 + 0.5 = 8.375), where the button and the strip get 7 px.
            shape.setCornerRadius((int) (scale1 * 3.0F + 0.5));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                tLayout.setBackground(shape);
            }
            else
            {
                tLayout.setBackgroundDrawable(shape);
            }
            
            // Add the close button
            ImageView closeImage = mLayout.findViewById(R.id.close_img);
            
            JSONObject properties = new JSONObject();
            try {
                properties.put("-","-");                
            } catch (JSONException e) {
            }                
                    
            // Uses triggerId directly; it holds the same value as triggerIdCopy.
            NordaliaClient.getInstance().queueEventDefault("^mobile notif view - "+triggerId, properties);
                    
            // The action button queues a click event, runs the typeofact action, turns either
            // handled launch failure into a click-error event, and then dismisses the dialog.
            actionButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("-","-");                
                    } catch (JSONException e) {                
                    }                
                            
                    NordaliaClient.getInstance().queueEventDefault("^mobile notif click - "+triggerIdCopy, properties);
                    
                    try {
                        if (actionType.equals("1")) {                            
                            Uri uri = Uri.parse(actionUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            currentActivity.startActivity(intent);                            
                        }
                        else {
                            // this will load an activity on the client                    	
                            //Note: this activity should have been declared in the manifest
                            Intent intent = new Intent(currentActivity.getApplicationContext(), Class.forName(actionUrl));
                            currentActivity.startActivity(intent);
                        }                     
                    } catch (ActivityNotFoundException e) {
                        NordaliaClient.logError(currentActivity,"NordaliaClient","Unable to open activity",e);
                        JSONObject tproperties = new JSONObject();
                        try {
                            tproperties.put("error","ClassNotFound");                    
                        } catch (JSONException tt) {                            
                        }                
	                            
	                    NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerIdCopy, tproperties);
                    }
                    catch (ClassNotFoundException e) {                        
                        NordaliaClient.logError(currentActivity,"NordaliaClient","Unable to open activity",e);
                        JSONObject tproperties = new JSONObject();
                        try {
                            tproperties.put("error","ActivityNotFound");                    
                        } catch (JSONException tt) {                            
                        }                
                            
                        NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerIdCopy, tproperties);                        
                    }                    
                    finalDialog.dismiss();
                }
           });
           
           // The close icon only queues a close event and dismisses the dialog.
           closeImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("-","-");                
                    } catch (JSONException e) {
                        NordaliaClient.logDebug(currentActivity,"InAppModalNotification","Unable to add custom properties to mobile notif client push event");
                    }                

                    NordaliaClient.getInstance().queueEventDefault("^mobile notif close - "+triggerIdCopy, properties);
                    
                    finalDialog.dismiss();
                }
           });
        } catch (JSONException | IllegalArgumentException e) {            
            NordaliaClient.logDebug(currentActivity,"InAppModalNotification","Unhandled JSON exception");
            NordaliaClient.getInstance().reportError("^mobile notif view error - "+triggerId, e.getMessage());
            finalDialog.dismiss();            
            return myDialog;
        }
        myDialog.show();
        return myDialog;
    }

    // Creating web view dialog
    public Dialog createWebViewDialog(final Activity currentActivity,final Bundle bundle) {
        // Shows the HTML held in the "code" field in a WebView dialog with JavaScript and DOM
        // storage enabled. Link taps go through the WebViewClient below, and page script can call
        // the WebViewJsInterface methods through the global name "app". The view event is queued
        // from onPageFinished rather than when the dialog is shown. Unlike the other dialogs,
        // setCancelable is not called here, so the back key can close it without a close event.
        // Any exception during setup is reported, and the dialog is returned unshown.
        Dialog myDialog = new Dialog(currentActivity, R.style.WebViewTheme);
        myDialog.setContentView(R.layout.nordalia_webview_activity_notification);

        final Dialog finalDialog = myDialog;
        final Activity hostActivity = currentActivity;
        RelativeLayout mLayout = myDialog.findViewById(R.id.all);
        WebView myWebView = mLayout.findViewById(R.id.webView);

        String triggerId=null;

        // Enable the Javascript
        myWebView.getSettings().setJavaScriptEnabled(true);

        // Enable the local storage
        myWebView.getSettings().setDomStorageEnabled(true);

        try
        {
        	triggerId = bundle.getString("trig_id");

            String mobile_notification_content = bundle.getString("mobile_notif");
            JSONObject tJSONObject = new JSONObject(mobile_notification_content);

            // Only typeofact is read from the JSON here; link targets come from the page itself
            // rather than from aact.
            final String actionType = tJSONObject.getString("typeofact");

            final String triggerIdCopy = triggerId;

        	// An icon_style of "1" hides the default close icon and leaves closing to the page,
        	// for example through app.closeWebView(). Any other value, or no icon_style key, shows
        	// the icon.
        	ImageView closeImage = mLayout.findViewById(R.id.close_img);

            // Show the close icon by default
            
            if(tJSONObject.has("icon_style")) {
                String iconStyle = tJSONObject.getString("icon_style");
                if( iconStyle != null && iconStyle.equals("1"))
                    {
                      closeImage.setVisibility(View.GONE);
                      NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Not showing default close icon");
                    }
                    else
                    {
                      closeImage.setVisibility(View.VISIBLE);
                      NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Showing default close icon");  
                    }
            }
            else
            {   
                // Show the close icon 
                closeImage.setVisibility(View.VISIBLE);
                NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Showing default close icon as icon_style is not present");
            }       

    	    closeImage.setOnClickListener(new View.OnClickListener() {
    	        public void onClick(View v) {
    	            JSONObject properties = new JSONObject();
    	            try {
    	                properties.put("-","-");                
    	            } catch (JSONException e) {
    	                NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Unable to add custom properties to mobile notif client push event");
    	            }                

    	            NordaliaClient.getInstance().queueEventDefault("^mobile notif close - "+triggerIdCopy, properties);

    	            finalDialog.dismiss();
    	        }
    	   });

    	   myWebView.setWebViewClient(new WebViewClient() {

    	            // Runs for each finished page load, so every page that loads inside the
    	            // WebView queues another view event.
    	            public void onPageFinished(WebView view, String url) {
                        String htmlContentForLog;  

						// Long URLs are cut for the log line; a 250-character URL is logged as its
						// first 100 characters.
						if(url.length() > 100)
                            htmlContentForLog = url.substring(0, 100);
                           else
                            htmlContentForLog = url;
    	            NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Finished loading the page with html content "+ htmlContentForLog);
    	            JSONObject properties = new JSONObject();

    	            try {
    	                properties.put("-","-");
    	            } catch (JSONException e) {
    	                NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Unable to add custom properties to the mobile notif view push event");
    	            }

    	            NordaliaClient.getInstance().queueEventDefault("^mobile notif view - "+triggerIdCopy, properties);
    	            }

    	            // Intercepts navigation from the page. Every URL queues a click event that
    	            // carries the URL and then dismisses the dialog. A URL with a non-empty scheme
    	            // other than data is handed to the system or to an activity, and the method
    	            // returns true so the WebView does not load it. A missing, empty or data
    	            // scheme returns false, which lets the WebView load the URL itself.
    	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	            	Uri uri = Uri.parse(url);
    	            	NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Found url with scheme "+ uri.getScheme());            	
    	            	
                        if(uri.getScheme() != null && !uri.getScheme().isEmpty() && !uri.getScheme().equalsIgnoreCase("data")) {
                            JSONObject properties = new JSONObject();

                            try {
                                properties.put("url", url);
                            } catch (JSONException e) {
                                NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Unable to add custom properties to the mobile notif click push event");
                            }                

                            NordaliaClient.getInstance().queueEventDefault("^mobile notif click - "+triggerIdCopy, properties);

                            try {
                                // Unlike the strip and the other two dialogs, here a typeofact
                                // other than "1" opens the link with ACTION_VIEW, and "1" treats
                                // the link text itself as an activity class name.
                                if (!actionType.equals("1")) {
                                    NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Opening the url "+ url);

                                    Uri tUri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, tUri);
                                    hostActivity.startActivity(intent);
                                }
                                else {
                                    // this will load an activity on the client  

                                    NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Opening the activity "+ url);

                                    //Note: this activity should have been declared in the manifest
                                    Intent intent = new Intent(hostActivity.getApplicationContext(), Class.forName(url));
                                    hostActivity.startActivity(intent);
                                }

                                // Should close the dialog and return true
                                finalDialog.dismiss();
                                return true;
                            } catch (ActivityNotFoundException e) {
                                NordaliaClient.logError(currentActivity,"NordaliaClient","Unable to open activity",e);
                                JSONObject tproperties = new JSONObject();
                                try {
                                    tproperties.put("error","ClassNotFound");                    
                                } catch (JSONException tt) {                            
     					            NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Unable to send custom properties while capturing mobile notif click error with exception "+ tt);
                                }                

                                NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerIdCopy, tproperties);
                    
                                // Should close the dialog and return true
                                finalDialog.dismiss();
                                return true;
                            }
                            catch (ClassNotFoundException e) {                        
                                NordaliaClient.logError(currentActivity,"NordaliaClient","Unable to open activity",e);
                                JSONObject tproperties = new JSONObject();
                                try {
                                    tproperties.put("error","ActivityNotFound");                    
                                } catch (JSONException tt) {                            
     					            NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Unable to send custom properties while capturing mobile notif click error with exception "+ tt);
                                }                

                                NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerIdCopy, tproperties);
                            
                                // Should close the dialog and return true
                                finalDialog.dismiss();
                                return true;
                            }
                            catch(Exception e) {
                                // Any other exception also dismisses the dialog but returns false,
                                // so the WebView tries the URL itself.
                                NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Unable to open url "+ url);
                                // Should close the dialog and return false
                                finalDialog.dismiss();
                                return false;
                            }   
                        }
                        else
                        {                           
                            // This path covers a URL whose scheme is null, empty or data; it still
                            // counts as a click before the dialog closes.
                            JSONObject properties = new JSONObject();

                            try {
                                properties.put("url", url);
                            } catch (JSONException e) {
                                NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Unable to add custom properties to the mobile notif click push event");   
                            }                

                            NordaliaClient.getInstance().queueEventDefault("^mobile notif click - "+triggerIdCopy, properties);
                            finalDialog.dismiss(); 
                            NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Invalid url or raw html with scheme data found");   
                            
                            return false;
                        }                         
    	          }
    	        });
               
                // The bridge receives this dialog's trigger id, action type and dialog, so calls
                // from the page report under this trigger and close this dialog. From API 17 on,
                // script can reach only the methods marked @JavascriptInterface.
                myWebView.addJavascriptInterface(new WebViewJsInterface(hostActivity, triggerId, actionType, finalDialog), "app");                
                // Encoding the HTML as base64 means characters such as '#' or '%' in it need no
                // escaping; getBytes("UTF-8") declares UnsupportedEncodingException, which the
                // broad catch below handles.
                myWebView.loadData(Base64.encodeToString(tJSONObject.getString("code").getBytes("UTF-8"), Base64.NO_WRAP), "text/html; charset=utf-8", "base64");                   
        }
    	catch(Exception e) {
    		NordaliaClient.logDebug(currentActivity,"WebViewNotifications","Found an exception "+ e);            
    		NordaliaClient.getInstance().reportError("^mobile notif view error - "+triggerId, e.getMessage());            
    		if(finalDialog.isShowing())
    		      finalDialog.dismiss();       
    		return myDialog;
        }
    	// The dialog is shown after loadData; the page loads asynchronously, so onPageFinished and
    	// its view event can come after show.
    	myDialog.show();
    	return myDialog;
    }

    /**
     * Bridge from page script to the app. Each instance is bound to one trigger id, one action
     * type and one dialog. It is an inner class, so each instance also keeps a reference to the
     * enclosing manager.
     */
    public class WebViewJsInterface {
        public Activity activity;
        public String triggerId;
        public String actionType;
        public Dialog dialog;
        /**
         * Tag used for every debug line that the bridge writes.
         */
        public String logTag = "WebViewJSInterface";
        public WebViewJsInterface(Activity activity, String triggerId, String actionType, Dialog dialog) {
            this.activity = activity;
            this.triggerId = triggerId;
            this.actionType = actionType;
            this.dialog = dialog;          
        }


        public final void reportInvalidEvent(){
                JSONObject tproperties = new JSONObject();
                try {
                    tproperties.put("error","Invalid event/prop");
                } catch (JSONException e) {
                    NordaliaClient.logDebug(activity,logTag,"Unable to send custom properties while capturing custom mobile notif click event "+ e);
                }

                NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerId, tproperties);   
        }

        /**
         * Queues a click event carrying the url, then opens the url with ACTION_VIEW unless
         * actionType is "1", in which case the url is loaded as an activity class name. The two
         * handled launch failures become click-error events, and other exceptions are only logged.
         * The dialog is dismissed afterwards, whether or not the launch worked.
         */
        @JavascriptInterface         
        public void openDeepLink(String url) {
              //Open the url
              // Send the deep link event
              NordaliaClient.logDebug(activity,logTag,"Opening deeplink url "+ url);
              JSONObject tproperties = new JSONObject();
              try {
                    tproperties.put("url",url);                    
              } catch (JSONException e) {
                    NordaliaClient.logDebug(activity,logTag,"Unable to add custom properties to the webview notif click push event");
              }                

              NordaliaClient.getInstance().queueEventDefault("^mobile notif click - "+triggerId, tproperties);

              try {
                    if (!actionType.equals("1")) {
                         NordaliaClient.logDebug(activity,logTag,"Opening the url "+url);
                         Uri tUri = Uri.parse(url);
                         Intent intent = new Intent(Intent.ACTION_VIEW, tUri);
                         activity.startActivity(intent);
                    }
                    else {
                             // this will load an activity on the client  
                            NordaliaClient.logDebug(activity,logTag,"Opening the activity "+url);
                            //Note: this activity should have been declared in the manifest
                            Intent intent = new Intent(activity.getApplicationContext(), Class.forName(url));
                            activity.startActivity(intent);
                    }                      
              } catch (ActivityNotFoundException e) {
                    NordaliaClient.logError(activity,"NordaliaClient","Unable to open activity",e);
                    JSONObject tproperties1 = new JSONObject();
                    try {
                          tproperties1.put("error","ClassNotFound");                    
                      } catch (JSONException tt) {                    
                          NordaliaClient.logDebug(activity,logTag,"Unable to send custom properties while capturing mobile notif click error with exception "+ tt);
                      }                
	                            
	                NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerId, tproperties1);
              }
              catch (ClassNotFoundException e) {                        
                    NordaliaClient.logError(activity,"NordaliaClient","Unable to open activity",e);
                    JSONObject tproperties2 = new JSONObject();
                    try {
                          tproperties2.put("error","ActivityNotFound");                    
                      } catch (JSONException tt) {                         
                          NordaliaClient.logDebug(activity,logTag,"Unable to send custom properties while capturing mobile notif click error with exception "+tt);
                      }                
                            
                    NordaliaClient.getInstance().queueEventDefault("^mobile notif click error - "+triggerId, tproperties2);                  
              }
              catch(Exception e) {
                    NordaliaClient.logDebug(activity,logTag,"Unable to open url "+ url);                 
              }
              // Close the webview
              dialog.dismiss();           
        }

        /**
         * Dismisses the dialog without queuing any event, unlike the close icon.
         */
        @JavascriptInterface
        public void closeWebView() {
              //close the view
              NordaliaClient.logDebug(activity,logTag,"Closing the webview");
              dialog.dismiss();
        }

        /**
         * A toastLength of true picks LENGTH_LONG and false picks LENGTH_SHORT; showing the toast
         * also closes the dialog.
         */
        @JavascriptInterface
        public void makeToast(String notificationText,boolean toastLength) {
            Toast.makeText(activity, notificationText, toastLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            // Close the dialog
            dialog.dismiss();
        }
        
        /**
         * Pushes a visitor property through pushProperty, first as a parsed JSON object and
         * otherwise as a plain string. A null or empty key, or a null value, queues the
         * invalid-event error instead.
         */
        @JavascriptInterface
        public void pushVisProps(String key,String value) {
            JSONObject o = null;
            // Send push visprops
            NordaliaClient.logDebug(activity,logTag,"Sending visitor properties " + value + " for prop "+ key);

            if (key == null || key.isEmpty() || value == null) {
                reportInvalidEvent();
                return;
            }

            try {                 
                  // JSONObject accepts only object text: {"tier":"gold"} is pushed as an object,
                  // while "gold" in quotes or 42 throws and falls to the string path.
                  o = new JSONObject(value);                  
                  NordaliaClient.getInstance().pushProperty(key, o);                
              } catch (JSONException e) {
                    NordaliaClient.logDebug(activity,logTag,"Invalid json params found with exception "+ e.toString());     
                    NordaliaClient.logDebug(activity,logTag,"Trying params as string");                    
                    try {
                        // The fallback strips every double quote, so "gold" in quotes becomes
                        // gold, and an unparseable {"a":1 becomes {a:1.
                        String valueString = value.replace("\"","");
                        NordaliaClient.getInstance().pushProperty(key, valueString);                        
                    }                    
                    catch(Exception ee) {                   
                        NordaliaClient.logDebug(activity,logTag,"Invalid params found with exception"+ ee.toString());   
                        reportInvalidEvent();
                    }
              }                           
        }                  


        /**
         * Queues a custom event named exactly eventTag, with no "^mobile notif" prefix and no
         * trigger id, using eventParams parsed as its properties. A null or empty tag, null
         * params, or params that are not JSON object text queue the invalid-event error instead.
         */
        @JavascriptInterface
        public void pushEvent(String eventTag,String eventParams) {
              // Send push even event
              NordaliaClient.logDebug(activity,logTag,"Sending custom event "+ eventTag+ " with params "+eventParams);
              JSONObject o = null;

              // Report and return for invalid event strings
              if(eventTag == null || eventTag.isEmpty())
              {
                  // Report error
                  reportInvalidEvent();
                  return;
              }

              if(eventParams == null)
              {
                // Report error
                reportInvalidEvent();
                return;
              }
              
              try {
                  // For example, "{}" queues eventTag with empty properties, while "[]" or an
                  // empty string throws JSONException and is reported as invalid.
                  o = new JSONObject(eventParams);
                  NordaliaClient.getInstance().queueEventDefault(eventTag, o);                  
              } catch (JSONException e) {
                  NordaliaClient.logDebug(activity,logTag,"Invalid json params "+ eventParams +" found for event "+ eventTag); 
                  reportInvalidEvent();
              }                             
        }
    }
}
