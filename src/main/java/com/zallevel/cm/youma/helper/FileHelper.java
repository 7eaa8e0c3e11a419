/*
 * Builds the app's media folder path on external storage and checks whether a named file exists
 * there.
 */
package com.zallevel.cm.youma.helper;

import android.os.Environment;

import com.zallevel.cm.youma.app.YoumaApplication;
import com.zallevel.cm.youma.log.Logger;

import java.io.File;

public class FileHelper {

    public static final String REMOTE_URL = "https://storage.example/media/";
    private static final Logger LOGGER = Logger.getLogger(FileHelper.class);

    public static String getMediaPath(){
        // The path ends with a separator, so callers append a bare file name, as doesFileExist
        // does.
        return Environment.getExternalStorageDirectory().getPath() + File.separator+ YoumaApplication.getAppDirectory()
            + File.separator + YoumaApplication.getMediaDirectory() + File.separator;
    }

    public static boolean doesFileExist(String fileName){
        return (new File(getMediaPath() + fileName)).exists();
    }

}
