package org.bukkit.inventory;

/** Stand-in for Paper's InventoryHolder. */
public interface InventoryHolder {
}
