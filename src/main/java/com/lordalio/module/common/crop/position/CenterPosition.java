/*
 * Moves the whole crop rectangle so that its center follows a target point while its width and
 * height stay the same. If a side then crosses the image rectangle, the rectangle is pulled back
 * inside it.
 */
package com.lordalio.module.common.crop.position;

import android.graphics.Rect;

import com.lordalio.module.common.crop.edge.Edge;

public class CenterPosition extends Position2 {
    /**
     * No edges are passed to the base, so the inherited applyToEdges would move nothing, which is
     * why this class overrides it.
     */
    CenterPosition() {
        super(null, null);
    }

    @Override
    public void applyToEdges(float targetX, float targetY, Rect imageRect,
            float widthDivHeightRatio) {
        float normalLeft = Edge.LEFT.getCoordinate();
        float normalTop = Edge.TOP.getCoordinate();
        float normalRight = Edge.RIGHT.getCoordinate();
        float normalBottom = Edge.BOTTOM.getCoordinate();
        // This is the current center. Example: left 10 and right 110 give 60, so a target x of 80
        // yields normalDx 20 and moves left to 30 and right to 130.
        float normalTargetX = (normalLeft + normalRight) / 2;
        float normalTargetY = (normalTop + normalBottom) / 2;
        float normalDx = targetX - normalTargetX;
        float normalDy = targetY - normalTargetY;

        Edge.LEFT.offset(normalDx);
        Edge.TOP.offset(normalDy);
        Edge.RIGHT.offset(normalDx);
        Edge.BOTTOM.offset(normalDy);

        // Only one side per axis is corrected (else-if), and the amount returned by the snap is
        // applied to the opposite edge.
        if (Edge.LEFT.isOutsideMargin(imageRect, widthDivHeightRatio)) {
            float dx = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(dx);
        } else if (Edge.RIGHT.isOutsideMargin(imageRect,
                widthDivHeightRatio)) {
            float dx = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(dx);
        }

        if (Edge.TOP.isOutsideMargin(imageRect, widthDivHeightRatio)) {
            float dy = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(dy);
        } else if (Edge.BOTTOM.isOutsideMargin(
                imageRect, widthDivHeightRatio)) {
            float dy = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(dy);
        }
    }

    @Override
    public void moveEdges(float targetX, float targetY, float scale, Rect imageRect, float widthDivHeightRatio) {
        // Scale is ignored because dragging the center is a pure translation.
        applyToEdges(targetX, targetY, imageRect, widthDivHeightRatio);
    }
}
