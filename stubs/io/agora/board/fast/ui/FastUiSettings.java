// Stand-in for io.agora.board.fast.ui.FastUiSettings (whiteboard): the board's UI settings, kept.
package io.agora.board.fast.ui;

import io.agora.board.fast.model.ControllerId;

import java.util.Arrays;
import java.util.EnumSet;

public class FastUiSettings {
    private final EnumSet<ControllerId> hidden = EnumSet.noneOf(ControllerId.class);
    private boolean toolboxExpand;
    private int toolboxGravity;
    private int redoUndoOrientation;

    public void hideRoomController(ControllerId... ids) {
        hidden.addAll(Arrays.asList(ids));
    }

    public void showRoomController(ControllerId... ids) {
        hidden.removeAll(Arrays.asList(ids));
    }

    public void setToolboxExpand(boolean expand) {
        toolboxExpand = expand;
    }

    public void setToolboxGravity(int gravity) {
        toolboxGravity = gravity;
    }

    public void setRedoUndoOrientation(int orientation) {
        redoUndoOrientation = orientation;
    }
}
