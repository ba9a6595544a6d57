/*
 * Binds each MarqueeViewBean to a marquee row showing a title, an icon loaded with Glide and an
 * optional arrow, styled by the styleType fixed at construction. makeView inflates the row layout,
 * and bindView fills, restyles and wires it for a position. Clicks route by link. Dispatch links
 * go to their target screen, and app-scheme links open the matching installed app. Any other link
 * opens X5WebViewActivity. A missing app or the "rewardVideo" target plays a reward video instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.MarqueeViewBean;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LinkUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.XMarqueeView;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.List;

/**
 * datas comes from the parent adapter. context is used for resources, Glide and starting
 * activities, and on the reward path it is cast to Activity.
 */
public class MarqueeAdapter extends com.garrilix.wifi.view.MarqueeAdapter<MarqueeViewBean> {
    private final Context context;
    private String styleType;

    public MarqueeAdapter(List<MarqueeViewBean> marqueeViewBeanList, Context context, String styleType) {
        super(marqueeViewBeanList);
        this.context = context;
        this.styleType = styleType;
    }

    @Override
    public View makeView(XMarqueeView xMarqueeView) {
        // Inflated with no parent, so the root's own layout attributes from the XML are not
        // applied here.
        return LayoutInflater.from(xMarqueeView.getContext()).inflate(R.layout.marqueeview_item, null);
    }

    @Override
    public void bindView(View parent, View convertView, int position) {
        // A null context, a null list or an out-of-range position leaves the view unchanged.
        if (context == null || datas == null || position < 0 || position >= datas.size()) return;
        final MarqueeViewBean item = datas.get(position);
        TextView marqueeTv = convertView.findViewById(R.id.marqueeTv);
        ImageView marqueeIv = convertView.findViewById(R.id.marqueeIv);
        // Style "1" uses 13sp textColor33 text, a 10dp margin, a 64×18dp icon and a shown arrow.
        // "2" uses 15sp #528EFF text, a 5dp margin and an 18dp icon. "3" matches "2" but sets no
        // colour, so the text keeps its current one. Any other value, null included, uses 13sp
        // #528EFF text, a 5dp margin and a 15dp icon.
        ImageView arrowIv = convertView.findViewById(R.id.arrowIv);

        //滚动文字、icon、箭头（1、2、3、4）
        if (TextUtils.equals("1", styleType)) {
            //设置大小
            marqueeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            //设置文字颜色
            marqueeTv.setTextColor(context.getResources().getColor(R.color.textColor33));
            //设置文字主边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marqueeTv.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dp2px(context, 10);

            //设置icon的大小
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) marqueeIv.getLayoutParams();
            iconLayoutParams.width = DensityUtils.dp2px(context, 64);
            iconLayoutParams.height = DensityUtils.dp2px(context, 18);

            // The arrow is shown only for style "1"; every other branch hides it.
            arrowIv.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals("2", styleType)) {
            arrowIv.setVisibility(View.GONE);
            //设置大小
            marqueeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            //设置文字颜色
            marqueeTv.setTextColor(Color.parseColor("#528EFF"));
            //设置文字主边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marqueeTv.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dp2px(context, 5);
            //设置icon的大小
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) marqueeIv.getLayoutParams();
            iconLayoutParams.width = DensityUtils.dp2px(context, 18);
            iconLayoutParams.height = DensityUtils.dp2px(context, 18);
        } else if (TextUtils.equals("3", styleType)) {
            arrowIv.setVisibility(View.GONE);
            //设置大小
            marqueeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            //设置文字主边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marqueeTv.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dp2px(context, 5);

            //设置icon的大小
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) marqueeIv.getLayoutParams();
            iconLayoutParams.width = DensityUtils.dp2px(context, 18);
            iconLayoutParams.height = DensityUtils.dp2px(context, 18);

        } else {
            arrowIv.setVisibility(View.GONE);
            //设置大小
            marqueeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            //设置文字主边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marqueeTv.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dp2px(context, 5);
            //设置文字颜色
            marqueeTv.setTextColor(Color.parseColor("#528EFF"));
            //设置icon的大小
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) marqueeIv.getLayoutParams();
            iconLayoutParams.width = DensityUtils.dp2px(context, 15);
            iconLayoutParams.height = DensityUtils.dp2px(context, 15);
        }
        marqueeTv.setText(item.getTitle());
        Glide.with(context).load(item.getIcon_url()).into(marqueeIv);

        // The link is captured on each bind, so a reused row's listener is replaced by one for its
        // current item.
        final String link = item.getLink();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dispatch link is unwrapped to a target by LinkUtils, and the other tests below
                // use either that target or the raw link.
                if (LinkUtils.isDispatchLink(link)) {
                    String mUrl = LinkUtils.getDispatchTarget(link);
                    com.garrilix.wifi.utils.LogUtils.i("HomeTaskItemViewBinder", "-----" + mUrl + "-----");
                    // The app-scheme test uses the raw link rather than the unwrapped target, and
                    // the raw link is what is handed to the app.
                    if (!TextUtils.isEmpty(link) && link.startsWith("openapp.jdmobile:")) {
                        if (AppUtils.isAppInstalled(context, "com.jingdong.app.mall")) {
                            AppUtils.openApp(context, "com.jingdong.app.mall", link);
                            LogUtils.d("HomeTaskItemViewBinder", "JD mUrl = " + link);
                        } else {
                            openRewardVideo();
                            LogUtils.d("HomeTaskItemViewBinder", "is not install JD app");
                        }

                    } else {
                        // This literal target plays a reward video instead of opening a screen.
                        if ("rewardVideo".equals(mUrl)) {
                            openRewardVideo();
                        } else {
                            // Every other target opens through DispatchActivity with "0" and the
                            // home position.
                            DispatchActivity.start(context, mUrl, "0", GoldEvent.POSITION_HOME);
                        }
                    }
                } else {
                    // Links with any of these four prefixes open the matching app with the raw
                    // link if it is installed; otherwise the reward video plays.
                    if (!TextUtils.isEmpty(link) && (link.startsWith("tbopen://") || link.startsWith("tmall://") || link.startsWith("taobao://") || link.startsWith("m.taobao.com"))) {
                        if (AppUtils.isAppInstalled(context, "com.taobao.taobao")) {
                            AppUtils.openApp(context, "com.taobao.taobao", link);
                            LogUtils.d("HomeTaskItemViewBinder", "taobao mUrl = " + link);
                        } else {
                            openRewardVideo();
                            LogUtils.d("HomeTaskItemViewBinder", "is not install taobao app");
                        }

                    } else {
                        // Any other link, including null or empty, opens in X5WebViewActivity with
                        // Url, Title and Task="cashRed" extras.
                        Intent intent = new Intent(context, X5WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", link);
                        bundle.putString("Title", item.getTitle());
                        bundle.putString("Task", "cashRed");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }

            // Requires context to be an Activity, or the cast throws ClassCastException. The
            // listener is cleared so no result comes back, and 9000 is passed as is.
            private void openRewardVideo() {
                RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance((Activity) context);
                rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_HOME, "", "");
                rewardVideoPresenter.setListener(null);
                rewardVideoPresenter.showRewardVideoCallback(9000, (Activity) context);
            }
        });
    }

}
