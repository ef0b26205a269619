// Stand-in for the Flutter embedding's FlutterEngine (not served): no Dart VM, only the DartExecutor
// that carries the method channels.
package io.flutter.embedding.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(@NonNull Context context) {
    }

    @NonNull
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
