/*
 * Shows an optional title above a text block that collapses to a set number of lines, with a
 * tappable storage-box label placed after the last visible line; tapping it toggles between
 * collapsed and expanded. Callers chain the setters, and apply() posts collapseExpand so it runs
 * once the view has a width. setText registers a one-shot global-layout listener, so
 * collapseExpand reruns after each new text is laid out. When collapsed, collapseExpand may trim
 * the content and call setText again, so one pass can start another before heights and margins
 * settle.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlin.math.ceil

/**
 * 注意要调用最后的apply()触发显示
 */
class ExpandTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ScrollView(context, attrs, defStyleAttr, defStyleRes),ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Starts as COLLAPSE; only setExpandState and the storage box click change it.
     */
    enum class State {
        EXPAND,
        COLLAPSE
    }

    /**
     * 最大高度(弹性)
     */
    private var mMaxHeight = 0
    /**
     * Height last computed by collapseExpand and written into layoutParams.height; it includes
     * this view's vertical padding.
     */
    private var mCurrentHeight = 0
    /**
     * 收起时的行数
     */
    private var mMaxLineCollapse = 0
    /**
     * The tree built in init is a vertical container holding a top frame (title and any added
     * views) and a content frame in which the storage box overlays the content text through
     * margins.
     */
    private val mContainer: LinearLayout
    private val mContainerParams: ViewGroup.LayoutParams
    private val mTopContainer: FrameLayout
    private val mTopContainerParams: LinearLayout.LayoutParams
    private val mTitleView: TextView
    private val mTitleParams: LayoutParams
    private val mContentContainer: FrameLayout
    private val mContentContainerParams: LinearLayout.LayoutParams
    private val mContentView: TextView
    private val mContentParams: LayoutParams
    private val mStorageBoxView: TextView
    private val mStorageBoxParams: LayoutParams
    /**
     * The full, untrimmed content. The content view may hold a trimmed copy ending in three dots,
     * and comparing lengths against this field tells the two apart.
     */
    private var mContent: CharSequence = ""
    private var mExpandContent: CharSequence = ""
    private var mCollapseContent: CharSequence = ""
    private var mState = State.COLLAPSE
    private var mContentStorageBoxSpace = 0

    /**
     * The listener removes itself after one run, so each setText triggers exactly one layout pass
     * here.
     */
    override fun onGlobalLayout() {
        collapseExpand()
        mContentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    private fun collapseExpand() {
        // Returns early if the content view has not been laid out yet.
        val layout = mContentView.layout ?: return
        val lineCount = layout.lineCount
        // Average line height, e.g. a 120px layout with 3 lines gives 40px; it places the box
        // vertically on the last collapsed line.
        val singleLineHeight = layout.height / lineCount
        //默认总高度等于实际高度
        mCurrentHeight = measuredHeight + paddingTop + paddingBottom
        //判断是否达到最大折叠行
        if (lineCount <= mMaxLineCollapse && mContentView.length() == mContent.length) {
            // Short, untrimmed content needs no toggle, so the box is hidden and the measured
            // height is kept.
            mStorageBoxView.visibility = GONE
        } else {//大于折叠行才需要进行收起展开
            mStorageBoxView.visibility = VISIBLE
            /**
             * 收起状态
             */
            if (mState == State.COLLAPSE) {
                // Uses line index mMaxLineCollapse - 1, so mMaxLineCollapse must be at least 1 and
                // the layout must have that many lines.
                val lineEndX = layout.getLineWidth(mMaxLineCollapse - 1).toFloat()
                val lineEndIndex = layout.getLineEnd(mMaxLineCollapse - 1)
                // Average glyph width over the last collapsed line, e.g. a 300px wide line holding
                // 60 characters gives 300 / 60 = 5px per character.
                val singleTextWidth = lineEndX / (lineEndIndex - layout.getLineStart(mMaxLineCollapse - 1)) //单个字符绘制宽度
                val storageBoxXCoordinate =
                    lineEndX + mContentStorageBoxSpace + getStorageBoxViewWidth(mStorageBoxView.text).toInt() //计算伸缩盒控件X坐标
                // How far the box's right edge would pass the inner width. For example, a 300px
                // line, a 10px space and a 40px box reach 350px, so in a 320px-wide area the
                // offset is 30px.
                val offset = storageBoxXCoordinate - (width - paddingLeft - paddingRight)
                if (offset > 0) { //衍生高度
                    // Rounded up, so each pass cuts at least one character and the passes end.
                    val offsetNum =
                        ceil(offset / singleTextWidth).toInt() //伸缩盒大小是固定的，如果内容过长那么伸缩盒会超出父容器，此时则需要截取内容液晶留足位置
                    // Once cut, the line ends with the three dots added below, which are not content.
                    val contentEndIndex = if (mContentView.length() != mContent.length) lineEndIndex - 3 else lineEndIndex
                    // With 5px characters, the 30px offset cuts 6 characters. If the line holds no
                    // more than that, nothing is trimmed and the box is placed anyway.
                    if (contentEndIndex > offsetNum) {
                        setText(mContent.subSequence(0, contentEndIndex - offsetNum).toString() + "...")
                        return  //此时情况不用设置当前高度，在内容变化后会重新触发此函数，因此实际上此函数会执行两次
                    }
                } else {//不用衍生高度，那么高度则为折叠行的高度即可
                    mCurrentHeight = mTopContainer.height + layout.getLineBottom(mMaxLineCollapse - 1) + paddingTop + paddingBottom
                }
                // Places the box just right of the last collapsed line's text, spaced by
                // mContentStorageBoxSpace.
                mStorageBoxParams.leftMargin =
                    layout.getLineRight(mMaxLineCollapse - 1).toInt() + mContentStorageBoxSpace
                mStorageBoxParams.topMargin = singleLineHeight * (mMaxLineCollapse - 1) + mContentView.paddingTop
                mStorageBoxView.layoutParams = mStorageBoxParams
                layoutParams.height = mCurrentHeight
            } else { //展开状态
                // Full expanded height: the top container plus every content line plus this view's
                // padding.
                val expandHeight = mTopContainer.height + layout.height + paddingTop + paddingBottom
                // Expanded height is capped at mMaxHeight; below the cap the full content
                // height is used, and the ScrollView scrolls any overflow.
                mCurrentHeight = if (expandHeight > mMaxHeight) mMaxHeight else expandHeight
                // When expanded, the box is right-aligned to the inner width and sits just below
                // the full text.
                mStorageBoxParams.leftMargin = width - paddingLeft - paddingRight - getStorageBoxViewWidth(
                    mStorageBoxView.text
                ).toInt()
                mStorageBoxParams.topMargin = layout.height
                mStorageBoxView.layoutParams = mStorageBoxParams
            }
        }
        layoutParams.height = mCurrentHeight
    }

    private fun setText(text: CharSequence) {
        // The listener is added before the text changes, so collapseExpand runs only after the new
        // text is laid out.
        mContentView.viewTreeObserver.addOnGlobalLayoutListener(this)
        mContentView.text = text
    }

    private fun getStorageBoxViewWidth(text: CharSequence): Float {
        // Measures only the label's glyphs with the box's paint; the box's own padding is not
        // counted.
        return mStorageBoxView.paint.measureText(text.toString())
    }

    /**
     * The cap starts at 0, so the expanded state needs this set to show any content.
     */
    fun setMaxHeight(maxHeight: Int) = apply { mMaxHeight = maxHeight }

    /**
     * Must be at least 1 and set before apply() runs.
     */
    fun setMaxLineCollapse(maxLineCollapse: Int) = apply { mMaxLineCollapse = maxLineCollapse }

    fun addTopView(view: View, params: LayoutParams) = apply {
        mTopContainer.addView(view, params)
    }

    fun showTitleView() = apply { mTitleView.visibility = VISIBLE }

    fun setTitle(title: CharSequence) = apply { mTitleView.text = title }

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so this size and the other sizes passed this way are
     * raw pixels.
     */
    fun setTitleSize(titleSize: Float) = apply { mTitleView.setTextSize(0, titleSize) }

    fun setTitleColor(titleColor: Int) = apply { mTitleView.setTextColor(titleColor) }

    fun setTitleMargin(l: Int = 0, t:Int = 0, r:Int = 0, b:Int = 0) = apply {
        mTitleParams.apply {
            leftMargin = l
            topMargin = t
            rightMargin = r
            bottomMargin = b
        }
        mTitleView.layoutParams = mTitleParams
    }

    /**
     * Keeps the full text and lays it out; the layout listener then runs collapseExpand.
     */
    fun setContent(content: CharSequence) = apply {
        mContent = content
        setText(content)
    }

    fun setContentSize(contentSize: Float) = apply { mContentView.setTextSize(0, contentSize) }

    fun setContentColor(contentColor: Int) = apply { mContentView.setTextColor(contentColor) }

    fun setContentStorageSpace(space: Int) = apply { mContentStorageBoxSpace = space}

    /**
     * Picks the label matching the current state, so call setExpandState first, or the collapse
     * label is shown while expanded.
     */
    fun setStorageBoxContent(collapse: CharSequence, expand: CharSequence) = apply {
        mExpandContent = expand
        mCollapseContent = collapse
        if (mState == State.COLLAPSE) mStorageBoxView.text = mCollapseContent
        else mStorageBoxView.text = mExpandContent
    }

    fun setStorageBoxSize(size: Float) = apply { mStorageBoxView.setTextSize(0, size) }

    fun setStorageBoxColor(color: Int) = apply { mStorageBoxView.setTextColor(color) }

    /**
     * Changes only the state; the box label is set later by setStorageBoxContent.
     */
    fun setExpandState() = apply { mState = State.EXPAND }

    /**
     * Posting defers the pass until after the view has been measured and given a width.
     */
    fun apply () {
        post { collapseExpand() }
    }

    init {
        mContainer = LinearLayout(context)
        mContainerParams = ViewGroup.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        mTopContainer = FrameLayout(context)
        mTopContainerParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        mTitleView = TextView(context)
        mTitleParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        mContentContainer = FrameLayout(context)
        mContentContainerParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        mContentView = TextView(context)
        mContentParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        mStorageBoxView = TextView(context)
        mStorageBoxParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        addView(mContainer, mContainerParams)
        mContainer.orientation = LinearLayout.VERTICAL
        mContainer.addView(mTopContainer, mTopContainerParams)
        mContainer.addView(mContentContainer, mContentContainerParams)
        mTopContainer.addView(mTitleView, mTitleParams)
        mContentContainer.addView(mContentView, mContentParams)
        mContentContainer.addView(mStorageBoxView, mStorageBoxParams)
        mTitleView.visibility = GONE

        mContentView.includeFontPadding = false
        mStorageBoxView.includeFontPadding = false
        // Expanding restores the full content, since the collapsed pass may have trimmed it.
        // Collapsing reruns collapseExpand on the current layout, which trims again if needed.
        mStorageBoxView.setOnClickListener {
            if (mState == State.COLLAPSE) { //开始从收起到展开
                mStorageBoxView.text = mExpandContent
                mState = State.EXPAND
                setText(mContent)
            } else {//开始从展开到收起
                mStorageBoxView.text = mCollapseContent
                mState = State.COLLAPSE
                collapseExpand()
            }
        }
        // Stays hidden until collapseExpand finds more lines than the collapsed limit allows.
        mStorageBoxView.visibility = GONE
    }
}
