// Stand-in for Forge's ForgeRegistry: keeps its entries in the order they were registered.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ForgeRegistry<V> {
    private final List<V> values = new ArrayList<>();

    public void register(V value) {
        values.add(value);
    }

    public Collection<V> getValuesCollection() {
        return Collections.unmodifiableList(values);
    }
}
