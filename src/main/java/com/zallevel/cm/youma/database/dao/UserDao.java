package com.zallevel.cm.youma.database.dao;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.database.dao.utils.BaseActivatedDao;
import com.zallevel.cm.youma.model.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the dao for the User
 */
public class UserDao extends BaseActivatedDao<User> {

    /** static instance of the dao */
    private static UserDao userDao = null;

    /** Return the instance of the dao */
    public static UserDao getInstance() {
        // Lazy singleton with no locking.
        if (userDao == null) {
            userDao = new UserDao();
        }
        return userDao;
    }

    /**
     * Find a user by its server id
     * @param idServer
     *            the identifiant server
     * @return the user corresponding or null
     */
    public User findByIdServer(String idServer) {
        // TextUtils.isEmpty rejects both null and empty, but whitespace-only input gets through
        // and then fails parsing.
        if (TextUtils.isEmpty(idServer)) {
            return null;
        }
        try {
            QueryBuilder<User, Object> queryBuilder = getDao().queryBuilder();
            // The trimmed text must parse as a long, for example " 42 " becomes 42L. Otherwise
            // NumberFormatException escapes.
            queryBuilder.where().eq("idServer", Long.valueOf(idServer.trim()));
            return queryBuilder.queryForFirst();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    /**
     * Find a user by name
     * @param username
     *          the username
     * @return the user corresponding or null
     */
    public User findByUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        try {
            QueryBuilder<User, Object> queryBuilder = getDao().queryBuilder();
            // The username is trimmed before matching, so stored names are expected to have no
            // surrounding spaces.
            queryBuilder.where().eq("username", username.trim());
            return queryBuilder.queryForFirst();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    /**
     * Find a user by phonenumber
     * @param phoneNumber
     *          the phoneNumber
     * @return the user corresponding or null
     */
    public User findByPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        try {
            QueryBuilder<User, Object> queryBuilder = getDao().queryBuilder();
            // The number is compared exactly after trimming, so "+33 6..." and "06..." do not
            // match.
            queryBuilder.where().eq("phoneNumber", phoneNumber.trim());
            return queryBuilder.queryForFirst();
        } catch (SQLException exception) {
            LOGGER.error(exception.getMessage());
            return null;
        }
    }

    @Override
    public List<User> findPurgeable() throws DatabaseException {
        // Nothing is purgeable, so purge deletes no rows.
        return new ArrayList<>();
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(User user) {
        return user.getId();
    }
}
