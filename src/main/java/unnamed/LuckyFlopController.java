/*
 * Drives one card-flop game page. init inflates the page and wires each card, the rule and the red
 * pack to the listener. A tapped card turns over at once and sends one flop request. The answer
 * either fills that card with its gold or, on error, turns it back. flopCard is the single pending
 * flop shared by tap, answer and lifecycle. info holds the counts given to showInfo and gates
 * further taps. init must run before showInfo or onStart, since both use its views.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.utils.PrefUtils;
import com.garrilix.wifi.utils.ToastUtils;

/**
 * The lucky flop page: a round of face-down cards, one server flop per tapped card, today's flops left, the rule
 * and the red pack entry. Page info (type "2") and a flopped card (type "1") both go to the FlopListener.
 */
public class LuckyFlopController implements HttpClient.HttpCallback<LuckyFlopInfoData> {
    private final FragmentActivity activity;
    private FlopListener listener;
    private final HttpClient client = new HttpClient();
    private View view;
    private TextView flopNumTv;
    private ViewGroup cardsLay;
    /**
     * The card whose flop is waiting for the server. While it is non-null every other tap is
     * ignored.
     */
    private TextView flopCard;
    /**
     * Last counts passed to showInfo. It stays null until then, and the flops-left check is
     * skipped while it is null.
     */
    private LuckyFlopInfoData info;

    public LuckyFlopController(FragmentActivity activity, FlopListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void init(Bundle savedInstanceState) {
        view = LayoutInflater.from(activity).inflate(R.layout.lucky_flop_view, null);
        flopNumTv = view.findViewById(R.id.flopNumTv);
        cardsLay = view.findViewById(R.id.flopCardsLay);
        // Every child of flopCardsLay is cast to TextView here and in onStart, so the layout must
        // hold only TextViews.
        for (int i = 0; i < cardsLay.getChildCount(); i++) {
            cardsLay.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flop((TextView) v);
                }
            });
        }
        view.findViewById(R.id.flopRuleTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showRuleDialog(activity.getString(R.string.games_flop_rule_title), activity.getString(R.string.games_flop_rule));
                }
            }
        });
        view.findViewById(R.id.flopRedPackIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showRedPack();
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    private void flop(TextView card) {
        // Only one flop may be in flight at a time.
        if (flopCard != null) {
            return;
        }
        // Flops left is the day's allowance minus what the user has used: 5 allowed and 5 used
        // gives 0, so the tap only shows the used-up toast.
        if (info != null && info.getDay_draws_num() - info.getUser_draws_num() <= 0) {
            ToastUtils.show(activity.getString(R.string.games_flop_used_up));
            return;
        }
        flopCard = card;
        // The card turns before the answer arrives. onError turns it back.
        card.animate().rotationY(180f).setDuration(300).start();
        client.send(NetConfig.FLOP, LuckyFlopInfoData.class, this, "sid", PrefUtils.getString("sid", activity));
    }

    public void requestFlopInfo() {
        client.send(NetConfig.FLOP_INFO, LuckyFlopInfoData.class, this, "sid", PrefUtils.getString("sid", activity));
    }

    @Override
    public void onSuccess(LuckyFlopInfoData data, int code, String msg) {
        // Only a type "1" answer belongs to the pending card. A type "2" page info answer leaves
        // any pending card untouched and only goes to the listener.
        if ("1".equals(data.getType()) && flopCard != null) {
            flopCard.setText(activity.getString(R.string.games_flop_card_gold, data.getGold()));
            // A flopped card is disabled, so it cannot be tapped again until onStart enables it.
            flopCard.setEnabled(false);
            flopCard = null;
        }
        if (listener != null) {
            listener.onFlopInfoLoaded(data);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        // A failed flop frees the pending slot and turns the card face down again.
        if (flopCard != null) {
            flopCard.animate().rotationY(0f).setDuration(300).start();
            flopCard = null;
        }
        ToastUtils.show(msg);
    }

    /**
     * Today's flops left.
     */
    public void showInfo(LuckyFlopInfoData data) {
        info = data;
        // The count is clamped at zero, so 3 allowed and 4 used shows 0, not -1.
        flopNumTv.setText(activity.getString(R.string.games_flop_num, Math.max(0, data.getDay_draws_num() - data.getUser_draws_num())));
    }

    /**
     * A new round: every card face down again.
     */
    public void onStart() {
        // Resets rotation, text and enabled state of every card, including one left half-turned by
        // onStop.
        for (int i = 0; i < cardsLay.getChildCount(); i++) {
            TextView card = (TextView) cardsLay.getChildAt(i);
            card.setRotationY(0f);
            card.setText(R.string.games_flop_card);
            card.setEnabled(true);
        }
    }

    public void onResume() {
        // Loads page info only when none has arrived yet. onVisible always reloads.
        if (info == null) {
            requestFlopInfo();
        }
    }

    public void onVisible() {
        requestFlopInfo();
    }

    /**
     * Drops a flop or info request still under way.
     */
    public void onStop() {
        client.cancel();
        // Clears the pending flop so a later tap can start a new one. Its card keeps its rotation
        // until onStart.
        flopCard = null;
    }

    public void onDestroy() {
        client.cancel();
        // With the listener gone, later rule or red pack taps and any answers do nothing beyond
        // the card view.
        listener = null;
    }
}
