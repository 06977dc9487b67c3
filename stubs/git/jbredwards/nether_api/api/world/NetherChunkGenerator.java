// Stand-in for Nether API's chunk generator: runs the registered structures over each chunk and picks biomes by weight.
package git.jbredwards.nether_api.api.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import git.jbredwards.nether_api.api.registry.NetherAPIRegistry;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.structure.MapGenStructure;

public class NetherChunkGenerator {
    private final World world;
    private final List<MapGenStructure> structures = new ArrayList<>();
    private final List<Map.Entry<Biome, Integer>> biomes;

    /**
     * Calls each structure factory once, and gives the world the registered biomes.
     */
    public NetherChunkGenerator(World world, NetherAPIRegistry registry) {
        this.world = world;
        this.biomes = registry.getBiomes();
        for (Map.Entry<String, Function<NetherChunkGenerator, MapGenStructure>> structure : registry.getStructures()) {
            structures.add(structure.getValue().apply(this));
        }
        if (!biomes.isEmpty()) {
            world.biomeSource = this::pickBiome;
        }
    }

    /**
     * A new primer, run through each structure in the order they were registered.
     */
    public ChunkPrimer generate(int chunkX, int chunkZ) {
        ChunkPrimer primer = new ChunkPrimer();
        for (MapGenStructure structure : structures) {
            structure.func_186125_a(world, chunkX, chunkZ, primer);
        }
        return primer;
    }

    /**
     * Each 64 x 64 block region gets one of the registered biomes, drawn by weight from the world
     * seed and the region.
     */
    private Biome pickBiome(BlockPos pos) {
        int totalWeight = 0;
        for (Map.Entry<Biome, Integer> biome : biomes) {
            totalWeight += biome.getValue();
        }
        Random random = new Random(world.func_72905_C() ^ (pos.func_177958_n() >> 6) * 341873128712L ^ (pos.func_177952_p() >> 6) * 132897987541L);
        int roll = random.nextInt(Math.max(1, totalWeight));
        for (Map.Entry<Biome, Integer> biome : biomes) {
            roll -= biome.getValue();
            if (roll < 0) {
                return biome.getKey();
            }
        }
        return biomes.get(0).getKey();
    }
}
