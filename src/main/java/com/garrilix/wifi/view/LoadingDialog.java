/*
 * Shows a modal progress dialog with a message. The constructor stores the text and the cancel
 * flag, and onCreate applies them when the dialog is first shown, so passing isShow as true
 * displays it at once.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

public class LoadingDialog extends BaseDialog {

    private String message = null;
    private boolean cancelable = false;
    private TextView messageView;

    /**
     * The fields are set before show(), because onCreate reads them during the first show.
     */
    public LoadingDialog(Context context, String message, boolean cancelable, boolean isShow) {
        super(context, true);
        this.message = message;
        this.cancelable = cancelable;
        if (isShow) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside never dismisses the dialog; the back key dismisses it only when
        // cancelable is true.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(cancelable);

        this.setContentView(R.layout.dialog_progress_layout);
        messageView = findViewById(R.id.dialog_progress_message);
        ProgressBar progressBar = findViewById(R.id.dialog_progress_layout_progressBar);
        if (message != null || "" != message) messageView.setText(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignored until onCreate has set messageView, that is, before the first show.
     */
    public void updateMessage(String message) {
        if (messageView == null) return;
        messageView.setText(message);
    }

}
