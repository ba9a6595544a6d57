/*
 * Lets the user enter the monthly data allowance and passes it on only when it parses as a number
 * above zero. Cancel just closes. The listener is read when the button is clicked, so it can be
 * set after construction.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.garrilix.wifi.R;

/**
 * Entry of the monthly data plan in GB; a positive amount goes to the listener.
 */
public class FlowDialog extends Dialog {
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(float flowTotal);
    }

    public FlowDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_flow);
        EditText flowEt = findViewById(R.id.flowEt);
        findViewById(R.id.cancelTv).setOnClickListener(v -> dismiss());
        findViewById(R.id.sureTv).setOnClickListener(v -> {
            float flow;
            try {
                // Blank or non-numeric text throws and becomes 0, which then gets the same prompt
                // as a zero or negative entry. For example, " 2.5 " trims to 2.5, and "abc" gives
                // 0.
                flow = Float.parseFloat(flowEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                flow = 0;
            }
            if (flow <= 0) {
                Toast.makeText(getContext(), "请输入套餐流量", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog closes before the listener runs; with no listener set, the value is
            // dropped.
            dismiss();
            if (listener != null) {
                listener.onConfirm(flow);
            }
        });
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
