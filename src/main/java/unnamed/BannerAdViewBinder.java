/*
 * A MultiType binder that shows each BannerAdInfo in a RecyclerView as a BannerAdView. Each holder
 * gets its own new view, and every bind hands the current item to that view, so a recycled holder
 * shows the new item's data.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.view.BannerAdView;

import me.drakeet.multitype.ItemViewBinder;

public class BannerAdViewBinder extends ItemViewBinder<BannerAdInfo, BannerAdViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(new BannerAdView(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BannerAdInfo item) {
        ((BannerAdView) holder.itemView).setBannerAdInfo(item);
    }

    /**
     * Keeps the BannerAdView as itemView; the bind step casts it back.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(BannerAdView itemView) {
            super(itemView);
        }
    }
}
