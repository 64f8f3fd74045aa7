/*
 * Requests runtime permissions through a headless, retained Fragment and reports the outcome to a
 * PermissionsCallback. The caller sets the permissions, then checkAndRequest either reports them
 * satisfied at once or asks the system with request code 100. onRequestPermissionsResult sends the
 * result to the parent fragment or host activity that implements the callback.
 * findOrCreateFragment attaches the fragment to an activity under TAG, while getInstance returns
 * one shared static instance.
 */
package com.wellara.gamestreaming.common.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionsHelper extends Fragment {
    private static final String TAG;
    private static PermissionsHelper instance;
    /**
     * Kept across configuration changes because the fragment is retained.
     */
    private String[] permissions = null;

    public interface PermissionsCallback {
        void onPermissionsSatisfied();

        void onPermissionsFailed(String[] strArr);
    }

    static {
        TAG = PermissionsHelper.class.getCanonicalName();
    }

    public static PermissionsHelper getInstance() {
        if (instance == null) {
            instance = new PermissionsHelper();
            // This instance is not added to any FragmentManager here.
            instance.setRetainInstance(true);
        }
        return instance;
    }

    public void setRequestedPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public boolean checkAndRequest() {
        if (this.permissions == null) {
            throw new RuntimeException("String[] permissions is null, please call setRequestedPermissions!");
        } else if (hasAllPermissions(this.permissions) && getCallback() != null) {
            getCallback().onPermissionsSatisfied();
            return true;
        } else {
            // 100 is the code onRequestPermissionsResult matches on.
            requestPermissions(this.permissions, 100);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult() " + Arrays.toString(permissions) + Arrays.toString(grantResults));
        // Other codes, or no callback, go to the base Fragment handler.
        if (requestCode != 100 || getCallback() == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (allGranted(grantResults)) {
            getCallback().onPermissionsSatisfied();
        } else {
            getCallback().onPermissionsFailed(getDeniedPermissions(permissions, grantResults));
        }
    }

    private String[] getDeniedPermissions(String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList();
        for (int i = 0; i < grantResults.length; i++) {
            // -1 is PERMISSION_DENIED; permissions and grantResults are read as parallel arrays.
            if (grantResults[i] == -1) {
                denied.add(permissions[i]);
            }
        }
        return (String[]) denied.toArray(new String[denied.size()]);
    }

    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * The type bound makes the activity implement PermissionsCallback, which getCallback later
     * finds.
     */
    public static <ParentActivity extends FragmentActivity & PermissionsCallback> PermissionsHelper findOrCreateFragment(ParentActivity parentActivity) {
        return findOrCreateFragment(parentActivity.getSupportFragmentManager());
    }

    private static PermissionsHelper findOrCreateFragment(FragmentManager fm) {
        PermissionsHelper fragment = (PermissionsHelper) fm.findFragmentByTag(TAG);
        if (fragment != null) {
            return fragment;
        }
        PermissionsHelper fragment2 = new PermissionsHelper();
        fragment2.setRetainInstance(true);
        // commit runs asynchronously, so findFragmentByTag may not see this fragment until the
        // transaction executes.
        fm.beginTransaction().add(fragment2, TAG).commit();
        return fragment2;
    }

    // The callback is the parent fragment if it implements it, otherwise the host activity
    private PermissionsCallback getCallback() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PermissionsCallback) {
            return (PermissionsCallback) parentFragment;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof PermissionsCallback) {
            return (PermissionsCallback) activity;
        }
        return null;
    }

    public boolean allGranted(int[] grantResults) {
        // An empty array counts as all granted; 0 is PERMISSION_GRANTED.
        for (int result : grantResults) {
            if (result != 0) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(23)
    public boolean hasAllPermissions(String[] permissions) {
        for (String perm : permissions) {
            // Needs the fragment attached so getActivity is not null, and API 23 for
            // checkSelfPermission on the activity.
            if (getActivity().checkSelfPermission(perm) != 0) {
                return false;
            }
        }
        return true;
    }
}
