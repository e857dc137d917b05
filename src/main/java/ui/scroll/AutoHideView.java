/*
 * Tracks whether the view is both visible and focused, and re-evaluates a single hide task on
 * every visibility or layout change. The task's scheduled flag keeps it from being posted twice,
 * and removal is attempted only when it has been posted.
 */
package ui.scroll;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.TariffId;

import app.handler.Handler;

import app.settings.Settings;

public abstract class AutoHideView extends ViewBase {
    public final Handler handler;
    public boolean active;
    public final HideTask hideTask;

    public AutoHideView(@NonNull Handler handler, @NonNull Settings f, @NonNull TariffId id, @Nullable Callbacks c) {
        super(f, id, c);
        this.handler = handler;
        this.hideTask = new HideTask(this);
    }

    @Override
    public final void onVisibilityChanged(boolean visible, boolean focus) {
        // Active requires both focus and visibility; it is set before updateHideTask, which reads
        // it.
        active = focus && visible;
        updateHideTask();
    }

    @Override
    public final void onLayoutChanged() {
        updateHideTask();
    }

    public abstract int getIdleState();

    /**
     * Schedules the hide task while in state 1 and not active,
     * and cancels it otherwise.
     */
    public final void updateHideTask() {
        if (state == 1 && !active) {
            // When the task is already scheduled, the 30-second delay keeps counting from the
            // first post instead of restarting.
            if (!hideTask.scheduled) {
                handler.postDelayed(hideTask, 30000);
                hideTask.scheduled = true;
            }
        } else {
            if (hideTask.scheduled) {
                handler.removeCallbacks(hideTask);
                hideTask.scheduled = false;
            }
        }
    }
}
