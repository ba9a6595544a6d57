/*
 * Requests GuessIdiomView makes of its host, each answered by calls back into the view.
 */
package unnamed;

/**
 * Data requests of GuessIdiomView: the page counts, a question, and the check of an answer.
 */
public interface GuessIdiomDataListener {
    void requestPageData();

    void requestQuestion(boolean hasDrawChance);

    void requestAnswer(String questionId, String optionId);
}
