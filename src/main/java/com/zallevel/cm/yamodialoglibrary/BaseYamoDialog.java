/*
 * Subclasses supply a layout id and a convertView hook. onCreateView inflates that layout, wraps
 * it in a ViewHolder and passes it to the hook. onStart then applies the window settings held by
 * the chained setters. The setters only store fields, and the window reads them in onStart, so a
 * value set after the dialog has started shows only at its next onStart. show always uses the same
 * fixed tag.
 */
package com.zallevel.cm.yamodialoglibrary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Support dialog fragment that inflates its layout, hands the view to convertView and applies the
 * size (in dp; 0 keeps the full width and the content's height), bottom placement, dim,
 * cancel-on-outside and window animation set by its caller.
 */
public abstract class BaseYamoDialog extends DialogFragment {

    private static final String TAG = "YamoDialog";

    private int width;
    private int height;
    private boolean showBottom;
    private float dimAmount = 0.5f;
    private boolean outCancel = true;
    private int animStyle;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseYamoDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the title bar so the inflated layout fills the dialog, and theme 0
        // keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself; passing
        // container only supplies the layout params.
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The dim applies whether or not the dialog sits at the bottom; 0.5 unless
            // setDimAmount changed it.
            params.dimAmount = dimAmount;
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
            }
            // A width of 0 means the full width; any other value is in dp, so a width of 300 at
            // density 2.0 becomes 600 px.
            params.width = width == 0 ? WindowManager.LayoutParams.MATCH_PARENT : dp2px(width);
            // A height of 0 lets the dialog take its content's height instead of a fixed size.
            params.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : dp2px(height);
            // An animation style of 0 leaves the window's own animations in place.
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            // The attributes object is changed in place above, and this call makes the window take
            // up the changes.
            window.setAttributes(params);
        }
    }

    private int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 11 dp at density 1.5 is
        // 16.5, then 17.0, giving 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public BaseYamoDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseYamoDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseYamoDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseYamoDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseYamoDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseYamoDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * Every dialog is shown under the one TAG, so tag lookups in the manager cannot tell two of
     * these dialogs apart.
     */
    public void show(FragmentManager manager) {
        super.show(manager, TAG);
    }
}
