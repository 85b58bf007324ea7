/*
 * Tests cover three effects of enchanted items: extra experience on each gain, damage reflected to
 * an attacker, and durability repair every 400 ticks. Events go straight to the plugin manager,
 * and the resulting amount, health or damage is read back. Two of the tests then disable the
 * enchantment through a config reload to show the effect stops.
 */
package com.example.enchantplus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ExperienceThornsRepairTest extends PluginTestBase {

    private int gain(Player player, int amount) {
        PlayerExpChangeEvent event = new PlayerExpChangeEvent(player, amount);
        server.getPluginManager().callEvent(event);
        // Returns the amount after every listener has run, which is what the player actually
        // receives.
        return event.getAmount();
    }

    @Test
    void experienceMultiplierRaisesEachGain() throws Exception {
        Player steve = server.join("Steve");
        Player alex = server.join("Alex");
        steve.getInventory().setArmorContents(new ItemStack[] {enchanted(Material.DIAMOND_BOOTS, "experience_multiplier", 5)});
        // experience_multiplier 5 raises 10 to 15, a factor of 1.5, and 3 to 5, so the 4.5 comes
        // out as 5; Alex without armour keeps 10.
        assertEquals(15, gain(steve, 10));
        assertEquals(5, gain(steve, 3));
        assertEquals(10, gain(alex, 10));

        editConfig("  experience_multiplier:\n    enabled: true", "  experience_multiplier:\n    enabled: false");
        assertEquals(10, gain(steve, 10));
    }

    @Test
    void thornsReflectDamageToTheLivingAttacker() {
        Player steve = server.join("Steve");
        Player alex = server.join("Alex");
        steve.getInventory().setArmorContents(new ItemStack[] {enchanted(Material.DIAMOND_BOOTS, "thorns", 20)});
        server.getPluginManager().callEvent(new EntityDamageByEntityEvent(alex, steve));
        // Steve's thorns 20 boots take the attacker from 20 to 10 health.
        assertEquals(10.0, alex.getHealth());

        server.getPluginManager().callEvent(new EntityDamageByEntityEvent(steve, alex));
        // The reverse hit leaves Steve at 20, since Alex wears no thorns armour.
        assertEquals(20.0, steve.getHealth());
    }

    @Test
    void repairTaskRepairsArmourAndHandsEvery400Ticks() throws Exception {
        Player steve = server.join("Steve");
        Player alex = server.join("Alex");
        ItemStack chestplate = damaged(enchanted(Material.DIAMOND_CHESTPLATE, "item_repair", 2), 50);
        steve.getInventory().setArmorContents(new ItemStack[] {null, null, chestplate});
        steve.getInventory().setItemInMainHand(damaged(enchanted(Material.DIAMOND_SWORD, "item_repair", 1), 3));
        steve.getInventory().setItemInOffHand(damaged(new ItemStack(Material.DIAMOND_SWORD), 20));
        alex.getInventory().setItemInMainHand(damaged(new ItemStack(Material.DIAMOND_SWORD), 20));

        // Nothing is repaired before the 400th tick.
        server.tick(399);
        assertEquals(50, damageOf(steve.getInventory().getArmorContents()[2]));
        server.tick(1);
        // item_repair 2 + 1 with base value 2.0: 6 points each
        assertEquals(44, damageOf(steve.getInventory().getArmorContents()[2]));
        // The main-hand sword had only 3 damage, and repair stops at 0.
        assertEquals(0, damageOf(steve.getInventory().getItemInMainHand()));
        // The unenchanted off-hand sword is repaired too, so repair reaches every item of a player
        // wearing item_repair, while Alex's sword stays at 20.
        assertEquals(14, damageOf(steve.getInventory().getItemInOffHand()));
        assertEquals(20, damageOf(alex.getInventory().getItemInMainHand()));

        editConfig("  item_repair:\n    enabled: true", "  item_repair:\n    enabled: false");
        server.tick(400);
        // After disabling item_repair, a full further cycle leaves the chestplate at 44.
        assertEquals(44, damageOf(steve.getInventory().getArmorContents()[2]));
    }
}
