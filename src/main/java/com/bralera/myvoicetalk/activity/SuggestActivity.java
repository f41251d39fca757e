/*
 * Collects a suggestion and a QQ contact from two text fields and sends both to a server as query
 * parameters of a GET request. onCreate inflates the layout and wires the back and submit buttons
 * to onClick. Submitting first checks that the suggestion is not empty, then submitSuggestion runs
 * the request on a worker thread. The reply comes back to the UI thread, where a toast shows the
 * outcome and the screen closes once the reply parses as JSON.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralera.myvoicetalk.MyApplication;
import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.tools.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends Activity implements View.OnClickListener {
    private ImageView backButton = null;
    private EditText suggestInput = null;
    private EditText qqInput = null;
    private Button submitButton = null;

    /**
     * HttpUtil.get blocks, so the request runs on a new thread, and everything that touches the UI
     * is posted back through runOnUiThread. Each press of submit starts a separate thread and
     * request.
     */
    private void submitSuggestion() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Uri.encode percent-escapes each value, so spaces, '&' or non-ASCII text
                        // cannot split the query string; e.g. a suggestion of "a&b" is sent as
                        // "a%26b".
                        String url = "https://server.example/gotoRoomUserSuggest?Suggest=" + Uri.encode(suggestInput.getText().toString())
                                + "&QQ=" + Uri.encode(qqInput.getText().toString()) + "&key=YOUR_API_KEY";

                        String response = HttpUtil.get(MyApplication.getContext(), url);

                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null or empty reply counts as failure. Any reply that
                                        // parses as a JSON object counts as success whatever else
                                        // it holds. Its desc field, or an empty string when desc
                                        // is absent, is added to the toast before finish() closes
                                        // the screen.
                                        if (!TextUtils.isEmpty(response)) {
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                String desc = object.optString("desc", "");

                                                Toast.makeText(SuggestActivity.this, "提交，" + desc, Toast.LENGTH_SHORT).show();

                                                finish();
                                            } catch (JSONException e) {
                                                // A reply that is not valid JSON keeps the screen
                                                // open, so the user can try again.
                                                e.printStackTrace();
                                                Toast.makeText(SuggestActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(SuggestActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                        );
                    }
                }
        ).start();
    }

    /**
     * Uses findViewById, so it must run after setContentView. Only the back image and the submit
     * button get listeners, and both report to this activity's onClick.
     */
    private void initViews() {
        backButton = findViewById(R.id.image_view_back);
        backButton.setOnClickListener(this);
        suggestInput = findViewById(R.id.Et_Suggest_Content);
        qqInput = findViewById(R.id.Et_QQ_Content);
        submitButton = findViewById(R.id.Button_Submit_Content);
        submitButton.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_back: {
                finish();
            }
            break;
            case R.id.Button_Submit_Content: {
                // Only the suggestion is required. An empty QQ field still passes this check and
                // is sent as an empty parameter.
                if (TextUtils.isEmpty(suggestInput.getText().toString())) {
                    Toast.makeText(SuggestActivity.this, "建议内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitSuggestion();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_suggest);

        initViews();
        initData();
    }
}
