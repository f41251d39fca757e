/*
 * The displayed status comes only from GlobalPrefs and is refreshed on each onResume and after
 * each payment attempt. gotoAliPay runs PayTask.payV2 on a worker thread because it blocks until
 * the payment screen returns. For a completed payment it queries the server on that same thread
 * before posting the toast and the refresh to the UI thread, so the refreshed text already
 * reflects the stored isMember.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bralera.myvoicetalk.MyApplication;
import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Membership screen: the offer, the user's status and payment through Alipay. A payment never
 * makes the user a member by itself: after a completed payment the status is asked from the
 * server (queryRoomTalkerUserInfo), whose isMember alone decides it.
 */
public class ToBeMemberActivity extends Activity {
    private TextView statusText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_to_be_member);
        statusText = findViewById(R.id.be_member_textView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the status in onResume shows a change stored elsewhere when the user comes back
        // to this screen.
        showStatus();
    }

    private void showStatus() {
        // Only the stored value 1 counts as a member; any other value, such as 0, shows
        // non-member.
        if (1 == GlobalPrefs.getMemberStatus(this)) {
            statusText.setText("当前状态：会员");
        } else {
            statusText.setText("当前状态：非会员");
        }
    }

    public void onGoBack(View view) {
        finish();
    }

    public void gotoAliPay(View view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The order string carries a subject and the username, both encoded.
                String orderInfo = "subject=" + Uri.encode("会员") + "&username="
                        + Uri.encode(GlobalPrefs.getUserName(MyApplication.getContext()));
                Map<String, String> result = new PayTask(ToBeMemberActivity.this).payV2(orderInfo, true);
                // Only a resultStatus of "9000" counts as paid. A missing key gives null, equals
                // returns false, and the status is left as it is.
                final boolean paid = "9000".equals(result.get("resultStatus"));
                if (paid) {
                    // Runs synchronously before the UI runnable is posted, so showStatus reads the
                    // preference after it has been updated.
                    queryMemberStatus();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paid) {
                            Toast.makeText(ToBeMemberActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ToBeMemberActivity.this, "支付未完成，会员状态未改变", Toast.LENGTH_SHORT).show();
                        }
                        showStatus();
                    }
                });
            }
        }).start();
    }

    /** Runs on the payment thread; stores the server's isMember as PersonalCenterActivity does. */
    private void queryMemberStatus() {
        String content = "username=" + Uri.encode(GlobalPrefs.getUserName(MyApplication.getContext())) + "&key=YOUR_APP_KEY";
        try {
            String result = HttpUtil.post("https://api.example/queryRoomTalkerUserInfo",
                    "application/x-www-form-urlencoded", content, "UTF-8");
            // An empty reply, or one without code 200 and a non-empty data array, leaves the
            // stored status unchanged.
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                JSONArray data = object.optJSONArray("data");
                if (200 == object.optInt("code") && data != null && data.length() > 0) {
                    // If the first entry has no isMember, 0 is stored.
                    GlobalPrefs.setMemberStatus(MyApplication.getContext(), data.optJSONObject(0).optInt("isMember", 0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
