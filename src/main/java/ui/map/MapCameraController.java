/*
 * Drives the camera of an attached map view. A move requested while no view is attached, or while
 * the camera is busy, is kept in the single-slot queuedMove and replayed by applyPendingMove;
 * onAttach runs that replay. An animated move records pendingMove and sets moveInProgress, so
 * cancelMove can stop the animation and, on detach, jump straight to the destination. moveCamera
 * works out the target box from the requested area and the current visible area, does nothing when
 * they already match, and otherwise animates or moves instantly depending on the view's state.
 */
package ui.map;

import binder.BinderProxy;

import bounds.BoundsFactory;

import callbacks.PresenterCallback;

import config.TextPresenterConfig;

import convert.PointConverter;

import delegates.MapDelegateProxy;

import googlemap.AnimationCallback;
import googlemap.GoogleMapView;

import listeners.ListenerList;

import logging.Logger;

import maps.CameraTarget;
import maps.MapHandle;

import mapview.MapView;
import mapview.Visibility;

import model.BoundingBox;
import model.Dimension;
import model.GeoPoint;

import presenter.BasePresenter;
import presenter.StateHolder;
import presenter.StateMapper;

import remote.RemoteCallException;

import screen.MapPresenterContext;

import app.card.GeoUtils;

import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

public final class MapCameraController extends BasePresenter {

    public final Logger log = Logger.forClass(MapCameraController.class);

    /**
     * When true, moveCamera queues its request instead of moving and applyPendingMove does
     * nothing; onAttach resets it to false.
     */
    public boolean cameraBusy;
    /**
     * True from the start of an animated move until cancelMove runs; cancelMove returns at once
     * while this is false.
     */
    public boolean moveInProgress;
    /**
     * Read from the map's camera position on attach; it is -1 when no position is available.
     */
    public Float zoomLevel;
    /**
     * Holds at most one waiting move; each new queued request overwrites the previous one.
     */
    public MoveRequest queuedMove;
    /**
     * Holds the destination of the last animated move, so a cancel on detach can finish it without
     * animating.
     */
    public MoveRequest pendingMove;
    public boolean resetPending;
    public boolean zoomPending;

    public final StateHolder visibilityState;
    public final StateHolder primaryFlagState;
    public final StateHolder secondaryFlagState;
    public final StateHolder enabledState;
    public final ListenerList cameraMoveStartListeners;
    public final ListenerList cameraIdleListeners;
    public final ListenerList mapClickListeners;
    public final ListenerList markerClickListeners;
    public final ListenerList mapReadyListeners;
    public final PresenterCallback cameraListener;

    public MapCameraController(MapPresenterContext context, TextPresenterConfig config) {
        super(context, config);
        visibilityState = new StateHolder(this, Visibility.INVISIBLE, new StateMapper(17));
        primaryFlagState = new StateHolder(this, Boolean.FALSE, new StateMapper(18));
        secondaryFlagState = new StateHolder(this, Boolean.FALSE, new StateMapper(19));
        enabledState = new StateHolder(this, Boolean.TRUE, new StateMapper(20));
        cameraMoveStartListeners = new ListenerList();
        cameraIdleListeners = new ListenerList();
        mapClickListeners = new ListenerList();
        markerClickListeners = new ListenerList();
        mapReadyListeners = new ListenerList();
        cameraListener = new PresenterCallback(this, 10);
    }

    @Override
    public final void onAttach(Object o) {
        MapView view = (MapView) o;
        super.onAttach(view);

        // Per-view flags are reset on each attach, so nothing from an earlier view carries over.
        zoomLevel = null;
        cameraBusy = false;
        zoomPending = false;
        resetPending = false;
        moveInProgress = false;

        GoogleMapView mapView = (GoogleMapView) view;
        mapView.cameraListener = cameraListener;
        CameraPosition position = mapView.map.getCameraPosition();
        float zoom;
        if (position != null) {
            zoom = position.zoom;
        } else {
            mapView.log.error(new IllegalStateException("getCameraPosition is null on getting zoom level."));
            zoom = -1.0F;
        }
        zoomLevel = zoom;

        // Replays a move that was requested while no view was attached.
        applyPendingMove();
    }

    @Override
    public final void onDetach(Object o) {
        MapView view = (MapView) o;
        super.onDetach(view);

        // Stops any running animation and jumps without animation to its destination before the
        // camera listener is dropped.
        cancelMove(true);
        ((GoogleMapView) view).cameraListener = null;
    }

    public final void moveCamera(BoundingBox area, boolean animate, boolean zoomToFit) {
        MapView view = (MapView) this.view;
        if (view == null) {
            // A move queued while detached is always replayed without animation, whatever the
            // caller asked for.
            queuedMove = new MoveRequest(area, false, zoomToFit);
            return;
        }

        MoveRequest move = new MoveRequest(area, animate, zoomToFit);
        if (!cameraBusy) {
            MoveRequest current = pendingMove;
            // The new move takes over unless a zoom-to-fit animation is running and the new move
            // is animated but not zoom-to-fit. In that case it falls through and is queued.
            // Example: pending zoomToFit=true, moveInProgress=true, new animate=true,
            // zoomToFit=false → every test is false → queued.
            if (current == null || !moveInProgress || !animate || !current.zoomToFit || zoomToFit) {
                // Stops the current animation without jumping to its destination, because the new
                // move replaces it.
                cancelMove(false);

                MapView attached = (MapView) this.view;
                BoundingBox currentArea;
                if (attached != null) {
                    currentArea = ((GoogleMapView) attached).getVisibleArea();
                } else {
                    currentArea = null;
                }

                BoundingBox visibleArea;
                // The visible area is known and non-zero. If it already covers the request, its
                // size is kept and it is centred on the request. With zoomToFit, the minimum box
                // is used instead when the current size is strictly larger in both directions.
                // Example: current 10×10, requested 4×4, minimum 6×6, zoomToFit → 6×6; without
                // zoomToFit → 10×10. A request larger in either direction is used as it is. An
                // unknown or zero-sized current area falls back to the minimum box.
                resolve: {
                    if (currentArea != null && currentArea.size.width.doubleValue() != 0.0
                            && currentArea.size.height.doubleValue() != 0.0) {
                        if (currentArea.size.width >= area.size.width && currentArea.size.height >= area.size.height) {
                            if (zoomToFit) {
                                Dimension minimum = BoundsFactory.dimension(area);
                                boolean wider = currentArea.size.width.doubleValue() > minimum.width.doubleValue();
                                boolean taller = currentArea.size.height.doubleValue() > minimum.height.doubleValue();
                                if (wider && taller) {
                                    visibleArea = new BoundingBox(area.center, minimum);
                                    break resolve;
                                }
                            }
                            visibleArea = new BoundingBox(area.center, currentArea.size);
                        } else {
                            visibleArea = area;
                        }
                    } else {
                        Dimension minimum = BoundsFactory.dimension(area);
                        visibleArea = new BoundingBox(area.center, minimum);
                    }
                }

                // The areas count as the same when they are one object, or when they have equal
                // centres and equal width and height; in that case no camera call is made.
                boolean sameArea;
                if (currentArea != visibleArea) {
                    if (currentArea != null && GeoUtils.pointsEqual(currentArea.center, visibleArea.center)) {
                        Dimension currentSize = currentArea.size;
                        Dimension targetSize = visibleArea.size;
                        if (currentSize == targetSize) {
                            sameArea = true;
                        } else if (currentSize != null && targetSize != null
                                && GeoUtils.valuesEqual(currentSize.width, targetSize.width)) {
                            sameArea = GeoUtils.valuesEqual(currentSize.height, targetSize.height);
                        } else {
                            sameArea = false;
                        }
                    } else {
                        sameArea = false;
                    }
                } else {
                    sameArea = true;
                }

                if (!sameArea) {
                    // With zero width or height and no zoomToFit, the camera only centres on the
                    // point instead of fitting bounds.
                    boolean isEmptySquare = area.size.width.doubleValue() == 0.0 || area.size.height.doubleValue() == 0.0;

                    if (animate) {
                        // These are set before the animation starts so that cancelMove can stop it
                        // and, if asked, finish it.
                        moveInProgress = true;
                        pendingMove = new MoveRequest(area, true, zoomToFit);
                        if (isEmptySquare && !zoomToFit) {
                            GeoPoint target = visibleArea.center;
                            GoogleMapView mapView = (GoogleMapView) view;
                            if (target == null) {
                                throw new IllegalArgumentException("point");
                            }
                            // The camera animates only when the view's lifecycle state is at least
                            // 7 and animations are enabled; otherwise it moves instantly.
                            if (mapView.lifecycleState >= 7 && mapView.animationsEnabled) {
                                CameraTarget update = android.support.v4.media.session.a_2.v(PointConverter.toMapPoint(target));
                                // The camera is marked not idle and animating before the 1100 ms
                                // animation is requested.
                                mapView.cameraIdle = false;
                                mapView.animationRunning = true;
                                try {
                                    mapView.map.animateCamera(update, 1100, mapView.animationCallback);
                                } catch (Exception e) {
                                    mapView.log.warn("Exception during camera animation. Target point: " + target.toString(), e);
                                }
                            } else {
                                mapView.moveToPoint(target);
                            }
                        } else {
                            GoogleMapView mapView = (GoogleMapView) view;
                            Logger mapLog = mapView.log;
                            AnimationCallback callback = mapView.animationCallback;
                            if (mapView.lifecycleState >= 7 && mapView.animationsEnabled) {
                                // The target box is converted into a camera update by the view.
                                CameraTarget update = mapView.boundsUpdate(visibleArea);
                                mapView.cameraIdle = false;
                                mapView.animationRunning = true;
                                try {
                                    mapView.map.animateCamera(update, 1100, callback);
                                } catch (Exception e) {
                                    mapLog.warn("Exception during camera animation. Target square: " + visibleArea.toString(), e);
                                    // fall back to centering on the area's point
                                    CameraTarget fallback = android.support.v4.media.session.a_2.v(PointConverter.toMapPoint(visibleArea.center));
                                    try {
                                        mapView.map.animateCamera(fallback, 1100, callback);
                                    } catch (Exception e2) {
                                        mapLog.warn("Exception during camera animation. Target point: " + visibleArea.center.toString(),
                                                e2);
                                    }
                                }
                            } else {
                                mapView.moveToArea(visibleArea);
                            }
                        }
                    } else {
                        // Instant moves leave moveInProgress and pendingMove unchanged.
                        if (isEmptySquare && !zoomToFit) {
                            ((GoogleMapView) view).moveToPoint(visibleArea.center);
                            return;
                        }
                        ((GoogleMapView) view).moveToArea(visibleArea);
                    }
                }
                return;
            }
        }
        // Reached when the camera is busy or a running zoom-to-fit animation takes precedence.
        queuedMove = move;
    }

    /**
     * Replays the queued move with its stored flags; it does nothing while the camera is busy or
     * when no move is queued.
     */
    public final void applyPendingMove() {
        MoveRequest move = queuedMove;
        if (move != null && !cameraBusy) {
            moveCamera((BoundingBox) move.area, move.animate, move.zoomToFit);
            queuedMove = null;
        }
    }

    /**
     * Does nothing unless an animation is in progress. Otherwise it asks the map delegate to stop
     * the animation, and any RemoteException is rethrown wrapped. It then drops the queued move
     * and clears moveInProgress. With goToPendingMove, it jumps without animation to pendingMove's
     * area and clears pendingMove. Without it, pendingMove stays set until the next animated move
     * overwrites it.
     */
    public final void cancelMove(boolean goToPendingMove) {
        if (!moveInProgress) return;
        MapView view = (MapView) this.view;
        if (view != null) {
            MapHandle map = ((GoogleMapView) view).map;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                // cancels the running camera animation through the map delegate
                BinderProxy delegate = (MapDelegateProxy) map.delegate;
                delegate.transact(delegate.obtainData(), 8);
            } catch (RemoteException e) {
                throw new RemoteCallException(e, 8);
            }
        }
        queuedMove = null;
        moveInProgress = false;

        if (goToPendingMove) {
            MoveRequest move = pendingMove;
            if (move != null) {
                moveCamera((BoundingBox) move.area, false, move.zoomToFit);
                pendingMove = null;
            }
        }
    }
}
