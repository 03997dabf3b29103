/*
 * Base type for row tags; getAdapter returns the adapter that built the row.
 */
package com.lordalio.module.discover.adapter.typeadapter;

import com.lordalio.module.discover.adapter.DisTypeAdapter;

public abstract class DiscoverViewHandle {
	
	public abstract DisTypeAdapter getAdapter();

}
