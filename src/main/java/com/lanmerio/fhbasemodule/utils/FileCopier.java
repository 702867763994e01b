package com.lanmerio.fhbasemodule.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies a file; false when the copy fails or the target exists and may not be replaced.
 */
public class FileCopier {

    public static boolean copy(File src, File dest, boolean overwrite) {
        try {
            if (overwrite) {
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(src.toPath(), dest.toPath());
            }
            return true;
        } catch (IOException e) {
            LogUtils.logInfoWithTag("FileCopier", "copy failed: " + e);
            return false;
        }
    }
}
