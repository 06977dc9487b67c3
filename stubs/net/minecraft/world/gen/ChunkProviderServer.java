// Stand-in for Minecraft 1.12.2's ChunkProviderServer: answers the world's loaded chunks.
package net.minecraft.world.gen;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public class ChunkProviderServer {
    private final World world;

    public ChunkProviderServer(World world) {
        this.world = world;
    }

    /**
     * The loaded chunk, or null when it is not loaded.
     */
    public Chunk func_186026_b(int chunkX, int chunkZ) {
        return world.getLoadedChunk(chunkX, chunkZ);
    }
}
