/*
 * Turns LockPatternView's four callbacks into one. It resets the view's colour when drawing starts
 * and passes each finished pattern on to its own listener; clear and cell-added events are
 * ignored. It receives nothing until it is itself set on the view with setOnPatternListener.
 */
package com.garrilix.wifi.vfun.view;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Listens to a LockPatternView and hands each finished pattern on.
 */
public class PatternTracker implements LockPatternView.OnPatternListener {
    /**
     * Held only to set its display mode.
     */
    private final LockPatternView patternView;
    private OnPatternDetectedListener onPatternDetectedListener;

    public PatternTracker(LockPatternView patternView) {
        this.patternView = patternView;
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        onPatternDetectedListener = listener;
    }

    @Override
    public void onPatternStart() {
        // A new drawing starts in the normal colour, whatever the last result showed.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // With no listener set, finished patterns are dropped.
        if (onPatternDetectedListener != null) {
            // The list is the copy made when the finger lifts and is never empty, so the receiver
            // may keep it.
            onPatternDetectedListener.onPatternDetected(pattern);
        }
    }

    public interface OnPatternDetectedListener {
        void onPatternDetected(@NonNull List<LockPatternView.Cell> pattern);
    }
}
