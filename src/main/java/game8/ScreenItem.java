/*
 * Record for an on-screen notice or list entry, plus static helpers that create, find and act on
 * these records in Hero.traps. postNotice either posts certain notice types straight to the chat
 * panel when a feature toggle allows it, or updates the record matching the name and type,
 * creating and registering a new one if needed. activate later clears the record's pending flag
 * and opens the menu for its type. The remaining fields are set through setOffset, setDisplay and
 * setTiming.
 */
package game8;

public final class ScreenItem {
   public int serverId;
   public int sequence;
   public String text;
   public String detail = "";
   private String cachedMessage;
   public byte type;
   private int amount;
   public byte subtype;
   public String subtitle;
   public short offsetX;
   public short offsetY;
   public short offsetZ;
   public byte state;
   public byte flags;
   public byte sourceId = -1;
   public byte linkedId = -1;
   public boolean pending = false;
   public boolean visible = false;
   public int skipFrames = 0;
   public int waitFrames = 0;
   public Actor spriteSheet;
   public Animator animator;
   public ItemRow effect;
   public String label;
   public byte red;
   public byte green;
   public byte blue;
   public int level;
   public int rank;
   public int score;
   public String extra;
   public int timer;
   public int delay;
   public short kind;
   public short subKind;
   public byte group = 0;
   public int slot;

   /**
    * slot starts at -1 until setTiming sets it.
    */
   public ScreenItem(int var1) {
      this.serverId = var1;
      this.slot = -1;
   }

   public final void setOffset(short var1, short var2, short var3) {
      this.offsetX = var1;
      this.offsetY = var2;
      this.offsetZ = var3;
   }

   public final void setDisplay(String var1, short var2, byte var3, byte var4) {
      this.text = var1;
      this.kind = var2;
      this.group = var3;
      this.subKind = (short)var4;
   }

   public final void setTiming(int var1, int var2, int var3) {
      this.timer = var1;
      this.delay = var2;
      this.slot = var3;
   }

   /**
    * var0 is the id for a new record, var1 the notice type, var2 the name, var3 the detail, var4
    * the amount, and var5 the subtype for types 3 and 7.
    */
   public static void postNotice(int var0, byte var1, String var2, String var3, int var4, int var5) {
      boolean var10 = false;
      // Types 0, 1, 4 and 3 check feature toggles 2, 3, 4 and 5. When the toggle allows it, the
      // notice becomes a chat line built from the name, the matching suffix and the player's name,
      // and no record is kept.
      if(var1 == 0) {
         if(ToggleListScreen.isFeatureAllowed(2, "")) {
            var10 = true;
            GameState.chatPanel.addLine(Strings.noticeTitle, "", var2 + Strings.noticeSuffixes[2] + GameState.getPlayerName() + "\n", (byte)1, false);
         }
      } else if(var1 == 1) {
         if(ToggleListScreen.isFeatureAllowed(3, "")) {
            var10 = true;
            GameState.chatPanel.addLine(Strings.noticeTitle, "", var2 + Strings.noticeSuffixes[3] + GameState.getPlayerName() + "\n", (byte)1, false);
         }
      } else if(var1 == 4) {
         if(ToggleListScreen.isFeatureAllowed(4, "")) {
            var10 = true;
            GameState.chatPanel.addLine(Strings.noticeTitle, "", var2 + Strings.noticeSuffixes[4] + GameState.getPlayerName() + "\n", (byte)1, false);
         }
      } else if(var1 == 3 && ToggleListScreen.isFeatureAllowed(5, "")) {
         var10 = true;
         GameState.chatPanel.addLine(Strings.noticeTitle, "", var2 + Strings.noticeSuffixes[5] + GameState.getPlayerName() + "\n", (byte)1, false);
      }

      if(!var10) {
         // An existing record with the same name and type is reused and updated in place. Only a
         // new record is registered with Background and added to Hero.traps.
         ScreenItem var9 = findByName(var2, var1);
         boolean var7 = false;
         if(var9 == null) {
            var9 = new ScreenItem(var0);
            var7 = true;
         }

         var9.type = var1;
         var9.text = var2;
         var9.pending = true;
         var9.detail = var3;
         var9.amount = var4;
         // state follows the type: type 0 gets 1, 1 gets 2, 2 gets 0, 3 gets 3, 4 gets 4, 5 gets
         // 2, 6 gets 5 and 7 gets 6. Other types keep their state.
         if(var9.type == 0) {
            var9.state = 1;
            if(var7) {
               Background.register(var9);
            }
         } else if(var9.type == 1) {
            var9.state = 2;
            if(var7) {
               Background.register(var9);
            }
         } else if(var9.type == 2) {
            var9.state = 0;
            var9.pending = false;
            // A type 2 record from the system name, or with no detail, stays not pending and
            // unregistered, though a new one is still added to Hero.traps.
            if(var2.compareTo(Strings.systemName) != 0 && var3.length() > 0) {
               if(var7) {
                  Background.register(var9);
               }

               var9.pending = true;
            }
         } else if(var9.type == 3) {
            var9.state = 3;
            var9.subtype = (byte)var5;
            if(var7) {
               Background.register(var9);
            }
         } else if(var9.type == 4) {
            var9.state = 4;
            if(var7) {
               Background.register(var9);
            }
         } else if(var9.type == 5) {
            var9.state = 2;
            // Type 5 keeps name plus detail as the text activate shows in its menu, and keeps a
            // shortened name as detail. A name longer than 16 characters is cut to its first 15,
            // so 20 characters become 15 while 16 stay whole. The visible text becomes the
            // fallback name.
            var9.cachedMessage = var2 + var3;
            var9.detail = var2;
            if(var9.detail.length() > 16) {
               var9.detail = var9.detail.substring(0, 15);
            }

            var9.text = Strings.fallbackName;
            if(var7) {
               Background.register(var9);
            }
         } else if(var9.type == 6) {
            var9.state = 5;
            if(var7) {
               Background.register(var9);
            }
         } else if(var9.type == 7) {
            var9.state = 6;
            var9.subtype = (byte)var5;
            if(var7) {
               Background.register(var9);
            }
         }

         if(var7) {
            Hero.traps.add(var9);
         }

         // Runs for every notice that was not posted to chat.
         GameWorld.countAlive();
      }
   }

   /**
    * Linear scan that returns the first entry with that serverId, or null.
    */
   public static ScreenItem findById(int var0, ObjectList var1) {
      for(int var3 = 0; var3 < var1.size(); ++var3) {
         ScreenItem var2;
         if((var2 = (ScreenItem)var1.get(var3)).serverId == var0) {
            return var2;
         }
      }

      return null;
   }

   /**
    * Clears pending and recounts before opening the type's menu. Types outside 0 to 8 do nothing
    * more.
    */
   public final void activate() {
      if(this.pending) {
         this.pending = false;
      }

      GameWorld.countAlive();
      ObjectList var1;
      switch(this.type) {
      case 0:
         (var1 = new ObjectList()).add(GameState.optionIds.replyOption);
         var1.add(GameState.optionIds.closeOption);
         GameState.openMenu(this.text + " " + Strings.suffixA, var1, true);
         return;
      case 1:
         (var1 = new ObjectList()).add(GameState.optionIds.chatOption);
         var1.add(GameState.optionIds.closeOption);
         GameState.openMenu(this.text + Strings.suffixB, var1, true);
         return;
      case 2:
         // Type 2 does nothing when the chat panel is already current. Otherwise, touch mode or
         // the system name opens the chat panel with a line for this name and the current screen
         // as its parent, and any other case offers a whisper menu.
         if(GameState.currentScreen != GameState.chatPanel) {
            if(GameState.touchMode || this.text.compareTo(Strings.systemName) == 0) {
               GameState.chatPanel.addLine(this.text, "", "", (byte)0, true);
               GameState.chatPanel.attachParent(GameState.currentScreen);
               return;
            }

            (var1 = new ObjectList()).add(GameState.optionIds.whisperOption);
            var1.add(GameState.optionIds.closeOption);
            GameState.openMenu(Strings.inputHint + " " + this.text, var1, true);
            return;
         }
         break;
      case 3:
         (var1 = new ObjectList()).add(Cursor.gridButton);
         var1.add(GameState.optionIds.inviteOption);
         var1.add(GameState.optionIds.closeOption);
         String var2;
         // Subtype 1 picks the alternate amount wording. Both wordings fill in the name and the
         // amount.
         if(this.subtype == 1) {
            var2 = GameMidlet.format(Strings.amountNoticeAlt, new String[]{this.text, "" + this.amount});
         } else {
            var2 = GameMidlet.format(Strings.amountNotice, new String[]{this.text, "" + this.amount});
         }

         GameState.openMenu(var2, var1, true);
         return;
      case 4:
         (var1 = new ObjectList()).add(GameState.optionIds.friendOption);
         var1.add(GameState.optionIds.closeOption);
         GameState.openMenu(this.text + " " + Strings.suffixC, var1, true);
         return;
      case 5:
         (var1 = new ObjectList()).add(GameState.optionIds.blockOption);
         var1.add(GameState.optionIds.closeOption);
         GameState.openMenu(this.cachedMessage, var1, true);
         return;
      case 6:
         (var1 = new ObjectList()).add(GameState.optionIds.tradeOption);
         var1.add(GameState.optionIds.closeOption);
         GameState.openMenu(this.text + Strings.suffixF, var1, true);
         return;
      case 7:
         (var1 = new ObjectList()).add(GameState.optionIds.guildOption);
         var1.add(GameState.optionIds.kickOption);
         GameState.openMenu(this.text + Strings.suffixD, var1, true);
         return;
      case 8:
         (var1 = new ObjectList()).add(GameState.optionIds.ignoreOption);
         var1.add(GameState.optionIds.closeOption);
         // Only type 8 passes false as openMenu's last argument.
         GameState.openMenu(this.text + Strings.suffixE, var1, false);
         return;
      default:
      }
   }

   /**
    * Returns the first record in Hero.traps with exactly this text and type, or null.
    */
   public static ScreenItem findByName(String var0, byte var1) {
      for(int var3 = 0; var3 < Hero.traps.size(); ++var3) {
         ScreenItem var2;
         if((var2 = (ScreenItem)Hero.traps.get(var3)).text.compareTo(var0) == 0 && var2.type == var1) {
            return var2;
         }
      }

      return null;
   }

   /**
    * Types 0, 1 and 2 have their own labels, and every other value gets typeLabelD.
    */
   public static String typeLabel(byte var0) {
      return var0 == 0?Strings.typeLabelA:(var0 == 1?Strings.typeLabelB:(var0 == 2?Strings.typeLabelC:Strings.typeLabelD));
   }
}
