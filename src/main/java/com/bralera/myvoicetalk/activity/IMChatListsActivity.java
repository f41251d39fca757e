/*
 * Lists every locally stored IM conversation with its title, icon, unread count and last update
 * time. loadConversations rebuilds the list from BmobIM when the screen resumes, when any message
 * arrives, and on pull-to-refresh, the last through MyHandler with arg1 1000. Tapping a row saves
 * that conversation's id in GlobalInfo as the chat target and opens IMChatActivity, which then
 * looks the id up as the peer's user object.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bmob.newim.BmobIM;
import cn.bmob.newim.bean.BmobIMConversation;
import cn.bmob.newim.event.MessageEvent;
import cn.bmob.newim.listener.MessageListHandler;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.adapter.ChatListAdapter;
import com.bralera.myvoicetalk.constants.GlobalInfo;
import com.bralera.myvoicetalk.model.ChatListItemModel;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.bralera.myvoicetalk.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

/**新消息列表界面
 *
 */
public class IMChatListsActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener , AdapterView.OnItemClickListener,
		MessageListHandler {
	private static final String TAG = "IMChatListsActivity";
	// 返回上级View
	private ImageView mBackImageView = null;
	// 返回全部对话
	private List<BmobIMConversation> mAllConversation = null;
	// 列表适配器
	private ChatListAdapter mChatListAdapter = null;
	// 内容列表
	private ArrayList<ChatListItemModel> mLists = null;
	//加载
	private Dialog mLoadProgressDialog = null;

	private SwipeRefreshView mSwipeRefreshView = null;
	// 列表
	private ListView mListView = null;

	/**
	 * Handler on the main thread; arg1 1000 reloads the list, 1002 shows and 1003 hides the
	 * loading dialog.
	 */
	private MyHandler mMyHandler = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imchat_list);
		initView();
		initData();
	}

	private void initView(){

		mBackImageView = findViewById(R.id.go_back_imageView);
		mBackImageView.setOnClickListener(this);

		mSwipeRefreshView = findViewById(R.id.chatlist_SwipeRefreshView);
		mSwipeRefreshView.setColorSchemeResources(R.color.color_theme,
				android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_dark, android.R.color.holo_purple);
		mSwipeRefreshView.setItemCount(20);
		mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		mSwipeRefreshView.setOnRefreshListener(this);

		mListView = findViewById(R.id.chatlist_listView);
		mListView.setOnItemClickListener(this);
	}

	private void initData(){
		mLoadProgressDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.harding_loading));

		mMyHandler = new MyHandler();
		mLists = new ArrayList<>();
		mChatListAdapter = new ChatListAdapter(this, mLists);
		mListView.setAdapter(mChatListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG,"onResume");
		// Registered on each resume and removed only in onDestroy; while registered, any incoming
		// message rebuilds the list.
		BmobIM.getInstance().addMessageListHandler(this);
		// Reloading on resume picks up changes made in IMChatActivity, such as a deleted
		// conversation or a new title and update time.
		loadConversations();
	}

	private void loadConversations(){
		// The show and hide messages are queued on the handler; when this runs on the main thread,
		// both are handled after this method returns, in that order.
		Message message = new Message();
		message.arg1 = 1002;
		mMyHandler.sendMessage(message);

		// Cleared first so each load replaces the rows instead of appending duplicates.
		mLists.clear();

		mAllConversation = BmobIM.getInstance().loadAllConversation();
		if(null != mAllConversation){
			for(int i=0;i<mAllConversation.size();i++){
				ChatListItemModel chatListItemModel = new ChatListItemModel();
				String strConversationId = mAllConversation.get(i).getConversationId();	//会话id
				Log.i(TAG,"conversationId is "+strConversationId);
				chatListItemModel.setConversationId(strConversationId);

				// Unread count is fetched per conversation id, one call for each row.
				long lUnRead = BmobIM.getInstance().getUnReadCount(strConversationId);//获取某个指定会话中的未读消息数量
				Log.i(TAG,"unRead num is "+lUnRead);
				chatListItemModel.setUnRead(lUnRead);

				String strTitle = mAllConversation.get(i).getConversationTitle();		//会话标题
				Log.i(TAG,"conversationTitle is "+strTitle);
				chatListItemModel.setConversationTitle(strTitle);

				chatListItemModel.setUserHeadIVUrl(mAllConversation.get(i).getConversationIcon());
				long lUpTime = mAllConversation.get(i).getUpdateTime();		//会话更新时间
				Log.i(TAG,"updateTime is "+lUpTime);
				chatListItemModel.setUpdateTime(lUpTime);
				mLists.add(chatListItemModel);
			}
		}

		Message dismissMessage = new Message();
		dismissMessage.arg1 = 1003;
		mMyHandler.sendMessage(dismissMessage);

		mChatListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMessageReceive(List<MessageEvent> list) {
		//有新消息
		if(null != list && list.size()>0){
			// Any non-empty batch triggers a full reload, whichever conversation the messages
			// belong to.
			loadConversations();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as the index and must fall within 0 to size-1.
		if(!mLists.isEmpty() && mLists.size()>position && position>-1){
			ChatListItemModel chatListItemModel = mLists.get(position);
			if(null != chatListItemModel){
				Intent intent = new Intent(IMChatListsActivity.this,IMChatActivity.class);
				// The conversation id is stored as the peer id before the chat starts, because
				// IMChatActivity reads its peer from GlobalInfo and not from the Intent.
				GlobalInfo.setChatToUserId(this, chatListItemModel.getConversationId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.go_back_imageView:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// The reload goes through the handler, and the spinner is stopped right away instead of
		// after the reload finishes.
		Message message = new Message();
		message.arg1 = 1000;
		mMyHandler.sendMessage(message);
		mSwipeRefreshView.setRefreshing(false);
	}

	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
				case 1000: //刷新会话列表
					loadConversations();
					break;
				case 1002: // show dialog
					if (null != mLoadProgressDialog) {
						mLoadProgressDialog.show();
					}
					break;
				case 1003: // dismiss dialog
					if (null != mLoadProgressDialog && mLoadProgressDialog.isShowing()) {
						mLoadProgressDialog.dismiss();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in onResume.
		BmobIM.getInstance().removeMessageListHandler(this);
	}

}
