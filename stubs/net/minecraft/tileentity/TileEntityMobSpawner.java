// Stand-in for Minecraft 1.12.2's TileEntityMobSpawner: a spawner block's data, with its spawner logic.
package net.minecraft.tileentity;

public class TileEntityMobSpawner extends TileEntity {
    private final MobSpawnerBaseLogic spawnerLogic = new MobSpawnerBaseLogic();

    public MobSpawnerBaseLogic func_145881_a() {
        return spawnerLogic;
    }
}
