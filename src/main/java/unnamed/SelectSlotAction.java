/*
 * Menu action that records the inventory cursor as dragIndex, starting a swap.
 */
package unnamed;

final class SelectSlotAction implements Action2 {
   private final InventoryScreen screen;

   SelectSlotAction(InventoryScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      screen.dragIndex = screen.cursor;
   }
}
