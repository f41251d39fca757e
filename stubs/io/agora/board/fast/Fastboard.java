// Stand-in for io.agora.board.fast.Fastboard (whiteboard): creates the rooms shown on its view.
package io.agora.board.fast;

import io.agora.board.fast.model.FastRoomOptions;

public class Fastboard {
    private final FastboardView view;

    Fastboard(FastboardView view) {
        this.view = view;
    }

    public FastRoom createFastRoom(FastRoomOptions roomOptions) {
        return new FastRoom(view);
    }
}
