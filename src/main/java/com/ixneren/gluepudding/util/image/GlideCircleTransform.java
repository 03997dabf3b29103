package com.ixneren.gluepudding.util.image;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide transformation that crops the image to the largest centred circle.
 */
public class GlideCircleTransform extends CircleCrop {
}
