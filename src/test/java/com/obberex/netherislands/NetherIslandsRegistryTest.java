/*
 * Posts the Nether API registry event into a fresh NetherAPIRegistry and checks what the mod's
 * handler adds. It expects two structure factories, in order, with start classes bound in
 * MapGenStructureIO, plus weighted biome entries. The helper biome() registers test biomes in
 * ForgeRegistries and may tag them NETHER, so the handler can pick external nether biomes by the
 * namespaces of installed mods.
 */
package com.obberex.netherislands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import git.jbredwards.nether_api.api.event.NetherAPIRegistryEvent;
import git.jbredwards.nether_api.api.registry.NetherAPIRegistry;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import org.junit.jupiter.api.Test;

class NetherIslandsRegistryTest extends ModTestBase {
    private static NetherAPIRegistry postRegistryEvent() {
        NetherAPIRegistry registry = new NetherAPIRegistry();
        MinecraftForge.EVENT_BUS.post(new NetherAPIRegistryEvent.Nether(registry));
        return registry;
    }

    /**
     * SimpleImmutableEntry compares key and value, so these lists compare equal to the registry's
     * entries.
     */
    private static Map.Entry<Biome, Integer> weighted(Biome biome, int weight) {
        return new AbstractMap.SimpleImmutableEntry<>(biome, weight);
    }

    private static Biome biome(String id, boolean nether) {
        Biome biome = new Biome(id, Blocks.field_150424_aL.func_176223_P(), Blocks.field_150424_aL.func_176223_P());
        ForgeRegistries.BIOMES.register(biome);
        if (nether) {
            BiomeDictionary.addTypes(biome, BiomeDictionary.Type.NETHER);
        }
        return biome;
    }

    @Test
    void registryEventRegistersBothStructuresAndTheHellBiome() {
        startMod();
        NetherAPIRegistry registry = postRegistryEvent();

        List<String> names = new ArrayList<>();
        registry.getStructures().forEach(structure -> names.add(structure.getKey()));
        // Order matters: the roof comes first, then the pillars.
        assertEquals(Arrays.asList("netherislands_roof", "netherislands_pillars"), names);
        // Each factory is called with null and must still build its feature.
        assertTrue(registry.getStructures().get(0).getValue().apply(null) instanceof NetherRoofLayerFeature);
        assertTrue(registry.getStructures().get(1).getValue().apply(null) instanceof NetherPillarFeature);
        assertEquals(NetherRoofStructureStart.class, MapGenStructureIO.getStartClass("netherislands_roof"));
        assertEquals(NetherPillarStructureStart.class, MapGenStructureIO.getStartClass("netherislands_pillars"));
        // The default weight of the field_76778_j biome is 14.
        assertEquals(Collections.singletonList(weighted(Biomes.field_76778_j, 14)), registry.getBiomes());
    }

    @Test
    void vanillaWeightIsClampedAndHellStaysWhenExternalBiomesAreOff() {
        NetherIslandsConfig.biomeVegetation.vanillaHellBiomeWeight = 0;
        NetherIslandsConfig.biomeVegetation.enableExternalNetherBiomes = false;
        startMod();
        // A weight of 0 is raised to 1. With external biomes off, only that biome is added.
        assertEquals(Collections.singletonList(weighted(Biomes.field_76778_j, 1)), postRegistryEvent().getBiomes());
    }

    @Test
    void externalNetherBiomesOfInstalledNamespacesAreRegisteredOnce() {
        // Only ash_land has both the NETHER tag and an installed namespace. plains lacks the tag,
        // netherex is not installed, and the null-id biome must not break the scan.
        Biome ashLand = biome("biomesoplenty:ash_land", true);
        biome("biomesoplenty:plains", false);
        biome("netherex:ruby_hills", true);
        biome(null, true);
        Loader.INSTALLED_MODS.add("biomesoplenty");
        // A weight of 250 is capped at 100 in the expected list.
        NetherIslandsConfig.biomeVegetation.externalBiomeWeight = 250;
        startMod();

        assertEquals(Arrays.asList(weighted(Biomes.field_76778_j, 14), weighted(ashLand, 100)), postRegistryEvent().getBiomes());
        // A second post in the same test adds nothing, so each biome is registered once.
        assertEquals(Collections.emptyList(), postRegistryEvent().getBiomes());
    }
}
