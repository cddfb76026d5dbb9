/*
 * Deletes a file or a whole directory tree in the background on one shared single-thread executor,
 * so deletions run one at a time in submission order. deleteDirFile strips backslashes and ".."
 * from the path before queuing the task. The task deletes a plain file directly; for a directory
 * it removes files and subdirectories, the latter through deleteDirRecursively, before the
 * directory itself.
 */
package com.lenovo.linkapp.utils;

import android.text.TextUtils;

import com.alratec.communication.utils.Logger;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileUtils {
    /**
     * With one worker thread, deletion tasks queue up and never run concurrently.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * 删除内部包含的所有文件和所有文件夹并删除该文件
     *
     * @param deletePath
     */
    public static void deleteDirFile(final String deletePath) {
        if (TextUtils.isEmpty(deletePath)){
            return;
        }
        // For example, "a/../b" becomes "a//b".
        final String safePath = deletePath.replace("\\", "").replace("..", "");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    File filePath = new File(safePath);
                    if (filePath.exists() && filePath.isFile()) {
                        filePath.delete();
                        return;
                    }
                    File[] files = filePath.listFiles();
                    if ((null != files) && (files.length > 0)) {
                        for (int i = 0; i < files.length; i++) {
                            File file = new File(files[i].getAbsolutePath());
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            } else if (file.isDirectory()) {
                                // Each subdirectory is deleted within the current task, before
                                // its parent directory is deleted.
                                deleteDirRecursively(file);
                            }
                        }
                    }
                    // Reached for directories and for paths that don't exist. Deleting a directory
                    // succeeds only once its children are gone.
                    filePath.delete();
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        };
        //通过线程池去执行删除任务
        executorService.execute(runnable);
    }

    /**
     * Works depth-first: children are deleted before dir itself. A null listing, for a
     * non-directory or an I/O error, goes straight to deleting dir.
     */
    private static void deleteDirRecursively(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }
}
