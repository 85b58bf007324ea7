package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Stand-in for Paper's Player. Permissions as on Paper: a value set on the player wins, else the
 * plugin.yml default, else op.
 */
public class Player extends HumanEntity {
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;
    private boolean sneaking;
    private int level;

    public Player(String name, Location location) {
        super(name, location);
    }

    @Override
    public boolean hasPermission(String name) {
        Boolean value = permissions.get(name);
        return value != null ? value : Bukkit.getServer().getPlugin().getPermissionDefault(name, op);
    }

    /** Stand-in only: sets a permission on this player, as a permissions plug-in would. */
    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
