/*
 * Formats amounts. encrypt gives its argument back unchanged, null included, and formatMoney keeps
 * up to two decimals.
 */
package com.garrilix.wifi.utils;

import java.text.DecimalFormat;

public class EncryptUtils {

    /**
     * The amount is shown as it is: the dialogs that receive it display it, and no cipher for it
     * is known.
     */
    public static String encrypt(String text) {
        return text;
    }

    // At most two decimals, no trailing zeros: 1.7 stays "1.7".
    public static String formatMoney(double value) {
        // 2.0 prints "2" and 0.5 prints "0.5". The decimal separator follows the default locale.
        return new DecimalFormat("0.##").format(value);
    }
}
