/*
 * Holds one server-defined entry, looked up by its currentLevel key, and runs a line-by-line
 * conversation between the local player and the unit found at currentStage. Code 3 starts the talk
 * and each code 0 shows the next line of the text split on ">". The last line's button sends code
 * 2 or 4, which posts a request with the key and shows the reward message. Button codes come back
 * into onPointerDown, and updateTarget re-enters it when the unit's stage is reported.
 */
package game6;

import java.io.DataInputStream;

public final class MissionEntry extends UiPanels{
    public String title;
    public byte type;
    public byte mode;
    public short currentScore;
    public String description;
    public String dialogText;
    public short requiredPoints;
    public int currentStage;
    public ObjectList objects;
    public String hintText;
    public String extraText;
    /**
     * Index of the next line to show; advanceDialog increments it after each line, and code 3 and
     * updateTarget reset it to 0.
     */
    private int      chatMsgIndex;
    /**
     * Split dialog lines, built once on the first advanceDialog and never reset, so a later change
     * in skill points does not change the text.
     */
    private String[] strings;
    public int previousStage;
    public short currentLevel;


    /**
     * Scans GameData.skillList in order and returns the first entry whose currentLevel equals key,
     * or null.
     */
    public static MissionEntry findByKey(short key){
        MissionEntry entry;
        for (int i=0;i<GameData.skillList.size();i++){
            if ((entry=(MissionEntry)GameData.skillList.get(i)).currentLevel==key){
                return entry;
            }
        }
        return null;
    }

    public MissionEntry(short key){
        // Starts at -32000, so updateTarget's previous-stage branch matches only a stage of -32000
        // until this is changed.
        previousStage=-32000;
        extraText="";
        objects=new ObjectList((byte)0);
        chatMsgIndex=0;
        currentLevel=key;
    }

    public final String getTypeName(){
        // Type 1 and any unknown type fall through to the default label.
        return type==(byte)0?Strings.questLabel:(
                    type==2?Strings.eventLabel:
                    (type==3?Strings.specialLabel:Strings.defaultLabel));

    }

    public final void onPointerDown(int key,int var){
        Unit unit;
        switch (key) {
        case 3:
            GameState.closeAll();
            GameState.dialogState.reset();
            chatMsgIndex=0;
            GameData.secondMenu=this;
            advanceDialog();
            return;
            case 0:{
                // Ignores the tap while a pending dialog action is still running.
                if (GameState.dialogState.pending==null ||
                    GameState.dialogState.pending.isDone()) {
                    advanceDialog();
                }
            return;
            }
            case 2: {
                // Mode 0, type 0 entries with too few skill points close without sending, which
                // matches the level message advanceDialog showed.
                if ((mode==0) &&
                    WorldScreen.localPlayer.skillPoints<requiredPoints &&
                    type==(byte)0){
                    GameState.dialogState.reset();
                    GameState.closeAll();
                return;
                }
                GameState.dialogState.reset();
                Network.getInstance().sendRequest((byte)1, currentLevel);
                GameState.closeAll();
                GameState.showMessage(Strings.rewardMessage,true);
            return;
            }
            case 1: {
                Button button = null;
                if (GameState.dialogState.pending!=null &&
                    !(GameState.dialogState.
                    pending.isDone()));
                else {
                    // Clears both sides' pending targets; mode 0 and mode 2 then get a button with
                    // the start code 3, and mode 1 gets none.
                    if ((unit=Unit.find(currentStage,(byte)2))!=null){
                        unit.pendingTarget=null;
                    }
                    WorldScreen.localPlayer.pendingTarget=null;
                    if (mode==0){
                        button=new Button(Strings.startLabel,3,this);
                    }
                    else if (mode==2){
                        button=new Button(Strings.beginLabel,3,this);
                    }
                    GameData.secondMenu=null;
                    GameState.refresh();
                    GameState.busy=false;
                    GameState.dialogState.active=false;
                    if (button!=null){
                        button.activate();
                    }
                }
            return;
            }
            case 4: {
                GameState.dialogState.reset();
                Network.getInstance().sendRequest((byte)4,currentLevel);
                GameState.closeAll();
                GameState.showMessage(Strings.rewardMessage,true);
                // Stores currentStage narrowed to a short.
                GameData.lastCharge=(short)currentStage;
            return;
            }
        }
    }

    public final void updateTarget(short currentStage){
        Unit unit;
        chatMsgIndex=0;
        // Modes 0 and 2 advance the talk as a code 0 tap would; mode 1 only copies hintText onto
        // the unit.
        if (this.currentStage==(int)currentStage){
            if ((mode==2)||(mode==0)){
                onPointerDown(0,0);
            }
            else if (mode==1){
                if ((unit=Unit.find(this.currentStage,(byte)2))!=null){
                    unit.hintText=hintText;
                }
            }

        }
        else if (((mode==2))&&(this.previousStage==(int)currentStage)){
            if ((unit=Unit.find(this.previousStage,(byte)2))!=null){
                unit.hintText=hintText;
            }
        }
    }

    private void advanceDialog(){
        ObjectList list;
        // Without the unit at currentStage there is no one to talk to, so this entry stops being
        // GameData.secondMenu.
        if (Unit.find(this.currentStage,(byte)2)==null){
            GameData.secondMenu=null;
            return;
        }
        if (strings==null){
            if ((mode==0) && WorldScreen.localPlayer.skillPoints<requiredPoints && type==(byte)0){
                // With requiredPoints 30 this shows levelPrefix followed by "30." instead of the
                // dialog text.
                strings=Fonts.splitLines(Strings.levelPrefix + requiredPoints+".",">");
            }
            else{
                strings=Fonts.splitLines(dialogText,">");
            }
        }
        // splitLines may yield null, which also ends the conversation.
        if (strings==null){
            GameData.secondMenu=null;
            return;
        }
        // Lines starting with "0" are spoken by the local player, the rest by the unit
        if (strings[chatMsgIndex].trim().startsWith("0")){
            Unit.find(this.currentStage,(byte)2).pendingTarget=null;
            Button button=((chatMsgIndex<strings.length-1)?
            new Button(Strings.nextLabel
            + " >>",0,this)
            :(mode==2?(new Button(Strings.nextLabel+" >>",4,this))
            :new Button(Strings.nextLabel+" >>",2,this)));
            (list=new ObjectList()).add(button);
            GameState.dialogs.open(list, GameMidlet.parseId(strings[chatMsgIndex], strings[chatMsgIndex].length()),WorldScreen.localPlayer.id,(byte)0);
        }
        else{
            WorldScreen.localPlayer.pendingTarget=null;
            Button button=((chatMsgIndex<strings.length-1)?
            new Button(Strings.nextLabel
            + " >>",0,this)
            :(mode==2?(new Button(Strings.nextLabel+" >>",4,this))
            :new Button(Strings.nextLabel+" >>",2,this)));
            (list=new ObjectList()).add(button);
            GameState.dialogs.open(list, GameMidlet.parseId(strings[chatMsgIndex], strings[chatMsgIndex].length()),this.currentStage,(byte)2);

        }
        chatMsgIndex++;
    }

    public final Button getButton(){
        return mode==0?ItemListScreen3.defaultButton:ItemListScreen3.defaultButton;
    }

    public static void loadStrings(DataInputStream in,boolean readQuest){
        short count;
        // Without a stream, sends code 7 and reads nothing.
        if (in==null){
            Network.getInstance().sendCode((byte)7);
        }
        else{
            // Any read failure is dropped silently, leaving SkillSpec.codes filled as far as
            // reading got.
            try{
                // Reads a short count, then that many UTF strings; with readQuest a short quest id
                // follows, which is stored in Network.questId and passed to Inventory.loadName
                // with a fixed name.
                SkillSpec.codes=new String[count=in.readShort()];
                for (int i=0;i<count;i++){
                    SkillSpec.codes[i]=in.readUTF();
                }
                if (readQuest){
                    Inventory.loadName(Network.questId=in.readShort(),"VerdataNamePotionquest");
                }
                in.close();
            }
            catch (Exception e){}
        }
    }
}
