package id.mivinex.learningapp.base;

import android.app.Application;

import app.content.DownloadController;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import storage.TempStorage;

import java.util.ArrayList;

/**
 * The application: a Context reachable from anywhere, the running e-book downloads, and the
 * steps that follow a login or a change of the stored user.
 */
public class ApplicationMain extends Application {

    public static ApplicationMain instance;

    // Downloads in progress (FragmentPdfViewer allows three at a time)
    public ArrayList<DownloadController> items = new ArrayList<>();

    public static ApplicationMain getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // SavingsBank and CacheHelper keep everything in TempStorage, which needs this first.
        TempStorage.init(this);
    }

    /**
     * A new login starts a new instance: the stored instance time is dropped, and the next
     * SavingsBank.getOrCreateInstanceTime() fixes a fresh one.
     */
    public void resetInstanceId() {
        SavingsBank.clearInstanceTime();
    }

    /**
     * The login was confirmed on this device, so the logged-out state no longer holds.
     */
    public void notifyLogin() {
        SavingsBank.setLoggedOut(false);
    }

    /**
     * The stored user changed (profile or class): the copy kept for the Flutter screens follows.
     */
    public void refreshUserData() {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        if (user != null) {
            SavingsBank.setFlutterUser(user);
        }
    }
}
