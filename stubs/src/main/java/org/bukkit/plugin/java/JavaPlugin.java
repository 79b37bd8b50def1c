/*
 * Stand-in for the Bukkit API, which no registry here serves: the base of a plug-in's main class,
 * which the server enables, sends its commands to and disables.
 */
package org.bukkit.plugin.java;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
