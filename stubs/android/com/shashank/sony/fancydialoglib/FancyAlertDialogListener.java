// Stand-in for the FancyAlertDialog library: callback for a dialog button tap.
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
