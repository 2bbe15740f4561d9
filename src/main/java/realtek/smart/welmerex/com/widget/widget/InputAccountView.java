/*
 * Builds a vertical layout in code: a tips line that stays hidden until non-empty tips are set,
 * then one vertically centred row holding a lead slot, the single-line input and a hidden unit
 * label. Callers reach the inner views through the getters, and the area-code view goes into the
 * lead slot only when it is first asked for.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A labelled single-line input: tips above, then an optional lead (the area code) and the input
 * with an optional unit after it.
 */
public class InputAccountView extends LinearLayout {

    private final TextView tipsView;
    private final LinearLayout leadContainer;
    private final ClearEditText inputView;
    private final TextView unitView;
    /**
     * Null until the first showAreaCodeView call, so plain inputs keep an empty lead slot.
     */
    private TelAreaCodeView areaCodeView;

    public InputAccountView(Context context) {
        this(context, null);
    }

    public InputAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tipsView = new TextView(context);
        tipsView.setVisibility(GONE);
        addView(tipsView);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        leadContainer = new LinearLayout(context);
        inputView = new ClearEditText(context);
        inputView.setSingleLine();
        unitView = new TextView(context);
        unitView.setVisibility(GONE);
        row.addView(leadContainer);
        // Zero width with weight 1 makes the input take whatever width the lead and unit leave
        // over in the row.
        row.addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(unitView);
        addView(row);
    }

    public ClearEditText getInputView() {
        return inputView;
    }

    public TextView getUnitView() {
        return unitView;
    }

    public LinearLayout getLeadContainer() {
        return leadContainer;
    }

    public void setInputTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(tips == null || tips.isEmpty() ? GONE : VISIBLE);
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setInputText(String text) {
        inputView.setText(text);
        // Puts the cursor after the new text; for example "abc" gives selection 3, and a null
        // getText falls back to 0.
        inputView.setSelection(inputView.getText() == null ? 0 : inputView.getText().length());
    }

    /**
     * Shows the area code in front of the input and hands it back, so the caller can bind it.
     */
    public TelAreaCodeView showAreaCodeView() {
        // Later calls reuse the same view, so the lead slot never gets a second area-code child.
        if (areaCodeView == null) {
            areaCodeView = new TelAreaCodeView(getContext());
            leadContainer.addView(areaCodeView);
        }
        areaCodeView.setVisibility(View.VISIBLE);
        return areaCodeView;
    }
}
