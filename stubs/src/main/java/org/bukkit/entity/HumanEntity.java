package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for Paper's HumanEntity: an inventory, the open inventory and the item on the cursor. */
public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;
    private ItemStack itemOnCursor;

    public HumanEntity(String name, Location location) {
        super(name, location);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    /** Stand-in only: the inventory shown above the player's own, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** Closes the open inventory and calls InventoryCloseEvent, as Paper does. */
    public void closeInventory() {
        if (openInventory != null) {
            InventoryCloseEvent event = new InventoryCloseEvent(this, openInventory);
            openInventory = null;
            Bukkit.getServer().getPluginManager().callEvent(event);
        }
    }

    /**
     * Null when empty; Paper gives an air stack.
     */
    public ItemStack getItemOnCursor() {
        return itemOnCursor;
    }

    public void setItemOnCursor(ItemStack item) {
        itemOnCursor = item;
    }
}
