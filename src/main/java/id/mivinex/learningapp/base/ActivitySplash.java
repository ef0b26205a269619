package id.mivinex.learningapp.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.intro.ActivityIntro;
import id.mivinex.learningapp.login.ActivityLogin;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespServerUrlCDN;

import api.ApiRequests;

/**
 * The launcher, also opened by a logout and by a tap on a notification. It shows nothing and goes
 * on by what is stored: a Student or Teacher to the home, a Parent to the parent screens; with no
 * user, a logged-out device to the login screen and a new one to the onboarding.
 */
public class ActivitySplash extends ActivityBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The web and image base (serverName) that many screens read is the app's one server.
        if (Savings$Bank.getServerUrlCdn() == null) {
            MAPIRespServerUrlCDN cdn = new MAPIRespServerUrlCDN();
            cdn.serverName = ApiRequests.server;
            Savings$Bank.setServerUrlCdn(cdn);
        }

        MAPIRespAuthLogin user = Savings$Bank.getUser();
        if (user == null) {
            if (Savings$Bank.isLoggedOut()) {
                startActivity(new Intent(this, ActivityLogin.class));
            } else {
                startActivity(new Intent(this, ActivityIntro.class));
            }
        } else if (user.content.user_type.contentEquals("Parent")) {
            MarksFlutterActivity.launchWithFlags(this, new MarksFlutterActivity.NavigationRequest(MarksFlutterActivity.Route.ROUTE_PARENT), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            AppUtils.openActivityClearTop(this, ActivityMainNew.class);
        }
        finish();
    }
}
