/*
 * onCreateView looks up the views and builds the AtmModel. Data is reloaded on every onResume, so
 * the page refreshes after a return from the withdraw page, and the model is destroyed together
 * with the view. Results arrive through onAtmDataLoaded and onAtmDataFailed.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;

/**
 * Daily ATM page: today's withdrawable amount and whether today's withdrawal is still open; the button opens the
 * withdraw page.
 */
public class AtmFragment extends BaseFragment implements View.OnClickListener {
    private AtmModel atmModel;
    private TextView moneyTv;
    private TextView tipsTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_atm, container, false);
        moneyTv = view.findViewById(R.id.atmDayMoneyTv);
        tipsTv = view.findViewById(R.id.atmDayTipsTv);
        view.findViewById(R.id.atmWithdrawBtn).setOnClickListener(this);
        view.findViewById(R.id.atmBackIv).setOnClickListener(this);
        // The model is given this fragment as the target for its results.
        atmModel = new AtmModel(getActivity(), this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation.
        atmModel.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The model goes with the view, so onCreateView builds a new one.
        atmModel.destroy();
    }

    public void onAtmDataLoaded(DayAtmBean bean) {
        // An answer that arrives after the activity is gone is dropped before any view is touched.
        if (isActivityGone()) return;
        moneyTv.setText(getString(R.string.money, bean.getMoney()));
        tipsTv.setText(bean.getTips());
    }

    public void onAtmDataFailed(String msg) {
        if (isActivityGone()) return;
        // The error message replaces the tips line, and the amount keeps its last value.
        tipsTv.setText(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.atmWithdrawBtn) {
            startActivity(new Intent(getActivity(), AtmWithDrawActivity.class));
        } else {
            // Any other click, which is the back icon, goes back the same way as the system back
            // key.
            getActivity().onBackPressed();
        }
    }
}
