// Stand-in for Minecraft 1.12.2's EntityLiving: a mob.
package net.minecraft.entity;

public class EntityLiving extends Entity {
    public EntityLiving(EnumCreatureType creatureType) {
        super(creatureType);
    }
}
