/*
 * Hosts GuessIdiomView and acts as both its data source and its result listener, sending all three
 * requests through one shared HttpClient. Page counts and questions are bound straight into the
 * view. An answer reply goes to submitAnswer, and the result comes back here as onAnswer. Every
 * answer ends with a fresh page and question load: at once for a wrong answer or a failed check,
 * and only after the gold dialog is dismissed for a right one. onDestroy cancels the shared client
 * before tearing down the view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.net.HttpClient;
import com.garrilix.net.config.NetConfig;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.luckly.view.GuessIdiomView;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.ToastUtils;

/**
 * The guess-the-idiom tab: GuessIdiomView with the server's counts, questions and answer checks. A right answer
 * opens the gold dialog (its claim pays the prize), a wrong one shows the idiom; then the next question follows.
 */
public class GuessIdiomFragment extends BaseFragment implements GuessIdiomDataListener, GuessIdiomActionListener {
    private GuessIdiomView idiomView;
    /**
     * One client serves every request, so onDestroy can cancel whatever is still pending with a
     * single call.
     */
    private final HttpClient client = new HttpClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment passes itself twice, once as the data listener and once as the action
        // listener.
        idiomView = new GuessIdiomView(getActivity(), this, this, true);
        idiomView.onCreate(savedInstanceState);
        return idiomView.getRootView();
    }

    @Override
    public void onVisible() {
        idiomView.onVisible();
    }

    @Override
    public void onInvisible() {
        idiomView.onInvisible();
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the view is torn down. idiomView can be null if no
        // view was ever created, but the client always exists.
        client.cancel();
        if (idiomView != null) {
            idiomView.onDestroy();
        }
        super.onDestroy();
    }

    private String sid() {
        // Read on every request, so a sid stored after the fragment was created is still picked
        // up.
        return AppUtils.getString("sid", getActivity());
    }

    @Override
    public void requestPageData() {
        client.send(NetConfig.IDIOM_PAGE, GIPageBean.class, new HttpClient.HttpCallback<GIPageBean>() {
            @Override
            public void onSuccess(GIPageBean data, int code, String msg) {
                idiomView.bindPageData(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                idiomView.onLoadError(code, msg);
            }
        }, "sid", sid());
    }

    @Override
    public void requestQuestion(boolean hasDrawChance) {
        client.send(NetConfig.IDIOM_QUESTION, GIQuestionBean.class, new HttpClient.HttpCallback<GIQuestionBean>() {
            @Override
            public void onSuccess(GIQuestionBean data, int code, String msg) {
                idiomView.bindQuestion(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                idiomView.onLoadError(code, msg);
            }
        }, "sid", sid());
    }

    @Override
    public void requestAnswer(String questionId, String optionId) {
        client.send(NetConfig.IDIOM_ANSWER, GIAnswerBean.class, new HttpClient.HttpCallback<GIAnswerBean>() {
            @Override
            public void onSuccess(GIAnswerBean data, int code, String msg) {
                idiomView.submitAnswer(data);
            }

            @Override
            public void onError(boolean serverError, int code, String msg) {
                idiomView.onLoadError(code, msg);
                // A failed check reloads the counts and a question with no draw chance, so the
                // screen moves on rather than staying on the question that failed.
                requestPageData();
                requestQuestion(false);
            }
        }, "sid", sid(), "question_id", questionId, "option_id", optionId);
    }

    @Override
    public void onAnswer(GIQuestionBean question, GIAnswerBean answer, final boolean hasDrawChance) {
        if (answer.isRight()) {
            // The reload waits for the dialog's dismissal, so the next question appears only after
            // the gold dialog has closed.
            GoldDialogFragment dialog = GoldDialogFragment.newInstance();
            dialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    requestPageData();
                    requestQuestion(hasDrawChance);
                }
            });
            // The question id is passed along with the idiom tag and the guess-idiom position.
            dialog.showWithParams(getChildFragmentManager(), "GuessIdiomFragment", "idiom", "",
                    GoldEvent.POSITION_GUESS_IDIOM, question.getId(), "", 0);
        } else {
            // A wrong answer shows the right idiom and reloads at once, keeping the same
            // draw-chance flag.
            ToastUtils.showToast(getString(R.string.games_idiom_wrong, answer.getIdiom()));
            requestPageData();
            requestQuestion(hasDrawChance);
        }
    }

    @Override
    public void onBannerAdClick(String taskId) {
        // The web page the banner opened reports its own reward.
    }
}
