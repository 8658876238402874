/* Stand-in for MagicIndicator's IPagerTitleView (buildins.commonnavigator.abs): one tab title of
 * a CommonNavigator. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The title is left by the selection while the pager scrolls, leavePercent 0..1. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The title is entered by the selection while the pager scrolls, enterPercent 0..1. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
