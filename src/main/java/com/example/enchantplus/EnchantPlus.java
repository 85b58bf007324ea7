/*
 * Bootstraps the plugin when the server enables it. It saves and loads the config, creates one
 * EnchantmentManager, fills it with nineteen enchantment objects, then wires commands and event
 * listeners to that manager and starts a repeating repair task. The order in onEnable matters: the
 * manager must exist before anything is registered into it, and commands, listeners and the task
 * all read from it afterwards. The static instance and the getters expose the plugin and its
 * manager to other classes. On disable, the same manager removes effects from each online player.
 */
package com.example.enchantplus;

import com.example.enchantplus.command.EnchantCommand;
import com.example.enchantplus.command.GUICommand;
import com.example.enchantplus.command.VillagerCommand;
import com.example.enchantplus.enchant.AbsorptionEnchant;
import com.example.enchantplus.enchant.ArmorToughnessEnchant;
import com.example.enchantplus.enchant.BlockRangeEnchant;
import com.example.enchantplus.enchant.CustomEnchantment;
import com.example.enchantplus.enchant.ExperienceMultiplierEnchant;
import com.example.enchantplus.enchant.FireResistanceEnchant;
import com.example.enchantplus.enchant.InvisibilityEnchant;
import com.example.enchantplus.enchant.ItemRepairEnchant;
import com.example.enchantplus.enchant.JumpBoostEnchant;
import com.example.enchantplus.enchant.KnockbackResistanceEnchant;
import com.example.enchantplus.enchant.LuckEnchant;
import com.example.enchantplus.enchant.MiningSpeedEnchant;
import com.example.enchantplus.enchant.MovementSpeedEnchant;
import com.example.enchantplus.enchant.NightVisionEnchant;
import com.example.enchantplus.enchant.RegenerationEnchant;
import com.example.enchantplus.enchant.SaturationEnchant;
import com.example.enchantplus.enchant.SlowFallingEnchant;
import com.example.enchantplus.enchant.StepHeightEnchant;
import com.example.enchantplus.enchant.ThornsEnchant;
import com.example.enchantplus.enchant.WaterBreathingEnchant;
import com.example.enchantplus.listener.AnvilClickListener;
import com.example.enchantplus.listener.AnvilListener;
import com.example.enchantplus.listener.ArmorEquipListener;
import com.example.enchantplus.listener.ExperienceListener;
import com.example.enchantplus.listener.PortableAnvilListener;
import com.example.enchantplus.listener.ThornsListener;
import com.example.enchantplus.manager.EnchantmentManager;
import com.example.enchantplus.util.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class EnchantPlus extends JavaPlugin {
    
    /**
     * Set in onEnable and returned by getInstance; it stays null until the plugin has been
     * enabled.
     */
    private static EnchantPlus instance;
    /**
     * Created once per enable. It is null before onEnable runs, which is why onDisable checks it
     * before use.
     */
    private EnchantmentManager enchantmentManager;
    
    @Override
    public void onEnable() {
        // Assigned before any other setup step so that getInstance already returns this plugin to
        // code that runs during the rest of startup.
        instance = this;
        
        // Save default config
        saveDefaultConfig();
        
        // Initialize config manager
        ConfigManager.loadConfig(this);
        
        // Initialize enchantment manager
        enchantmentManager = new EnchantmentManager(this);
        
        // Register custom enchantments
        registerCustomEnchantments();
        
        // Register commands
        registerCommands();
        
        // Register listeners
        registerListeners();
        
        // Start item repair task
        startRepairTask();
        
        getLogger().info("EnchantPlus v2.0.0 has been enabled!");
        getLogger().info("Registered " + enchantmentManager.getAllEnchantments().size() + " custom enchantments.");
    }
    
    /**
     * Schedules a repeating task on the main server thread. Bukkit runs 20 ticks per second, so
     * the delay and period of 400 ticks each give a first run after 20 seconds and one run every
     * 20 seconds after that.
     */
    private void startRepairTask() {
        getLogger().info("Starting Item Repair task (runs every 20 seconds)");
        
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // The debug flag is read on every run, so changing it and reloading the config takes
            // effect without restarting the task.
            if (getConfig().getBoolean("debug", false)) {
                getLogger().info("[ItemRepair Task] Running repair check for " + Bukkit.getOnlinePlayers().size() + " players");
            }
            
            for (Player player : Bukkit.getOnlinePlayers()) {
                // The lookup is repeated for each player. If no enchantment with the id
                // "item_repair" is registered, the result is null and every player is skipped
                // without any message.
                CustomEnchantment repairEnchant = enchantmentManager.getEnchantment("item_repair");
                if (repairEnchant != null) {
                    // Check all items for repair enchantment
                    int armorRepairLevel = enchantmentManager.getTotalEnchantLevel(player, "item_repair");
                    int mainHandRepairLevel = 0;
                    int offHandRepairLevel = 0;
                    
                    // Check main hand
                    ItemStack mainHand = player.getInventory().getItemInMainHand();
                    if (mainHand != null) {
                        mainHandRepairLevel = enchantmentManager.getTotalEnchantLevel(mainHand, "item_repair");
                    }
                    
                    // Check off hand (offhand = secondary hand)
                    ItemStack offHand = player.getInventory().getItemInOffHand();
                    if (offHand != null) {
                        offHandRepairLevel = enchantmentManager.getTotalEnchantLevel(offHand, "item_repair");
                    }
                    
                    // Combine repair levels from all sources
                    int totalRepairLevel = armorRepairLevel + mainHandRepairLevel + offHandRepairLevel;
                    
                    if (totalRepairLevel > 0) {
                        if (getConfig().getBoolean("debug", false)) {
                            getLogger().info("[ItemRepair Task] Player " + player.getName() + 
                                " - Armor level: " + armorRepairLevel + 
                                ", MainHand level: " + mainHandRepairLevel + 
                                ", OffHand level: " + offHandRepairLevel + 
                                ", Total: " + totalRepairLevel);
                        }
                        // Called once per player per run with the combined level. How much repair
                        // a given level yields is decided inside applyEffect.
                        repairEnchant.applyEffect(player, totalRepairLevel);
                    } else if (getConfig().getBoolean("debug", false)) {
                        getLogger().info("[ItemRepair Task] Player " + player.getName() + " has no item_repair enchantment");
                    }
                }
            }
        }, 400L, 400L); // Start after 20 seconds, run every 20 seconds
    }
    
    @Override
    public void onDisable() {
        // Remove all enchantment effects from players
        if (enchantmentManager != null) {
            // Effects applied by the enchantments are removed from each online player before the
            // plugin unloads, so they do not outlive it.
            for (Player player : Bukkit.getOnlinePlayers()) {
                enchantmentManager.removeAllEffects(player);
            }
        }
        
        getLogger().info("EnchantPlus has been disabled!");
    }
    
    /**
     * Adds one instance of each enchantment class to the manager. /enchant list and /enchant tab
     * completion both iterate getAllEnchantments, so anything registered here shows up there.
     */
    private void registerCustomEnchantments() {
        // Register all custom enchantments
        enchantmentManager.registerEnchantment(new MovementSpeedEnchant(this));
        enchantmentManager.registerEnchantment(new KnockbackResistanceEnchant(this));
        enchantmentManager.registerEnchantment(new StepHeightEnchant(this));
        enchantmentManager.registerEnchantment(new JumpBoostEnchant(this));
        enchantmentManager.registerEnchantment(new BlockRangeEnchant(this));
        enchantmentManager.registerEnchantment(new ExperienceMultiplierEnchant(this));
        enchantmentManager.registerEnchantment(new MiningSpeedEnchant(this));
        enchantmentManager.registerEnchantment(new LuckEnchant(this));
        // Registered like the others so that the repair task's getEnchantment("item_repair")
        // lookup finds this instance.
        enchantmentManager.registerEnchantment(new ItemRepairEnchant(this)); // Task runs separately every 20s
        enchantmentManager.registerEnchantment(new FireResistanceEnchant(this));
        enchantmentManager.registerEnchantment(new RegenerationEnchant(this));
        enchantmentManager.registerEnchantment(new AbsorptionEnchant(this));
        enchantmentManager.registerEnchantment(new ArmorToughnessEnchant(this));
        enchantmentManager.registerEnchantment(new ThornsEnchant(this));
        enchantmentManager.registerEnchantment(new WaterBreathingEnchant(this));
        enchantmentManager.registerEnchantment(new NightVisionEnchant(this));
        enchantmentManager.registerEnchantment(new InvisibilityEnchant(this));
        enchantmentManager.registerEnchantment(new SaturationEnchant(this));
        enchantmentManager.registerEnchantment(new SlowFallingEnchant(this));
        
        getLogger().info("Registered " + enchantmentManager.getAllEnchantments().size() + " custom enchantments");
    }
    
    /**
     * getCommand returns null for any name that is not declared in the plugin's descriptor. Each
     * of these three names therefore has to be declared there.
     */
    private void registerCommands() {
        // /enchantplus command (custom anvil GUI)
        getCommand("enchantplus").setExecutor(new GUICommand(this));
        
        // /enchant command
        EnchantCommand enchantCommand = new EnchantCommand(this);
        // One EnchantCommand object serves as both the executor and the tab completer, so the two
        // share the same plugin reference.
        getCommand("enchant").setExecutor(enchantCommand);
        getCommand("enchant").setTabCompleter(enchantCommand);
        
        // Villager command
        getCommand("enchantvillager").setExecutor(new VillagerCommand(this));
    }
    
    /**
     * Each listener is registered with this plugin as its owner, so Bukkit unregisters all of them
     * when the plugin is disabled.
     */
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new AnvilListener(), this);
        getServer().getPluginManager().registerEvents(new ArmorEquipListener(this), this);
        getServer().getPluginManager().registerEvents(new ExperienceListener(this), this);
        getServer().getPluginManager().registerEvents(new ThornsListener(this), this);
        getServer().getPluginManager().registerEvents(new AnvilClickListener(this), this);
        getServer().getPluginManager().registerEvents(new PortableAnvilListener(this), this);
    }
    
    /**
     * Returns null if called before onEnable has run.
     */
    public static EnchantPlus getInstance() {
        return instance;
    }
    
    public EnchantmentManager getEnchantmentManager() {
        return enchantmentManager;
    }
}
