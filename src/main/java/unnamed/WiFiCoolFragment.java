package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;

/**
 * Phone-cooling page hosted by WiFiCoolActivity.
 */
public class WiFiCoolFragment extends BaseFragment {

    public static WiFiCoolFragment newInstance() {
        return new WiFiCoolFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    protected int getLayoutId() {
        return R.layout.fragment_wifi_cool;
    }

    /**
     * Swipe-back triggers nothing on this page.
     */
    public void onSwipeBack() {
    }
}
