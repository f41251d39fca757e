/*
 * Stand-in for the Kuaishou ad SDK's video play settings: keeps whether the sound is on.
 */
package com.kwad.components.core.internal.api;

import com.kwad.sdk.api.KsVideoPlayConfig;

public class VideoPlayConfigImpl implements KsVideoPlayConfig {
    private boolean videoSoundEnable = true;

    @Override
    public void setVideoSoundEnable(boolean enable) {
        videoSoundEnable = enable;
    }
}
