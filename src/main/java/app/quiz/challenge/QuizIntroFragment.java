package app.quiz.challenge;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelTracker;

public class QuizIntroFragment extends TrackerFragment implements View.OnClickListener {

    public TextView instructionsView;
    public TextView startButton;
    public ModelLayoutSolriroHarianTest quizModel;
    public ProgressBar progressBar;
    public int progress = 0;
    public final Handler handler = new Handler();

    public static QuizIntroFragment newInstance() {
        return new QuizIntroFragment();
    }

    @Override
    public void inflated(View v) {
        super.inflated(v);
        quizModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSolriroHarianTest.class);

        AppUtils.logLong("modelLayoutSolriroHarianTest", new Gson().toJson(quizModel));

        AppUtils.setupTransparentToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.back);

        TextView topicTView = v.findViewById(R.id.txt_topik_intro_tryout);

        instructionsView = v.findViewById(R.id.txt_intruksi);
        startButton = v.findViewById(R.id.txt_mulai_tryout);
        startButton.setOnClickListener(this);
        progressBar = v.findViewById(R.id.pb_loading);

        // Fixed instructions. The &nbsp; runs indent the second and third timing bullets, because
        // HTML collapses plain spaces.
        instructionsView.setText(Html.fromHtml("1. Baca soal dengan teliti <br> 2. Jumlah pertanyaan: 10 <br> 3. Waktu menjawab: &bull; 90 detik - Mudah <br>  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;  &bull; 180 detik - Sedang <br> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;  &bull; 240 detik - Sulit <br> 4. Kesempatan menjawab hanya satu kali <br>  5. Selamat mencoba!"));
    }

    @Override
    public void onClick(View v) {
        // A second tap while the bar fills would start another worker and open the quiz twice.
        startButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // Moves the bar from the current progress to 100 in steps of 1 every 20 ms, about 2
        // seconds from zero. It then opens startBlank with 110 and finishes this activity on the
        // UI thread, unless the user has left this screen by then.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress < 100) {
                    progress += 1;
                    // progress is written by the worker thread; only the bar update is posted to
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                startButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || getBaseActivity().isFinishing()) {
                            return;
                        }
                        setLoading(true);
                        // The event is recorded against QuizQuestionFragment, not this class.
                        trackSimpleEvent(QuizQuestionFragment.class, ModelTracker.SOAL_QUIZ);
                        AppUtils.startBlank(getBaseActivity(), 110, quizModel);
                        getBaseActivity().finish();
                    }
                });

            }

        });
        t.start();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restored before super.onCreate. inflated still reloads quizModel from the id in the
        // intent.
        ModelLayoutSolriroHarianTest savedQuiz = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "KEY_SAVED", ModelLayoutSolriroHarianTest.class);
        if (savedQuiz != null) {
            quizModel = savedQuiz;
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Removing callbacks drops pending bar updates only. The worker keeps counting and still
        // posts the start to startButton.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "KEY_SAVED", quizModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_quiz_intro;
    }
}
