/*
 * Boxes one mutable short so callers can share and change it by reference.
 */
package game.ui;

// 16 位数值持有对象：按引用存放一个可变的 short。
public final class ShortHolder
{
    public short value;

    public ShortHolder(short value)
    {
        this.value = value;
    }
}
