/*
 * Gives each entity DAO common lookups and writes over ORMLite, fetching the table's Dao from the
 * DatabaseManager singleton on every call by way of the entity class read from the subclass's
 * generic declaration. Each method wraps ORMLite's SQLException in a DatabaseException carrying an
 * error code and the entity class, and the write methods turn row counts into booleans that are
 * true when at least one row changed.
 */
package com.zallevel.cm.youma.database.dao.utils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zallevel.cm.youma.common.exception.CodeException;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.database.DatabaseManager;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.utils.IBean;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public abstract class BaseDao <T extends IBean> {

    /**
     * Static, so all DAO instances share one field, and each constructor replaces it with a logger
     * for the class being built.
     */
    protected static Logger LOGGER;

    protected DatabaseManager getManager() {
        return DatabaseManager.getInstance();
    }

    /**
     * Not cached: each call resolves the entity class and asks the manager again.
     */
    protected Dao<T, Object> getDao() {
        return getManager().getDAO(getEntityClass());
    }

    protected BaseDao() {
        LOGGER = Logger.getLogger(this.getClass());
    }

    @SuppressWarnings("unchecked")
    protected Class<T> getEntityClass() {
        // Reads the first type argument of the direct superclass, so a concrete DAO must extend
        // one of these bases directly with a real type, as in XDao extends BaseActivatedDao<X>; a
        // further subclass with no type arguments makes these casts throw ClassCastException.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
        return clazz;
    }


    /**
     * Retrieve entity with specified id.
     * @param id
     * @return
     * @throws DatabaseException
     */
    public T findById(Object id) throws DatabaseException {
        try {
            // ORMLite returns null when no row has this id.
            return getDao().queryForId(id);
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_STANDARD, "Error during search bean : " + getEntityClass(), e);
        }
    }

    public T findByIdServer(Object id) throws DatabaseException {
        try {
            QueryBuilder<T, Object> qb = getDao().queryBuilder();
            qb.where().eq("idServer", id);
            // Matches the idServer column rather than the primary key and returns the first match,
            // or null when none matches.
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_STANDARD, "Error during search bean : " + getEntityClass(), e);
        }
    }

    public List<T> findAllWithoutIdServer() throws DatabaseException {
        try {
            QueryBuilder<T, Object> qb = getDao().queryBuilder();
            qb.where().eq("idServer", 0);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search bean : " + getEntityClass(), e);
        }
    }


    public List<T> findByFieldValues(Map<String, Object> fieldsValues) throws DatabaseException {
        try {
            // Each map entry becomes an equality test on that column, and the tests are joined
            // with AND.
            return getDao().queryForFieldValues(fieldsValues);
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search bean : " + getEntityClass(), e);
        }
    }

    public T findFirst() throws DatabaseException {
        try {
            // An unfiltered, unordered query, so the row returned is up to the database; null on
            // an empty table.
            PreparedQuery<T> preparedQuery = getDao().queryBuilder().prepare();
            return getDao().queryForFirst(preparedQuery);
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Create or update entity.
     * @param entity
     * @return true is the entity is created or updated else false
     * @throws DatabaseException
     */
    public boolean createOrUpdate(T entity) throws DatabaseException {
        int result = 0;
        try {
            // ORMLite inserts when the entity's id is not found and updates otherwise; the result
            // is false only when no line changed.
            result = getDao().createOrUpdate(entity).getNumLinesChanged();
        } catch(SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_CREATE_OR_UPDATE, "Error during create or update bean : " + getEntityClass(), e);
        }
        return result > 0;
    }

    /**
     * Delete entity from database.
     * @param entity
     * @return true is deleted else false
     * @throws DatabaseException
     */
    public boolean delete(T entity) throws DatabaseException {
        int result = 0;
        try {
            result = getDao().delete(entity);
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_DELETE, "Error during delete bean : " + getEntityClass(), e);
        }
        return result > 0;
    }


    /**
     * Delete entities from database.
     * @param entities
     * @return true is entities deleted else false
     * @throws DatabaseException
     */
    public boolean delete(List<T> entities) throws DatabaseException {
        int result = 0;
        try {
            // True once any entity was deleted, so a partial deletion also reports true.
            result = getDao().delete(entities);
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_DELETE, "Error during delete beans : " + getEntityClass(), e);
        }
        return result > 0;
    }

    /**
     * Refresh entity with database value.
     * @param entity
     * @return true is refreshed else false
     * @throws DatabaseException
     */
    public boolean refresh(T entity) throws DatabaseException {
        int result = 0;
        try {
            // Overwrites the entity's fields with the stored row; a result of 0 means no row
            // matched its id.
            result = getDao().refresh(entity);
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_DELETE, "Error during refresh bean : " + getEntityClass(), e);
        }
        return result > 0;
    }
}
