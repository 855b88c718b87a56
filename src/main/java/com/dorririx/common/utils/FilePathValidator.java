/*
 * Checks that a path names an existing, readable, non-empty file and returns a status code, where
 * 0 means every check passed.
 */
package com.dorririx.common.utils;

import android.text.TextUtils;

import com.dorririx.common.di.CommonComponentHolder;

import java.io.File;

import analytics.Logger;

public class FilePathValidator {
    private static Logger logger = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();

    /**
     * Checks stop at the first failure, in this order: empty path gives -2, missing file -3,
     * unreadable file -5, zero length -11. Each failure is logged as an IllegalArgumentException
     * carrying the path and code; nothing is thrown to the caller.
     */
    public static int validateFilePath(String outputPath) {
        int status = 0;

        if (TextUtils.isEmpty(outputPath)) {
            status = -2;
            logger.logException(new IllegalArgumentException("Invalid file path: " + outputPath + " status: " + status));
        } else {
            // Existence is checked first because File.length also returns 0 for a missing file,
            // which would otherwise be reported as empty.
            boolean fileExists = new File(outputPath).exists();
            if (!fileExists) {
                status = -3;
                logger.logException(new IllegalArgumentException("Invalid file path: " + outputPath + " status: " + status));
            } else {
                boolean fileIsReadable = new File(outputPath).canRead();
                if (!fileIsReadable) {
                    status = -5; //file is not readable
                    logger.logException(new IllegalArgumentException("Invalid file path: " + outputPath + " status: " + status));
                } else if (new File(outputPath).length() == 0L) {
                    status = -11; //File is empty
                    logger.logException(new IllegalArgumentException("Invalid file path: " + outputPath + " status: " + status));
                }
            }
        }
        return status;
    }

}
