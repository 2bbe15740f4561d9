/*
 * Runs a three-stage examination animation and wraps the router calls for examination data, Wi-Fi
 * optimization and the firewall. examiningTask chains drawProgress, drawProgressScale and
 * drawScores, so each stage starts only from the previous stage's completion callback. Each stage
 * uses its own Rx interval, which disposes itself once its counter passes its limit. Every tick
 * posts a copy of the current UI state into the LiveData fields, and the score stage reads the
 * examination record that getRouterExamination posted to the repository.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import android.animation.ArgbEvaluator
import android.util.Log
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.math.sqrt
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.RouterExamination
import realtek.smart.welmerex.com.device.product.xr2142t.model.ExaminingUiState
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository

class ExaminationViewModel : AbstractProductViewModel() {

    /**
     * Set by configExamination just before scores are drawn, so it stays null until the score
     * stage unless assigned elsewhere; getWifiChannel also reads it.
     */
    var examinationData: RouterExamination? = null
    val pageSwitch = MutableLiveData(false)
    val scoresUiState = MutableLiveData(ExaminingUiState.ScoresUiState())
    val progressUiState = MutableLiveData(ExaminingUiState.ProgressUiState())
    val examinationItemUiState = MutableLiveData(ExaminingUiState.ExaminationItemUiState())

    fun isBridgeWanLinkMode() = ProductServiceManager.getService().getWanLinkMode().equals(ProductNetworkWorkMode.BRIDGE.mode)

    fun isRelayWanLinkMode() = ProductServiceManager.getService().getWanLinkMode().equals(ProductNetworkWorkMode.RELAY.mode)

    /**
     * complete fires only after all three stages finish; the scale stage edits the same
     * progressUiState that drawProgress left at its last radius and colour.
     */
    fun examiningTask(minRadius: Float, maxProgress: Int, animDisplaySize: Pair<Int, Int>, complete: () -> Unit) {
        drawProgress(minRadius, maxProgress, animDisplaySize) {
            drawProgressScale {
                drawScores {
                    complete()
                }
            }
        }
    }

    private fun drawProgress(minRadius: Float, maxProgress: Int, animDisplaySize: Pair<Int, Int>, complete: () -> Unit) {
        val width = animDisplaySize.first
        val heigh = animDisplaySize.second
        val argbEvaluator = ArgbEvaluator()
        // The starting radius is the display diagonal, reduced by radiusUnit per step; for 300 by
        // 400 with minRadius 100 and maxProgress 100 this gives 500 and a unit of 4.
        val maxRadius = sqrt(width.toDouble().pow(2) + heigh.toDouble().pow(2))
        val radiusUnit = (maxRadius - minRadius) / maxProgress
        // each progress step lasts three ticks
        var currentProgress = 0
        var currentColor = 0
        var progressDisposable: Disposable? = null
        progressDisposable = Observable.interval(0, 16, TimeUnit.MILLISECONDS)
            .subscribe({
                // With maxProgress 100, ticks 0 through 300 post state and tick 301 completes,
                // about 4.8 seconds at 16 ms per tick.
                if (currentProgress > maxProgress * 3) {
                    progressDisposable?.dispose()
                    complete()
                    return@subscribe
                }
                // Steps up to half of maxProgress blend the first two colours by
                // step/(maxProgress/2); later steps blend the second into the third, so the middle
                // colour lands at the halfway step.
                if (currentProgress / 3 <= maxProgress / 2) {
                    currentColor = argbEvaluator.evaluate((currentProgress / 3).toFloat() / (maxProgress / 2), -0xbcce, -0x4ce6) as Int
                } else {
                    currentColor = argbEvaluator.evaluate(((currentProgress / 3 - maxProgress / 2).toFloat())
                        / (maxProgress / 2), -0x4ce6, -0xe73cfc) as Int
                }
                // In the example above, step 50 gives (500 - 4*50)/2 = 150, and the final step
                // gives minRadius/2.
                val size = ((maxRadius - radiusUnit * (currentProgress / 3)) / 2).toInt()
                Log.d("City_Debug", "drawProgress size is $size")
                // 绘制背景渐变色
                progressUiState.postValue(progressUiState.value!!.copy(radius = size,
                    progress = (currentProgress / 3).toString(), backgroundColor = currentColor, visible = true))
                // 绘制进度条
                examinationItemUiState.postValue(examinationItemUiState.value!!.copy((currentProgress / 3), width to heigh, true))
                currentProgress++
            }, {
                progressDisposable?.dispose()
            })
    }

    private fun drawProgressScale( complete: () -> Unit) {
        var currentProgress = 0
        // 10 ms per tick, so the 101 posting ticks take about one second while scale drops from 1
        // to 0 in steps of 0.01.
        val period = 1000L / 100
        var progressDisposable: Disposable? = null
        progressDisposable = Observable.interval(0, period, TimeUnit.MILLISECONDS)
            .subscribe({
                if (currentProgress > 100) {
                    progressDisposable?.dispose()
                    complete()
                    return@subscribe
                }

                var scale = 1f - (currentProgress.toFloat() / 100)
                if (scale < 0) {
                    scale = 0f
                }
                if (scale > 1) {
                    scale = 1f
                }

                progressUiState.postValue(progressUiState.value!!.copy(scale = scale))
                currentProgress++
            }, {
                progressDisposable?.dispose()
            })
    }

    private fun drawScores(complete: () -> Unit) {
        // Runs first so the scores come from the latest examination record held by the repository.
        configExamination()
        val scores = DeviceHelper.getRouterExaminationScores(examinationData)
        var currentProgress = 0
        // 动画持续时长
        val duration = 400L
        // Long division gives 2 ms, so the 141 posting ticks last about 282 ms rather than the
        // named 400.
        val period = duration / 140
        var progressDisposable: Disposable? = null
        progressDisposable = Observable.interval(0, period, TimeUnit.MILLISECONDS)
            .subscribe({
                if (currentProgress > 140) {
                    progressDisposable?.dispose()
                    complete()
                    return@subscribe
                }

                // Scale rises from 0 to 1.2 at tick 120, then eases back to 1.0 at tick 140, so
                // the scores overshoot before settling.
                val scale = if (currentProgress <= 120) {
                    currentProgress / 100f
                } else {
                    1.2f - (currentProgress - 120) / 100f

                }
                scoresUiState.postValue(scoresUiState.value!!.copy(scale, scores, true))
                currentProgress++
            }, {
                progressDisposable?.dispose()
            })
    }

    private fun configExamination() {
        examinationData = RouterRepository.get().getRouterExaminationLiveData().value
    }

    /**
     *  用户修改安全等级
     */
    fun updateWifiSecurityLevel(wifiSecurityLevel: String) {
        // Changes the stored record in place without posting, so observers are not notified;
        // nothing happens when no record is loaded.
        RouterRepository.get().getRouterExaminationLiveData().value?.wifiSecurityLevel = wifiSecurityLevel
    }

    private fun isMeshNetworking() = RouterRepository.get().getMainRouterInfo()?.isMeshEnable ?: false

    /**
     *  获取需要优化的信道
     *  Mesh 的信道不能优化
     */
    fun getWifiChannel(): String {
        // In mesh mode this returns the record's current channel, or "0" when no record or channel
        // exists; outside mesh it always returns "0".
        return if (this.isMeshNetworking()) {
            examinationData?.wifiChannel ?: OPTIMIZE_CHANNEL_PARAM
        } else {
            OPTIMIZE_CHANNEL_PARAM
        }
    }

    fun getRouterExamination() {
        val serviceParam = ProductServiceParameter.default()
        var examinationSubscribe: Disposable? = null
        // Disposes itself in both callbacks; only a non-null, successful response reaches the
        // repository, and errors are dropped.
        examinationSubscribe = ProductServiceManager.getService().getExaminationInfo(serviceParam)
            .subscribe({ response ->
                examinationSubscribe?.dispose()
                val data = response.data
                if (data != null && data.isSuccess()) {
                    RouterRepository.get().getRouterExaminationLiveData().postValue(data)
                }
            }, {
                examinationSubscribe?.dispose()
            })
    }

    fun optimizeWifi(
        c: CompositeDisposable,
        channel: String = OPTIMIZE_CHANNEL_PARAM, powerLevel: String = OPTIMIZE_POWERLEVEL_PARAM, result: (success: Boolean) -> Unit
    ) {
        // Results arrive on the main thread; clearing c cancels the request, and in that case
        // result is never called.
        ProductServiceManager.getService()
            .setWifiChannelPowerOptimization(channel, powerLevel, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                result(true)
            }, {
                result(false)
            })
            .addTo(c)
    }

    fun setFirewall(c: CompositeDisposable, enable: Boolean, result: (success: Boolean ) -> Unit) {
        // The flag is sent as "1" or "0"; callbacks and cancellation work as in optimizeWifi.
        ProductServiceManager.getService()
            .setFirewall(if (enable) "1" else "0", ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                result(true)
            }, {
                result(false)
            })
            .addTo(c)
    }

    /**
     * Defaults sent by optimizeWifi, and the fallback channel returned by getWifiChannel.
     */
    companion object {
        private const val OPTIMIZE_CHANNEL_PARAM = "0"
        private const val OPTIMIZE_POWERLEVEL_PARAM = "100"
    }
}
