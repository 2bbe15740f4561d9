package realtek.smart.welmerex.com.device

/**
 * 设备管理模式(根据不同的模式界面显示不同内容)
 */
enum class HomeDeviceManagementMode {
    /**
     * 远程管理
     */
    REMOTE,
    /**
     * 点亮离线灯
     */
    OFFLINE,
    /**
     * 绑定界面
     */
    BINDING
}
