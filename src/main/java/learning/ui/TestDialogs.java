/*
 * Builds modal test dialogs with MaterialDialog on a transparent background. Each is inflated from
 * a custom layout, and its btn_done and btn_recheck views share one click listener. The pause,
 * end-test and time-up dialogs all use dialog_endtest and differ in texts, image and which buttons
 * are visible. The tryout result dialog uses dialog_hasil_tryout and shows a given result string.
 * A button tap passes the caller's data object to a TestDialogCallback method and then dismisses
 * the dialog. No dialog can be closed by the back button or by touching outside it.
 */
package learning.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;

/**
 * Dialogs shown during a test
 */
public class TestDialogs {

    public static void showPauseDialog(ActivityBase ctx, TestDialogCallback callback, Object data) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_endtest, null);
        MaterialDialog dg;
        // show() is called inside the builder chain, so the dialog is already visible while the
        // views below are filled in and wired.
        dg = new MaterialDialog.Builder(ctx).backgroundColorRes(R.color.transparent)
                .customView(v, false).show();
        dg.setCancelable(false);
        dg.setCanceledOnTouchOutside(false);
        ImageView imgStatic = v.findViewById(R.id.img_static1);
        TextView txtJudul = v.findViewById(R.id.txt_judul_akhiri_test);
        TextView txtContent = v.findViewById(R.id.txt_content_judul_akhiri);
        TextView btnRechek = v.findViewById(R.id.btn_recheck);
        TextView btnContinue = v.findViewById(R.id.btn_done);
        ImageView imgMascot = v.findViewById(R.id.junjungan);

        imgStatic.setImageResource(R.drawable.ic_test_pause);
        // With recheck hidden, btn_done is the only action, and its tap calls onConfirm.
        btnRechek.setVisibility(View.GONE);
        txtJudul.setText("Berhenti sejenak");
        txtContent.setText("Jika sudah siap, pilih lanjutkan untuk melanjutkan tes Anda");
        btnContinue.setText("LANJUTKAN");

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_done:
                        callback.onConfirm(data);
                        dg.dismiss();
                        break;
                }
            }
        };
        // The listener is also set on the hidden recheck button, but the switch has no case for
        // it.
        v.findViewById(R.id.btn_recheck).setOnClickListener(click);
        v.findViewById(R.id.btn_done).setOnClickListener(click);
    }

    /**
     * Keeps both buttons. btn_done calls onConfirm and btn_recheck calls onCancel, each only when
     * callback is non-null, and then dismisses the dialog.
     */
    public static void showEndTestDialog(ActivityBase ctx, TestDialogCallback callback, Object data) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_endtest, null);
        MaterialDialog dg;
        dg = new MaterialDialog.Builder(ctx).backgroundColorRes(R.color.transparent)
                .customView(v, false).show();
        dg.setCancelable(false);
        dg.setCanceledOnTouchOutside(false);
        ImageView imgStatic = v.findViewById(R.id.img_static1);
        // The layout's own title and content texts stay as they are; only the image is replaced.
        AppUtils.loadImage(ctx, imgStatic, R.drawable.anim_akhiri_tes);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_done:
                        if (callback != null) {
                            callback.onConfirm(data);
                        }
                        dg.dismiss();
                        break;
                    case R.id.btn_recheck:
                        if (callback != null) {
                            callback.onCancel(data);
                        }
                        dg.dismiss();
                        break;
                }
            }
        };
        v.findViewById(R.id.btn_recheck).setOnClickListener(click);
        v.findViewById(R.id.btn_done).setOnClickListener(click);
    }

    /**
     * Hides the recheck button, so btn_done, which calls onConfirm when a callback is set, is the
     * only way out. Returns the shown dialog to the caller.
     */
    public static MaterialDialog showTimeUpDialog(ActivityBase ctx, TestDialogCallback callback, Object data) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_endtest, null);
        MaterialDialog dg;
        dg = new MaterialDialog.Builder(ctx).backgroundColorRes(R.color.transparent)
                .customView(v, false).show();
        dg.setCancelable(false);
        dg.setCanceledOnTouchOutside(false);
        ImageView imgStatic = v.findViewById(R.id.img_static1);
        TextView txtJudul = v.findViewById(R.id.txt_judul_akhiri_test);
        TextView txtContent = v.findViewById(R.id.txt_content_judul_akhiri);
        TextView btnRechek = v.findViewById(R.id.btn_recheck);
        AppUtils.loadImage(ctx, imgStatic, R.drawable.anim_akhiri_tes);
        btnRechek.setVisibility(View.GONE);
        txtJudul.setText("Waktu Anda sudah habis!");
        txtContent.setText("Kumpulkan untuk mengetahui hasil tes Anda");
        AppUtils.loadImage(ctx, imgStatic, R.drawable.anim_akhiri_tes);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_done:
                        if (callback != null) {
                            callback.onConfirm(data);
                        }
                        dg.dismiss();
                        break;
                }
            }
        };
        v.findViewById(R.id.btn_recheck).setOnClickListener(click);
        v.findViewById(R.id.btn_done).setOnClickListener(click);
        return dg;
    }

    /**
     * btnRecheck calls onReTest, btnDone calls onConfirm.
     */
    public static MaterialDialog showTryoutResultDialog(ActivityBase ctx, TestDialogCallback callback, Object data, String result) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_hasil_tryout, null);
        MaterialDialog dg;
        dg = new MaterialDialog.Builder(ctx).backgroundColorRes(R.color.transparent)
                .customView(v, false).show();
        dg.setCancelable(false);
        dg.setCanceledOnTouchOutside(false);
        ImageView imgStatic = v.findViewById(R.id.img_static1);
        TextView txtJudul = v.findViewById(R.id.txt_judul_akhiri_test);
        TextView txtHasil = v.findViewById(R.id.txt_resul_tryout);
        TextView btnRechek = v.findViewById(R.id.btn_recheck);

        btnRechek.setText("Test kembali");
        // Joining with an empty string shows the text "null" when result is null.
        txtHasil.setText("" + result);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_done:
                        if (callback != null) {
                            callback.onConfirm(data);
                        }
                        dg.dismiss();
                        break;
                    case R.id.btn_recheck:
                        callback.onReTest(data);
                        dg.dismiss();
                        break;
                }
            }
        };
        v.findViewById(R.id.btn_recheck).setOnClickListener(click);
        v.findViewById(R.id.btn_done).setOnClickListener(click);
        return dg;
    }

    /**
     * Callback for the test dialogs
     */
    public interface TestDialogCallback {
        /**
         * Called from btn_done in every dialog, with the data object that was passed to the show
         * method.
         */
        void onConfirm(Object data);

        /**
         * Called only from the recheck button of the end-test dialog.
         */
        void onCancel(Object data);

        /**
         * Called only from the recheck button of the tryout result dialog.
         */
        void onReTest(Object data);
    }
}
