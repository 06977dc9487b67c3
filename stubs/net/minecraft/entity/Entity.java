// Stand-in for Minecraft 1.12.2's Entity: whether it is dead, and which creature type it counts as.
package net.minecraft.entity;

public class Entity {
    public boolean field_70128_L;
    private final EnumCreatureType creatureType;

    public Entity(EnumCreatureType creatureType) {
        this.creatureType = creatureType;
    }

    public boolean isCreatureType(EnumCreatureType type, boolean forSpawnCount) {
        return creatureType == type;
    }
}
