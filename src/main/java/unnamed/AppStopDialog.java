/*
 * Shows one shared dialog that cannot be cancelled. showDialog stores the notice URL, and the
 * detail button later passes it to X5WebViewActivity.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.web.X5WebViewActivity;

/**
 * Shown when the server stops the app (app_status 2); "查看详情" opens the stop notice page.
 */
public class AppStopDialog extends BaseDialogFragment {
    /**
     * Created on first use and then reused, so isDialogVisible always reports on this one dialog.
     */
    private static AppStopDialog instance;
    private String url;

    public static AppStopDialog getInstance() {
        if (instance == null) {
            instance = new AppStopDialog();
        }
        return instance;
    }

    public boolean isDialogVisible() {
        // Reads the base class flag, which show sets and onDismiss clears.
        return isShowing();
    }

    public void showDialog(FragmentManager manager, String tag, String url) {
        this.url = url;
        show(manager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_stop;
    }

    @Override
    protected void initView(View layout) {
        setCancelable(false);
        setLoadingState(false);
        layout.findViewById(R.id.app_stop_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, X5WebViewActivity.class);
                // The page receives the stored url, an empty title and the task H5 as extras.
                intent.putExtra("Url", url);
                intent.putExtra("Title", "");
                intent.putExtra("Task", "H5");
                // Nothing here closes the dialog, so it stays up behind the page that opens.
                startActivity(intent);
            }
        });
    }
}
