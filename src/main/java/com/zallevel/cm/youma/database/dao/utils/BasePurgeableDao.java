/*
 * Deletes, inside one ORMLite transaction, the entities a subclass selects through findPurgeable,
 * and returns how many deletions removed a row. Subclasses also supply getPurgeableId, used here
 * in log messages and by BaseActivatedDao as the value matched against the id column.
 */
package com.zallevel.cm.youma.database.dao.utils;

import com.j256.ormlite.misc.TransactionManager;
import com.zallevel.cm.youma.common.exception.CodeException;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.model.utils.IBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BasePurgeableDao<T extends IBean> extends BaseDao<T>{

    protected BasePurgeableDao() {
    }

    public long purge(){
        try {
            return TransactionManager.callInTransaction(getDao().getConnectionSource(), new Callable<Long>() {
                public Long call() throws Exception {
                    List<T> purgeableBeans = findPurgeable();
                    long nbBeansDeleted = 0;
                    for(T bean : purgeableBeans){
                        try {
                            // A failing delete is logged and skipped, so the remaining beans are
                            // still tried within the same transaction.
                            if(delete(bean)){
                                nbBeansDeleted++;
                            }
                        } catch (DatabaseException e) {
                            LOGGER.error("Unable to purge " + bean.getClass().getSimpleName() + " with id " +
                                    getPurgeableId(bean), e);
                        }
                    }
                    return nbBeansDeleted;
                }
            });
        } catch (SQLException e) {
            // An SQLException from the transaction is logged, not thrown, and the caller gets 0 as
            // if nothing was purged.
            LOGGER.error("Error during purge items", new PlatformException(CodeException.DATABASE_STANDARD, "Error during purge items", e));
            return 0;
        }
    }

    protected abstract Object getPurgeableId(T bean);

    public abstract List<T> findPurgeable() throws DatabaseException;

}
