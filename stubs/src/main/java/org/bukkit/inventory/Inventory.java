package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** Stand-in for Paper's Inventory: numbered slots, empty slots read as null. */
public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    /** Stand-in only: the title it was created with. */
    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    /** The slots that addItem fills. */
    protected int getStorageSize() {
        return items.length;
    }

    /** Puts each item into the first empty slot; returns those that did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        // Paper first tops up similar stacks; this stub never merges or splits amounts.
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < added.length; i++) {
            int slot = 0;
            while (slot < getStorageSize() && items[slot] != null) {
                slot++;
            }
            if (slot < getStorageSize()) {
                items[slot] = added[i];
            } else {
                leftover.put(i, added[i]);
            }
        }
        return leftover;
    }
}
