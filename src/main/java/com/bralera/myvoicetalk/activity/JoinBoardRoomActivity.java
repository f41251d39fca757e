/*
 * Extends the voice room. super.onCreate inflates the board layout from getLayoutId and starts the
 * voice setup, and only then does initBoard read the board UUID, room token and AppIdentifier from
 * the intent. initBoard joins the whiteboard as the logged-in user in region CN_HZ and adds a
 * RoomControlView at the top end of the container. onDestroy destroys the board room after the
 * voice channel has been left.
 */
package com.bralera.myvoicetalk.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.RoomControlView;

import io.agora.board.fast.FastRoom;
import io.agora.board.fast.FastboardView;
import io.agora.board.fast.model.FastRegion;
import io.agora.board.fast.model.FastRoomOptions;

/**
 * 白板房间：像语音房间一样加入房间的频道交流，再用房间的UUID、Token和AppIdentifier加入白板，
 * 白板上方是调整白板的控制面板。
 */
public class JoinBoardRoomActivity extends JoinVioceRoomActivity {
    private FastboardView fastboardView = null;
    private FastRoom fastRoom = null;

    private String boardUuid = "";
    private String boardRoomToken = "";
    private String appIdentifier = "";

    private void initBoard() {
        fastboardView = findViewById(R.id.fastboard_view);
        // Missing extras leave all three as empty strings, which go into FastRoomOptions
        // unchanged.
        if (null != this.getIntent() && null != this.getIntent().getExtras()) {
            this.boardUuid = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_AGORA_BoardUUID", "");
            this.boardRoomToken = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_AGORA_BoardRoomToken", "");
            this.appIdentifier = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_AGORA_AppIdentifier", "");
        }

        FastRoomOptions roomOptions = new FastRoomOptions(appIdentifier, boardUuid, boardRoomToken,
                GlobalPrefs.getUserName(this), FastRegion.CN_HZ);
        fastRoom = fastboardView.getFastboard().createFastRoom(roomOptions);
        fastRoom.join();

        // 控制面板在构造时查找本页面的R.id.container，所以在setContentView之后创建
        RoomControlView controlView = new RoomControlView(this);
        // The control view gets the same FastRoom that was just joined, so its controls act on
        // this board.
        controlView.setFastRoom(fastRoom);
        ((ViewGroup) findViewById(R.id.container)).addView(controlView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected int getLayoutId() {
        // The voice room's onCreate inflates this before it looks up its own views, so this layout
        // must also contain room_name_tv, vioce_view_container and the three buttons.
        return R.layout.activity_join_board_room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate has set the content view, because fastboard_view and container
        // are looked up here.
        initBoard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, so the voice channel is left before the board room is
        // destroyed.
        if (fastRoom != null) {
            fastRoom.destroy();
            fastRoom = null;
        }
    }
}
