/*
 * Dialog base class that drives subclasses through hooks tied to the fragment lifecycle.
 * onCreateBefore gets the arguments at attach, initWidgets runs when the root view is first
 * inflated, initializeDataOnlyOnce runs on the first onViewCreated, initData runs on every
 * onViewCreated, and setWindowAttrs runs once the dialog window exists. The root view is cached
 * across view recreation, and a weak reference to the attach context backs getValidContext.
 */
package realtek.smart.welmerex.com.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

import realtek.smart.welmerex.com.core.R;
import realtek.smart.welmerex.com.core.base.contract.IFragment;

/**
 * 项目所有的 “DialogFragment”的基类。
 */
public abstract class BaseDialogFragment extends DialogFragment implements IFragment {

    private View mRootView;

    /**
     * Set to false on the first onViewCreated, so initializeDataOnlyOnce runs once per instance
     * even if the view is recreated.
     */
    private boolean isInitializeDataOnlyOnce = true;

    private WeakReference<Context> mContextRef;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContextRef = new WeakReference<>(context);
        // Passes getArguments(), not saved state, despite the hook's parameter name; it is null
        // when no arguments were set.
        onCreateBefore(getArguments());
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        mContextRef.clear();
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style and theme only apply if set before the dialog is
        // built.
        setDialogStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_BaseDialogTheme);
    }

    @CallSuper
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On later calls the cached view is reused and detached from its old parent first, because
        // a view that still has a parent cannot be added to a new one.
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

        initData();
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //noinspection ConstantConditions
        Window window = getDialog().getWindow();
        // Window attributes are applied only when the dialog has a window.
        if(window != null){
            setWindowAttrs(window);
        }
    }

    protected void setDialogStyle(int style, int theme) {
        setStyle(style, theme);
    }

    @Override
    public Context getValidContext() {
        // Falls back from getContext to getActivity to the context captured at attach; once
        // onDetach clears the reference and the other two are null, it returns null.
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

    // Activity onActivityCreated 会被调用
    protected void setWindowAttrs(Window window){

    }

}
