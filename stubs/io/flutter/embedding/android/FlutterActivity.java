// Stand-in for the Flutter embedding's FlutterActivity (io.flutter:flutter_embedding, not served).
// A plain engine host: no Dart runs and no Flutter view is shown. On create it makes a FlutterEngine
// and hands it to configureFlutterEngine, so that the app's method channels get registered.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    @Nullable
    protected FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @NonNull
    public Activity getActivity() {
        return this;
    }

    /** Builds the Intent that starts a FlutterActivity subclass at an initial route (extra "route"). */
    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = "/";

        public NewEngineIntentBuilder(@NonNull Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        @NonNull
        public NewEngineIntentBuilder initialRoute(@NonNull String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            return new Intent(context, activityClass).putExtra("route", initialRoute);
        }
    }
}
