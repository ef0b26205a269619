/*
 * Shows a toast that uses the toast_bottom layout, with its text set to the given string. The
 * inflated view gets full-width, wrap-content layout params, and the gravity combines BOTTOM, LEFT
 * and FILL_HORIZONTAL with zero offsets, so the toast spans the bottom edge of the screen.
 */
package app.classselect;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import id.mivinex.learningapp.R;

public class ToastHelper {

    public static void show(AppCompatActivity activity, String toastxt) {
        View view = LayoutInflater.from(activity).inflate(R.layout.toast_bottom, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        TextView txtsubtext = view.findViewById(R.id.txt_toast_bottom);
        txtsubtext.setText(toastxt);

        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.LEFT | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }
}
