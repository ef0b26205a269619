// Stand-in for the Flutter embedding's FlutterLoader (not served), under the name the callers use.
// It only keeps what it is built from; there are no engine files to load.
package app.flutter.config;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;

import io.flutter.embedding.engine.FlutterJNI;

public class EngineLoader {

    public final FlutterJNI flutterJNI;
    public final ExecutorService executorService;

    public EngineLoader(@NonNull FlutterJNI flutterJNI, @NonNull ExecutorService executorService) {
        this.flutterJNI = flutterJNI;
        this.executorService = executorService;
    }
}
