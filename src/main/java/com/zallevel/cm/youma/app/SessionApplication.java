/*
 * Stores a few per-user values (phone number, username and a favorite video id) in one private
 * shared preferences file and reads them back. Either constructor opens the same file through a
 * context and creates a single Editor that every setter reuses. Each setter writes one key and
 * commits at once, so the value is on disk before the call returns. Getters read straight from the
 * preferences, so values committed by one instance are visible to the others.
 */
package com.zallevel.cm.youma.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zallevel.cm.youma.log.Logger;

/**
 * Session application in shared preferences.
 *
 */
public class SessionApplication {

    private static final Logger       LOGGER                              = Logger.getLogger(SessionApplication.class);

    /**
     * Shared preferences file name
     */
    private static final String       PREFERENCES_FILENAME                = "YoumaPreferences";

    /**
     * Private context preferences
     */
    private static final int          PRIVATE_MODE                        = 0;

    /**
     * Define preference name of phone number
     */
    private static final String       PREFERENCE_PHONE_NUMBER             = "YoumaPreferencePhoneNumber";

    /**
     * Define preference name of username
     */
    private static final String       PREFERENCE_USERNAME                 = "YoumaPreferenceUsername";

    /**
     * Define preference name of selected favorite video
     */
    private static final String       PREFERENCE_SELECTED_FAVORITE_VIDEO  = "YoumaPreferenceSelectedFavoriteVideo";

    /**
     * Activity
     */
    Activity                          mActivity;

    /**
     * Shared preferences
     */
    SharedPreferences                 mPreferences;

    /**
     * Editor
     */
    SharedPreferences.Editor mEditor;

    /**
     * Constructor SessionApplication initialize mPreferences, mEditor, mActivity
     *
     * @param activity
     * @throws SessionException
     */
    public SessionApplication(Activity activity) throws SessionException {
        // Only this constructor sets mActivity; the Context constructor leaves it null.
        mActivity = activity;
        // Goes through the application context so the preferences are not tied to this activity's
        // lifetime.
        mPreferences = mActivity.getApplicationContext().getSharedPreferences(PREFERENCES_FILENAME, PRIVATE_MODE);
        // One Editor is kept and shared by all setters and by clear().
        mEditor = mPreferences.edit();
    }

    /**
     * Constructor SessionApplication initialize mPreferences, mEditor
     *
     * @param applicationContext
     * @throws SessionException
     */
    public SessionApplication(Context applicationContext) throws SessionException {
        mPreferences = applicationContext.getSharedPreferences(PREFERENCES_FILENAME, PRIVATE_MODE);
        mEditor = mPreferences.edit();
    }

    public void setPhoneNumber(String phoneNumber) {
        mEditor.putString(PREFERENCE_PHONE_NUMBER, phoneNumber);
        // commit() writes synchronously on the calling thread before returning.
        mEditor.commit();
    }

    public String getPhoneNumber() {
        // Returns null when no phone number has been stored, or after clear().
        return mPreferences.getString(PREFERENCE_PHONE_NUMBER, null);
    }

    public void setUsername(String username) {
        mEditor.putString(PREFERENCE_USERNAME, username);
        mEditor.commit();
    }

    public String getUsername() {
        return mPreferences.getString(PREFERENCE_USERNAME, null);
    }

    public void setFavoriteVideo(int idFavoriteVideo) {
        // getFavoriteVideo returns 0 when nothing is stored, so a stored id of 0 reads the same as
        // no favorite.
        mEditor.putInt(PREFERENCE_SELECTED_FAVORITE_VIDEO, idFavoriteVideo);
        mEditor.commit();
    }

    public int getFavoriteVideo() {
        return mPreferences.getInt(PREFERENCE_SELECTED_FAVORITE_VIDEO, 0);
    }

    public void clear() {
        // Removes every key in the preferences file, not only the three defined here, and the
        // commit below persists that.
        mEditor.clear();
        mEditor.commit();
    }
}
