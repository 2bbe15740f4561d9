/*
 * Subclassing TypeToken keeps the CarrierAggregationResponse type argument through erasure, so
 * Gson can use it.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

class CarrierAggregationType : TypeToken<QuickInstallResponse<CarrierAggregationResponse>>()
