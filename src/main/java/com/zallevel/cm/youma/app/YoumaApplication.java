/*
 * Application subclass that runs first in the process. It keeps itself in a static context,
 * creates a dated log file under external storage, opens the database and installs an uncaught
 * exception handler for the whole process. Its static getters read configuration values (log
 * settings, directory names and database names) from app resources through that stored context, so
 * none of them can be called before onCreate has set it. getAppLogFile rebuilds the log path on
 * every call, so the file name follows the current date.
 */
package com.zallevel.cm.youma.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.common.exception.InterceptExceptionHandler;
import com.zallevel.cm.youma.database.DatabaseHelper;
import com.zallevel.cm.youma.database.DatabaseManager;
import com.zallevel.cm.youma.helper.DateTimeHelper;
import com.zallevel.cm.youma.log.Logger;

import java.io.File;
import java.io.IOException;

public class YoumaApplication extends Application {

    /**
     * Current application
     */
    private static Context mContext;

    /**
     * Log file
     */
    private static File    mLogFile;
    private Bundle arguments;

    /**
     * onCreate
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initLogFile, which reads the app and log directory names through static
        // getters that use mContext.
        mContext = this;
        initLogFile();

        Logger.getLogger(YoumaApplication.class);
        // Opening the database here makes the ORMLite helper create or upgrade it at startup,
        // before DatabaseManager is initialised.
        OpenHelperManager.getHelper(getApplicationContext(), DatabaseHelper.class).getReadableDatabase();
        DatabaseManager.init(getApplicationContext());

        // Init intercept exception
        Thread.setDefaultUncaughtExceptionHandler(new InterceptExceptionHandler(this));
    }

    /**
     * Init log file
     */
    private static File initLogFile(){
        // If an IOException is caught, the stack trace is printed and whatever File was built so
        // far, possibly still null, is returned.
        File file = null;
        try {
            // Current date
            String date = DateTimeHelper.currentDateTime("yyyyMMdd");
            // The name is LOG_ followed by the eight-digit yyyyMMdd date, so there is one file per
            // day and later calls on the same day reuse it.
            String logFileName = "LOG_" + date + ".log";
            // The path is the external storage root, then appDirectory, then LogDirectory, with
            // both names taken from string resources.
            File logDir = new File(Environment.getExternalStorageDirectory(), YoumaApplication.getAppDirectory() + "/" + YoumaApplication.getLogDirectory());
            File dirLogger = new File(logDir.getAbsolutePath());
            // mkdirs also creates any missing parent folders.
            if (!dirLogger.isDirectory()) {
                dirLogger.mkdirs();
            }
            file = new File(dirLogger, logFileName);
            // An existing file for today is kept as it is; only a missing one is created empty.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Get App Log file
     */
    public static File getAppLogFile() {
        // Calls initLogFile each time, so once the date changes it returns, and creates, the next
        // day's file.
        return initLogFile();
    }

    public static boolean logInFile() {
        // Reads a boolean resource; like every static getter here, it throws NullPointerException
        // if called before onCreate sets mContext.
        return mContext.getResources().getBoolean(R.bool.LogInFile);
    }

    public static String getLogLevel() {
        return mContext.getResources().getString(R.string.LogLevel);
    }

    public static boolean isExternalDB(){
        return mContext.getResources().getBoolean(R.bool.ExternalDB);
    }

    public static String getLogDirectory(){
        return mContext.getResources().getString(R.string.LogDirectory);
    }

    public static String getLogFile(){
        return mContext.getResources().getString(R.string.LogFile);
    }

    public static String getPdfDirectory(){
        return mContext.getResources().getString(R.string.pdfDirectory);
    }

    public static String getJsonDirectory(){
        return mContext.getResources().getString(R.string.jsonDirectory);
    }

    public static String getAppDirectory(){
        return mContext.getResources().getString(R.string.appDirectory);
    }

    public static String getMediaDirectory(){
        return mContext.getResources().getString(R.string.mediaDirectory);
    }

    public static int getMaxLogFileSize() {
        return mContext.getResources().getInteger(R.integer.logFileMaxSize);
    }

    public static String getDBName() {
        return mContext.getResources().getString(R.string.DBName);
    }

    public static String getDBJsonName() {
        return mContext.getResources().getString(R.string.dbjsonName);
    }

    public static String getDBNameTest() {
        return mContext.getResources().getString(R.string.DBNameTest);
    }

    /**
     * Holds a Bundle on the single Application instance so components can pass it on; the field is
     * not persisted if the process dies.
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
