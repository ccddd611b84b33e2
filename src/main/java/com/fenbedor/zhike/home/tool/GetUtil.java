/*
 * Builds server addresses from the zhike.server system property and reads the property again on
 * every call, so a change takes effect immediately.
 */
package com.fenbedor.zhike.home.tool;

import java.net.URL;

/**
 * Server address, from the setting zhike.server (default this machine, port 8080).
 */
public class GetUtil {
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    private static URL server() {
        try {
            return new URL(System.getProperty("zhike.server", DEFAULT_SERVER));
        } catch (Exception e) {
            // A malformed setting fails every address call with IllegalStateException instead of a
            // checked exception.
            throw new IllegalStateException("zhike.server: " + e.getMessage());
        }
    }

    //接口地址，接口名直接拼接在后面
    public static String ServerU() {
        // Only protocol, host and port are kept, so any path in the setting is dropped. With the
        // default setting, the result is the default address followed by a slash.
        return SerDomainU() + SerPort() + "/";
    }

    public static String SerDomainU() {
        URL url = server();
        return url.getProtocol() + "://" + url.getHost();
    }

    public static String SerPort() {
        int port = server().getPort();
        // getPort is -1 when the setting names no port. Nothing is appended then, and the
        // protocol's default port applies.
        return port == -1 ? "" : ":" + port;
    }
}
