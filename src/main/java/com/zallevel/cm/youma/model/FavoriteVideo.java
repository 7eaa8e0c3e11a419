/*
 * FavoriteVideo links a User to a Video in the "favoriteVideo" table, and each column stores only
 * the foreign id. Lombok supplies the no-arg constructor ORMLite needs and a two-argument
 * constructor taking user and video in that order.
 */
package com.zallevel.cm.youma.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.utils.ActivatedBean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@DatabaseTable(tableName = FavoriteVideo.TABLE_NAME)
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class FavoriteVideo extends ActivatedBean {
    private static final Logger LOGGER = Logger.getLogger(FavoriteVideo.class);

    public static final String TABLE_NAME = "favoriteVideo";
    public static final String USER_COLUMN = "user";
    public static final String VIDEO_COLUMN = "video";

    /**
     * foreignAutoRefresh fills in the full User and Video when the row is read.
     */
    @DatabaseField(columnName = USER_COLUMN, foreign = true, foreignAutoRefresh = true)
    private User user;

    @DatabaseField(columnName = VIDEO_COLUMN, foreign = true, foreignAutoRefresh = true)
    private Video video;
}
