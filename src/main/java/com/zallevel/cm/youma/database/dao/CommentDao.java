package com.zallevel.cm.youma.database.dao;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.database.dao.utils.BaseActivatedDao;
import com.zallevel.cm.youma.model.Comment;
import com.zallevel.cm.youma.model.Video;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the dao for the Comment
 */
public class CommentDao extends BaseActivatedDao<Comment> {

    /** static instance of the dao */
    private static CommentDao commentDao = null;

    /** Return the instance of the dao */
    public static  CommentDao getInstance() {
        // This is lazy and unsynchronized, so first use from several threads can create more than
        // one instance.
        if (commentDao == null) {
            commentDao = new CommentDao();
        }
        return commentDao;
    }

    /**
     * Find all comments of a user
     * @param username
     *            the username
     * @return all comments of this user
     */
    public List<Comment> findByUsername(String username) {
        if (username == null) {
            // Null means no search was done, not an empty result. Callers must check before
            // iterating.
            return null;
        }
        try {
            QueryBuilder<Comment, Object> queryBuilder = getDao().queryBuilder();

            queryBuilder.where().eq("username", username);

            return queryBuilder.query();
        } catch (SQLException exception) {
            // A query error is logged, and null is returned as for a null username.
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    /**
     * Find all comments of a video
     * @param video
     *            the video
     * @return all comments of this video
     */
    public List<Comment> findByVideo(Video video) {
        if (video == null) {
            return null;
        }
        try {
            QueryBuilder<Comment, Object> queryBuilder = getDao().queryBuilder();

            // ORMLite compares a foreign object by its id, so the video must already be stored.
            queryBuilder.where().eq("video", video);

            return queryBuilder.query();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    /**
     * Find a comment by its server id
     * @param idServer
     *            the identifiant server
     * @return the comment corresponding or null
     */
    public Comment findByIdServer(String idServer) {
        if (TextUtils.isEmpty(idServer)) {
            return null;
        }
        try {
            QueryBuilder<Comment, Object> queryBuilder = getDao().queryBuilder();
            // The value is trimmed and parsed as a long. Non-numeric text throws
            // NumberFormatException, which is not caught here.
            queryBuilder.where().eq("idServer", Long.valueOf(idServer.trim()));
            return queryBuilder.queryForFirst();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    @Override
    public List<Comment> findPurgeable() throws DatabaseException {
        // Nothing is purgeable, so purge deletes no rows.
        return new ArrayList<>();
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(Comment comment) {
        return comment.getId();
    }
}
