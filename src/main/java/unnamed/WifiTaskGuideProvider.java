/*
 * Provides a guideview overlay component. It inflates a layer layout showing a guide image. The
 * fixed position, anchor and offsets below are handed to the guide library unchanged.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.binioter.guideview.Component;
import com.garrilix.wifi.R;

public class WifiTaskGuideProvider implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.layer_wifi_task1,null);
        ImageView guideImage = layout.findViewById(R.id.guideImage);
        guideImage.setImageResource(R.mipmap.wifi_yindao_6);
        return layout;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getYOffset() {
        return -20;
    }
}
