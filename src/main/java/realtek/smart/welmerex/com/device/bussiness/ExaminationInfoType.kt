/*
 * Captures QuickInstallResponse<RouterExamination> as a complete generic type, so Gson can
 * deserialize it despite type erasure.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class ExaminationInfoType : TypeToken<QuickInstallResponse<RouterExamination>>()
