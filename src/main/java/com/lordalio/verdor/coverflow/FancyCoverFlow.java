/*
 * A Gallery that transforms each child by how far its centre lies from the gallery's centre. The
 * offset is divided by actionDistance and clamped to -1..1, giving effectsAmount. Its absolute
 * value blends alpha, saturation and scale from normal at the centre to the unselected values at
 * the edge, and its sign sets the Y rotation. Drawing order is changed so the selected item is
 * drawn last. The setters only store values, and they take effect the next time the children are
 * drawn.
 */
package com.lordalio.verdor.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery that draws the items away from the centre faded, desaturated, scaled down and turned,
 * the more the farther they are (up to actionDistance from the centre).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /** actionDistance from the item widths: half the gallery plus half an item. */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    /**
     * 1 turns the fade off, because getChildStaticTransformation then skips setting alpha.
     */
    private float unselectedAlpha = 0.3f;

    /**
     * Applied only to children that are FancyCoverFlowItemWrapper views.
     */
    private float unselectedSaturation = 0.0f;

    /**
     * The scale of an item at the full action distance; 1 turns scaling off.
     */
    private float unselectedScale = 0.75f;

    /**
     * The rotation in degrees at the full action distance; 0 turns rotation off.
     */
    private int maxRotation = 75;

    private float scaleDownGravity = 0.5f;

    private int actionDistance = ACTION_DISTANCE_AUTO;

    /**
     * One Camera is shared by all children. The save and restore calls around each use keep one
     * child's rotation from carrying into the next.
     */
    private final Camera transformationCamera = new Camera();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this, Gallery would not call getChildStaticTransformation, and no effects would
        // be drawn.
        setStaticTransformationsEnabled(true);
        // Without this, getChildDrawingOrder is ignored and the children are drawn left to right.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        // The value is also passed to Gallery, which applies its own unselected alpha.
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /** Where items shrink towards: 0 their top, 1 their bottom. */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /** The centre item is drawn last, so it lies over its neighbours. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        // The selected index is moved to the end and the later indices shift down. For example,
        // with 5 children and the selected item at index 2, i = 0..4 maps to 0, 1, 3, 4, 2.
        return i >= selected ? i + 1 : i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int coverFlowCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int distance = actionDistance == ACTION_DISTANCE_AUTO
                ? (int) ((getWidth() + child.getWidth()) / 2f) : actionDistance;
        // Math.max keeps a zero or negative actionDistance from dividing by zero. For example, a
        // child centre at 800 with the gallery centre at 500 and a distance of 600 gives 0.5.
        float effectsAmount = Math.min(1.0f, Math.max(-1.0f, (childCenter - coverFlowCenter) / (float) Math.max(distance, 1)));
        float amount = Math.abs(effectsAmount);

        // The Transformation is reused between calls, so earlier values are cleared first.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        if (unselectedAlpha != 1) {
            // This is a linear blend. For example, with alpha 0.3 and amount 0.5 the result is
            // (0.3 - 1) × 0.5 + 1 = 0.65.
            t.setAlpha((unselectedAlpha - 1) * amount + 1);
        }
        if (child instanceof FancyCoverFlowItemWrapper) {
            ((FancyCoverFlowItemWrapper) child).setSaturation(
                    unselectedSaturation != 1 ? (unselectedSaturation - 1) * amount + 1 : 1);
        }
        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            transformationCamera.save();
            // For example, with effectsAmount 0.5 and maxRotation 75, the camera turns -37.5
            // degrees; a child on the other side turns the opposite way.
            transformationCamera.rotateY(-effectsAmount * maxRotation);
            transformationCamera.getMatrix(matrix);
            transformationCamera.restore();
        }
        if (unselectedScale != 1) {
            // For example, with scale 0.75 and amount 0.5 the zoom is 0.875.
            float zoomAmount = (unselectedScale - 1) * amount + 1;
            float translateX = child.getWidth() / 2.0f;
            float translateY = child.getHeight() * scaleDownGravity;
            // The pre-translation applies before the camera rotation as well, so both the rotation
            // and the scale are about the point at the child's horizontal centre and at
            // scaleDownGravity of its height.
            matrix.preTranslate(-translateX, -translateY);
            matrix.postScale(zoomAmount, zoomAmount);
            matrix.postTranslate(translateX, translateY);
        }
        // Returning true tells the view system to apply the transformation.
        return true;
    }

    /**
     * FancyCoverFlowAdapter gives each item wrapper these layout params, copying the item's own
     * width and height.
     */
    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** The size of an item of a {@link CoverFlowBaseAdapter}. */
    public static class CoverFlowLayoutParams extends LayoutParams {
        public CoverFlowLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
