/*
 * Shows a full-width message bar at the top of the screen using a Toast whose internal window
 * parameters are reached by reflection. makeText creates an instance and sets its text. The
 * constructor runs initToast, which fetches the Toast's hidden WindowManager.LayoutParams and sets
 * width, gravity, format and window type on them. show inflates the view once, applies the flags
 * and shows the Toast; the static layoutInScreen switch is shared by all instances.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.wellara.gamestreaming.R;

import java.lang.reflect.Field;

public class DisplayUtils {
    private static boolean layoutInScreen;
    private Context context;
    private int gravity = 0;
    private int animation = android.R.style.Animation_Toast;
    private WindowManager.LayoutParams layoutParams;
    private Field paramsField;
    private Object tn;
    private Toast toast;
    private String text = "";
    /**
     * Inflated on the first show and then reused, so text set after that does not change later
     * shows.
     */
    private View view;

    private DisplayUtils(Context context) {
        // Keeps the application context when there is one, so the instance does not hold the
        // caller's context.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        initToast();
    }

    private void initToast() {
        this.tn = new Object();
        this.toast = new Toast(this.context);
        // Reach the Toast's internal window parameters through reflection
        try {
            Field tnField = this.toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            this.tn = tnField.get(this.toast);
            this.paramsField = this.tn.getClass().getDeclaredField("mParams");
            this.paramsField.setAccessible(true);
            this.layoutParams = (WindowManager.LayoutParams) this.paramsField.get(this.tn);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        // When reflection fails, a new detached LayoutParams is used, so the settings below reach
        // only that copy and not the Toast's window.
        if (this.layoutParams == null) {
            this.layoutParams = new WindowManager.LayoutParams();
        }
        this.layoutParams.alpha = 1.0f;
        // Width -1 is MATCH_PARENT and height -2 WRAP_CONTENT; gravity 55 is Gravity.TOP |
        // Gravity.FILL_HORIZONTAL; format -3 is PixelFormat.TRANSLUCENT.
        this.layoutParams.width = -1;
        this.layoutParams.height = -2;
        this.layoutParams.gravity = 55;
        this.layoutParams.format = -3;
        // Window type is TYPE_SYSTEM_ALERT (2003) for one manufacturer below API 25, and
        // TYPE_TOAST (2005) otherwise.
        if (Build.MANUFACTURER.equals("Xiaomi") && Build.VERSION.SDK_INT < 25) {
            this.layoutParams.type = 2003;
        } else {
            this.layoutParams.type = 2005;
        }
        this.layoutParams.packageName = this.context.getPackageName();
        this.layoutParams.windowAnimations = this.animation;
        try {
            UserUtils.isApi14OrAbove();
        } catch (Exception e3) {
        }
        this.layoutParams.y = 0;
    }

    private View createView() {
        View toastView = LayoutInflater.from(this.context).inflate(R.layout.toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.toast_text);
        textView.setText(this.text);
        textView.setGravity(55);
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setFocusableInTouchMode(false);
        // -1 is opaque white.
        textView.setTextColor(-1);
        return toastView;
    }

    public void show() {
        if (this.view == null) {
            this.view = createView();
        }
        // layoutInScreen is static, so it applies to every instance at its next show; it adds
        // FLAG_LAYOUT_IN_SCREEN (408 = 152 | 256). Neither set of flags lets the toast take touches.
        if (layoutInScreen) {
            this.layoutParams.flags = 408;
        } else {
            this.layoutParams.flags = 152;
        }
        // Gravity 55 has no start or end bits, so the layout-direction conversion returns it
        // unchanged.
        this.layoutParams.gravity = GravityCompat.getAbsoluteGravity(55, ViewCompat.getLayoutDirection(this.view));
        if (this.toast != null) {
            this.toast.setView(this.view);
            // 0 is Toast.LENGTH_SHORT.
            this.toast.setDuration(0);
            this.toast.setGravity(55, 0, 0);
            this.layoutParams.windowAnimations = this.animation;
            this.toast.show();
        }
    }

    public static DisplayUtils makeText(Context context, String text, int gravity) {
        DisplayUtils display = new DisplayUtils(context);
        display.setGravity(gravity);
        display.setText(text);
        return display;
    }

    public DisplayUtils setText(String text) {
        this.text = text;
        return this;
    }

    public DisplayUtils setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DisplayUtils setAnimation(int animation) {
        this.animation = animation;
        // Also written into the live params, so it takes effect without recreating the Toast.
        this.layoutParams.windowAnimations = this.animation;
        return this;
    }

    public static void setLayoutInScreen(boolean enable) {
        layoutInScreen = enable;
    }
}
