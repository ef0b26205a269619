/*
 * Shows the instructions and chapter title of a learning-game item, then opens the matching game
 * screen when the start button is tapped. `inflated` loads the model by the id in the host
 * activity's intent, fills the title, and renders the first item's instructions in the web view.
 * Later lifecycle callbacks are passed on to that web view, so they rely on `inflated` having run
 * first. The model is saved to the instance bundle as JSON under "key" and read back in
 * `onCreate`.
 */
package app.dradalin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutDradaLin;

import im.delight.android.webview.AdvancedWebView;

import java.util.HashMap;

public class DradaLinFragment extends TrackerFragment implements View.OnClickListener {
    public AdvancedWebView webView;
    public ModelLayoutDradaLin dradaLin;

    public static DradaLinFragment newInstance() {
        return new DradaLinFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dradalin;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        SavingsBank.incrementParentAskLastPt();
        final TextView title=view.findViewById(R.id.txt_chapter);
        webView= view.findViewById(R.id.webview_dradalin);
        // The id comes from the intent extra "object" and falls back to 0 when the extra is
        // absent.
        dradaLin=SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object",0),ModelLayoutDradaLin.class);
        view.findViewById(R.id.btn_start).setOnClickListener(this);
        webView.setBackgroundColor(getBaseActivity().getResources().getColor(R.color.transparent));
        // Only the first item's instructions are shown, so the item list must not be empty.
        webView.loadHtml(dradaLin.mapiDradaLinItems.get(0).instructions);
        title.setText(dradaLin.mediaData.title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        // The chapter id is turned into text by string concatenation, and every tracked event
        // carries it.
        params.put("kc_id", dradaLin.chapter_id+"");
        if (view.getId() == R.id.btn_start) {
            // The game screen type is chosen by the prefix of the title
            if (dradaLin.mediaData.title.indexOf("Memory Match")==0) {
                trackAdjustEvent("xvwrmp",params);
                AppUtils.startBlank(getBaseActivity(), 59, dradaLin);
            } else if (dradaLin.mediaData.title.indexOf("True False")==0) {
                trackAdjustEvent("i0ol6b",params);
                AppUtils.startBlank(getBaseActivity(), 58, dradaLin);
            } else if (dradaLin.mediaData.title.indexOf("Drag and Drop")==0) {
                trackAdjustEvent("kibpuk",params);
                AppUtils.startBlank(getBaseActivity(), 60, dradaLin);
            } else if(dradaLin.mediaData.title.indexOf("Tick and Cross")==0) {
                trackAdjustEvent("kf7h9q",params);
                AppUtils.startBlank(getBaseActivity(),65,dradaLin);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The JSON saved under "key" is read back only while the field is still unset.
        if (null == dradaLin) {
            dradaLin = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutDradaLin.class);
        }
    }

    @Override
    public void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", dradaLin);
        super.onSaveInstanceState(outState);
    }
}
