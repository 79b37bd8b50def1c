/*
 * Stand-in for a Bukkit server, a whole game server that is not rebuilt here. It does the host's
 * part for the one plug-in on the classpath and no more: reads its plugin.yml, creates and enables
 * it, runs the commands typed on standard input, and disables it at the end of input.
 *
 * Start: StandInServer NAME... with the names of the online players. Each input line is
 * "NAME: /label args" to run a command as the online player NAME, or "/label args" to run it as
 * the console; the leading / may be left out.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private static final Pattern AS_PLAYER = Pattern.compile("\\s*(\\S+):(.*)");

    private final Logger logger = Logger.getAnonymousLogger();
    private final CommandSender console = logger::info;
    private final List<StandInPlayer> players = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private JavaPlugin plugin;

    public StandInServer(String... names) {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        for (String name : names) {
            players.add(new StandInPlayer(name, new Location(10 * players.size(), 64, 0)));
        }
    }

    public static void main(String[] args) throws Exception {
        // What is printed holds § codes: write it in UTF-8, as standard input is read.
        System.setOut(new PrintStream(System.out, true, "UTF-8"));
        StandInServer server = new StandInServer(args);
        server.enable();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            server.run(line);
        }
        server.disable();
    }

    /** Creates the class that plugin.yml's main: names, makes this Bukkit's server and enables it. */
    @SuppressWarnings("unchecked")
    public void enable() throws Exception {
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name.toLowerCase(Locale.ROOT), new Command(name));
        }
        plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class)
                .getConstructor().newInstance();
        Bukkit.setServer(this);
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    /** Runs one input line; a command that plugin.yml does not list gets "Unknown command.". */
    public void run(String line) {
        CommandSender sender = console;
        Matcher asPlayer = AS_PLAYER.matcher(line);
        if (asPlayer.matches()) {
            sender = getPlayerExact(asPlayer.group(1));
            if (sender == null) {
                logger.warning(asPlayer.group(1) + " is not online.");
                return;
            }
            line = asPlayer.group(2);
        }
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        Command command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Logger getLogger() {
        return logger;
    }

    public StandInPlayer getPlayerExact(String name) {
        for (StandInPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        for (StandInPlayer player : players) {
            if (player.getName().regionMatches(true, 0, name, 0, name.length())) {
                return player;
            }
        }
        return null;
    }

    public void broadcastMessage(String message) {
        for (StandInPlayer player : players) {
            player.sendMessage(message);
        }
        logger.info(message);
    }

    /** An online player: prints each message and sound it gets, and keeps them for tests to read. */
    public static final class StandInPlayer implements Player {
        public final List<String> messages = new ArrayList<>();
        public final List<String> sounds = new ArrayList<>();
        private final String name;
        private final Location location;

        StandInPlayer(String name, Location location) {
            this.name = name;
            this.location = location;
        }

        public String getName() {
            return name;
        }

        public Location getLocation() {
            return location;
        }

        public void sendMessage(String message) {
            messages.add(message);
            System.out.println("[" + name + "] " + message);
        }

        public void playSound(Location at, Sound sound, float volume, float pitch) {
            String played = sound + " at " + at.getX() + ", " + at.getY() + ", " + at.getZ()
                    + " volume " + volume + " pitch " + pitch;
            sounds.add(played);
            System.out.println("[" + name + "] sound " + played);
        }
    }
}
