/*
 * A Dialog that, when transparency is asked for, makes its window background transparent, so only
 * the content view shows, with no default frame behind it.
 */
package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Plain dialog; a transparent one draws only its own layout.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, boolean transparent) {
        super(context);
        if (transparent) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
