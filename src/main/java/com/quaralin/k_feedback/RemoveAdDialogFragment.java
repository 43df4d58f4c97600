/*
 * Builds a plain dialog from the remove-ads layout, and the only control wired in code is a close
 * image that dismisses it.
 */
package com.quaralin.k_feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.quaralin.k_tube.R;

public class RemoveAdDialogFragment extends DialogFragment {

    private RatingBar ratingBar;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_remove_ads,null);

        dialogBuilder.setView(view);

        final AlertDialog dialog = dialogBuilder.create();

        ImageView close=view.findViewById(R.id.close);

        // Unlike the feedback dialog, closing here leaves the host activity running and stores
        // nothing. The dialog also stays cancelable by back press and outside taps, since those
        // flags are never changed.
        close.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
