package com.cynevan.xfxg.moudle.cert.wx;

/**
 * 图片浏览 ViewPager 的适配器，沿用 support-v4 的 PagerAdapter
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
