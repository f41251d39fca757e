// Stand-in for io.agora.board.fast.model.FastRegion (whiteboard): the service region of a room.
package io.agora.board.fast.model;

public enum FastRegion {
    CN_HZ
}
