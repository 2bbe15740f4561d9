package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 中继器的mesh
 * Preserves RouterMeshInfo as the wrapper payload type for Gson.
 */
class MeshInfoType : TypeToken<QuickInstallResponse<RouterMeshInfo>>()
