// Stand-in for io.agora.board.fast.model.FastStyle (whiteboard): the board's look.
package io.agora.board.fast.model;

public class FastStyle {
    private boolean darkMode;

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
