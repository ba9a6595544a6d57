/*
 * Callback for GuessIdiomView's answer results and banner taps, with the question, the checked
 * answer and the draw-chance flag.
 */
package unnamed;

import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIQuestionBean;

/**
 * Results of GuessIdiomView: the server's check of an answer, and a click on the banner ad (its task id).
 */
public interface GuessIdiomActionListener {
    void onAnswer(GIQuestionBean question, GIAnswerBean answer, boolean hasDrawChance);

    void onBannerAdClick(String taskId);
}
