/*
 * Merges the user-state listener, screen observer and screen host contracts into one type without
 * adding members.
 */
package app.ui.screen;

import screenlife.ScreenObserver;

import screenstate.ScreenHost;

import userstate.UserStateListener;

public interface ScreenLifecycleListener extends UserStateListener, ScreenObserver, ScreenHost {
}
