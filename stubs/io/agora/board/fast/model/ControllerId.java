// Stand-in for io.agora.board.fast.model.ControllerId (whiteboard): the board's controllers.
package io.agora.board.fast.model;

public enum ControllerId {
    RedoUndo,
    PageIndicator,
    ToolBox
}
