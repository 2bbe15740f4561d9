/*
 * Gson envelope for a quick-install reply, whose return_Parameter object maps to a
 * QuickInstallData subtype and stays null when absent.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

class QuickInstallResponse<Data : QuickInstallData> {
    @SerializedName("Result")
    var result: String = ""

    @SerializedName("ID")
    var id: String = ""

    @SerializedName("return_Parameter")
    var data: Data? = null

    override fun toString(): String {
        return "QuickInstallResponse(result='$result', id='$id', data=$data)"
    }
}
