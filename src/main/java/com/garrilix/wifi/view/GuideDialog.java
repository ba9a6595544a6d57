/*
 * Wraps a caller-built view in a dialog that has no title bar and a fixed cancelability.
 */
package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Plain dialog around a caller-built view (a guide card).
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context, boolean cancelable) {
        super(context);
        // Requesting the window feature must precede setContentView, so it happens here, before
        // setDialogView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
    }

    public void setDialogView(View view) {
        setContentView(view);
    }
}
