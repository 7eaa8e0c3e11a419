/*
 * Lists the rows of one table that are not flagged deleted, ordered case-insensitively by a column
 * each subclass names. It reuses the inherited getPurgeableId to let one given bean's row through
 * as well.
 */
package com.zallevel.cm.youma.database.dao.utils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zallevel.cm.youma.common.exception.CodeException;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.model.utils.IBean;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseActivatedDao<T extends IBean> extends BasePurgeableDao<T> {

    public BaseActivatedDao() {
    }

    public List<T> findAll() throws DatabaseException {
        return findAll(null);
    }

    public List<T> findAll(T bean) throws DatabaseException {
        try {
            QueryBuilder<T, Object> statementBuilder = getDao().queryBuilder();
            Where<T, Object> where = statementBuilder.where();
            where.eq("deleted", false);
            // With a bean the clause becomes deleted = false OR idField = its purgeable id, so a
            // bean flagged deleted still appears in its own list; a null or empty order name
            // leaves row order to the database.
            if(bean!=null) {
                where.or();
                where.eq(getIdFieldName(), getPurgeableId(bean));
            }
            String orderByFieldName = getOrderByFieldName();
            if(orderByFieldName !=null && !orderByFieldName.isEmpty()){
                statementBuilder.orderByRaw(orderByFieldName + " COLLATE NOCASE");
            }
            return statementBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search bean : " + getEntityClass(), e);
        }
    }

    protected abstract String getOrderByFieldName();

    protected  String getIdFieldName(){
        return "id";
    }
}
