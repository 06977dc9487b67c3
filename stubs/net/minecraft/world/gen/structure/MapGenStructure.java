// Stand-in for Minecraft 1.12.2's MapGenStructure: the members that a structure generator gives.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.MapGenBase;

public abstract class MapGenStructure extends MapGenBase {
    public abstract String func_143025_a();

    public abstract BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored);

    protected abstract boolean func_75047_a(int chunkX, int chunkZ);

    protected abstract StructureStart func_75049_b(int chunkX, int chunkZ);

    /**
     * Abstract here, where vanilla implements it itself and places the started structures' pieces
     * in the chunk.
     */
    public abstract boolean func_175794_a(World worldIn, Random randomIn, ChunkPos chunkCoord);
}
