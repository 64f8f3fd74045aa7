/*
 * Filesystem helpers that delete a file or a whole directory tree, read a file's size, trim a
 * directory down once its total size passes a cap, and check free space on external storage. The
 * trim sorts entries with the nested modification-time comparator, so deletion starts with the
 * least recently modified file. The two deleteFile overloads call each other to walk nested
 * directories.
 */
package com.quavatro.ingkee.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {

    /**
     * 按照文件最后修改时间进行排序
     */
    static class FileTimeComparator implements Comparator {

        @Override
        public int compare(Object obj, Object obj1) {
            return compareByModified((File) obj, (File) obj1);
        }

        /**
         * Sorts by lastModified in ascending order, so older files come first and equal times
         * compare as 0.
         */
        public int compareByModified(File file, File file1) {
            if (file.lastModified() > file1.lastModified()) {
                return 1;
            }
            return file.lastModified() != file1.lastModified() ? -1 : 0;
        }
    }

    /**
     * Children are deleted before the directory itself, because File.delete fails on a non-empty
     * directory. The results of the child deletions are not checked, but any child left behind
     * makes the final delete return false.
     */
    public static boolean deleteFile(File file) {
        if (!file.exists()) return false;
        if (file.isFile()) return file.delete();
        if (!file.isDirectory()) return false;
        File[] children = file.listFiles();
        for (File child : children) {
            if (child.isFile()) {
                child.delete();
            } else if (child.isDirectory()) {
                deleteFile(child.getAbsolutePath());
            }
        }

        return file.delete();
    }

    /**
     * Paths that StringUtils.isEmpty rejects return false without touching the filesystem. Any
     * exception during deletion is swallowed and reported as false.
     */
    public static boolean deleteFile(String pathName) {
        if (StringUtils.isEmpty(pathName)) return false;
        try {
            File file = new File(pathName);
            return deleteFile(file);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null path gives 0, and File.length also returns 0 for a file that does not exist.
     */
    public static long getFileSize(String filePath) {
        if (filePath == null) return 0;
        return new File(filePath).length();
    }

    /**
     * 目录内文件总大小超过 max_size 时，从最旧的文件开始删除，直到删除量超过 max_size 的 40%。
     *
     * @param max_size 保存文件总大小
     */
    public static void evictOldFiles(String pathName, long max_size) {
        File file = new File(pathName);
        File[] files = file.listFiles();
        // listFiles returns null for a missing path or a non-directory, so in those cases, as with
        // an empty directory, there is nothing to evict.
        if (files == null || files.length < 1) return;

        long current_size = 0;
        for (int i = 0; i < files.length; i++)
            current_size += files[i].length();

        // Eviction starts only when the summed size is strictly greater than max_size.
        if (current_size <= max_size) return;

        // The eviction target is 40% of the cap, so a max_size of 100 MB gives an end_size of
        // about 40 MB.
        long end_size = (long) ((double) max_size * 0.40000000000000002D);
        long total = 0;
        Arrays.sort(files, new FileTimeComparator());
        // Deletes oldest first and stops once the running total of deleted bytes passes end_size.
        // For example, with a 100 MB cap and files of 30, 20 and 60 MB in age order (110 MB
        // total), the first two are deleted (50 MB > 40 MB).
        for (int j = 0; j < files.length; j++) {
            total += files[j].length();
            files[j].delete();
            if (total > end_size) {
                break;
            }
        }

    }

    /**
     * 判断sd卡空间大于10M
     */
    public static boolean hasEnoughExternalSpace() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Free bytes are block size times available blocks, compared against 10 MiB
                // (10,485,760 bytes). An unmounted card or a failure reading the stats returns
                // false.
                if (blockSize * availableBlocks >= 1024 * 1024 * 10) {
                    return true;
                }
            } catch (Exception ext) {
                ext.printStackTrace();
            }
        }
        return false;
    }

}
