/*
 * Lets the user switch personalized ad recommendation on or off for two ad SDKs and keeps the
 * choice in GlobalPrefs. onCreate shows the stored state through the switch's background image.
 * Each onSwitch call reads the stored flag, pushes the opposite setting to both SDKs, shows a
 * toast and stores the new flag, so repeated taps alternate. onGoBack just closes the screen.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.kwad.sdk.api.KsAdSDK;
import com.bralera.myvoicetalk.R;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class AdSettingActivity extends Activity {
    private ImageButton switchButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ads_settting);
        switchButton = findViewById(R.id.ad_switch);

        // The background drawable is the only on-screen sign of the current state; ios_on means
        // personalization is enabled.
        if (GlobalPrefs.getAdSetting(this)) {
            switchButton.setBackgroundResource(R.drawable.ios_on);
        } else {
            switchButton.setBackgroundResource(R.drawable.ios_off);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.gc();
    }

    public void onGoBack(View view) {
        finish();
    }

    public void onSwitch(View view) {
        // The stored preference, not the button image, decides which branch runs.
        if (GlobalPrefs.getAdSetting(this)){
            switchButton.setBackgroundResource(R.drawable.ios_off);
            // The GDT setting takes 1 when personalization is turned off and 0 when it is turned
            // on; the Kuaishou SDK is given the matching booleans.
            GlobalSetting.setPersonalizedState(1);
            KsAdSDK.setPersonalRecommend(false);
            KsAdSDK.setProgrammaticRecommend(false);
            Toast.makeText(this, "已关闭", Toast.LENGTH_SHORT).show();
            // The preference is written last, so the next tap takes the other branch.
            GlobalPrefs.setAdSetting(this, false);
        } else {
            switchButton.setBackgroundResource(R.drawable.ios_on);
            GlobalSetting.setPersonalizedState(0);
            KsAdSDK.setPersonalRecommend(true);
            KsAdSDK.setProgrammaticRecommend(true);
            Toast.makeText(this, "已开启", Toast.LENGTH_SHORT).show();
            GlobalPrefs.setAdSetting(this, true);
        }
    }
}
