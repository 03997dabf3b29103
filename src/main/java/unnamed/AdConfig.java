package unnamed;

/**
 * Keys under which DeviceUtils.saveScreenSize stores the screen size the ad requests report.
 */
public class AdConfig {

    public static final String screenWidthKey = AppConstants.SCREEN_WIDTH;
    public static final String screenHeightKey = AppConstants.SCREEN_HEIGHT;
}
