/*
 * A concrete dialog set up entirely by chained calls: init creates it, setLayoutId gives the
 * layout that onCreateView inflates, and setConvertListener receives the inflated view to fill.
 * The layout id must be set before the dialog is shown, since inflation uses whatever id is stored
 * at that time.
 */
package com.zallevel.cm.yamodialoglibrary;

/**
 * Dialog built from a layout id, whose view is handed to a convert listener.
 */
public class YamoDialog extends BaseYamoDialog {

    private int layoutId;

    private ViewConvertListener convertListener;

    public static YamoDialog init() {
        return new YamoDialog();
    }

    public YamoDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public YamoDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseYamoDialog dialog) {
        // With no listener the layout is shown just as it was inflated.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
