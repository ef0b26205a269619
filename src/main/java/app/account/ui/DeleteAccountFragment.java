/*
 * Shows the delete-account screen. inflated sets up the toolbar with a back icon and wires the
 * verify button, and a tap on that button calls AppUtils.launchBlank with the fixed code 1108. The
 * toolbar's home item returns through the base activity's onBackPressed.
 */
package app.account.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

public class DeleteAccountFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Assigned in inflated, so it is null until the view has been inflated.
     */
    public Button verifyButton;

    public static DeleteAccountFragment newInstance() {
        DeleteAccountFragment fragment = new DeleteAccountFragment();
        return fragment;
    }

    @Override
    public void inflated(View v){
        // The base inflated runs before this fragment's own view lookups.
        super.inflated(v);
        Toolbar toolbar = v.findViewById(id.mivinex.learningapp.R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        verifyButton = v.findViewById(R.id.btnToVerif);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.btnToVerif) {
            AppUtils.logDebug("NPLOG GO TO VERIFICATION");
            AppUtils.launchBlank(getBaseActivity(), 1108);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_delete_account;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onOptionsItemSelected is not called, and the home item
        // below would never reach it.
        setHasOptionsMenu(true);
    }

    // BACK BUTTON //
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item except home goes to super. Home is consumed by returning true.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.getBaseActivity().onBackPressed();
        AppUtils.logDebug("NPLOG BACK BUTTON IN HERE");
        return true;
    }
}
