/*
 * Frame layout that inflates its banner layout into itself and shows a tips string through the one
 * TextView found there.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import realtek.smart.welmerex.com.device.R

class HomeBannerView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    private val mTipsView : TextView

    init {
        View.inflate(ctx, R.layout.lg6121f_home_banner_view, this)
        // The lookup has to come after the inflate, because the TextView exists only once the
        // layout is attached.
        mTipsView = findViewById(R.id.tv_banner_tips)
    }

    fun setTips(tips : String) {
        mTipsView.text = tips
    }
}
