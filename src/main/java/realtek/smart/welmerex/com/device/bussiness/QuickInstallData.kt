/*
 * Gson-mapped fields shared by quick-install command replies; QuickInstallResponse carries them as
 * its data, and subclasses add their own fields.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

open class QuickInstallData {
    @SerializedName(value = "FailReason")
    var failMsg: String? = null

    @SerializedName(value = "CmdType")
    var cmdType: String = ""

    @SerializedName(value = "SequenceId")
    var sequenceId: String = ""

    @SerializedName(value = "Status")
    var state: String = ""

    companion object {
        val failedState: String
            get() = "-1"
    }

    override fun toString(): String {
        return "QuickInstallData(cmdType='$cmdType', sequenceId='$sequenceId', state='$state', failMsg=$failMsg)"
    }

    /**
     * Counts as success only when Status is exactly "0"; an empty or "-1" state is a failure.
     */
    fun isSuccess(): Boolean {
        return "0" == state
    }
}
