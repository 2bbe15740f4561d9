/*
 * Hosts the product help manual fragments in fl_container, and swaps them whenever the switchPage
 * LiveData of the view model changes. The view model is scoped to this activity by viewModels().
 * Each emission checks the fragment currently in the container and then adds or replaces it.
 * Moving to Products slides in from the left, and moving to Product slides in from the right.
 */
package realtek.smart.welmerex.com.user.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.ProductHelpManualViewPageType
import realtek.smart.welmerex.com.user.viewmodel.BaseProductHelpManualViewModel

/**
 * @Description 这是一个Activity，包含一个Fragment，根据页面类型切换显示的Fragment。
 */
class ProductsHelpManualActivity : BaseMifonActivity() {

    private val mViewModel: BaseProductHelpManualViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.user_product_help_manual_activity
    }

    override fun initData() {
        super.initData()
        chinesePage()
    }

    private fun chinesePage() {
        mViewModel.switchPage.observe(this, {
            // The fragment now in the container decides whether a transaction is needed.
            val currentFragment = supportFragmentManager.findFragmentById(R.id.fl_container)
            when (it) {
                ProductHelpManualViewPageType.Products -> {
                    // The first Products page goes into an empty container without animation.
                    if (currentFragment == null) {
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.add(R.id.fl_container, ChineseProductsHelpManualFragment())
                        transaction.commit()
                    } else {
                        // Replacing only when the type differs avoids rebuilding the same page
                        // when LiveData redelivers its last value to a new observer.
                        if (currentFragment !is ChineseProductsHelpManualFragment) {
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.setCustomAnimations(
                                R.anim.enter_from_left, R.anim.exit_to_right
                            )
                            transaction.replace(
                                R.id.fl_container,
                                ChineseProductsHelpManualFragment()
                            )
                            transaction.commit()
                        }
                    }
                }
                ProductHelpManualViewPageType.Product -> {
                    // Product replaces whatever is shown, even an empty container, unless a
                    // ChineseProductHelpManualFragment is already there.
                    if (currentFragment !is ChineseProductHelpManualFragment) {
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.setCustomAnimations(
                            R.anim.enter_from_right, R.anim.exit_to_left
                        )
                        transaction.replace(
                            R.id.fl_container,
                            ChineseProductHelpManualFragment()
                        )
                        transaction.commit()
                    }
                }
                else -> {}
            }
        }
        )
    }

}
