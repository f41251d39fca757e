/*
 * Shows an about screen with the app name and the installed version name, plus a back button that
 * closes it. onCreate inflates the layout without a title bar, initViews binds the views and
 * registers this activity as the back button's listener, and showAppInfo then asks PackageManager
 * for this package's version and writes it into the text view.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;

public class AboutAppActivity extends Activity implements View.OnClickListener {

    private TextView versionText = null;
    private ImageView backButton = null;

    /**
     * Get the version name of the app
     *
     * @return Return the version name of the app.
     */
    private String getVersionName() {
        // Flags 0 request only the basic PackageInfo, which already carries versionName from the
        // manifest.
        PackageInfo packInfo = null;
        PackageManager pm = this.getPackageManager();
        try {
            packInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    private void showAppInfo() {
        String version = getVersionName();
        Log.i("AboutAppActivity", "version is " + version);
        // The label is the app name, a space and the version, so a name "App" with version "1.2"
        // shows "App 1.2".
        versionText.setText(getResources().getString(R.string.app_name) + " " + version);
    }

    private void initViews() {
        versionText = findViewById(R.id.myapp_version_name);
        backButton = findViewById(R.id.voice_about_back_btn);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this activity as its listener, so the default branch is never
        // reached from this screen.
        switch (v.getId()) {
        case R.id.voice_about_back_btn:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myapp_about);

        // initViews has to run first, because showAppInfo writes into versionText, which initViews
        // assigns.
        initViews();
        showAppInfo();
    }
}
