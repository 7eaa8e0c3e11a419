/*
 * Comment is an ORMLite-mapped row of the "comment" table holding the comment text, the author's
 * username and a reference to the Video it belongs to. Lombok generates the accessors, toString
 * and an equals/hashCode that ignore fields declared in ActivatedBean.
 */
package com.zallevel.cm.youma.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.utils.ActivatedBean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@DatabaseTable(tableName = Comment.TABLE_NAME)
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class Comment extends ActivatedBean {
    private static final Logger LOGGER = Logger.getLogger(Comment.class);

    public static final String TABLE_NAME = "comment";
    public static final String TEXT_COLUMN = "text";
    public static final String USERNAME_COLUMN = "username";
    public static final String VIDEO_COLUMN = "video";

    /**
     * The column is created NOT NULL, so a comment whose text is null cannot be stored.
     */
    @DatabaseField(columnName = TEXT_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String text;

    @DatabaseField(columnName = USERNAME_COLUMN)
    private String username;

    /**
     * The column holds only the video's id; foreignAutoRefresh loads the full Video whenever a
     * comment is read.
     */
    @DatabaseField(columnName = VIDEO_COLUMN, foreign = true, foreignAutoRefresh = true)
    private Video video;

    public Comment() {
        super();
    }

    public Comment(String text, String username, Video video) {
        super();
        this.text = text;
        this.username = username;
        this.video = video;
    }
}
