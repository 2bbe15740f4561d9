package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * Preserves RouterMeshInfo as the wrapper payload type for Gson.
 */
class MeshInfoType : TypeToken<QuickInstallResponse<RouterMeshInfo>>()
