package com.lordalio.widget.fbreader;

/**
 * The drawing types (Size, ScalingType) of {@link com.lordalio.verdor.fbreader.ZLPaintContext},
 * under the name the editor imports.
 */
public abstract class ZLPaintContext extends com.lordalio.verdor.fbreader.ZLPaintContext {
}
