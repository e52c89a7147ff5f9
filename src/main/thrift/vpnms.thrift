/**
 * VPN 管理主服务（framed binary，端口 3334），VpnImp/task 中的任务调用。
 * 所有带校验包的方法：包为空或校验失败返回 errorNum 1。
 */
include "vpnms_struct.thrift"

namespace java com.norvotro.vpn.VpnImp.vpnms.thrift

service VpnManagerMainServer {
    /** 登录：0 成功，1 用户不存在，2 密码错误 */
    vpnms_struct.UserLoginReturnStruct userLogin(1: vpnms_struct.UserLoginInfoStruct loginInfo),

    /** 注册：0 成功，1 用户名不合法，2 密码为空，4 用户名已存在，5 邮箱已存在 */
    i8 userRegister(1: vpnms_struct.UserRegisterInfoStruct registerInfo),

    /** 校验：0 有效，1 未登录或密码错误，2 账号已在其他设备登录 */
    i8 verifyUser(1: vpnms_struct.UserVerificationDataPacket packet),

    vpnms_struct.ReturnVpnUserInfoStruct getVpnUserInfo(1: vpnms_struct.UserVerificationDataPacket packet),

    /** 检查单条线路：2 设备ID为空，3 未找到，5 时长或流量不足，8 黄金会员只能连静态线路，9 白金会员不能连独享线路，10 非本人尊享线路 */
    vpnms_struct.CheckConnectServerResultStruct checkConnectServer(1: vpnms_struct.UserVerificationDataPacket packet, 2: string serverId),

    /** 分页线路列表（页码从 1 起）：3 页码错误，4 每页记录数超出 1-50，8 无可用线路，9 混拨只能是动态共享类型 */
    vpnms_struct.PagedVpnServerPhoneInfoStruct getPagedVpnServerList(1: vpnms_struct.UserVerificationDataPacket packet, 2: i32 pageIndex, 3: i32 pageSize, 4: vpnms_struct.FilterVpnServerListConditionStruct condition),

    /** 混拨取线路（省或市，空为全国）：2 个人尊享线路模式，3 包月黄金用户，5 时长或流量不足，6 无可连接线路 */
    vpnms_struct.TransitionIpPhoneDisplayResultStruct getTransitionIpPhoneDisplay(1: vpnms_struct.UserVerificationDataPacket packet, 2: string province, 3: string city),

    /** 国家下的省份及线路数，首项 "所有" */
    vpnms_struct.ReturnStringListStruct getProvinceList(1: vpnms_struct.UserVerificationDataPacket packet, 2: string country),

    /** 省份下的城市及线路数，首项 "所有" */
    vpnms_struct.ReturnStringListStruct getCityList(1: vpnms_struct.UserVerificationDataPacket packet, 2: string province),

    /** 混拨地区："中国混拨" 给出各省，省名给出其城市；count 混拨线路数，subCount 城市数，vpnCount 全部线路数 */
    vpnms_struct.ReturnStringListStruct getRegionList(1: vpnms_struct.UserVerificationDataPacket packet, 2: string region),

    /** 绑定手机号（SetProvinceTask）：2 用户不存在，3 号码无效，4 号码已被绑定 */
    i8 setProvince(1: vpnms_struct.UserVerificationDataPacket packet, 2: string phone),

    /** IP 使用统计（ipType 1 为线路IP）：2 IP为空，3 IP格式错误，4 类型错误 */
    vpnms_struct.ReturnIpStatisticsInfoStruct getIpStatisticsInfo(1: vpnms_struct.UserVerificationDataPacket packet, 2: string ip, 3: i8 ipType),

    /** 退出登录：0 成功，1 未登录 */
    i8 userLogout(1: vpnms_struct.UserVerificationDataPacket packet),

    /** App 最新版本信息 */
    vpnms_struct.AppVersionInfoStruct getAppVersionInfo()
}
