/*
 * Wraps a sprite sheet and caches its scaled width and height as short values. The size fields go
 * stale if the sheet changes, until refreshSizes or computeFrameSize reads them again from the
 * sheet.
 */
package game.ui;

public final class FrameCursor {
    public SpriteImage sheet;
    public short frameCount;
    public short totalSize;
    public short frameSize = -1;
    public long timestamp = -1L;
    public int cursor = 0;

    public FrameCursor() {}

    public FrameCursor(SpriteImage sheet)
    {
        this.sheet = sheet;
        this.timestamp = 0L;
        this.frameCount = (short)SpriteImage.scaledWidth(sheet.image);
        this.totalSize = (short)SpriteImage.scaledHeight(sheet.image);
    }

    public final void refreshSizes()
    {
        if (this.sheet != null)
        {
            this.frameCount = (short)SpriteImage.scaledWidth(this.sheet.image);
            this.totalSize = (short)SpriteImage.scaledHeight(this.sheet.image);
        }
    }

    public final void computeFrameSize()
    {
        if (this.sheet != null)
        {
            this.totalSize = (short)SpriteImage.scaledHeight(this.sheet.image);
            this.frameCount = (short)SpriteImage.scaledWidth(this.sheet.image);
            // Frame size is the height divided by the width count; for example, 4 and 64 give 16.
            // A zero or negative count falls back to 1, so the division never fails.
            this.frameSize = this.frameCount > 0 ? (short)(this.totalSize / this.frameCount) : (short)1;
        }
    }
}
