/*
 * Requests the "me" page rows for a session and page. Each answer is passed on with the caller's
 * tag only if it is still the newest one. Sequence numbers do the filtering, and detach stops all
 * delivery.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

/**
 * Loads the feature rows of the "me" page (NetworkMeModel) and hands them to the page's header.
 */
public class MeListPresenter {
    private MePresenter presenter;
    private int requestSeq;

    public MeListPresenter(MePresenter presenter) {
        this.presenter = presenter;
    }

    public void request(String sid, String page, final int tag) {
        // Each request takes the next number. If request 1 answers after request 2 was sent, 1 no
        // longer equals 2 and its rows are dropped.
        final int seq = ++requestSeq;
        new NetworkMeModel(new DataCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> items, int code) {
                // Null items and failures are silently ignored, so the header keeps its previous
                // rows.
                if (seq == requestSeq && presenter != null && items != null) {
                    presenter.updateHeader(items, tag);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
            }
        }).request(sid, page);
    }

    /**
     * Answers of the requests sent so far are dropped.
     */
    public void cancel() {
        // Moving the counter past every issued number makes all pending answers stale without
        // touching the requests themselves.
        requestSeq++;
    }

    public void detach() {
        presenter = null;
    }

    /**
     * The rows are not kept across re-creation: they are loaded again when the page shows.
     */
    public void restoreState(Bundle state) {
    }
}
