package unnamed;

import com.garrilix.wifi.R;

/**
 * Anti-freeloader page hosted by CengNetActivity: the cooling page's plain host page with its own layout.
 */
public class AdFragment extends WiFiCoolFragment {

    public static AdFragment newInstance() {
        return new AdFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ceng_net;
    }
}
