package net.dorveza.DorvezaCore.itemfilter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import org.bukkit.Material;

/**
 * Each player's filtered items: material to data values.
 */
public class ItemFilterManager {

    private static final ItemFilterManager instance = new ItemFilterManager();
    private final Map<UUID, Multimap<Material, Short>> filtered = new HashMap<>();

    public static ItemFilterManager getInstance() {
        return instance;
    }

    /**
     * The player's own set, empty at first; changes to it are kept.
     */
    public Multimap<Material, Short> getFiltered(UUID uuid) {
        return filtered.computeIfAbsent(uuid, id -> HashMultimap.create());
    }

}
