// Stand-in for Crashlytics' CrashlyticsCore kit (com.crashlytics.sdk.android, not served): only the
// Context it runs in, which its preference store reads.
package com.crashlytics.android.core;

import android.content.Context;

public class CrashlyticsCore {

    private final Context context;

    public CrashlyticsCore(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
