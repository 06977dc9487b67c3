/*
 * Structure start created by NetherPillarFeature and bound to "netherislands_pillars" in
 * MapGenStructureIO. It adds no components, and its bounding box covers the whole chunk column
 * from y 0 to 127.
 */
package com.obberex.netherislands;

import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureStart;

public class NetherPillarStructureStart extends StructureStart {
    public NetherPillarStructureStart(int chunkX, int chunkZ) {
        super(chunkX, chunkZ);
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        this.field_75074_b = new StructureBoundingBox(minX, 0, minZ, minX + 15, 127, minZ + 15);
    }
}
