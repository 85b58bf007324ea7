package org.bukkit.attribute;

/** Stand-in for Paper's Attribute: the attributes that EnchantPlus modifies. */
public enum Attribute {
    STEP_HEIGHT, BLOCK_INTERACTION_RANGE, ARMOR_TOUGHNESS
}
