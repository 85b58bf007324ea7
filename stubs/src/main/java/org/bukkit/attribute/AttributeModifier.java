package org.bukkit.attribute;

import org.bukkit.NamespacedKey;

/** Stand-in for Paper's AttributeModifier: a keyed amount added to an attribute. */
public class AttributeModifier {
    private final NamespacedKey key;
    private final double amount;

    /**
     * Equal only to itself; Paper's compares its fields.
     */
    public AttributeModifier(NamespacedKey key, double amount, Operation operation) {
        this.key = key;
        this.amount = amount;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public double getAmount() {
        return amount;
    }

    public enum Operation {
        ADD_NUMBER
    }
}
