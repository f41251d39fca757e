/*
 * Shows the user-agreement screen and stores the user's answer in GlobalPrefs. Opening the screen
 * clears the first-login flag at once, before any choice is made. Agreeing stores consent as true
 * and closes the screen, and the privacy link opens PrivacyPolicyActivity on top of it.
 * Disagreeing opens a confirmation dialog: its continue button only closes the dialog, while its
 * exit button stores the refusal and closes the app's activities.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.settings.GlobalPrefs;

public class UserConcealActivity extends Activity implements View.OnClickListener {
    private ImageView backButton;
    private TextView privacyLink;
    private Button agreeButton;
    private Button disagreeButton;

    /**
     * Keeps the dialog that MessageDialog.show returns so that both of its button listeners can
     * dismiss it. It is null until the disagree button is pressed for the first time.
     */
    private Dialog privacyDialog = null;

    /**
     * Called from onCreate, so reaching this screen is enough to mark first login as done, whether
     * or not the user goes on to agree.
     */
    private void clearFirstLogin() {
        GlobalPrefs.setFirstLogin(UserConcealActivity.this, false);
    }

    private void initViews() {
        backButton = findViewById(R.id.image_view_back);
        backButton.setOnClickListener(this);
        privacyLink = findViewById(R.id.privacy_link);
        privacyLink.setOnClickListener(this);
        agreeButton = findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);
        disagreeButton = findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_back: {
                finish();
            }
            break;
            case R.id.btn_agree: {
                // Only this branch stores consent as true. Leaving through image_view_back stores
                // nothing at all.
                GlobalPrefs.setUserConceal(UserConcealActivity.this, true);
                finish();
            }
            break;
            case R.id.btn_disagree: {
                privacyDialog =  MessageDialog.show(
                        this,
                        "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Continue keeps the user on this screen: the dialog closes and no
                                // preference changes.
                                if (privacyDialog != null) {
                                    privacyDialog.dismiss();
                                }
                            }
                        },
                        R.string.dialog_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (privacyDialog != null) {
                                    privacyDialog.dismiss();
                                }
                                // The refusal is saved before exiting. finish() closes this
                                // screen, and finishAffinity() also closes the activities below it
                                // in the task that share its affinity.
                                GlobalPrefs.setUserConceal(UserConcealActivity.this, false);
                                finish();
                                finishAffinity();
                            }
                        },
                        R.string.app_exit
                );
            }
            break;
            case R.id.privacy_link: {
                // This activity stays on the back stack, so pressing back on the policy screen
                // returns here.
                Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_conceal);

        initViews();
        // Runs after initViews, so the flag is cleared only once the layout has been inflated
        // without error.
        clearFirstLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
