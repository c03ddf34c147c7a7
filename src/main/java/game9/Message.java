/*
 * Holds one notice entry whose type decides its status, its action menu and whether it is handed
 * to Camera. postMessage either writes a request as a timestamped notice line in the chat screen,
 * when SpamBlockMenu.isAllowed accepts its slot, or creates or updates an entry in
 * HeroActor.noticeEntries and then calls WorldScreen.countUnread. activate later marks the entry
 * read and opens a menu of the message box's buttons for its type. ChatPanel also builds bare
 * instances just to carry a selected sender, id and time.
 */
package game9;

/**
 * postMessage keeps one entry per sender and type in HeroActor.noticeEntries and reuses it on repeat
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
   /**
    * Set by postMessage and cleared by activate, and each of them calls WorldScreen.countUnread
    * afterwards.
    */
   public boolean unread = false;
   public ItemEntry target;
   /**
    * Starts at -1 from the constructor; setCounts stores its third argument here.
    */
   public int slot;
   public String label;
   public int hp;
   public int maxHp;
   public int contribution;
   public int memberLevel;
   public int state;
   public String title;
   public String subtitle;
   public byte kind = 0;
   public byte level = -1;
   public Actor icon;
   /**
    * ChatPanel stores a chat row's time here for its invite and block requests.
    */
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
   /**
    * Only type 5 sets this, to sender plus text, and activate shows it as the menu prompt.
    */
   private String fullText;

   public Message(int id) {
      this.id = id;
      this.slot = -1;
   }

   public final void activate() {
      if (this.unread) {
         this.unread = false;
      }

      WorldScreen.countUnread();
      // The buttons are the notice box's: each acts on the box's selected entry (this one, picked
      // in the box's list or in the notice popup) and sends the answer with its id.
      ItemMenuScreen actions = (ItemMenuScreen)GameState.messageBox;
      ObjectList buttons = new ObjectList();
      String prompt;
      // Each type picks its own buttons and prompt. Type 2 does nothing while the chat screen is
      // current. In touch mode, or when the sender is the system name, it opens a chat tab for the
      // sender and shows the chat screen with the current screen as parent instead of a menu. Type
      // 3 fills the sell format for subtype 1 and the buy format otherwise, using sender and
      // count. Type 8 passes false where the others pass true. Any other type only marks the entry
      // read.
      switch(this.type) {
         case 0:
            buttons.add(actions.acceptFriendButton);
            buttons.add(actions.deleteButton);
            GameState.showMenu(this.sender + " " + Strings.suffixFriendRequest, buttons, true);
            break;
         case 1:
            buttons.add(actions.acceptPartyInviteButton);
            buttons.add(actions.deleteButton);
            GameState.showMenu(this.sender + Strings.suffixPartyInvite, buttons, true);
            break;
         case 2:
            if (GameState.currentScreen == GameState.chatScreen) {
               return;
            }

            if (GameState.touchMode || this.sender.compareTo(Strings.systemName) == 0) {
               GameState.chatScreen.addChatTab(this.sender, "", "", (byte)0, true);
               GameState.chatScreen.showScreen(GameState.currentScreen);
               return;
            }

            buttons.add(actions.replyButton);
            buttons.add(actions.deleteButton);
            GameState.showMenu(Strings.replyHint + " " + this.sender, buttons, true);
            break;
         case 3:
            buttons.add(ItemMenuScreen.acceptOfferButton);
            buttons.add(actions.offerProfileButton);
            buttons.add(actions.deleteButton);
            if (this.subtype == 1) {
               prompt = GameMidlet.format(Strings.fmtSellOffer, new String[]{this.sender, "" + this.count});
            } else {
               prompt = GameMidlet.format(Strings.fmtBuyOffer, new String[]{this.sender, "" + this.count});
            }

            GameState.showMenu(prompt, buttons, true);
            break;
         case 4:
            buttons.add(actions.acceptPartyRequestButton);
            buttons.add(actions.deleteButton);
            GameState.showMenu(this.sender + " " + Strings.suffixPartyRequest, buttons, true);
            break;
         case 5:
            buttons.add(actions.acceptNoticeButton);
            buttons.add(actions.deleteButton);
            GameState.showMenu(this.fullText, buttons, true);
            break;
         case 6:
            buttons.add(actions.acceptClanInviteButton);
            buttons.add(actions.deleteButton);
            GameState.showMenu(this.sender + Strings.suffixClanInvite, buttons, true);
            break;
         case 7:
            buttons.add(actions.acceptTradeButton);
            buttons.add(actions.refuseTradeButton);
            GameState.showMenu(this.sender + Strings.suffixTradeRequest, buttons, true);
            break;
         case 8:
            buttons.add(actions.acceptDuelButton);
            buttons.add(actions.deleteButton);
            GameState.showMenu(this.sender + Strings.suffixDuelRequest, buttons, false);
      }

   }

   public final void setPosition(short posX, short posY, short posZ) {
      this.posX = posX;
      this.posY = posY;
      this.posZ = posZ;
   }

   /**
    * The byte y is widened into the short field.
    */
   public final void setLabelInfo(String sender, short x, byte kind, byte y) {
      this.sender = sender;
      this.x = x;
      this.kind = kind;
      this.y = (short)y;
   }

   public final void setCounts(int hp, int maxHp, int mp) {
      this.hp = hp;
      this.maxHp = maxHp;
      this.slot = mp;
   }

   /**
    * Returns the first entry in HeroActor.noticeEntries that matches both sender and type, or
    * null; postMessage uses it to reuse entries.
    */
   public static Message findBySender(String sender, byte type) {
      for(int i = 0; i < HeroActor.noticeEntries.size(); ++i) {
         Message message;
         if ((message = (Message)HeroActor.noticeEntries.get(i)).sender.compareTo(sender) == 0 && message.type == type) {
            return message;
         }
      }

      return null;
   }

   /**
    * The same linear search over any given list, by id; returns null when no entry matches.
    */
   public static Message findById(int id, ObjectList list) {
      for(int i = 0; i < list.size(); ++i) {
         Message message;
         if ((message = (Message)list.get(i)).id == id) {
            return message;
         }
      }

      return null;
   }

   public static void postMessage(int id, byte type, String sender, String text, int count, int subtype) {
      // Types 0, 1, 4 and 3 first ask SpamBlockMenu.isAllowed with slots 2, 3, 4 and 5, which also
      // index noticeTexts. When allowed, the chat screen gets a line of sender, that notice text
      // and the time, and no entry is stored. Every other type stores or updates an entry.
      boolean noticeOnly = false;
      String senderName;
      if (type == 0) {
         senderName = sender;
         if (SpamBlockMenu.isAllowed(2, "")) {
            GameState.chatScreen.addChatTab(Strings.noticeTitle, "", senderName + Strings.noticeTexts[2] + GameState.timeString() + "\n", (byte)1, false);
            noticeOnly = true;
         }
      } else if (type == 1) {
         senderName = sender;
         if (SpamBlockMenu.isAllowed(3, "")) {
            GameState.chatScreen.addChatTab(Strings.noticeTitle, "", senderName + Strings.noticeTexts[3] + GameState.timeString() + "\n", (byte)1, false);
            noticeOnly = true;
         }
      } else if (type == 4) {
         senderName = sender;
         if (SpamBlockMenu.isAllowed(4, "")) {
            GameState.chatScreen.addChatTab(Strings.noticeTitle, "", senderName + Strings.noticeTexts[4] + GameState.timeString() + "\n", (byte)1, false);
            noticeOnly = true;
         }
      } else if (type == 3) {
         senderName = sender;
         if (SpamBlockMenu.isAllowed(5, "")) {
            GameState.chatScreen.addChatTab(Strings.noticeTitle, "", senderName + Strings.noticeTexts[5] + GameState.timeString() + "\n", (byte)1, false);
            noticeOnly = true;
         }
      }

      if (!noticeOnly) {
         // A repeat post from the same sender and type overwrites text and count and marks the
         // entry unread again. It keeps the first id, so id only takes effect on a new entry.
         Message message = findBySender(sender, type);
         boolean isNew = false;
         if (message == null) {
            message = new Message(id);
            isNew = true;
         }

         message.type = type;
         message.sender = sender;
         message.unread = true;
         message.text = text;
         message.count = count;
         if (message.type == 0) {
            message.status = 1;
            if (isNew) {
               Camera.add(message);
            }
         } else if (message.type == 1) {
            message.status = 2;
            if (isNew) {
               Camera.add(message);
            }
         } else if (message.type == 2) {
            // A type-2 entry becomes unread and reaches Camera only when the sender is not the
            // system name and the text is non-empty. It still joins noticeEntries either way.
            message.status = 0;
            message.unread = false;
            if (sender.compareTo(Strings.systemName) != 0 && text.length() > 0) {
               if (isNew) {
                  Camera.add(message);
               }

               message.unread = true;
            }
         } else if (message.type == 3) {
            message.status = 3;
            message.subtype = (byte)subtype;
            if (isNew) {
               Camera.add(message);
            }
         } else if (message.type == 4) {
            message.status = 4;
            if (isNew) {
               Camera.add(message);
            }
         } else if (message.type == 5) {
            // Example: a 20-character sender is cut to its first 15 characters for text, while one
            // of exactly 16 is kept whole. Because sender becomes hiddenName, a later type-5 post
            // with the original sender does not find this entry and adds a new one, unless that
            // sender is hiddenName itself.
            message.status = 2;
            message.fullText = sender + text;
            message.text = sender;
            if (message.text.length() > 16) {
               message.text = message.text.substring(0, 15);
            }

            message.sender = Strings.hiddenName;
            if (isNew) {
               Camera.add(message);
            }
         } else if (message.type == 6) {
            message.status = 5;
            if (isNew) {
               Camera.add(message);
            }
         } else if (message.type == 7) {
            message.status = 6;
            // Only types 3 and 7 store the subtype argument.
            message.subtype = (byte)subtype;
            if (isNew) {
               Camera.add(message);
            }
         }

         // New entries of any type join noticeEntries. Type 8 and unlisted types match no branch
         // above, so a new one keeps status 0 and is not handed to Camera.
         if (isNew) {
            HeroActor.noticeEntries.add(message);
         }

         WorldScreen.countUnread();
      }
   }

   /**
    * Types 0, 1 and 2 have their own names, and every other value maps to typeSystem.
    */
   public static String typeName(byte type) {
      if (type == 0) {
         return Strings.typeNormal;
      } else if (type == 1) {
         return Strings.typeWhisper;
      } else {
         return type == 2 ? Strings.typeGuild : Strings.typeSystem;
      }
   }
}
