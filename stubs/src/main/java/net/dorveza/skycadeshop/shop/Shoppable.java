// Stand-in for the shop plug-in's Shoppable: one item the shop buys, with its price per unit.
package net.dorveza.skycadeshop.shop;

public class Shoppable {
    private final double unitSellPrice;

    public Shoppable(double unitSellPrice) {
        this.unitSellPrice = unitSellPrice;
    }

    public double getUnitSellPrice() {
        return unitSellPrice;
    }
}
