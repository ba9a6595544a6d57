package unnamed;

import android.view.View;

/**
 * Binds the views of a c6 picker's own layout.
 */
public interface t5 {
    void ohbvi(View v);
}
