package id.mivinex.learningapp.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.intro.ActivityIntro;
import id.mivinex.learningapp.login.ActivityLogin;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;
import id.mivinex.learningapp.modelapi.MAPIRespCountryList;
import id.mivinex.learningapp.modelapi.MAPIRespServerUrlCDN;

import java.util.ArrayList;

import api.ApiRequests;

/**
 * The launcher, also opened by a logout and by a tap on a notification. It shows nothing and goes
 * on by what is stored: a Student or Teacher to the home, a Parent to the parent screens; with no
 * user, a logged-out device to the login screen and a new one to the onboarding. First it stores
 * the country and its cities, which the login, registration and profile forms read, when they are
 * not stored yet.
 */
public class ActivitySplash extends ActivityBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The web and image base (serverName) that many screens read is the app's one server.
        if (SavingsBank.getServerUrlCdn() == null) {
            MAPIRespServerUrlCDN cdn = new MAPIRespServerUrlCDN();
            cdn.serverName = ApiRequests.server;
            SavingsBank.setServerUrlCdn(cdn);
        }

        if (SavingsBank.getCountryList() == null || SavingsBank.getCityList() == null) {
            requestCountries();
        } else {
            goOn();
        }
    }

    public void goOn() {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        if (user == null) {
            if (SavingsBank.isLoggedOut()) {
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

    /**
     * The country is the one named Indonesia, as the board is (LandingClassFilter).
     */
    public void requestCountries() {
        sendRequestInternal(getClass(), ApiRequests.requestApiWithoutServer(this, "/api/v1.0/countrylist", new ArrayList<MAPIReqBase>(),
                MAPIRespCountryList.class, new GoOnCallback<MAPIRespCountryList>() {
                    @Override
                    public void onSuccess(MAPIRespCountryList response) {
                        for (MAPIRespCountryList.Content country : response.content) {
                            if (country.title.equalsIgnoreCase("Indonesia")) {
                                SavingsBank.setCountryList(country);
                                requestCities(country);
                                return;
                            }
                        }
                        goOn();
                    }
                }));
    }

    public void requestCities(MAPIRespCountryList.Content country) {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("country_id", "" + country.id));
        sendRequestInternal(getClass(), ApiRequests.requestApiWithoutServer(this, "/api/v1.0/citylist", params,
                MAPIRespCityList.class, new GoOnCallback<MAPIRespCityList>() {
                    @Override
                    public void onSuccess(MAPIRespCityList response) {
                        SavingsBank.setCityList(response.content);
                        goOn();
                    }
                }));
    }

    /**
     * Whatever the server answers, or when none answers, the launcher goes on.
     */
    public abstract class GoOnCallback<T> implements ApiRequests.FailureAwareCallback<T> {
        @Override
        public void onException(VolleyError error) {
            goOn();
        }

        @Override
        public void onFailure2(String status, String message) {
            goOn();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }
}
