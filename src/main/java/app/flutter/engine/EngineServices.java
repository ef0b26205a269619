/*
 * Holds one shared set of Flutter engine services: the loader, optional settings, the JNI factory
 * and a background executor. getInstance builds the set on its first call through EngineBuilder,
 * whose fillDefaults creates each missing piece. Later calls return the same object.
 */
package app.flutter.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.flutter.config.EngineLoader;

import settings.EngineSettings;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class EngineServices {

    public static EngineServices instance;

    public static EngineServices getInstance() {
        // Created lazily on the first request; settings stays null because the builder never fills
        // it.
        if (instance == null) {
            final EngineServices.EngineBuilder builder = new EngineServices.EngineBuilder();
            instance = builder.build();
        }
        return instance;
    }

    public EngineLoader loader;
    public EngineSettings settings;
    public FlutterJNI.Factory jniFactory;
    public ExecutorService executor;

    @Nullable
    public EngineSettings getSettings() {
        return settings;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    @NonNull
    public EngineLoader getLoader() {
        return loader;
    }

    @NonNull
    public FlutterJNI.Factory getJniFactory() {
        return jniFactory;
    }

    public EngineServices(@NonNull EngineLoader loader,
                          @Nullable EngineSettings settings,
                          @NonNull FlutterJNI.Factory jniFactory,
                          @NonNull ExecutorService executor) {

        this.loader = loader;
        this.settings = settings;
        this.jniFactory = jniFactory;
        this.executor = executor;
    }

    public static final class EngineBuilder {

        public EngineLoader loader;
        public EngineSettings settings;
        public FlutterJNI.Factory jniFactory;
        public ExecutorService executor;

        public EngineServices build() {
            fillDefaults();
            return new EngineServices(loader, settings, jniFactory, executor);
        }

        /**
         * Order matters: the loader is built from the factory's FlutterJNI and from the executor,
         * so both are filled first.
         */
        public final void fillDefaults() {
            if (jniFactory == null) {
                jniFactory = new FlutterJNI.Factory();
            }

            if (executor == null) {
                // A cached pool creates threads on demand and reuses idle ones.
                executor = Executors.newCachedThreadPool(new EngineBuilder.WorkerThreadFactory());
            }

            if (loader == null) {
                loader = new EngineLoader(jniFactory.provideFlutterJNI(), executor);
            }
        }

        /**
         * Names each worker thread with a running number.
         */
        public class WorkerThreadFactory implements ThreadFactory {

            /**
             * Post-incremented for each new thread, giving flutter-worker-0, flutter-worker-1 and
             * so on.
             */
            public int threadCount = 0;

            @Override
            public Thread newThread(Runnable runnable) {
                final Thread thread = new Thread(runnable);
                final String threadName = "flutter-worker-" + threadCount++;
                thread.setName(threadName);
                return thread;
            }
        }
    }
}
