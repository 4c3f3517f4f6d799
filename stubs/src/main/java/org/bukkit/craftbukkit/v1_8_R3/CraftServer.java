// Stand-in for CraftBukkit's v1_8_R3 CraftServer: the host's server of that version (host stand-in, see README).
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import org.bukkit.host.HostServer;

public class CraftServer extends HostServer {
    public CraftServer(File dir) {
        super(dir);
    }
}
