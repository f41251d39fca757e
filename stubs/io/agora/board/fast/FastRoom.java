// Stand-in for io.agora.board.fast.FastRoom (whiteboard): a room on an empty board. Joining
// succeeds; the style and the writable flag are kept, and the style is shown on the board view.
package io.agora.board.fast;

import com.herewhite.sdk.Room;

import io.agora.board.fast.model.FastRoomOptions;
import io.agora.board.fast.model.FastStyle;

public class FastRoom {
    private final FastboardView fastboardView;
    private final FastRoomOptions options;
    private final Room room = new Room();
    private FastStyle fastStyle = new FastStyle();
    private boolean writable = true;

    FastRoom(FastboardView fastboardView, FastRoomOptions options) {
        this.fastboardView = fastboardView;
        this.options = options;
    }

    public void join() {
        fastboardView.applyStyle(fastStyle);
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
        this.writable = writable;
    }
}
