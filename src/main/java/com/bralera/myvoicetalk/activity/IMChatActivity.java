/*
 * Shows a one-to-one text chat with the user whose id GlobalInfo holds as the chat target. On
 * create it looks that user up as a TalkerUserInfo object and opens or creates a private
 * conversation with them. It wraps that conversation for messaging, updates the stored
 * conversation's title, icon and time, then loads up to 50 past messages into the list. Sent
 * messages are added after the server confirms them. Incoming messages from this peer arrive
 * through the message listener registered in onResume and removed in onDestroy. History, sending
 * and receiving all append to mChatItemModelLists, which the adapter reads directly.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.newim.BmobIM;
import cn.bmob.newim.bean.BmobIMConversation;
import cn.bmob.newim.bean.BmobIMMessage;
import cn.bmob.newim.bean.BmobIMTextMessage;
import cn.bmob.newim.bean.BmobIMUserInfo;
import cn.bmob.newim.core.BmobIMClient;
import cn.bmob.newim.event.MessageEvent;
import cn.bmob.newim.listener.ConversationListener;
import cn.bmob.newim.listener.MessageListHandler;
import cn.bmob.newim.listener.MessageSendListener;
import cn.bmob.newim.listener.MessagesQueryListener;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.adapter.ChatAdapter;
import com.bralera.myvoicetalk.constants.GlobalInfo;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.model.ChatItemModel;
import com.bralera.myvoicetalk.model.TalkerUserInfo;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.bralera.myvoicetalk.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, pull-to-refresh, row-click and IM message listener, so all UI and IM
 * callbacks land on this one instance.
 */
public class IMChatActivity extends Activity implements View.OnClickListener,
        MessageListHandler, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private static final String TAG = "IMChatActivity";
    // 返回上级View
    private ImageView mBackImageView = null;
    // 名字
    private TextView mChatNameTextView = null;
    // 删除
    private TextView delete_tv;
    /**
     * Confirmation dialog for deleting the chat, kept as a field so its own button listeners can
     * dismiss it.
     */
    private Dialog mDeleteDialog = null;
    // 发送文本
    private EditText mSendEditText = null;
    // 发送按钮
    private Button mSendButton = null;
    //加载
    private Dialog mLoadProgressDialog = null;

    //聊天对方用户
    private String mUserId="";
    /**
     * Filled in only when the TalkerUserInfo lookup returns; until then it is empty, which is also
     * what the delete prompt would show.
     */
    private String mUserName="";
    /**
     * Peer's head image URL, copied onto every row shown on the peer's side.
     */
    private String mUserHeadViewUrl = "";
    //会话实例
    private BmobIMConversation mConversationEntrance = null;
    //消息管理
    private BmobIMConversation mMessageManager = null;

    private SwipeRefreshView mSwipeRefreshView = null;
    // 列表
    private ListView mListView = null;
    // 适配器
    private ChatAdapter mChatAdapter = null;
    /**
     * Backing rows for mChatAdapter; each change here is followed by notifyDataSetChanged so the
     * list view stays in step.
     */
    private ArrayList<ChatItemModel>		mChatItemModelLists = null;

    /**
     * Handles show and hide requests for mLoadProgressDialog, chosen by Message.arg1.
     */
    private MyHandler mMyHandler = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can only be requested before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imchat);
        // initView has to run first because initData binds the adapter to mListView and later
        // writes the peer name into mChatNameTextView.
        initView();
        initData();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mChatNameTextView = findViewById(R.id.chat_name_tv);

        delete_tv = findViewById(R.id.delete_item_tv);
        delete_tv.setOnClickListener(this);

        mSendEditText = findViewById(R.id.send_edittext);
        mSendButton = findViewById(R.id.send_button);
        mSendButton.setOnClickListener(this);

        mSwipeRefreshView = findViewById(R.id.chat_SwipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshView.setOnRefreshListener(this);
        mListView = findViewById(R.id.chat_listView);
        // Row taps go to onItemClick, which maps the position past any header views.
        mListView.setOnItemClickListener(this);
    }

    private void initData(){
        mLoadProgressDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.harding_loading));

        mMyHandler = new MyHandler();
        mChatItemModelLists = new ArrayList<>();
        mChatAdapter = new ChatAdapter(this, mChatItemModelLists);
        mListView.setAdapter(mChatAdapter);
        // The peer id comes from shared app state, not from the Intent; IMChatListsActivity writes
        // it just before starting this screen.
        mUserId = GlobalInfo.getChatToUserId(this);
        // With no peer id there is nothing to chat with, so the screen closes; finish does not
        // stop the rest of this method, which is why the lookup sits in the else branch.
        if(TextUtils.isEmpty(mUserId)){
            Toast.makeText(this,"对方发布时为旧版本，旧版本不支持该功能",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            BmobQuery<TalkerUserInfo> query = new BmobQuery<>();
            // Looks the peer up by object id; everything that needs the peer's name or image,
            // including conversation setup, runs inside this callback after the lookup returns.
            query.getObject(mUserId, new QueryListener<TalkerUserInfo>() {

                @Override
                public void done(TalkerUserInfo object, BmobException e) {
                    if(e==null){
                        // If the lookup succeeds but returns no object, no conversation is set up
                        // and mMessageManager stays null, so gotoSend does nothing.
                        if(null != object){
                            mUserName = object.getUsername();
                            mChatNameTextView.setText(mUserName);
                            mUserHeadViewUrl = object.getHead_image_url();
                            //传递聊天对象数据
                            BmobIMUserInfo info = new BmobIMUserInfo();	//将聊天用户信息传入
                            info.setUserId(mUserId);
                            info.setName(mUserName);
                            //启动一个私聊会话，如果之前不存在，则会创建一个
                            mConversationEntrance = BmobIM.getInstance().startPrivateConversation(info, new ConversationListener() {
                                @Override
                                public void done(BmobIMConversation conversation, BmobException e) {
                                    if(e==null){
                                        //开始会话成功
                                    }else{
                                        Toast.makeText(IMChatActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                                        //会话开启失败
                                    }
                                }
                            });
                            // Only a non-null conversation leads to a message manager and a
                            // history load.
                            if(null != mConversationEntrance){
                                // 获取已有的会话实例
                                mMessageManager = BmobIMConversation.obtain(
                                        BmobIMClient.getInstance(), mConversationEntrance);
                                if(null != mMessageManager){
                                    // Stores the peer's icon, name and the current time on the
                                    // conversation record, which IMChatListsActivity reads back as
                                    // the row's icon, title and update time.
                                    mMessageManager.setConversationIcon(object.getHead_image_url());
                                    mMessageManager.setConversationTitle(mUserName);
                                    mMessageManager.setUpdateTime(System.currentTimeMillis());
                                    BmobIM.getInstance().updateUserInfo(info);
                                    BmobIM.getInstance().updateConversation(mMessageManager);
                                    // History loads only here, after mMessageManager exists,
                                    // because getHistory uses it without a null check.
                                    getHistory();
                                }
                            }
                        }
                    }else{
                        Toast.makeText(IMChatActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
    }

    private void getHistory(){
        // 查询指定会话的消息记录
        mMessageManager.queryMessages(null, 50,new MessagesQueryListener() {
            @Override
            public void done(List<BmobIMMessage> list, BmobException e) {
                if(e==null){
                    if(null != list){
                        for(int i=0;i<list.size();i++){
                            ChatItemModel chatItemModel = new ChatItemModel();
                            BmobIMMessage message = list.get(i);
                            String strFromId = message.getFromId();	//谁说的
                            Log.i(TAG,"fromId is "+strFromId);
                            // The sender picks the side: a message from the peer id becomes type 1
                            // with the peer's name and image, and any other sender becomes type 0
                            // with the local user's name and image from GlobalInfo. For a peer id
                            // of "abc", fromId "abc" gives type 1 and fromId "xyz" gives type 0.
                            if(strFromId.equals(mUserId)){
                                chatItemModel.setUser_type(1);
                                chatItemModel.setUserName(mUserName);
                                chatItemModel.setUserHeadIVUrl(mUserHeadViewUrl);
                            }else{
                                chatItemModel.setUser_type(0);
                                chatItemModel.setUserName(GlobalInfo.getUserName(IMChatActivity.this));
                                chatItemModel.setUserHeadIVUrl(GlobalInfo.getHeadImageUrl(IMChatActivity.this));
                            }
                            String strContent = message.getContent();	//说的内容
                            Log.i(TAG,"content is "+strContent);
                            chatItemModel.setContent(strContent);
                            long lTime = message.getCreateTime();	//什么时候说的
                            Log.i(TAG,"time is "+lTime);
                            chatItemModel.setReleaseTime(lTime);
                            String strToId = message.getToId();		//对谁说的
                            Log.i(TAG,"toId is "+strToId);
                            String strMsgType = message.getMsgType();	//消息类型
                            Log.i(TAG,"msgType is "+strMsgType);
                            // The row is added before the extra is parsed, so an extra that is not
                            // valid JSON only prints a stack trace and never drops the message.
                            mChatItemModelLists.add(chatItemModel);
                            try {
                                // The extra carries the level and age keys that gotoSend attaches;
                                // here they are only logged.
                                JSONObject jsonObject = new JSONObject(message.getExtra());
                                String strLevel = jsonObject.optString("level","");
                                Log.i(TAG,"level is "+strLevel);
                                String strAge = jsonObject.optString("age","");
                                Log.i(TAG,"age is "+strAge);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // One refresh after the whole batch rather than one per row.
                        mChatAdapter.notifyDataSetChanged();
                    }
                }else{
                    // Shows the error text with its numeric code in brackets, and nothing is added
                    // to the list.
                    Toast.makeText(IMChatActivity.this,e.getMessage()+"("+e.getErrorCode()+")",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.delete_item_tv:
                // Cancel only dismisses the dialog; confirm dismisses it, deletes the conversation
                // through mMessageManager and closes the screen.
                mDeleteDialog = MessageDialog.show(IMChatActivity.this, "确定要删除与" + mUserName + "的聊天记录吗？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != mDeleteDialog) {
                                    mDeleteDialog.dismiss();
                                }
                            }
                        }, R.string.button_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != mDeleteDialog) {
                                    mDeleteDialog.dismiss();
                                }
                                BmobIM.getInstance().deleteConversation(mMessageManager);
                                finish();
                            }
                        }, R.string.button_sure);
                break;
            case R.id.send_button:
                // Empty text is refused here, so gotoSend is never reached with an empty box.
                if(TextUtils.isEmpty(mSendEditText.getText().toString())){
                    Toast.makeText(this,"发送内容不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    gotoSend();
                }
                break;
            default:
                break;
        }
    }

    private void gotoSend(){
        // Until the peer lookup and conversation setup finish, mMessageManager is null and
        // pressing send has no effect.
        if(null != mMessageManager){
            // 创建一个文本消息
            BmobIMTextMessage msg =new BmobIMTextMessage();
            msg.setContent(mSendEditText.getText().toString());
            msg.setIsTransient(false);
            // 添加扩展信息
            Map<String,Object> map = new HashMap<>();
            map.put("level", "1");//随意增加信息
            map.put("age", "12");//随意增加信息
            msg.setExtraMap(map);
            // Sending is asynchronous and the row is only built in this callback, so a failed send
            // shows a toast and adds no row.
            mMessageManager.sendMessage(msg, new MessageSendListener() {
                @Override
                public void done(BmobIMMessage bmobIMMessage, BmobException e) {
                    if(e==null){
                        //发送成功后，将发送的消息加入界面列表
                        ChatItemModel chatItemModel = new ChatItemModel();
                        // Own messages are always type 0, matching how getHistory tags any sender
                        // other than the peer.
                        chatItemModel.setUser_type(0);
                        chatItemModel.setUserName(GlobalInfo.getUserName(IMChatActivity.this));
                        chatItemModel.setUserHeadIVUrl(GlobalInfo.getHeadImageUrl(IMChatActivity.this));
                        // Uses the local clock at the time of confirmation, not a create time
                        // taken from the message.
                        chatItemModel.setReleaseTime(System.currentTimeMillis());
                        // The row shows the text that was sent. The box is cleared only on
                        // success and only while it still holds that text, so a failed send
                        // leaves the text for another try and a newer draft is kept.
                        chatItemModel.setContent(msg.getContent());
                        mChatItemModelLists.add(chatItemModel);
                        mChatAdapter.notifyDataSetChanged();
                        if (msg.getContent().equals(mSendEditText.getText().toString()))
                            mSendEditText.setText("");
                    }else{
                        Toast.makeText(IMChatActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User notifications are off while the chat is visible. They are turned back on in
        // onPause. This chat's peer is recorded as the open chat's.
        GlobalInfo.setChatOpenUserId(this, mUserId);
        GlobalInfo.setNotifyUser(this, false);
        // 添加消息监听
        BmobIM.getInstance().addMessageListHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Notifications return as soon as the chat leaves the foreground.
        GlobalInfo.setNotifyUser(this, true);
    }
    /**
     * Created in initData on the main thread, so its messages are handled there; arg1 1002 shows
     * and 1003 hides the loading dialog, and any other value is ignored.
     */
    private class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1002: // show dialog
                    if (null != mLoadProgressDialog) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1003: // dismiss dialog
                    // Dismisses only while showing, so a hide request with no earlier show has no
                    // effect.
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
    public void onRefresh() {
        // Stops the spinner at once; a pull loads nothing further.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views take the first positions, so subtracting their count gives the list index:
        // with one header, position 3 maps to index 2.
        int location = position - mListView.getHeaderViewsCount();
        // Only indexes from 0 to size-1 pass; a tap on the header itself gives -1 and is skipped.
        if (!mChatItemModelLists.isEmpty() && mChatItemModelLists.size() > location && location > -1) {
            ChatItemModel chatItemModel = mChatItemModelLists.get(location);
        }
    }

    /**消息接收监听
     * @param list*/
    @Override
    public void onMessageReceive(List<MessageEvent> list) {
        if (null != list) {
            for(int i=0;i<list.size();i++){
                // 只处理当前聊天对象发来的消息
                MessageEvent event = list.get(i);
                BmobIMUserInfo userInfo = event.getFromUserInfo();
                Log.i(TAG,"name is "+userInfo.getName());
                String strUserId = userInfo.getUserId();
                Log.i(TAG,"userId is "+strUserId);
                // Incoming messages are always placed on the peer's side, as type 1, with the
                // create time the message carries.
                if(strUserId.equals(mUserId)){
                    Log.i(TAG,"fromId is "+event.getMessage().getFromId());
                    Log.i(TAG,"toId is "+event.getMessage().getToId());
                    Log.i(TAG,"msgType is "+event.getMessage().getMsgType());
                    String strContent = event.getMessage().getContent();
                    Log.i(TAG,"content is "+strContent);
                    ChatItemModel chatItemModel = new ChatItemModel();
                    chatItemModel.setUser_type(1);
                    chatItemModel.setUserName(mUserName);
                    chatItemModel.setUserHeadIVUrl(mUserHeadViewUrl);
                    chatItemModel.setReleaseTime(event.getMessage().getCreateTime());
                    chatItemModel.setContent(strContent);
                    mChatItemModelLists.add(chatItemModel);
                    try {
                        // As in getHistory, the row is already in the list, so an extra that is
                        // not valid JSON only prints a stack trace.
                        JSONObject jsonObject = new JSONObject(event.getMessage().getExtra());
                        String strLevel = jsonObject.optString("level","");
                        Log.i(TAG,"level is "+strLevel);
                        String strAge = jsonObject.optString("age","");
                        Log.i(TAG,"age is "+strAge);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs once per batch, even when no event came from this peer.
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //更新会话未读等状态
        if(null != mMessageManager)
            mMessageManager.updateLocalCache();
        // Notifications are switched back on here as well as in onPause.
        GlobalInfo.setNotifyUser(this, true);
        // 移除消息监听
        BmobIM.getInstance().removeMessageListHandler(this);
    }
}
