package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;

/**
 * カスタムエンチャントの基底クラス
 * - 設定: config.yml の enchantments.<configKey> (enabled / base-value / max-level)
 */
public abstract class CustomEnchantment {
    
    protected final EnchantPlus plugin;
    /**
     * The plugin's key under the enchantment id. Attribute enchantments use it as the modifier
     * key, so their own modifiers can be found and removed again.
     */
    protected final NamespacedKey key;
    private final String id;
    private final String configKey;
    private boolean enabled;
    private double baseValue;
    private int maxLevel;
    
    public CustomEnchantment(EnchantPlus plugin, String id, String configKey) {
        this.plugin = plugin;
        this.id = id;
        this.configKey = configKey;
        this.key = new NamespacedKey(plugin, id);
        loadConfig();
    }
    
    /**
     * 設定を読み込む（リロード時にも呼ばれる）
     */
    public void loadConfig() {
        String path = "enchantments." + configKey + ".";
        enabled = plugin.getConfig().getBoolean(path + "enabled", true);
        baseValue = plugin.getConfig().getDouble(path + "base-value", 1.0);
        maxLevel = plugin.getConfig().getInt(path + "max-level", 10);
    }
    
    public String getId() {
        return id;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public double getBaseValue() {
        return baseValue;
    }
    
    public int getMaxLevel() {
        return maxLevel;
    }
    
    /**
     * 表示名とレベル（例: 段差上限解除 Lv.3）。AnvilGUI は表示名の先頭でLore行を見分ける。
     */
    public String getFullDisplayName(int level) {
        return getDisplayName() + " Lv." + level;
    }
    
    /**
     * 効果量 = 基礎値 × レベル
     */
    public double calculateEffect(int level) {
        return baseValue * level;
    }
    
    public abstract String getDisplayName();
    
    public abstract void applyEffect(Player player, int fullLevel);
    
    public abstract void removeEffect(Player player);
    
    /**
     * The names are tried in the given order, and the first one that Attribute.valueOf accepts is
     * returned. Names that do not exist raise IllegalArgumentException, which is skipped. The
     * method returns null only when none of the names match.
     */
    protected Attribute getAttributeSafely(String... possibleNames) {
        for (String name : possibleNames) {
            try {
                return Attribute.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                // 次の名前を試す
            }
        }
        return null;
    }
    
    /**
     * このエンチャントの属性修飾子を付け直す（amountが0以下なら削除のみ）。属性がなければ何もしない。
     */
    protected void setAttributeModifier(Player player, double amount, String... attributeNames) {
        Attribute attribute = getAttributeSafely(attributeNames);
        AttributeInstance instance = attribute != null ? player.getAttribute(attribute) : null;
        if (instance == null) return;
        
        // Only modifiers with this enchantment's key are removed; others stay.
        instance.getModifiers().stream()
            .filter(mod -> mod.getKey().equals(key))
            .forEach(instance::removeModifier);
        if (amount > 0) {
            instance.addModifier(new AttributeModifier(key, amount, AttributeModifier.Operation.ADD_NUMBER));
        }
    }
}
