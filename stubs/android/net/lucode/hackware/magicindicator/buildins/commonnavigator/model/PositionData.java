/* Stand-in for MagicIndicator's PositionData (buildins.commonnavigator.model): where one title
 * sits in the navigator, and where its text sits inside it. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;

    public int width() {
        return mRight - mLeft;
    }
}
