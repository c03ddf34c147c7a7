/*
 * Drives one line of HUD text that either sits still for a fixed number of frames or scrolls right
 * until it has crossed the screen. start picks the font and timing for the style, and tick is then
 * called once per frame until it sets finished.
 */
package game.ui;

/**
 * 浮动文本条目。
 * 可选字体和图标。
 */
public final class FloatingText {

    /** 显示文本。 */
    public String text;
    /** 文本样式。 */
    public byte style;
    /** 渲染字体。 */
    public Fonts font;
    /** 是否完成（可移除）。 */
    public boolean finished = false;
    /** 是否运行中。 */
    public boolean running = true;
    /** 帧计数。 */
    public int age = 0;
    /** 当前 X 偏移。 */
    public int offsetX;
    /** 当前 Y 偏移。 */
    public int wobble;
    /** 文本像素宽度。 */
    private int textWidth;
    /** 移动速度（像素/帧）。 */
    private int speed;
    /** 最大存活帧数。 */
    private int lifetime;
    /** 图标索引（非负值 = 使用图标）。 */
    public short iconIndex;

    public FloatingText(String text, byte type) {
        this.font = Fonts.regularFont;
        // A negative iconIndex means no icon, so start adds no icon width unless a caller sets it
        // to 0 or more.
        this.iconIndex = -1;
        this.text = text;
        this.style = type;
    }

    /**
     * 启动动画。
     *
     * @param overrideFont 可选字体覆盖（null 表示按样式选择）
     */
    public final void start(Fonts overrideFont) {
        // Null or empty text is marked finished at once, leaving age, offsetX and the font as they
        // were.
        if (this.text == null || this.text.length() == 0) {
            this.finished = true;
        } else {
            this.age = 0;
            this.finished = false;
            applyFont(overrideFont);

            // Style 10 skips measuring, so textWidth keeps its previous value, and the text stays
            // still at mid-screen for 70 frames.
            if (this.style == 10) {
                this.speed = 0;
                this.lifetime = 70;
                this.offsetX = HudRenderer.screenWidth / 2;
            } else {

                this.textWidth = this.font.measure(this.text);

                if (this.iconIndex >= 0) {
                    // 图标宽度
                    this.textWidth += 0x1e;
                }

                this.offsetX = 0;
                this.lifetime = 0x1f4;
                this.wobble = 0x19;

                // Text that fits stays still for 150 frames, with offsetX at its right edge when
                // centered. For example, screen 240 and width 100 give 120 + 50 = 170. Wider text
                // scrolls 2 pixels per frame.
                if (this.textWidth < HudRenderer.screenWidth) {
                    this.speed = 0;
                    this.lifetime = 0x96;
                    this.offsetX = HudRenderer.screenWidth / 2 + this.textWidth / 2;
                } else {
                    this.speed = 2;
                }
            }
        }
    }

    /**
     * 设置字体：传入 null 时按文本样式选择。
     */
    public final void applyFont(Fonts overrideFont) {
        if (overrideFont == null) {

            // Styles 0 and 10 get the regular font, styles 1 and 5 get bold, and style 2 gets
            // small. Any other style keeps the current font.
            switch (this.style) {
                case 0:
                    this.font = Fonts.regularFont;

                    return;

                case 1:
                    this.font = Fonts.boldFont;

                    return;

                case 2:
                    this.font = Fonts.smallFont;

                    return;

                case 5:
                    this.font = Fonts.boldFont;

                    break;

                case 10:
                    this.font = Fonts.regularFont;

                    return;

                default:
                    break;
            }

            return;
        }

        this.font = overrideFont;
    }

    /** 每帧更新。 */
    public final void tick() {
        if (this.running) {
            this.age++;
            this.offsetX += this.speed;
        }

        // Scrolling text usually ends by position before the 500-frame limit: width 300 on a 240
        // screen passes 540 after 270 ticks. When running is false, nothing advances, but this
        // check still runs.
        if (this.age > this.lifetime || this.offsetX > this.textWidth + HudRenderer.screenWidth) {
            this.finished = true;
        } else {

            // Wobble drops by 10 per frame and is held at 0, so the starting 25 reaches 0 on the
            // third tick.
            if (this.wobble > 0) {
                this.wobble -= 10;

                if (this.wobble < 0) {
                    this.wobble = 0;
                }
            }
        }
    }
}
