/*
 * Base ORMLite entity that gives each subclass a database-generated integer id and a second Long
 * column, idServer. Lombok's @Data supplies the accessors.
 */
package com.zallevel.cm.youma.model.utils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import lombok.Data;

@Data
public class Bean implements IBean{
    @DatabaseField(columnName = ID_COLUMN, dataType = DataType.INTEGER_OBJ, generatedId = true, canBeNull = false)
    private Integer id;

    /**
     * Defaults to System.nanoTime() at construction, which is not a wall-clock time.
     */
    @DatabaseField(columnName = ID_SERVER_COLUMN, dataType = DataType.LONG_OBJ)
    private Long idServer = System.nanoTime();
}
