package unnamed;

import android.view.View;

import java.util.Date;

/**
 * Receives the date picked in a c6 picker.
 */
public interface x5 {
    void ohbvi(Date date, View v);
}
