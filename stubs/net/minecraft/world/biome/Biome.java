// Stand-in for Minecraft 1.12.2's Biome: its registry name and its top and filler blocks.
package net.minecraft.world.biome;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;

public class Biome {
    public IBlockState field_76752_A;
    public IBlockState field_76753_B;
    private final ResourceLocation registryName;

    /**
     * Unlike Minecraft's Biome, which takes BiomeProperties and defaults top and filler to grass
     * and dirt.
     */
    public Biome(String registryName, IBlockState topBlock, IBlockState fillerBlock) {
        this.registryName = registryName == null ? null : new ResourceLocation(registryName);
        this.field_76752_A = topBlock;
        this.field_76753_B = fillerBlock;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    @Override
    public String toString() {
        return String.valueOf(registryName);
    }
}
