/*
 * Moves the held edge toward the target, then resizes top and bottom symmetrically to a height
 * derived from the current width and scale. Afterwards it shifts the rectangle back inside the
 * image if top or bottom crosses it.
 */
package com.lordalio.module.common.crop.position;

import android.graphics.Rect;

import com.lordalio.module.common.crop.edge.Edge;
import com.lordalio.module.common.crop.geometry.CropMath;

public class VerticalPosition extends Position2 {
    private Edge verticalEdge;

    VerticalPosition(Edge verticalEdge) {
        super(null, verticalEdge);
        this.verticalEdge = verticalEdge;
    }

    @Override
    public void moveEdges(float targetX, float targetY, float scale,
            Rect imageRect, float widthDivHeightRatio) {
        verticalEdge.adjustCoordinate(targetX, targetY, imageRect, widthDivHeightRatio,
                scale);

        float leftPosition = Edge.LEFT.getCoordinate();
        float topPosition = Edge.TOP.getCoordinate();
        float rightPosition = Edge.RIGHT.getCoordinate();
        float bottomPosition = Edge.BOTTOM.getCoordinate();
        // Example: if normalizeValue yields 200 while bottom minus top is 100, the margin is 50.
        // Top moves up 50 and bottom down 50, giving a height of 200 around the same center.
        float width = CropMath.normalizeValue(leftPosition, rightPosition, scale);
        float verticalEdgePosition = bottomPosition - topPosition;

        float verticalMargin = (width - verticalEdgePosition) / 2;
        Edge.TOP.setCoordinate(topPosition - verticalMargin);
        Edge.BOTTOM.setCoordinate(bottomPosition + verticalMargin);

        // Rect coordinate system grows to the right for x and downward for y
        if (Edge.TOP.isOutsideMargin(imageRect, widthDivHeightRatio)
                && !verticalEdge.isNewRectangleOutOfBounds(Edge.TOP, imageRect, scale)) {
            // Up has gone out of bounds, so move the bottom back into
            // bounds.
            float upOffset = Edge.TOP.snapToRect(imageRect);
            // This runs only when isNewRectangleOutOfBounds reports the move would fit. Bottom
            // shifts by the negated snap amount, and then the held edge is re-derived from the
            // aspect ratio.
            Edge.BOTTOM.offset(-upOffset);
            verticalEdge.adjustToAspectRatio(scale);
        }

        if (Edge.BOTTOM.isOutsideMargin(imageRect, widthDivHeightRatio)
                && !verticalEdge.isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect,
                        scale)) {
            // Down has gone out of bounds, so move the top back into bounds.
            float downOffset = Edge.BOTTOM.snapToRect(imageRect);
            // This mirrors the top case: top shifts by the negated snap amount, then the held edge
            // is re-derived.
            Edge.TOP.offset(-downOffset);
            verticalEdge.adjustToAspectRatio(scale);
        }
    }
}
