/**
 * VPN 管理服务的数据结构（VpnImp/task 中各任务读写的字段）。
 * errorNum: 0 成功，1 用户校验失败（未登录、密码错误或会话已失效），其余见各方法说明。
 * 时间: *Time 为从 1970 年起的秒数（与 TimeUtils 一致），leftTime/serviceTime 为时长（秒）。
 */
namespace java com.norvotro.vpn.VpnImp.vpnms.thriftStruct

/** 用户校验数据包：password = md5Upper(登录密码 + salt) */
struct UserVerificationDataPacket {
    1: string account,
    2: string password,
    3: string salt,
    4: string deviceToken,
    5: string linkMode
}

/** 登录信息：password = md5Upper(登录密码 + salt)；linkMode "0" 流量 / "1" 包月；loginMode "0" 正常 / "1" 个人尊享线路列表 */
struct UserLoginInfoStruct {
    1: string userName,
    2: string password,
    3: string salt,
    4: string deviceToken,
    5: string linkMode,
    6: string loginMode
}

/** 登录结果：errorNum 0 成功，1 用户不存在，2 密码错误；linkMode、userType 为编码的字符串 */
struct UserLoginReturnStruct {
    1: i8 errorNum,
    2: string userID,
    3: string sessionID,
    4: string processID,
    5: string linkMode,
    6: string userType
}

struct UserRegisterInfoStruct {
    1: string userName,
    2: string password,
    3: string passwordMd5,
    4: string userNamePasswordMd5,
    5: string encodedPassword,
    6: string qq,
    7: string email,
    8: string realName,
    9: string phone,
    10: string referrer,
    11: string agentName,
    12: i32 channelId
}

struct VpnUserInfoStruct {
    1: string userID,
    2: string userName,
    3: bool isOnlineStatus,
    4: string secode,
    5: bool isActivated,
    6: i8 softType,
    7: i8 linkNumber,
    8: string referrer,
    9: string email,
    10: string type,
    11: i32 grade,
    12: i8 gender,
    13: i32 age,
    14: string realName,
    15: string qq,
    16: string phoneNumber,
    17: string address,
    18: i64 registerTime,
    19: string registerIp,
    20: double remainTraffic,
    21: i64 serviceTime,
    22: i64 leftTime,
    23: i64 endTime,
    24: i64 score,
    25: i64 lastLoginTime,
    26: string lastLoginIP,
    27: string state,
    28: string description,
    29: i32 repVpnServerNum,
    30: i32 repTransitServerNum,
    31: double rechargeTrafficSum,
    32: i8 userType,
    33: string linkQty,
    34: string canLinkMaxQty,
    35: string trafficExpireTime,
    36: string trafficLinkQty,
    37: string trafficCanLinkMaxQty,
    38: string lastBuyGoodsName,
    39: string lastBuyTime,
    40: string agencyName
}

struct ReturnVpnUserInfoStruct {
    1: i8 errorNum,
    2: VpnUserInfoStruct userInfo
}

/** 单条线路连接信息；vpnType 同筛选的 type（1 静态 / 2 动态共享 / 3 独享） */
struct PhoneNeedVpnServerInfoStruct {
    1: string serverId,
    2: string serverName,
    3: string serverIp,
    4: i32 serverPort,
    5: string userName,
    6: string password,
    7: string region,
    8: string city,
    9: string operator,
    10: i8 vpnType
}

struct CheckConnectServerResultStruct {
    1: i8 errorNum,
    2: bool isPersonHonourLine,
    3: PhoneNeedVpnServerInfoStruct serverInfo
}

/** 线路筛选：provinceCode/cityCode 为名称，"所有" 或空表示不限；type 1 静态 / 2 动态共享 / 3 独享，0 不限；status 2 在线，0 不限；mode 1 混拨；sortOrder 1 按在线人数升序 */
struct FilterVpnServerListConditionStruct {
    1: string country,
    2: string provinceCode,
    3: string cityCode,
    4: i8 type,
    5: i8 sortOrder,
    6: i8 status,
    7: i8 level,
    8: i8 mode,
    9: i8 flag
}

/** 线路列表项：status 1 离线 / 2 在线 */
struct VpnServerPhoneDisplayInfoStruct {
    1: string serverId,
    2: string region,
    3: string city,
    4: string operator,
    5: i32 onlineCount,
    6: i8 status
}

struct PagedVpnServerPhoneInfoStruct {
    1: i8 errorNum,
    2: i32 currentPageIndex,
    3: bool hasPrePage,
    4: bool hasNextPage,
    5: i32 totalRecordCount,
    6: list<VpnServerPhoneDisplayInfoStruct> vpnServerInfoList
}

/** 混拨分配的线路；vpnServerType 同筛选的 type，linkProtocol 为连接协议 */
struct TransitionIpPhoneDisplayInfoStruct {
    1: string serverIP,
    2: i32 serverPort,
    3: i8 vpnServerType,
    4: string linkProtocol,
    5: string regionCode,
    6: string provinceCode,
    7: string cityCode,
    8: string regionName,
    9: string eseVpnServerIP,
    10: i32 eseVpnPort1
}

struct TransitionIpPhoneDisplayResultStruct {
    1: i8 errorNum,
    2: bool isOverAgain,
    3: TransitionIpPhoneDisplayInfoStruct serverInfo
}

/** 名称列表及各项数量；"所有" 一项在城市和地区列表中为合计的两倍（客户端减半显示） */
struct ReturnStringListStruct {
    1: i8 errorNum,
    2: list<string> nameList,
    3: list<i32> countList,
    4: list<i32> subCountList,
    5: list<i32> vpnCountList
}

struct IpStatisticsInfoStruct {
    1: string ip,
    2: i32 currentUserUseNum,
    3: i32 appearNum,
    4: i32 howManyUserUseit
}

struct ReturnIpStatisticsInfoStruct {
    1: i8 errorNum,
    2: IpStatisticsInfoStruct ipStatisticsInfo
}

/** App 版本信息（LoadingActivity 版本检测） */
struct AppVersionInfoStruct {
    1: i8 errorNum,
    2: i32 appNewestVersion,
    3: string appNewestVersionName,
    4: i32 lowestVersionLimit,
    5: string appDownloadURL,
    6: i64 updateTime
}
