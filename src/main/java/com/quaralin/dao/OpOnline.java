/*
 * Preference helper that adds nothing beyond AbstractOp's settings, editor and save().
 */
package com.quaralin.dao;

import android.content.SharedPreferences;

public class OpOnline extends AbstractOp {

    public OpOnline(SharedPreferences settings, SharedPreferences.Editor editor) {
        super(settings, editor);
    }

}
