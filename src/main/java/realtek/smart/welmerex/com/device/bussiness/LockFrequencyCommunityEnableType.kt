package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//指定小区开关的响应类型
internal class LockFrequencyCommunityEnableType : TypeToken<QuickInstallResponse<QuickInstallData>>() {
}
