/*
 * Wraps one SharedPreferences file. Reads go straight to the file. edit returns a PrefsEditor
 * whose put calls chain, and the puts take effect only once apply is called on that same editor.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name; a null name is the app's default file.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String name, int mode) {
        // A null name selects packageName_preferences, the name Android gives the default
        // preferences file. App and HomeFragment both pass null, so they share that file.
        prefs = context.getSharedPreferences(name == null ? context.getPackageName() + "_preferences" : name, mode);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Each call wraps a fresh editor; puts made on one PrefsEditor are lost unless that same one
     * is applied.
     */
    public PrefsEditor edit() {
        return new PrefsEditor(prefs.edit());
    }

    /**
     * Same as edit.
     */
    public PrefsEditor getEditor() {
        return edit();
    }

    public static class PrefsEditor {
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        /**
         * apply updates the in-memory copy at once and writes the file in the background, so a
         * read right after it sees the new value.
         */
        public void apply() {
            editor.apply();
        }
    }
}
