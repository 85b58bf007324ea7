package org.bukkit.potion;

/** Stand-in for Paper's PotionEffectType: the effects that EnchantPlus gives. */
public enum PotionEffectType {
    SPEED, RESISTANCE, HASTE, LUCK, REGENERATION, WATER_BREATHING, SATURATION, SLOW_FALLING,
    JUMP_BOOST, FIRE_RESISTANCE, ABSORPTION, NIGHT_VISION, INVISIBILITY
}
