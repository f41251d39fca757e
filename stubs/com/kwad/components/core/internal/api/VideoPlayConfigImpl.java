/*
 * Stand-in for the Kuaishou ad SDK's video play settings (no ad video plays here).
 */
package com.kwad.components.core.internal.api;

import com.kwad.sdk.api.KsVideoPlayConfig;

public class VideoPlayConfigImpl implements KsVideoPlayConfig {

    @Override
    public void setVideoSoundEnable(boolean enable) {
    }
}
