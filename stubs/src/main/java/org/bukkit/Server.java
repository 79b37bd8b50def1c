/*
 * Stand-in for the Bukkit API, which no registry here serves: the server as a plug-in sees it.
 */
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;

public interface Server {
    Logger getLogger();

    /** The online player whose name is or starts with the given one, ignoring case, else null. */
    Player getPlayer(String name);

    /** Sends the message to every online player and to the console. */
    void broadcastMessage(String message);
}
