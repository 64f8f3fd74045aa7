/*
 * Downloads an update package into the app's files directory, checks it against the md5 in the
 * update info, and then either posts an install event or opens the system package installer.
 * onStartCommand picks the URL and calls startDownload. The download listener's callbacks are
 * turned into Handler messages with codes 2, 3 and 4, and code 3 leads to handleDownloadFinished.
 * The notification id, the update model and the install counter are fields shared along this path,
 * and every branch of handleDownloadFinished ends with stopSelf.
 */
package com.wellara.gamestreaming.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.MainActivity;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.model.update.UpdateModel;
import com.quavatro.gamestreaming.update.UpdateEvent;
import com.quavatro.ingkee.common.config.StorageConfig;
import com.quavatro.ingkee.common.server.DownloadRequests;
import com.quavatro.ingkee.common.server.download.listener.DownloadListener;
import com.quavatro.ingkee.common.server.download.download.DownloadTask;
import com.quavatro.ingkee.common.server.request.DownloadRequest;
import com.quavatro.ingkee.common.util.crypto.Md5Utils;
import com.quavatro.ingkee.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UpdateService extends Service {

    public static String TAG = "UpdateService";


    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private Intent mainIntent = null;
    private PendingIntent pendingIntent = null;
    /**
     * Used as the notification id, not as a percentage: startDownload sets it from the file name,
     * and the finish path cancels or replaces the notification that has this id.
     */
    private int downloadProgress = 0;
    private String downloadingTitle;

    /**
     * -1 means the count has not yet been read from preferences; incrementInstallCount loads the
     * stored count on first use.
     */
    private int installCount = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadingTitle = getResources().getString(R.string.download_doing);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued messages and nulling the handler makes sendDownloadMessage ignore
        // download callbacks that arrive after the service is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private UpdateModel updateModel;


    private String downloadUrl;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without extras there is no URL to fetch, so no download is started.
        if (intent == null || intent.getExtras() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        this.updateModel = (UpdateModel) intent.getSerializableExtra("UPDATE_INFO");
        this.downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
        // A non-empty URL inside the update info takes precedence over the DOWNLOAD_URL extra.
        if (updateModel != null && updateModel.upgrade != null && StringUtils.isNotEmpty(updateModel.upgrade.url)) {
            downloadUrl = updateModel.upgrade.url;
        }
        startDownload(downloadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Built while the service is constructed on the main thread, so download callbacks are handled
     * there, one message at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 1 and 2 carry no work; only finish (3), error (4) and unknown codes act.
                case 1:
                    break;
                case 2:
                    // 下载进度
                    break;
                case 3:
                    // 下载完成
                    if (msg.obj != null && msg.obj instanceof DownloadTask) {
                        final DownloadTask downloadFileModel = (DownloadTask) msg.obj;
                        handleDownloadFinished(downloadFileModel);
                    }
                    break;
                case 4:
                    //下载出现异常
                    stopSelf();
                    break;
                default:
                    stopSelf();
                    break;
            }
        }
    };

    private void handleDownloadFinished(DownloadTask downloadFileModel) {
        String apkPath = downloadFileModel.getFilePath();
        if (StringUtil.isBlank(apkPath)) {
            stopSelf();
            return;
        }
        File apk = new File(apkPath);
        if (!apk.exists()) {
            stopSelf();
            return;
        }

        if (updateModel != null && updateModel.upgrade != null) {
            boolean result;
            // result is true when no md5 could be computed or the computed value differs from
            // upgrade.md5 ignoring case, so true means the file is rejected.
            String md5 = Md5Utils.md5UpperCase(apk);
            if (StringUtil.isBlank(md5)) {
                result = true;
            } else {
                result = updateModel.upgrade.md5.equalsIgnoreCase(md5) ? false : true;
            }
            // In mode 4 an accepted file is passed to subscribers through an UpdateEvent instead
            // of being installed here, and the install count goes up.
            if (updateModel.upgrade.mode == 4) {
                // 该模式下md5校验失败则不处理
                if (result) {
                    stopSelf();
                    return;
                }
                EventBus.getDefault().post(new UpdateEvent(updateModel, downloadFileModel));
                incrementInstallCount();
                stopSelf();
            } else {
                if (result) {
                    // The failure notice reuses the download notification id, so it replaces the
                    // in-progress notification; tapping it opens MainActivity.
                    if (notification != null && notificationManager != null) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(getResources().getString(R.string.app_name))
                                .setContentText(getResources().getString(R.string.download_apk_fail));
                        mainIntent = new Intent(UpdateService.this, MainActivity.class);
                        pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
                        builder.setContentIntent(pendingIntent);
                        notificationManager.notify(downloadProgress, builder.build());
                    }
                } else {
                    // Only mode 2 counts installs on this path; the in-progress notification is
                    // removed before the installer opens.
                    if (updateModel.upgrade.mode == 2) {
                        incrementInstallCount();
                    }
                    notificationManager.cancel(downloadProgress);
                    installApk(apkPath);
                }
                stopSelf();
            }
        } else {
            // No upgrade info means no md5 to check the file against, so nothing is installed.
            notificationManager.cancel(downloadProgress);
            stopSelf();
        }
    }

    /**
     * Counts how many times the package for upgrade.version has been handed over, stored under the
     * key version + "_time", so version 1.2 uses 1.2_time. It needs updateModel.upgrade to be
     * non-null, which both callers check first.
     */
    private void incrementInstallCount() {
        if (installCount < 0) {
            installCount = AppPreferences.getInstance().getInt2(updateModel.upgrade.version + "_time", 0);
        }
        installCount++;
        AppPreferences.getInstance().putInt(updateModel.upgrade.version + "_time", installCount);
        AppPreferences.getInstance().commitEditor();
    }

    /**
     * Makes the file readable to all and its two parent directories traversable, so the installer,
     * which runs as another app, can open a file in this app's private storage. It then launches
     * the installer. A failure in either step is only printed, and the service stops in every
     * case.
     */
    public void installApk(String filePath) {
        try {
            File apkFile = new File(filePath);
            if (apkFile.getParentFile() != null) {
                String command = "chmod 755 " + apkFile.getParentFile().getAbsolutePath();         //将new File(dir)指定的目录权限设成 可以读取,使用
                Runtime.getRuntime().exec(command);
                if (apkFile.getParentFile().getParentFile() != null) {
                    String temp = "chmod 755 " + apkFile.getParentFile().getParentFile().getAbsolutePath();
                    Runtime.getRuntime().exec(temp);
                }
            }
            String command = "chmod 644 " + filePath;
            Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is needed because the activity is started from a Service context rather
            // than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        UpdateService.this.stopSelf();
    }


    /**
     * Takes the URL's last path segment and inserts the version, without its dots, before the
     * extension: a URL ending in game.apk with version 1.2.3 gives game_123.apk. Without version
     * info the segment is used as it is, and an empty URL gives the app name plus .apk.
     */
    private String buildApkFileName(String url) {
        String defaultName = getResources().getString(R.string.app_name);
        StringBuilder filename = new StringBuilder();
        try {
            if (StringUtils.isNotEmpty(url)) {
                defaultName = url.substring(url.lastIndexOf("/") + 1);
                if (updateModel == null || updateModel.upgrade == null ||
                        !StringUtils.isNotEmpty(updateModel.upgrade.version)) {
                    filename.append(defaultName);
                } else {
                    String namePlus = defaultName.substring(0, defaultName.lastIndexOf(".")).trim();
                    String extension = defaultName.substring(defaultName.lastIndexOf(".")).trim();
                    filename.append(namePlus).append("_").append(updateModel.upgrade.version.replace(".", ""));
                    filename.append(extension);
                }
            } else {
                filename.append(defaultName);
                filename.append(".apk");
            }
        } catch (Exception e) {
            // If the segment has no dot, the substring call throws and this fallback is used; by
            // then defaultName already holds the segment, so the result is the segment plus .apk.
            if (filename.length() > 0) {
                filename.delete(0, filename.length());
            }
            filename.append(defaultName);
            filename.append(".apk");

            e.printStackTrace();
        }
        // Spaces are removed anywhere in the name, so "My Game.apk" becomes MyGame.apk.
        return filename.toString().trim().replace(" ", "");
    }


    private void startDownload(String downloadFileUrl) {
        DownloadRequest downloadRequest = createDownloadTask(downloadFileUrl);
        // The notification id is whatever StringUtil.parseDigits returns for the generated file
        // name.
        downloadProgress = StringUtil.parseDigits(downloadRequest.fileName);
        notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(downloadingTitle).build();
        notificationManager.notify(downloadProgress, notification);
        // Callbacks with a null task are dropped; the others are forwarded to the handler with
        // their message code.
        DownloadRequests.download(new DownloadListener() {
            @Override
            public void onProgress(DownloadTask downloadTask) {
                if (downloadTask != null) {
                    sendDownloadMessage(2, downloadTask);
                }
            }

            @Override
            public void onFinish(DownloadTask downloadTask) {
                if (downloadTask != null) {
                    sendDownloadMessage(3, downloadTask);
                }
            }

            @Override
            public void onError(DownloadTask downloadTask, String s, Exception e) {
                if (downloadTask != null) {
                    sendDownloadMessage(4, downloadTask);
                }
            }
        }, downloadRequest).subscribe();
    }

    /**
     * Does nothing once onDestroy has cleared the handler.
     */
    private void sendDownloadMessage(int type, DownloadTask downloadTask) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = downloadTask;
            message.what = type;
            handler.sendMessage(message);
        }
    }


    private DownloadRequest createDownloadTask(String downloadFileUrl) {
        DownloadRequest downloadRequest = new DownloadRequest(downloadFileUrl);
        // The folder is the app's files directory plus the part of StorageConfig.apkPath that
        // starts at the last occurrence of StorageConfig.appFolder.
        String downloadFileDir = new File(InkeGameApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath().concat(File.separator).concat(StorageConfig.apkPath.substring(StorageConfig.apkPath.lastIndexOf(StorageConfig.appFolder)))).getAbsolutePath();
        downloadRequest.folder = downloadFileDir;
        downloadRequest.fileName = buildApkFileName(downloadFileUrl);
        return downloadRequest;
    }


}
