/*
 * Wraps one numeric, centred, single-line EditText capped at CODE_LENGTH characters and watches
 * its text. The watcher reports the code whenever the text reaches full length. Focus requests on
 * the wrapper go straight to the inner field, so callers can focus the whole view.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input of an SMS verification code of CODE_LENGTH digits; once all digits are in, the listener
 * gets the code.
 */
public class VerificationCodeView extends LinearLayout {

    public static final int CODE_LENGTH = 6;

    public interface OnCodeFinishListener {
        void onCodeFinish(String code);
    }

    private final EditText codeView;
    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeView = new EditText(context);
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts typing or pasting past six characters, so the length never goes
        // above CODE_LENGTH and the check below only needs ==.
        codeView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        codeView.setGravity(Gravity.CENTER);
        codeView.setLetterSpacing(0.5f);
        codeView.setSingleLine();
        codeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly six characters, so deleting a digit
                // and typing it again reports the code again; fewer digits, or no listener, report
                // nothing.
                if (s.length() == CODE_LENGTH && onCodeFinishListener != null) {
                    onCodeFinishListener.onCodeFinish(s.toString());
                }
            }
        });
        addView(codeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Empties the input, e.g. before a new code is asked for. */
    public void setViewClean() {
        // The watcher sees length 0 here, so clearing never reports a code.
        codeView.setText("");
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return codeView.requestFocus(direction, previouslyFocusedRect);
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }
}
