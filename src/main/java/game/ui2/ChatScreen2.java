/*
 * Base for screens that take over GameState2.currentScreen, with subclasses overriding drawing,
 * ticks and keys. enter and switchTo both reset input, close any dialog, zero the soft key
 * cooldowns and put the cursor at 2,2. switchTo also records the caller as parentScreen. The
 * static helpers read or set toggleState on whichever of the three toggle screens is current.
 */
package game.ui2;

public class ChatScreen2 extends HudPanel2
{
    public ChatScreen2 parentScreen;
    public static ScreenData pendingScreen;
    public static ScreenData lastScreen;

    /**
     * Loading the class registers id 109, then runs the empty cinitclone.
     */
    static
    {
        Static.regClass(109);
        cinitclone();
    }

    public void enter()
    {
        GameState2.resetInput();
        // Only enter hides the HUD; switchTo leaves its visibility alone.
        GameState2.hud.visible = false;
        GameState2.closeDialog();
        GameState2.currentScreen = this;
        clearHighlights();
        resetCursor();
    }

    public void switchTo(ChatScreen2 var1)
    {
        // A null argument keeps the previous parent.
        if (var1 != null)
            parentScreen = var1;

        GameState2.resetInput();
        GameState2.currentScreen = this;
        GameState2.closeDialog();
        clearHighlights();
        resetCursor();
    }

    public void resetCursor()
    {
        GameState2.cursorX = 2;
        GameState2.cursorY = 2;
    }

    public final void clearHighlights()
    {
        if (leftButton != null)
            leftButton.cooldown = 0;

        if (rightButton != null)
            rightButton.cooldown = 0;

        if (centerButton != null)
            centerButton.cooldown = 0;
    }

    public void drawHud(GraphicsContext var1)
    {
        super.drawHud(var1);
    }

    public void onTick()
    {
    }

    public void onKey(int var1)
    {
    }

    /**
     * Does nothing when none of the three toggle screens is current.
     */
    public static void setCurrentState(byte var0)
    {
        if (GameState2.currentScreen == GameState2.primaryToggleScreen)
            GameState2.primaryToggleScreen.toggleState = var0;

        if (GameState2.currentScreen == GameState2.secondaryToggleScreen)
            GameState2.secondaryToggleScreen.toggleState = var0;

        if (GameState2.currentScreen == GameState2.tertiaryToggleScreen)
            GameState2.tertiaryToggleScreen.toggleState = var0;
    }

    /**
     * True only when the current screen is one of the three toggle screens and its toggleState is
     * 1.
     */
    public static boolean isCurrentOn()
    {
        return GameState2.currentScreen == GameState2.primaryToggleScreen && GameState2.primaryToggleScreen.toggleState == 1 ? true : (GameState2.currentScreen == GameState2.secondaryToggleScreen && GameState2.secondaryToggleScreen.toggleState == 1 ? true : GameState2.currentScreen == GameState2.tertiaryToggleScreen && GameState2.tertiaryToggleScreen.toggleState == 1);
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        pendingScreen = null;
        lastScreen = null;
    }
}
