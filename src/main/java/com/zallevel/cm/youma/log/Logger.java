/*
 * Each Logger carries one tag and sends a message at a given level to Android logcat and appends a
 * formatted line to the application's log file; the Context overloads also show the message as a
 * long toast. The level, the file-logging switch and the file come from YoumaApplication in static
 * fields shared by every instance. Each level method calls canWriteLog, then the matching Log
 * call, then writeLog. The writeLog overload that takes an exception writes only when LOG_IN_FILE
 * is set, while the message-only overload writes whether or not it is set.
 */
package com.zallevel.cm.youma.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zallevel.cm.youma.app.YoumaApplication;
import com.zallevel.cm.youma.common.exception.CacheException;
import com.zallevel.cm.youma.common.exception.CodeException;
import com.zallevel.cm.youma.common.exception.PlatformException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    public static final String INFO_LEVEL = "info";
    public static final String TRACE_LEVEL = "trace";
    public static final String DEBUG_LEVEL = "debug";
    public static final String ERROR_LEVEL = "error";
    public static final String WARN_LEVEL = "warn";
    /**
     * Read once when the class loads; getLevel returns it, but canWriteLog does not consult it.
     */
    private static final String LEVEL = YoumaApplication.getLogLevel();
    /**
     * Read once at class load and checked only by the writeLog overload that takes an exception.
     */
    private static final boolean LOG_IN_FILE = YoumaApplication.logInFile();
    /**
     * Shared by all instances and replaced with a fresh value from YoumaApplication on every
     * writeLog call, so a new log file takes effect on the next write.
     */
    private static File mLogFile = YoumaApplication.getAppLogFile();
    /**
     * SimpleDateFormat is not thread-safe and this one instance is shared by every logger, so
     * format uses it under its lock.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.getDefault());
    /**
     * The same string is the logcat tag and the bracketed name in each file line.
     */
    private String tag;

    private Logger(Class<?> tag) {
        // A null class falls back to the runtime class of the current Thread object, and its fully
        // qualified name becomes the tag.
        tag = tag == null ? Thread.currentThread().getClass() : tag;
        this.tag = tag.getName();
    }

    private Logger(String tag) {
        // Both null and "" fall back to the current Thread object's class name.
        this.tag = tag == null || "".equals(tag) ? Thread.currentThread().getClass().getName() : tag;
    }

    /**
     * Every call builds a new instance and nothing is cached, so loggers share only the static
     * state.
     */
    public static final Logger getLogger(Class<?> tag) {
        return new Logger(tag);
    }

    public static final Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public String getLevel() {
        return LEVEL;
    }

    /**
     * A null context is silently skipped, so the Context overloads still log without a UI.
     */
    private void showToUser(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public void trace(String message) {
        if (this.canWriteLog(TRACE_LEVEL)) {
            Log.v(this.tag, message);
            this.writeLog(message, TRACE_LEVEL);
        }
    }

    /**
     * The toast is shown outside the canWriteLog check, after the message has been logged.
     */
    public void trace(Context context, String message) {
        this.trace(message);
        this.showToUser(context, message);
    }

    public void trace(String message, PlatformException ex) {
        if (this.canWriteLog(TRACE_LEVEL)) {
            Log.v(this.tag, message, ex);
            this.writeLog(message, ex, TRACE_LEVEL);
        }
    }

    public void trace(Context context, String message, PlatformException ex) {
        this.trace(message, ex);
        this.showToUser(context, message);
    }

    public void debug(String message) {
        if (this.canWriteLog(DEBUG_LEVEL)) {
            Log.d(this.tag, message);
            this.writeLog(message, DEBUG_LEVEL);
        }
    }

    public void debug(Context context, String message) {
        this.debug(message);
        this.showToUser(context, message);
    }

    public void debug(String message, PlatformException ex) {
        if (this.canWriteLog(DEBUG_LEVEL)) {
            Log.d(this.tag, message, ex);
            this.writeLog(message, ex, DEBUG_LEVEL);
        }
    }

    public void debug(Context context, String message, PlatformException ex) {
        this.debug(message, ex);
        this.showToUser(context, message);
    }

    public void info(String message) {
        if (this.canWriteLog(INFO_LEVEL)) {
            Log.i(this.tag, message);
            this.writeLog(message, INFO_LEVEL);
        }
    }

    public void info(Context context, String message) {
        this.info(message);
        this.showToUser(context, message);
    }

    public void info(String message, PlatformException ex) {
        if (this.canWriteLog(INFO_LEVEL)) {
            Log.i(this.tag, message, ex);
            this.writeLog(message, ex, INFO_LEVEL);
        }
    }

    public void info(Context context, String message, PlatformException ex) {
        this.info(message, ex);
        this.showToUser(context, message);
    }

    public void warn(String message) {
        if (this.canWriteLog(WARN_LEVEL)) {
            Log.w(this.tag, message);
            this.writeLog(message, WARN_LEVEL);
        }
    }

    public void warn(Context context, String message) {
        this.warn(message);
        this.showToUser(context, message);
    }

    public void warn(String message, PlatformException ex) {
        if (this.canWriteLog(WARN_LEVEL)) {
            Log.w(this.tag, message, ex);
            this.writeLog(message, ex, WARN_LEVEL);
        }
    }

    public void warn(Context context, String message, PlatformException ex) {
        this.warn(message, ex);
        this.showToUser(context, message);
    }

    public void error(String message, PlatformException ex) {
        if (this.canWriteLog(ERROR_LEVEL)) {
            Log.e(this.tag, message, ex);
            this.writeLog(message, ex, ERROR_LEVEL);
        }
    }

    /**
     * Unlike the other levels, this overload makes no logcat call and only appends to the file.
     */
    public void error(String message) {
        if (this.canWriteLog(ERROR_LEVEL)) this.writeLog(message, ERROR_LEVEL);
    }

    public void error(Context context, String message, PlatformException ex) {
        this.error(message, ex);
        this.showToUser(context, message);
    }

    /**
     * Opens the file in append mode on each call, writes one formatted line and closes it in
     * finally. An IOException is wrapped in a CacheException with FILE_CREATION_ERROR and only
     * printed, so logging failures never reach the caller.
     */
    public void writeLog(String message, String level) {
        FileWriter writer = null;

        try {
            mLogFile = YoumaApplication.getAppLogFile();
            System.out.println("Log file: " + mLogFile);
            writer = new FileWriter(mLogFile, true);
            writer.write(this.format(message, level));
            writer.flush();
        } catch (IOException ex) {
            CacheException exx = new CacheException(CodeException.FILE_CREATION_ERROR, "Fichier de Log non trouvé.", ex);
            exx.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Writes nothing unless LOG_IN_FILE is set. A null ex makes printStackTrace throw a
     * NullPointerException, which the IOException handler does not catch, although finally still
     * closes the writer.
     */
    public void writeLog(String message, PlatformException ex, String level) {
        if (LOG_IN_FILE) {
            FileWriter writer = null;
            PrintWriter printer = null;

            try {
                mLogFile = YoumaApplication.getAppLogFile();
                writer = new FileWriter(mLogFile, true);
                writer.write(this.format(message, level));
                // The PrintWriter wraps the same FileWriter, so the stack trace lands directly
                // after the header line.
                printer = new PrintWriter(writer, true);
                ex.printStackTrace(printer);
                // The extra newline separates the trace from the next entry.
                writer.write("\n");
                writer.flush();
            } catch (IOException ioEx) {
                CacheException exx = new CacheException(CodeException.FILE_CREATION_ERROR, "Impossible d'écrire dans le fichier de Log.", ioEx);
                exx.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ex2) {
                        ex2.printStackTrace();
                    }
                }

                if (printer != null) {
                    printer.close();
                }
            }
        }

    }

    /**
     * For tag com.zallevel.cm.youma.model.Comment, level "debug" and message "saved", this yields
     * the current time in the dd/MM/yyyy HH:mm:ss.SSS pattern, then " -
     * [com.zallevel.cm.youma.model.Comment] - [debug] - saved" and a newline.
     */
    private String format(String message, String level) {
        String date;
        synchronized (df) {
            date = df.format(new Date(System.currentTimeMillis()));
        }
        // The 1000 is only an initial capacity, and longer messages make the builder grow.
        return (new StringBuilder(1000)).append(date).append(" - ").append("[").append(this.tag).append("] - ").append("[").append(level).append("] - ").append(message).append("\n").toString();
    }

    /**
     * Returns true for any level, so every trace, debug, info, warn and error call logs regardless
     * of LEVEL.
     */
    private boolean canWriteLog(String level) {
        return true;
    }
}
