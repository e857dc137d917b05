/*
 * Routes each accepted event to its owner view according to the kind fixed at construction: kind 1
 * applies a visibility state, kind 2 sets the disabled flag, kind 3 starts a scroll, and any other
 * kind except 0 ends one.
 */
package ui.scroll;

import ui.map.VisibilityState;

import Nh.f_2;

/**
 * Consumer that dispatches events to a {@link ViewBase}
 * depending on {@link #kind}.
 */
public final class ScrollEventHandler implements f_2 {
    public final int kind;
    public final ViewBase owner;

    public ScrollEventHandler(ViewBase owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object a) {
        switch (kind) {
            case 0:
                //Center updates need no handling
                break;
            case 1:
                VisibilityState state = (VisibilityState) a;
                boolean visible = state.visible;
                boolean focused = state.focused;
                boolean interactive = state.interactive;
                // A disabled owner ignores visibility updates entirely, including the visible
                // flag.
                if (!owner.disabled) {
                    if (focused && interactive) {
                        owner.activated = true;
                    }
                    // onVisibilityChanged runs before setState(1), so an AutoHideView re-evaluates
                    // its hide task against the state it had before this update.
                    owner.onVisibilityChanged(visible, focused);
                    if (focused && visible) {
                        owner.setState(1);
                    }
                    if (visible != owner.visible) {
                        owner.visible = visible;
                    }
                }
                break;
            case 2:
                owner.setDisabled((Boolean) a);
                break;
            case 3:
                owner.onScrollStart();
                break;
            default:
                owner.onScrollEnd();
                break;
        }
    }
}
