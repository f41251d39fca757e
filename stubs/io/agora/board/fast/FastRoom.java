// Stand-in for io.agora.board.fast.FastRoom (whiteboard): a room on an empty board. Joining
// succeeds; the style is kept and shown on the board view.
package io.agora.board.fast;

import com.herewhite.sdk.Room;

import io.agora.board.fast.model.FastStyle;

public class FastRoom {
    private final FastboardView fastboardView;
    private final Room room = new Room();
    private FastStyle fastStyle = new FastStyle();

    FastRoom(FastboardView fastboardView) {
        this.fastboardView = fastboardView;
    }

    public void join() {
    }

    public void destroy() {
    }

    public FastboardView getFastboardView() {
        return fastboardView;
    }

    public Room getRoom() {
        return room;
    }

    public FastStyle getFastStyle() {
        return fastStyle;
    }

    public void setFastStyle(FastStyle style) {
        fastStyle = style;
        fastboardView.applyStyle(style);
    }

    public void setWritable(boolean writable) {
    }
}
