/*
 * Retrofit interface for the device backend. Each method POSTs its request object as the body to a
 * path relative to the client's base URL and returns an RxJava Observable of the parsed reply.
 * Rename, bind and unbind return a bare BaseMifonResponse, while the queries return their own
 * response types.
 */
package realtek.smart.welmerex.com.device.repository.net

import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface IDeviceService {

  @POST("operVersionManage/queryRouterVerInfo")
  fun queryDeviceUpdateInfo(
    @Body
    request: QueryDeviceUpdateInfoRequest
  ): Observable<QueryDeviceUpdateInfoResponse>

  @POST("deviceInfo/getIpByMac")
  fun queryDeviceWanInfo(
    @Body
    request: QueryDeviceWanInfoRequest
  ): Observable<QueryDeviceWanInfoResponse>

  @POST("deviceInfo/editDeviceName")
  fun setDeviceName(
    @Body
    request: EditDeviceNameRequest
  ): Observable<BaseMifonResponse>

  @POST("deviceBind/bindUserDevice")
  fun bindingDevice(
    @Body
    request: BindingDeviceRequest
  ): Observable<BaseMifonResponse>

  @POST("operDevice/unbindUserDevice")
  fun unbindingDevice(
    @Body
    request: UnbindingDeviceRequest
  ): Observable<BaseMifonResponse>

  /**
   * testServer posts to the same unbindUserDevice path as unbindingDevice and takes the same
   * request type, so calling it sends an unbind request.
   */
  @POST("operDevice/unbindUserDevice")
  fun testServer(
    @Body
    request: UnbindingDeviceRequest
  ): Observable<BaseMifonResponse>

  @POST("deviceBind/getAllDeviceByUser")
  fun getAllDeviceByUser(
    @Body
    request: HomeDevicesRequest
  ): Observable<HomeDevicesResponse>

  @POST("deviceBind/getPhoneByMac")
  fun queryUserWithDeviceMac(
    @Body
    request: QueryUserWithDeviceMacRequest
  ): Observable<QueryUserWithDeviceMacResponse>
}
