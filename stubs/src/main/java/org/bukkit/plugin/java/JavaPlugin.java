package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Paper's JavaPlugin: loaded from the plugin.yml on the classpath, with a data folder,
 * config.yml and the commands that plugin.yml declares.
 */
public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private Map<String, Object> description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /** Stand-in only: creates the main class that plugin.yml names, as Paper does. */
    public static JavaPlugin load(Server server, File pluginsFolder) {
        try (InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                    .getDeclaredConstructor().newInstance();
            plugin.server = server;
            plugin.description = description;
            plugin.dataFolder = new File(pluginsFolder, plugin.getName());
            plugin.logger = new Logger(plugin.getName(), null) { };
            plugin.logger.setUseParentHandlers(false);
            // This handler prints every record at any level with its raw message, so parameters
            // are not filled in and thrown exceptions are not shown, unlike Paper's logger.
            plugin.logger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    System.out.println("[" + record.getLoggerName() + "] " + record.getMessage());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in of plugin.yml", e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return (String) description.get("name");
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getResource("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + file, e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Only the file is loaded; Paper also sets the jar's config.yml as defaults, so keys
        // missing from the file read as absent here.
        config = FileConfiguration.load(new File(dataFolder, "config.yml"));
    }

    /** The command if plugin.yml declares it, else null. */
    public PluginCommand getCommand(String name) {
        Object declared = description.get("commands");
        // The name must match exactly here, while Paper lowercases it and also tries it under the
        // plug-in name prefix.
        if (!(declared instanceof Map<?, ?> map) || !map.containsKey(name)) {
            return null;
        }
        return commands.computeIfAbsent(name, PluginCommand::new);
    }

    /** Stand-in only: the plugin.yml default of a permission (true, false, op, not op), else op. */
    public boolean getPermissionDefault(String name, boolean op) {
        Object permissions = description.get("permissions");
        Object node = permissions instanceof Map<?, ?> map ? map.get(name) : null;
        Object value = node instanceof Map<?, ?> map ? map.get("default") : null;
        if (value == null) {
            return op;
        }
        return switch (value.toString()) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }
}
