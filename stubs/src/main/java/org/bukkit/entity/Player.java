/*
 * Stand-in for the Bukkit API, which no registry here serves: an online player.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();

    Location getLocation();

    /** Plays the sound to this player's client alone. */
    void playSound(Location location, Sound sound, float volume, float pitch);
}
