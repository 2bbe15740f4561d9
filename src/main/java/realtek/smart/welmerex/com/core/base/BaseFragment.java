/*
 * Fragment base class with the same hook order as the dialog base: onCreateBefore with the
 * arguments at attach, initWidgets on first inflation, initializeDataOnlyOnce on the first
 * onViewCreated and initData on every one. The root view is cached and reused across view
 * recreation. It declares IBackPressed, so BaseActivity offers it back presses before its own
 * handling.
 */
package realtek.smart.welmerex.com.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import realtek.smart.welmerex.com.core.base.contract.IBackPressed;
import realtek.smart.welmerex.com.core.base.contract.IFragment;

/**
 * 项目所有的 "Fragment"的基类。
 */
public abstract class BaseFragment extends Fragment implements IBackPressed, IFragment  {

    private View mRootView;

    /**
     * Cleared on the first onViewCreated, so the one-time hook runs once per instance.
     */
    private boolean isInitializeDataOnlyOnce = true;

    private WeakReference<Context> mContextRef;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContextRef = new WeakReference<>(context);
        // The hook receives getArguments(), which is null when no arguments were set.
        onCreateBefore(getArguments());
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        mContextRef.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initWidgets runs only on first inflation; a reused view is detached from its old parent
        // before being returned again.
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentLayoutId(), container, false);

            initWidgets(mRootView);


        } else {
            //noinspection ConstantConditions
            if(mRootView.getParent() != null){
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }

        return mRootView;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isInitializeDataOnlyOnce) {
            isInitializeDataOnlyOnce = false;
            initializeDataOnlyOnce();
        }

        // Runs on every onViewCreated, including when the cached view is reused.
        initData();
    }

    @Override
    public Context getValidContext() {
        // Tries getContext, then getActivity, then the weakly held attach context, and returns
        // null once all three are gone.
        Context context = getContext();
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            if (mContextRef != null) {
                context = mContextRef.get();
            }
        }
        return context;
    }

    @Override
    public void onCreateBefore(Bundle savedInstanceState) {

    }

    @Override
    public void initWidgets(View rootView) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initializeDataOnlyOnce() {

    }

    @LayoutRes
    public abstract int getContentLayoutId();

}
