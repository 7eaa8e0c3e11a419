package com.zallevel.cm.youma.database.dao;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.database.dao.utils.BaseActivatedDao;
import com.zallevel.cm.youma.model.FavoriteVideo;
import com.zallevel.cm.youma.model.User;
import com.zallevel.cm.youma.model.Video;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the dao for the FavoriteVideo
 */
public class FavoriteVideoDao extends BaseActivatedDao<FavoriteVideo> {

    /** static instance of the dao */
    private static FavoriteVideoDao favoriteVideoDao = null;

    /** Return the instance of the dao */
    public static FavoriteVideoDao getInstance() {
        // Lazy singleton with no locking.
        if (favoriteVideoDao == null) {
            favoriteVideoDao = new FavoriteVideoDao();
        }
        return favoriteVideoDao;
    }

    /**
     * Find a favorite video by user and video
     * @param user
     *          the user
     * @param video
     *          the video
     * @return the user favorite video
     */
    public FavoriteVideo findByUserAndVideo(User user, Video video) {
        // Both user and video are required. Either being null returns null rather than running a
        // partial match.
        if(video ==null || user == null) {
            return null;
        }
        try {
            QueryBuilder<FavoriteVideo, Object> queryBuilder = getDao().queryBuilder();
            // The two eq() calls must stay joined by and(), or the where clause is incomplete when
            // the query runs.
            Where<FavoriteVideo, Object> where = queryBuilder.where();
            where.eq("video", video);
            where.and();
            where.eq("user", user);
            // This returns only the first match. Duplicate user/video pairs are not detected.
            return queryBuilder.queryForFirst();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    /**
     * Find all favorite video by user
     * @param user
     *          the user
     * @return the user favorite videos
     */
    public List<FavoriteVideo> findByUser(User user) {
        if(user ==null) {
            return null;
        }
        try {
            QueryBuilder<FavoriteVideo, Object> queryBuilder = getDao().queryBuilder();
            // The user is matched by its stored id, so an unsaved user finds nothing.
            queryBuilder.where().eq("user", user);
            return queryBuilder.query();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    /**
     * Find a user favorite video by its server id
     * @param idServer
     *            the identifiant server
     * @return the favorite video corresponding or null
     */
    public FavoriteVideo findByIdServer(String idServer) {
        if (TextUtils.isEmpty(idServer)) {
            return null;
        }
        try {
            QueryBuilder<FavoriteVideo, Object> queryBuilder = getDao().queryBuilder();
            // Non-numeric input throws NumberFormatException out of this method. It is not treated
            // as not found.
            queryBuilder.where().eq("idServer", Long.valueOf(idServer.trim()));
            return queryBuilder.queryForFirst();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    @Override
    public List<FavoriteVideo> findPurgeable() throws DatabaseException {
        // Nothing is purgeable, so purge deletes no rows.
        return new ArrayList<>();
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(FavoriteVideo favoriteVideo) {
        return favoriteVideo.getId();
    }
}
