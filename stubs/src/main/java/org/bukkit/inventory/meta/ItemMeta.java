package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Stand-in for Paper's ItemMeta: name, lore, vanilla enchantments and the PersistentDataContainer.
 * Legacy section-sign strings are turned into components, as Paper does.
 */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new HashMap<>();
    private PersistentDataContainer container = new PersistentDataContainer();

    protected ItemMeta() {
    }

    /** Stand-in only: a new meta, which is also Damageable and EnchantmentStorageMeta as on Paper. */
    public static ItemMeta create() {
        return new Full();
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component name) {
        displayName = name;
    }

    public void setDisplayName(String name) {
        // A null name throws here, while Paper clears the name.
        displayName = LegacyComponentSerializer.legacySection().deserialize(name);
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<Component> lore() {
        return lore != null ? new ArrayList<>(lore) : null;
    }

    public void lore(List<? extends Component> lines) {
        lore = lines != null ? new ArrayList<>(lines) : null;
    }

    public void setLore(List<String> lines) {
        // A null list throws here, while Paper clears the lore.
        lore = new ArrayList<>();
        lines.forEach(line -> lore.add(LegacyComponentSerializer.legacySection().deserialize(line)));
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new HashMap<>(enchants);
    }

    /**
     * This stub stores any level and always returns true; Paper skips a level outside the
     * enchantment's range unless ignoreLevelRestriction is set, and reports whether the meta
     * changed.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore();
            copy.enchants = getEnchants();
            copy.container = container.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static final class Full extends ItemMeta implements Damageable, EnchantmentStorageMeta {
        private int damage;

        @Override
        public boolean hasDamage() {
            return damage > 0;
        }

        @Override
        public int getDamage() {
            return damage;
        }

        @Override
        public void setDamage(int damage) {
            this.damage = damage;
        }

        /** Stand-in books carry no vanilla enchantments. */
        @Override
        public Map<Enchantment, Integer> getStoredEnchants() {
            return new HashMap<>();
        }
    }
}
