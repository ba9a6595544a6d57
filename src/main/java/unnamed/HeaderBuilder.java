package unnamed;

import android.content.Context;

/** Builds request headers from the common params that the APM SDK asks for. */
public class HeaderBuilder {
    private final Context context;
    private final com.apm.insight.ICommonParams params;

    public HeaderBuilder(Context context, com.apm.insight.ICommonParams params) {
        this.context = context;
        this.params = params;
    }
}
