// Stand-in for the VPN manager main server: the Thrift service VpnManagerMainServer (framed
// binary, port 3334) that the tasks in com.norvotro.vpn.VpnImp.task call. Users, sessions, lines
// and connection records are kept in memory; every answer is worked out from them.
package com.norvotro.stubs;

import com.norvotro.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.AppVersionInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.CheckConnectServerResultStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.FilterVpnServerListConditionStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.IpStatisticsInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.PagedVpnServerPhoneInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.PhoneNeedVpnServerInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.ReturnIpStatisticsInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.ReturnStringListStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.ReturnVpnUserInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.TransitionIpPhoneDisplayInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.TransitionIpPhoneDisplayResultStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserLoginReturnStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserRegisterInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.VpnServerPhoneDisplayInfoStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.VpnUserInfoStruct;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.ServerContext;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TServerEventHandler;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.layered.TLayeredTransport;

import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory VPN manager. Codes follow what the screens read: 0 success, 1 packet missing or not
 * verified; the other codes are listed in vpnms.thrift.
 */
public class VpnManagerStubServer implements VpnManagerMainServer.Iface {
    public static final int PORT = 3334;
    /** Line types, as in FilterVpnServerListConditionStruct.type. */
    static final byte STATIC = 1, DYNAMIC = 2, EXCLUSIVE = 3;
    /** Line status: 1 offline, 2 online. */
    static final byte OFFLINE = 1, ONLINE = 2;
    private static final String[] TYPE_NAMES = {"普通用户", "黄金 VIP", "白金 VIP", "钻石 VIP"};

    /** Times are kept in milliseconds and sent in seconds. */
    static class User {
        String id, name, password, email, phone = "", qq, realName, referrer, agentName;
        long registerTime, lastLoginTime, endTime, serviceTime;
        String registerIp, lastLoginIP = "", lastBuyGoodsName = "", lastBuyTime = "";
        byte userType;
        /** KB */
        double remainTraffic, rechargeTrafficSum;
        int repVpnServerNum, repTransitServerNum;
        String sessionId, deviceToken, processId, linkMode, loginMode, lineId;
        boolean mixDialed;
    }

    static class Line {
        String id, name, ip, province, city, operator, protocol = "udp", owner;
        int port = 1194;
        byte type, status;
    }

    static class Use {
        String user, lineId, lineName, ip, loginIp;
        long start, end;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Line> lines = new LinkedHashMap<>();
    final List<Use> uses = new ArrayList<>();
    private int nextUserId = 10001, nextProcessId = 1;
    private final ThreadLocal<String> clientIp = new ThreadLocal<>();

    private int newestVersion = 3, lowestVersion = 1;
    private String newestVersionName = "1.0.3", downloadUrl;
    private long updateTime = System.currentTimeMillis();

    private TServer server;
    private TServerSocket serverSocket;
    private Thread serveThread;

    public VpnManagerStubServer() {
        addLine("GZ001", "广州-01", "127.0.1.1", "广东", "广州", "电信", DYNAMIC, ONLINE);
        addLine("GZ002", "广州-02", "127.0.1.2", "广东", "广州", "联通", DYNAMIC, ONLINE);
        addLine("SZ001", "深圳-01", "127.0.1.3", "广东", "深圳", "移动", STATIC, ONLINE);
        addLine("BJ001", "北京-01", "127.0.2.1", "北京", "北京", "联通", DYNAMIC, ONLINE);
        addLine("BJ002", "北京-02", "127.0.2.2", "北京", "北京", "电信", STATIC, ONLINE);
        addLine("HZ001", "杭州-01", "127.0.3.1", "浙江", "杭州", "电信", DYNAMIC, ONLINE);
        addLine("NB001", "宁波-01", "127.0.3.2", "浙江", "宁波", "移动", DYNAMIC, OFFLINE);
        addLine("HZ101", "杭州-尊享", "127.0.3.3", "浙江", "杭州", "电信", EXCLUSIVE, ONLINE).owner = "demo";
        // Demo account for a manual run: diamond VIP with 30 days and 1 GB.
        User demo = addUser("demo", "demo1234", "demo@example.com", "", null);
        demo.userType = 3;
        addServiceDays("demo", 30, "包月");
        demo.remainTraffic = demo.rechargeTrafficSum = 1024 * 1024;
    }

    // ---- start / stop and settings used by tests

    /** Serves on the given address and port (0 picks a free one) and returns the port. */
    public int start(String host, int port) throws Exception {
        serverSocket = new TServerSocket(new InetSocketAddress(host, port));
        server = new TThreadPoolServer(new TThreadPoolServer.Args(serverSocket)
                .processor(new VpnManagerMainServer.Processor<>(this))
                .transportFactory(new TFramedTransport.Factory())
                .protocolFactory(new TBinaryProtocol.Factory())
                .stopTimeoutVal(1));
        server.setServerEventHandler(new ClientIpRecorder());
        serveThread = new Thread(server::serve, "vpn-manager-stub");
        serveThread.setDaemon(true);
        serveThread.start();
        while (!server.isServing()) {
            Thread.sleep(10);
        }
        return serverSocket.getServerSocket().getLocalPort();
    }

    /** Returns once the port is free again. */
    public void stop() throws InterruptedException {
        if (server != null) {
            server.stop();
            serverSocket.close();
            serveThread.join();
            server = null;
        }
    }

    /** The version the version check reports; the update time becomes now. */
    public synchronized void setVersionInfo(int newest, String newestName, int lowest, String url) {
        newestVersion = newest;
        newestVersionName = newestName;
        lowestVersion = lowest;
        downloadUrl = url;
        updateTime = System.currentTimeMillis();
    }

    /** Adds paid days to a user (a completed order); false when there is no such user. */
    public synchronized boolean addServiceDays(String userName, int days, String goodsName) {
        User u = users.get(userName);
        if (u == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        u.endTime = Math.max(u.endTime, now) + days * 86400000L;
        u.serviceTime += days * 86400L;
        u.lastBuyGoodsName = goodsName;
        u.lastBuyTime = format(now);
        return true;
    }

    // ---- used by WebApiStubServer

    /** The user name of a live session, or null. */
    synchronized String sessionUser(String userId, String sessionId) {
        for (User u : users.values()) {
            if (u.id.equals(userId) && u.sessionId != null && u.sessionId.equals(sessionId)) {
                return u.name;
            }
        }
        return null;
    }

    synchronized String phoneOwner(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u.name;
            }
        }
        return null;
    }

    synchronized List<Use> usesOf(String userName) {
        List<Use> list = new ArrayList<>();
        for (Use use : uses) {
            if (use.user.equals(userName)) {
                list.add(use);
            }
        }
        return list;
    }

    // ---- the service

    @Override
    public synchronized UserLoginReturnStruct userLogin(UserLoginInfoStruct info) {
        UserLoginReturnStruct ret = new UserLoginReturnStruct();
        User u = info == null ? null : users.get(info.userName);
        if (u == null) {
            ret.errorNum = 1;
        } else if (!md5Upper(u.password + info.salt).equals(info.password)) {
            ret.errorNum = 2;
        } else {
            endUse(u);
            u.sessionId = UUID.randomUUID().toString().replace("-", "");
            u.processId = String.valueOf(nextProcessId++);
            u.deviceToken = info.deviceToken;
            u.linkMode = info.linkMode;
            u.loginMode = info.loginMode;
            u.mixDialed = false;
            u.lastLoginTime = System.currentTimeMillis();
            u.lastLoginIP = clientIp();
            ret.userID = u.id;
            ret.sessionID = u.sessionId;
            ret.processID = u.processId;
            ret.linkMode = u.linkMode;
            ret.userType = String.valueOf(u.userType);
        }
        return ret;
    }

    @Override
    public synchronized byte userRegister(UserRegisterInfoStruct info) {
        if (info.userName == null || !info.userName.matches("[A-Za-z0-9_]{4,15}")) {
            return 1;
        }
        if (info.password == null || info.password.isEmpty()) {
            return 2;
        }
        if (users.containsKey(info.userName)) {
            return 4;
        }
        for (User u : users.values()) {
            if (info.email != null && !info.email.isEmpty() && info.email.equalsIgnoreCase(u.email)) {
                return 5;
            }
        }
        User u = addUser(info.userName, info.password, info.email, info.phone, info.agentName);
        u.qq = info.qq;
        u.realName = info.realName;
        u.referrer = info.referrer;
        return 0;
    }

    @Override
    public synchronized byte verifyUser(UserVerificationDataPacket packet) {
        return verify(packet);
    }

    @Override
    public synchronized ReturnVpnUserInfoStruct getVpnUserInfo(UserVerificationDataPacket packet) {
        ReturnVpnUserInfoStruct ret = new ReturnVpnUserInfoStruct();
        ret.errorNum = verify(packet);
        if (ret.errorNum != 0) {
            return ret;
        }
        User u = users.get(packet.account);
        long now = System.currentTimeMillis();
        int links = u.lineId != null ? 1 : 0;
        String maxLinks = String.valueOf(u.userType + 1);
        VpnUserInfoStruct info = new VpnUserInfoStruct();
        info.userID = u.id;
        info.userName = u.name;
        info.isOnlineStatus = u.sessionId != null;
        info.secode = "";
        info.isActivated = true;
        info.softType = 0;
        info.linkNumber = (byte) links;
        info.referrer = orEmpty(u.referrer);
        info.email = orEmpty(u.email);
        info.type = TYPE_NAMES[u.userType];
        info.grade = u.userType;
        info.realName = orEmpty(u.realName);
        info.qq = orEmpty(u.qq);
        info.phoneNumber = u.phone;
        info.address = "";
        info.registerTime = u.registerTime / 1000;
        info.registerIp = u.registerIp;
        info.remainTraffic = u.remainTraffic;
        info.serviceTime = u.serviceTime;
        info.leftTime = Math.max(0, u.endTime - now) / 1000;
        info.endTime = u.endTime / 1000;
        info.lastLoginTime = u.lastLoginTime / 1000;
        info.lastLoginIP = u.lastLoginIP;
        info.state = "正常";
        info.description = "";
        info.repVpnServerNum = u.repVpnServerNum;
        info.repTransitServerNum = u.repTransitServerNum;
        info.rechargeTrafficSum = u.rechargeTrafficSum;
        info.userType = u.userType;
        info.linkQty = String.valueOf(links);
        info.canLinkMaxQty = maxLinks;
        info.trafficExpireTime = u.endTime > 0 ? format(u.endTime) : "";
        info.trafficLinkQty = String.valueOf(links);
        info.trafficCanLinkMaxQty = maxLinks;
        info.lastBuyGoodsName = u.lastBuyGoodsName;
        info.lastBuyTime = u.lastBuyTime;
        info.agencyName = orEmpty(u.agentName);
        ret.userInfo = info;
        return ret;
    }

    @Override
    public synchronized CheckConnectServerResultStruct checkConnectServer(UserVerificationDataPacket packet, String serverId) {
        CheckConnectServerResultStruct ret = new CheckConnectServerResultStruct();
        User u = verified(packet);
        Line line = serverId == null ? null : lines.get(serverId);
        if (u == null) {
            ret.errorNum = 1;
        } else if (serverId == null || serverId.trim().isEmpty()) {
            ret.errorNum = 2;
        } else if (line == null) {
            ret.errorNum = 3;
        } else if (outOfTime(u)) {
            ret.errorNum = 5;
        } else if (u.userType == 1 && line.type != STATIC) {
            ret.errorNum = 8;
        } else if (u.userType == 2 && line.type == EXCLUSIVE) {
            ret.errorNum = 9;
        } else if (line.type == EXCLUSIVE && !u.name.equals(line.owner)) {
            ret.errorNum = 10;
        } else {
            useLine(u, line);
            u.repVpnServerNum++;
            ret.isPersonHonourLine = line.type == EXCLUSIVE;
            PhoneNeedVpnServerInfoStruct info = new PhoneNeedVpnServerInfoStruct();
            info.serverId = line.id;
            info.serverName = line.name;
            info.serverIp = line.ip;
            info.serverPort = line.port;
            info.userName = u.name;
            info.password = u.sessionId;
            info.region = line.province;
            info.city = line.city;
            info.operator = line.operator;
            info.vpnType = line.type;
            ret.serverInfo = info;
        }
        return ret;
    }

    @Override
    public synchronized PagedVpnServerPhoneInfoStruct getPagedVpnServerList(UserVerificationDataPacket packet,
            int pageIndex, int pageSize, FilterVpnServerListConditionStruct c) {
        PagedVpnServerPhoneInfoStruct ret = new PagedVpnServerPhoneInfoStruct();
        ret.vpnServerInfoList = new ArrayList<>();
        if (verified(packet) == null) {
            ret.errorNum = 1;
            return ret;
        }
        if (pageSize < 1 || pageSize > 50) {
            ret.errorNum = 4;
            return ret;
        }
        if (c == null) {
            c = new FilterVpnServerListConditionStruct();
        }
        if (c.mode == 1 && c.type != DYNAMIC) {
            ret.errorNum = 9;
            return ret;
        }
        List<Line> found = new ArrayList<>();
        for (Line line : lines.values()) {
            if (matches(line.province, c.provinceCode) && matches(line.city, c.cityCode)
                    && (c.type == 0 || line.type == c.type) && (c.status == 0 || line.status == c.status)
                    && (isAll(c.country) || c.country.equals("中国"))) {
                found.add(line);
            }
        }
        if (c.sortOrder == 1) {
            found.sort((a, b) -> onlineCount(a) - onlineCount(b));
        }
        if (found.isEmpty()) {
            ret.errorNum = 8;
            return ret;
        }
        int pages = (found.size() + pageSize - 1) / pageSize;
        if (pageIndex < 1 || pageIndex > pages) {
            ret.errorNum = 3;
            return ret;
        }
        for (Line line : found.subList((pageIndex - 1) * pageSize, Math.min(found.size(), pageIndex * pageSize))) {
            VpnServerPhoneDisplayInfoStruct item = new VpnServerPhoneDisplayInfoStruct();
            item.serverId = line.id;
            item.region = line.province;
            item.city = line.city;
            item.operator = line.operator;
            item.onlineCount = onlineCount(line);
            item.status = line.status;
            ret.vpnServerInfoList.add(item);
        }
        ret.currentPageIndex = pageIndex;
        ret.hasPrePage = pageIndex > 1;
        ret.hasNextPage = pageIndex < pages;
        ret.totalRecordCount = found.size();
        return ret;
    }

    @Override
    public synchronized TransitionIpPhoneDisplayResultStruct getTransitionIpPhoneDisplay(UserVerificationDataPacket packet,
            String province, String city) {
        TransitionIpPhoneDisplayResultStruct ret = new TransitionIpPhoneDisplayResultStruct();
        User u = verified(packet);
        if (u == null) {
            ret.errorNum = 1;
            return ret;
        }
        if ("1".equals(u.loginMode)) {
            ret.errorNum = 2;
            return ret;
        }
        if ("1".equals(u.linkMode) && u.userType == 1) {
            ret.errorNum = 3;
            return ret;
        }
        if (outOfTime(u)) {
            ret.errorNum = 5;
            return ret;
        }
        // The least used online dynamic line of the region; the current line only when it is the
        // last one left.
        Line best = null;
        for (Line line : lines.values()) {
            if (line.type == DYNAMIC && line.status == ONLINE && matches(line.province, province)
                    && matches(line.city, city)) {
                if (best == null || load(line, u) < load(best, u)) {
                    best = line;
                }
            }
        }
        if (best == null) {
            ret.errorNum = 6;
            return ret;
        }
        ret.isOverAgain = u.mixDialed && u.lineId != null;
        useLine(u, best);
        u.mixDialed = true;
        u.repTransitServerNum++;
        TransitionIpPhoneDisplayInfoStruct info = new TransitionIpPhoneDisplayInfoStruct();
        info.serverIP = best.ip;
        info.serverPort = best.port;
        info.vpnServerType = best.type;
        info.linkProtocol = best.protocol;
        info.regionCode = isAll(city) ? orEmpty(province) : city;
        info.provinceCode = best.province;
        info.cityCode = best.city;
        info.regionName = best.name;
        info.eseVpnServerIP = best.ip;
        info.eseVpnPort1 = best.port;
        ret.serverInfo = info;
        return ret;
    }

    @Override
    public synchronized ReturnStringListStruct getProvinceList(UserVerificationDataPacket packet, String country) {
        List<Line> found = new ArrayList<>();
        for (Line line : lines.values()) {
            if (isAll(country) || country.equals("中国")) {
                found.add(line);
            }
        }
        return countBy(packet, found, false, false, false);
    }

    @Override
    public synchronized ReturnStringListStruct getCityList(UserVerificationDataPacket packet, String province) {
        return countBy(packet, linesIn(province), true, false, true);
    }

    @Override
    public synchronized ReturnStringListStruct getRegionList(UserVerificationDataPacket packet, String region) {
        if ("中国混拨".equals(region)) {
            return countBy(packet, linesIn(""), false, true, true);
        }
        return countBy(packet, linesIn(region), true, true, true);
    }

    /** Binds the phone number (ResetPhoneActivity sends it through SetProvinceTask). */
    @Override
    public synchronized byte setProvince(UserVerificationDataPacket packet, String phone) {
        User u = verified(packet);
        if (u == null) {
            return 1;
        }
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            return 3;
        }
        String owner = phoneOwner(phone);
        if (owner != null && !owner.equals(u.name)) {
            return 4;
        }
        u.phone = phone;
        return 0;
    }

    @Override
    public synchronized ReturnIpStatisticsInfoStruct getIpStatisticsInfo(UserVerificationDataPacket packet, String ip, byte ipType) {
        ReturnIpStatisticsInfoStruct ret = new ReturnIpStatisticsInfoStruct();
        if (verified(packet) == null) {
            ret.errorNum = 1;
        } else if (ip == null || ip.trim().isEmpty()) {
            ret.errorNum = 2;
        } else if (!ip.matches("((25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])")) {
            ret.errorNum = 3;
        } else if (ipType != 1) {
            ret.errorNum = 4;
        } else {
            IpStatisticsInfoStruct info = new IpStatisticsInfoStruct();
            info.ip = ip;
            Set<String> usedBy = new HashSet<>();
            for (Use use : uses) {
                if (use.ip.equals(ip)) {
                    info.appearNum++;
                    usedBy.add(use.user);
                    if (use.end == 0) {
                        info.currentUserUseNum++;
                    }
                }
            }
            info.howManyUserUseit = usedBy.size();
            ret.ipStatisticsInfo = info;
        }
        return ret;
    }

    @Override
    public synchronized byte userLogout(UserVerificationDataPacket packet) {
        User u = verified(packet);
        if (u == null) {
            return 1;
        }
        endUse(u);
        u.sessionId = null;
        u.deviceToken = null;
        return 0;
    }

    @Override
    public synchronized AppVersionInfoStruct getAppVersionInfo() {
        AppVersionInfoStruct ret = new AppVersionInfoStruct();
        ret.appNewestVersion = newestVersion;
        ret.appNewestVersionName = newestVersionName;
        ret.lowestVersionLimit = lowestVersion;
        ret.appDownloadURL = downloadUrl;
        ret.updateTime = updateTime / 1000;
        return ret;
    }

    // ---- helpers

    public synchronized Line addLine(String id, String name, String ip, String province, String city, String operator,
            byte type, byte status) {
        Line line = new Line();
        line.id = id;
        line.name = name;
        line.ip = ip;
        line.province = province;
        line.city = city;
        line.operator = operator;
        line.type = type;
        line.status = status;
        lines.put(id, line);
        return line;
    }

    private User addUser(String name, String password, String email, String phone, String agentName) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = name;
        u.password = password;
        u.email = email;
        u.phone = orEmpty(phone);
        u.agentName = agentName;
        u.registerTime = System.currentTimeMillis();
        u.registerIp = clientIp();
        users.put(name, u);
        return u;
    }

    /** 0 verified, 1 no packet, no session or wrong password, 2 the session belongs to another device. */
    private byte verify(UserVerificationDataPacket p) {
        User u = p == null ? null : users.get(p.account);
        if (u == null || u.sessionId == null || !md5Upper(u.password + p.salt).equals(p.password)) {
            return 1;
        }
        return Objects.equals(u.deviceToken, p.deviceToken) ? (byte) 0 : (byte) 2;
    }

    private User verified(UserVerificationDataPacket p) {
        return verify(p) == 0 ? users.get(p.account) : null;
    }

    /** Traffic mode ("0") needs traffic left, any other mode days left. */
    private boolean outOfTime(User u) {
        return "0".equals(u.linkMode) ? u.remainTraffic <= 0 : u.endTime <= System.currentTimeMillis();
    }

    private void useLine(User u, Line line) {
        endUse(u);
        Use use = new Use();
        use.user = u.name;
        use.lineId = line.id;
        use.lineName = line.name;
        use.ip = line.ip;
        use.loginIp = clientIp();
        use.start = System.currentTimeMillis();
        uses.add(use);
        u.lineId = line.id;
    }

    private void endUse(User u) {
        for (Use use : uses) {
            if (use.user.equals(u.name) && use.end == 0) {
                use.end = System.currentTimeMillis();
            }
        }
        u.lineId = null;
    }

    private int onlineCount(Line line) {
        int n = 0;
        for (User u : users.values()) {
            if (line.id.equals(u.lineId)) {
                n++;
            }
        }
        return n;
    }

    /** Users on the line; the user's own line counts as full, so another one is picked first. */
    private int load(Line line, User u) {
        return line.id.equals(u.lineId) ? Integer.MAX_VALUE : onlineCount(line);
    }

    private List<Line> linesIn(String province) {
        List<Line> found = new ArrayList<>();
        for (Line line : lines.values()) {
            if (matches(line.province, province)) {
                found.add(line);
            }
        }
        return found;
    }

    /**
     * One row per province (or city) after "所有". count: lines (dynamic ones only when mixOnly),
     * subCount: cities of those lines, vpnCount: all lines. The "所有" count is doubled when
     * doubleAll, as the city and region lists halve it.
     */
    private ReturnStringListStruct countBy(UserVerificationDataPacket packet, List<Line> found, boolean byCity,
            boolean mixOnly, boolean doubleAll) {
        ReturnStringListStruct ret = new ReturnStringListStruct(verified(packet) == null ? (byte) 1 : (byte) 0,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        if (ret.errorNum != 0) {
            return ret;
        }
        Map<String, List<Line>> groups = new LinkedHashMap<>();
        groups.put("所有", found);
        for (Line line : found) {
            groups.computeIfAbsent(byCity ? line.city : line.province, k -> new ArrayList<>()).add(line);
        }
        for (Map.Entry<String, List<Line>> group : groups.entrySet()) {
            int count = 0;
            Set<String> cities = new HashSet<>();
            for (Line line : group.getValue()) {
                if (!mixOnly || line.type == DYNAMIC) {
                    count++;
                    cities.add(line.city);
                }
            }
            boolean all = group.getKey().equals("所有");
            ret.nameList.add(group.getKey());
            ret.countList.add(all && doubleAll ? count * 2 : count);
            ret.subCountList.add(byCity && !all ? 0 : cities.size());
            ret.vpnCountList.add(group.getValue().size());
        }
        return ret;
    }

    private static boolean isAll(String filter) {
        return filter == null || filter.isEmpty() || filter.equals("所有");
    }

    private static boolean matches(String value, String filter) {
        return isAll(filter) || value.equals(filter);
    }

    private String clientIp() {
        String ip = clientIp.get();
        return ip != null ? ip : "";
    }

    private static String orEmpty(String s) {
        return s != null ? s : "";
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Upper(String text) {
        return md5(text).toUpperCase();
    }

    /** Notes the caller's address on the worker thread before each call. */
    private class ClientIpRecorder implements TServerEventHandler {
        @Override
        public void preServe() {
        }

        @Override
        public ServerContext createContext(TProtocol input, TProtocol output) {
            return null;
        }

        @Override
        public void deleteContext(ServerContext context, TProtocol input, TProtocol output) {
        }

        @Override
        public void processContext(ServerContext context, TTransport input, TTransport output) {
            TTransport inner = input instanceof TLayeredTransport ? ((TLayeredTransport) input).getInnerTransport() : input;
            if (inner instanceof TSocket) {
                clientIp.set(((TSocket) inner).getSocket().getInetAddress().getHostAddress());
            }
        }
    }
}
