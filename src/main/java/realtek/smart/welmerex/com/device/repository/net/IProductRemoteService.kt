/*
 * Retrofit interface whose Call posts a ProductInvokeRequest to device/invokeService.
 * DynamicTimeoutInterceptor parses request bodies as this same type to read their timeouts.
 */
package realtek.smart.welmerex.com.device.repository.net

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IProductRemoteService {

  @POST("device/invokeService")
  fun invokeHgService(@Body request: ProductInvokeRequest): Call<ProductInvokeResponse>
}
