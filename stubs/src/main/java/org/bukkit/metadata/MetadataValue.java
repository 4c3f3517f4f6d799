// Stand-in for the Bukkit API's org.bukkit.metadata.MetadataValue (host stand-in, see README).
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    int asInt();

    boolean asBoolean();

    String asString();

    Plugin getOwningPlugin();

}
