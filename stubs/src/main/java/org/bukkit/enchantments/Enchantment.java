package org.bukkit.enchantments;

/** Stand-in for Paper's Enchantment: a vanilla enchantment type. */
public abstract class Enchantment {
}
