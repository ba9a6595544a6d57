package unnamed;

import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * The rules of the gold rewards.
 */
public class HelpDialogFragment extends BaseDialogFragment {

    public static HelpDialogFragment newInstance() {
        HelpDialogFragment fragment = new HelpDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_help;
    }

    @Override
    protected void initView(View layout) {
        closeBtn = layout.findViewById(R.id.closeIv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        setLoadingState(false);
    }
}
