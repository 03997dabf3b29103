package com.lordalio.common.base;

/**
 * {@link ActivityAnalyticsSupported} (page statistics, shared context, brightness) for the
 * fragment activities that import it under this name.
 */
public abstract class FragmentActivityAnalyticsSupport extends ActivityAnalyticsSupported {
}
