/*
 * Inflates a layout holding an image view and a text view, then fills them from the common_image
 * and common_text XML attributes. Afterwards, setImageRes can replace the image.
 */
package realtek.smart.welmerex.com.widget.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import realtek.smart.welmerex.com.widget.R

class CommonImageAndTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    private var mImageInt = 0
    private var mTextInt = 0
    private lateinit var  mImageView : ImageView
    private lateinit var  mTextView : TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.x1_air_ambience_light_color_choise_view,this)
        val array =context.obtainStyledAttributes(attributeSet,R.styleable.CommonImageAndTextView)
        // Both defaults come from fields that stay 0, so an attribute left out of the XML gives
        // resource id 0.
        val imageRes = array.getResourceId(R.styleable.CommonImageAndTextView_common_image,mImageInt)
        val textRes = array.getResourceId(R.styleable.CommonImageAndTextView_common_text,mTextInt)
        // These lookups work only because inflate has already attached the layout to this view.
        mImageView = findViewById(R.id.ambience_light_color)
        mTextView = findViewById(R.id.ambience_light_color_tv)
        mImageView.setImageResource(imageRes)
        mTextView.setText(textRes)
    }


    /**
     * Only the image can change after creation; the text keeps the value read from XML.
     */
    fun setImageRes(imageRes:Int){
        mImageView.setImageResource(imageRes)
    }



}
