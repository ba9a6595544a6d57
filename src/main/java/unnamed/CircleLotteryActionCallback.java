/*
 * Two parameterless requests a lottery view sends to its host.
 */
package unnamed;

/**
 * Asks the host of a circle lottery view for its page data and for a draw.
 */
public interface CircleLotteryActionCallback {
    void onRequestPageData();

    void onStartSpin();
}
