/*
 * A BaseDialog whose content is any view the caller builds; the transparency choice goes straight
 * to the base.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.view.View;

/**
 * Dialog that shows the view it is given.
 */
public class CommonDialog extends BaseDialog {

    public CommonDialog(Context context, boolean transparent) {
        super(context, transparent);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
