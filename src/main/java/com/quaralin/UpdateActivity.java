/*
 * Shows a non-cancelable "Loading ad..." progress dialog over the update layout, then closes the
 * activity after a fixed delay.
 */
package com.quaralin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralin.k_feedback.K_GooglePlayerHelper;
import com.quaralin.k_tube.K_App;
import com.quaralin.k_tube.R;

public class UpdateActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    boolean isUpdate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ad...");
        // If show() throws, the empty catch also skips scheduling the timed close, so the activity
        // stays open.
        try {
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Dismisses the non-cancelable dialog and closes the activity 2 seconds after showing
            // it. Errors while showing it are ignored.
            new Handler().postDelayed(() -> { progressDialog.dismiss(); finish(); },2000);
        }catch (Exception ex){}

    }

    /**
     * Shows the update dialog fragment only when the app-wide object requests it and the activity
     * is not finishing.
     */
    private void showUpdateDialog() {
        if (K_App.getFreeMusic().isShowUpdate() && !this.isFinishing()) {
            K_GooglePlayerHelper.updateDialogFragment updateDialog = new K_GooglePlayerHelper.updateDialogFragment();
            updateDialog.show(getSupportFragmentManager(), "updateAppDialogFromGoogle");
        }
    }


}
