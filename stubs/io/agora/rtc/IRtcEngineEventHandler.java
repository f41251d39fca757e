// Stand-in for io.agora.rtc.IRtcEngineEventHandler (real-time audio/video engine): the callbacks the
// room screens override. The engine stand-in calls them from its own thread, as the engine does.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
