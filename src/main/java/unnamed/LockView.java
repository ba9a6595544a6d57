/*
 * Screen side of choosing a pattern. LockPresenter calls it to set the stage and tips, reset or
 * mark the grid, keep the chosen pattern, and report a save or a mismatch.
 */
package unnamed;

import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.List;

/**
 * The screen a LockPresenter drives while a new pattern is chosen.
 */
public interface LockView {
    void resetPatternView();

    void showTip(int resId);

    void showMessage(String message, boolean isToast);

    void onPatternMismatch();

    void setDisplayMode(boolean inputEnabled, LockPatternView.DisplayMode displayMode);

    void setStage(LockStage stage);

    void onPatternCancelled();

    void onPatternCleared();

    void showErrorPattern();

    void onPatternSaved();

    void setChosenPattern(List<LockPatternView.Cell> pattern);

    void onPatternStart();
}
