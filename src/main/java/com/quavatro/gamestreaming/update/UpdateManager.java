/*
 * Uses a mode flag and stored preferences to choose between starting the update download service
 * directly, asking with a one-button or cancelable dialog, or doing nothing, and later offers to
 * install the downloaded APK. The install prompt arrives as an UpdateEvent through EventBus, so
 * register must be called first, and the context saved by showUpdate must still be alive.
 * Declining a prompt stores the version string as a true preference key, which makes shouldUpdate
 * reject that version from then on.
 */
package com.quavatro.gamestreaming.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.DialogUtil;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.model.update.UpdateModel;
import com.wellara.gamestreaming.update.UpdateService;
import com.quavatro.gamestreaming.dialog.InkeAlertDialog;
import com.quavatro.ingkee.ui.dialog.InkeDialogOneButton;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;

public class UpdateManager implements UpdateCallback {
  /**
   * Set on every showUpdate call and read by the install prompt and by installApk; the collector
   * may clear it, and both then stop without notice.
   */
  private SoftReference<Context> contextRef;
  public static final String EMPTY = "";

  @Override public void showUpdate(Context context, UpdateModel updateModel, String updateMessage, int flag) {
    contextRef = new SoftReference<>(context);
    // Flag 1 always shows the prompt, flags 2 and 4 only act when shouldUpdate agrees, and any
    // other value does nothing.
    switch (flag) {
      case 4:
        // 直接启动更新服务
        if (shouldUpdate(updateModel)) {
          startUpdateService(context, updateModel);
        }
        break;
      case 1:
        // 单按钮提示
        showUpdateDialog(context, updateModel, updateMessage);
        break;
      case 2:
        // 可取消的提示
        if (shouldUpdate(updateModel)) {
          showUpdateConfirmDialog(context, updateModel, updateMessage);
        }
        break;
    }
  }

  /**
   * 单按钮更新提示Dialog
   */
  public void showUpdateDialog(final Context context, final UpdateModel updateModel, String updateMessage) {
    DialogUtil.showOneButtonDialog(context,
        getTitle(updateModel, ResUtil.getString2(R.string.update_hint)), updateMessage,
        getConfirmText(updateModel, ResUtil.getString2(R.string.update_confirm)),
        new InkeDialogOneButton.OnConfirmListener() {
          @Override public void onConfirm(Dialog dialog) {
            startUpdateService(context, updateModel);
            dialog.dismiss();
          }
        });
  }

  /**
   * 带取消按钮的更新提示Dialog
   */
  public void showUpdateConfirmDialog(final Context context, final UpdateModel updateModel, String updateMessage) {
    DialogUtil.showAlertDialog(context,
        getTitle(updateModel, ResUtil.getString2(R.string.update_hint)), updateMessage,
        getCancelText(updateModel, ResUtil.getString2(R.string.update_cancel)),
        getConfirmText(updateModel, ResUtil.getString2(R.string.update_confirm)),
        new InkeAlertDialog.ButtonClickListener() {
          // 左键点击事件
          @Override public void onLeftClick(InkeAlertDialog dialog) {
            // Stores the version string itself as a preference key, so shouldUpdate returns false
            // for this version on every later call.
            AppPreferences.getInstance().putBoolean(updateModel.upgrade.version, true);
            AppPreferences.getInstance().commitEditor();
            dialog.dismiss();
          }

          // 右键点击事件
          @Override public void onRightClick(InkeAlertDialog dialog) {
            startUpdateService(context, updateModel);
            dialog.dismiss();
          }
        });
  }

  private String getTitle(UpdateModel updateModel, String title) {
    // Falls back to the given default when the model, its upgrade part or the title is missing or
    // not judged non-blank by StringUtil; for example, a null updatetitle yields the update_hint
    // string. getCancelText and getConfirmText follow the same rule.
    if (updateModel == null || updateModel.upgrade == null || !StringUtil.isNotBlank(
        updateModel.upgrade.updatetitle)) {
      return title;
    } else {
      return updateModel.upgrade.updatetitle;
    }
  }

  private String getCancelText(UpdateModel updateModel, String cancelText) {
    if (updateModel == null || updateModel.upgrade == null || !StringUtil.isNotBlank(
        updateModel.upgrade.cancledesc)) {
      return cancelText;
    } else {
      return updateModel.upgrade.cancledesc;
    }
  }

  private String getConfirmText(UpdateModel updateModel, String confirmText) {
    if (updateModel == null || updateModel.upgrade == null || !StringUtil.isNotBlank(
        updateModel.upgrade.confirmdesc)) {
      return confirmText;
    } else {
      return updateModel.upgrade.confirmdesc;
    }
  }

  /**
   * 启动更新服务
   */
  private void startUpdateService(Context context, UpdateModel updateModel) {
    Intent intent = new Intent(context, UpdateService.class);
    Bundle bundle = new Bundle();
    // The whole model goes to the service as a Serializable extra under UPDATE_INFO, so
    // UpdateModel has to remain serializable.
    bundle.putSerializable("UPDATE_INFO", updateModel);
    intent.putExtras(bundle);
    context.startService(intent);
  }

  /**
   * 该版本未被忽略且计数小于3时才提示
   */
  private boolean shouldUpdate(UpdateModel updateModel) {
    if (updateModel == null || updateModel.upgrade == null) {
      return false;
    }

    // A true value under the version key means the user declined this version in one of the
    // dialogs here.
    boolean flag = AppPreferences.getInstance().getBoolean2(updateModel.upgrade.version, false);
    if (flag) {
      return false;
    }

    // The counter key is the version plus "_time", so version "2.1" reads "2.1_time"; a stored
    // value of 3 or more suppresses the prompt. This class only reads the counter.
    int count = AppPreferences.getInstance().getInt2(updateModel.upgrade.version + "_time", 0);
    if (count >= 3) {
      return false;
    }
    return true;
  }

  public void register() {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  public void unregister() {
    EventBus.getDefault().unregister(this);
  }

  /**
   * EventBus calls this on the main thread because of its method name. Events with no model,
   * upgrade part, download task or file path are ignored, as are events that arrive after the
   * context is gone.
   */
  public void onEventMainThread(final UpdateEvent event) {
    if (event == null) {
      return;
    }
    if (event.model == null || event.model.upgrade == null) {
      return;
    }
    if (event.download == null || StringUtil.isBlank(event.download.getFilePath())) {
      return;
    }

    if (contextRef == null || contextRef.get() == null) {
      return;
    }
    DialogUtil.showAlertDialog(contextRef.get(),
        getTitle(event.model, ResUtil.getString2(R.string.install_hint)), event.model.upgrade.desc,
        getCancelText(event.model, ResUtil.getString2(R.string.later_install)),
        getConfirmText(event.model, ResUtil.getString2(R.string.start_install)),
        new InkeAlertDialog.ButtonClickListener() {
          // 左键点击事件
          @Override public void onLeftClick(InkeAlertDialog dialog) {
            // Declining here also marks the version as declined, so later showUpdate calls for it
            // stop prompting, even though the file is already downloaded.
            AppPreferences.getInstance().putBoolean(event.model.upgrade.version, true);
            AppPreferences.getInstance().commitEditor();
            dialog.dismiss();
          }

          // 右键点击事件
          @Override public void onRightClick(InkeAlertDialog dialog) {
            dialog.dismiss();
            installApk(event.download.getFilePath());
          }
        });
  }

  /**
   * 安装APK
   */
  public void installApk(String apkFile) {
    try {
      String command;
      File dir = new File(apkFile);
      // Grants read and search permission on the parent and grandparent directories and read
      // permission on the file, so other processes can reach and read it. Any failure is printed,
      // and the install still goes ahead.
      if (dir.getParentFile() != null) {
        command = "chmod 755 " + dir.getParentFile().getAbsolutePath();
        Runtime.getRuntime().exec(command);
        if (dir.getParentFile().getParentFile() != null) {
          command = "chmod 755 " + dir.getParentFile().getParentFile().getAbsolutePath();
          Runtime.getRuntime().exec(command);
        }
      }
      command = "chmod 644 " + apkFile;
      Runtime.getRuntime().exec(command);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (contextRef == null || contextRef.get() == null) {
        return;
      }
      Uri uri = Uri.fromFile(new File(apkFile));
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // A file URI with the APK MIME type asks the system installer to open the file; NEW_TASK is
      // needed when the stored context is not an Activity.
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      contextRef.get().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
