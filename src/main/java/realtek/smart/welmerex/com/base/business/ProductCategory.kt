/*
 * A Parcelable pair of a device type and an area code.
 */
package realtek.smart.welmerex.com.base.business

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductCategory(
    val productType: ProductType, val areaCode: String
) : Parcelable
