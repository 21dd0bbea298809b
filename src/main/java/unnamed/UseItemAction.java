/*
 * Menu action that forwards to useItem on the InventoryScreen it holds.
 */
package unnamed;

final class UseItemAction implements Action2 {
   private final InventoryScreen screen;

   UseItemAction(InventoryScreen screen) {
      this.screen = screen;
   }

   public final void perform() {
      screen.useItem();
   }
}
