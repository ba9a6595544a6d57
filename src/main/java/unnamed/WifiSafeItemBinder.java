/*
 * Binds one Wi-Fi safety check row in a MultiType list. While the row's load time is above zero it
 * shows a spinning icon. At zero or below it shows status text in green or red instead. Each
 * holder builds its own rotation, and the rotation is attached only when the icon has none, so
 * rebinding a loading row does not restart the spin.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiSafeBean;

import me.drakeet.multitype.ItemViewBinder;

public class WifiSafeItemBinder extends ItemViewBinder<WiFiSafeBean.SafeListBean, WifiSafeItemBinder.ItemHolder> {

    @NonNull
    @Override
    protected ItemHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ItemHolder(layoutInflater.inflate(R.layout.item_wifi_detect_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ItemHolder itemHolder, @NonNull WiFiSafeBean.SafeListBean safeListBean) {
        itemHolder.titleView.setText(safeListBean.getName());
        // A load time of zero or below means the check is finished and its result is shown.
        if(safeListBean.getLoadTime() <= 0) {
            // The animation is cleared before hiding, so a recycled holder from a loading row
            // stops spinning.
            itemHolder.animationView.clearAnimation();
            itemHolder.animationView.setVisibility(View.GONE);
            itemHolder.stateView.setVisibility(View.VISIBLE);
            // A true status is drawn green and false red.
            if(safeListBean.isStatus()) {
                itemHolder.stateView.setTextColor(Color.parseColor("#3FC460"));
            } else {
                itemHolder.stateView.setTextColor(Color.parseColor("#FF322A"));
            }
            itemHolder.stateView.setText(safeListBean.getStatus_text());
        } else {
            // INVISIBLE rather than GONE keeps the status text's space, so the row layout does not
            // shift while the icon spins.
            itemHolder.stateView.setVisibility(View.INVISIBLE);
            itemHolder.animationView.setVisibility(View.VISIBLE);
            // After clearAnimation this is null again, so a row that goes back to loading gets the
            // rotation re-attached.
            if(itemHolder.animationView.getAnimation() == null) {
                itemHolder.animationView.setAnimation(itemHolder.rotateAnimation);
            }
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView animationView;
        private TextView stateView;

        private RotateAnimation rotateAnimation;
        ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleTv);
            animationView = itemView.findViewById(R.id.animationIv);
            stateView = itemView.findViewById(R.id.stateTv);

            if (rotateAnimation == null) {
                // A full turn around the icon's centre (0.5 of its own width and height) at
                // constant speed, 800 ms per turn, repeating forever, starting after 10 ms.
                rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(800);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setStartOffset(10);
            }
        }
    }
}
