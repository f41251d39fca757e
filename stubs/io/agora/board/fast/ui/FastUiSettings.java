// Stand-in for io.agora.board.fast.ui.FastUiSettings (whiteboard): the board's UI settings. The
// empty board has no controllers or toolbox, so the settings change nothing.
package io.agora.board.fast.ui;

import io.agora.board.fast.model.ControllerId;

public class FastUiSettings {

    public void hideRoomController(ControllerId... ids) {
    }

    public void showRoomController(ControllerId... ids) {
    }

    public void setToolboxExpand(boolean expand) {
    }

    public void setToolboxGravity(int gravity) {
    }

    public void setRedoUndoOrientation(int orientation) {
    }
}
