/*
 * Runs the stages of choosing a new unlock pattern, while the LockView keeps the chosen pattern
 * and the current stage. The view passes each finished drawing, its saved choice and the stage to
 * handlePatternDetected. That method moves between stages through updateStage, which sets the
 * stage, its tip and whether input stays enabled. detachView drops the view, so no other method
 * may be called after it.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps through choosing a new pattern: draw it, draw it again to confirm, then save it.
 */
public class LockPresenter {
    /**
     * A drawing with fewer than 4 cells is rejected; for example, a 3-cell drawing leads to
     * ChoiceTooShort and the error display.
     */
    private static final int MIN_CELLS = 4;
    private final Context context;
    private LockView view;

    public LockPresenter(Context context, LockView view) {
        this.context = context;
        this.view = view;
    }

    public void handlePatternDetected(List<LockPatternView.Cell> pattern, @Nullable List<LockPatternView.Cell> chosenPattern, LockStage stage) {
        // Without a first pattern (the start, or after it was dropped) the drawing is a first choice.
        if (stage == LockStage.Introduction || stage == LockStage.ChoiceTooShort || chosenPattern == null) {
            if (pattern.size() < MIN_CELLS) {
                updateStage(LockStage.ChoiceTooShort);
                view.showErrorPattern();
            } else {
                // A copy is stored, so later changes to the drawing list do not alter the saved
                // choice.
                view.setChosenPattern(new ArrayList<>(pattern));
                updateStage(LockStage.NeedToConfirm);
                view.resetPatternView();
            }
        } else if (stage == LockStage.NeedToConfirm || stage == LockStage.ConfirmWrong) {
            // List.equals compares element by element in order, so the same cells drawn in another
            // order do not match.
            if (chosenPattern.equals(pattern)) {
                updateStage(LockStage.ChoiceConfirmed);
                view.showMessage(context.getString(R.string.lock_pattern_saved), true);
                view.onPatternSaved();
            } else {
                updateStage(LockStage.ConfirmWrong);
                view.onPatternMismatch();
            }
        }
    }

    public void updateStage(LockStage stage) {
        view.setStage(stage);
        switch (stage) {
            case Introduction:
                view.showTip(R.string.lock_recording_intro_header);
                break;
            case ChoiceTooShort:
                view.showTip(R.string.lock_recording_too_short);
                break;
            case NeedToConfirm:
                view.showTip(R.string.lock_need_to_confirm);
                break;
            case ConfirmWrong:
                view.showTip(R.string.lock_confirm_wrong);
                break;
            case ChoiceConfirmed:
                view.showTip(R.string.lock_pattern_saved);
                break;
        }
        // Input stays enabled in every stage except ChoiceConfirmed, which locks the grid once the
        // pattern is saved.
        view.setDisplayMode(stage != LockStage.ChoiceConfirmed, LockPatternView.DisplayMode.Correct);
    }

    public void detachView() {
        view = null;
    }
}
