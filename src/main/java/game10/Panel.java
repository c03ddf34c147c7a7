/*
 * Singleton list screen over Hero.flagList, showing one ChatEntry per row with a stat bar and a
 * group/flags line. onSelect and onCancel build context menus from this screen's buttons, and the
 * buttons' ids come back through onClick, which sends commands through CommandSender or opens
 * dialogs. onEnter copies live health and energy from matching team-0 actors into the entries
 * every 100 frames.
 */
package game10;

public final class Panel extends ListScreen2
{
   private ActionButton viewItem;
   private ActionButton chatItem;
   private ActionButton inviteItem;
   private ActionButton blockItem;
   private ActionButton backItem;
   public static Panel instance = null;
   
   static
   {
      Static.regClass(43);
      cinitclone();
   }

   public static Panel getInstance()
   {
      // Built lazily on first use; clears sets instance to null so the next call builds a new
      // screen over the current flagList.
      return instance == null?(instance = new Panel(Hero.flagList)):instance;
   }

   private Panel(ObjectList entries)
   {
      super((byte)-1, entries, Strings.panelTitle, 180, 180);
      // The ids 3 and 7 to 10 given here are the cases onClick handles; any other id falls through
      // to the parent.
      this.viewItem = new ActionButton(Strings.viewLabel, 3, 0, this);
      this.chatItem = new ActionButton(Strings.chatLabel + " " + Strings.memberLabel, 7, 0, this);
      this.inviteItem = new ActionButton(Strings.inviteLabel + " " + Strings.memberLabel, 8, 0, this);
      this.blockItem = new ActionButton(Strings.blockLabel + " " + Strings.memberLabel, 9, 0, this);
      this.backItem = new ActionButton(Strings.backLabel, 10, 0, this);
            
      // Takes the inherited OK, max and back buttons as this screen's menu, action and alternate
      // buttons.
      this.menuButton = this.okButton;
      this.actionButton = this.maxButton;
      this.altButton = this.backButton;
   }

   public final void onRefresh()
   {
      if(GameState2.shouldResetFocus())
      {
         this.focusIndex = 0;
      }

      // Id 0 matches no case here, so the refresh goes to the parent's handler with the current
      // controls.
      this.onClick(0, this.controls);
   }

   public final void onClick(int i, int k)
   {
      AlertDialog2 idialog = null;
      switch (i)
      {
         case 3:
            // View needs a selection, which onSelect or onCancel sets; its key is sent as a short.
            if(this.selectedItem != null)
            {
               CommandSender.getInstance().send((byte)2, (short)this.selectedItem.key);
            }

            return;
         case 7:
            CommandSender.getInstance().send((byte)2, WorldScreen.mainScreen.id);
            return;
         case 8:
            CommandSender.getInstance().send((byte)3, WorldScreen.mainScreen.id);
            return;
         case 9:
            GameState2.screenHost.setHeader(Strings.memberLabel, "", "", (byte)0, true);
            GameState2.screenHost.show(Panel.getInstance());
            return;
         case 10:
            idialog = new AlertDialog2();
            idialog.showListDialog(WorldScreen.mainScreen.queuedActions);
            GameState2.showDialog(idialog);
            return;
         default:
            super.onClick(i, k);
            return;
      }
   }

   public final void onSelect()
   {
      if(this.listItems.size() != 0)
      {
         this.selectedItem = (ChatEntry)this.listItems.get(this.selectedRow);
         // Selecting one's own entry, found by matching key to the main screen's id, opens no
         // menu.
         if(this.selectedItem == null || this.selectedItem.key == WorldScreen.mainScreen.id)
         {
            return;
         }

         ObjectList list = new ObjectList();
         ChatEntry ownEntry = ChatEntry.findById(WorldScreen.mainScreen.id, Hero.flagList);
         // Kind defaults to 1 when the player's own entry is not in the list, so view is then
         // offered.
         byte kind = 1;
         if(ownEntry != null)
         {
            kind = ownEntry.kind;
         }

         list.add(this.deleteButton);
         list.add(this.infoButton);
         list.add(this.sortButton);
         if(kind == 1)
         {
            list.add(this.viewItem);
         }

         GameState2.contextMenu.open(list, 2, this.selectedItem.name);
      }

   }

   /**
    * Unlike onSelect, this menu also opens for the player's own entry. limitedMenu hides view,
    * delete, info and sort, leaving chat, block, back and, for kind 1, invite.
    */
   public final void onCancel()
   {
      if(this.listItems.size() != 0)
      {
         this.selectedItem = (ChatEntry)this.listItems.get(this.selectedRow);
         if(this.selectedItem != null)
         {
            ObjectList list = new ObjectList();
            list.add(this.chatItem);
            list.add(this.blockItem);
            list.add(this.backItem);
            ChatEntry ownEntry = ChatEntry.findById(WorldScreen.mainScreen.id, Hero.flagList);
            byte kind = 1;
            if(ownEntry != null)
            {
               kind = ownEntry.kind;
            }

            if(kind == 1)
            {
               list.add(this.inviteItem);
               if(!GameState2.limitedMenu)
               {
                  list.add(this.viewItem);
               }
            }

            if(!GameState2.limitedMenu)
            {
               list.add(this.deleteButton);
               list.add(this.infoButton);
               list.add(this.sortButton);
            }

            GameState2.contextMenu.open(list, 2, this.selectedItem.name);
         }
      }

   }

   public final void drawRow(ScreenGraphics g, ChatEntry rel, int x, int y, int selected, int idx)
   {
      String name = rel.name;
      // A slot of 0 or more is appended, so slot 3 shows as "name - 3"; negative slots show the
      // name alone.
      if(rel.slot >= 0)
      {
         name = name + " - " + rel.slot;
      }

      if(selected == 0)
      {
         HudPanel.drawText(g, name, x, y);
      }
      else
      {
         Fonts.highlightFont.drawString(g, name, x, y, 0);
      }

      BattleScreen.drawStatBar(g, (byte)1, rel.stage, rel.phase, x, y + 12, 0, 6, 66, -1, false, 0, false, 0);
      Fonts.smallFont.drawString(g, Config2.groupLabel(rel.groupId) + " " + Strings.connectorLabel + " " + Config2.flagsLabel((byte) rel.flags), x + padding15, y + 19, 0);
   }

   public final void onEnter()
   {
      super.onEnter();
      Actor actor;
      // Runs once every 100 frames. Each entity is checked against every entry, and entries whose
      // key matches a team-0 actor get its health, max health and energy.
      if(GameState2.frameCount % 100 == 0)
      {
         for(int i = 0; i < WorldScreen.entityList.size(); ++i)
         {
            actor = (Actor)WorldScreen.entityList.get(i);

            for(int j = 0; j < Hero.flagList.size(); ++j)
            {
               ChatEntry fd = (ChatEntry)Hero.flagList.get(j);
               if(fd.key == actor.id && actor.team == 0)
               {
                  fd.setStats(actor.health, actor.maxHealth, actor.energy);
               }
            }
         }
      }

   }
   
   public static void cinitclone(){
   }

   public static void clears()
   {
      instance=null;
   }

}
