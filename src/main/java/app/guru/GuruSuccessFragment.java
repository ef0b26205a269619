/*
 * Shows a confirmation screen after joining a GURU batch, naming the joined section taken from
 * batch data stored by SavingsBank under an id passed in the host activity's intent. The batch
 * data is also written to the saved instance state as JSON and read back in onCreate. The confirm
 * button returns to the main activity with the back stack cleared.
 */
package app.guru;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.modelapi.MAPIRespSAHBatchDetails;

public class GuruSuccessFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed
{
	public TextView title;
	/**
	 * Read from the intent in inflated; also saved to and restored from the instance state as
	 * JSON.
	 */
	public MAPIRespSAHBatchDetails.BatchData batchData;

	public static GuruSuccessFragment newInstance()
	{
		return new GuruSuccessFragment();
	}

	@Override
	public boolean isPreventOnBackPressedFromActivity()
	{
		return true;
	}

	@Override
	public void inflated(View root)
	{
		Intent intent = getBaseActivity().getIntent();
		// The intent's object extra is the id used to load the stored parcel; 0 is used when the
		// extra is missing.
		batchData = SavingsBank.loadParcelById(intent.getIntExtra("object", 0), MAPIRespSAHBatchDetails.BatchData.class);

		root.findViewById(R.id.btn_confirm).setOnClickListener(this);
		title = root.findViewById(R.id.txt_congrats_guru);
		title.setText("Selamat, kamu telah bergabung di " + batchData.home_section_name);
	}

	@Override
	public void onClick(View v)
	{
		// Clears the activities above the main activity instead of just closing this screen.
		AppUtils.openActivityClearTop(getBaseActivity(), ActivityMainNew.class);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Only runs the lookup when no batch data is set yet; inflated later reloads it from the
		// intent either way.
		if(batchData == null)
			batchData = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", MAPIRespSAHBatchDetails.BatchData.class);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		AppUtils.BundleJsonUtil.putJsonInBundle(outState, "SAVED", batchData);
		super.onSaveInstanceState(outState);
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.fragment_guru_success;
	}
}
