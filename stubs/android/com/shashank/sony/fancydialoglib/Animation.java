// Stand-in for the FancyAlertDialog library: the dialog's animation choice (not animated here).
package com.shashank.sony.fancydialoglib;

public enum Animation {
    SLIDE
}
