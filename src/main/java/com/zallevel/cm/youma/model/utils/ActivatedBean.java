/*
 * Extends Bean with four non-null ORMLite columns: an active flag, a deleted flag, an integer
 * update count and a creation time. Lombok's @Data generates the accessors.
 */
package com.zallevel.cm.youma.model.utils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import lombok.Data;

@Data
public class ActivatedBean extends Bean {
    /**
     * The annotations below take their column names from these constants.
     */
    public static final String ACTIVE_COLUMN = "active";
    public static final String CREATED_AT_COLUMN = "createdAt";
    public static final String DELETED_COLUMN = "deleted";
    public static final String UPDATE_COLUMN = "update";

    /**
     * A new object starts active, not deleted, with update at 0.
     */
    @DatabaseField(canBeNull = false, columnName = ACTIVE_COLUMN, dataType = DataType.BOOLEAN)
    protected boolean active = true;

    @DatabaseField(canBeNull = false, columnName = DELETED_COLUMN, dataType = DataType.BOOLEAN)
    protected boolean deleted = false;

    @DatabaseField(canBeNull = false, columnName = UPDATE_COLUMN, dataType = DataType.INTEGER)
    protected int update = 0;

    /**
     * Filled in when the object is constructed, as epoch milliseconds.
     */
    @DatabaseField(canBeNull = false, columnName = CREATED_AT_COLUMN, dataType = DataType.LONG_OBJ)
    protected Long createdAt = System.currentTimeMillis();
}
