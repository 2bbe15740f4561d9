/*
 * Builds a tips line and a row with a single-line password input and an eye image. The clearText
 * flag is the only state. setClearText writes it, swaps the input's transformation method and the
 * eye image, and moves the cursor back to the end. A tap on the eye flips the flag through
 * setClearText and then tells the listener the new value. The constructor ends in the hidden
 * state.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import realtek.smart.welmerex.com.widget.R;

/**
 * A labelled password input: tips above, then the input with an eye that shows the password in
 * clear text or hides it again.
 */
public class InputPasswordView extends LinearLayout {

    /** Told each time the eye switches between clear text (true) and hidden (false). */
    public interface OnClearTextListener {
        void onClearText(boolean clearText);
    }

    private final TextView tipsView;
    private final ClearEditText inputView;
    private final ImageView eyeView;
    /**
     * Mirrors what the input shows; it changes only through setClearText, so the flag, the
     * transformation method and the image stay in step.
     */
    private boolean clearText;
    private OnClearTextListener onClearTextListener;

    public InputPasswordView(Context context) {
        this(context, null);
    }

    public InputPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tipsView = new TextView(context);
        tipsView.setVisibility(GONE);
        addView(tipsView);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        inputView = new ClearEditText(context);
        inputView.setSingleLine();
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyeView = new ImageView(context);
        eyeView.setPadding(16, 16, 16, 16);
        eyeView.setOnClickListener(v -> {
            // Flips first, so the listener below gets the value now on screen; with no listener
            // set, only the view changes.
            setClearText(!clearText);
            if (onClearTextListener != null) onClearTextListener.onClearText(clearText);
        });
        row.addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(eyeView);
        addView(row);
        // Runs after eyeView exists, because setClearText sets its image; the view starts hidden
        // with the closed eye.
        setClearText(false);
    }

    public ClearEditText getInputView() {
        return inputView;
    }

    public String getInputText() {
        // Never returns null, so callers that use the length, such as setSelection, get 0 for an
        // empty field.
        return inputView.getText() == null ? "" : inputView.getText().toString();
    }

    public void setInputText(String text) {
        inputView.setText(text);
        inputView.setSelection(getInputText().length());
    }

    public void setInputTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(tips == null || tips.isEmpty() ? GONE : VISIBLE);
    }

    public CharSequence getHint() {
        return inputView.getHint();
    }

    public void setHint(CharSequence hint) {
        inputView.setHint(hint);
    }

    public void setHint(int hintRes) {
        inputView.setHint(hintRes);
    }

    public void showEye(boolean show) {
        eyeView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows the password in clear text (true) or hides it (false), keeping the cursor at the end. */
    public void setClearText(boolean clearText) {
        this.clearText = clearText;
        inputView.setTransformationMethod(clearText ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Moves the cursor back to the end after the swap; for example, index 4 for "pw12".
        inputView.setSelection(getInputText().length());
        eyeView.setImageResource(clearText ? R.drawable.edit_pwd_eye_open : R.drawable.edit_pwd_eye_close);
    }

    public void setOnClearTextListener(OnClearTextListener listener) {
        this.onClearTextListener = listener;
    }
}
