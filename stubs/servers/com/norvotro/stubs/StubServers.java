// Starts the stand-ins for the app's servers (VPN manager on port 3334, web API on a local port)
// and points the app at them: ServerConfig.host and the okhttputils client.
package com.norvotro.stubs;

import com.norvotro.vpn.ui.config.ServerConfig;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * For tests: {@code StubServers servers = StubServers.start(0); ... servers.stop();}.
 * main runs both for a manual session (web API on port 8080 unless given).
 */
public class StubServers {
    public final VpnManagerStubServer vpn = new VpnManagerStubServer();
    public final WebApiStubServer web = new WebApiStubServer(vpn);

    /**
     * Starts both servers (webPort 0 picks a free port) and sends the app's requests to them. The
     * VPN manager listens on the loopback address in the system property stubs.host (127.0.0.1
     * unless set), so that runs in separate checkouts do not share port 3334.
     */
    public static StubServers start(int webPort) throws Exception {
        String host = System.getProperty("stubs.host", "127.0.0.1");
        StubServers servers = new StubServers();
        servers.vpn.start(host, VpnManagerStubServer.PORT);
        String base = servers.web.start(webPort);
        servers.vpn.setVersionInfo(3, "1.0.3", 1, base + "/app.apk");
        ServerConfig.host = host;
        OkHttpUtils.initClient(WebApiStubServer.redirectingClient(base));
        return servers;
    }

    public void stop() throws InterruptedException {
        web.stop();
        vpn.stop();
    }

    public static void main(String[] args) throws Exception {
        StubServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("VPN manager stand-in on " + ServerConfig.host + ":" + VpnManagerStubServer.PORT
                + ", web API stand-in on " + servers.web.getBaseUrl() + " (demo / demo1234)");
        Thread.currentThread().join();
    }
}
