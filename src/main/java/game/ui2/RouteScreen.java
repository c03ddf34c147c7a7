/*
 * Modal panel showing a fixed route of 12 points, placed relative to a centred 260x215 frame.
 * Lines link consecutive points, and each point gets a marker, an optional icon and a label.
 * Callers fill title, labels and markerStates before display, with one entry per route point in
 * each array. A markerStates value of -1 means the second marker frame and no icon. The close
 * button sends action -1.
 */
package game.ui2;

public final class RouteScreen extends BaseScreen {
   public static RouteScreen instance;
   private static int[][] routePoints;
   private int left;
   private int top;
   private int width = 260;
   private int height = 215;
   private SpriteSheet markerSprite;
   private MenuItem okButton;
   private ObjectList widgets = new ObjectList();
   public String title = "";
   public String[] labels;
   public short[] markerStates;

   public RouteScreen() {
      // Centres the panel: a centerX of 160 gives left 30.
      this.left = GameCanvas.centerX - this.width / 2;
      this.top = GameCanvas.centerY - this.height / 2;
      this.okButton = new MenuItem(Strings.closeLabel, -1, this);
      this.widgets.add(this.okButton);
      // On touch devices the close button sits at the frame's top-right corner; otherwise it takes
      // key focus.
      if (GameState2.touchEnabled) {
         this.okButton.reposition(this.left + this.width - 13, this.top + 13, ItemPanel2.fontTitle, "");
      } else {
         focusedItem = this.okButton;
      }
   }

   public final void drawHud(GraphicsContext g) {
      // The parent draws first, so this panel overlays it.
      if (this.parentScreen != null) {
         this.parentScreen.drawHud(g);
      }

      GameState2.drawBackground(g);
      HudPanel2.drawFrameBorder(g, this.left, this.top, this.width, this.height, 0);
      HudPanel2.drawGlowText(g, this.title, GameCanvas.centerX, this.top - 20, 2, 6, 5);

      int index;
      // Starts at 1, so each segment joins point i to point i-1.
      for(index = 1; index < routePoints.length; ++index) {
         g.setColor(-65536);
         g.drawLine(this.left + routePoints[index][0], this.top + routePoints[index][1], this.left + routePoints[index - 1][0], this.top + routePoints[index - 1][1]);
      }

      for(index = 0; index < routePoints.length; ++index) {
         // The marker sheet loads on first use, so point 0 gets no marker on that first frame.
         if (this.markerSprite == null) {
            this.markerSprite = new SpriteSheet(GameImage.loadImage("/interface/kham_hanh_trinh.png"), 2);
         } else if (this.markerStates[index] == -1) {
            this.markerSprite.drawFrame(1, this.left + routePoints[index][0], this.top + routePoints[index][1], 0, 3, g);
         } else {
            this.markerSprite.drawFrame(0, this.left + routePoints[index][0], this.top + routePoints[index][1], 0, 3, g);
         }

         ItemSlot slot;
         // The icon is looked up by the markerStates value and drawn centred on the point.
         if (this.markerStates[index] != -1 && (slot = SpriteCache.getIcon(this.markerStates[index], SpriteCache.iconTable, (short)2000)) != null && slot.template != null) {
            g.drawImage(slot.template, this.left + routePoints[index][0], this.top + routePoints[index][1], 3);
         }

         // Labels near the bottom edge go below the marker, the rest above it.
         if (routePoints[index][1] >= 175) {
            // Of the route points, only points 3 and 11 (y 175 and 180) get their label 13 px
            // below.
            Fonts.normal.drawString(g, this.labels[index], this.left + routePoints[index][0], this.top + routePoints[index][1] + 13, 2);
         } else {
            Fonts.normal.drawString(g, this.labels[index], this.left + routePoints[index][0], this.top + routePoints[index][1] - 23, 2);
         }
      }

      for(index = 0; index < this.widgets.size(); ++index) {
         MenuItem item;
         (item = (MenuItem)this.widgets.get(index)).render(g, item.x, item.y);
      }

   }

   /**
    * Close returns to the parent's parent; with no parent it enters the main screen instead.
    */
   public final void onReleased(int action, int param) {
      switch (action) {
         case -1:
            if (this.parentScreen != null) {
               this.parentScreen.switchTo(this.parentScreen.parentScreen);
               return;
            }

            GameState2.mainScreen.enter();
         default:
      }
   }

   /**
    * Widgets see the touch before BaseScreen's own handling.
    */
   public final void handleTouch() {
      if (this.widgets != null) {
         for(int index = 0; index < this.widgets.size(); ++index) {
            ((MenuItem)this.widgets.get(index)).updateTouch();
         }
      }

      super.handleTouch();
   }

   public static void cinitclone() {
      // Coordinates are offsets from left and top, and all lie inside the 260x215 frame.
      routePoints = new int[][]{{50, 55}, {60, 105}, {45, 155}, {90, 175}, {110, 125}, {100, 75}, {150, 45}, {210, 55}, {165, 95}, {210, 125}, {160, 155}, {210, 180}};
   }

   /**
    * drawHud needs cinitclone to run again before this screen is reused.
    */
   public static void clears() {
      instance = null;
      routePoints = null;
   }

   static {
      Static.regClass(116);
      cinitclone();
   }
}
