package game9;

/**
 * postMessage keeps one entry per sender and type in HeroActor.passiveBook and reuses it on repeat
 * posts.
 */
public final class Message {
   public int id;
   public String sender;
   public String text = "";
   public int count;
   public byte type;
   public byte status;
   public byte subtype;
   public boolean unread = false;
   public ItemEntry target;
   public int slot;
   public String label;
   public int row;
   public int col;
   public int extra;
   public int flags;
   public int state;
   public String title;
   public String subtitle;
   public byte kind = 0;
   public byte level = -1;
   public Actor icon;
   public int time;
   public short x;
   public short y;
   public short posX;
   public short posY;
   public short posZ;
   public byte colorA;
   public byte colorB;
   public byte colorC;
   public Owner owner;
   public byte group;
   public byte priority = -1;
   public boolean pinned = false;
   public int scroll = 0;
   public int offset = 0;
   private String fullText;

   /**
    * slot stays -1 until setCounts supplies one.
    */
   public Message(int var1) {
      this.id = var1;
      this.slot = -1;
   }

   /**
    * Clears unread and recounts first, so the badge updates even when a type-2 message returns
    * early.
    */
   public final void activate() {
      if (this.unread) {
         this.unread = false;
      }

      WorldScreen.countSelected();
      // The buttons are the notice box's: each acts on the box's selected entry (this one, picked
      // in the box's list or in the notice popup) and sends the answer with its id.
      ItemMenuScreen actions = (ItemMenuScreen)GameState.messageBox;
      ObjectList var1 = new ObjectList();
      String var2;
      switch(this.type) {
         case 0:
            var1.add(actions.useButton);
            var1.add(actions.inspectButton);
            GameState.showMenu(this.sender + " " + Strings.suffixEnter, var1, true);
            break;
         case 1:
            var1.add(actions.dropButton);
            var1.add(actions.inspectButton);
            GameState.showMenu(this.sender + Strings.suffixLeave, var1, true);
            break;
         case 2:
            if (GameState.currentScreen == GameState.chatScreen) {
               return;
            }

            // Guests, and messages from the system name, get a plain notice instead of the reply
            // menu.
            if (GameState.touchMode || this.sender.compareTo(Strings.systemName) == 0) {
               GameState.chatScreen.addChatTab(this.sender, "", "", (byte)0, true);
               GameState.chatScreen.showScreen(GameState.currentScreen);
               return;
            }

            var1.add(actions.unequipButton);
            var1.add(actions.inspectButton);
            GameState.showMenu(Strings.prefix + " " + this.sender, var1, true);
            break;
         case 3:
            var1.add(ItemMenuScreen.swapButton);
            var1.add(actions.moveButton);
            var1.add(actions.inspectButton);
            // Subtype 1 picks the accept text and any other value picks the decline text. The
            // sender and count fill both formats.
            if (this.subtype == 1) {
               var2 = GameMidlet.format(Strings.fmtAccept, new String[]{this.sender, "" + this.count});
            } else {
               var2 = GameMidlet.format(Strings.fmtDecline, new String[]{this.sender, "" + this.count});
            }

            GameState.showMenu(var2, var1, true);
            break;
         case 4:
            var1.add(actions.sellButton);
            var1.add(actions.inspectButton);
            GameState.showMenu(this.sender + " " + Strings.suffixJoin, var1, true);
            break;
         case 5:
            var1.add(actions.equipButton);
            var1.add(actions.inspectButton);
            // Type 5 shows fullText, because postMessage cuts text down to a short preview.
            GameState.showMenu(this.fullText, var1, true);
            break;
         case 6:
            var1.add(actions.splitButton);
            var1.add(actions.inspectButton);
            GameState.showMenu(this.sender + Strings.suffixLabel, var1, true);
            break;
         case 7:
            var1.add(actions.dropAllButton);
            var1.add(actions.dropOneButton);
            GameState.showMenu(this.sender + Strings.suffixAdd, var1, true);
            break;
         case 8:
            var1.add(actions.sortButton);
            var1.add(actions.inspectButton);
            // Only type 8 passes false to showMenu.
            GameState.showMenu(this.sender + Strings.suffixAsk, var1, false);
      }

   }

   public final void setPosition(short var1, short var2, short var3) {
      this.posX = var1;
      this.posY = var2;
      this.posZ = var3;
   }

   public final void setLabelInfo(String var1, short var2, byte var3, byte var4) {
      this.sender = var1;
      this.x = var2;
      this.kind = var3;
      this.y = (short)var4;
   }

   public final void setCounts(int var1, int var2, int var3) {
      this.row = var1;
      this.col = var2;
      this.slot = var3;
   }

   /**
    * Exact, case-sensitive match on both sender and type. Returns the first hit or null.
    */
   public static Message findByText(String var0, byte var1) {
      for(int var2 = 0; var2 < HeroActor.passiveBook.size(); ++var2) {
         Message var3;
         if ((var3 = (Message)HeroActor.passiveBook.get(var2)).sender.compareTo(var0) == 0 && var3.type == var1) {
            return var3;
         }
      }

      return null;
   }

   /**
    * Linear scan that returns the first entry with this id, or null.
    */
   public static Message findById(int var0, ObjectList var1) {
      for(int var2 = 0; var2 < var1.size(); ++var2) {
         Message var3;
         if ((var3 = (Message)var1.get(var2)).id == var0) {
            return var3;
         }
      }

      return null;
   }

   /**
    * For types 0, 1, 4 and 3, SpamBlockMenu is asked with codes 2 to 5. When it returns true, only
    * a notice is shown and nothing is stored. Other types always go on to be stored.
    */
   public static void postMessage(int var0, byte var1, String var2, String var3, int var4, int var5) {
      boolean var6 = false;
      String var7;
      if (var1 == 0) {
         var7 = var2;
         if (SpamBlockMenu.isAllowed(2, "")) {
            GameState.chatScreen.addChatTab(Strings.noticeTitle, "", var7 + Strings.noticeTexts[2] + GameState.timeString() + "\n", (byte)1, false);
            var6 = true;
         }
      } else if (var1 == 1) {
         var7 = var2;
         if (SpamBlockMenu.isAllowed(3, "")) {
            GameState.chatScreen.addChatTab(Strings.noticeTitle, "", var7 + Strings.noticeTexts[3] + GameState.timeString() + "\n", (byte)1, false);
            var6 = true;
         }
      } else if (var1 == 4) {
         var7 = var2;
         if (SpamBlockMenu.isAllowed(4, "")) {
            GameState.chatScreen.addChatTab(Strings.noticeTitle, "", var7 + Strings.noticeTexts[4] + GameState.timeString() + "\n", (byte)1, false);
            var6 = true;
         }
      } else if (var1 == 3) {
         var7 = var2;
         if (SpamBlockMenu.isAllowed(5, "")) {
            GameState.chatScreen.addChatTab(Strings.noticeTitle, "", var7 + Strings.noticeTexts[5] + GameState.timeString() + "\n", (byte)1, false);
            var6 = true;
         }
      }

      if (!var6) {
         // A repeat post from the same sender and type overwrites text and count and marks the
         // entry unread again. It keeps the first id, so var0 only takes effect on a new entry.
         Message var8 = findByText(var2, var1);
         boolean var9 = false;
         if (var8 == null) {
            var8 = new Message(var0);
            var9 = true;
         }

         var8.type = var1;
         var8.sender = var2;
         var8.unread = true;
         var8.text = var3;
         var8.count = var4;
         if (var8.type == 0) {
            var8.status = 1;
            if (var9) {
               // Camera.add runs only for new entries, so reused entries are never added twice.
               Camera.add(var8);
            }
         } else if (var8.type == 1) {
            var8.status = 2;
            if (var9) {
               Camera.add(var8);
            }
         } else if (var8.type == 2) {
            // A type-2 entry becomes unread and reaches Camera only when the sender is not the
            // system name and the text is non-empty. It still joins passiveBook either way.
            var8.status = 0;
            var8.unread = false;
            if (var2.compareTo(Strings.systemName) != 0 && var3.length() > 0) {
               if (var9) {
                  Camera.add(var8);
               }

               var8.unread = true;
            }
         } else if (var8.type == 3) {
            var8.status = 3;
            var8.subtype = (byte)var5;
            if (var9) {
               Camera.add(var8);
            }
         } else if (var8.type == 4) {
            var8.status = 4;
            if (var9) {
               Camera.add(var8);
            }
         } else if (var8.type == 5) {
            var8.status = 2;
            // The preview keeps at most 15 characters: a 20-character sender becomes 15, while a
            // 16-character one stays whole. The sender is then replaced, so a later lookup by the
            // original sender normally misses and a new entry is added.
            var8.fullText = var2 + var3;
            var8.text = var2;
            if (var8.text.length() > 16) {
               var8.text = var8.text.substring(0, 15);
            }

            var8.sender = Strings.hiddenName;
            if (var9) {
               Camera.add(var8);
            }
         } else if (var8.type == 6) {
            var8.status = 5;
            if (var9) {
               Camera.add(var8);
            }
         } else if (var8.type == 7) {
            var8.status = 6;
            // Only types 3 and 7 take var5 as subtype.
            var8.subtype = (byte)var5;
            if (var9) {
               Camera.add(var8);
            }
         }

         if (var9) {
            HeroActor.passiveBook.add(var8);
         }

         WorldScreen.countSelected();
      }
   }

   /**
    * Any value other than 0, 1 or 2, negatives included, gets the system label.
    */
   public static String typeName(byte var0) {
      if (var0 == 0) {
         return Strings.typeNormal;
      } else if (var0 == 1) {
         return Strings.typeWhisper;
      } else {
         return var0 == 2 ? Strings.typeGuild : Strings.typeSystem;
      }
   }
}
