/*
 * Single-method callback that reports a change as two integers, from and to.
 */
package com.cynevan.xfxg.scroll.layout;

public interface LayoutChangeListener
{
    public void doChange(int from,int to);
}
