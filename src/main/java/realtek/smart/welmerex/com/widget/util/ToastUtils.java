/*
 * Shows short or long toasts, either as plain system toasts or with custom layouts placed at the
 * top of the screen for neutral, success and warning messages. A further helper shows a centred
 * toast with an icon. Every variant except the centred one takes its context from the current
 * activity, so one must exist.
 */
package realtek.smart.welmerex.com.widget.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import realtek.smart.welmerex.com.core.base.BaseApplication;
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils;
import realtek.smart.welmerex.com.widget.R;

public class ToastUtils {

    public static void toast(String msgStr) {
        Toast.makeText(BaseApplication.getCurActivity(), msgStr, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(String msgStr) {
        Toast.makeText(BaseApplication.getCurActivity(), msgStr, Toast.LENGTH_LONG).show();
    }

    public static void toastTop(String msgStr) {
        Context context = BaseApplication.getCurActivity();
        // Builds the toast by hand so that a custom view and a top position can be set, which
        // Toast.makeText's standard layout does not offer.
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toast_view, null);
        TextView textView = v.findViewById(R.id.toast_tv_message);
        // Clears any drawables the layout places around the message, leaving the text-only
        // variant.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setText(msgStr);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centred horizontally and pushed down from the top by the app_tips_window_y dimension,
        // the same offset the loading dialogs use.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, WidgetSizeUtils.dimen2px(R.dimen.app_tips_window_y));
        toast.show();
    }

    public static void toastSuccess(String msgStr) {
        Context mContext = BaseApplication.getCurActivity();
        Toast toast = new Toast(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toast_success_view, null);
        TextView textView = v.findViewById(R.id.toast_tv_message);
        textView.setText(msgStr);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, WidgetSizeUtils.dimen2px(R.dimen.app_tips_window_y));
        toast.show();
    }

    /**
     * Resolves the string through the current activity, then uses the String overload.
     */
    public static void toastWarning(int textId) {
        ToastUtils.toastWarning(BaseApplication.getCurActivity().getResources().getString(textId));
    }

    public static void toastWarning(String msgStr) {
        Context mContext = BaseApplication.getCurActivity();
        Toast toast = new Toast(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Warnings reuse the fail layout; only the message text changes per call.
        View v = inflater.inflate(R.layout.toast_fail_view, null);
        TextView textView = v.findViewById(R.id.toast_tv_message);
        textView.setText(msgStr);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, WidgetSizeUtils.dimen2px(R.dimen.app_tips_window_y));
        toast.show();
    }

    /**
     * Unlike the other helpers, this one uses the passed context rather than the current activity.
     */
    public static void toastCenterHeavyHints(Context context, String message, @DrawableRes int iconResId) {
        Toast toast = new Toast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_center_heavy_hints, null);
        TextView tvHints = v.findViewById(R.id.toast_tv_center_heavy_hints);
        ImageView ivHintsIcon = v.findViewById(R.id.toast_iv_center_heavy_hints);
        ivHintsIcon.setImageResource(iconResId);
        tvHints.setText(message);
        toast.setView(v);
        //让toast居中显示的代码
        toast.setDuration(Toast.LENGTH_SHORT);
        // Gravity.CENTER already centres on both axes, so the extra CENTER_HORIZONTAL flag adds
        // nothing.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        toast.show();
    }
}
