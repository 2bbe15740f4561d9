package realtek.smart.welmerex.com.base.business

interface IProductHomeBean {
    //设备所在区域
    var productArea: String
    //设备MAC
    var productMac: String
    //设备名称
    var productName: String
    //设备是否在线
    var productOnline: Boolean
    //设备的类型
    var productType: String
    //是否在游客模式下
    var productVisitorMode: Boolean
    //设备外网IP
    var productWanIp: String
    //设备外网链接方式
    var productWanLinkMode: String
}
