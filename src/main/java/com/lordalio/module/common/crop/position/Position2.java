/*
 * Base for crop drag positions, each holding up to two edges in one EdgePair that getEdgePair and
 * orderEdges share and mutate. Subclasses implement moveEdges, while applyToEdges moves the held
 * edges toward a point at scale 1.
 */
package com.lordalio.module.common.crop.position;

import android.graphics.Rect;

import com.lordalio.module.common.crop.edge.Edge;
import com.lordalio.module.common.crop.edge.EdgePair;
import com.lordalio.module.common.crop.geometry.CropMath;

public abstract class Position2 {
    private Edge first;
    private Edge second;
    private EdgePair edgePair;
    
    Position2(Edge edge0, Edge edge1) {
        first = edge0;
        second = edge1;
        // The pair is allocated only once. orderEdges rewrites its fields, so getEdgePair returns
        // whatever order the last orderEdges call left.
        edgePair = new EdgePair(edge0, edge1);
    }

    /**
     * Moves the position to the specified location and scale.
     */
    abstract public void moveEdges(float x, float y, float scale, Rect imageRect,
            float widthDivHeightRatio);

    /**
     * Moves the position to the specified location but does not adjust the scale.
     */
    public void applyToEdges(float x, float y, Rect imageRect,
            float widthDivHeightRatio) {
        EdgePair edgePair = getEdgePair();
        Edge moveHorizontallyEdge = edgePair.first;
        Edge moveVerticallyEdge = edgePair.second;

        // The null checks are needed because subclasses pass null for an edge they do not hold.
        if (moveHorizontallyEdge != null) {
            moveHorizontallyEdge.adjustCoordinate(x, y, imageRect, widthDivHeightRatio, 1.0f);
        }
        if (moveVerticallyEdge != null) {
            moveVerticallyEdge.adjustCoordinate(x, y, imageRect, widthDivHeightRatio, 1.0f);
        }
    }

    public EdgePair getEdgePair() {
        return edgePair;
    }

    public EdgePair orderEdges(float targetX, float targetY, float scale) {
        float distance = distanceBetween(targetX, targetY);
        // When the computed value exceeds scale, the stored edges are swapped so that the second
        // edge leads and the first is derived.
        if (distance > scale) {
            edgePair.first = second;
            edgePair.second = first;
        } else {
            edgePair.first = first;
            edgePair.second = second;
        }
        return edgePair;
    }

    private float distanceBetween(float targetX, float targetY) {
        // Each coordinate is read from the live edge unless the compared held edge matches it, in
        // which case the target is used. The four values then go to CropMath.computeScale.
        float firstX = second == Edge.LEFT ? targetX : Edge.LEFT.getCoordinate();
        float firstY = first == Edge.TOP ? targetY : Edge.TOP.getCoordinate();
        float secondX = second == Edge.RIGHT ? targetX : Edge.RIGHT.getCoordinate();
        float secondY = first == Edge.BOTTOM ? targetY : Edge.BOTTOM.getCoordinate();
        return CropMath.computeScale(firstX, firstY, secondX, secondY);
    }
}
