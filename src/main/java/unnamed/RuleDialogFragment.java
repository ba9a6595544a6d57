/*
 * A dialog fragment whose content comes from showRule, which stores the title and text and then
 * shows the dialog. initView later binds both to the layout and wires the close icon, whose click
 * dismisses the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * Shows a rule: its title and its (HTML) text.
 */
public class RuleDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private String title;
    private String text;

    public static RuleDialogFragment newInstance() {
        RuleDialogFragment fragment = new RuleDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Must be used instead of a bare show, because initView reads title and text, which are set
     * only here, when the view is built.
     */
    public void showRule(FragmentManager manager, String tag, String title, String text) {
        this.title = title;
        this.text = text;
        show(manager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rule;
    }

    @Override
    protected void initView(View layout) {
        ((TextView) layout.findViewById(R.id.ruleTitleTv)).setText(title);
        ((TextView) layout.findViewById(R.id.ruleTextTv)).setText(Html.fromHtml(text));
        closeBtn = layout.findViewById(R.id.closeIv);
        closeBtn.setOnClickListener(this);
        setLoadingState(false);
    }

    @Override
    public void onClick(View v) {
        dismiss(true);
    }
}
