/*
 * The screen type that the 3-D Secure presenter creates. It only passes its host to BaseScreen.
 */
package app.threeds;

import base.BaseScreen;

import ui.ScreenHost;

public final class ThreeDsRouter extends BaseScreen {
  public ThreeDsRouter(ScreenHost host) {
    super(host);
  }
}
