// Stand-in for Forge's BiomeDictionary: tags biomes with types.
package net.minecraftforge.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.biome.Biome;

public class BiomeDictionary {
    private static final Map<Biome, Set<Type>> TYPES = new HashMap<>();

    /**
     * Forge's Type is a class with many types, where this stub has only NETHER.
     */
    public enum Type {
        NETHER
    }

    public static void addTypes(Biome biome, Type... types) {
        TYPES.computeIfAbsent(biome, key -> EnumSet.noneOf(Type.class)).addAll(Arrays.asList(types));
    }

    public static boolean hasType(Biome biome, Type type) {
        return TYPES.getOrDefault(biome, Collections.<Type>emptySet()).contains(type);
    }
}
