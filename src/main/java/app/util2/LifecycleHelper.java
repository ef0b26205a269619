/*
 * Lets callers observe every activity of the application through LifecycleListener, whose methods
 * are empty so subclasses override only the events they need. Each register call wraps the
 * listener in a new ActivityLifecycleCallbacks that forwards each event, registers it with the
 * Application and keeps it in CallbackRegistry's set. Unregister removes each callback in that set
 * from the Application. The registry is built only on API level 14 and above; below that, register
 * returns false and unregister does nothing.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class LifecycleHelper {

    /**
     * Only the application context is stored, so an activity passed in as the context is not kept.
     */
    public final Application application;
    /**
     * Stays null below API level 14, which register and unregister both check before use.
     */
    public CallbackRegistry registrar;

    public LifecycleHelper(Context context) {
        this.application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registrar = new CallbackRegistry(application);
        }
    }

    public boolean register(LifecycleListener listener) {
        // Returns false when there is no registry or registerCallbacks refuses, and true once the
        // wrapper is registered.
        return registrar != null && CallbackRegistry.register(registrar, listener);
    }

    public void unregister() {
        if (registrar != null) {
            CallbackRegistry.unregister(registrar);
        }
    }

    /**
     * The methods with the 2 suffix receive the created and save-instance-state events. Their
     * names differ from the platform callbacks, but registerCallbacks maps each event to one
     * method.
     */
    public abstract static class LifecycleListener {

        public void onActivityStopped(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivitySaveInstanceState2(Activity activity, Bundle outState) {
        }

        public void onActivityCreated2(Activity activity, Bundle savedInstanceState) {
        }

    }

    public static class CallbackRegistry {
        public final Application application;
        /**
         * Holds each wrapper made by registerCallbacks for unregisterAll to walk. Wrappers are
         * distinct objects, so registering one listener twice stores two entries, and that
         * listener then gets each event twice.
         */
        public final Set<Application.ActivityLifecycleCallbacks> callbacks =
                new HashSet<Application.ActivityLifecycleCallbacks>();

        public CallbackRegistry(Application application) {
            this.application = application;
        }

        public static boolean register(CallbackRegistry registry, LifecycleListener lifecycleCallback) {
            return registry.registerCallbacks(lifecycleCallback);
        }

        public static void unregister(CallbackRegistry registry) {
            registry.unregisterAll();
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public final void unregisterAll() {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                application.unregisterActivityLifecycleCallbacks(callback);
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public final boolean registerCallbacks(final LifecycleListener listener) {
            // A null application gives false, and nothing is registered or stored.
            if (application != null) {
                Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        listener.onActivityCreated2(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        listener.onActivityDestroyed(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        listener.onActivityPaused(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        listener.onActivityResumed(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        listener.onActivitySaveInstanceState2(activity, outState);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        listener.onActivityStarted(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        listener.onActivityStopped(activity);
                    }
                };
                // The wrapper is registered with the Application before it is recorded, so the set
                // holds only callbacks that were actually registered.
                application.registerActivityLifecycleCallbacks(callback);
                callbacks.add(callback);
                return true;
            } else {
                return false;
            }
        }
    }

}
