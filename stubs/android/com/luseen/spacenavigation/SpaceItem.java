// Stand-in for the SpaceNavigationView library: one bar item (name and icon drawable).
package com.luseen.spacenavigation;

public class SpaceItem {
    final String name;
    final int iconRes;

    public SpaceItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}
