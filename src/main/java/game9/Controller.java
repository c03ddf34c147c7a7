package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the player's progress and choices in the record stores, one small record each, so they
 * are there at the next start: the version numbers of the data the server sent (saveVersion),
 * the settings (save: tutorial step, automatic switches, name display), the positions of the
 * character lists (scrollTo) and the quick slots (refresh). load and loadSlots read the settings
 * and the quick slots back.
 */
public final class Controller {
    static {
        Static.regClass(5);
        cinitclone();
    }

    /**
     * Stores the version of the data the server sent under the record name, e.g.
     * "VerdataCharPart".
     */
    public static void saveVersion(int version, String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The record holds this one int and nothing else.
            out.writeInt(version);
            out.close();
            // Each call replaces what was stored under this name, so only the last version sent is
            // kept.
            MathUtil.saveRecord(name, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the settings in "SUB_SETTING": the tutorial step reached (WorldScreen.stage, int),
     * the automatic mode shown by the menu (HeroActor.reviveFlag), then auto battle, auto assist
     * and name display as bytes 1 or 0.
     */
    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // load reads these fields back in exactly this order and width. Changing one side
            // without the other misreads every field after it.
            out.writeInt(WorldScreen.stage);
            // Only the low 8 bits of reviveFlag are kept, and load reads them back as a signed
            // byte.
            out.writeByte(HeroActor.reviveFlag);
            out.writeBoolean(HeroActor.autoEnabled);
            out.writeBoolean(HeroActor.assistEnabled);
            out.writeBoolean(WorldScreen.showNames);
            out.close();
            MathUtil.saveRecord("SUB_SETTING", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads back the settings save stored, if any: at the start, once their defaults are set. */
    public static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("SUB_SETTING", true);
            // A store that openRecordStore has just created has no records, so the defaults set
            // before load stay.
            if (store.getNumRecords() != 0) {
                // Only record 1 is read.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                WorldScreen.stage = in.readInt();
                HeroActor.reviveFlag = in.readByte();
                HeroActor.autoEnabled = in.readBoolean();
                HeroActor.assistEnabled = in.readBoolean();
                WorldScreen.showNames = in.readBoolean();
                in.close();
            }
            // Each openRecordStore is matched by a close here, whether or not a record was read.
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the settings after auto battle was turned off.
     */
    public static void onAutoBattleOff() {
        save();
    }

    /**
     * Stores the settings after auto assist was turned off.
     */
    public static void onAutoAssistOff() {
        save();
    }

    /**
     * Stores the settings after names over the units were turned on or off.
     */
    public static void onNameDisplayChanged() {
        save();
    }

    /**
     * Stores the automatic mode and the quick slots in "SUB_SLOT": the mode byte, then per slot,
     * row by row, its kind (SlotSelection.getKind) followed by the item's type and id or the
     * skill's equipment id.
     */
    public static void refresh() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(HeroActor.autoSortMode);
            // Slots are written row by row. loadSlots walks the same grid, so if the grid's shape
            // changes, old records fill the wrong slots.
            for (int i = 0; i < HeroActor.skillSlots.length; i++) {
                for (int j = 0; j < HeroActor.skillSlots[i].length; j++) {
                    SlotSelection slot = HeroActor.skillSlots[i][j];
                    // Kind 0 is followed by 3 bytes (type, id), kind 1 by 2 bytes (equipment id),
                    // any other kind by nothing. loadSlots relies on this layout to stay aligned.
                    byte kind = slot.getKind();
                    out.writeByte(kind);
                    if (kind == 0) {
                        out.writeByte(slot.item.type);
                        // Only the low 16 bits of the id are kept.
                        out.writeShort(slot.item.id);
                    } else if (kind == 1) {
                        out.writeShort(slot.skill.equipmentId);
                    }
                }
            }
            out.close();
            MathUtil.saveRecord("SUB_SLOT", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the automatic mode and the quick slots refresh stored, once the hero's skill book
     * has come: a skill slot takes the book's entry of its id (as the skill list puts it in a
     * slot), an item slot the bag's item of its type and id, or a stand-in for it that the
     * bag's item replaces when it comes (SlotSelection.replaceInGrid).
     */
    public static void loadSlots() {
        try {
            RecordStore store = RecordStore.openRecordStore("SUB_SLOT", true);
            if (store.getNumRecords() != 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                HeroActor.autoSortMode = in.readByte();
                for (int i = 0; i < HeroActor.skillSlots.length; i++) {
                    for (int j = 0; j < HeroActor.skillSlots[i].length; j++) {
                        SlotSelection slot = HeroActor.skillSlots[i][j];
                        byte kind = in.readByte();
                        if (kind == 0) {
                            byte type = in.readByte();
                            short id = in.readShort();
                            Item item = Item.findItem(type, id, HeroActor.bagItems);
                            slot.setItem(item != null ? item : new Item(type, id, id, (short) 0, (byte) 0, (byte) 0));
                        } else if (kind == 1) {
                            // The short is read even when no skill matches, so the following slots
                            // still line up. An unknown id leaves that slot as it was.
                            Equipment skill = Equipment.findById(in.readShort());
                            if (skill != null) {
                                // Built with level -1, the same way the skill list builds its
                                // entries.
                                Command2 command = new Command2(skill.id, (short) -1);
                                command.targetId = skill.rarityLevel;
                                command.amount = skill.itemId;
                                command.flag = skill.equipType == 2;
                                slot.setSkill(command, command.level);
                            }
                        } else {
                            // Any kind other than 0 or 1 empties the slot. No further bytes belong
                            // to it.
                            slot.setItem(null);
                        }
                    }
                }
                in.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
