/*
 * Base for preference helpers: holds a SharedPreferences reader and its editor, and save() commits
 * queued edits asynchronously with apply().
 */
package com.quaralin.dao;

import android.content.SharedPreferences;

public abstract class AbstractOp {

    protected SharedPreferences.Editor mEditor;
    protected SharedPreferences mSettings;

    public AbstractOp(SharedPreferences settings, SharedPreferences.Editor editor) {
        this.mSettings = settings;
        this.mEditor = editor;
    }

    protected void save() {
        mEditor.apply();
    }

}
