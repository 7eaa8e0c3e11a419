package com.zallevel.cm.youma.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zallevel.cm.youma.app.YoumaApplication;
import com.zallevel.cm.youma.common.exception.CodeException;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.Comment;
import com.zallevel.cm.youma.model.FavoriteVideo;
import com.zallevel.cm.youma.model.User;
import com.zallevel.cm.youma.model.Video;

import java.sql.SQLException;

/**
 *  Database Helper - this class manages the creation and the update of the SQlite database and offer a gateway to the DAO
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /** Logger */
    final private static Logger LOGGER = Logger.getLogger(DatabaseHelper.class);

    /** Database name */
    private static final String DATABASE_NAME = YoumaApplication.getDBName();

    /** Database version */
    private static final int DATABASE_VERSION = 1;

    /**
     * The name and version are fixed when the class loads. Raising DATABASE_VERSION triggers
     * onUpgrade on existing installs.
     */
    public DatabaseHelper(Context context) {
        // Call super constructor
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {

        // This is only reached when no database file exists yet at this name.
        LOGGER.debug("Creation of the database, readOnly : " + sqliteDatabase.isReadOnly() + ", version : " + sqliteDatabase.getVersion() + ", path : "
                + sqliteDatabase.getPath());

        try {
            // Create the database
            LOGGER.debug(" ----------------- onCreate db --------------------- ");
            createDatabase(connectionSource);

        } catch (SQLException exception) {
            PlatformException platformException = new PlatformException(CodeException.DATABASE_STANDARD, "Can't create database", exception);

            LOGGER.error("Can't create database", platformException);
            // The callback cannot throw a checked SQLException, so it is rethrown unchecked and
            // aborts opening the database.
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // If it's a new version
        if ((newVersion > oldVersion) && (oldVersion == 1)) {
            // Only an upgrade from version 1 is handled. Any other old version leaves the schema
            // untouched.
            updateFromVersion1(sqliteDatabase, connectionSource, oldVersion, newVersion);
        }
    }

    /**
     * Perform an upgrade from the version 1 of the database.
     *
     * @param sqliteDatabase
     *            the database
     * @param connectionSource
     *            the source of the connection
     * @param oldVersion
     *            the old version
     * @param newVersion
     *            the new version
     */
    private void updateFromVersion1(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // This upgrade drops every table and recreates it, so all stored data is lost.
        LOGGER.debug(" ----------------- updateFromVersion1 db --------------------- ");
        try {

            // Delete the database
            deleteDatabase(connectionSource);

            // Create the database
            createDatabase(connectionSource);
        } catch (SQLException exception) {
            PlatformException platformException = new PlatformException(CodeException.DATABASE_STANDARD, "Can't update database", exception);

            LOGGER.error("Can't update database", platformException);
            // This is rethrown unchecked so a failed upgrade aborts opening the database instead
            // of leaving it half-migrated.
            throw new RuntimeException(exception);
        }

        // Start the next update
        onUpgrade(sqliteDatabase, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Create the database
     *
     * @param connectionSource
     *            the source of the connection
     * @throws SQLException
     *             exception during the creation
     */
    private void createDatabase(ConnectionSource connectionSource) throws SQLException {
        // Create the tables of the layer modele
        TableUtils.createTableIfNotExists(connectionSource, User.class);
        // Creation order puts User before the tables that refer to it. createTableIfNotExists lets
        // this run again after a partial drop.
        TableUtils.createTableIfNotExists(connectionSource, Video.class);
        TableUtils.createTableIfNotExists(connectionSource, Comment.class);
        TableUtils.createTableIfNotExists(connectionSource, FavoriteVideo.class);

        // Fill in the database
        initDatabase();
    }

    /**
     * Remove the database
     * @param connectionSource
     *            the source of the connection
     * @throws SQLException
     *             exception during the delete
     */
    private void deleteDatabase(ConnectionSource connectionSource) throws SQLException {
        // Remove the table of the model layer
        TableUtils.dropTable(connectionSource, FavoriteVideo.class, true);
        // The true flag ignores errors, so dropping a table that does not exist does not abort the
        // upgrade.
        TableUtils.dropTable(connectionSource, Video.class, true);
        TableUtils.dropTable(connectionSource, User.class, true);
        TableUtils.dropTable(connectionSource, Comment.class, true);
    }

    /**
     * Init the database
     */
    private void initDatabase() {
    }

}
