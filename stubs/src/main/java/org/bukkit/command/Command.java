package org.bukkit.command;

/** Stand-in for Paper's Command. */
public abstract class Command {
    /**
     * The name is discarded.
     */
    protected Command(String name) {
    }
}
