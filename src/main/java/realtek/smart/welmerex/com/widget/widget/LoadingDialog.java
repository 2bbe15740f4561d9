/*
 * A dialog fragment that shows a spinning icon with a tip while work runs, then swaps to a success
 * or fail icon and closes itself after a delay. Callers may set the icon, text and loading flag
 * before the view exists. updateWidgets draws them only once initWidgets has bound the views, and
 * initWidgets then applies the stored state. setDialogAttr stores the window position, dim and
 * cancelability, and setWindowAttrs applies them. The show and close paths swallow exceptions, so
 * a dialog that cannot be shown or closed fails quietly.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import realtek.smart.welmerex.com.core.base.BaseApplication;
import realtek.smart.welmerex.com.core.base.BaseDialogFragment;
import realtek.smart.welmerex.com.core.util.AnimationUtil;
import realtek.smart.welmerex.com.core.util.TaskExecutor;
import realtek.smart.welmerex.com.widget.R;

public class LoadingDialog extends BaseDialogFragment {
    private final String TAG = "LoadingDialog";
    /**
     * Delay handed to mainDelay before finish runs after a success or fail state.
     */
    private final int DISMISS_DELAY = 1200;
    /**
     * Duration passed to AnimationUtil.rotateRepeat for the loading icon.
     */
    private final int LOADING_DURATION = 1000;
    /**
     * Set in initWidgets; until then, updateWidgets returns without touching any views.
     */
    private boolean isWidgetInit;
    private int mIconRes;
    private String mTipsContent = "";
    private boolean isLoading;
    private TextView mTipsView;
    private ImageView mIconView;
    private int mDialogGravity;
    private int mDialogY;
    /**
     * Zero means no dimming by default; setWindowAttrs replaces values outside 0 to 1 with 0.5.
     */
    private float mDialogDimAmount = 0.0f;
    private boolean mCancelable = false;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initWidgets(View contentView) {
        mIconView = contentView.findViewById(R.id.iv_loading_icon);
        mTipsView = contentView.findViewById(R.id.tv_loading_tips);
        // The flag is set before updateWidgets, so the state stored by earlier show calls is drawn
        // onto the new views.
        isWidgetInit = true;
        updateWidgets();
    }

    @Override
    protected void setWindowAttrs(Window window) {
        super.setWindowAttrs(window);
        // Cancelability is taken from mCancelable, as stored by setDialogAttr.
        setCancelable(mCancelable);
        // The y offset is measured from the edge chosen by the gravity set below, so with
        // Gravity.TOP it pushes the dialog down from the top.
        window.getAttributes().y = mDialogY;
        // Example: 1.5 or -0.2 become 0.5, while 0 and 1 are kept.
        if (mDialogDimAmount < 0 || mDialogDimAmount > 1) {
            mDialogDimAmount = 0.5f;
        }
        window.setDimAmount(mDialogDimAmount);
        window.setGravity(mDialogGravity);
    }

    private void updateWidgets() {
        if (!isWidgetInit) {
            return;
        }
        mIconView.setImageResource(mIconRes);
        // Only the loading state spins; the success and fail states clear the animation so the
        // result icon stays still.
        if (isLoading) {
            AnimationUtil.rotateRepeat(mIconView, LOADING_DURATION);
        } else {
            mIconView.clearAnimation();
        }
        mTipsView.setText(mTipsContent);
    }

    public void setDialogAttr(int y, int gravity) {
        mDialogY = y;
        mDialogGravity = gravity;
    }

    public void setDialogAttr(int y, int gravity, float dimAmount, boolean cancelable) {
        mDialogY = y;
        mDialogGravity = gravity;
        mDialogDimAmount = dimAmount;
        mCancelable = cancelable;
    }

    /**
     * There is no isWidgetInit check here, so the views must already exist. An empty tip keeps the
     * previous text.
     */
    public void updateTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            this.mTipsContent = tips;
        }
        mTipsView.setText(mTipsContent);
    }

    public void showLoading(int textId) {
        showLoading(BaseApplication.getCurActivity().getString(textId));
    }

    /**
     * A null or empty tip keeps the text set before. The dialog is shown only if the current
     * activity is a FragmentActivity.
     */
    public void showLoading(String tips) {
        mIconRes = R.drawable.ic_dialog_loading;
        if (!TextUtils.isEmpty(tips)) {
            mTipsContent = tips;
        }
        isLoading = true;
        updateWidgets();
        if (BaseApplication.getCurActivity() instanceof FragmentActivity) {
            show(((FragmentActivity) BaseApplication.getCurActivity()).getSupportFragmentManager(), TAG);
        }
    }

    public void showLoading(FragmentActivity activity, String tips) {
        mIconRes = R.drawable.ic_dialog_loading;
        if (!TextUtils.isEmpty(tips)) {
            mTipsContent = tips;
        }
        isLoading = true;
        updateWidgets();
        show(activity.getSupportFragmentManager(), TAG);
    }

    public void showSuccess(int textId) {
        showSuccess(BaseApplication.getCurActivity().getString(textId));
    }

    /**
     * Switches an already shown dialog to its success state in place, lets the user dismiss it,
     * and schedules finish after DISMISS_DELAY. It never calls show.
     */
    public void showSuccess(String tips) {
        try {
            setCancelable(true);
            mIconRes = R.drawable.ic_dialog_loading_success;
            if (!TextUtils.isEmpty(tips)) {
                mTipsContent = tips;
            }
            isLoading = false;
            updateWidgets();
            TaskExecutor.getInstance().mainDelay(this::finish, DISMISS_DELAY);
        } catch (Exception e) {

        }
    }

    public void showFail(int textId) {
        showFail(BaseApplication.getCurActivity().getString(textId));
    }

    /**
     * Same as the success path, but with the fail icon.
     */
    public void showFail(String tips) {
        try {
            setCancelable(true);
            mIconRes = R.drawable.ic_dialog_loading_fail;
            if (!TextUtils.isEmpty(tips)) {
                mTipsContent = tips;
            }
            isLoading = false;
            updateWidgets();
            TaskExecutor.getInstance().mainDelay(this::finish, DISMISS_DELAY);
        } catch (Exception e) {

        }
    }

    public void showSuccess(FragmentManager manager, int textId) {
        showSuccess(manager, BaseApplication.getCurActivity().getString(textId));
    }

    /**
     * Shows the dialog through the given manager and schedules finish right away, so the result
     * stays up for DISMISS_DELAY and then closes.
     */
    public void showSuccess(FragmentManager manager, String tips) {
        mIconRes = R.drawable.ic_dialog_loading_success;
        if (!TextUtils.isEmpty(tips)) {
            mTipsContent = tips;
        }
        isLoading = false;
        updateWidgets();
        show(manager, TAG);
        TaskExecutor.getInstance().mainDelay(this::finish, DISMISS_DELAY);
    }

    public void showFail(FragmentManager manager, int textId) {
        showFail(manager, BaseApplication.getCurActivity().getString(textId));
    }

    public void showFail(FragmentManager manager, String tips) {
        mIconRes = R.drawable.ic_dialog_loading_fail;
        if (!TextUtils.isEmpty(tips)) {
            mTipsContent = tips;
        }
        isLoading = false;
        updateWidgets();
        show(manager, TAG);
        TaskExecutor.getInstance().mainDelay(this::finish, DISMISS_DELAY);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {

        }
    }

    public void finish() {
        try {
            // Dialogs that were never added, or whose screen has saved its state (the app went
            // to the background), use dismissAllowingStateLoss; any exception is ignored.
            if (isAdded() && !isStateSaved()) {
                dismiss();
            } else {
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

}
