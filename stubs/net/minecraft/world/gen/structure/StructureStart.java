// Stand-in for Minecraft 1.12.2's StructureStart: where a structure begins, and the box it covers.
package net.minecraft.world.gen.structure;

public class StructureStart {
    protected StructureBoundingBox field_75074_b;

    public StructureStart(int chunkX, int chunkZ) {
    }
}
