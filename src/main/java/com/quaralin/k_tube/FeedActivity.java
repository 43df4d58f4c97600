package com.quaralin.k_tube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralin.dao.Preferences;
import com.quaralin.k_feedback.K_FeedbackDialogFragment;

public class FeedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown on top of this layout as soon as the activity is first created; a
        // recreated activity gets it back from its fragment manager.
        setContentView(R.layout.activity_update);

        if (savedInstanceState == null) showFeedbackDialog();

    }

    /**
     * Opens the feedback screen only when the feedback dialog is due and the stored index is at
     * most 1; otherwise this call does nothing.
     */
    public static void open(Context context) {
        boolean isShowFeedBack = K_FeedbackDialogFragment.isShowFeedbackDialog(context);
        Preferences preferences = Preferences.getIns(context);
        int index = preferences.getIndex();
        if (index <= 1 && isShowFeedBack) {
            Intent intent = new Intent(context, FeedActivity.class);
            context.startActivity(intent);
        }
    }

    public void showFeedbackDialog() {
        K_FeedbackDialogFragment fragment = new K_FeedbackDialogFragment();
        fragment.show(getSupportFragmentManager(), "FeedbackDialogFragment");
    }
}
