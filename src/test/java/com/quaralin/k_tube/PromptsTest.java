/*
 * Robolectric tests for the rating prompt shown by FeedActivity, the ad-loading and update dialogs
 * of UpdateActivity, and the remove-ads dialog fragment. Activities are built through open(),
 * which drains the main looper so that dialogs posted during start-up are already showing before
 * ShadowDialog.getLatestDialog() is read. rate() and promptOn() work on feedback state kept in the
 * application's preferences. Robolectric gives each test a fresh application, so counts such as
 * the cancels start from zero in every test.
 */
package com.quaralin.k_tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralin.UpdateActivity;
import com.quaralin.dao.Keys;
import com.quaralin.dao.Preferences;
import com.quaralin.k_feedback.K_FeedbackDialogFragment;
import com.quaralin.k_feedback.K_GooglePlayerHelper;
import com.quaralin.k_feedback.RemoveAdDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The rating prompt (job 9), the ad-loading screen (10), the remove-ads dialog (11) and the update
 * dialog (12).
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    /**
     * The market link that both a five-star OK and the update dialog's positive button are
     * expected to start.
     */
    private static final String STORE = "market://details?id=com.free.video.downloader.eeopi";

    /**
     * setup() takes the activity through create, start, resume and visible. Idling the main looper
     * afterwards runs tasks posted during those steps, such as showing a dialog.
     */
    private <T extends Activity> T open(Class<T> activity) {
        T opened = Robolectric.buildActivity(activity).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** Opens the prompt, sets the stars and presses a button; returns the screen. */
    private FeedActivity rate(float stars, int button) {
        FeedActivity feed = open(FeedActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.b_rating_bar)).setRating(stars);
        // The button is a view id inside the prompt's layout, R.id.ok or R.id.cancel, not an
        // AlertDialog button constant.
        dialog.findViewById(button).performClick();
        return feed;
    }

    /**
     * Asks the feedback fragment whether the prompt is still due for the application; an OK and
     * the third cancel both switch this off.
     */
    private boolean promptOn() {
        return K_FeedbackDialogFragment.isShowFeedbackDialog(RuntimeEnvironment.getApplication());
    }

    @Test
    public void ratingPromptOpensWhileDueAndItsLabelFollowsTheStars() {
        Activity launcher = Host.launch();
        FeedActivity.open(launcher);
        // getNextStartedActivity() removes the intent it returns, so the null checked below can
        // only come from the second open() call.
        assertEquals(FeedActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt(Keys.KEY_INDEX, 2).commit();
        FeedActivity.open(launcher);
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Building FeedActivity directly still shows the prompt, even though open() just declined
        // to start it.
        open(FeedActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.b_rating_bar);
        TextView label = dialog.findViewById(R.id.likeOrdislike);
        String[] labels = {"Disliked it", "It's OK", "Like it", "Love it"};
        float[] ratings = {2, 2.5f, 4, 5};
        // Each rating is set and its label is read at once: 2 gives "Disliked it", 2.5 "It's OK",
        // 4 "Like it" and 5 "Love it".
        for (int i = 0; i < ratings.length; i++) {
            stars.setRating(ratings[i]);
            assertEquals(labels[i], label.getText().toString());
        }
    }

    @Test
    public void okTurnsThePromptOffAndAboveFourStarsOpensTheStore() {
        // Four stars turns the prompt off and finishes the screen but starts no intent; only five
        // stars opens the store.
        FeedActivity feed = rate(4, R.id.ok);
        assertFalse(promptOn());
        assertNull(shadowOf(feed).getNextStartedActivity());
        assertTrue(feed.isFinishing());

        feed = rate(5, R.id.ok);
        assertEquals(STORE, shadowOf(feed).getNextStartedActivity().getDataString());
        assertTrue(feed.isFinishing());
        FeedActivity.open(feed);
        assertNull(shadowOf(feed).getNextStartedActivity());
    }

    @Test
    public void thirdCancelTurnsThePromptOff() {
        // Each three-star cancel finishes the screen and raises the stored feed index by one, to
        // 1, 2 and then 3. The prompt stays due until after the third cancel.
        for (int cancel = 1; cancel <= 3; cancel++) {
            assertTrue(promptOn());
            assertTrue(rate(3, R.id.cancel).isFinishing());
            assertEquals(cancel, Preferences.getIns(RuntimeEnvironment.getApplication()).getFeedIndex());
        }
        assertFalse(promptOn());
    }

    @Test
    public void adLoadingScreenClosesItselfAfterTwoSeconds() {
        UpdateActivity update = open(UpdateActivity.class);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading ad...", shadowOf(loading).getMessage());
        // At 1900 ms the screen is not yet closing; 200 ms more, 2100 ms in all, passes the close,
        // so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(update.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(update.isFinishing());
    }

    @Test
    public void removeAdsDialogClosesOnItsIcon() {
        AppCompatActivity launcher = Host.launch();
        new RemoveAdDialogFragment().show(launcher.getSupportFragmentManager(), "removeAds");
        // The fragment transaction commits on the main looper, so the dialog exists only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDialogOpensTheStoreOrItsWebPage() {
        UpdateActivity update = open(UpdateActivity.class);
        for (boolean storeApp : new boolean[]{true, false}) {
            new K_GooglePlayerHelper.updateDialogFragment().show(update.getSupportFragmentManager(), "updateAppDialogFromGoogle");
            shadowOf(Looper.getMainLooper()).idle();
            // On the first pass activity checks are off, so the market intent is recorded as
            // started although no app handles it. On the second pass, checkActivities(true) makes
            // starting an unresolved intent fail. The browser registered below resolves only VIEW
            // intents with the default category and an https scheme, so only the web page can
            // open.
            if (!storeApp) {
                // No store app answers the market link; a browser answers the web page.
                shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
                ComponentName browser = new ComponentName("browser", "browser.Main");
                IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
                web.addCategory(Intent.CATEGORY_DEFAULT);
                web.addDataScheme("https");
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
            }
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click's work runs on the main looper before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(storeApp ? STORE : "https://play.google.com/store/apps/details?id=com.free.video.downloader.eeopi",
                    shadowOf(update).getNextStartedActivity().getDataString());
        }
    }
}
