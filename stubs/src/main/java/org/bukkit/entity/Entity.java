/*
 * Records each message as plain text and prints it, where Paper drops messages sent to non-player
 * entities; hasPermission here is always false, even for default-true permissions.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Paper's Entity. The messages it receives are kept as plain text and printed as
 * "[name] text".
 */
public class Entity implements CommandSender {
    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private final Location location;
    private final List<String> receivedMessages = new ArrayList<>();
    private Component customName;

    public Entity(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Component customName() {
        return customName;
    }

    public void customName(Component customName) {
        this.customName = customName;
    }

    @Override
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        receivedMessages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    /** Stand-in only: the plain texts of the messages received so far. */
    public List<String> getReceivedMessages() {
        return receivedMessages;
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }
}
