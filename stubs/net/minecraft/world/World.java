// Stand-in for Minecraft 1.12.2's World: its dimension, seed, random, time, entities, blocks, tile entities and biomes.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityMobSpawner;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;

public class World {
    public final WorldProvider field_73011_w;
    public boolean field_72995_K;
    public final Random field_73012_v;
    public final List<Entity> field_72996_f = new ArrayList<>();
    /**
     * Stands in for the world's biome provider: the biome at a position.
     */
    public Function<BlockPos, Biome> biomeSource = pos -> Biomes.field_76778_j;
    private final long seed;
    private long totalWorldTime;
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final Map<BlockPos, TileEntity> tileEntities = new LinkedHashMap<>();

    public World(int dimension, long seed) {
        this.field_73011_w = new WorldProvider(dimension);
        this.field_73012_v = new Random(seed);
        this.seed = seed;
    }

    public long func_72905_C() {
        return seed;
    }

    public long func_82737_E() {
        return totalWorldTime;
    }

    public void setTotalWorldTime(long time) {
        totalWorldTime = time;
    }

    public Biome getBiomeForCoordsBody(BlockPos pos) {
        return biomeSource.apply(pos);
    }

    /**
     * The chunk at these chunk coordinates, or null where none was generated or written to.
     */
    public Chunk getLoadedChunk(int chunkX, int chunkZ) {
        return chunks.get(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL));
    }

    /**
     * Keeps a generated chunk, holding the primer's blocks, as loaded.
     */
    public Chunk loadChunk(int chunkX, int chunkZ, ChunkPrimer primer) {
        Chunk chunk = new Chunk(primer);
        chunks.put(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL), chunk);
        return chunk;
    }

    public IBlockState func_180495_p(BlockPos pos) {
        Chunk chunk = pos.func_177956_o() < 0 || pos.func_177956_o() > 255 ? null : getLoadedChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        if (chunk == null) {
            return Blocks.field_150350_a.func_176223_P();
        }
        return chunk.storage.func_177856_a(pos.func_177958_n() & 15, pos.func_177956_o(), pos.func_177952_p() & 15);
    }

    /**
     * Setting a block where no chunk is loaded makes an empty chunk for it. The flags only tell
     * the real game whom to notify, so they are not used here.
     */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        int x = pos.func_177958_n();
        int y = pos.func_177956_o();
        int z = pos.func_177952_p();
        if (y < 0 || y > 255) {
            return false;
        }
        Chunk chunk = getLoadedChunk(x >> 4, z >> 4);
        if (chunk == null) {
            chunk = loadChunk(x >> 4, z >> 4, new ChunkPrimer());
        }
        chunk.storage.func_177855_a(x & 15, y, z & 15, state);
        BlockPos key = new BlockPos(x, y, z);
        tileEntities.remove(key);
        if (state.func_177230_c() == Blocks.field_150474_ac) {
            tileEntities.put(key, new TileEntityMobSpawner());
        }
        return true;
    }

    public TileEntity func_175625_s(BlockPos pos) {
        return tileEntities.get(new BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
    }

    public Map<BlockPos, TileEntity> getTileEntities() {
        return Collections.unmodifiableMap(tileEntities);
    }
}
