package com.nordalia.targetact.client;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Shows the client's ids and versions, for a developer who shook the device.
 */
public class DebugDialog extends Dialog {
    public String visitorId;
    public String pushId;
    public String companyId;
    public String appLabel;
    public String appVersion;
    public String sdkVersion;

    public DebugDialog(WeakReference<Activity> activityRef, String visitorId, String pushId, String companyId,
                       String appLabel, String appVersion, String sdkVersion) {
        super(activityRef.get());
        this.visitorId = visitorId;
        this.pushId = pushId;
        this.companyId = companyId;
        this.appLabel = appLabel;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, after the caller's requestWindowFeature, which must come before any content.
        TextView text = new TextView(getContext());
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.BLACK);
        text.setTextIsSelectable(true);
        text.setText("App: " + appLabel + " " + appVersion
                + "\nSDK version: " + sdkVersion
                + "\nCompany id: " + companyId
                + "\nVisitor id: " + visitorId
                + "\nPush device id: " + pushId);
        setContentView(text);
    }
}
