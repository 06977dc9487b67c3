// Stand-in for Minecraft 1.12.2's WorldServer: the server's world, with its chunk provider.
package net.minecraft.world;

import net.minecraft.world.gen.ChunkProviderServer;

public class WorldServer extends World {
    private final ChunkProviderServer chunkProvider = new ChunkProviderServer(this);

    public WorldServer(int dimension, long seed) {
        super(dimension, seed);
    }

    public ChunkProviderServer func_72863_F() {
        return chunkProvider;
    }
}
