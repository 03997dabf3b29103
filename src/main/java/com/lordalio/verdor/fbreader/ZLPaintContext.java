/*
 * Declares the image scaling modes and an immutable width-and-height Size value compared by its
 * two fields.
 */
package com.lordalio.verdor.fbreader;

public abstract class ZLPaintContext {

	/**
	 * 图片缩放类型
	 * 
	 */
	public static enum ScalingType {
		OriginalSize,
		IntegerCoefficient, 
		FitMaximum, 
		AtMostFitMaximum
	}


	public static final class Size {
		public final int Width;
		public final int Height;

		public Size(int width, int height) {
			Width = width;
			Height = height;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof Size)) {
				return false;
			}
			final Size s = (Size) o;
			return Width == s.Width && Height == s.Height;
		}

		@Override
		public int hashCode() {
			// Consistent with equals: Size(2,3) hashes to 31*2+3 = 65.
			return 31 * Width + Height;
		}
	}

}
