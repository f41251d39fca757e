// Stand-in for com.herewhite.sdk.Room (whiteboard, the room under a FastRoom): an empty board's
// scenes; removing them leaves the board empty.
package com.herewhite.sdk;

public class Room {
    public void removeScenes(String dirOrPath) {
    }
}
