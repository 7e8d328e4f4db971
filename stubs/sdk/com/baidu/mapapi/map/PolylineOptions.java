/* Stand-in for the Baidu map SDK's PolylineOptions: keeps the points, width and colour of a line to draw. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * points() keeps an unmodifiable copy, so later changes to the caller's list are not seen.
 */
public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points = Collections.emptyList();
    private int width;
    private int color;

    public PolylineOptions() {
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
