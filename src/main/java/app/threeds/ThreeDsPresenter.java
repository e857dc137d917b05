/*
 * Drives the 3-D Secure screen. The constructor attaches a host callback and a ThreeDsPage, then
 * sets the toolbar title and close icon. subscribe merges a fresh event stream, toolbar exit
 * clicks and content updates into one EventBus. onEvent maps typed events to UI changes: progress,
 * showing HTML or a URL, a two-button modal, or a one-button dialog. close is forwarded to the
 * injected handler.
 */
package app.threeds;

import action.ActionType;

import analytics.Analytics;

import app.holder.BindingBuilder;

import app.payment.controller.ControllerAction;

import bus.EventAction;
import bus.EventBus;

import dialog.DialogButton;

import dispatch.ButtonStyle;
import dispatch.ButtonText;
import dispatch.EventHandler;

import event.ThreeDsEvent;
import event.TypedEvent;

import modal.ModalBuilder;
import modal.ModalConfig;

import node.NodeEvent;
import node.ParentNode;

import presenter.BasePresenter;

import service.ServiceLocator;

import stream.EventStream;

import text.Texts;

import ui.ContentPane;
import ui.HostCallback;
import ui.Screen;
import ui.Toolbar;

public final class ThreeDsPresenter extends BasePresenter implements EventHandler {
  public final EventHandler handler;
  public EventStream events;
  public final ThreeDsPage page;

  /**
   * The screen casts assume screen is the ThreeDsRouter that createScreen returns.
   */
  public ThreeDsPresenter(ParentNode parent, EventHandler threeDsServiceHandler) {
    super(parent);
    this.handler = threeDsServiceHandler;
    services.texts();
    HostCallback closeCallback = new HostCallback(this, 7);
    attach(closeCallback);
    // The page is kept in a field so onEvent can load HTML content or a URL into it later.
    ThreeDsPage modalPresenter = new ThreeDsPage(this);
    this.page = modalPresenter;
    attach(modalPresenter);
    ((ThreeDsRouter) screen).toolbar.setTitle(services.texts().screenTitle());
    ((ThreeDsRouter) screen).toolbar.setCloseIcon(icons.get("CROSS"));
  }

  /**
   * Every call makes a new EventStream and stores it in events, replacing any earlier one. The bus
   * combines that stream, toolbar clicks bound to EXIT, and the content pane's updates.
   */
  @Override
  public final EventBus subscribe() {
    ControllerAction loadingRetry = new ControllerAction(24);
    BindingBuilder reducer = new BindingBuilder(this, loadingRetry);

    EventStream initial = new EventStream();
    this.events = initial;
    reducer.add(initial);
    ThreeDsRouter router = (ThreeDsRouter) screen;
    reducer.bind(router.toolbar, ActionType.EXIT);
    reducer.add(router.content.updates);
    return reducer.build();
  }

  @Override
  public final Screen createScreen() {
    return new ThreeDsRouter(this);
  }

  /**
   * Closing goes to the injected handler instead of being handled here.
   */
  @Override
  public final void close() {
    this.handler.close();
  }

  /**
   * The event must be a TypedEvent whose type is a ThreeDsEvent; otherwise the casts throw
   * ClassCastException.
   */
  @Override
  public final void onEvent(NodeEvent eventTag) {
    NodeEvent event = (TypedEvent) eventTag;

    Enum enumValue = event.type;
    Object data = event.payload;
    // branches follow the declaration order of ThreeDsEvent
    switch (((ThreeDsEvent) enumValue).ordinal()) {
      // The payload is a Boolean progress flag. A null payload throws NullPointerException before
      // reaching the toolbar.
      case 0:
        Toolbar toolbar = ((ThreeDsRouter) screen).toolbar;
        Boolean inProgress = (Boolean) data;
        java.util.Objects.requireNonNull(inProgress);
        toolbar.progress.accept(inProgress);
        break;
      // The payload is HTML content. Clearing url and loaded first makes show() render this
      // content, not a previous URL.
      case 1:
        Analytics.track("Card_3dSecure_Shown");
        String content = (String) data;
        this.page.content = content;
        this.page.url = null;
        this.page.loaded = false;
        this.page.show();
        break;
      // The same steps as the content case, with the roles swapped. The payload becomes the url
      // and content is cleared. Both cases record the same analytics event.
      case 2:
        Analytics.track("Card_3dSecure_Shown");
        String url = (String) data;
        this.page.content = null;
        this.page.url = url;
        this.page.loaded = false;
        this.page.show();
        break;
      // Builds a modal whose left and right buttons post EventAction 5 and 6, then shows it on the
      // content pane.
      case 3:
        Texts uiService = services.texts();
        ModalBuilder modal = new ModalBuilder(3);
        modal.title = uiService.modalTitle();
        String font = uiService.modalText();
        modal.text = font;
        modal.leftButton(new EventAction(5), uiService.modalLeftButton());
        modal.rightButton(new EventAction(6), uiService.modalRightButton());
        ModalConfig result = modal.build();
        ((ThreeDsRouter) screen).content.showModal(result);
        break;
      // Shows a dialog on the content pane with one primary button. It posts EventAction 6, the
      // same action as the modal's right button.
      case 4:
        ContentPane pane = ((ThreeDsRouter) screen).content;
        EventAction consumer = new EventAction(6);
        ServiceLocator locator = services;
        String buttonText = locator.texts().dialogButton();
        DialogButton connector = new DialogButton(consumer, new ButtonText(buttonText, ButtonStyle.PRIMARY));
        com.appsflyer.internal.l.u(null, locator.texts().dialogMessage(), connector, pane);
        break;
      // Any other ordinal is ignored.
      default:
        break;
    }
  }
}
