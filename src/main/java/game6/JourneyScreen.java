/*
 * Shows a journey map panel centred on screen, drawn over the parent screen's HUD, with twelve
 * fixed route points. Consecutive points are joined by lines, and each point gets a marker, an
 * optional sprite chosen by states and a text from labels. One close widget, a corner button on
 * touch UIs or the right soft key otherwise, leaves the screen through onPointerDown.
 */
package game6;

public final class JourneyScreen extends BaseScreen {
   public String title = "";
   public static JourneyScreen instance;
   private int originX;
   private int originY;
   private int width = 260;
   private int height = 215;
   private static int[][] routePoints;
   private AnimatedSprite mapImage;
   private Widget closeButton;
   private ObjectList widgets = new ObjectList();
   /**
    * Both arrays are indexed by route point, so each needs at least as many entries as
    * routePoints; state -1 means no sprite and marker frame 1.
    */
   public String[] labels;
   public short[] states;

   static {
      Static.regClass(116);
      cinitclone();
   }

   public JourneyScreen() {
      // Centres the 260x215 panel: with centerX 160 and centerY 160 the origin is (30, 53).
      this.originX = Screen.centerX - this.width / 2;
      this.originY = Screen.centerY - this.height / 2;
      this.closeButton = new Widget(Strings.closeLabel, -1, this);
      this.widgets.add(this.closeButton);
      if(GameState.touchUi) {
         // The button sits 13 pixels in from the panel's top-right corner.
         this.closeButton.placeAt(this.originX + this.width - 13, this.originY + 13, BattleInfoPanel.bigFont, "");
      } else {
         this.rightWidget = this.closeButton;
      }

   }

   public final void drawHud(CanvasPainter painter) {
      if(this.parentScreen != null) {
         this.parentScreen.drawHud(painter);
      }

      GameState.drawBackground(painter);
      UiPanels.drawPanel(painter, this.originX, this.originY, this.width, this.height, 0);
      UiPanels.drawOutlinedText(painter, this.title, Screen.centerX, this.originY - 20, 2, 6, 5);

      int idx;
      for(idx = 1; idx < routePoints.length; ++idx) {
         painter.setColor(-65536);
         painter.drawLine(this.originX + routePoints[idx][0], this.originY + routePoints[idx][1], this.originX + routePoints[idx - 1][0], this.originY + routePoints[idx - 1][1]);
      }

      for(idx = 0; idx < routePoints.length; ++idx) {
         // The marker sheet loads on first use, so point 0 gets no marker in the frame that loads
         // it.
         if(this.mapImage == null) {
            this.mapImage = new AnimatedSprite(GameImage.loadFromPath("/interface/kham_hanh_trinh.png"), 2);
         } else if(this.states[idx] == -1) {
            this.mapImage.drawFrame(1, this.originX + routePoints[idx][0], this.originY + routePoints[idx][1], 0, 3, painter);
         } else {
            this.mapImage.drawFrame(0, this.originX + routePoints[idx][0], this.originY + routePoints[idx][1], 0, 3, painter);
         }

         ImageCursor cursor;
         if(this.states[idx] != -1) {
            // Other states pick a sprite from the ImageStore default group, drawn only once its
            // source exists.
            if((cursor = ImageStore.getSprite(this.states[idx], ImageStore.defaultGroup, (short)2000)) != null && cursor.source != null) {
               painter.drawImage(cursor.source, this.originX + routePoints[idx][0], this.originY + routePoints[idx][1], 3);
            }
         }

         // Labels of the bottom row go below the point, the rest above it
         if(routePoints[idx][1] >= 175) {
            // Only (90,175) and (210,180) take this branch.
            Fonts.smallFont.drawString(painter, this.labels[idx], this.originX + routePoints[idx][0], this.originY + routePoints[idx][1] + 13, 2);
         } else {
            Fonts.smallFont.drawString(painter, this.labels[idx], this.originX + routePoints[idx][0], this.originY + routePoints[idx][1] - 23, 2);
         }
      }

      for(idx = 0; idx < this.widgets.size(); ++idx) {
         Widget widget;
         (widget = (Widget)this.widgets.get(idx)).render(painter, widget.posX, widget.posY);
      }

   }

   /**
    * Only x equal to -1, the value given to the close widget, is handled: the parent screen is
    * opened with its own parent as argument, or GameState.backScreen is entered when there is no
    * parent.
    */
   public final void onPointerDown(int x, int y) {
      switch(x) {
      case -1:
         if(this.parentScreen != null) {
            this.parentScreen.open(this.parentScreen.parentScreen);
            return;
         }

         GameState.backScreen.enter();
      default:
      }
   }

   public final void handleTouch() {
      // Widgets get input before the base screen's touch handling.
      if(this.widgets != null) {
         for(int idx = 0; idx < this.widgets.size(); ++idx) {
            ((Widget)this.widgets.get(idx)).handleInput();
         }
      }

      super.handleTouch();
   }

   /**
    * Coordinates are relative to the panel origin; clears sets the array to null.
    */
   public static void cinitclone() {
      routePoints = new int[][]{{50, 55}, {60, 105}, {45, 155}, {90, 175}, {110, 125}, {100, 75}, {150, 45}, {210, 55}, {165, 95}, {210, 125}, {160, 155}, {210, 180}};
   }

   public static void clears() {
      instance = null;
      routePoints = null;
   }
}
