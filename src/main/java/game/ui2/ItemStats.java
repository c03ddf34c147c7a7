/*
 * Plain holder for a byte level and rarity and a short price.
 */
package game.ui2;

public final class ItemStats {

    public byte  level;
    public byte  rarity;
    public short price;

}
