// Stand-in for Minecraft 1.12.2's Biomes: the Nether biome, of netherrack, typed NETHER and in the biome registry.
package net.minecraft.init;

import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class Biomes {
    public static final Biome field_76778_j = new Biome("minecraft:hell", Blocks.field_150424_aL.func_176223_P(), Blocks.field_150424_aL.func_176223_P());

    static {
        ForgeRegistries.BIOMES.register(field_76778_j);
        BiomeDictionary.addTypes(field_76778_j, BiomeDictionary.Type.NETHER);
    }
}
