/*
 * Callback through which the flop controller hands its page the loaded flop info, the rule text,
 * the red pack entry and ad codes.
 */
package unnamed;

import com.garrilix.wifi.bean.LuckyFlopInfoData;

/**
 * Callback of LuckyFlopController: flop info (type "2" the page, type "1" a flopped card), the rule, the red pack
 * entry, and the code of an ad task being viewed.
 */
public interface FlopListener {
    void onFlopInfoLoaded(LuckyFlopInfoData data);

    void showRuleDialog(String ruleTitle, String ruleText);

    void showRedPack();

    void setAdCode(String adCode);
}
