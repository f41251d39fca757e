package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.RoomControlView;

import io.agora.board.fast.FastRoom;
import io.agora.board.fast.FastboardView;
import io.agora.board.fast.model.FastRegion;
import io.agora.board.fast.model.FastRoomOptions;

/**
 * 白板房间：用房间的UUID、Token和AppIdentifier加入白板，白板上方是调整白板的控制面板。
 */
public class JoinBoardRoomActivity extends Activity implements View.OnClickListener {
    private TextView roomNameText = null;
    private FastboardView fastboardView = null;
    private FastRoom fastRoom = null;

    private String roomName = "";
    private String boardUuid = "";
    private String boardRoomToken = "";
    private String appIdentifier = "";

    private void initViews() {
        roomNameText = findViewById(R.id.room_name_tv);
        fastboardView = findViewById(R.id.fastboard_view);
        findViewById(R.id.btn_CloseRoom).setOnClickListener(this);
    }

    private void initData() {
        if (null != this.getIntent() && null != this.getIntent().getExtras()) {
            this.roomName = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_ROOM_NAME", "");
            this.boardUuid = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_AGORA_BoardUUID", "");
            this.boardRoomToken = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_AGORA_BoardRoomToken", "");
            this.appIdentifier = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_AGORA_AppIdentifier", "");
        }
        roomNameText.setText(roomName);

        FastRoomOptions roomOptions = new FastRoomOptions(appIdentifier, boardUuid, boardRoomToken,
                GlobalPrefs.getUserName(this), FastRegion.CN_HZ);
        fastRoom = fastboardView.getFastboard().createFastRoom(roomOptions);
        fastRoom.join();

        // 控制面板在构造时查找本页面的R.id.container，所以在setContentView之后创建
        RoomControlView controlView = new RoomControlView(this);
        controlView.setFastRoom(fastRoom);
        ((ViewGroup) findViewById(R.id.container)).addView(controlView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_CloseRoom) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_join_board_room);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fastRoom != null) {
            fastRoom.destroy();
            fastRoom = null;
        }
    }
}
