/*
 * Converts patterns between cell lists and digit strings, and stores only a hex hash of that
 * string. The hash goes to the "lock_settings" preferences, the file LockSettings and
 * SecuritySettingActivity also use. saveLockPattern overwrites the previous key. isKeyMatch hashes
 * a drawn pattern the same way and compares the strings, so both sides must keep the same
 * encoding.
 */
package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrilix.wifi.vfun.view.LockPatternView;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the unlock pattern as the SHA-1 of its cells (each cell is the digit row * 3 + column).
 */
public class GestureKeyStore {

    private final SharedPreferences prefs;

    public GestureKeyStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lock_settings", Context.MODE_PRIVATE);
    }

    public static String cellsToString(List<LockPatternView.Cell> cells) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : cells) {
            // Example: row 1, column 2 gives 1 * 3 + 2 = 5, so a 3x3 grid yields one digit from 0
            // to 8 per cell.
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> stringToCells(String text) {
        List<LockPatternView.Cell> cells = new ArrayList<>();
        if (text == null) {
            return cells;
        }
        for (int i = 0; i < text.length(); i++) {
            int index = text.charAt(i) - '0';
            // Inverse of cellsToString: the digit 5 gives row 5 / 3 = 1 and column 5 % 3 = 2.
            cells.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return cells;
    }

    private static String hash(List<LockPatternView.Cell> cells) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(cellsToString(cells).getBytes("UTF-8"))) {
                // Each digest byte becomes two lowercase hex digits, so the 20-byte SHA-1 digest
                // gives a 40-character key.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Java requires SHA-1 and UTF-8 on every platform, so this is not expected; it turns
            // the checked exceptions into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        prefs.edit().putString("gesture_key", hash(pattern)).apply();
    }

    /**
     * False while no pattern is stored or for an empty pattern.
     */
    public boolean isKeyMatch(List<LockPatternView.Cell> pattern) {
        String stored = prefs.getString("gesture_key", null);
        return stored != null && pattern != null && !pattern.isEmpty() && stored.equals(hash(pattern));
    }
}
