// Stand-in for io.agora.board.fast.FastboardView (whiteboard): an empty board, white until a dark
// style is set on its room. It holds its UI settings and gives the Fastboard that creates rooms on it.
package io.agora.board.fast;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.agora.board.fast.model.FastStyle;
import io.agora.board.fast.ui.FastUiSettings;

public class FastboardView extends FrameLayout {
    private final FastUiSettings uiSettings = new FastUiSettings();
    private final Fastboard fastboard = new Fastboard(this);

    public FastboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public Fastboard getFastboard() {
        return fastboard;
    }

    public FastUiSettings getUiSettings() {
        return uiSettings;
    }

    void applyStyle(FastStyle style) {
        setBackgroundColor(style.isDarkMode() ? Color.BLACK : Color.WHITE);
    }
}
