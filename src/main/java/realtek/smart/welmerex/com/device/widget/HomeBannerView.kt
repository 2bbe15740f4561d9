/*
 * A banner with one tips text. A tap anywhere on the view calls the lambda last given to click.
 * That lambda starts as a no-op, so taps before any registration do nothing.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import realtek.smart.welmerex.com.device.R

class HomeBannerView @JvmOverloads constructor(
    ctx:Context,
    attrs:AttributeSet? = null,
    defStyleAttr:Int = 0
):FrameLayout(ctx,attrs,defStyleAttr){

    private var mTipsView:TextView
    private var listener:()->Unit = {}
    init {
        View.inflate(ctx,R.layout.x1_home_banner_view,this)
        mTipsView = findViewById(R.id.tv_banner_tips)
        setOnClickListener {
            listener()
        }
    }

    fun setTipsTxt(tips:String){
        mTipsView.text = tips
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun click(listener:()->Unit){
        this.listener = listener
    }
}
