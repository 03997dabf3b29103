/*
 * Decides which part of a crop rectangle a touch grabs and how far the touch lies from that part's
 * anchor point. getTouchPosition tests the corners first, then the interior or the edges depending
 * on whether the overlay prefers edge dragging, and returns null on a miss. getDragOffset turns
 * the chosen Position into an offset that keeps the anchor under the finger. getTargetRadius
 * supplies the 24 dp hit tolerance in pixels.
 */
package com.lordalio.module.common.crop.geometry;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.lordalio.module.common.crop.position.Position;
import com.lordalio.module.common.crop.view.CropOverlayView;

public class CropPositionHelper {
    /**
     * Order decides overlaps. With a rect of 0,0,100,100 and a radius of 24, a touch at (10,10) is
     * TOP_LEFT. A touch at (50,10) is CENTER when centre dragging is enabled, and TOP otherwise. A
     * touch at (50,-10) is TOP either way.
     */
    public static Position getTouchPosition(float x, float y, float left, float top, float right, float bottom, float targetRadius) {
        if (isNearCorner(x, y, left, top, targetRadius)) {
            return Position.TOP_LEFT;
        }
        if (isNearCorner(x, y, right, top, targetRadius)) {
            return Position.TOP_RIGHT;
        }
        if (isNearCorner(x, y, left, bottom, targetRadius)) {
            return Position.BOTTOM_LEFT;
        }
        if (isNearCorner(x, y, right, bottom, targetRadius)) {
            return Position.BOTTOM_RIGHT;
        }
        if (isInsideRect(x, y, left, top, right, bottom) && isCenterDragEnabled()) {
            return Position.CENTER;
        }
        if (isOnHorizontalEdge(x, y, left, right, top, targetRadius)) {
            return Position.TOP;
        }
        if (isOnHorizontalEdge(x, y, left, right, bottom, targetRadius)) {
            return Position.BOTTOM;
        }
        if (isOnVerticalEdge(x, y, left, top, bottom, targetRadius)) {
            return Position.LEFT;
        }
        if (isOnVerticalEdge(x, y, right, top, bottom, targetRadius)) {
            return Position.RIGHT;
        }
        // When edges are preferred, interior points outside every edge band fall through to CENTER
        // here.
        if (isInsideRect(x, y, left, top, right, bottom) && !isCenterDragEnabled()) {
            return Position.CENTER;
        }
        // Null means the touch missed both the rect and its tolerance band.
        return null;
    }

    /**
     * The offset is the anchor minus the touch, so adding it to later touch points tracks the
     * anchor. For example, CENTER on 0,0,100,100 touched at (40,70) gives (10,-20). An edge sets
     * only its own axis and leaves the other at 0, and a null position returns null.
     */
    public static Pair<Float, Float> getDragOffset(Position position, float x, float y, float left, float top, float right, float bottom) {
        if (position == null) {
            return null;
        }
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        switch (position) {
            case TOP_LEFT:
                offsetX = left - x;
                offsetY = top - y;
                break;
            case TOP_RIGHT:
                offsetX = right - x;
                offsetY = top - y;
                break;
            case BOTTOM_LEFT:
                offsetX = left - x;
                offsetY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - x;
                offsetY = bottom - y;
                break;
            case LEFT:
                offsetX = left - x;
                break;
            case TOP:
                offsetY = top - y;
                break;
            case RIGHT:
                offsetX = right - x;
                break;
            case BOTTOM:
                offsetY = bottom - y;
                break;
            case CENTER:
                offsetX = ((right + left) / 2.0f) - x;
                offsetY = ((top + bottom) / 2.0f) - y;
                break;
        }
        return new Pair<>(offsetX, offsetY);
    }

    public static float getTargetRadius(Context context) {
        // Converts 24 dp to pixels with the display density; at a density of 3 this gives 72 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, context.getResources().getDisplayMetrics());
    }

    // decides whether a touch inside the rect moves it before edges are checked
    private static boolean isCenterDragEnabled() {
        return !CropOverlayView.isEdgeDragPreferred();
    }

    /**
     * The comparisons are strict, so a point exactly on the border is not inside.
     */
    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    private static boolean isOnHorizontalEdge(float x, float y, float left, float right, float edgeY, float radius) {
        return x > left && x < right && Math.abs(y - edgeY) <= radius;
    }

    private static boolean isOnVerticalEdge(float x, float y, float edgeX, float top, float bottom, float radius) {
        return Math.abs(x - edgeX) <= radius && y > top && y < bottom;
    }

    /**
     * The hit area is a square of side 2 × radius around the corner, not a circle.
     */
    private static boolean isNearCorner(float x, float y, float cornerX, float cornerY, float radius) {
        return Math.abs(x - cornerX) <= radius && Math.abs(y - cornerY) <= radius;
    }
}
