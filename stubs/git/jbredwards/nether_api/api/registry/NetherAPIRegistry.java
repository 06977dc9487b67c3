// Stand-in for Nether API's registry: keeps the structures and biomes registered for the Nether, in order.
package git.jbredwards.nether_api.api.registry;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import git.jbredwards.nether_api.api.world.NetherChunkGenerator;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStructure;

public class NetherAPIRegistry {
    /**
     * The one Nether registry of the JVM.
     */
    public static final NetherAPIRegistry NETHER = new NetherAPIRegistry();

    private final List<Map.Entry<String, Function<NetherChunkGenerator, MapGenStructure>>> structures = new ArrayList<>();
    private final List<Map.Entry<Biome, Integer>> biomes = new ArrayList<>();

    public void registerStructure(String name, Function<NetherChunkGenerator, MapGenStructure> factory) {
        structures.add(new AbstractMap.SimpleImmutableEntry<>(name, factory));
    }

    public void registerBiome(Biome biome, int weight) {
        biomes.add(new AbstractMap.SimpleImmutableEntry<>(biome, weight));
    }

    public List<Map.Entry<String, Function<NetherChunkGenerator, MapGenStructure>>> getStructures() {
        return Collections.unmodifiableList(structures);
    }

    public List<Map.Entry<Biome, Integer>> getBiomes() {
        return Collections.unmodifiableList(biomes);
    }

    public boolean isEmpty() {
        return structures.isEmpty() && biomes.isEmpty();
    }
}
