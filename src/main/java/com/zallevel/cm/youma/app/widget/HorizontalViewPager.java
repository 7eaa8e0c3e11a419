/*
 * ViewPager that answers every scroll-direction query with false, so views that ask whether this
 * pager can scroll, such as an enclosing pager, are always told it cannot, vertically or
 * horizontally.
 */
package com.zallevel.cm.youma.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HorizontalViewPager extends ViewPager {
    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Same answer for any direction value, negative or positive.
        return false;
    }

    /**
     * Permet de désactiver le défilement horizontal dans un ViewPager
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
