// Stand-in for the Android-PickerView library: only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Binds the views of a TimePickerView's own layout.
 */
public interface CustomListener {
    void customLayout(View v);
}
