/*
 * Stand-in for MagicIndicator's IPagerTitleView under its obfuscated name
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

public interface d {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** onEnter: the title's page is coming into view by enterPercent. */
    void a(int index, int totalCount, float enterPercent, boolean leftToRight);

    /** onLeave: the title's page is leaving the view by leavePercent. */
    void b(int index, int totalCount, float leavePercent, boolean leftToRight);
}
