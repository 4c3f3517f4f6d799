// Stand-in for the server internals' (NMS 1.8) Container: an open window (host stand-in, see README).
package net.minecraft.server.v1_8_R3;

public class Container {
    public int windowId;

    public Container(int windowId) {
        this.windowId = windowId;
    }
}
