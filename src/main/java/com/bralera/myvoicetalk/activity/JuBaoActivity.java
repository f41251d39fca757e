/*
 * onClick sends the back icon to finish and the submit button to submitSuggestion, but only once
 * the report text is non-empty. The request runs on a new worker thread, and its outcome is handed
 * back through runOnUiThread so the toast and finish run on the UI thread. initViews must run
 * before anything touches the fields, because they stay null until then.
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

/**
 * Report screen. It sends the report text and a QQ number as query parameters of a GET request and
 * closes once the server's JSON reply arrives.
 */
public class JuBaoActivity extends Activity implements View.OnClickListener{

    private ImageView backButton = null;
    private EditText suggestionInput = null;
    private EditText qqInput = null;
    private Button submitButton = null;


    /**
     * Each tap starts its own thread, so repeated taps send repeated requests. Both EditTexts are
     * read from the worker thread at the moment the URL is built.
     */
    private void submitSuggestion(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uri.encode keeps user text from breaking the query: an input of "a&b" is sent as
                // "a%26b" and does not start a new parameter.
                String urlString = "https://server.example/gotoRoomUserSuggest?" +
                        "Suggest=" + Uri.encode(suggestionInput.getText().toString()) +
                        "&QQ=" + Uri.encode(qqInput.getText().toString()) +
                        "&key=YOUR_API_KEY";
                final String response = HttpUtil.get(MyApplication.getContext(),
                                                    urlString);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null response (a failed request) or a reply that is not
                        // valid JSON is shown as a failure and leaves the screen open.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // A missing desc gives an empty string, so the toast shows only
                                // the prefix. Any reply that parses as JSON closes the screen,
                                // whatever its contents.
                                String desc = object.optString("desc", "");
                                String msg = "提交，" + desc;
                                Toast.makeText(JuBaoActivity.this, msg, Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(JuBaoActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(JuBaoActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Empty; onCreate still calls it after initViews.
     */
    private void initData(){

    }

    private void initViews(){
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        suggestionInput = findViewById(R.id.et_suggestion);
        qqInput = findViewById(R.id.et_qq);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jubao_layout);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:{
                finish();
            }
            break;
            case R.id.btn_submit:{
                // Only emptiness is checked: text made of spaces passes, and an empty QQ field is
                // sent as an empty parameter.
                if (TextUtils.isEmpty(suggestionInput.getText().toString())){
                    Toast.makeText(JuBaoActivity.this, "举报内容不能为空", Toast.LENGTH_SHORT)
                    .show();
                }else {
                    submitSuggestion();
                }
            }
            break;
            default:
            break;
        }
    }
}
