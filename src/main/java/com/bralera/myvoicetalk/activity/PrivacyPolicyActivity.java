/*
 * Shows a privacy policy read from a text asset and records whether the user accepts it. Opening
 * the screen clears the first-login flag in GlobalPrefs. Agree or disagree stores the choice and
 * closes the screen, and the link opens the user-agreement screen. Back and Home key presses are
 * held back so the screen is left through one of the two buttons.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {

    private TextView userConcealLink = null;
    private TextView contentView = null;
    private Button agreeButton = null;
    private Button disagreeButton = null;

    /**
     * Reads the stream line by line as UTF-8 and adds a newline after each line. Windows line
     * endings become plain newlines, and any non-empty result ends with a newline. An empty stream
     * gives an empty string, and an IOException returns whatever was read before it.
     */
    public static String readStream(InputStream inputStream) {
        InputStreamReader isr;
        try {
            isr = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            isr = null;
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        try {
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
    private void clearFirstLogin() {
        GlobalPrefs.setFirstLogin(this, false);
    }
    private void initViews() {
        userConcealLink = findViewById(R.id.user_agreement_tv);
        userConcealLink.setOnClickListener(this);

        contentView = findViewById(R.id.app_yszc_tv);
        contentView.setText(readAsset("roommetting_yszc.txt"));

        agreeButton = findViewById(R.id.agree_btn);
        agreeButton.setOnClickListener(this);

        disagreeButton = findViewById(R.id.no_agree_btn);
        disagreeButton.setOnClickListener(this);
    }

    /**
     * Returns null if the asset cannot be opened; the stream is closed by try-with-resources
     * either way.
     */
    public String readAsset(String assetName) {
        String result = null;

        try (InputStream ins = getAssets().open(assetName)) {
            result = readStream(ins);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // Both buttons finish after storing the choice, so the calling screen reads the stored
        // flag to learn the outcome.
        switch (view.getId()) {
            case R.id.agree_btn: // agree
                GlobalPrefs.setPrivacyPolicy(this, true);
                finish();
                break;
            case R.id.no_agree_btn: // disagree
                GlobalPrefs.setPrivacyPolicy(this, false);
                finish();
                break;
            case R.id.user_agreement_tv: // user conceal link
                Intent intent = new Intent(this, UserConcealActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);

        initViews();

        //重置数据
        clearFirstLogin();
    }
    /**
     * For Back and Home this returns false without calling super.onKeyDown, so the default key
     * handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
            return false;
        else
            return super.onKeyDown(keyCode, event);
    }
}
