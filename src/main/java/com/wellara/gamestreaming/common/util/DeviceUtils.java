/*
 * Sets up the Fresco image pipeline and loads images through it. initFresco builds a fixed bitmap
 * memory cache, four thread pools, two disk caches in directories under external storage and a
 * pipeline on the app's shared OkHttp client, then calls Fresco.initialize. loadImage uses
 * Fresco's controller builder, so it needs initFresco to have run first. The cache choice passed
 * to loadImage picks which of the two disk caches a request uses.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.ingkee.common.config.StorageConfig;
import com.quavatro.ingkee.common.http.request2.RequestExecutor;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DeviceUtils {

    /**
     * With rootDir in front, the main cache ends up at external storage/appFolder/image/cache and
     * the small one at .../image/small/cache; appFolder is joined directly after rootDir's
     * trailing separator.
     */
    private final static String cacheBasePath = StorageConfig.appFolder + File.separator + "image" + File.separator;
    private final static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    public final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static void initFresco(Context context) {
        Supplier<MemoryCacheParams> bitmanCacheParamsSupplier = new Supplier<MemoryCacheParams>() {

            // Arguments in order: 16 MiB (16,777,216 bytes) and 256 entries for the cache, 16 MiB
            // and 128 entries for the eviction queue, and no limit on a single entry's size; the
            // supplier hands back this same object on every call.
            private final MemoryCacheParams cacheParams = new MemoryCacheParams(16 * 1024 * 1024, 256, 16 * 1024 * 1024, 128, Integer.MAX_VALUE);

            @Override
            public MemoryCacheParams get() {
                return cacheParams;
            }
        };

        //cache
        File cachePath;
        // The directory is created ahead of time; it is the same path that mainDiskCacheConfig's
        // base directory plus the name "cache" point to.
        String cacheDirPath = rootDir + cacheBasePath + "cache";
        cachePath = new File(cacheDirPath);
        if (!cachePath.exists())
            cachePath.mkdirs();

        ExecutorSupplier executorSupplier = new ExecutorSupplier() {

            private final ThreadFactory threadFactory = new PriorityThreadFactory(10);
            // Background and decode pools each get one thread per available processor, e.g. 8
            // threads each on an 8-core device; all four pools share one thread factory.
            private final Executor backgroundExecutor = Executors.newFixedThreadPool(CPU_COUNT, threadFactory);
            private final Executor decodeExecutor = Executors.newFixedThreadPool(CPU_COUNT, threadFactory);
            private final Executor lightweightBackgroundExecutor = Executors.newFixedThreadPool(3, threadFactory);
            private final Executor localStorageExecutor = Executors.newFixedThreadPool(3, threadFactory);

            @Override
            public Executor forBackgroundTasks() {
                return backgroundExecutor;
            }

            @Override
            public Executor forDecode() {
                return decodeExecutor;
            }

            @Override
            public Executor forLightweightBackgroundTasks() {
                return lightweightBackgroundExecutor;
            }

            @Override
            public Executor forLocalStorageRead() {
                return localStorageExecutor;
            }

            // Local-storage reads and writes share the same 3-thread pool, so they queue behind
            // each other.
            @Override
            public Executor forLocalStorageWrite() {
                return localStorageExecutor;
            }
        };
        // Main disk cache: 20 MiB normally, 10 MiB when disk space is low, 2 MiB when very low.
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(rootDir + cacheBasePath)) // the default root directory for caching
                .setBaseDirectoryName("cache")  // cache subdirectory
                .setMaxCacheSize(20 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024) // The size limit when the device is low on disk storage
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024) // The size limit when the device is very low on disk storage
                .setVersion(0)
                .build();

        String smallCacheDirPath = rootDir + cacheBasePath + "small" + File.separator + "cache";
        cachePath = new File(smallCacheDirPath);
        if (!cachePath.exists())
            cachePath.mkdirs();

        // Same limits as the main cache except 8 MiB instead of 10 MiB when disk space is low.
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(rootDir + cacheBasePath + "small")) // the default root directory for caching
                .setBaseDirectoryName("cache")  // cache subdirectory
                .setMaxCacheSize(20 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(8 * 1024 * 1024) // The size limit when the device is low on disk storage
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024) // The size limit when the device is very low on disk storage
                .setVersion(0)
                .build();

        // RGB_565 stores two bytes per pixel instead of four and keeps no alpha, halving bitmap
        // memory; downsampling lets large images decode at a smaller size.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, RequestExecutor.getClient())
                .setBitmapMemoryCacheParamsSupplier(bitmanCacheParamsSupplier)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .setExecutorSupplier(executorSupplier)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .build();

        Fresco.initialize(context, config);
    }

    /**
     * A cacheChoice of SMALL sends the request to the small-image disk cache, DEFAULT to the main
     * one.
     */
    public static void loadImage(SimpleDraweeView draweeView, String uriStr, ImageRequest.CacheChoice cacheChoice) {
        Uri uri = Uri.parse(uriStr);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setCacheChoice(cacheChoice)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }
}
