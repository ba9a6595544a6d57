/*
 * Always asks the base for a transparent window, so only the given view is visible; when it is not
 * cancelable, the caller must dismiss it through its own controls.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.view.View;

/**
 * Confirmation dialog around the given view; back closes it only when it is cancelable.
 */
public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(Context context, boolean cancelable) {
        super(context, true);
        setCancelable(cancelable);
    }

    public void setDialogView(View view) {
        setContentView(view);
    }
}
