package me.killa.scare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Location;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;
import standin.StandInServer.StandInPlayer;

/** Each job of the plug-in, loaded from plugin.yml by the stand-in server as its main does. */
public class ScareTest {
    /**
     * Holds the message of every record the server's logger publishes once the handler below is
     * added, in logging order.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * The constructor places players 10 blocks apart on x, so Alice, Bob and Carol stand at x 0,
     * 10 and 20, y 64, z 0.
     */
    private final StandInServer server = new StandInServer("Alice", "Bob", "Carol");
    private final StandInPlayer alice = server.getPlayerExact("Alice");
    private final StandInPlayer bob = server.getPlayerExact("Bob");
    private final StandInPlayer carol = server.getPlayerExact("Carol");

    @Before
    public void enable() throws Exception {
        // Added before enabling so the startup line is captured too.
        server.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        server.enable();
    }

    @Test
    public void enablingLogsTheStartupLine() {
        assertEquals(Collections.singletonList("§aMLG Scarer"), log);
    }

    @Test
    public void disablingLogsDisablingScarer() {
        server.disable();
        assertEquals("disabling scarer", log.get(log.size() - 1));
    }

    @Test
    public void scaresThePlayerNamedByTheStartOfTheName() {
        // "bo" names no player exactly, so getPlayer falls back to a case-blind prefix match and
        // picks Bob.
        server.run("Alice: /scare bo");
        String broadcast = "§cOh noes!§2 Bob is being scared by Alice";
        assertEquals(Arrays.asList("§aYou are scaring Bob, RIP", broadcast), alice.messages);
        assertEquals(Arrays.asList("§cOh noes!§2 You are being scared by Alice", broadcast), bob.messages);
        assertEquals(Collections.singletonList(broadcast), carol.messages);
        assertEquals(1431, bob.sounds.size());
        Location at = bob.getLocation();
        // For Bob this gives " at 10.0, 64.0, 0.0 volume 10.0 pitch 10.0".
        String where = " at " + at.getX() + ", " + at.getY() + ", " + at.getZ() + " volume 10.0 pitch 10.0";
        for (String sound : bob.sounds) {
            assertTrue(sound, sound.endsWith(where));
        }
        assertEquals("AMBIENCE_CAVE" + where, bob.sounds.get(0));
        assertEquals("ZOMBIE_WOODBREAK" + where, bob.sounds.get(1430));
        assertTrue(alice.sounds.isEmpty() && carol.sounds.isEmpty());
    }

    @Test
    public void noNameTellsThePlayerToSpecifyOne() {
        // With no words after the label, the plug-in gets an empty argument array.
        server.run("Alice: /scare");
        assertEquals(Collections.singletonList("§cYou must specify a player."), alice.messages);
        assertUntouched(bob, carol);
    }

    @Test
    public void aNameNoOnlinePlayerHasIsNotFound() {
        server.run("Alice: /scare zed");
        assertEquals(Collections.singletonList("§4Could not find that player!"), alice.messages);
        assertTrue(alice.sounds.isEmpty());
        assertUntouched(bob, carol);
        // Since broadcasts are also logged, an unchanged log shows nothing was broadcast.
        assertEquals(Collections.singletonList("§aMLG Scarer"), log);
    }

    @Test
    public void theStartPrintsTheMessagesInUtf8WhateverTheConsolesCharset() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        InputStream in = System.in;
        // main wraps this stream in a UTF-8 PrintStream, so the § bytes reach it unchanged despite
        // its ASCII charset.
        System.setOut(new PrintStream(printed, true, "US-ASCII"));
        System.setIn(new ByteArrayInputStream("Alice: /scare zed\n".getBytes(StandardCharsets.UTF_8)));
        try {
            // main builds its own server with Alice alone and disables the plug-in at the end of
            // input.
            StandInServer.main(new String[] {"Alice"});
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        // Line separators are normalised so the check holds on every platform.
        assertEquals("[INFO] §aMLG Scarer\n[Alice] §4Could not find that player!\n[INFO] disabling scarer\n",
                new String(printed.toByteArray(), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void theConsoleIsRefused() {
        // Without a "NAME:" prefix the console sends the command, and its messages go to the
        // logger.
        server.run("scare Bob");
        assertEquals(Arrays.asList("§aMLG Scarer", "§4Console can't be scary, go ingame!!"), log);
        assertUntouched(alice, bob, carol);
    }

    /**
     * Passes each player's name as the failure message, so a failed check shows which player got a
     * message or sound.
     */
    private static void assertUntouched(StandInPlayer... players) {
        for (StandInPlayer player : players) {
            assertTrue(player.getName(), player.messages.isEmpty() && player.sounds.isEmpty());
        }
    }
}
