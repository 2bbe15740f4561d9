package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

//开启启友的结果
data class QiyouStatus(
    @SerializedName("QY_Status")
    var qiyouStatus: String? = null
) :
    QuickInstallData()
