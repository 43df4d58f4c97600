/*
 * Shows a non-cancelable star-rating dialog whose label follows the rating, and records in
 * SharedPreferences whether it should appear again. Pressing OK turns the dialog off for good and,
 * for ratings above four, sends the user to the store page. Pressing Cancel bumps a counter in
 * Preferences and turns the dialog off once that counter reaches three. Both buttons dismiss the
 * dialog and then finish the hosting activity.
 */
package com.quaralin.k_feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.quaralin.dao.Preferences;
import com.quaralin.k_tube.FeedActivity;
import com.quaralin.k_tube.R;

public class K_FeedbackDialogFragment extends DialogFragment {

    private RatingBar ratingBar;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.k_dialog_feedback,null);

        final TextView text=view.findViewById(R.id.likeOrdislike);
        ratingBar = view.findViewById(R.id.b_rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Thresholds are checked top-down with <=, so each range is closed on the right:
                // 2.0 gives "Disliked it", 2.5 and 3.0 give "It's OK", 3.5 and 4.0 give "Like it",
                // and only values above 4 give "Love it".
                if(ratingBar.getRating()<=2)
                {
                    text.setText("Disliked it");
                }
                else if(ratingBar.getRating()<=3)
                {
                    text.setText("It's OK");
                }
                else if(ratingBar.getRating()<=4)
                {
                    text.setText("Like it");
                }
                else
                {
                    text.setText("Love it");
                }
            }
        });


        dialogBuilder.setView(view);

        final AlertDialog dialog = dialogBuilder.create();
        Button ok=view.findViewById(R.id.ok);
        Button cancel=view.findViewById(R.id.cancel);
        ok.setOnClickListener(view1 -> {
            dialog.dismiss();
            neverShowFeedbackDialog(getActivity());
            // Uses the same strictly-above-4 test as the "Love it" label, so a 4.0 rating closes
            // the dialog without opening the store.
            if(isRatingAboveFourStar(ratingBar)){
                K_GooglePlayerHelper.goToGooglePlay(getActivity(),"com.free.video.downloader.eeopi");
                Toast.makeText(getActivity(), "Please rate in the Google Store.Thank you very much", Toast.LENGTH_SHORT).show();
            }
            getActivity().finish();
        });
        cancel.setOnClickListener(view1 -> {
            dialog.dismiss();
            // Reads, increments and writes back the stored count. If the count starts at 0, the
            // third Cancel stores 3 and disables the dialog, whereas OK disables it at once
            // whatever the count is.
            int i=Preferences.getIns(getActivity()).getFeedIndex()+1;
            Preferences.getIns(getActivity()).putFeedIndex(i);
            if(i>=3)
                neverShowFeedbackDialog(getActivity());
            getActivity().finish();
        });



        // With both flags off, back presses and outside taps do nothing, so only OK or Cancel can
        // close the dialog and run their bookkeeping.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    private boolean isRatingAboveFourStar(RatingBar ratingBar) {
        return ratingBar.getRating() > 4.0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void startFeedbackActivity(Context context) {
        Intent intent = new Intent(context, FeedActivity.class);
        startActivity(intent);
    }

    /**
     * Writes false under the same file and key that isShowFeedbackDialog reads. apply() saves to
     * disk asynchronously, but later reads in the same process already see the new value.
     */
    public static void neverShowFeedbackDialog(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "customSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isShowFeedbackDialog", false);
        editor.apply();
    }

    /**
     * Returns true until neverShowFeedbackDialog has been called, because a missing key defaults
     * to true.
     */
    public static boolean isShowFeedbackDialog(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "customSetting", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("isShowFeedbackDialog", true);
    }
}
