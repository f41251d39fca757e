// Stand-in for the GCloudVoice SDK's engine (the real one needs its native library and servers):
// every call returns 0 (success); joining and quitting queue their callbacks, which Poll()
// delivers to the notify set last, with code 0. No sound is captured, so the mic level is 0.
package com.tencent.gcloud.voice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    private final List<Runnable> pending = new ArrayList<>();
    private IGCloudVoiceNotify notify;
    private int memberId;

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public synchronized int init(Context context, IGCloudVoiceNotify notify) {
        this.notify = notify;
        return 0;
    }

    public int SetAppInfo(String appId, String appKey, String openId) {
        return 0;
    }

    public int Init() {
        return 0;
    }

    public synchronized int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return 0;
    }

    public int SetMode(int mode) {
        return 0;
    }

    /** Delivers the queued callbacks on the calling thread. */
    public int Poll() {
        List<Runnable> due;
        synchronized (this) {
            due = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable callback : due) {
            callback.run();
        }
        return 0;
    }

    public synchronized int JoinTeamRoom(final String roomName, int msTimeout) {
        final IGCloudVoiceNotify target = notify;
        final int member = ++memberId;
        pending.add(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.OnJoinRoom(0, roomName, member);
            }
        });
        return 0;
    }

    public synchronized int QuitRoom(final String roomName, int msTimeout) {
        final IGCloudVoiceNotify target = notify;
        pending.add(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.OnQuitRoom(0, roomName);
            }
        });
        return 0;
    }

    public int TestMic() {
        return 0;
    }

    public int OpenMic() {
        return 0;
    }

    public int CloseMic() {
        return 0;
    }

    public int SetMicVolume(int volume) {
        return 0;
    }

    public int GetMicLevel() {
        return 0;
    }

    public int OpenSpeaker() {
        return 0;
    }

    public int CloseSpeaker() {
        return 0;
    }

    public int Resume() {
        return 0;
    }

    public int Pause() {
        return 0;
    }
}
