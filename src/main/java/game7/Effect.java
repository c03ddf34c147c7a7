package game7;

/**
 * Plain data holder. subtype is -1 unless the three-argument numeric constructor sets it; other
 * fields default to 0 or null.
 */
public final class Effect {
    public byte kind;
    public byte level;
    public byte group;
    public byte subtype;
    public int value;
    public String text;

    /**
     * Конструктор
     * @param kind Вид эффекта
     * @param value Значение эффекта
     */
    public Effect(final byte kind, final int value) {
        this.subtype = -1;
        this.kind = kind;
        this.value = value;
    }

    /**
     * Конструктор
     * @param kind Вид эффекта
     * @param value Значение эффекта
     * @param subtype Подтип эффекта
     */
    public Effect(final byte kind, final int value, final byte subtype) {
        this.subtype = -1;
        this.kind = kind;
        this.value = value;
        this.subtype = subtype;
    }

    public Effect(final String text, final byte level, final byte group) {
        this.subtype = -1;
        this.text = text;
        this.level = level;
        this.group = group;
    }

    public Effect(final String text, final int value) {
        this.subtype = -1;
        this.text = text;
        this.value = value;
    }
}
