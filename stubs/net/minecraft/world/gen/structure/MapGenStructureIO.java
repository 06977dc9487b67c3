// Stand-in for Minecraft 1.12.2's MapGenStructureIO: maps structure start classes to the names they are saved under.
package net.minecraft.world.gen.structure;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapGenStructureIO {
    private static final Map<String, Class<? extends StructureStart>> START_CLASSES = new LinkedHashMap<>();

    public static void func_143034_b(Class<? extends StructureStart> startClass, String name) {
        START_CLASSES.put(name, startClass);
    }

    public static Class<? extends StructureStart> getStartClass(String name) {
        return START_CLASSES.get(name);
    }
}
