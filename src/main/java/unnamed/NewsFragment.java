/*
 * Builds a plain ListView of article titles fetched once per view creation. It tracks the article
 * opened, so the next resume can report that reading ended. The request is not cancelled, and on
 * error the list simply stays empty.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the news feed, an outside content service (the news tab, id 4): lists the articles the server
 * offers and opens one in X5WebViewActivity. Opening and leaving an article go to DpRewardPresenter.
 */
public class NewsFragment extends Fragment {
    /**
     * Filled from the response by field name. aid identifies the article for the reading report.
     */
    static class Article {
        String aid;
        String title;
        String url;
    }

    /**
     * The aid of the article left open. It is set by open and cleared on the next onResume, so
     * each opening is reported once.
     */
    private String openAid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = new ListView(inflater.getContext());
        new HttpClient().send(NetConfig.NEWS_LIST, Article[].class, new HttpClient.HttpCallback<Article[]>() {
            @Override
            public void onSuccess(final Article[] articles, int code, String msg) {
                List<String> titles = new ArrayList<>();
                // Titles keep the array order, so a list position indexes the same article in
                // articles.
                for (Article article : articles) {
                    titles.add(article.title);
                }
                list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, titles));
                list.setOnItemClickListener((parent, view, position, id) -> open(articles[position]));
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
            }
        });
        return list;
    }

    private void open(Article article) {
        openAid = article.aid;
        // Reading starts before the web screen opens. The matching stop comes from onResume when
        // the user returns.
        DpRewardPresenter.startReading();
        startActivity(new Intent(getActivity(), X5WebViewActivity.class)
                .putExtra("Url", article.url).putExtra("Title", article.title).putExtra("Task", "H5"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume, with nothing open, reports nothing.
        if (openAid != null) {
            DpRewardPresenter.stopReading(openAid);
            openAid = null;
        }
    }
}
