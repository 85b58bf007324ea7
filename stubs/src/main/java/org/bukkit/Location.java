package org.bukkit;

/** Stand-in for Paper's Location: a point in a world (only the world is kept). */
public class Location {
    private final World world;

    public Location(World world, double x, double y, double z) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
