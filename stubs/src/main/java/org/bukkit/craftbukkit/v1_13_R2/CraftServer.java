// Stand-in for CraftBukkit's v1_13_R2 CraftServer: the host's server of that version (host stand-in, see README).
package org.bukkit.craftbukkit.v1_13_R2;

import java.io.File;
import org.bukkit.host.HostServer;

public class CraftServer extends HostServer {
    public CraftServer(File dir) {
        super(dir);
    }
}
