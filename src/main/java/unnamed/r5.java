package unnamed;

import android.content.Context;

import java.util.Calendar;

/**
 * Builds a c6 day picker: its layout (with a NumberPicker R.id.dayPicker), the shown date and the
 * allowed range, the labels, wrapping, and how it is shown.
 */
public class r5 {
    final Context context;
    final x5 listener;
    int layoutRes;
    t5 customListener;
    boolean cyclic;
    boolean dialog = true;
    boolean outSideCancelable = true;
    Calendar date = Calendar.getInstance();
    Calendar start;
    Calendar end;
    String dayLabel = "";

    public r5(Context context, x5 listener) {
        this.context = context;
        this.listener = listener;
    }

    public r5 matoh(int layoutRes, t5 customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are picked: only the day wheel is offered. */
    public r5 ewhvi(boolean[] type) {
        return this;
    }

    /** Text size, visible items, line spacing and centre label: the NumberPicker keeps its own look. */
    public r5 bavs(int textSize) {
        return this;
    }

    public r5 vlqva(int itemsVisible) {
        return this;
    }

    public r5 klije(float lineSpacing) {
        return this;
    }

    public r5 vtaoef(boolean centerLabel) {
        return this;
    }

    public r5 veih(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public r5 vizhe(Calendar date) {
        this.date = date;
        return this;
    }

    public r5 aobvf(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public r5 mhiat(String year, String month, String day, String hour, String minute, String second) {
        this.dayLabel = day;
        return this;
    }

    public r5 gveta(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public r5 vbwis(boolean outSideCancelable) {
        this.outSideCancelable = outSideCancelable;
        return this;
    }

    public c6 ohbvi() {
        return new c6(this);
    }
}
