/*
 * Plain holder for an entry's type, amount, rank, label and two group bytes. Each constructor
 * fills a different subset of the fields.
 */
package game5;

public final class ItemEntry2 {

  public byte type;
  public byte groupB;
  public byte groupC;
  public byte rank;
  public int amount;
  public String label;

  public ItemEntry2(byte type, int amount) {
    // rank defaults to -1, and only the three-argument byte constructor replaces it.
    rank = -1;
    this.type = type;
    this.amount = amount;
  }

  public ItemEntry2(byte type, int amount, byte rank) {
    this.rank = -1;
    this.type = type;
    this.amount = amount;
    this.rank = rank;
  }

  public ItemEntry2(String label, byte groupB, byte groupC) {
    this.rank = -1;
    this.label = label;
    this.groupB = groupB;
    this.groupC = groupC;
    this.rank = -1;
  }

  public ItemEntry2(String label, int amount) {
    this.rank = -1;
    this.label = label;
    this.amount = amount;
  }

}
