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
 * Anti-freeloader page hosted by CengNetActivity.
 */
public class AdFragment extends BaseFragment {

    public static AdFragment newInstance() {
        return new AdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ceng_net, container, false);
        view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Swipe-back triggers nothing on this page.
     */
    public void onSwipeBack() {
    }
}
