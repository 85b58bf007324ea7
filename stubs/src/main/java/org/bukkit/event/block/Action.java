package org.bukkit.event.block;

/** Stand-in for Paper's Action: what a player did with a click. */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR
}
