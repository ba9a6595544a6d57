package unnamed;

/**
 * Shows gold won in a game ("+N"), as ShowGoldDialogFragment does.
 */
public class GameGoldDialogFragment extends ShowGoldDialogFragment {
}
