/*
 * DialogFragment with an empty click handler for subclasses to override.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.view.View;

public class ClickableDialogFragment extends DialogFragment implements View.OnClickListener{

    @Override
    public void onClick(View view) {

    }
}
