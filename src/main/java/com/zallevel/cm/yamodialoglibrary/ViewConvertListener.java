package com.zallevel.cm.yamodialoglibrary;

/**
 * Fills the dialog's inflated view: looks up its children and sets their listeners.
 */
public interface ViewConvertListener {

    /**
     * Called from onCreateView. The dialog is passed so the listener can reach it, for example to
     * dismiss it.
     */
    void convertView(ViewHolder holder, BaseYamoDialog dialog);
}
