/*
 * Saves and loads the player model and position, each as the single record with id 1 in its own
 * record store, "model" or "portal". The encode and parse methods turn these into byte layouts
 * written with DataOutputStream and read back with DataInputStream. Failures are printed, and
 * loads then return null while saves leave the store as it was. The class also acts as an Action2:
 * perform tells a widget it lost focus and splices it out of a GameCanvas widget list.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveLoadManager implements Action2 {
   private Widget node;
   private GameCanvas chain;

   SaveLoadManager(GameCanvas chain, Widget node) {
      this.chain = chain;
      this.node = node;
   }

   /**
    * In this list parent acts as the previous link and sibling as the next; the walk goes from
    * _tail back to _head without visiting _head, so _head is never spliced out.
    */
   public final void perform() {
      this.node.onFocusLost();
      Widget current = this.chain._tail;

      // take the node out of the chain's doubly linked list
      for(; current != this.chain._head; current = current.parent) {
         if(current == this.node) {
            current.sibling.parent = current.parent;
            current.parent.sibling = current.sibling;
         }
      }

   }

   public SaveLoadManager() {
   }

   /**
    * Opening with createIfNecessary false throws when the store is missing, which yields false; a
    * store that exists but holds no record still yields true.
    */
   public static boolean hasSavedModel() {
      try {
         RecordStore store = RecordStore.openRecordStore("model", false);
         if(store == null) {
            return false;
         }

         store.closeRecordStore();
         return true;
      } catch (RecordStoreException e) {
         return false;
      }
   }

   /**
    * Opening with create true makes an empty store if none exists; getRecord(1) then throws a
    * RecordStoreException and null is returned. The finally block closes the store whether or not
    * the read succeeds.
    */
   public static PlayerData loadModel() {
      System.out.println("[SaveLoadManager]Loading Player Model...");

      try {
         RecordStore store = RecordStore.openRecordStore("model", true);
         byte[] record;
         try {
            record = store.getRecord(1);
         } finally {
            store.closeRecordStore();
         }
         return parseModel(record);
      } catch (RecordStoreException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * In a fresh store the first added record gets id 1, the id that loadModel reads; later saves
    * overwrite that record in place.
    */
   public static void saveModel(PlayerData player) {
      System.out.println("[SaveLoadManager]Saving Player Model...");

      try {
         RecordStore store = RecordStore.openRecordStore("model", true);
         byte[] data = encodeModel(player);
         try {
            if(store.getNumRecords() == 0) {
               store.addRecord(data, 0, data.length);
            } else {
               store.setRecord(1, data, 0, data.length);
            }
         } finally {
            store.closeRecordStore();
         }
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

   }

   public static int[] loadPosition() {
      System.out.println("[SaveLoadManager]Loading Player Position...");

      try {
         RecordStore store = RecordStore.openRecordStore("portal", true);
         byte[] record;
         try {
            record = store.getRecord(1);
         } finally {
            store.closeRecordStore();
         }
         return parsePosition(record);
      } catch (RecordStoreException e) {
         e.printStackTrace();
         return null;
      }
   }

   public static void savePosition(int[] position) {
      System.out.println("[SaveLoadManager]Saving Player Position...");

      try {
         RecordStore store = RecordStore.openRecordStore("portal", true);
         byte[] data = encodePosition(position);
         try {
            if(store.getNumRecords() == 0) {
               store.addRecord(data, 0, data.length);
            } else {
               store.setRecord(1, data, 0, data.length);
            }
         } finally {
            store.closeRecordStore();
         }
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads two big-endian ints, 8 bytes; shorter data ends in an EOFException and a null result.
    */
   public static int[] parsePosition(byte[] data) {
      ByteArrayInputStream bytes = new ByteArrayInputStream(data);
      DataInputStream in = new DataInputStream(bytes);

      try {
         int[] position = new int[]{in.readInt(), in.readInt()};
         return position;
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Fields must be read in exactly the order encodeModel writes them, and refresh and recalc run
    * only after every field is set.
    */
   public static PlayerData parseModel(byte[] data) {
      ByteArrayInputStream bytes = new ByteArrayInputStream(data);
      DataInputStream in = new DataInputStream(bytes);

      try {
         PlayerData player = new PlayerData(0, 0);
         player.cellIndex = in.readInt();
         player.level = in.readInt();
         player.exp = in.readInt();
         player.hands[0] = (Hand) readEntry(in);
         player.hands[1] = (Hand) readEntry(in);
         player.torso = (Torso) readEntry(in);
         player.legs = (Legs) readEntry(in);
         player.money[0] = in.readInt();
         player.money[1] = in.readInt();

         for(int slot = 0; slot < 100; ++slot) {
            player.inventory.setItem(readEntry(in), slot);
         }

         for(int i = 0; i < 14; ++i) {
            player.unlocked[i] = in.readBoolean();
            player.visited[i] = in.readBoolean();
            player.passed[i] = in.readBoolean();
         }

         player.springEnabled = in.readBoolean();
         player.towerEnabled = in.readBoolean();
         player.refresh();
         player.recalc();
         return player;
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }

   public static byte[] encodePosition(int[] position) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);

      try {
         out.writeInt(position[0]);
         out.writeInt(position[1]);
      } catch (IOException e) {
         e.printStackTrace();
      }

     return bytes.toByteArray();
   }

   /**
    * Layout: three ints, four equipment entries, two money ints, 100 inventory entries, 14 triples
    * of flags, then two flags. With every entry null this is 12 + 4 + 8 + 100 + 42 + 2 = 168
    * bytes.
    */
   public static byte[] encodeModel(PlayerData player) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);

      try {
         out.writeInt(player.cellIndex);
         out.writeInt(player.level);
         out.writeInt(player.exp);
         writeEntry(out, player.hands[0]);
         writeEntry(out, player.hands[1]);
         writeEntry(out, player.torso);
         writeEntry(out, player.legs);
         out.writeInt(player.money[0]);
         out.writeInt(player.money[1]);
         // inventory.items needs at least 100 slots, since indexes 0 to 99 are read.
         Cell[] slots = player.inventory.items;

         int i;
         for(i = 0; i < 100; ++i) {
            writeEntry(out, slots[i]);
         }

         for(i = 0; i < 14; ++i) {
            out.writeBoolean(player.unlocked[i]);
            out.writeBoolean(player.visited[i]);
            out.writeBoolean(player.passed[i]);
         }

         out.writeBoolean(player.springEnabled);
         out.writeBoolean(player.towerEnabled);
      } catch (IOException e) {
         e.printStackTrace();
      }

     return bytes.toByteArray();
   }

   /**
    * Entry format: the item id byte (-1 means null), a kind byte, a level byte, and for a
    * CompositeCell a count followed by that many (id, value) pairs. A pair of (-1, -1) leaves its
    * slot null.
    */
   public static Cell readEntry(DataInputStream in) throws IOException {
      byte itemId = in.readByte();
      if(itemId == -1) {
         return null;
      } else {
         // kind byte, not needed to rebuild the cell
         in.readByte();
         byte level = in.readByte();
         Cell cell = CellFactory.getInstance().createItem(itemId);
         cell.level = level;
         if(cell instanceof CompositeCell) {
            // count is a signed byte, and pairs are stored into sockets[0] to sockets[count - 1],
            // so the created cell needs at least that many sockets. Only the id byte is tested for
            // -1, and the value byte is still read to keep the stream aligned.
            byte count = in.readByte();

            for(int i = 0; i < count; ++i) {
               byte id = in.readByte();
               byte value = in.readByte();
               if(id != -1) {
                  ((CompositeCell)cell).sockets[i] = new CellRef(id, value);
               }
            }
         }

         return cell;
      }
   }

   public static void writeEntry(DataOutputStream out, Cell cell) throws IOException {
      if(cell == null) {
         out.writeByte(-1);
      } else {
         // The first byte is the item id, which readEntry passes to CellFactory.createItem. The kind
         // byte is written but ignored on load.
         out.writeByte(cell.data.id);
         out.writeByte(cell.data.type);
         // writeByte keeps only the low 8 bits and readEntry reads them back signed, so values
         // round-trip only within -128 to 127; a level of 200 loads as -56.
         out.writeByte(cell.level);
         if(cell instanceof CompositeCell) {
            CompositeCell composite = (CompositeCell)cell;
            out.writeByte(composite.sockets.length);

            for(int i = 0; i < composite.sockets.length; ++i) {
               if(composite.sockets[i] == null) {
                  out.writeByte(-1);
                  out.writeByte(-1);
               } else {
                  // The socket's kind is written where readEntry reads the id, and becomes the
                  // first argument of the new CellRef.
                  out.writeByte(composite.sockets[i].kind);
                  out.writeByte(composite.sockets[i].value);
               }
            }
         }
      }

   }
}
