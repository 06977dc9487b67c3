// Stand-in for Minecraft 1.12.2's MapGenBase: a generator that lays its part of a chunk into the primer.
package net.minecraft.world.gen;

import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;

public abstract class MapGenBase {
    public abstract void func_186125_a(World worldIn, int chunkX, int chunkZ, ChunkPrimer primer);
}
