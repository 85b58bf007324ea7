package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/** Stand-in for Paper's EnchantmentStorageMeta: the enchantments a book stores. */
public interface EnchantmentStorageMeta {
    Map<Enchantment, Integer> getStoredEnchants();
}
