package com.quaralin.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: the stored index and the rating prompt's cancel count.
 */
public class Preferences extends AbstractOp {

    private static Preferences ins;

    public Preferences(SharedPreferences settings, SharedPreferences.Editor editor) {
        super(settings, editor);
    }

    /**
     * One instance for the settings object that the context hands out.
     */
    public static synchronized Preferences getIns(Context context) {
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (ins == null || ins.mSettings != settings) {
            ins = new Preferences(settings, settings.edit());
        }
        return ins;
    }

    public int getIndex() {
        return mSettings.getInt(Keys.KEY_INDEX, 0);
    }

    public int getFeedIndex() {
        return mSettings.getInt(Keys.KEY_FEED_INDEX, 0);
    }

    public void putFeedIndex(int feedIndex) {
        mEditor.putInt(Keys.KEY_FEED_INDEX, feedIndex);
        save();
    }
}
