package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * 家长控制
 * Gson target type carrying ParentalControlsResponse in the wrapper.
 */
class ParentalControlsType : TypeToken<QuickInstallResponse<ParentalControlsResponse>>()
