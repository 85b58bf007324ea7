/*
 * Tests check how custom enchantments on worn armour become potion effects and attribute
 * modifiers, wearing armour through PlayerArmorChangeEvent or firing join and shutdown. The
 * helpers read one potion effect's amplifier and the amounts of every modifier on one attribute,
 * so each list assertion also proves there is exactly one modifier. Levels from all pieces are
 * expected to add up and stop at the enchantment's max level, and effects must go when the armour
 * comes off, the enchantment is disabled or the plugin stops.
 */
package com.example.enchantplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class ArmorEffectsTest extends PluginTestBase {

    private static List<Double> modifiers(Player player, Attribute attribute) {
        return player.getAttribute(attribute).getModifiers().stream().map(AttributeModifier::getAmount).toList();
    }

    private static int amplifier(Player player, PotionEffectType type) {
        // Only used when the effect must be present; absence is checked with assertNull instead.
        return player.getPotionEffect(type).getAmplifier();
    }

    @Test
    void equippingGivesEffectsAndUnequippingRemovesThem() {
        Player steve = server.join("Steve");
        // Arguments run boots, leggings, chestplate, helmet, so the null skips the leggings.
        wear(steve, enchanted(Material.DIAMOND_BOOTS, "step_height", 2), null,
                enchanted(Material.DIAMOND_CHESTPLATE, "movement_speed", 5));
        assertEquals(1, amplifier(steve, PotionEffectType.SPEED));
        // step_height 2 at base value 0.5 gives a single modifier of 1.0.
        assertEquals(List.of(1.0), modifiers(steve, Attribute.STEP_HEIGHT));

        // Wearing nothing calls the event again, which must remove both the speed effect and the
        // modifier.
        wear(steve);
        assertNull(steve.getPotionEffect(PotionEffectType.SPEED));
        assertEquals(List.of(), modifiers(steve, Attribute.STEP_HEIGHT));
    }

    @Test
    void eachNewEnchantmentGivesItsEffect() {
        Player steve = server.join("Steve");
        // One chestplate carries seven enchantments, each mapped to its own effect or attribute
        // with the amounts checked below.
        wear(steve, null, null, enchanted(Material.DIAMOND_CHESTPLATE, "jump_boost", 5, "absorption", 6,
                "fire_resistance", 1, "night_vision", 1, "invisibility", 1, "block_range", 2, "armor_toughness", 3));
        assertEquals(1, amplifier(steve, PotionEffectType.JUMP_BOOST));
        assertEquals(1, amplifier(steve, PotionEffectType.ABSORPTION));
        assertEquals(0, amplifier(steve, PotionEffectType.FIRE_RESISTANCE));
        assertEquals(0, amplifier(steve, PotionEffectType.NIGHT_VISION));
        assertEquals(0, amplifier(steve, PotionEffectType.INVISIBILITY));
        assertEquals(List.of(2.0), modifiers(steve, Attribute.BLOCK_INTERACTION_RANGE));
        assertEquals(List.of(3.0), modifiers(steve, Attribute.ARMOR_TOUGHNESS));
    }

    @Test
    void levelsOfAllPiecesAddUpToTheMaxLevel() {
        Player steve = server.join("Steve");
        ItemStack boots = enchanted(Material.DIAMOND_BOOTS, "step_height", 2, "block_range", 2);
        ItemStack helmet = enchanted(Material.DIAMOND_HELMET, "step_height", 2, "block_range", 3);
        wear(steve, boots, null, null, helmet);
        // step_height 2 + 2 = 4 stops at max level 3, giving 3 x 0.5 = 1.5; block_range 2 + 3 = 5
        // gives one combined modifier of 5.0.
        assertEquals(List.of(1.5), modifiers(steve, Attribute.STEP_HEIGHT));
        assertEquals(List.of(5.0), modifiers(steve, Attribute.BLOCK_INTERACTION_RANGE));
    }

    @Test
    void joiningWithArmourAppliesIt() {
        Player steve = server.join("Steve");
        // The armour is set without the armour change event, so only the join event can apply
        // night vision here.
        steve.getInventory().setArmorContents(new ItemStack[] {enchanted(Material.DIAMOND_BOOTS, "night_vision", 1)});
        server.getPluginManager().callEvent(new PlayerJoinEvent(steve));
        assertEquals(0, amplifier(steve, PotionEffectType.NIGHT_VISION));
    }

    @Test
    void disabledEnchantmentGivesNothingAndLosesItsEffect() throws Exception {
        Player steve = server.join("Steve");
        wear(steve, enchanted(Material.DIAMOND_BOOTS, "movement_speed", 1, "armor_toughness", 1));
        // The reload alone must remove SPEED, while armor_toughness on the same boots keeps its
        // modifier.
        editConfig("  movement_speed:\n    enabled: true", "  movement_speed:\n    enabled: false");
        assertNull(steve.getPotionEffect(PotionEffectType.SPEED));
        assertEquals(List.of(1.0), modifiers(steve, Attribute.ARMOR_TOUGHNESS));

        // Putting the boots on again must not bring the disabled enchantment back.
        wear(steve, enchanted(Material.DIAMOND_BOOTS, "movement_speed", 1));
        assertNull(steve.getPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void disablingThePluginRemovesEveryEffect() {
        Player steve = server.join("Steve");
        wear(steve, enchanted(Material.DIAMOND_BOOTS, "regeneration", 3, "step_height", 1));
        assertTrue(steve.getPotionEffect(PotionEffectType.REGENERATION) != null);
        // Stopping the server disables the plugin, which must strip the effects and modifiers it
        // added.
        server.stop();
        assertNull(steve.getPotionEffect(PotionEffectType.REGENERATION));
        assertEquals(List.of(), modifiers(steve, Attribute.STEP_HEIGHT));
    }
}
