/*
 * Holds a trade offer's kind, item id, quantity and price; a new offer always starts not accepted.
 */
package game.ui;

public final class TradeOffer
{
    public byte kind;
    public short itemId;
    public short quantity;
    public short price;
    public boolean accepted;

    public TradeOffer(byte var1, short var2, short var3, short var4)
    {
        this.accepted = false;
        this.kind = var1;
        this.itemId = var2;
        this.quantity = var3;
        this.price = var4;
    }
}
