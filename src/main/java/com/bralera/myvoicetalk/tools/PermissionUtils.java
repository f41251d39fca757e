/*
 * Asks for runtime permissions and reports the result through PermissionListener. On API 22 and
 * below it calls onGranted at once without any check. On newer versions it passes the permissions
 * and the listener to RequestPermissionsHelpActivity.launch.
 */
package com.bralera.myvoicetalk.tools;

import android.content.Context;
import android.os.Build;

import com.bralera.myvoicetalk.activity.RequestPermissionsHelpActivity;

public class PermissionUtils {

    /**
     * 发起权限请求
     * @param permissions 为要申请的权限
     * @param listener PermissionListener
     */
    public static void requestPermissions(Context context, String[] permissions, PermissionListener listener) {
        if (context == null || listener == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空");
        }
        // 如果是小于 Android6 的版本，则默认全部申请成功
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            listener.onGranted();
        } else {
            RequestPermissionsHelpActivity.launch(context, permissions, listener);
        }
    }

    public interface PermissionListener {
        /**
         * 权限申请失败回调
         */
        void onDenied();

        /**
         * 权限申请成功回调
         */
        void onGranted();
    }
}
