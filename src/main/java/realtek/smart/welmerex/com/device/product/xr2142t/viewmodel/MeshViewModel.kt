/*
 * Drives a router's mesh screens: it reads topology and router data from RouterRepository,
 * switches mesh on or off, starts child-router pairing, and picks product-specific icons and tip
 * texts from productType. The three network methods call ProductServiceManager, observe on the
 * Android main thread, report success or failure through the caller's result callback and add
 * their subscription to the caller's CompositeDisposable, so the caller decides when the
 * subscription is disposed. Enabling or disabling mesh also writes the new meshEnable value into
 * the repository's cached main-router record, so later reads match the router.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.BehaviorProcessor

import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductResourceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.RouterMeshInfo
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction2
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionAttr
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class MeshViewModel : AbstractProductViewModel() {

    companion object {
        /**
         * Lives in the companion so it can be called without a view model; the lookup itself is
         * the fuzzy icon match in ProductResourceManager.
         */
        fun getMeshTopologyIcon(productType: String?) = ProductResourceManager.getProductIconSimulatedFuzzy(productType)
    }

    /**
     * A BehaviorProcessor replays its latest topology to each new subscriber, so a screen that
     * subscribes late still gets the current value.
     */
    fun queryTopology(): BehaviorProcessor<Xr2142tTopology> {
        return RouterRepository.get().queryTopology()
    }

    fun getRouterInfo(): Xr2142tTopology.MainRouter? {
        return RouterRepository.get().getMainRouterInfo()
    }

    /**
     * Returns a fresh list holding the repository's child routers, so callers can add, remove or
     * sort without changing the repository's own list.
     */
    fun getChildRouters(): MutableList<Xr2142tTopology.ChildRouter> {
        val result = mutableListOf<Xr2142tTopology.ChildRouter>()
        result.addAll(RouterRepository.get().getChildRouters())
        return result
    }

    /**
     * Sends the enable request with no loading dialog, so failures are shown as toasts instead.
     */
    fun onMesh(
        c: CompositeDisposable,
        result: (Boolean) -> Unit,
    ) {
        val info = RouterMeshInfo("1", "1")
        val f = ProductServiceManager.getService().setMeshInfo(info, ProductServiceParameter.default()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { data: QuickInstallResponse<QuickInstallData> ->
                result.invoke(true)
                // Edits a copy rather than the object the repository holds, then stores it through
                // updateRouterInfo. If no main router is cached, newData is null and that null is
                // what gets passed on.
                val newData = RouterRepository.get().getMainRouterInfo()?.copy()?.also { it.meshEnable = "1" }
                RouterRepository.get().updateRouterInfo(newData)
            },
            { error: Throwable ->
                result.invoke(false)
                if (error is ApiException) {
                    // A missing code falls back to 0 and a missing message to the modify_fail
                    // string, so such errors skip both busy branches and show the fallback text.
                    val code: Int = error.exceptionBean?.code ?: 0
                    val msg: String = error.exceptionBean?.msg ?: ctx().getString(R.string.modify_fail)
                    // Both the code and the message must match. For example,
                    // DEVICE_RESULT_MESH_STATE_ERROR with "MESH_BUSY_1" takes the second branch,
                    // while "MESH_BUSY_1" with any other code falls through and is toasted as it
                    // stands.
                    if (code == ApiErrorCode.DEVICE_RESULT_MESH_STATE_ERROR.code && msg == "MESH_BUSY_0") {
                        ToastUtils.toastWarning("Mesh正在关闭，请稍后再试...")
                    } else if (code == ApiErrorCode.DEVICE_RESULT_MESH_STATE_ERROR.code && msg == "MESH_BUSY_1") {
                        ToastUtils.toastWarning("Mesh正在开启，请稍后再试...")
                    } else {
                        // The exact server message "Unknown CmdType" is swapped for a fixed text;
                        // every other message is shown unchanged.
                        if (msg == "Unknown CmdType") {
                            ToastUtils.toastWarning("路由器的版本不支持此功能")
                        } else {
                            ToastUtils.toastWarning(msg)
                        }
                    }
                } else {
                    // Errors that are not ApiException, such as transport failures, carry no
                    // server message and get the generic modify_fail text.
                    ToastUtils.toastWarning(R.string.modify_fail)
                }
            },
        )
        f.addTo(c)
    }

    @SuppressLint("CheckResult")
    fun offMesh(
        c: CompositeDisposable,
        result: (Boolean) -> Unit,
    ) {
        // The loading dialog is opened before the request, and every outcome closes it through
        // showSuccess or showFail on this same instance.
        val dialog = LoadingUtils.showTop(R.string.setting)
        // The first argument is "0" here and "1" in onMesh, matching the meshEnable value written
        // to the cache on success.
        val info = RouterMeshInfo("0", "1")
        val f = ProductServiceManager.getService().setMeshInfo(info, ProductServiceParameter.default()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                result.invoke(true)
                val newData = RouterRepository.get().getMainRouterInfo()?.copy()?.also { it.meshEnable = "0" }
                RouterRepository.get().updateRouterInfo(newData)
                dialog.showSuccess(R.string.modify_success)
            },
            {
                // The error mapping is the same as in onMesh, but the text appears in the loading
                // dialog instead of a toast.
                result.invoke(false)
                if (it is ApiException) {
                    val code: Int = it.exceptionBean?.code ?: 0
                    val msg: String = it.exceptionBean?.msg ?: ctx().getString(R.string.modify_fail)
                    if (code == ApiErrorCode.DEVICE_RESULT_MESH_STATE_ERROR.code && msg == "MESH_BUSY_0") {
                        dialog.showFail("Mesh正在关闭，请稍后再试...")
                    } else if (code == ApiErrorCode.DEVICE_RESULT_MESH_STATE_ERROR.code && msg == "MESH_BUSY_1") {
                        dialog.showFail("Mesh正在开启，请稍后再试...")
                    } else {
                        if (msg == "Unknown CmdType") {
                            dialog.showFail("路由器的版本不支持此功能")
                        } else {
                            dialog.showFail(msg)
                        }
                    }
                } else {
                    dialog.showFail(R.string.modify_fail)
                }
            },
        )
        f.addTo(c)
    }

    fun openMeshPair(
        ctx: FragmentActivity,
        c: CompositeDisposable,
        result: (Boolean) -> Unit,
    ) {
        val dialog = LoadingUtils.showTop("开启中...")
        // The loading dialog is only closed explicitly on success and in the Wi-Fi branch; in the
        // other failure path showFail is what ends it.
        ProductServiceManager.getService().openMesh("1", "150", ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    dialog.finish()
                    result.invoke(true)
                },
                {
                    result.invoke(false)
                    // A non-ApiException gets code 0 and the fallback text, so only an
                    // ApiException can reach the Wi-Fi dialog below.
                    val code: Int = if (it is ApiException) it.exceptionBean?.code ?: 0 else 0
                    val msg: String = if (it is ApiException) it.exceptionBean?.msg ?: "开启失败" else "开启失败"
                    // This specific pairing error swaps the loading dialog for a bottom sheet that
                    // explains the Wi-Fi settings to check. The acknowledge action has an empty
                    // click block.
                    if (it is ApiException && code == ApiErrorCode.DEVICE_RESULT_MESH_PAIR_ERROR.code && msg == "WIFI_SET_NOT_SUPPORT") {
                        dialog.finish()
                        MFDialogUtils
                            .showCommonBottomDialog()
                            .addAction(MFCommonBottomAction("当前Wi-Fi配置无法添加子路由器", MFCommonBottomActionStyle.BoldCenterTitle))
                            .addAction(MFCommonBottomAction2(MFCommonBottomActionAttr(tMarginRes = R.dimen.len_0), "若需组网，请登录192.168.51.1，在Wi-Fi设置中确认以下操作：\n1.“隐藏SSID”设为“不隐藏”。\n2.“授权方式”不能为“WPA3-SAE”。"))
                            .addAction(MFCommonBottomAction("知道了", MFCommonBottomActionStyle.Round) {
                            })
                            .show(ctx)
                    } else {
                        // Every other failure, including API errors with a different code or
                        // message, shows the message or fallback text in the loading dialog.
                        dialog.showFail(msg)
                    }
                },
            )
            .addTo(c)
    }

    @DrawableRes
    fun getFttrMeshIcon() = when (productType) {
        // The three listed models share one icon; every other product type, including an
        // unrecognised one, gets the default.
        ProductType.ROUTER_SR3101FA,
        ProductType.ROUTER_SR3101FA_PLUS,
        ProductType.ROUTER_SR5301ZA,
        -> R.drawable.x1_mesh_topology_disable_sr3101fa_iv_normal
        else -> R.drawable.x1_mesh_topology_disable_default_iv_normal
    }

    fun getMeshingTitleTips() = when (productType) {
        // Uses the same three-model grouping as the icon above, so a new model added to one of
        // these groups probably belongs in the others too.
        ProductType.ROUTER_SR3101FA,
        ProductType.ROUTER_SR3101FA_PLUS,
        ProductType.ROUTER_SR5301ZA,
        -> "请在两分钟内对子路由器WPS/MESH键长按6秒以上"
        else -> "请在150秒内对子路由器游戏加速键长按8秒"
    }

    @DrawableRes
    fun getMeshingTipsKeyIcon() = when (productType) {
        // Unlike the title tips, each of the three models gets its own key icon here rather than a
        // shared one.
        ProductType.ROUTER_SR3101FA -> R.drawable.x1_mesh_tips_game_key_sr3101fa_iv_normal
        ProductType.ROUTER_SR3101FA_PLUS -> R.drawable.x1_mesh_tips_game_key_sr3101fa_plus_iv_normal
        ProductType.ROUTER_SR5301ZA -> R.drawable.x4_mesh_tips_game_key_sr5301za_iv_normal
        else -> R.drawable.x1_mesh_tips_game_key_default_iv_normal
    }

    fun getMeshingAttentionTips() = when (productType) {
        // The indicator colour text follows the same grouping as the title tips.
        ProductType.ROUTER_SR3101FA,
        ProductType.ROUTER_SR3101FA_PLUS,
        ProductType.ROUTER_SR5301ZA,
        -> "子路由长按操作后，指示灯会变为绿色闪烁状态"
        else -> "子路由长按操作后，指示灯会变为白色闪烁状态"
    }

    fun getMeshFailureHelp() = when (productType) {
        // This grouping splits SR5301ZA from the other two models, unlike the other getters, so
        // each when block has to be checked on its own when a product type is added.
        ProductType.ROUTER_SR3101FA,
        ProductType.ROUTER_SR3101FA_PLUS,
        ->
            "尝试以下操作：\n" +
                "1. 先长按子路由器背面WPS/MESH键6秒以上，待指示灯绿色闪烁后松开。\n" +
                "2. 在 20 秒内点击【开始组网】，指示灯绿色闪烁，进入搜索子路由器状态。"
        ProductType.ROUTER_SR5301ZA -> {
            ("尝试以下操作：\n" +
                "1. 先长按子路由器背面MESH键8秒以上，待指示灯绿色闪烁后松开。\n" +
                "2. 在 20 秒内点击【开始组网】，指示灯绿色闪烁，进入搜索子路由器状态。")
        }
        else ->
            "尝试以下操作：\n" +
                "1.请确保在主路由器开启配对后的150秒内对子路由器游戏加速按键长按8秒。 \n" +
                "2.观察子路由器指示灯是否为红色，若为红色则组网失败，请重新组网。"
    }

}
