// Stand-in for the binioter GuideView library: only the members this app calls.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);

    int getYOffset();

    int getFitPosition();

    int getXOffset();

    int getAnchor();
}
