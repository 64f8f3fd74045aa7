/*
 * Builds a full-screen, title-less dialog about the multi-screen feature with three touch targets.
 * The main image opens a web page and closes the dialog, and the close icon dismisses it. The
 * bottom row flips the stored SHOW_MULTISCREEN_HIT_DIALOG preference and swaps its image to match.
 * A static timestamp, shared by every dialog built here, drops toggle events that arrive within
 * 500 ms of the previous one.
 */
package com.quavatro.gamestreaming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.core.webkit.InKeWebActivity;
import com.wellara.gamestreaming.entity.webkit.WebKitParam;
import com.quavatro.ingkee.common.log.GameLogger;

public class MultiScreenHitDialogUtils {

    /**
     * Time of the last toggle event seen, or 0 before the first one; it is static, so it carries
     * over between dialogs and is never reset.
     */
    private static long lastClickTime = 0L;

    public static Dialog createMultiScreenHitDialog(final Activity activity){
        final Dialog dialog = new Dialog(activity, R.style.full_screen_dialog);
        // Colour 0 gives a fully transparent window background, so only the inflated layout is
        // drawn over the activity.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mulitscreen_hit);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView multiScreenHitImage = (ImageView) dialog.findViewById(R.id.iv_multiscreen_hit);
        ImageView hitClose = (ImageView) dialog.findViewById(R.id.iv_multiscreen_hit_close);

        final ImageView nextImage = (ImageView) dialog.findViewById(R.id.iv_multiscreen_hit_next);
        TextView nextText = (TextView) dialog.findViewById(R.id.tv_multiscreen_hit_next);
        View nextView = dialog.findViewById(R.id.ll_multiscreen_hit_next);

            multiScreenHitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final WebKitParam param =
                            new WebKitParam("http://static.gamestream.example/web/act/201707/game-double-screen.mp4");
                    if (activity != null) {
                        InKeWebActivity.start(activity, param);
                        dialog.dismiss();
                    }
                }
            });

        hitClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        nextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch runs for every motion event of a gesture, not only for a tap, so the 500
                // ms filter is what keeps a quick down and up pair from toggling twice.
                onMultiScreenHitNextClick(activity,nextImage);
                return true;
            }
        });

        return dialog;
    }
    private static void onMultiScreenHitNextClick(Activity activity,ImageView imageView) {
        GameLogger.debug("InkeGameDialogUtils", "clickMutiScreenHitNext");
        // Example: events at 1000, 1100 and 1700 ms toggle on the first, are dropped at the second
        // because 100 < 500, and toggle again at the third because 600 >= 500; the time is
        // refreshed even when an event is dropped.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        // Defaults to true when nothing is stored; each accepted event flips the value and commits
        // it at once, so the image always reflects the new stored value.
        boolean showMultiScreenHit = AppPreferences.getInstance().getBoolean2("SHOW_MULTISCREEN_HIT_DIALOG",
                true);

        if (showMultiScreenHit) {
            imageView.setImageDrawable(activity.getDrawable(R.drawable.dialog_multiscreen_hit_no_show_next));
            AppPreferences.getInstance().putBoolean("SHOW_MULTISCREEN_HIT_DIALOG", false);
            AppPreferences.getInstance().commitEditor();
        } else {
            imageView.setImageDrawable(activity.getDrawable(R.drawable.dialog_multscree_next_default));
            AppPreferences.getInstance().putBoolean("SHOW_MULTISCREEN_HIT_DIALOG", true);
            AppPreferences.getInstance().commitEditor();
        }
    }
}
