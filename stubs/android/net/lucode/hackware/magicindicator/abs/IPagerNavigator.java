/* Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator.abs):
 * what MagicIndicator hands the ViewPager's page events to. */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when the navigator is set on a MagicIndicator. */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
