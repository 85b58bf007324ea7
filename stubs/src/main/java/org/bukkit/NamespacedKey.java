package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/** Stand-in for Paper's NamespacedKey: a plug-in's namespace and a key, equal by value. */
public record NamespacedKey(String namespace, String key) {
    /**
     * The key is not checked here; Paper rejects invalid characters.
     */
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
