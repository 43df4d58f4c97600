package com.quaralin.k_feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.quaralin.k_tube.BuildConfig;

/**
 * Opens the app's store page.
 */
public class K_GooglePlayerHelper {

    /**
     * The store app's page, or the web page where no store app answers.
     */
    public static void goToGooglePlay(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Tells of a new version and offers the store page.
     */
    public static class updateDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage("A new version is available")
                    .setPositiveButton("Update", (dialog, which) ->
                            goToGooglePlay(getActivity(), BuildConfig.APPLICATION_ID))
                    .create();
        }
    }
}
