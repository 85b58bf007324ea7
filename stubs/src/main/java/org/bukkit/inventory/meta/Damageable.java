package org.bukkit.inventory.meta;

/** Stand-in for Paper's Damageable: the damage of an item. */
public interface Damageable {
    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);
}
