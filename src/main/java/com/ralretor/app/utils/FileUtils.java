/*
 * Resolves and creates the app's storage folders, measures and clears their contents, and reads or
 * deletes files. The root folder lives on external storage when it is mounted, and on the app's
 * internal files dir otherwise. Every named folder getter goes through getFileDirPath, which first
 * calls getAppRootPath, so the root and the subfolder exist before the path is returned. The size
 * and clear helpers work on the direct children of one folder, optionally narrowed by ImageFilter.
 * Only deleteDirectory descends into subfolders.
 */
package com.ralretor.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ralretor.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class FileUtils
{
    private static final int SIZE_KB = 1024;

    private static final int SIZE_MB = 1048576;

    /**
     * This is 2^30 bytes, which still fits in an int; the size thresholds are compared as long
     * values in formetFileSize.
     */
    private static final int SIZE_GB = 1048576 * 1024;

    public static final String FILE_PATH = "file://";

    public static final String FILE_SCHEME = "file";

    /**
     * Matches by extension alone, case-insensitively, so A.JPG counts but a file's actual content
     * is never checked.
     */
    private static class ImageFilter implements FilenameFilter
    {
        public boolean accept(File dir, String name)
        {
            String lowfile = name.toLowerCase();
            return lowfile.endsWith(".jpg") || lowfile.endsWith(".jpeg") || lowfile.endsWith(".bmp") || lowfile.endsWith(".png") || lowfile.endsWith(".gif");
        }
    }

    public static String getFilePath(Context context, Uri uri)
    {
        String path = null;
        if (uri.getScheme().equals(FILE_SCHEME))
        {
            path = Uri.decode(uri.toString().substring(FILE_PATH.length()));
        }
        else
        {
            Cursor cursor = null;
            try
            {
                // Other URIs are resolved through the content resolver's "_data" column. Any
                // failure, such as a missing column or empty cursor, is printed and leaves path
                // null, and the cursor is always closed in finally.
                String[] proj = { "_data" };
                cursor = context.getContentResolver().query(uri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return path;
    }

    public static String getSDPath()
    {
        if (isSDExists())
        {
            File sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
            return sdDir.toString();
        }
        else
        {
            return null;
        }
    }

    public static boolean isSDExists()
    {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static String getAppRootPath(Context context)
    {
        String sdPath = getSDPath();
        if (StringUtils.isEmpty(sdPath))
        {
            // Falls back to internal storage when the external path is null or empty, so the
            // folder layout below the root is the same in both cases.
            sdPath = context.getFilesDir().getPath();
        }
        String rootPath = sdPath + "/" + context.getString(R.string.app_sddatapath);
        File file = new File(rootPath);
        if (!file.exists())
        {
            // mkdir creates only the last level and its result is ignored, so callers get the path
            // string whether or not creation worked.
            file.mkdir();
        }
        return rootPath;
    }

    public static String getAppImagePath(Context context)
    {
        return getFileDirPath(context, context.getString(R.string.app_image));
    }

    public static String getAppAvatarPath(Context context)
    {
        return getFileDirPath(context, context.getString(R.string.app_avatar));
    }

    public static String getAppLogPath(Context context)
    {
        return getFileDirPath(context, context.getString(R.string.app_log));
    }

    public static String getAppCachePath(Context context)
    {
        return getFileDirPath(context, context.getString(R.string.app_cache));
    }

    public static String getAppSharePath(Context context)
    {
        return getFileDirPath(context, context.getString(R.string.app_share));
    }

    private static String getFileDirPath(Context context, String fileName)
    {
        String rootPath = getAppRootPath(context);
        String returnPath = rootPath + "/" + fileName;
        File file = new File(returnPath);
        if (!file.exists())
        {
            file.mkdir();
        }
        return returnPath;
    }

    public static String getShareLogoPath(Context context)
    {
        return getAppSharePath(context)+"/my_logo.png";
    }

    /**
     * Hashing the URL with MD5Util gives the same apk file name for the same download URL, so a
     * repeated upgrade reuses one path.
     */
    public static String getUpgradePath(Context context, String url)
    {
        return getFileDirPath(context, context.getString(R.string.app_file)) + "/" + MD5Util.MD5(url) + ".apk";
    }

    public static String getAppImgPath(Context context)
    {
        return getFileDirPath(context, context.getString(R.string.app_img));
    }

    public static String getCacheSize(Context context) throws Exception
    {
        // The total covers only the top-level files of the cache folder plus those of the data
        // folder; nested folders are not walked.
        long cacheSize = calculateFiles(context, getAppCachePath(context), null);
        cacheSize += calculateFiles(context, getDataPath(context), null);
        return formetFileSize(cacheSize);
    }

    public static String getDataPath(Context context)
    {
        return getFileDirPath(context, context.getString(R.string.app_data));
    }

    public static String getGuidePath(Context context)
    {
        return getFileDirPath(context, context.getString(R.string.app_guide));
    }

    public static String getThemePath(Context context)
    {
        return getFileDirPath(context, context.getString(R.string.app_theme));
    }

    public static String formetFileSize(long fileS)
    {
        String fileSizeString = "";
        // Zero is reported as "0.00K" rather than in bytes. Other values use the largest unit they
        // reach: 1536 gives 1536/1024 = "1.50K", and 512 gives "512.00B".
        if (fileS == 0)
        {
            fileSizeString = "0.00K";
        }
        else
        {
            // The pattern "#.00" has no forced integer digit, so a quotient below 1 would print
            // without its leading zero.
            DecimalFormat df = new DecimalFormat("#.00");
            if (fileS < SIZE_KB)
            {
                fileSizeString = df.format((double) fileS) + "B";
            }
            else if (fileS < SIZE_MB)
            {
                fileSizeString = df.format((double) fileS / SIZE_KB) + "K";
            }
            else if (fileS < SIZE_GB)
            {
                fileSizeString = df.format((double) fileS / SIZE_MB) + "M";
            }
            else
            {
                fileSizeString = df.format((double) fileS / SIZE_GB) + "G";
            }
        }
        return fileSizeString;
    }

    public static void clearCacheSize(Context context)
    {
        String cachePath = getAppCachePath(context);
        File cachePathFile = new File(cachePath);
        // listFiles returns null when the folder cannot be listed, and the loop condition then
        // ends at once. Each direct child is deleted, but a non-empty subfolder survives because
        // File.delete only removes empty folders.
        File[] subFiles = cachePathFile.listFiles();
        for (int i = 0; subFiles != null && i < subFiles.length; i++)
        {
            File subFile = subFiles[i];
            subFile.delete();
        }
    }

    public static void clearPictureFiles(Context context, String filePath)
    {
        clearFiles(context, filePath, new ImageFilter());
    }

    public static void clearFiles(Context context, String filePath, FilenameFilter filter)
    {
        File file = new File(filePath);
        if (file.exists())
        {
            try
            {
                // Names come from file.list with the filter; a null filter lists every entry. Each
                // name is rejoined with filePath to build the full path.
                String[] fileList = file.list(filter);
                if (fileList != null && fileList.length > 0)
                {
                    for (String fileName : fileList)
                    {
                        File subFile = new File(filePath + "/" + fileName);
                        subFile.delete();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static long calculatePictureFiles(Context context, String filePath)
    {
        return calculateFiles(context, filePath, new ImageFilter());
    }

    public static long calculateFiles(Context context, String filePath, FilenameFilter filter)
    {
        long size = 0;
        File file = new File(filePath);
        if (!file.exists())
        {
            return 0;
        }
        else
        {
            try
            {
                // Mirrors clearFiles but sums sizes instead of deleting. A missing folder returns
                // 0 before any listing.
                String[] fileList = file.list(filter);
                if (fileList != null && fileList.length > 0)
                {
                    for (String fileName : fileList)
                    {
                        File subFile = new File(filePath + "/" + fileName);
                        // File.length is summed per entry, so a subfolder contributes only its own
                        // entry size, not the size of its contents.
                        size += subFile.length();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     * 
     * @param sPath 被删除目录的文件路径
     */
    public static void deleteDirectory(String sPath)
    {
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator))
        {
            // The added separator does not change which path the File object points to.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory())
        {
            return;
        }

        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are removed depth-first, files through deleteFile and folders by recursion, so
        // the current folder is empty by the time it is deleted.
        for (int i = 0; i < files.length; i++)
        {
            // 删除子文件
            if (files[i].isFile())
            {
                deleteFile(files[i].getAbsolutePath());
            }
            // 删除子目录
            else
            {
                deleteDirectory(files[i].getAbsolutePath());
            }
        }
        // 删除当前目录
        dirFile.delete();
    }

    public static void deleteFile(String sPath)
    {
        // 路径为文件且不为空则进行删除
        File file = new File(sPath);
        // Only regular files are removed; a folder path or a missing path is ignored.
        if (file.isFile() && file.exists())
        {
            file.delete();
        }
    }

    public static String readTxtFile(String filePath)
    {
        StringBuffer valueBuffer = new StringBuffer();
        try
        {
            String encoding = "UTF-8";
            File file = new File(filePath);
            if (file.isFile() && file.exists())
            { // 判断文件是否存在
                // The file is decoded as UTF-8. Lines are appended without their line breaks, so a
                // two-line file "a" and "b" reads back as "ab".
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);// 考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                try
                {
                    String lineTxt = null;
                    while ((lineTxt = bufferedReader.readLine()) != null)
                    {
                        valueBuffer.append(lineTxt);
                    }
                }
                finally
                {
                    // Closing the InputStreamReader also closes the FileInputStream under it. Any
                    // read error is printed, and whatever was read so far is returned; a missing
                    // file returns an empty string.
                    read.close();
                }
            }
            else
            {
                System.out.println("找不到指定的文件");
            }
        }
        catch (Exception e)
        {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }
        return valueBuffer.toString();
    }
}
