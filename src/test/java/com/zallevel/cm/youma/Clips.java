package com.zallevel.cm.youma;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes the app's placeholder clips to files, as the camera or the gallery would have them.
 */
public final class Clips {

    private Clips() {
    }

    public static File copy(int rawId, File file) throws Exception {
        // The parent directories are created first so the copy has a place to go.
        file.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(rawId)) {
            // REPLACE_EXISTING lets a rerun overwrite earlier files. The raw stream is closed by
            // try-with-resources.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
