/*
 * Converts position fixes to points, builds bounding boxes stored as a center plus a
 * latitude/longitude span, and computes distances, bearings and speeds on the WGS-84 ellipsoid
 * with the Vincenty inverse formula. The box builders find the extreme corners and then place the
 * center with offsetPoint; the corner helpers reuse offsetPoint in the other direction.
 * distanceMeters, distanceAndBearing and speedMetersPerSecond all go through vincentyInverse,
 * while destinationPoint works on a sphere instead. The equality helpers compare coordinates with
 * a fixed 1e-6 degree tolerance and compare marker payloads field by field.
 */
package app.card;

import model.BoundingBox;
import model.Dimension;
import model.GeoFix;
import model.LatLng;
import model.MapItem;
import model.MapMarker;

import checkout.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Objects;

import static java.lang.Math.PI;
import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.util.concurrent.TimeUnit.SECONDS;

public abstract class GeoUtils {
    public final static Logger log = Logger.forClass(GeoUtils.class);

    // -------------------------------------------------------------------------------------------------------------

    public static LinkedList<LatLng> toPointList(ArrayList<GeoFix> src) {
        LinkedList<LatLng> result = new LinkedList<>();

        // A null list is treated as empty, so the result is an empty list rather than an error.
        // Null fixes become null entries, because toPoint maps null to null.
        for (GeoFix p : Objects.requireNonNullElse(src, Collections.<GeoFix>emptyList()))
            result.add(toPoint(p));

        return result;
    }

    public static LatLng toPoint(final GeoFix p) {
        return p == null ? null : new LatLng(p.latitude, p.longitude);
    }

    // -------------------------------------------------------------------------------------------------------------

    public static BoundingBox unionOf(BoundingBox ...bboxes) {
        // Null boxes are skipped. Each remaining box contributes its bottom-left and top-right
        // corners, and the result spans from the smallest corner to the largest. If no box is
        // non-null, the method returns null.
        double minLat = 0.0,
               minLng = 0.0,
               maxLat = 0.0,
               maxLng = 0.0;

        boolean first = true;
        for (final BoundingBox bbox : bboxes) {
            if (bbox == null)
                continue;

            final LatLng tr = topRightCorner(bbox),
                         bl = bottomLeftCorner(bbox);

            if (first) {
                minLat = bl.latitude;
                minLng = bl.longitude;
                maxLat = tr.latitude;
                maxLng = tr.longitude;
                first = false;
            }
            else {
                minLat = min(minLat, bl.latitude);
                minLng = min(minLng, bl.longitude);
                maxLat = max(maxLat, tr.latitude);
                maxLng = max(maxLng, tr.longitude);
            }
        }

        if (first) // Empty input data. No result.
            return null;

        final Dimension size = new Dimension(
                maxLat - minLat,
                maxLng - minLng
        );
        // The center is the bottom-left corner moved by half the span. For corners (10, 20) and
        // (30, 60) the size is 20 by 40, and the center is offsetPoint(10, 20, 10, 20) = (20, 40).
        return new BoundingBox(
                offsetPoint(
                        minLat,
                        minLng,
                        size.latitudeSpan / 2,
                        size.longitudeSpan / 2
                ),
                size
        );
    }

    /**
     * Uses the same min/max scan as unionOf, but over single points, and skips null entries. An
     * input with no non-null point yields null.
     */
    public static BoundingBox boundsOf(Collection<LatLng> points) {
        double minLat = 0.0,
               minLng = 0.0,
               maxLat = 0.0,
               maxLng = 0.0;

        boolean first = true;
        for (LatLng point : points)
            if (point != null) {
                double lat = point.latitude;
                double lng = point.longitude;

                if (first) {
                    first = false;
                    minLat = maxLat = lat;
                    minLng = maxLng = lng;
                } else {
                    minLat = min(minLat, lat);
                    minLng = min(minLng, lng);
                    maxLat = max(maxLat, lat);
                    maxLng = max(maxLng, lng);
                }
            }

        if (first)
            return null;

        final Dimension size = new Dimension(
                maxLat - minLat,
                maxLng - minLng
        );
        // For points (1, 2) and (5, -4) the extremes are (1, -4) and (5, 2), which gives a 4 by 6
        // span centered at (3, -1).
        return new BoundingBox(
                offsetPoint(
                        minLat,
                        minLng,
                        size.latitudeSpan / 2,
                        size.longitudeSpan / 2
                ),
                size
        );
    }

    /**
     * Projects the point dx meters along bearings 180 and 0, and dy meters along bearings 90 and
     * -90, with destinationPoint. It keeps the point itself as the center and uses the differences
     * of the projected coordinates as the span.
     */
    public static BoundingBox boundingBoxAround(final LatLng point, final double dx, final double dy) {
        final LatLng left  = destinationPoint(point, 180, dx),
                     right = destinationPoint(point, 0,   dx),
                     up    = destinationPoint(point, 90,  dy),
                     down  = destinationPoint(point, -90, dy);

        return new BoundingBox(
                point,
                new Dimension(
                        right.latitude - left.latitude,
                        up.longitude - down.longitude
                )
        );
    }

    // -------------------------------------------------------------------------------------------------------------

    public static float speedMetersPerSecond(final GeoFix A, final GeoFix B) {
        // Fix times are taken as milliseconds: the distance is divided by the time difference and
        // scaled by 1000. So 50 m between fixes 10000 ms apart gives 5 m/s. Equal times give an
        // infinite or NaN float result rather than an exception.
        return distanceMeters(A, B)
               / (float)(B.time - A.time)
               * (float)(SECONDS.toMillis(1));
    }

    /**
     * How much of the result is filled depends on the array length. One slot gets only the
     * distance, two add the initial bearing, and three add the final bearing.
     */
    public static void distanceAndBearing(final LatLng A, final LatLng B, float[] result) {
        vincentyInverse(
                A.latitude,
                A.longitude,
                B.latitude,
                B.longitude,
                result
        );
    }

    public static float distanceMeters(final GeoFix A, final GeoFix B) {
        // A one-element array makes vincentyInverse skip the bearing computation.
        final float[] result = new float[1];

        vincentyInverse(A.latitude, A.longitude, B.latitude, B.longitude, result);

        return result[0];
    }

    // Vincenty inverse formula: result[0] = distance in meters, result[1] = initial bearing, result[2] = final bearing
    public static void vincentyInverse(final double ϕ1_deg, final double λ1_deg, final double ϕ2_deg, final double λ2_deg, float[] result) {
        final double b = 6356752.3142; // WGS-84 ellipsoid, semi-minor axis
        final double f = 0.0033528106718309896; // flattening
        final double oneMinusF = 0.996647189328169;
        final double ePrimeSq = 0.006739496756586903; // (a² - b²) / b²
        final double toRad = 0.017453292519943295;
        final double toDeg = 57.29577951308232;

        // Angles become radians, and latitudes are turned into reduced latitudes on the auxiliary
        // sphere through tan(U) = (1 - f) tan(ϕ).
        final double L  = toRad * λ2_deg - λ1_deg * toRad; // difference in longitude
        final double U1 = Math.atan(Math.tan(ϕ1_deg * toRad) * oneMinusF); // reduced latitude
        final double U2 = Math.atan(Math.tan(ϕ2_deg * toRad) * oneMinusF); // reduced latitude

        final double cosU1 = Math.cos(U1),
                        cosU2 = Math.cos(U2);
        final double sinU1 = Math.sin(U1),
                        sinU2 = Math.sin(U2);
        final double cosU1cosU2 = cosU1 * cosU2,
                     sinU1sinU2 = sinU1 * sinU2;

        double λ  = L;

        double cosλ  = 0,
               sinλ  = 0,
               σ     = 0,
               delta = 0,
               Δσ    = 0;

        // Iterates the longitude on the auxiliary sphere until its relative change falls below
        // 1e-12, for at most 20 passes. If it does not settle, the values from the last pass are
        // used as they are.
        for (int i = 0; i < 20; ++i) {
            cosλ = Math.cos(λ);
            sinλ = Math.sin(λ);
            final double x = cosU2 * sinλ;
            final double y = cosU1 * sinU2 - sinU1 * cosU2 * cosλ;
            final double sinσ = Math.sqrt(y * y + x * x);
            final double cosσ = cosU1cosU2 * cosλ + sinU1sinU2;
            σ = Math.atan2(sinσ, cosσ);
            // Coincident points give sinσ = 0, and lines along the equator give cosSqα = 0. Both
            // cases are guarded so neither divides by zero.
            final double sinα = sinσ == 0
                            ? 0
                            : cosU1cosU2 * sinλ / sinσ;
            final double cosSqα = 1 - sinα * sinα;
            final double cos2σm = cosSqα == 0
                            ? 0
                            : (cosσ - sinU1sinU2 * 2 / cosSqα);
            final double C = f / 16 * cosSqα * (4 + f * (4 - 3 * cosSqα));

            // delta and Δσ are the series coefficients for the final distance. They are recomputed
            // on every pass, so the last pass leaves values that match σ for the result.
            final double segma = ePrimeSq * cosSqα;
            delta = 1 + (segma/16384) * ((4096 + segma * (-768 + segma * (320 - 175*segma))));
            final double sai   = (segma/1024) * (256 + segma * (-128 + segma * (74 - 47*segma)));
            Δσ = sai * sinσ * (cos2σm + sai/4*(cosσ*(-1+2*(cos2σm*cos2σm)) - sai/6*cos2σm*(-3+4*(sinσ*sinσ))*(-3+4*(cos2σm*cos2σm))));

            final double λʹ = L + (1 - C) * f * sinα * (σ + C * sinσ * (cos2σm + C * cosσ * (-1 + 2 * cos2σm * cos2σm) ));

            final double λiter = (λʹ - λ) / λʹ;

            if (Math.abs(λiter) < 1e-12)
                break;

            λ = λʹ;
        }

        // Final calculation
        result[0] = (float)(b * delta * (σ - Δσ));
        // The distance is written as b · delta · (σ − Δσ). Bearings are computed only when the
        // caller's array has room, and each is shifted by 360 when negative so the stored value is
        // non-negative.
        if (result.length > 1) {
            final double cosU1sinU2 = cosU1 * sinU2;
            float initialBearing = (float)((float)Math.atan2(cosU2 * sinλ, cosU1sinU2 - sinU1 * cosU2 * cosλ) * toDeg);
            result[1] = initialBearing < 0 ? initialBearing+360 : initialBearing;
            if (result.length > 2) {
                float finalBearing = (float)((float)Math.atan2(cosU1 * sinλ, cosU1sinU2 * cosλ + -sinU1 * cosU2) * toDeg);
                result[2] = finalBearing < 0 ? finalBearing + 360 : finalBearing;
            }
        }
    }

    /**
     * Both corner helpers move the center by half the span through offsetPoint: positive for this
     * corner, negative for bottomLeftCorner. Boxes near the poles or ±180 longitude therefore wrap
     * the same way as when they were built.
     */
    public static LatLng topRightCorner(final BoundingBox bbox) {
        final LatLng
                center = bbox.center;
        final double
                dlat = bbox.size.latitudeSpan / 2,
                dlng = bbox.size.longitudeSpan / 2;
        return offsetPoint(center.latitude, center.longitude, dlat, dlng);
    }

    public static LatLng bottomLeftCorner(final BoundingBox bbox) {
        final LatLng
                center = bbox.center;
        final double
                dlat = -bbox.size.latitudeSpan / 2,
                dlng = -bbox.size.longitudeSpan / 2;
        return offsetPoint(center.latitude, center.longitude, dlat, dlng);
    }

    /**
     * Applies the spherical direct formula on a sphere of radius 6371000 m. Bearing and
     * coordinates are converted to radians, and the distance becomes an angle. The new latitude
     * and longitude come back in degrees, and the longitude is not normalized. From (0, 0) with
     * bearing 0 and 111195 m, the angle is about 0.01745 rad, giving roughly (1, 0).
     */
    public static LatLng destinationPoint(final LatLng start,
                                          double         bearing,
                                          double         radiusMeters)
    {
        bearing /= 180;
        bearing *= PI;

        radiusMeters = radiusMeters / 6371000.0 /* mean Earth radius in meters */;

        double lat = (start.latitude / 180) * PI,
               lng = (start.longitude / 180) * PI;

        final double cosRadius = cos(radiusMeters),
                     sinRadius = sin(radiusMeters);

        final double
            y = cos(bearing) * (sinRadius * cos(lat)) + cosRadius * sin(lat),
            x = cos(lat) * (sinRadius * sin(bearing));

        final double newLat = asin(y);
        lng = atan2(x, cosRadius - sin(newLat) * sin(lat)) + lng;

        return new LatLng(
                (newLat / PI) * 180.0,
                (lng / PI) * 180.0
        );
    }

    /**
     * Identical references, including two nulls, count as equal. Otherwise both values must be
     * non-null and differ by less than 1e-6.
     */
    public static boolean nearlyEqual(Double A, Double B) {
        return A == B
                || (
                (A != null) && (B != null) && (Math.abs(A - B) < 1E-6)
        );
    }

    /**
     * The same instance, or two nulls, counts as equal. The timestamp is checked only when
     * includingTimestamps is set. Accuracy must match exactly under Float.compare, and coordinates
     * use the nearlyEqual tolerance.
     */
    public static boolean equalsLocation(GeoFix    A,
                                         GeoFix    B,
                                         final boolean includingTimestamps)
    {
        if (A == B)
            return true;

        if ((A == null) || (B == null))
            return false;

        if (
                includingTimestamps
                && !Objects.equals(A.time, B.time)
           )
            return false;

        return (Float.compare(B.accuracy, A.accuracy) == 0)
               && nearlyEqual(A.latitude, B.latitude)
               && nearlyEqual(A.longitude, B.longitude);
    }

    /**
     * Null handling matches equalsLocation, without timestamps or accuracy.
     */
    public static boolean equalsCoordinates(final LatLng A, final LatLng B) {
        if (A == B)
            return true;

        if ((A == null) || (B == null))
            return false;

        return nearlyEqual(A.latitude, B.latitude)
               && nearlyEqual(A.longitude, B.longitude);
    }

    /**
     * Markers must share id, type and location, with timestamps ignored. Their items must then be
     * the same reference, or agree on every listed text field.
     */
    public static boolean equalsMarkerData(final MapMarker A, final MapMarker B) {
        if (A == B)
            return true;

        if ((A == null) || (B == null))
            return false;

        if (
                !Objects.equals(A.id, B.id)
                || (A.type != B.type)
                || !equalsLocation(
                        A.location,
                        B.location,
                        false
                   )
           )
            return false;

        final MapItem a = A.item,
                      b = B.item;

        if (a == b)
            return true;

        if ((a == null)
              || (b == null)
              || !Objects.equals(a.city, b.city)
              || !Objects.equals(a.email, b.email)
              || !Objects.equals(a.openingHours, b.openingHours)
              || !Objects.equals(a.postalCode, b.postalCode)
              || !Objects.equals(a.id, b.id)
              || !Objects.equals(a.iconUrl, b.iconUrl)
              || !Objects.equals(a.address, b.address)
              || !Objects.equals(a.website, b.website)
              || !Objects.equals(a.phone, b.phone)
              || !Objects.equals(a.category, b.category)
              || !Objects.equals(a.name, b.name)
              || !Objects.equals(a.description, b.description)
           )
            return false;

        // The final test accepts items whose locations are under 200 m apart. Because it is
        // written as "not at least 200", a NaN distance also passes.
        final float[] distance = new float[1];

        distanceAndBearing(a.location, b.location, distance);

        return !(distance[0] >= 200.0F);
    }

    /**
     * Adds the offsets and reduces both sums with Java's sign-keeping remainder. It then brings
     * the longitude back by one 360 step when it passes ±180.
     */
    public static LatLng offsetPoint(double lat, double lng, double dlat, double dlng) {
        double new_lat = (lat + dlat) % 360.0,
               new_lng = (lng + dlng) % 360.0;

        new_lng = new_lng > 180 || new_lng < -180
                      ? new_lng + (new_lng > 180 ? -360 : 360)
                      : new_lng;

        // Each latitude reflection models crossing a pole or wrapping past ±180. An odd number of
        // reflections moves the longitude to the opposite meridian. For example, latitude 80 plus
        // 20 gives 100, which reflects to 80 with the flag set, so longitude 10 becomes -170.
        boolean switchSign = false;

        if (
                new_lat > 180.0
                || new_lat < -180.0
           ) {
            new_lat  = new_lat > 180.0
                           ? -new_lat + 180.0
                           : -new_lat - 180.0;
            switchSign = !switchSign;
        }
        if (
                new_lat > 90.0
                || new_lat < -90.0
           ) {
            new_lat    = new_lat > 90.0
                           ? -new_lat + 180.0
                           : -new_lat - 180.0;
            switchSign = !switchSign;
        }
        new_lng = switchSign
                  ? new_lng + (new_lng < 0.0
                                  ? 180.0
                                  : -180.0
              )
                  : new_lng;

        double[] result = new double[]{new_lat, new_lng};

        return new LatLng(
                result[0],
                result[1]
        );
    }

}
