package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 中继器的mesh
 */
class MeshInfoType : TypeToken<QuickInstallResponse<QuickInstallData>>()
