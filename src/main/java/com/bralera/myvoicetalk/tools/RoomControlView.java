/*
 * A FrameLayout that inflates a settings panel for a FastRoom whiteboard and links its switches,
 * button and seek bars to the room's dark mode, scenes, write access, toolbox layout and board
 * size. The constructor attaches every listener before any room is set. setFastRoom has to be
 * called before the user touches the controls, because only the dark mode handler checks fastRoom
 * for null. A toggle button shows or hides the panel and swaps its icon to match.
 */
package com.bralera.myvoicetalk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import com.bralera.myvoicetalk.R;

import io.agora.board.fast.FastRoom;
import io.agora.board.fast.model.ControllerId;
import io.agora.board.fast.model.FastStyle;
import io.agora.board.fast.ui.FastUiSettings;

public class RoomControlView extends FrameLayout {

    /**
     * This panel's visibility is the only record of whether the panel is open; onToggleClick and
     * updateToggleIcon both read it.
     */
    private final View controlPanel;
    private final ImageView toggleButton;
    /**
     * Null until setFastRoom is called.
     */
    private FastRoom fastRoom;

    public RoomControlView(@NonNull Context context) {
        this(context, null);
    }

    public RoomControlView(@NonNull Context context,
        @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomControlView(@NonNull Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot set to true, inflate adds the layout as a child and returns this view,
        // so later lookups on view search this view's own children.
        View view = LayoutInflater.from(context)
            .inflate(R.layout.layout_room_control, this, true);

        controlPanel = view.findViewById(R.id.control_panel);
        // Assigned here, before setupSizeBars runs, because setupSizeBars attaches the click listener
        // and sets the initial icon.
        toggleButton = findViewById(R.id.control_panel_toggle_button);

        // Dark mode switcher
        SwitchCompat darkModeSwitcher = view.findViewById(R.id.dark_mode_switcher);
        darkModeSwitcher.setOnCheckedChangeListener((buttonView, isChecked) ->
            onDarkModeChanged(buttonView, isChecked));

        // Scenes
        view.findViewById(R.id.clear_scenes_button)
            .setOnClickListener(v -> onClearScenesClick(v));

        // Controllers
        SwitchCompat controllerSwitcher = view.findViewById(R.id.hide_controllers_switcher);
        controllerSwitcher.setOnCheckedChangeListener((buttonView, isChecked) ->
            onHideControllersChanged(buttonView, isChecked));

        // Permission
        SwitchCompat writableSwitcher = view.findViewById(R.id.writable_switcher);
        writableSwitcher.setOnCheckedChangeListener((buttonView, isChecked) ->
            onWritableChanged(buttonView, isChecked));

        // Tool expand
        SwitchCompat toolboxExpand = view.findViewById(R.id.tool_expand_switcher);
        toolboxExpand.setOnCheckedChangeListener((buttonView, isChecked) ->
            onToolboxExpandChanged(buttonView, isChecked));

        // Tool gravity
        SwitchCompat toolboxGravity = view.findViewById(R.id.tool_gravity_switcher);
        toolboxGravity.setOnCheckedChangeListener((buttonView, isChecked) ->
            onToolboxGravityChanged(buttonView, isChecked));

        // Redo-Undo orientation
        SwitchCompat redoUndoOrientation = view.findViewById(R.id.redo_undo_orientation_switcher);
        redoUndoOrientation.setOnCheckedChangeListener((buttonView, isChecked) -> onRedoUndoOrientationChanged(buttonView, isChecked));

        // setupSizeBars needs the hosting Activity to contain R.id.container, since it looks that
        // view up through getActivity.
        setupSizeBars(view);
        setupEdgeMarginBar(view);
    }

    public void setFastRoom(FastRoom fastRoom) {
        this.fastRoom = fastRoom;
    }

    /**
     * The current style is read, changed and set back, so the room applies the new dark mode
     * setting.
     */
    private void onDarkModeChanged(CompoundButton buttonView, boolean isChecked) {
        if (fastRoom != null) {
            FastStyle fastStyle = fastRoom.getFastStyle();
            fastStyle.setDarkMode(isChecked);
            fastRoom.setFastStyle(fastStyle);
        }
    }

    private void onClearScenesClick(View v) {
        // Passes the root path, so the call addresses the whole scene directory rather than one
        // scene.
        fastRoom.getRoom().removeScenes("/");
    }

    private void onHideControllersChanged(CompoundButton buttonView, boolean isChecked) {
        // The same three controllers are hidden when the switch is checked and shown again when it
        // is unchecked.
        FastUiSettings settings = fastRoom.getFastboardView().getUiSettings();
        if (isChecked) {
            settings.hideRoomController(ControllerId.RedoUndo, ControllerId.PageIndicator, ControllerId.ToolBox);
        } else {
            settings.showRoomController(ControllerId.RedoUndo, ControllerId.PageIndicator, ControllerId.ToolBox);
        }
    }

    /**
     * Walks up the ContextWrapper base contexts until an Activity is found. It returns null for a
     * null context or when the chain reaches a context that is not a wrapper, e.g. an application
     * context.
     */
    private Activity getActivity(Context ctx) {
        if (ctx == null) {
            return null;
        } else if (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            return getActivity(((ContextWrapper) ctx).getBaseContext());
        }
        return null;
    }

    private void onWritableChanged(CompoundButton buttonView, boolean isChecked) {
        fastRoom.setWritable(isChecked);
    }

    private void onToolboxExpandChanged(CompoundButton buttonView, boolean isChecked) {
        fastRoom.getFastboardView().getUiSettings().setToolboxExpand(isChecked);
    }

    private void onToolboxGravityChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked puts the toolbox on the left, unchecked on the right.
        fastRoom.getFastboardView().getUiSettings().setToolboxGravity(isChecked ? Gravity.LEFT : Gravity.RIGHT);
    }

    private void onRedoUndoOrientationChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked stacks redo and undo vertically, unchecked side by side.
        fastRoom.getFastboardView().getUiSettings().setRedoUndoOrientation(isChecked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    private void onToggleClick(View v) {
        boolean isOpen = controlPanel.getVisibility() == View.VISIBLE;
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        controlPanel.setVisibility(isOpen ?
            View.GONE : View.VISIBLE);
        // Runs after the visibility change so the icon reflects the new state.
        updateToggleIcon();
    }

    private void setupEdgeMarginBar(View view) {
        AppCompatSeekBar boardEdgeMargin = view.findViewById(R.id.board_edge_margin_bar);
        boardEdgeMargin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user pass this check; setProgress calls do not.
                if (fromUser) {
                    fastRoom.getFastboardView();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The maximum is 100 times 32 dp in pixels, e.g. 64 px × 100 = 6400 at density 2.0.
        boardEdgeMargin.setMax(dpToPx(32) * 100);
    }

    private void setupSizeBars(View view) {
        AppCompatSeekBar boardWidth = view.findViewById(R.id.board_width_bar);
        AppCompatSeekBar boardHeight = view.findViewById(R.id.board_height_bar);
        boardWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This check matters because the global layout listener below calls setProgress on
                // these bars; without it, each layout pass would also resize the board.
                if (fromUser) {
                    FrameLayout container = fastRoom.getFastboardView();
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    // progress is used directly as a pixel width, from 0 up to the container width
                    // set as the maximum.
                    layoutParams.width = progress;
                    container.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        boardHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    FrameLayout container = fastRoom.getFastboardView();
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    layoutParams.height = progress;
                    container.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The view is looked up in the Activity's hierarchy, not inside this view, so the bars
        // follow the size of that outer container.
        final View root = getActivity(getContext()).findViewById(R.id.container);
        // Stays registered and runs on every layout pass, resetting both bars' maximum and
        // progress to the container's current size. For example, a 1080×1920 container gives 1080
        // for width and 1920 for height, so a value the user set is overwritten on the next pass.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int height = root.getHeight();
            int width = root.getWidth();
            boardWidth.setMax(width);
            boardWidth.setProgress(width);
            boardHeight.setMax(height);
            boardHeight.setProgress(height);
        });
        toggleButton.setOnClickListener(this::onToggleClick);
        // Sets the first icon from the visibility the panel had when inflated.
        updateToggleIcon();
    }

    /**
     * Open shows the expand-less icon, closed shows expand-more.
     */
    private void updateToggleIcon() {
        boolean isOpen = controlPanel.getVisibility() == View.VISIBLE;
        toggleButton.setImageResource(isOpen ?
            R.drawable.ic_expand_less_black_48dp : R.drawable.ic_expand_more_black_48dp);
    }

    protected int dpToPx(float dp) {
        // applyDimension scales by display density and the cast truncates, e.g. 32 dp at density
        // 2.625 gives 84 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
