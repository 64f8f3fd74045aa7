/*
 * Small static helpers: an emptiness test for lists, two ways of appending a user query string to
 * a URL, reading a whole file into memory, and writing bytes to a file. Writes are refused once
 * the file has reached 512 KiB, a limit writeFile checks through isFileTooLarge.
 */
package com.wellara.gamestreaming.common.util;

import com.wellara.gamestreaming.core.user.UserInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FileUtils {
    public static boolean isEmpty(List<?> models) {
        // A null list counts as empty.
        return models == null || models.size() <= 0;
    }

    public static String appendUserToken(String url) {
        // A "?" is always placed between url and the query string, whatever url already contains;
        // appendUserId does the same with buildQueryString instead of buildQueryStringWithTag.
        return new StringBuilder().append(url).append("?").append(UserInfoManager.getInstance().buildQueryStringWithTag()).toString();
    }


    /**
     * Reads in 1024-byte chunks into a growing buffer. Returns null when the file does not exist
     * or any read fails, and a zero-length array for an empty file.
     */
    public static  byte[] readFileBytes(File file)
    {
        if(file.exists()==false)
        {
            return null;
        }
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] buf = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream();
            int read = -1;
            while((read = fileInputStream.read(bytes)) != -1)
            {
                byteArrayOutputStream.write(bytes, 0, read);
            }
            byteArrayOutputStream.flush();
            buf = byteArrayOutputStream.toByteArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            buf = null;
        }
        finally {
            if(byteArrayOutputStream!=null)
            {
                try {
                    byteArrayOutputStream.reset();
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fileInputStream!=null)
            {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf;
    }

    public static boolean isFileTooLarge(File file)
    {
        long size = 0;
        if(file!=null&&file.exists())
        {
            size = file.length();
        }
        // 1024*512 is 524,288 bytes; a null or missing file counts as 0 bytes and is never too
        // large.
        if(size>=1024*512)
        {
            return true;
        }

        return false;
    }
    /**
     * The class lock serializes all writes. Returns false without writing when bytes is null or
     * the file already holds 512 KiB or more; the check uses the size before this write, so
     * appending 100 KiB to a 500 KiB file succeeds and leaves 600 KiB.
     */
    public synchronized static boolean writeFile(File file,byte[] bytes,boolean append) throws  IOException
    {
        if(bytes==null)
        {
            return false;
        }
        if(isFileTooLarge(file))
        {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        boolean ret = true;
        try {

            if(file.exists()==false)
            {
                // createNewFile does not create parent directories; if they are missing, the
                // exception is caught and the method returns false.
                file.createNewFile();
            }
            // With append false, an existing file is truncated before the write.
            fileOutputStream = new FileOutputStream(file,append);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = false;
        }
        finally {
            if(fileOutputStream!=null)
            {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
    public static String appendUserId(String url) {
        return new StringBuilder().append(url).append("?").append(UserInfoManager.getInstance().buildQueryString()).toString();
    }
}
