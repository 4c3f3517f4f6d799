// Stand-in for the server internals' (NMS 1.12) ContainerAnvil: the anvil window, its level cost and result inventory (host stand-in, see README).
package net.minecraft.server.v1_12_R1;

public class ContainerAnvil extends Container {
    public int levelCost;
    /** The result inventory, read by reflection as the real field is. */
    private final InventoryCraftResult g;

    public ContainerAnvil(int windowId, InventoryCraftResult result) {
        super(windowId);
        this.g = result;
    }
}
