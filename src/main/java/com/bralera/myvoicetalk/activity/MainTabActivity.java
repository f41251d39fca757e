/*
 * Hosts the app's five main screens as tabs in one window, with each tab running its own activity
 * through the group's local activity manager. onCreate sets the layout and then calls setupTabs.
 * setupTabs gives each tab an inflated indicator view and an intent for its activity, and attaches
 * this class as the tab-change listener last. The five indicator views are kept in fields so that
 * onTabChanged can paint the selected one blue and the others transparent. It finds the selected
 * tab by the same ID strings used when the tabs were added.
 */
package com.bralera.myvoicetalk.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.bralera.myvoicetalk.R;

public class MainTabActivity extends ActivityGroup implements OnTabChangeListener {

    private void initState() {
    }

    /**
     * Indicator views for the five tabs, kept after inflation because onTabChanged recolors them
     * directly; they stay null until setupTabs runs.
     */
    private View indexTab = null;
    private View videoRoomTab = null;
    private View voiceRoomTab = null;
    private View boardRoomTab = null;
    private View mineTab = null;
    private TabHost tabHost = null;

    private void setupTabs() {
        // The TabHost must already be in the layout set by onCreate, so setupTabs has to run after
        // setContentView.
        tabHost = this.findViewById(R.id.tabhost);
        tabHost.setup();
        // Passing the local activity manager is what allows tabs to use setContent(Intent), so
        // each tab's activity is started and hosted inside this group.
        this.tabHost.setup(this.getLocalActivityManager());

        Intent tabIntent = new Intent(this, IndexActivity.class);
        indexTab = LayoutInflater.from(this).inflate(R.layout.tab_index, null);
        indexTab.setBackgroundColor(this.getResources().getColor(R.color.btn_bg_blue));
        // The tag given to newTabSpec is the tabId later passed to onTabChanged, so it must match
        // the string compared there.
        tabHost.addTab(this.tabHost.newTabSpec("INDEX").setIndicator(indexTab).setContent(tabIntent));

        tabIntent = new Intent(this, VideoRoomsListsActivity.class);
        videoRoomTab = LayoutInflater.from(this).inflate(R.layout.tab_videoroom, null);
        videoRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        tabHost.addTab(this.tabHost.newTabSpec("VIDEO_ROOM_LIST").setIndicator(videoRoomTab).setContent(tabIntent));

        tabIntent = new Intent(this, VoiceRoomsListsActivity.class);
        voiceRoomTab = LayoutInflater.from(this).inflate(R.layout.tab_voiceroom, null);
        voiceRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        tabHost.addTab(this.tabHost.newTabSpec("VOICE_ROOM_LIST").setIndicator(voiceRoomTab).setContent(tabIntent));

        tabIntent = new Intent(this, BoardRoomsListsActivity.class);
        boardRoomTab = LayoutInflater.from(this).inflate(R.layout.tab_boardroom, null);
        boardRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        tabHost.addTab(this.tabHost.newTabSpec("BOARD_ROOM_LIST").setIndicator(boardRoomTab).setContent(tabIntent));

        tabIntent = new Intent(this, PersonalCenterActivity.class);
        mineTab = LayoutInflater.from(this).inflate(R.layout.tab_mine, null);
        mineTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        tabHost.addTab(this.tabHost.newTabSpec("MINE").setIndicator(mineTab).setContent(tabIntent));

        // Index 0 is selected before the listener is attached, so onTabChanged does not run for
        // the initial tab; the blue set on the first indicator above already shows that state.
        this.tabHost.setCurrentTab(0);
        this.tabHost.setOnTabChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.maintabactivity_layout);

        setupTabs();

        initState();
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.i("MainTabActivity", tabId);
        // Each branch paints exactly one indicator blue and the other four transparent. An ID
        // other than the five added in setupTabs matches no branch and leaves every color as it
        // was. For example, switching to VOICE_ROOM_LIST takes the blue from whichever tab held it
        // and gives it to the third indicator.
        if (tabId.equals("INDEX")) {
            indexTab.setBackgroundColor(this.getResources().getColor(R.color.btn_bg_blue));
            videoRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            voiceRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            boardRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            mineTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        } else if (tabId.equals("VIDEO_ROOM_LIST")) {
            indexTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            videoRoomTab.setBackgroundColor(this.getResources().getColor(R.color.btn_bg_blue));
            voiceRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            boardRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            mineTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        } else if (tabId.equals("VOICE_ROOM_LIST")) {
            indexTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            videoRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            voiceRoomTab.setBackgroundColor(this.getResources().getColor(R.color.btn_bg_blue));
            boardRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            mineTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        } else if (tabId.equals("BOARD_ROOM_LIST")) {
            indexTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            videoRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            voiceRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            boardRoomTab.setBackgroundColor(this.getResources().getColor(R.color.btn_bg_blue));
            mineTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        } else if (tabId.equals("MINE")) {
            indexTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            videoRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            voiceRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            boardRoomTab.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            mineTab.setBackgroundColor(this.getResources().getColor(R.color.btn_bg_blue));
        }
    }

}
