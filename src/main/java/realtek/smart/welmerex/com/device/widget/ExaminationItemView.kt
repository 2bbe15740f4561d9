/*
 * A frame layout for one check item. It inflates its layout and reads five optional texts from XML
 * attributes, then shows one of five display states. stateChanged is the one place that stores the
 * state, re-applies the texts, picks the description text and colour through isStateOk, and
 * switches between the two action labels, the tick image and the spinning loading image. Callers
 * subscribe to the two click observables to react to taps on the action labels. setDescErrorText
 * and isBridgeMode change stored text or opacity, and some of their effects only appear on the
 * next stateChanged call.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.core.util.AnimationUtil
import realtek.smart.welmerex.com.device.R

/**
 * 数字检查项
 */
class ExaminationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mItemNameView: TextView
    private lateinit var mItemDescView: TextView
    private lateinit var mItemStateOkOperationTipsView: TextView
    private lateinit var mItemStateErrorOperationTipsView: TextView
    private lateinit var mItemStateCorrectView: ImageView
    private lateinit var mItemStateLoadingView: ImageView


    /**
     * Starts at STATE_CORRECT, and init passes it to stateChanged, so a new view shows the tick
     * image until a caller sets another state.
     */
    private var mCurrentState = STATE_CORRECT

    /**
     * Each text is null when its attribute is missing from the XML, and stateChanged then shows an
     * empty string.
     */
    private var mNameText: String? = null
    private var mDescOkText: String? = null
    private var mDescErrorText: String? = null
    private var mStateOkOperationText: String? = null
    private var mStateErrorOperationText: String? = null

    companion object {
        // 状态定义
        /**
         * 直接正确
         */
        const val STATE_CORRECT = 0

        /**
         * 检查正常，提示操作页
         */
        const val STATE_OPERATION_OK = 1

        /**
         * 检查异常，提示操作页
         */
        const val STATE_OPERATION_ERROR = 2

        /**
         * 无操作提示页
         */
        const val STATE_NO_OPERATION = 3

        /**
         * 加载页
         */
        const val STATE_LOADING = 4
    }

    init {
        View.inflate(context, R.layout.x1_examination_item_view, this)

        mItemNameView = findViewById(R.id.tv_item_name)
        mItemDescView = findViewById(R.id.tv_item_desc)
        mItemStateOkOperationTipsView = findViewById(R.id.tv_item_state_ok_operation_tips)
        mItemStateErrorOperationTipsView = findViewById(R.id.tv_item_state_error_operation_tips)
        mItemStateCorrectView = findViewById(R.id.iv_item_state_correct)
        mItemStateLoadingView = findViewById(R.id.iv_item_state_loading)

        // The typed array is recycled in finally, so it is released even if reading an attribute
        // throws.
        context.obtainStyledAttributes(attrs, R.styleable.ExaminationItemView).let { a ->
            try {
                //名称
                mNameText = a.getString(R.styleable.ExaminationItemView_name)
                //描述（ok）
                mDescOkText = a.getString(R.styleable.ExaminationItemView_descOk)
                //描述（error）
                mDescErrorText = a.getString(R.styleable.ExaminationItemView_descError)
                //按钮Ok
                mStateOkOperationText = a.getString(R.styleable.ExaminationItemView_okOperation)
                //按钮error
                mStateErrorOperationText = a.getString(R.styleable.ExaminationItemView_errorOperation)
            } finally {
                a.recycle()
            }
        }

        // This must run after all the findViewById calls above, because stateChanged touches every
        // lateinit view field.
        stateChanged(mCurrentState)
    }

    /**
     * 点击按钮ok
     */
    fun stateOkOperationClick(): Observable<Unit> {
        // throttleFirst keeps only the first tap in each 500 ms window, so taps at 0, 300 and 600
        // ms emit at 0 and 600.
        return mItemStateOkOperationTipsView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
    }

    /**
     * 点击按钮error
     */
    fun stateErrorOperationClick(): Observable<Unit> {
        return mItemStateErrorOperationTipsView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
    }

    /**
     * 桥接模式
     */
    fun isBridgeMode(state:Boolean) {
        // Bridge mode dims the name and description to 30% opacity and hides the error label.
        // Leaving it restores the opacity but leaves the label hidden until the next stateChanged
        // call.
        if(state){
            mItemNameView.alpha = 0.3f
            mItemDescView.alpha = 0.3f
            mItemStateErrorOperationTipsView.visibility = View.GONE
        }else{
            mItemNameView.alpha = 1f
            mItemDescView.alpha = 1f
        }
    }

    /**
     * The texts and mCurrentState are set before the when, so a value outside 0..4 stores the
     * state and texts and then throws IllegalArgumentException.
     */
    fun stateChanged(state: Int) {
        mCurrentState = state

        mItemNameView.text = mNameText ?: ""
        mItemStateOkOperationTipsView.text = mStateOkOperationText ?: ""
        mItemStateErrorOperationTipsView.text = mStateErrorOperationText ?: ""

        // States 0 and 1 show descOk in the first colour resource. States 2, 3 and 4 (including
        // STATE_LOADING) show descError in the second colour resource.
        if (isStateOk()) {
            mItemDescView.text = mDescOkText ?: ""
            mItemDescView.setTextColor(
                context.resources.getColor(R.color.app_txt_color_30_FFFFFF)
            )
        } else {
            mItemDescView.text = mDescErrorText ?: ""
            mItemDescView.setTextColor(
                context.resources.getColor(R.color.app_txt_color_FF_FF4700)
            )
        }

        when (mCurrentState) {
            STATE_CORRECT -> {
                mItemStateOkOperationTipsView.visibility = View.GONE
                mItemStateErrorOperationTipsView.visibility = View.GONE
                mItemStateCorrectView.visibility = View.VISIBLE
                // Clearing here stops any rotation left over from an earlier STATE_LOADING.
                mItemStateLoadingView.clearAnimation()
                mItemStateLoadingView.visibility = View.GONE
            }
            STATE_OPERATION_OK -> {
                mItemStateOkOperationTipsView.visibility = View.VISIBLE
                mItemStateErrorOperationTipsView.visibility = View.GONE
                mItemStateCorrectView.visibility = View.GONE
                mItemStateLoadingView.clearAnimation()
                mItemStateLoadingView.visibility = View.GONE
            }
            STATE_OPERATION_ERROR -> {
                mItemStateOkOperationTipsView.visibility = View.GONE
                mItemStateErrorOperationTipsView.visibility = View.VISIBLE
                mItemStateCorrectView.visibility = View.GONE
                mItemStateLoadingView.clearAnimation()
                mItemStateLoadingView.visibility = View.GONE
            }
            // This branch hides the loading image without calling clearAnimation, unlike the other
            // non-loading branches.
            STATE_NO_OPERATION -> {
                mItemStateOkOperationTipsView.visibility = View.GONE
                mItemStateErrorOperationTipsView.visibility = View.GONE
                mItemStateCorrectView.visibility = View.GONE
                mItemStateLoadingView.visibility = View.GONE
            }
            STATE_LOADING -> {
                mItemStateOkOperationTipsView.visibility = View.GONE
                mItemStateErrorOperationTipsView.visibility = View.GONE
                mItemStateCorrectView.visibility = View.GONE
                mItemStateLoadingView.visibility = View.VISIBLE
                // Any earlier animation is cleared before AnimationUtil.rotateRepeat is started
                // again, so repeated STATE_LOADING calls restart the rotation.
                mItemStateLoadingView.clearAnimation()
                AnimationUtil.rotateRepeat(mItemStateLoadingView, 1000)
            }
            else -> {
                throw IllegalArgumentException("请传入RouterExaminationItemView类的状态值")
            }
        }
    }

    /**
     * @return true检查正常，false检查异常
     */
    fun isStateOk(): Boolean {
        // Only STATE_CORRECT and STATE_OPERATION_OK count as passing. STATE_NO_OPERATION and
        // STATE_LOADING count as failing here.
        return mCurrentState == STATE_CORRECT || mCurrentState == STATE_OPERATION_OK
    }

    /**
     * This only stores the text. The description shows it on the next stateChanged call whose
     * state is not OK.
     */
    fun setDescErrorText(errorTxt: String) {
        mDescErrorText = errorTxt
    }
}
