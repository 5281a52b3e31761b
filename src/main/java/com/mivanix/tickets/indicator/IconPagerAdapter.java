/*
 * Contract for an adapter giving an icon resource id per index plus a count.
 */
package com.mivanix.tickets.indicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
