package com.bralera.myvoicetalk.model;

import android.view.SurfaceView;

/**
 * One user shown in the video grid: the engine's uid, the surface the user's video is drawn in,
 * the status flags (bit 0 masked, bit 1 message), the volume, the stream's spec and the name.
 */
public class RoomUser {
    public int uid;
    public SurfaceView surface;
    public Integer status;
    public int volume;
    private ProductSpec spec;
    private String name;

    public RoomUser(int uid, SurfaceView surface, Integer status, int volume, ProductSpec spec, String name) {
        this.uid = uid;
        this.surface = surface;
        this.status = status;
        this.volume = volume;
        this.spec = spec;
        this.name = name;
    }

    public ProductSpec getSpec() {
        return spec;
    }

    public void setSpec(ProductSpec spec) {
        this.spec = spec;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
