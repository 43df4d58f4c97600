/*
 * Reads and writes the auto-update flag in SharedPreferences, applying each write at once.
 */
package com.quaralin.dao;

import android.content.SharedPreferences;

public class OpSetting extends AbstractOp {

    public OpSetting(SharedPreferences settings, SharedPreferences.Editor editor) {
        super(settings, editor);
    }

    public void putIsAutoUpdate(boolean isAutoUpdate) {
        mEditor.putBoolean(Keys.KEY_IS_AUTO_UPDATE, isAutoUpdate);
        save();
    }

    public boolean getIsAutoUpdate() {
        // Returns false when the flag has never been stored.
        return mSettings.getBoolean(Keys.KEY_IS_AUTO_UPDATE, false);
    }
}
