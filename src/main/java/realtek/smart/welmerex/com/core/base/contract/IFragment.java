package realtek.smart.welmerex.com.core.base.contract;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * <pre>
 * 说明：Fragment 顶层接口，定义了 Fragment 生命周期前后的生命函数。包括
 * 1.初始化，初始化控件，数据<p></p>
 * 2.获取布局资源 id，获取有效的 Context
 * </pre>
 */

public interface IFragment {
    /**
     * 生命周期函数：Fragment 创建之前的初始化，主要包括，赋值参数，初始化变量等操作
     *
     * @param savedInstanceState
     */
    void onCreateBefore(final Bundle savedInstanceState);

    /**
     * 生命周期函数：初始化 View 的控件
     *
     * @param view
     */
    void initWidgets(View view);

    /**
     * 初始化一些常用的资源，只执行一次。
     * <p>
     * 主要是一些工具或者引擎类的对象初始化
     */
    void initializeDataOnlyOnce();


    /**
     * 初始化其他数据
     */
    void initData();

    /**
     * 获取有效的Context
     */
    Context getValidContext();

    /**
     * 获取布局资源 id
     */
    int getContentLayoutId();
}
