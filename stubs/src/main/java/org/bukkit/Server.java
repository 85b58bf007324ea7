package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Paper server, not Paper itself: it loads the one plug-in whose plugin.yml is on
 * the classpath, dispatches commands, calls event handlers, runs scheduler tasks as it is ticked and
 * holds the players and one world.
 */
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    private final Entity console = new Entity("CONSOLE", null) {
        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private final JavaPlugin plugin;

    /** Loads and enables the plug-in; its data folder lies in pluginsFolder. */
    public Server(File pluginsFolder) {
        Bukkit.setServer(this);
        plugin = JavaPlugin.load(this, pluginsFolder);
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public Player getPlayer(String name) {
        // Exact names only, ignoring case; Paper also falls back to a name prefix.
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The console, which keeps the messages it receives as an entity does. */
    public Entity getConsoleSender() {
        return console;
    }

    /** Stand-in only: the loaded plug-in. */
    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Stand-in only: the named player, who joins on first use (PlayerJoinEvent). */
    public Player join(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            player = new Player(name, new Location(world, 0, 64, 0));
            players.put(name, player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        }
        return player;
    }

    /** Runs a command line (without or with its slash) as the sender. */
    public boolean dispatchCommand(Entity sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ");
        // Only the loaded plug-in's commands are found, by lowercased label; Paper also knows
        // built-in commands and aliases.
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return false;
        }
        // A false result is returned as it is; Paper would also send the command's usage message.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Stand-in only: the completions for a command line being typed (the last word may be empty). */
    public List<String> tabComplete(Entity sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Stand-in only: a click on a slot of the player's open inventory; uncancelled, cursor and slot swap. */
    public void click(Player player, int slot) {
        Inventory inventory = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(player, inventory, slot, player.getItemOnCursor());
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            ItemStack taken = inventory.getItem(slot);
            inventory.setItem(slot, player.getItemOnCursor());
            player.setItemOnCursor(taken);
        }
    }

    /** Stand-in only: runs the given number of server ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** Disables the plug-in and cancels its tasks. */
    public void stop() {
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
    }

    /**
     * Starts the plug-in with its data folder in plugins/, then reads lines from standard input:
     * "op PLAYER", "tick N" or "PLAYER COMMAND LINE" (the player joins on first use). Each message a
     * player receives is printed as "[name] text". The plug-in is disabled at end of input.
     */
    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] parts = line.trim().split(" ", 2);
            if (parts.length < 2) {
                continue;
            }
            System.out.println("> " + line.trim());
            switch (parts[0]) {
                case "op" -> server.join(parts[1]).setOp(true);
                case "tick" -> server.tick(Integer.parseInt(parts[1]));
                default -> server.dispatchCommand(server.join(parts[0]), parts[1]);
            }
        }
        server.stop();
    }
}
