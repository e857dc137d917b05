/*
 * Answers location queries in one of two ways chosen by the constructor: built from a
 * LocationSource it delegates the query directly, and built from a LocationService it sends an
 * area lookup and maps the result into a stream.
 */
package session;

import checkout.Logger;

import di.LocationSettings;

import geo.Area;

import location.LocationService;

import locationapi.LocationQuery;

import mappers.ResultMapper;

import model.AreaRequest;
import model.Coordinates;

import operators.TaskFlatMapStream;

import plugins.AssemblyHooks;

import reactive.ValueStream;
import reactive.ValueTask;

import shared.LocationSource;

public final class SessionRequestProvider implements LocationQuery {
    public final int kind;
    public final Object source;

    public SessionRequestProvider(LocationSource source) {
        this.kind = 0;

        Logger.getLogger(SessionRequestProvider.class);
        this.source = source;
    }

    public SessionRequestProvider(LocationService source) {
        this.kind = 1;

        this.source = source;
    }

    @Override
    public final ValueStream query(Coordinates coordinates) {
        switch (kind) {
            case 0:
                return ((LocationSource) this.source).query(coordinates);
            default: {
                LocationService service = (LocationService) this.source;
                AreaRequest request = new AreaRequest();
                request.coordinates = coordinates;
                LocationSettings settings = service.locationSettings;
                Area cached = settings.cachedArea;
                // The area id comes from the cached area when present, otherwise from loadArea;
                // either result must be non-null for getId.
                request.areaId = (cached != null ? cached : settings.loadArea()).getId();
                ValueTask task = service.lookupArea(request);
                ResultMapper mapper = new ResultMapper(23);
                // The lookup task is flat-mapped into a stream through a ResultMapper and passed
                // through the stream assembly hook.
                return AssemblyHooks.onStream(new TaskFlatMapStream(task, mapper, 1));
            }
        }
    }
}
