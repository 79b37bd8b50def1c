/*
 * Stand-in for the Bukkit API, which no registry here serves: holds the one running server, as
 * the host sets it before it enables a plug-in.
 */
package org.bukkit;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }
}
