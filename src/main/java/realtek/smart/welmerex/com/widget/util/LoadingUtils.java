/*
 * Factory helpers that build a fresh LoadingDialog on each call and pin it near the top of the
 * screen at the app_tips_window_y offset. Each shows the dialog as loading, success or failure and
 * returns it, so the caller can later switch it to a result or close it. Resource-id overloads
 * resolve the text through the current activity before delegating to the String versions, so that
 * activity must exist. A last helper returns an AlertDialog builder around an inflated layout.
 */
package realtek.smart.welmerex.com.widget.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import realtek.smart.welmerex.com.core.base.BaseApplication;
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils;
import realtek.smart.welmerex.com.widget.R;
import realtek.smart.welmerex.com.widget.widget.LoadingDialog;

public class LoadingUtils {

    public static LoadingDialog showTop(int resId) {
        return showTop(BaseApplication.getCurActivity().getResources().getString(resId));
    }

    /**
     * Uses the two-argument setDialogAttr, so the dialog keeps its own defaults: a dim amount of
     * 0.0 and not cancelable.
     */
    public static LoadingDialog showTop(String content) {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setDialogAttr(WidgetSizeUtils.dimen2px(R.dimen.app_tips_window_y), Gravity.TOP);
        loadingDialog.showLoading(content);
        return loadingDialog;
    }

    /**
     * Shows on the given activity's fragment manager instead of looking up the current activity.
     */
    public static LoadingDialog showTop(FragmentActivity fragmentActivity, String content) {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setDialogAttr(WidgetSizeUtils.dimen2px(R.dimen.app_tips_window_y), Gravity.TOP);
        loadingDialog.showLoading(fragmentActivity, content);
        return loadingDialog;
    }

    public static LoadingDialog showTopWithSuccess(int resId) {
        return showTopWithSuccess(BaseApplication.getCurActivity().getResources().getString(resId));
    }

    public static LoadingDialog showTopWithSuccess(String content) {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setDialogAttr(WidgetSizeUtils.dimen2px(R.dimen.app_tips_window_y), Gravity.TOP);
        // When the current activity is not a FragmentActivity, the dialog is returned without
        // being shown.
        if (BaseApplication.getCurActivity() instanceof FragmentActivity) {
            loadingDialog.showSuccess(((FragmentActivity) BaseApplication.getCurActivity()).getSupportFragmentManager(), content);
        }
        return loadingDialog;
    }

    public static LoadingDialog showTopWithFail(int resId) {
        return showTopWithFail(BaseApplication.getCurActivity().getResources().getString(resId));
    }

    public static LoadingDialog showTopWithFail(String content) {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setDialogAttr(WidgetSizeUtils.dimen2px(R.dimen.app_tips_window_y), Gravity.TOP);
        if (BaseApplication.getCurActivity() instanceof FragmentActivity) {
            loadingDialog.showFail(((FragmentActivity) BaseApplication.getCurActivity()).getSupportFragmentManager(), content);
        }
        return loadingDialog;
    }

    /**
     * The cancelable overloads without a dim amount fall back to 0.5.
     */
    public static LoadingDialog showTop(int resId, boolean cancelable) {
        return showTop(BaseApplication.getCurActivity().getResources().getString(resId), 0.5f, cancelable);
    }

    public static LoadingDialog showTop(String content, boolean cancelable) {
        return showTop(content, 0.5f, cancelable);
    }

    public static LoadingDialog showTop(int resId, float dimAmount, boolean cancelable) {
        return showTop(BaseApplication.getCurActivity().getResources().getString(resId), dimAmount, cancelable);
    }

    /**
     * A dimAmount outside 0 to 1 is replaced by 0.5 when the dialog sets up its window, so 1.5
     * ends up as 0.5.
     */
    public static LoadingDialog showTop(String content, float dimAmount, boolean cancelable) {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setDialogAttr(WidgetSizeUtils.dimen2px(R.dimen.app_tips_window_y), Gravity.TOP, dimAmount, cancelable);
        loadingDialog.showLoading(content);
        return loadingDialog;
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context, int layoutId) {
        // Inflating with a null parent means the layout root's own layout params are not applied.
        // The builder is returned unbuilt, so the caller must create and show the dialog.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        AlertDialog.Builder alBuilder = new AlertDialog.Builder(context).setView(contentView);
        return alBuilder;
    }
}
