/*
 * Builds every storage path of the app as a static string under one root folder on external
 * storage, and createDirectories makes those folders. The folder name depends on
 * ServerConfig.isPublicServer, so first use of this class also runs the metadata lookup in
 * ServerConfig's static block. Most subfolders hang directly off rootPath; rt logs, splash images
 * and the VR video, video edit and effects folders nest one level deeper, and the cover and tech
 * image files sit inside coverPath. createDirectories ends by passing the short video folder to
 * FileUtils.evictOldFiles.
 */
package com.quavatro.ingkee.common.config;

import android.os.Environment;

import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.util.FileUtils;

import java.io.File;

/**
 * Storage config
 */
public class StorageConfig {

    /**
     * external root path
     */
    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Public servers use the Ingkee folder and every other build uses IngkeeTest, so the two keep
     * separate data. With an external root of /sdcard and a public server, rootPath is
     * /sdcard/Ingkee/; because rootPath already ends in a slash, cachePath becomes
     * /sdcard/Ingkee//cache/, which File collapses to /sdcard/Ingkee/cache when it normalizes the
     * path, while logPath, built from "log" plus File.separator, is /sdcard/Ingkee/log/.
     */
    public static final String appFolder = ServerConfig.isPublicServer ? "Ingkee" : "IngkeeTest";

    /**
     * parent path
     */
    public static final String rootPath = externalRoot.concat("/")
            .concat(appFolder).concat("/");

    /**
     * cache path
     */
    public static final String cachePath = rootPath.concat("/cache/");

    /**
     * error path
     */
    public static final String errorPath = rootPath.concat("/error/");

    /**
     * new image path
     */
    public static final String imagePath = rootPath.concat("/newImage/");

    /**
     * gif path
     */
    public static final String gifPath = rootPath.concat("/gif/");

    /**
     * accomp path
     */
    public static final String accompPath = rootPath.concat("/accomp/");

    /**
     * lyric path
     */
    public static final String lyricPath = rootPath.concat("/lyric/");

    /**
     * drc path
     */
    public static final String drcPath = rootPath.concat("/drc/");

    /**
     * sqlite path
     */
    public static final String sqlitePath = rootPath.concat("/sqlite/");

    /**
     * user path
     */
    public static final String userPath = rootPath.concat("/user/");

    /**
     * apk path
     */
    public static final String apkPath = rootPath.concat("/apk/");

    /**
     * audio path
     */
    public static final String audioPath = rootPath.concat("/audio/");

    /**
     * log path
     */
    public static final String logPath = rootPath.concat("log").concat(File.separator);

    /**
     * rt log path
     */
    public static final String rtLogPath = logPath.concat("rt").concat(File.separator);

    /**
     * splash path
     */
    public static final String splashPath = imagePath.concat("splash").concat(File.separator);

    /**
     * phone info path
     */
    public static final String phoneInfoPath = rootPath.concat("phoneinfo").concat(File.separator);

    /**
     * short video path
     */
    public static final String shortVideoPath = rootPath.concat("shortVideo").concat(File.separator);

    /**
     * upload path
     */
    public static final String uploadPath = rootPath.concat("upload").concat(File.separator);

    /**
     * resource path
     */
    public static final String resourcePath = rootPath.concat("resource").concat(File.separator);

    /**
     *  VR path
     */
    public static final String vrPath = rootPath.concat("vr").concat(File.separator);
    /**
     *  VR video path
     */
    public static final String videoPath = vrPath.concat("video").concat(File.separator);

    /**
     *  VR video edit path
     */
    public static final String videoEditPath = vrPath.concat("videoedit").concat(File.separator);
    /**
     * VR effects path
     */
    public static final String effectsPath = vrPath.concat("effects").concat(File.separator);
    /**
     *
     * cover path
     */
    public static final String coverPath = rootPath.concat("cover").concat(File.separator);

    /**
     * CoverFile path
     */
    public static final String coverFile = coverPath.concat("cover.jpg");


    /**
     * TechFile path
     */
    public static final String techFile = coverPath.concat("tech.jpg");
    /**
     * make directories
     * <p>
     * make the directories used in this app if they do not exist,
     * and evict old files from the short video directory.
     */
    public static final void createDirectories() {
        // Before GameLogger.init has run, these calls reach logcat only in a debuggable build and
        // are otherwise only remembered per tag in GameLogger's tagMap.
        GameLogger.debug("StorageConfig", "mkDirs");

        GameLogger.debug("StorageConfig", "mkDirs:defaultRootPath:" + StorageConfig.rootPath);

        //创建默认目录
        File defaultRootPath = new File(StorageConfig.rootPath);
        // mkdirs also creates any missing parent, so this first call creates the appFolder under
        // external storage; every later block repeats the same exists-then-mkdirs check for one
        // path.
        if (!defaultRootPath.exists()) {
            defaultRootPath.mkdirs();
        }
        //创建cache目录
        File cachePath = new File(StorageConfig.cachePath);
        // Running this again leaves existing folders and their contents in place, since mkdirs is
        // reached only for paths that do not exist yet.
        if (!cachePath.exists()) {
            cachePath.mkdirs();
        }
        //创建error目录
        File errorPath = new File(StorageConfig.errorPath);
        if (!errorPath.exists()) {
            errorPath.mkdirs();
        }

        //创建newImage目录
        File imagePath = new File(StorageConfig.imagePath);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }

        // 创建GIF目录
        File gifPath = new File(StorageConfig.gifPath);
        if (!gifPath.exists()) {
            gifPath.mkdirs();
        }

        // 创建accomp目录
        File accompPath = new File(StorageConfig.accompPath);
        if (!accompPath.exists()) {
            accompPath.mkdirs();
        }

        // 创建lyric目录
        File lyricPath = new File(StorageConfig.lyricPath);
        if (!lyricPath.exists()) {
            lyricPath.mkdirs();
        }

        // 创建drc目录
        File drcPath = new File(StorageConfig.drcPath);
        if (!drcPath.exists()) {
            drcPath.mkdirs();
        }

        // 创建sqlite目录
        File sqlitePath = new File(StorageConfig.sqlitePath);
        if (!sqlitePath.exists()) {
            sqlitePath.mkdirs();
        }

        // 创建user目录
        File userPath = new File(StorageConfig.userPath);
        if (!userPath.exists()) {
            userPath.mkdirs();
        }

        // 创建apk目录
        File apkPath = new File(StorageConfig.apkPath);
        if (!apkPath.exists()) {
            apkPath.mkdirs();
        }

        // 创建audio目录
        File audioPath = new File(StorageConfig.audioPath);
        if (!audioPath.exists()) {
            audioPath.mkdirs();
        }

        // 创建log目录
        File logPath = new File(StorageConfig.logPath);
        // The log folder comes before its rt child; the order is not required, because mkdirs on
        // rtLogPath would create log as well.
        if (!logPath.exists()) {
            logPath.mkdirs();
        }

        // 创建rtlog目录
        File rtLogPath = new File(StorageConfig.rtLogPath);
        if (!rtLogPath.exists()) {
            rtLogPath.mkdirs();
        }

        // 创建splash目录
        File splashPath = new File(StorageConfig.splashPath);
        // splashPath is imagePath plus splash, so it lives inside the newImage folder created
        // above.
        if (!splashPath.exists()) {
            splashPath.mkdirs();
        }

        // 创建shortVideo目录
        File shortVideoPath = new File(StorageConfig.shortVideoPath);
        // The short video folder is created here, before the method's last step hands the same
        // path to FileUtils.evictOldFiles.
        if (!shortVideoPath.exists()) {
            shortVideoPath.mkdirs();
        }

        // 创建phoneinfo目录
        File phoneInfoPath = new File(StorageConfig.phoneInfoPath);
        if (!phoneInfoPath.exists()) {
            phoneInfoPath.mkdirs();
        }

        // 创建resource目录
        File pluginPath = new File(StorageConfig.resourcePath);
        // pluginPath is the File for resourcePath.
        if (!pluginPath.exists()) {
            pluginPath.mkdirs();
        }
        // 创建VR目录
        File vrPath = new File(StorageConfig.vrPath);
        // The VR folder is created before its video, videoedit and effects children, all three
        // built from vrPath plus a name and File.separator.
        if (!vrPath.exists()) {
            vrPath.mkdirs();
        }

        // 创建VR video目录
        File videoPath = new File(StorageConfig.videoPath);
        if (!videoPath.exists()) {
            videoPath.mkdirs();
        }

        // 创建VR videoedit目录
        File videoEditPath = new File(StorageConfig.videoEditPath);
        if (!videoEditPath.exists()) {
            videoEditPath.mkdirs();
        }

        // 创建effects目录
        File effectsPath = new File(StorageConfig.effectsPath);
        if (!effectsPath.exists()) {
            effectsPath.mkdirs();
        }
        // 创建cover目录
        File coverPath = new File(StorageConfig.coverPath);
        // Cover is the last folder made; coverFile and techFile, cover.jpg and tech.jpg inside it,
        // are only path strings and no file is created for them here. The size passed to
        // evictOldFiles next is 50 * 1024 * 1024 = 52,428,800 bytes, as a long literal.
        if (!coverPath.exists()) {
            coverPath.mkdirs();
        }

        // 删除50M之前的旧数据
        FileUtils.evictOldFiles(StorageConfig.shortVideoPath, 50 * 1024 * 1024L);
    }
}
