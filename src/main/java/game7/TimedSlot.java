/*
 * Timed item that lists its info lines and picks menu buttons by context code. Its slot label
 * shows the remaining stage through stats, an unlimited mark, or a duration built from speed.
 * setStage keeps stage and the stats display in step, and a static cache holds slots that
 * removeEmpty prunes.
 */
package game7;

public final class TimedSlot extends GameItem {

   public static ObjectList cache;

   public TimedSlot(byte var1, short var2, short var3, String var4, short var5, short var6, short var7) {
      super(var1, var2, var3, var4, (byte)0);
      this.stage = var5;
      // A positive var5 is scaled by 60 before storing, so 2 becomes 120; zero or negative values
      // stay as given and skip the stats update.
      if(var5 > 0) {
         this.setStage(var5 * 60);
      }

      this.speed = var6;
      this.weight = var7;
   }

   public final void showInfo(ValueEntry[] var1, int var2) {
      // Rebuilds the info lines from scratch on every call.
      this.effects.clear();
      if(this.key >= 0) {
         String var3 = GameItem.lookupName(this);
         String[] var4 = Fonts.wrapper.wrapText(var3, panelWidth);

         for(int var5 = 0; var5 < var4.length; ++var5) {
            this.addTextEntry(var4[var5], (byte)2);
         }
      }

      this.addStyledTextEntry(Strings.sectionTitle, (byte)5, Colors.qualityMid);
      if(this.templateId != 10 && this.displayMode != 1) {
         // Uses style 4 when the cost is within the player's rank and style 3 otherwise.
         this.addTextEntry(Strings.costLabel + ": " + this.cost, (byte)(this.cost <= GameScreen.player.playerRank?4:3), Colors.qualityLow);
      }

      this.addTextEntry(Strings.valueLabel + this.spacing, (byte)0);
      if(this.sourceType == 2) {
         this.addTextEntry(Strings.noteText, (byte)3);
      }

      // Ranks 11 to 15 list rank-10 tier names, with styles counting up from 101 and capped at
      // 105; rank 13 adds three names styled 101 to 103.
      if(this.rank >= 11 && this.rank <= 15 && this.displayMode != 1) {
         this.addStyledTextEntry(Strings.tierTitle, (byte)5, Colors.qualityMid);
         this.addTextEntry(Strings.tierLabel + this.rank, (byte)7, (byte)(90 + this.rank));

         for(int var8 = 0; var8 < this.rank - 10; ++var8) {
            byte var7;
            if((var7 = (byte)(101 + var8)) > 105) {
               var7 = 105;
            }

            this.addTextEntry(Strings.tierNames[var8], (byte)7, var7);
            // At rank 15 the fifth pass also adds tierNames[5], so tierNames needs six entries.
            if(var8 == 4) {
               this.addTextEntry(Strings.tierNames[var8 + 1], (byte)7, var7);
            }
         }
      }

      this.addStyledTextEntry(Strings.statsTitle, (byte)5, Colors.qualityHigh);

      for(int var6 = 0; var6 < var1.length; ++var6) {
         this.addItemEntry((short)var1[var6].kind, var1[var6].value, var1[var6].subtype);
         // The overflow heading follows the var2-th stat only when more stats come after it: 5
         // stats with var2 3 put it between the third and the fourth.
         if(var6 == var2 - 1 && var2 < var1.length) {
            this.addStyledTextEntry(Strings.overflowText, (byte)5, Colors.qualityMid);
         }
      }

   }

   public final ObjectList buildShopList(byte var1) {
      ObjectList var2 = new ObjectList();
      // Context codes without a branch return an empty list.
      if(var1 == 0) {
         var2.add(GameState.commandSet.useCommand);
         var2.add(GameState.commandSet.dropCommand);
      } else if(var1 == 1) {
         var2.add(GameState.commandSet.sellCommand);
         var2.add(GameState.commandSet.repairCommand);
      } else if(var1 == 2) {
         var2.add(GameState.commandSet.infoCommand);
      } else if(var1 == 5) {
         var2.add(GameState.shopSet.shopCommand);
      }

      return var2;
   }

   /**
    * The context code is ignored; the list always holds just mainButton.
    */
   public final ObjectList buildSellList(byte var1) {
      ObjectList var2;
      (var2 = new ObjectList()).add(EffectIds.mainButton);
      return var2;
   }

   public final ObjectList getSubItems() {
      ObjectList var1;
      (var1 = new ObjectList()).add(Effects2.buyButton);
      var1.add(Effects2.backButton);
      return var1;
   }

   public final ObjectList getExtraItems() {
      ObjectList var1 = new ObjectList();
      // The craft window's button is offered only while that window exists.
      if(CraftWindow.instance != null) {
         var1.add(CraftWindow.instance.actionButton);
      }

      return var1;
   }

   public final ObjectList getBonusItems() {
      ObjectList var1 = new ObjectList();
      if(PotionBrewPanel.instance17 != null) {
         var1.add(PotionBrewPanel.instance17.actionButton);
      }

      return var1;
   }

   /**
    * Loads from the item group with 3000 as the third argument, while drawLabel loads from the
    * effect group with 23000.
    */
   public final SpriteState getSprite() {
      return SpriteCache.loadSprite(this.spriteId, SpriteCache.itemGroup, (short)3000);
   }

   public final void drawIcon(ScreenGraphics var1, int var2, int var3, int var4) {
      super.drawIcon(var1, var2, var3, var4);
   }

   public final void drawLabel(ScreenGraphics var1, int var2, int var3, int var4) {
      SpriteState var5;
      if((var5 = SpriteCache.loadSprite(this.spriteId, SpriteCache.effectGroup, (short)23000)) != null && var5.image != null) {
         var1.drawImage(var5.image, var2, var3, 3);
      } else {
         UiRenderer.uiAnim10.drawSprite(GameState.animTick % UiRenderer.uiAnim10.right, var2, var3, 0, 3, var1);
      }

      if(!GameState.noDecor) {
         var1.drawImage(UiRenderer.slotTilesA[3], var2, var3 - var4 / 2, 3);
      }

      String var6;
      // A positive stage draws a 4-frame tile (11 px per frame, changing every 12 ticks) beside
      // the stats. A zero stage draws the unlimited label, and a negative stage draws speed as
      // hours and minutes.
      if(this.stage > 0) {
         if(!GameState.noDecor) {
            var1.drawRegion(UiRenderer.slotTilesA[2], 0, GameState.animTick / 12 % 4 * 11, 11, 11, 0, var2 - 22, var3 - var4 / 2, 3);
         }

         this.stats.drawStats(var1, Fonts.tinyFont, var2 - 6, var3 - var4 / 2 - 5);
      } else if(this.stage == 0) {
         Fonts.labelFont.drawText(var1, Strings.unlimitedLabel, var2, var3 - var4 / 2 - 5, 2);
      } else {
         // A speed of 150 gives "2h30'", while 120 gives just "2h".
         var6 = this.speed / 60 + "h";
         if(this.speed % 60 != 0) {
            var6 = var6 + this.speed % 60 + "\'";
         }

         Fonts.valueFont.drawText(var1, var6, var2, var3 - var4 / 2 - 5, 2);
      }

   }

   public final void setStage(int var1) {
      this.stage = var1;
      this.stats.setValue(var1);
   }

   // drops cached slots whose name lookup yields text
   public static void removeEmpty() {
      for(int var1 = 0; var1 < cache.size(); ++var1) {
         TimedSlot var0;
         if(GameItem.lookupName(var0 = (TimedSlot)cache.get(var1)).length() > 0) {
            cache.remove(var0);
            // Steps the index back after each removal, so the next pass re-reads position var1.
            --var1;
         }
      }

   }

   public static void cinitclone() {
      cache = new ObjectList((byte)0);
   }

   /**
    * Leaves cache null until cinitclone runs again.
    */
   public static void clears() {
      cache = null;
   }

   static {
      Static.regClass(13);
      cinitclone();
   }

   /**
    * Passes a fixed first argument of 3 and sets sortValue to 3; stage, speed and weight are not
    * set here.
    */
   public TimedSlot(short var1, short var2, String var3, byte var4) {
      super((byte)3, var1, var2, var3, var4);
      this.sortValue = 3;
   }
}
