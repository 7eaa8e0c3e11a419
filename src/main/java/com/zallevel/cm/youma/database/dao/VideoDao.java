package com.zallevel.cm.youma.database.dao;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.database.dao.utils.BaseActivatedDao;
import com.zallevel.cm.youma.model.Video;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the dao for the Video
 */
public class VideoDao extends BaseActivatedDao<Video> {

    /** static instance of the dao */
    private static VideoDao videoDao = null;

    /** Return the instance of the dao */
    public static VideoDao getInstance() {
        // Lazy singleton with no locking.
        if (videoDao == null) {
            videoDao = new VideoDao();
        }
        return videoDao;
    }

    /**
     * Find a video by url
     * @param url
     *            the url
     * @return the video corresponding or null
     */
    public Video findByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            QueryBuilder<Video, Object> queryBuilder = getDao().queryBuilder();
            // The URL is trimmed and matched exactly, including case and query string.
            queryBuilder.where().eq("url", url.trim());
            return queryBuilder.queryForFirst();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    /**
     * Find a video by idserver
     * @param idServer
     *            the idServer
     * @return the video corresponding or null
     */
    public Video findByIdServer(Long idServer) {
        // Unboxing a null idServer throws NullPointerException here. Zero and negative ids return
        // null.
        if (idServer <= 0L) {
            return null;
        }
        try {
            QueryBuilder<Video, Object> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("idServer", idServer);
            return queryBuilder.queryForFirst();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    @Override
    public List<Video> findPurgeable() throws DatabaseException {
        // Nothing is purgeable, so purge deletes no rows.
        return new ArrayList<>();
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(Video video) {
        return video.getId();
    }
}
