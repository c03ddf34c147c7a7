/*
 * A game item whose stage drives a countdown timer. describe rebuilds a text panel holding the
 * wrapped name, stats, enhancement bonus lines and record entries. drawStatus shows a countdown, a
 * no-stage label or an hours-and-minutes duration, depending on the sign of stage. The option,
 * sub-item, extra and drop lists are each a new ObjectList of shared buttons or events; two of
 * them add a button only when a window instance exists. The static list all is created by the
 * static block through initStatics, nulled by clearStatics, and pruned by refreshAll.
 */
package game8;

public final class Garrison extends GameItem {

   public static ObjectList all;


   static {
      Static.regClass(13);
      initStatics();
   }

   public Garrison(short spriteId, short itemId, String name, byte variant) {
      // This constructor passes category 3 to the superclass and sets sortKey to 3.
      super((byte)3, spriteId, itemId, name, variant);
      this.sortKey = 3;
   }

   public Garrison(byte category, short spriteId, short itemId, String name, short stage, short attack, short slot) {
      super(category, spriteId, itemId, name, (byte)0);
      this.stage = stage;
      // A positive stage is multiplied by 60 and passed to setState, which overwrites stage with
      // the product. For example, stage 5 stores 300 and starts the timer with 300. A stage of 0
      // or less is stored as given and the timer is not started.
      if(stage > 0) {
         this.setState(stage * 60);
      }

      this.attack = attack;
      this.slot = slot;
   }

   public final void describe(ItemRecord[] records, int shownCount) {

      // The effects list is emptied first. The name block is added only when code is non-negative,
      // wrapped to panelWidth with one text line per wrapped piece.
      this.effects.clear();
      if(this.code >= 0) {

         String name = getNameFor(this);
         String[] lines = Fonts.wrapFont.wrap(name, this.panelWidth);

         for(int i = 0; i < lines.length; ++i) {
            this.addTextLine(lines[i], (byte)2);
         }
      }

      this.addTextLineWithMode(Strings.statsHeader, (byte)5, ListEntry.kindSecond);
      if(this.recipeId != 10 && this.displayMode != 1) {
         // The power line uses colour 4 when power does not exceed the player's level and 3
         // otherwise. The line is skipped for recipeId 10 or displayMode 1.
         this.addTextLineWithMode(Strings.powerLabel + ": " + this.power, (byte)(this.power <= GameWorld.player.level?4:3), ListEntry.kindFirst);
      }

      this.addTextLine(Strings.defenseLabel + this.defense, (byte)0);
      if(this.sourceKind == 2) {
         this.addTextLine(Strings.sourceNote, (byte)3);
      }

      // Enhancement lines appear only for levels 11 to 15. Level minus 10 gives the number of
      // bonus entries, from 1 to 5.
      if(this.enhanceLevel >= 11 && this.enhanceLevel <= 15 && this.displayMode != 1) {
         byte bonusColor;
         this.addTextLineWithMode(Strings.enhanceHeader, (byte)5, ListEntry.kindSecond);
         this.addTextLineWithMode(Strings.enhanceLevelLabel + this.enhanceLevel, (byte)7, (byte)(90 + this.enhanceLevel));

         // Colours start at 101 and rise by one per bonus, capped at 105. At level 15 the loop
         // runs for bonus 0 to 4, and at bonus 4 it also adds enhanceBonuses[5]. That gives six
         // lines in colours 101, 102, 103, 104, 105 and 105, so the array needs six entries.
         for(int bonus = 0; bonus < this.enhanceLevel - 10; ++bonus) {
            if((bonusColor = (byte)(bonus + 101)) > 105) {
               bonusColor = 105;
            }

            this.addTextLineWithMode(Strings.enhanceBonuses[bonus], (byte)7, bonusColor);
            if(bonus == 4) {
               this.addTextLineWithMode(Strings.enhanceBonuses[bonus + 1], (byte)7, bonusColor);
            }
         }
      }

      this.addTextLineWithMode(Strings.entriesHeader, (byte)5, ListEntry.kindThird);

      for(int i = 0; i < records.length; ++i) {
         this.addEntry((short)records[i].id, records[i].count, records[i].level);
         // The more-entries header goes after the shownCount-th record, and only when more records
         // follow. For example, 5 records with shownCount 3 put the header after the third. A
         // shownCount of 0 or one at least the record count adds no header.
         if(i == shownCount - 1 && shownCount < records.length) {
            this.addTextLineWithMode(Strings.moreEntriesHeader, (byte)5, ListEntry.kindSecond);
         }
      }

   }

   public final ObjectList getOptions(byte mode) {

      ObjectList options = new ObjectList();
      if(mode == 0) {
         options.add(GameState.itemActions.modeZeroFirst);
         options.add(GameState.itemActions.modeZeroSecond);
      } else if(mode == 1) {
         options.add(GameState.itemActions.modeOneFirst);
         options.add(GameState.itemActions.modeOneSecond);
      } else if(mode == 2) {
         options.add(GameState.itemActions.modeTwoOption);
      } else if(mode == 5) {
         options.add(GameState.specialActions.modeFiveOption);
      }

      return options;
   }

   public final ObjectList getAltOptions(byte mode) {

      ObjectList options;
      (options = new ObjectList()).add(FarmPlot.harvestEvent);

      return options;
   }

   public final ObjectList getSubItems() {

      ObjectList buttons;
      (buttons = new ObjectList()).add(CharacterMenu.okButton);
      buttons.add(CharacterMenu.backButton);

      return buttons;
   }

   public final ObjectList getExtraItems() {

      ObjectList buttons = new ObjectList();
      if(CraftWindow.instance != null) {
         buttons.add(CraftWindow.instance.primaryButton);
      }

      return buttons;
   }

   public final ObjectList getDrops() {

      ObjectList buttons = new ObjectList();
      if(ItemCombinePanel.instance20 != null) {
         buttons.add(ItemCombinePanel.instance20.primaryButton);
      }

      return buttons;
   }

   public final ProgressTracker getSprite() {
      return ImageCache.load(this.itemId, ImageCache.iconGroup, (short)3000);
   }

   public final void drawIcon(Painter painter, int x, int y, int size) {

      super.drawIcon(painter, x, y, size);
   }

   public final void drawStatus(Painter painter, int x, int y, int size) {
      ProgressTracker status;
      // The status image is tried first. If the image or its source is missing, the same coin
      // animation used for icons is drawn instead.
      if((status = ImageCache.load(this.itemId, ImageCache.statusGroup, (short)23000)) != null && status.source != null) {
         painter.drawImage(status.source, x, y, 3);
      } else {
         Draw.coinSprites.drawFrame(GameState.frameCounter % Draw.coinSprites.frameCount, x, y, 0, 3, painter);
      }

      if(!GameState.reducedEffects) {
         painter.drawImage(Draw.paddingFrames[3], x, y - size / 2, 3);
      }

      // A positive stage draws an animated strip and the countdown. The strip shows 11-pixel
      // frames, and the frame advances every 12 ticks over 4 frames. A zero stage draws a label. A
      // negative stage shows attack read as minutes.
      if(this.stage > 0) {
         if(!GameState.reducedEffects) {
            painter.drawRegion(Draw.paddingFrames[2], 0, GameState.frameCounter / 12 % 4 * 11, 11, 11, 0, x - 22, y - size / 2, 3);
         }

         this.timer.drawCountdown(painter, Fonts.timerFont, x - 6, y - size / 2 - 5);
      } else if(this.stage == 0) {
         Fonts.labelFont.draw(painter, Strings.noStageLabel, x, y - size / 2 - 5, 2);
      } else {
         // hours, plus the remaining minutes if any
         String duration = this.attack / 60 + "h";
         // Minutes are appended only when attack is not a whole number of hours. For example, 90
         // gives 1h30' and 120 gives 2h.
         if(this.attack % 60 != 0) {
            duration = duration + (this.attack % 60) + "\'";
         }

         Fonts.smallFont.draw(painter, duration, x, y - size / 2 - 5, 2);
      }
   }

   public final void setState(int value) {
      // The same value goes to stage and to the timer, so the stored stage and the countdown start
      // out matching.
      this.stage = value;
      this.timer.start(value);
   }

   public static void refreshAll() {

      // When an entry is removed while walking forward, the index steps back. This keeps the
      // element that shifted into the freed slot from being skipped. Only entries whose name
      // lookup is non-empty are removed.
      for(int index = 0; index < all.size(); ++index) {
         Garrison garrison;
         if(getNameFor((garrison = (Garrison)all.get(index))).length() > 0) {
            all.remove(garrison);
            --index;
         }
      }

   }

   public static void initStatics() {
      all = new ObjectList((byte)0);
   }

   public static void clearStatics() {
      all = null;
   }
}
