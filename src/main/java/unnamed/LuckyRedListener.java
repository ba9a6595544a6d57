/*
 * Calls LuckyRedView makes out to its host. Neither returns anything.
 */
package unnamed;

/**
 * Requests of LuckyRedView: the page counts, and a draw after a card was flipped.
 */
public interface LuckyRedListener {
    void requestPageData();

    void onCardFlipped();
}
