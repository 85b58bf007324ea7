/*
 * Declares three methods; Paper's declares more.
 */
package org.bukkit.command;

import net.kyori.adventure.text.Component;

/** Stand-in for Paper's CommandSender. */
public interface CommandSender {
    void sendMessage(Component message);

    boolean hasPermission(String name);

    String getName();
}
