package com.zallevel.cm.youma.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zallevel.cm.youma.app.YoumaApplication;
import com.zallevel.cm.youma.common.exception.CodeException;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.utils.IBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Database Manager - this class holds the database helper and offers a gateway to the DAO
 */
public class DatabaseManager {
    // Logger
    final private static Logger mLogger = Logger.getLogger(DatabaseManager.class);

    // Singleton
    private static DatabaseManager mInstance = null;

    // Context
    private static Context mContext;

    // Database helper
    private DatabaseHelper databaseHelper;

    // DAO
    private Map<Class, Dao<IBean,Object>> mDaos = new HashMap<Class, Dao<IBean,Object>>();

    /**
     * Default constructor
     *
     * @param context
     *             the context
     */
    private DatabaseManager(Context context) {
        // The helper only opens the database on first access, not in this constructor.
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * Initialisation of the DatabaseManager
     *
     * @param context
     *            the context
     */
    public static void init(Context context) {
        // Only the first call takes effect. A later context is ignored, so pass the application
        // context to avoid holding an activity.
        if (mInstance == null) {
            mContext = context;
            mInstance = new DatabaseManager(context);
        }
    }

    /**
     * Return the instance of the DatabaseManager
     *
     * @return the DatabaseManager
     */
    public static DatabaseManager getInstance() {
        // This returns null until init() has been called.
        return mInstance;
    }

    /**
     * Return the context
     *
     * @return the context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Return the context as reference on the application
     *
     * @return
     *         the YoumaApplication
     */
    public YoumaApplication getApplication() {
        // The cast fails unless the application class is YoumaApplication.
        return (YoumaApplication) mContext.getApplicationContext();
    }

    /**
     * Return the DatabaseHelper
     *
     * @return the DatabaseHelper
     */
    public DatabaseHelper getHelper() {
        return databaseHelper;
    }

    /**
     * Return the DAO corresponding to the given class
     *
     * @param clazz
     *            the class
     * @return the DAO
     */
    @SuppressWarnings("unchecked")
    public <T> Dao<T,Object> getDAO(Class<T> clazz) {
        // The cache is a plain HashMap with no locking, so concurrent first calls can each create
        // and store a DAO.
        Dao<T,Object> dao = (Dao<T,Object>)mDaos.get(clazz);
        if (dao == null) {
            try {
                dao = (Dao<T,Object>)databaseHelper.getDao(clazz);
            } catch (SQLException exception) {
                PlatformException dataException = new PlatformException(CodeException.DATABASE_STANDARD, "Exception during getDAO", exception);
                mLogger.error("Exception during getDAO", dataException);

                // Throw running exception
                throw new RuntimeException(exception);
            }
            // The DAO is stored under its raw type so all entity classes share one map. The
            // unchecked cast on the way out restores the type.
            mDaos.put(clazz, (Dao<IBean,Object>) dao);
        }
        return dao;
    }

}
