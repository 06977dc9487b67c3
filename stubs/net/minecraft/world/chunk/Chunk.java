// Stand-in for Minecraft 1.12.2's Chunk: a loaded 16 x 256 x 16 column of blocks.
package net.minecraft.world.chunk;

public class Chunk {
    public final ChunkPrimer storage;

    public Chunk(ChunkPrimer storage) {
        this.storage = storage;
    }
}
