package com.lordalio.module.common.crop.position;

import android.graphics.Rect;

import com.lordalio.module.common.crop.edge.Edge;
import com.lordalio.module.common.crop.geometry.CropMath;

/**
 * Moves one edge to the target, then widens or narrows LEFT and RIGHT equally to match the height
 * derived through scale.
 */
public class HorizontalPosition extends Position2 {
    private Edge horizontalEdge;

    HorizontalPosition(Edge horizontalEdge) {
        super(horizontalEdge, null);
        this.horizontalEdge = horizontalEdge;
    }

    @Override
    public void moveEdges(float targetX, float targetY, float scale,
            Rect imageRect, float widthDivHeightRatio) {
        horizontalEdge.adjustCoordinate(targetX, targetY, imageRect, widthDivHeightRatio,
                scale);

        float leftPosition = Edge.LEFT.getCoordinate();
        float topPosition = Edge.TOP.getCoordinate();
        float rightPosition = Edge.RIGHT.getCoordinate();
        float bottomPosition = Edge.BOTTOM.getCoordinate();
        float height = CropMath.denormalizeValue(topPosition, bottomPosition, scale);
        float horizontalEdgePosition = rightPosition - leftPosition;

        // Splits the difference evenly between the two sides. For example, a derived height of 100
        // and a width of 80 give a margin of 10, so left moves out 10 and right moves out 10.
        float horizontalMargin = (height - horizontalEdgePosition) / 2;
        Edge.LEFT.setCoordinate(leftPosition - horizontalMargin);
        Edge.RIGHT.setCoordinate(rightPosition + horizontalMargin);

        // Rect coordinate system grows to the right for x and downward for y
        if (Edge.LEFT.isOutsideMargin(imageRect, widthDivHeightRatio)
                && !horizontalEdge.isNewRectangleOutOfBounds(Edge.LEFT, imageRect, scale)) {
            // Left has gone out of bounds, so move the right side back into
            // bounds.
            float leftOffset = Edge.LEFT.snapToRect(imageRect);
            // Left was snapped into the image, so right shifts by the negated snap amount and the
            // dragged edge is recomputed from scale.
            Edge.RIGHT.offset(-leftOffset);
            horizontalEdge.adjustToAspectRatio(scale);
        }

        if (Edge.RIGHT.isOutsideMargin(imageRect, widthDivHeightRatio)
                && !horizontalEdge.isNewRectangleOutOfBounds(Edge.RIGHT, imageRect, scale)) {
            // Right has gone out of bounds, so move the left side back into
            // bounds.
            float rightOffset = Edge.RIGHT.snapToRect(imageRect);
            // Mirror of the left case. This runs after it, so a rectangle still too wide can end
            // with right snapped last.
            Edge.LEFT.offset(-rightOffset);
            horizontalEdge.adjustToAspectRatio(scale);
        }
    }
}
