/*
 * Shows a chapter title and an HTML instruction page in a web view, and when the start button is
 * pressed opens a game screen chosen by the instruction's codePage. The instruction model is
 * loaded in inflated from SavingsBank by the int extra "object" of the host activity's intent. It
 * is written to the instance-state bundle as JSON under "key", and onCreate reads it back only
 * while the field is still null. inflated then assigns it again from SavingsBank either way. The
 * web view's lifecycle and activity results are forwarded from the matching fragment callbacks.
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
import id.mivinex.learningapp.model.ModelDradalinInstructionHTML;

import im.delight.android.webview.AdvancedWebView;

/**
 * This class is responsible for displaying the instruction of a dradalin game and starting it.
 */
public class DradalinInstructionFragment extends TrackerFragment implements
    View.OnClickListener {

  public AdvancedWebView     webview;
  public ModelDradalinInstructionHTML instructionData;

  public static DradalinInstructionFragment newInstance() {
    DradalinInstructionFragment fragment = new DradalinInstructionFragment();
    return fragment;
  }

  @Override
  public void inflated(final View v) {
    super.inflated(v);
    TextView txtTitle = v.findViewById(R.id.txt_chapter);
    webview = v.findViewById(R.id.webview_dradalin);
    // A missing "object" extra falls back to id 0.
    instructionData = SavingsBank
        .loadParcelById(this.getBaseActivity().getIntent().getIntExtra("object", 0),
            ModelDradalinInstructionHTML.class);
    v.findViewById(R.id.btn_start).setOnClickListener(this);
    // A transparent background lets the fragment layout show behind the HTML content.
    webview.setBackgroundColor(getBaseActivity().getResources().getColor(R.color.transparent));
    webview.loadHtml(instructionData.instruction);
    txtTitle.setText(instructionData.chapter);
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    this.webview.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_start) {
      // Only codes 94 and 95 start a screen, each with its own response object from the model; any
      // other code makes the button do nothing.
      switch (instructionData.codePage) {
        case 94:
          AppUtils.startBlank(getBaseActivity(), 94, instructionData.mapiRespDradalinBaloon);
          break;
        case 95:
          AppUtils.startBlank(getBaseActivity(), 95, instructionData.mapiRespDradalinMindGame);
          break;
      }

    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores from the bundle only when nothing was set yet; with a null bundle this relies on
    // getJsonFromBundle's own handling.
    if (instructionData == null) {
      instructionData = AppUtils.BundleJsonUtil
          .getJsonFromBundle(savedInstanceState, "key", ModelDradalinInstructionHTML.class);
    }
  }

  @Override
  public void onDestroy() {
    this.webview.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    this.webview.onPause();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    this.webview.onResume();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Uses the same "key" that onCreate reads, so the two must stay in step.
    AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", instructionData);
    super.onSaveInstanceState(outState);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_dradalin_instruction_html;
  }
}
