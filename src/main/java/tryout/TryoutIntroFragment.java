/*
 * Shows the intro screen before a tryout and then launches it. inflated loads the test data by the
 * parcel id in the activity's intent, shows the user's name and the first upcoming paper's name,
 * and wires the start button. Tapping start runs a progress bar from a background thread, then
 * opens the next screen through AppUtils.startBlank with the test data and finishes this activity.
 * Test data is also written to and read from the saved-state bundle as JSON.
 */
package tryout;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

public class TryoutIntroFragment extends TrackerFragment implements View.OnClickListener {

    public ModelLayoutSolriroHarianTest testData;
    public TextView startTryoutButton;
    public TextView topicText;
    public TextView userNameText;
    public TextView instructionText;

    /**
     * Read once when the fragment is constructed; a null user or content throws in inflated.
     */
    public MAPIRespAuthLogin loginData = SavingsBank.getUser();
    public ProgressBar progressBar;

    /**
     * Shared between the worker thread that counts up and the handler callbacks that display it.
     */
    public int progress = 0;
    public final Handler handler = new Handler();

    public static TryoutIntroFragment newInstance() {
        return new TryoutIntroFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tryout_intro;
    }

    @Override
    public void inflated(View inflate) {
        super.inflated(inflate);

        // The intent extra 'object' holds the parcel id; 0 is used when it is absent.
        testData = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSolriroHarianTest.class);

        AppUtils.setupTransparentToolbar(getBaseActivity(), (Toolbar) inflate.findViewById(R.id.toolbar), R.drawable.back);

        topicText = inflate.findViewById(R.id.txt_topik_intro_tryout);
        userNameText = inflate.findViewById(R.id.txt_user);
        instructionText = inflate.findViewById(R.id.txt_intruksi);

        userNameText.setText(loginData.content.display_name);
        instructionText.setText("Udah pede buat ujian? Cari tau kemampuanmu lewat soal-soal ini!");
        // An empty upcoming list or a null first entry leaves the topic blank.
        if(testData.mapiRespSoalTryoutChapter.upcoming_test.size() > 0 && testData.mapiRespSoalTryoutChapter.upcoming_test.get(0) != null){
            topicText.setText(""+testData.mapiRespSoalTryoutChapter.upcoming_test.get(0).paper_name);
        }else{
            topicText.setText("");
        }

        startTryoutButton = inflate.findViewById(R.id.txt_mulai_tryout);
        startTryoutButton.setOnClickListener(this);

        progressBar = inflate.findViewById(R.id.pb_loading);
    }

    @Override
    public void onClick(View view) {
        // The button is disabled so a second tap cannot start another worker.
        view.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // Fill the progress bar over about 2.5 seconds, then open the paper
        new Thread(new Runnable() {
            public void run() {
                // 100 steps of 25 ms take about 2.5 seconds. The loop ends early once the fragment
                // is detached and getActivity returns null.
                while (progress < 100 && getActivity() != null) {
                    try {
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress += 1;
                    // Progress is shown through the handler, which posts to the looper of the
                    // thread that created the fragment.
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // Checked both here and inside the posted runnable, because the fragment can
                // detach between the two.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        AppUtils.startBlank(getBaseActivity(), 90, testData);
                        getActivity().finish();
                    }
                });
                return;
            }
        }).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restored before super.onCreate; inflated later reloads testData from the intent.
        ModelLayoutSolriroHarianTest JsonFromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", ModelLayoutSolriroHarianTest.class);
        if (JsonFromBundle != null) {
            testData = JsonFromBundle;
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", testData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Pending progress updates are dropped on pause, stop, destroy and home navigation.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handler.removeCallbacksAndMessages(null);
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
