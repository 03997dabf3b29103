package unnamed;

import com.tellatix.videoad.YtRewardVideoListener;

/**
 * The listener of the rewarded video being shown, for the video screen to report to.
 */
public class AdListenerHolder {

    public static YtRewardVideoListener listener;
}
