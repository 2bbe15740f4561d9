/*
 * Runs a two-step examination screen inside one container. The check fragment is added at start.
 * When the view model's pageSwitch emits true, the result fragment replaces it, with a
 * shared-element transition on the check fragment's title view. Back presses are guarded only
 * while pageSwitch holds false.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.os.Bundle
import android.transition.Fade
import android.view.Window
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.ExaminationViewModel
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

class ExaminationActivity : BaseMifonActivity() {

    /**
     * Both fragments are created once with the activity and are reused by the transactions below.
     */
    private val checkFragment: ExaminationFragment = ExaminationFragment()

    private val resultFragment: ExaminationResultFragment = ExaminationResultFragment()

    private val mViewModel: ExaminationViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.x1_examination_activity
    }

    override fun contentViewBefore(savedInstanceState: Bundle?): Boolean {
        // Content transitions have to be requested before the content view is set, or
        // requestFeature throws.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        window.exitTransition = Fade()
        return super.contentViewBefore(savedInstanceState)
    }

    override fun initData() {
        super.initData()
        mViewModel.pageSwitch.observe(this, Observer<Boolean> {
            // A false emission does nothing, so the screen never returns from the results to the
            // check fragment.
            if (it){
                showExaminationResult()
            }
        })
        showExamination()
    }

    override fun onBackPressed() {
        // A null value, before anything is set, is not equal to false and so takes the default
        // back path. Only an explicit false asks for confirmation, and confirming finishes the
        // activity.
        if (mViewModel.pageSwitch.value == false) {
            MFDialogUtils.showConfirmDialog(
                strRes(
                    this@ExaminationActivity,
                    R.string.product_router_examination_back_dlg_title
                ),
                strRes(this@ExaminationActivity, R.string.product_router_dlg_sure),
                strRes(this@ExaminationActivity, R.string.product_router_dlg_cancel),
                null,
                false
            ).sureClick {
                finish()
            }.show(this@ExaminationActivity)
        } else {
            super.onBackPressed()
        }
    }

    private fun showExamination() {
        supportFragmentManager.beginTransaction()
            .add(
                R.id.fl_content,
                checkFragment
            )
            .commit()
    }

    private fun showExaminationResult() {

        // The check fragment's view must already exist and its title view must carry a transition
        // name, since the !! below throws otherwise.
        val titleTextView: TextView = checkFragment.getSharedElementView()
        supportFragmentManager.beginTransaction()
            .addSharedElement(titleTextView, ViewCompat.getTransitionName(titleTextView)!!)
            .replace(
                R.id.fl_content,
                resultFragment
            )
            .commit()
    }
}
