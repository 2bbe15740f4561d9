package realtek.smart.welmerex.com.device.config

enum class ConfigProductBindingType {
    Safe,//安全模式
    Simple,//简单模式
    Visitor,//游客模式
    Unknown,//未知模式
    Cellular,//蜂窝网络模式
}
