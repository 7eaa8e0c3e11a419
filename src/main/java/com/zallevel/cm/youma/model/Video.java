/*
 * Video is an ORMLite row of the "video" table holding a required URL, like, share and favorite
 * counters, the liked and favorited flags, and a hashtags string. Only Lombok getters, setters and
 * toString are generated here, so equality comes from ActivatedBean or Object.
 */
package com.zallevel.cm.youma.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.utils.ActivatedBean;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@DatabaseTable(tableName = Video.TABLE_NAME)
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@ToString
public class Video extends ActivatedBean {
    private static final Logger LOGGER = Logger.getLogger(Video.class);

    public static final String TABLE_NAME = "video";
    public static final String URL_COLUMN = "url";
    public static final String LIKE_COLUMN = "like";
    public static final String LIKED_COLUMN = "liked";
    public static final String SHARE_COLUMN = "share";
    public static final String FAVORITE_COLUMN = "favorite";
    public static final String FAVORITED_COLUMN = "favorited";
    public static final String HASHTAGS_COLUMN = "hashtags";

    /**
     * Created NOT NULL, so a video must have a URL before it is stored.
     */
    @DatabaseField(canBeNull = false, columnName = URL_COLUMN, dataType = DataType.STRING)
    private String url;

    /**
     * The 0 defaults and the non-null hashtags value apply to objects built with the no-arg
     * constructor, such as those ORMLite creates before it fills in the columns.
     */
    @DatabaseField(columnName = LIKE_COLUMN, dataType = DataType.INTEGER)
    private int like = 0;

    @DatabaseField(columnName = LIKED_COLUMN, dataType = DataType.BOOLEAN)
    private boolean liked;

    @DatabaseField(columnName = SHARE_COLUMN, dataType = DataType.INTEGER)
    private int share = 0;

    @DatabaseField(columnName = FAVORITE_COLUMN, dataType = DataType.INTEGER)
    private int favorite = 0;

    @DatabaseField(columnName = FAVORITED_COLUMN, dataType = DataType.BOOLEAN)
    private boolean favorited;

    @DatabaseField(columnName = HASHTAGS_COLUMN, dataType = DataType.STRING)
    private String hashtags = "";
}
