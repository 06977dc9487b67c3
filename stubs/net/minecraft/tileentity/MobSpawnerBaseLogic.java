// Stand-in for Minecraft 1.12.2's MobSpawnerBaseLogic: keeps the id of the mob that the spawner spawns.
package net.minecraft.tileentity;

import net.minecraft.util.ResourceLocation;

public class MobSpawnerBaseLogic {
    private ResourceLocation entityId;

    public void func_190894_a(ResourceLocation id) {
        entityId = id;
    }

    public ResourceLocation getEntityId() {
        return entityId;
    }
}
