/* Stand-in for the banner library's OnPageChangeListener: told which page the banner shows. */
package com.youth.banner.listener;

public interface OnPageChangeListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
