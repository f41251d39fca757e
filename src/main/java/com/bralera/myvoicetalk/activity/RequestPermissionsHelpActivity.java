/*
 * A 1x1-pixel activity that asks for a list of runtime permissions and reports the outcome to one
 * PermissionListener. launch passes the permission names in the Intent and the listener through a
 * static field. onCreate moves that listener into an instance field, clears the static one, and
 * filters out permissions already granted. If none remain it reports onGranted at once; otherwise
 * it requests them under a random code and reports onGranted or onDenied when that code comes
 * back, finishing after each report.
 */
package com.bralera.myvoicetalk.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bralera.myvoicetalk.tools.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 请求权限的帮助透明Activity
 *
 */
public class RequestPermissionsHelpActivity extends AppCompatActivity {
    /**
     * Hand-off slot between launch and onCreate; it is cleared as soon as it is read, so one
     * activity instance consumes it.
     */
    private static PermissionUtils.PermissionListener callback;
    /**
     * A random code from 0 to 999 chosen per request; results carrying any other code are ignored.
     */
    private int requestCode;
    private PermissionUtils.PermissionListener activeCallback;

    /**
     * Keeps only the permissions reported as PERMISSION_DENIED, in input order, and keeps any
     * duplicates.
     */
    private List<String> getUngrantedPermissions(String[]  permissionList){
        List<String>  list = new ArrayList<>();

        for (String permission : permissionList) {
            int ret = ContextCompat.checkSelfPermission(this, permission);
            if (ret == PackageManager.PERMISSION_DENIED) {
                list.add(permission);
            }
        }

        return list;
    }

    /**
     * 取出回调并申请 Intent 中传入的权限
     */
    private void handlePermissionRequest(){
        activeCallback = RequestPermissionsHelpActivity.callback;
        RequestPermissionsHelpActivity.callback = null;
        // A missing or empty "permissions" extra throws from onCreate instead of finishing
        // quietly.
        String[] requestedPermissions = getIntent().getStringArrayExtra("permissions");
        if(requestedPermissions != null && requestedPermissions.length > 0){
            requestPermissions(requestedPermissions);
        }else{
            throw new NullPointerException("申请的权限列表不能为空！");
        }
    }

    /**
     * 启动申请权限的透明Activity
     */
    public static void launch(Context context,String[] requestPermissionList,PermissionUtils.PermissionListener callback){
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        intent.putExtra("permissions",requestPermissionList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The new activity's onCreate runs later on the main thread, so setting the field after
        // startActivity is still in time when launch is called from that thread.
        RequestPermissionsHelpActivity.callback = callback;
    }

    /**
     * 是否权限全部都允许了（结果为空表示申请被中断，按未允许处理）
     */
    private static boolean allGranted(int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as denied; {GRANTED,
        // DENIED} also returns false.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(String[] permissionList){
        // 创建一个mPermissionList，并添加需要的权限
        requestCode = new Random().nextInt(1000);
        List<String> mPermissionList = getUngrantedPermissions(permissionList);
        // 若mPermissionList中不是空则进行权限申请
        if (mPermissionList.size() > 0) {
            // 请求权限方法
            requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);
        } else {
            // 全部权限都已获得
            if (activeCallback != null) {
                activeCallback.onGranted();
            }
            // The guard stops finish from being repeated on an activity that is already finishing.
            if(!isFinishing()){
                finish();
            }
        }
    }

    /**
     * 处理权限申请的回调
     */
    public void handlePermissionResult(int requestCode, int[] grantResults) {
        // -1 returns at once, and any other code that differs from the stored one also falls
        // through without reporting or finishing.
        if (requestCode == -1) {
            return;
        } else if (requestCode == this.requestCode) {
            if (allGranted(grantResults)) {
                if (activeCallback != null) {
                    activeCallback.onGranted();
                }
                finish();
            } else {
                // 权限申请失败
                if (activeCallback != null) {
                    activeCallback.onDenied();
                }
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //把 Activity 作为 1px 悬浮窗口
        Window window = getWindow();
        // Top-left gravity with a 1x1 size keeps the window practically invisible while the system
        // permission dialog is shown.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        handlePermissionRequest();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener reference so it is not held after the activity is gone.
        activeCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode,grantResults);
    }
}
