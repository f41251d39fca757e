// Stand-in for io.agora.rtc.RtcEngine (real-time audio/video engine): a plain engine on this device.
// Joining a channel succeeds with a local uid (the one asked for, else one the engine picks) and
// reports it through onJoinChannelSuccess on the engine's thread; no remote user ever joins, so
// onUserJoined/onUserOffline come only from whoever drives the handler. Views are empty surfaces;
// the voice-effect preset it is given is kept, and changes nothing else.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.Random;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private int audioEffectPreset = 0;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler);
    }

    public static void destroy() {
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int setAudioEffectPreset(int preset) {
        audioEffectPreset = preset;
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        final int uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, uid, 0);
            }
        }).start();
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }
}
