/*
 * Shows a telephone area's name, shortened for display, while keeping the full name and code for
 * callers to read back.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import realtek.smart.welmerex.com.core.util.RegexUtils;
import realtek.smart.welmerex.com.widget.R;

public class TelAreaCodeView extends LinearLayout {

	private TextView mNameView;

	private String mTelAreaCode;
	private String mTelAreaName;

	public TelAreaCodeView(Context context) {
		this(context, null);
	}

	public TelAreaCodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TelAreaCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Inflating into this view attaches the layout, so the lookup below finds the name view
		// that setTelAreaCode writes to.
		inflate(context, R.layout.tel_area_code_view, this);

		// view
		this.mNameView = (TextView) this.findViewById(R.id.tv_tel_area_code_name);
	}

	public void setTelAreaCode(String name, String code) {
		// Both values are stored untruncated, so the getters return the full name; name must be
		// non-null because its length is read below.
		this.mTelAreaName = name;
		this.mTelAreaCode = code;

		// Names that pass the letter check keep up to 16 characters, others 4; for example, a
		// 6-character name that fails the check shows its first 4 characters plus "...".
		int maxLength = 4;
		if (RegexUtils.isLetter(name)) {
			maxLength = 16;
		}

		String exeName = name;
		if (exeName.length() > maxLength) {
			exeName = exeName.substring(0, maxLength) + "...";
		}

		this.mNameView.setText(exeName);
	}

	public String getTelAreaName() {
		return this.mTelAreaName;
	}

	public String getTelAreaCode() {
		return this.mTelAreaCode;
	}
}
