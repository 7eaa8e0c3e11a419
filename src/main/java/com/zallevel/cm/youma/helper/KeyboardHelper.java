/*
 * Hides the soft keyboard through the input method service, using the window token of the
 * activity's focused view.
 */
package com.zallevel.cm.youma.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    /**
     * Hides the soft keyboard from the activity's focused view, if any.
     */
    public static void hideKeyboard(Context context) {
        // Only an Activity has a focused view to take a window token from; any other context is
        // ignored.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            // With no focused view there is no window token to pass, so nothing is hidden.
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
