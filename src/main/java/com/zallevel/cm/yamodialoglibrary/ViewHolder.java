/*
 * Wraps one inflated view so that convertView hooks can reach it and set click listeners on its
 * children by id.
 */
package com.zallevel.cm.yamodialoglibrary;

import android.view.View;

/**
 * Holds the dialog's inflated view.
 */
public class ViewHolder {

    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * findViewById returns null for an id not found under this view, and the chained call then
     * throws a NullPointerException.
     */
    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        convertView.findViewById(viewId).setOnClickListener(listener);
    }
}
