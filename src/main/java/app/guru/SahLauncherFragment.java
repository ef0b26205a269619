/*
 * Entry fragment for the guru flow. Each time it resumes, it turns loading on, posts the user log
 * status request, routes on the reply and finishes its activity. Users whose class_name is 1(I),
 * 2(II) or 3(III) go to the screen with code 118. Everyone else is routed by batch_state, then by
 * whether the home school fields are all filled, which opens the Flutter guru route; failing both,
 * a dialog leads to the package screen. While its view holds focus, the back key starts
 * ActivityMainNew.
 */
package app.guru;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import api.ApiRequests;
import api.ApiRequests.ApiCallback;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.modelapi.MAPIReqLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;

public class SahLauncherFragment extends TrackerFragment {

    /**
     * Set back to false by both outcomes of onGtsDashboardResponse.
     */
    public boolean loading2;

    public static SahLauncherFragment newInstance() {
        SahLauncherFragment fragment = new SahLauncherFragment();

        return fragment;
    }

    /**
     * Turns loading on before the request. The callback then picks the next screen from the reply
     * together with the cached user from SavingsBank.
     */
    public final void checkUserLogStatus() {
        setLoading(true);

        MAPIReqLogAppInvoke mapiReqLogAppInvoke = new MAPIReqLogAppInvoke(getActivity(),"app_invoke");

        enqueueRequestSafely(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/userlogstatus", mapiReqLogAppInvoke, MAPIRespLogAppInvoke.class, new ApiCallback<MAPIRespLogAppInvoke>() {
            @Override
            public void onSuccess(final MAPIRespLogAppInvoke mapiRespLogAppInvoke) {
                MAPIRespAuthLogin user = SavingsBank.getUser();

                // These three class names are checked before the response is read, so they skip
                // the tracking event and the batch_state check entirely. The comparison ignores
                // case, so "1(i)" matches too.
                if(user.content.class_name.equalsIgnoreCase("1(I)") || user.content.class_name.equalsIgnoreCase("2(II)") || user.content.class_name.equalsIgnoreCase("3(III)")){
                    AppUtils.startBlankActivity(getActivity(), 118, null);
                    getActivity().finish();

                    setLoading(false);
                }else{
                    trackEvent("4o5uk4");

                    // batch_state "1" sends the user to the same screen code as the class check,
                    // but through startBlank rather than startBlankActivity.
                    if (mapiRespLogAppInvoke.school_at_home.batch_state.equalsIgnoreCase("1")) {
                        AppUtils.startBlank(getBaseActivity(), 118, null);
                        getActivity().finish();
                    } else {
                        // home_school_id, home_section_id and home_section_name must all be
                        // non-null and non-empty. If any one is missing, control falls through to
                        // the later branches.
                        if (mapiRespLogAppInvoke.school_at_home.home_school_id != null && !mapiRespLogAppInvoke.school_at_home.home_school_id.equalsIgnoreCase("") && mapiRespLogAppInvoke.school_at_home.home_section_id != null && !mapiRespLogAppInvoke.school_at_home.home_section_id.equalsIgnoreCase("") && mapiRespLogAppInvoke.school_at_home.home_section_name != null && !mapiRespLogAppInvoke.school_at_home.home_section_name.equalsIgnoreCase("")){
                            MarksFlutterActivity.launch(getBaseActivity(), new MarksFlutterActivity.NavigationRequest(MarksFlutterActivity.Route.ROUTE_GURU));
                            getActivity().finish();

                            setLoading(false);
                        }else if(user.content.class_name.equalsIgnoreCase("1(I)") || user.content.class_name.equalsIgnoreCase("2(II)") || user.content.class_name.equalsIgnoreCase("3(III)")){
                            AppUtils.startBlankActivity(getActivity(), 118, null);
                            getActivity().finish();

                            setLoading(false);
                        }else{
                            // The package screen with ModelPackages(4) is started and the activity
                            // finished only after the user confirms the message.
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masa berlaku Paket GURU telah berakhir. Kamu bisa berlangganan Paket GURU untuk tetap belajar bersama Guru Ahli dari Akademi Contoh", new AppUtils.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(4));
                                    getActivity().finish();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }

            @Override
            public void onFailure2(String code, String message) {
                // Any failure shows a message, and confirming it closes the activity, so the
                // launcher does not stay open after a failed status check.
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak dapat mengambil data onFail", new AppUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        getActivity().finish();
                    }
                });

                setLoading(false);
            }
        }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opts the fragment into options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this fragment sends the status request again.
        checkUserLogStatus();

        trackEvent("7gf598f");

        // The key handling needs the fragment's root view; without it, only the request and the
        // tracking event happen.
        if (getView() == null) {
            return;
        }
        // The view must be focusable and hold focus to receive key events through
        // setOnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of the back key is handled, so the down event passes through.
                // Returning true consumes the event, and the activity is not closed here;
                // ActivityMainNew is started on top of it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Intent intent = new Intent(getActivity(), ActivityMainNew.class);
                    startActivity(intent);

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * On success it caches the dashboard, shows a toast, opens the screen with code 122 with the
     * response and finishes the activity. Failure clears both loading flags and gives no other
     * feedback.
     */
    private ApiCallback<MAPIRespGTSDashboard> onGtsDashboardResponse = new ApiCallback<MAPIRespGTSDashboard>() {
        @Override
        public void onSuccess(MAPIRespGTSDashboard mapiRespGTSDashboard) {
            CacheHelper.cacheGtsDashboard(mapiRespGTSDashboard);
            AppUtils.logDebug("masuk berhasil gts dashboard");
            Toast.makeText(getBaseActivity(), "listenDasboardSAH onSuccess", Toast.LENGTH_LONG).show();
            AppUtils.startBlankActivity(getActivity(), 122, mapiRespGTSDashboard);

            getActivity().finish();
            loading2 = false;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String code, String message) {
            AppUtils.logDebug("masuk gagal gts dashboard");
            setLoading(false);
            loading2 = false;
        }
    };

}
