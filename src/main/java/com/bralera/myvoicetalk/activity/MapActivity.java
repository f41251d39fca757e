/*
 * Shows the saved positions for one room. It reads Bmob RoomUserInfo rows whose room_name equals
 * the name from the intent, newest first by createdAt. Each row becomes a two-line item in a
 * SimpleAdapter, with the user and address first and the latitude and longitude second. The list
 * is filled in the query callback, and an empty-state text appears when no rows come back or the
 * query fails.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.model.RoomUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间成员位置：列出 JoinRoomActivity 为该房间保存的位置（用户、地址、经纬度），最新的在前
 */
public class MapActivity extends Activity implements View.OnClickListener {
    private ImageView mBackImageView = null;
    private TextView mRoomNameTextView = null;
    private TextView mEmptyTextView = null;
    private ListView mListView = null;
    /**
     * The data of mAdapter; the keys "user" and "place" go to text1 and text2 of the two-line row
     * layout.
     */
    private final List<Map<String, String>> mItems = new ArrayList<>();
    private SimpleAdapter mAdapter = null;
    private String mRoomName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map);

        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mRoomNameTextView = findViewById(R.id.room_name_tv);
        mEmptyTextView = findViewById(R.id.map_empty_tv);
        mListView = findViewById(R.id.map_listView);
        mAdapter = new SimpleAdapter(this, mItems, android.R.layout.simple_list_item_2,
                new String[]{"user", "place"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(mAdapter);

        if (getIntent() != null && getIntent().getExtras() != null) {
            mRoomName = getIntent().getExtras().getString("PREFERENCES_GLOBAL_ROOM_NAME", "");
        }
        mRoomNameTextView.setText(mRoomName);
        loadPositions();
    }

    /**
     * 查询该房间保存的位置
     */
    private void loadPositions() {
        BmobQuery<RoomUserInfo> query = new BmobQuery<>();
        // Only rows saved under exactly this room name are returned.
        query.addWhereEqualTo("room_name", mRoomName);
        // The leading '-' sorts by createdAt in descending order, so the newest row comes first.
        query.order("-createdAt");
        query.findObjects(new FindListener<RoomUserInfo>() {
            @Override
            public void done(List<RoomUserInfo> list, BmobException e) {
                // The callback may arrive after the user has left the screen, and then the views
                // are not touched.
                if (isFinishing()) {
                    return;
                }
                // Cleared first, so a failure shows an empty list and the empty text instead of
                // old rows.
                mItems.clear();
                if (e != null) {
                    Toast.makeText(MapActivity.this, "查询位置失败_" + e.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    for (RoomUserInfo info : list) {
                        Map<String, String> item = new HashMap<>();
                        // An empty or null position shows "未知地址". Coordinates are printed as
                        // stored, for example "纬度 30.5，经度 114.3".
                        String address = TextUtils.isEmpty(info.getPosition()) ? "未知地址" : info.getPosition();
                        item.put("user", info.getUserName() + "：" + address);
                        item.put("place", "纬度 " + info.getLatitude() + "，经度 " + info.getLongitude());
                        mItems.add(item);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The empty text is shown when the query failed or returned no rows.
                mEmptyTextView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_back_imageView) {
            finish();
        }
    }
}
