package com.bralera.myvoicetalk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralera.myvoicetalk.MyApplication;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ad helpers shared by the screens: the text of an asset (the privacy policy), whether this
 * device's brand may show ads, this build's version code, the activity in front, and the view of
 * a Huawei native ad.
 */
public class AdUtils {

    /** The whole text of an asset file as UTF-8, or "" if it cannot be read. */
    public static String readAssetText(String fileName) {
        try (InputStream in = MyApplication.getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The switch the server config stored for this device's brand, brands grouped as
     * StartingActivity routes them. Brands with no switch may show ads.
     */
    public static boolean isAdEnabled(Context context) {
        String brand = DeviceInfo.getBrand().toUpperCase();
        if (brand.contains("HUAWEI")) {
            return GlobalPrefs.getHuaweiPushUp(context);
        } else if (brand.contains("HONOR")) {
            return GlobalPrefs.getHonorPushUp(context);
        } else if (brand.contains("VIVO")) {
            return GlobalPrefs.getVivoPushUp(context);
        } else if (brand.contains("OPPO") || brand.contains("ONEPLUS")) {
            return GlobalPrefs.getOppoPushUp(context);
        } else if (brand.contains("XIAOMI") || brand.contains("REDMI") || brand.contains("MI")) {
            return GlobalPrefs.getXiaomiPushUp(context);
        }
        return true;
    }

    /** This build's versionCode, which the server config compares with each brand's version. */
    public static int getVersionCode() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The activity in front. */
    public static Activity getActivity() {
        return MyApplication.getCurrentActivity();
    }

    /** A view showing the native ad, to be put into parent; null when there is nothing to show. */
    public static View createNativeAdView(NativeAd nativeAd, ViewGroup parent) {
        if (nativeAd == null || parent == null) {
            return null;
        }
        NativeView nativeView = new NativeView(parent.getContext());
        TextView titleView = new TextView(parent.getContext());
        titleView.setText(nativeAd.getTitle());
        nativeView.addView(titleView);
        nativeView.setTitleView(titleView);
        nativeView.setNativeAd(nativeAd);
        return nativeView;
    }
}
