/*
 * Holds one notice kept in Hero.hookList and shows it as a dialog whose wording and buttons depend
 * on the byte type. postMessage is the entry point for incoming notices. It either logs a filtered
 * line to the chat screen, or it creates or updates the entry that findByName returns, sets its
 * per-type state and queues a battle-screen bubble for new entries. display later turns the
 * entry's type into a button list and a dialog, reading the name, value, extraValue and altText
 * that postMessage stored.
 */
package game10;

public final class ChatEntry
{
  /**
   * Identifies the entry for findById; set once in the constructor.
   */
  public int key;
  public int stage;
  public int phase;
  /**
   * Starts at -1 from the constructor until setStats overwrites it.
   */
  public int slot;
  public int count;
  public int lastA = 0;
  public int lastB = 0;
  public int limit;
  public int low;
  public int high;
  /**
   * Filled from postMessage's paramInt2 and printed as a number in the type 3 offer dialog.
   */
  private int extraValue;
  /**
   * Selects both the state set by postMessage and the dialog built by display; findByName matches
   * on it together with name.
   */
  public byte type;
  public byte kind = 0;
  public byte subKind = -1;
  public byte level;
  /**
   * Per-type code set by postMessage: 1 for type 0, 2 for types 1 and 5, 0 for 2, 3 for 3, 4 for
   * 4, 5 for 6 and 6 for 7; other types leave it untouched.
   */
  public byte state;
  /**
   * For types 3 and 7 holds postMessage's paramInt3 cast to byte, so only its low 8 bits survive;
   * display picks the alternate offer template when it is 1.
   */
  public byte value;
  public byte flagA;
  public byte flagB;
  public byte flagC;
  public byte sortOrder = -1;
  public String name;
  public String sender;
  public String text = "";
  public String label;
  public String extra;
  /**
   * Only filled for type 5, as name followed by text, and shown as the whole dialog message by
   * display.
   */
  private String altText;
  public short groupId;
  public short flags;
  public short posX;
  public short posY;
  public short posZ;
  
  /**
   * Raised by postMessage and cleared by display; type 2 keeps it only for non-empty text from
   * someone other than the player.
   */
  public boolean unread = false;
  public boolean pinned = false;
  
  public Actor owner;
  public ListEntry actionTarget;
  public ActionNode actionNode;
  
  public ChatEntry(int paramInt)
  {
    key = paramInt;
    slot = -1;
  }
  
  public final void setPosition(short paramShort1, short paramShort2, short paramShort3)
  {
    posX = paramShort1;
    posY = paramShort2;
    posZ = paramShort3;
  }
  
  public final void setData(String paramString, short paramShort, byte paramByte1, byte paramByte2)
  {
    name = paramString;
    groupId = paramShort;
    kind = paramByte1;
    flags = paramByte2;
  }
  
  public final void setStats(int paramInt1, int paramInt2, int paramInt3)
  {
    stage = paramInt1;
    phase = paramInt2;
    slot = paramInt3;
  }
  
  /**
   * Types 0, 1, 4 and 3 are first checked against filter indexes 2, 3, 4 and 5. When isUnlocked
   * returns true, only a timestamped notice is logged to the chat screen and no entry is created
   * or updated. All other types skip the filter.
   */
  public static void postMessage(int paramInt1, byte paramByte, String paramString1, String paramString2, int paramInt2, int paramInt3)
  {
    boolean bool = false;
    ChatEntry localChatEntry = null;
    if (paramByte == 0)
    {
      if (SpamSettingsScreen.isUnlocked(2, ""))
      {
        GameState2.chatScreen.addMessage(Strings.systemTitle, "", 
          paramString1 + Strings.filteredNotices[2] + GameState2.timeStamp() + "\n", (byte)1, false);
        bool = true;
      }
    }
    else if (paramByte == 1)
    {
      if (SpamSettingsScreen.isUnlocked(3, ""))
      {
        GameState2.chatScreen.addMessage(Strings.systemTitle, "", 
          paramString1 + Strings.filteredNotices[3] + GameState2.timeStamp() + "\n", (byte)1, false);
        bool = true;
      }
    }
    else if (paramByte == 4)
    {
      if (SpamSettingsScreen.isUnlocked(4, ""))
      {
        GameState2.chatScreen.addMessage(Strings.systemTitle, "", 
          paramString1 + Strings.filteredNotices[4] + GameState2.timeStamp() + "\n", (byte)1, false);
        bool = true;
      }
      
    }
    else if ((paramByte == 3) && 
      (SpamSettingsScreen.isUnlocked(5, "")))
    {
      GameState2.chatScreen.addMessage(Strings.systemTitle, "", 
        paramString1 + Strings.filteredNotices[5] + GameState2.timeStamp() + "\n", (byte)1, false);
      bool = true;
    }
    
    if (!bool)
    {
      // Reuses an entry with the same name and type, so repeated notices update one entry; the key
      // argument is used only when a new entry has to be made, and only a new entry gets a bubble
      // and is appended to Hero.hookList.
      localChatEntry = findByName(paramString1, paramByte);
      
      boolean bool1 = false;
      if (localChatEntry == null)
      {
        localChatEntry = new ChatEntry(paramInt1);
        bool1 = true;
      }
      
      localChatEntry.type = paramByte;
      localChatEntry.name = paramString1;
      localChatEntry.unread = true;
      localChatEntry.text = paramString2;
      localChatEntry.extraValue = paramInt2;
      

      if (localChatEntry.type == 0)
      {
        localChatEntry.state = 1;
        if (bool1) {
          BattleScreen.enqueueBubble(localChatEntry);
        }
      } 
      else if (localChatEntry.type == 1)
      {
        localChatEntry.state = 2;
        if (bool1) {
          BattleScreen.enqueueBubble(localChatEntry);
        }
      }
      else if (localChatEntry.type == 2)
      {
        localChatEntry.state = 0;
        // For type 2, a message from Strings.selfName or with empty text stays read and gets no
        // bubble.
        localChatEntry.unread = false;
        
        if ((paramString1.compareTo(Strings.selfName) != 0) && (paramString2.length() > 0))
        {
          if (bool1) {
            BattleScreen.enqueueBubble(localChatEntry);
          }
          localChatEntry.unread = true;
        }
        
      }
      else if (localChatEntry.type == 3)
      {
        localChatEntry.state = 3;
        localChatEntry.value = ((byte)paramInt3);
        if (bool1) {
          BattleScreen.enqueueBubble(localChatEntry);
        }
      } else if (localChatEntry.type == 4)
      {
        localChatEntry.state = 4;
        if (bool1) {
          BattleScreen.enqueueBubble(localChatEntry);
        }
      } else if (localChatEntry.type == 5)
      {
        localChatEntry.state = 2;
        
        // Type 5 keeps the full name plus text in altText for the dialog, shortens text to the
        // name and shows Strings.systemSender as the name. A name of 17 or more characters is cut
        // to its first 15; one of exactly 16 is kept whole.
        localChatEntry.altText = (paramString1 + paramString2);
        localChatEntry.text = paramString1;
        if (localChatEntry.text.length() > 16) {
          localChatEntry.text = localChatEntry.text.substring(0, 15);
        }
        localChatEntry.name = Strings.systemSender;
        if (bool1) {
          BattleScreen.enqueueBubble(localChatEntry);
        }
      } else if (localChatEntry.type == 6)
      {
        localChatEntry.state = 5;
        if (bool1) {
          BattleScreen.enqueueBubble(localChatEntry);
        }
      } else if (localChatEntry.type == 7)
      {
        localChatEntry.state = 6;
        localChatEntry.value = ((byte)paramInt3);
        if (bool1) {
          BattleScreen.enqueueBubble(localChatEntry);
        }
      }
      
      // Types 8 and above get no state and no bubble but are still stored when new.
      if (bool1) {
        Hero.hookList.add(localChatEntry);
      }
      // Refreshes the world screen for every unfiltered notice, new or updated.
      WorldScreen.refresh();
    }
  }
  
  /**
   * Linear scan of any list of ChatEntry objects by key; returns the first match or null. Every
   * element must be a ChatEntry or the cast fails.
   */
  public static ChatEntry findById(int paramInt, ObjectList paramObjectList) {
    for (int i = 0; i < paramObjectList.size(); i++) {
      ChatEntry localChatEntry;
      if ((localChatEntry = (ChatEntry)paramObjectList.get(i)).key == paramInt) {
        return localChatEntry;
      }
    }
    return null;
  }
  
  /**
   * Marks the entry read and refreshes the world screen, then builds a two- or three-button list
   * for the type and opens a dialog; a type outside 0 to 8 gets no dialog.
   */
  public final void display()
  {
    if (unread)
    {
      unread = false;
    }
    
    WorldScreen.refresh();
    
    ObjectList localObjectList = new ObjectList();
    switch (type)
    {
    case 0: 
      localObjectList.add(GameState2.noticeButtons.acceptButton);
      localObjectList.add(GameState2.noticeButtons.dismissButton);
      GameState2.showDialog(name + " " + Strings.requestSuffix, localObjectList, true);
      break;
    case 1: 
      localObjectList.add(GameState2.noticeButtons.joinButton);
      localObjectList.add(GameState2.noticeButtons.dismissButton);
      GameState2.showDialog(name + Strings.inviteSuffix, localObjectList, true);
      break;
    case 2: 
      // Type 2 does nothing while the chat screen is already current. In touch mode, or for the
      // player's own name, it opens the chat at once with the current screen as parent instead of
      // asking first.
      if (GameState2.currentScreen != GameState2.chatScreen)
      {
        if ((GameState2.touchMode) || (name.compareTo(Strings.selfName) == 0))
        {
          GameState2.chatScreen.addMessage(name, "", "", (byte)0, true);
          GameState2.chatScreen.setParent(GameState2.currentScreen);
        }
        else {
          localObjectList.add(GameState2.noticeButtons.chatButton);
          localObjectList.add(GameState2.noticeButtons.dismissButton);
          GameState2.showDialog(Strings.chatPrompt + " " + name, localObjectList, true);
        }
      }
      
      break;
    case 3: 
      // Type 3 is the only case with three buttons, starting with the item menu's sell button; its
      // message fills the template with the name and extraValue.
      localObjectList.add(ItemMenuScreen.sellButton);
      
      localObjectList.add(GameState2.noticeButtons.confirmButton);
      localObjectList.add(GameState2.noticeButtons.dismissButton);
      String str;
      if (value == 1) {
        str = GameMidlet.format(Strings.offerTemplateAlt, new String[] { name, extraValue + "" });
      } else {
        str = GameMidlet.format(Strings.offerTemplate, new String[] { name, extraValue + "" });
      }
      GameState2.showDialog(str, localObjectList, true);
      break;
    case 4: 
      localObjectList.add(GameState2.noticeButtons.viewButton);
      localObjectList.add(GameState2.noticeButtons.dismissButton);
      GameState2.showDialog(name + " " + Strings.alertSuffix, localObjectList, true);
      break;
    case 5: 
      localObjectList.add(GameState2.noticeButtons.readButton);
      localObjectList.add(GameState2.noticeButtons.dismissButton);
      GameState2.showDialog(altText, localObjectList, true);
      break;
    case 6: 
      localObjectList.add(GameState2.noticeButtons.answerButton);
      localObjectList.add(GameState2.noticeButtons.dismissButton);
      GameState2.showDialog(name + Strings.challengeSuffix, localObjectList, true);
      break;
    case 7: 
      localObjectList.add(GameState2.noticeButtons.agreeButton);
      localObjectList.add(GameState2.noticeButtons.declineButton);
      GameState2.showDialog(name + Strings.proposalSuffix, localObjectList, true);
      break;
    case 8: 
      localObjectList.add(GameState2.noticeButtons.okButton);
      localObjectList.add(GameState2.noticeButtons.dismissButton);
      // Type 8 is the only dialog opened with false as the last argument.
      GameState2.showDialog(name + Strings.infoSuffix, localObjectList, false);
      break;
    }
  }
  
  /**
   * Scans Hero.hookList for the first entry whose name and type both match; returns null when none
   * does.
   */
  public static ChatEntry findByName(String paramString, byte paramByte)
  {
    for (int i = 0; i < Hero.hookList.size(); i++) {
      ChatEntry localChatEntry;
      if (((localChatEntry = (ChatEntry)Hero.hookList.get(i)).name.compareTo(paramString) == 0) && 
        (localChatEntry.type == paramByte)) {
        return localChatEntry;
      }
    }
    return null;
  }
  
  /**
   * Only types 0, 1 and 2 have their own label; every other value, negative ones included, gets
   * Strings.otherLabel.
   */
  public static String typeLabel(byte paramByte) {
    if (paramByte == 0) return Strings.requestLabel;
    if (paramByte == 1) return Strings.inviteLabel;
    if (paramByte == 2) return Strings.chatLabel;
    return Strings.otherLabel;
  }
}
