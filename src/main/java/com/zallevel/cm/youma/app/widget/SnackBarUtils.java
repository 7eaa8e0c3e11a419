/*
 * Static helpers that show a long-duration Snackbar anchored to the given view, optionally
 * recoloring its message text.
 */
package com.zallevel.cm.youma.app.widget;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.zallevel.cm.youma.R;

public class SnackBarUtils {

    public static void displaySnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void displaySnackbar(View view, String message, int color) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

        // Changing message text color
        TextView textView = snackbar.getView()
                .findViewById(R.id.snackbar_text);

        // color must be a resolved color int, not a color resource id, since setTextColor takes
        // the value itself.
        textView.setTextColor(color);

        snackbar.show();
    }
}
