/*
 * Carries app version details for display and passes them between Android components through a
 * Parcel. The companion's to copies every field from AppVersionInfoResponse.AppVersion.
 * writeToParcel and CREATOR write and read the same ten fields in one fixed order, so a parcel
 * written by one is read back correctly only by the other.
 */
package realtek.smart.welmerex.com.user.model

import android.os.Parcel
import android.os.Parcelable

import realtek.smart.welmerex.com.user.repository.net.AppVersionInfoResponse

//App版本信息视图对象
data class AppVersionViewBean(
    //版本ID
    val id: Int,
    //名称
    val name: String?,
    //版本文件名
    val fileName: String?,
    //平台
    val platform: String?,
    //版本类型
    val type: String?,
    //版本号
    val version: String?,
    //版本信息
    val descriptions: String?,
    //地址
    val url: String?,
    //大小
    val size: Int,
    //上传时间
    val uploadTime: String?
) : Parcelable {
    /**
     * Reports no special contents, since no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The write order must match the reads in createFromParcel; inserting or reordering a
            // write shifts every later read. Null strings survive, since readString returns them
            // as null again.
            writeInt(id)
            writeString(name)
            writeString(fileName)
            writeString(platform)
            writeString(type)
            writeString(version)
            writeString(descriptions)
            writeString(url)
            writeInt(size)
            writeString(uploadTime)
        }
    }

    companion object {
        /**
         * Plain field-by-field copy of the network object; nullable strings pass through
         * unchanged.
         */
        fun to(dto: AppVersionInfoResponse.AppVersion): AppVersionViewBean {
            return AppVersionViewBean(
                id = dto.id,
                name = dto.name,
                fileName = dto.fileName,
                platform = dto.platform,
                type = dto.type,
                version = dto.version,
                descriptions = dto.descriptions,
                url = dto.url,
                size = dto.size,
                uploadTime = dto.uploadTime
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<AppVersionViewBean> {
            override fun createFromParcel(parcel: Parcel): AppVersionViewBean {
                val id = parcel.readInt()
                val name = parcel.readString()
                val fileName = parcel.readString()
                val platform = parcel.readString()
                val type = parcel.readString()
                val version = parcel.readString()
                val descriptions = parcel.readString()
                val url = parcel.readString()
                val size = parcel.readInt()
                val uploadTime = parcel.readString()
                return AppVersionViewBean(
                    id,
                    name,
                    fileName,
                    platform,
                    type,
                    version,
                    descriptions,
                    url,
                    size,
                    uploadTime
                )
            }

            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): Array<AppVersionViewBean?> {
                return arrayOfNulls(size)
            }

        }
    }


}
