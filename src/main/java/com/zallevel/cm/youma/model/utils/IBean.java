/*
 * Holds the id and idServer column names used by Bean's field annotations.
 */
package com.zallevel.cm.youma.model.utils;

public interface IBean {
    public static final String ID_COLUMN = "id";
    public static final String ID_SERVER_COLUMN = "idServer";
}
