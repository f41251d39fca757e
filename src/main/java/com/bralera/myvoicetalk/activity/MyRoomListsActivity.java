/*
 * Shows the current user's own rooms in a pull-to-refresh list, fetched page by page from a room
 * server, and lets the user join a room after typing its password or delete it with a long press.
 * A RoomHandler built on the main thread turns integer codes in Message.arg1 into actions: reload,
 * load more, show or hide the loading dialog. Network calls run on plain background threads.
 * Results reach the shared rooms list only through runOnUiThread. The adapter wraps that same
 * list, so each change is followed by notifyDataSetChanged. onCreate must run initViews before
 * initData, because initData attaches the adapter to listView and starts the first load.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralera.myvoicetalk.R;
import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.bralera.myvoicetalk.adapter.MeetingListAdapter;
import com.bralera.myvoicetalk.dialog.BaseDialog;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.model.RoomInfo;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.bralera.myvoicetalk.view.SwipeRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRoomListsActivity extends Activity
		implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, AdapterView.OnItemLongClickListener{

	/**
	 * Created in initData on the main thread, so messages sent to it from worker threads are
	 * handled on the main thread.
	 */
	private RoomHandler handler = null;

	private SwipeRefreshView refreshView = null;
	private ListView listView = null;
	private MeetingListAdapter adapter = null;

	private Dialog loadingDialog = null;
	/**
	 * Shared with the adapter by reference; it is only changed on the main thread, then the
	 * adapter is notified.
	 */
	private ArrayList<RoomInfo> rooms = null;

	/**
	 * Number of pages already shown; only a successful load-more that returned rows raises it.
	 */
	private int page = 1;
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it once show has returned
	 * it.
	 */
	BaseDialog confirmDialog;

	/**
	 * A refresh (loadMore false) empties the list right away and asks for offset 0. A load more
	 * keeps the rows and asks for the next block of 100. If the response is empty, fails or has no
	 * data rows, the list and page are left as they are.
	 */
	private void loadRooms(final boolean loadMore){
		{
			// Code 1002 shows the loading dialog, and 1003 below hides it once the request ends,
			// whatever the outcome.
			Message message = new Message();
			message.arg1 = 1002;
			handler.sendMessage(message);
		}

		if (!loadMore) {
			rooms.clear();
			adapter.notifyDataSetChanged();
			page = 1;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = "";
				// Offset is page times 100. For example, with page 1 the first load more asks from
				// 100, and after it succeeds page is 2, so the next asks from 200.
				int startnum = loadMore ? (page * 100) : 0;
				String body = "creator_user="+ Uri.encode(GlobalPrefs.getUserName(MyRoomListsActivity.this))+"&startnum="+startnum+"&key=YOUR_API_KEY";
				try {
					res = HttpUtil.post("https://roomserver.example/queryMyRoomLists", "application/x-www-form-urlencoded", body, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message message = new Message();
				message.arg1 = 1003;
				handler.sendMessage(message);

				if (TextUtils.isEmpty(res)) {
					Log.e("MyRoomLists", "queryMyRoomLists, response is null.");

				} else {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int code = jsonObject.optInt("code");
						Log.i("MyRoomLists", "queryMyRoomLists, code is " + code);

						if (200 == code) {
							JSONArray jsonArray = jsonObject.optJSONArray("data");
							if (jsonArray != null && jsonArray.length() > 0) {
								// Rows are parsed into a local list on the worker thread, so the
								// shared list is never touched off the main thread.
								final ArrayList<RoomInfo> loaded = new ArrayList<>();

								for(int i=0; i<jsonArray.length(); i++){
									RoomInfo room = new RoomInfo();
									room.setRoomName(jsonArray.optJSONObject(i).optString("room_name", ""));
									room.setAgoraId(jsonArray.optJSONObject(i).optString("agora_id", ""));
									room.setRoomDescribe(jsonArray.optJSONObject(i).optString("room_describe", ""));
									room.setCreatorUser(jsonArray.optJSONObject(i).optString("creator_user","") );
									room.setRoomPassword(jsonArray.optJSONObject(i).optString("room_password", ""));
									room.setTime(jsonArray.optJSONObject(i).optString("Time", ""));
									room.setChannelName(jsonArray.optJSONObject(i).optString("channel_name", ""));
									room.setRoomType(jsonArray.optJSONObject(i).optInt("room_type", 0));
									room.setRoomTopic(jsonArray.optJSONObject(i).optString("room_topic", ""));
									room.setRoomTime(jsonArray.optJSONObject(i).optString("room_time",""));
									room.setAppIdentifier(jsonArray.optJSONObject(i).optString("AppIdentifier", ""));
									room.setUuid(jsonArray.optJSONObject(i).optString("uuid", ""));
									room.setRoomToken(jsonArray.optJSONObject(i).optString("room_token", ""));
									loaded.add(room);
								}

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A refresh clears again here, so rows that arrived in the
										// meantime are replaced rather than doubled.
										if (loadMore) {
											page++;
										} else {
											rooms.clear();
										}
										rooms.addAll(loaded);
										adapter.notifyDataSetChanged();
									}
								});
							}

						}else{

							String desc = jsonObject.optString("desc", "");
							Log.e("MyRoomLists", "queryMyRoomLists, desc is " + desc);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}).start();
	}

	/**
	 * Opens a password prompt and compares the typed text with the room's stored password. On a
	 * match it picks the join screen by room type: 1 is video, 0 is voice, and any other value is
	 * the board screen, which also gets the board uuid, token and app identifier. The dialog is
	 * dismissed whether or not the password matched.
	 */
	private void showJoinDialog(final RoomInfo roomInfo){
		final MyAlertInputDialog dialog = new MyAlertInputDialog(this).builder().setTitle("请输入密码").setEditText("请输入6位房间密码！");

		dialog.setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialog.getResult().equals(roomInfo.getRoomPassword())){
					Intent intent;

					if (1 == roomInfo.getRoomType()) {

						intent = new Intent(MyRoomListsActivity.this, JoinVideoRoomActivity.class);
						intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", roomInfo.getRoomName());
						intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", roomInfo.getChannelName());
						intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", roomInfo.getAgoraId());

					} else if (roomInfo.getRoomType() == 0) {

						intent = new Intent(MyRoomListsActivity.this, JoinVioceRoomActivity.class);
						intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", roomInfo.getRoomName());
						intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", roomInfo.getChannelName());
						intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", roomInfo.getAgoraId());

					} else {

						intent = new Intent(MyRoomListsActivity.this, JoinBoardRoomActivity.class);
						intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", roomInfo.getRoomName());
						intent.putExtra("PREFERENCES_GLOBAL_AGORA_BoardUUID", roomInfo.getUuid());
						intent.putExtra("PREFERENCES_GLOBAL_AGORA_BoardRoomToken", roomInfo.getRoomToken());
						intent.putExtra("PREFERENCES_GLOBAL_AGORA_AppIdentifier", roomInfo.getAppIdentifier());
						intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", roomInfo.getChannelName());
						intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", roomInfo.getAgoraId());

					}
					startActivity(intent);
				}else{
					Toast.makeText(MyRoomListsActivity.this, "密码错误，请重试！", Toast.LENGTH_LONG).show();
				}

				dialog.dismiss();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private class RoomHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);

			// Codes are 1000 refresh, 1001 load more, 1002 request started and 1003 request
			// finished; unknown codes are ignored.
			switch (message.arg1) {
				case 1001: // load more
					loadRooms(true);
					break;
				case 1002: // request started
					if (loadingDialog != null) loadingDialog.show();
					break;
				case 1003: // request finished
					if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
					break;
				case 1000: // refresh
					loadRooms(false);
					break;
			}
		}
	}

	/**
	 * Builds the handler and list before calling loadRooms, which uses both.
	 */
	private void initData() {
		loadingDialog = LoadingDialog.createLoadingDialog(this,getString(R.string.loading));

		handler = new RoomHandler();
		rooms = new ArrayList<>();
		adapter = new MeetingListAdapter(this, rooms);
		listView.setAdapter(adapter);

		loadRooms(false);
	}

	private void initViews() {
		refreshView = findViewById(R.id.room_SwipeRefreshView);
		refreshView.setColorSchemeResources(R.color.refresh_first, android.R.color.holo_blue_bright,
				R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);

		refreshView.setItemCount(20);
		refreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		refreshView.setOnRefreshListener(this);
		refreshView.setOnLoadMoreListener(this);

		listView = findViewById(R.id.room_listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Triggers the load through the handler and clears the view's loading state at once; progress
	 * is shown by the loading dialog instead.
	 */
	@Override
	public void onLoadMore() {
		Message message = new Message();
		message.arg1 = 1001;
		handler.sendMessage(message);

		refreshView.setLoading(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_room_lists);

		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

		// Dismissing the dialog here keeps it from outliving the activity's window.
		System.gc();
	}

	/**
	 * Takes a View so it can be bound as a click handler; it only finishes the activity.
	 */
	public void onGoBack(View view){
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views, so they are subtracted. The range check then ignores taps
		// on headers or on positions past the data.
		int index = position - listView.getHeaderViewsCount();

		if(!rooms.isEmpty() && rooms.size()>index && index>-1){
			RoomInfo roomInfo = rooms.get(index);
			if(roomInfo!=null)
				showJoinDialog(roomInfo);
		}
	}

	@Override
	public void onRefresh() {
		Message message = new Message();
		message.arg1 = 1000;
		handler.sendMessage(message);

		refreshView.setRefreshing(false);
	}

	/**
	 * Asks for confirmation and then deletes the room by name on a worker thread. On code 200 it
	 * shows a toast and reloads from the first page. An empty response, a non-200 code or
	 * unparsable JSON each shows a failure toast. It always returns true, which consumes the long
	 * press, so onItemClick does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - listView.getHeaderViewsCount();
		if(!rooms.isEmpty() && rooms.size() > index && index>-1 && rooms.get(index)!=null){
			final RoomInfo room = rooms.get(index);

			confirmDialog = MessageDialog.show(MyRoomListsActivity.this, "确定要删除房间吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(confirmDialog!=null)
						confirmDialog.dismiss();
				}
			}, R.string.cancel, new View.OnClickListener() {
				// Listener given with R.string.ok: closes the dialog, then sends the delete
				// request.
				@Override
				public void onClick(View v) {
					if(confirmDialog!=null)
						confirmDialog.dismiss();

					new Thread(new Runnable() {
						@Override
						public void run() {
							String res = "";
							String body = "room_name="+Uri.encode(room.getRoomName()) + "&key=YOUR_API_KEY";
							try {
								res = HttpUtil.post("https://roomserver.example/deleteRoomListsByRoomName", "application/x-www-form-urlencoded", body, "UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (TextUtils.isEmpty(res)) {
								Log.e("MyRoomLists", "deleteRoomListsByRoomName, response is null.");

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MyRoomListsActivity.this, "失败：response is null", Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								try {
									final JSONObject jsonObject = new JSONObject(res);
									final int code = jsonObject.optInt("code");
									Log.i("MyRoomLists", "deleteRoomListsByRoomName, code is " + code);

									// Toasts and the reload must run on the main thread, because
									// loadRooms changes the shared list and the adapter.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (200 == code) {

												Toast.makeText(MyRoomListsActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
												loadRooms(false);

											}else{
												String desc = jsonObject.optString("desc", "");
												Log.e("MyRoomLists", "deleteRoomListsByRoomName, desc is " + desc);

												Toast.makeText(MyRoomListsActivity.this, "失败：" + desc, Toast.LENGTH_SHORT).show();
											}
										}
									});

								} catch (JSONException e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(MyRoomListsActivity.this, "失败：返回数据错误", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}
					}).start();

				}
			}, R.string.ok);

		}

		return true;
	}
}
