/*
 * Maps a binding result code to an alert dialog. The success code shows nothing, and each listed
 * failure code gets its own title and body strings. Any other code falls through to a generic
 * title, with the body chosen by whether the code equals ApiErrorCode.NETWORK_ERROR. Every dialog
 * has the single sure button with the default no-op click. Each title resource is formatted with
 * the numeric code.
 */
package realtek.smart.welmerex.com.device.config.binding

import androidx.fragment.app.FragmentManager
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.MifonHomeBindingDeviceBean
import realtek.smart.welmerex.com.device.R

class ChineseProductBindingResult(fragmentTag: String) : AbstractProductBindingResult(fragmentTag) {

    override fun bindingResultProcess(mgr: FragmentManager, device: MifonHomeBindingDeviceBean) {
        val code = device.code
        device.failMsg
        when (code) {
            // A code of 0 shows no dialog at all.
            BINDING_RESULT_CODE_OK -> {
            }
            // Codes 20011 and 20004 share the e01 title and the enet_wait_center body. The generic
            // non-network branch below uses the same body.
            BINDING_RESULT_CODE_0001, BINDING_RESULT_CODE_0004 -> {
                showAlertDlg(
                    mgr,
                    strRes(R.string.product_router_binding_result_e01_title, code),
                    strRes(R.string.product_router_binding_result_enet_wait_center),
                    sureTxt = strRes(R.string.product_router_sure_button)
                )
            }
            // Code 20023 gets the e02 title and body.
            BINDING_RESULT_CODE_0002 -> {
                showAlertDlg(
                    mgr,
                    strRes(R.string.product_router_binding_result_e02_title, code),
                    strRes(R.string.product_router_binding_result_e02_center),
                    sureTxt = strRes(R.string.product_router_sure_button)
                )
            }
            // Code 20025 gets the e03 title and body.
            BINDING_RESULT_CODE_0003 -> {
                showAlertDlg(
                    mgr,
                    strRes(R.string.product_router_binding_result_e03_title, code),
                    strRes(R.string.product_router_binding_result_e03_center),
                    sureTxt = strRes(R.string.product_router_sure_button)
                )
            }
            else -> {
                // Unlisted codes share the generic title filled with the code. Only the network
                // error code switches the body to enet_center, and every other code gets the wait
                // body.
                if (code == ApiErrorCode.NETWORK_ERROR.code) {
                    showAlertDlg(
                        mgr,
                        strRes(R.string.product_router_binding_result_e_title, code),
                        strRes(R.string.product_router_binding_result_enet_center),
                        sureTxt = strRes(R.string.product_router_sure_button)
                    )
                } else {
                    showAlertDlg(
                        mgr,
                        strRes(R.string.product_router_binding_result_e_title, code),
                        strRes(R.string.product_router_binding_result_enet_wait_center),
                        sureTxt = strRes(R.string.product_router_sure_button)
                    )
                }
            }
        }
    }
}
