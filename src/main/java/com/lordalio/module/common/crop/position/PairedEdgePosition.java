/*
 * Handles a corner drag. orderEdges picks which of the two held edges follows the target, and the
 * other edge is then recomputed from the aspect ratio.
 */
package com.lordalio.module.common.crop.position;

import android.graphics.Rect;

import com.lordalio.module.common.crop.edge.Edge;
import com.lordalio.module.common.crop.edge.EdgePair;

public class PairedEdgePosition extends Position2 {
    PairedEdgePosition(Edge edge0, Edge edge1) {
        super(edge0, edge1);
    }

    @Override
    public void moveEdges(float targetX, float targetY, float scale,
            Rect imageRect, float widthDivHeightRatio) {
        EdgePair edgePair = orderEdges(targetX, targetY, scale);
        Edge moveHorizontallyEdge = edgePair.first;
        Edge moveVerticallyEdge = edgePair.second;

        moveHorizontallyEdge.adjustCoordinate(targetX, targetY, imageRect,
                widthDivHeightRatio, scale);

        // If the edge derived from the ratio leaves the image, it is snapped back and the leading
        // edge is re-derived from the ratio instead, so the crop keeps its shape.
        moveVerticallyEdge.adjustToAspectRatio(scale);
        if (moveVerticallyEdge.isOutsideMargin(imageRect,
                widthDivHeightRatio)) {
            moveVerticallyEdge.snapToRect(imageRect);
            moveHorizontallyEdge.adjustToAspectRatio(scale);
        }
    }
}
