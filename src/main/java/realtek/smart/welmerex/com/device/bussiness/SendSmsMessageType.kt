/*
 * Gson TypeToken that keeps the generic type QuickInstallResponse<SmsSendMessageResponse>
 * available at runtime.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class SendSmsMessageType : TypeToken<QuickInstallResponse<SmsSendMessageResponse>>()
