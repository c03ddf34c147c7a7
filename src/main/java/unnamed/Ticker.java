/*
 * A background loop that sends ItemMenuScreen2's work target command while its work count stays
 * positive. It stops with a message when the screen reports it is near the limit, and stops
 * silently when the target is -1.
 */
package unnamed;

public final class Ticker implements Runnable {
  Ticker(ItemMenuScreen2 owner) {
    this.owner = owner;
  }
  
  public final void run() {
    while (ItemMenuScreen2.workCount > 0) {
      if (ItemMenuScreen2.isNearLimit()) {
        ItemMenuScreen2.workCount = 0;
        GameState2.showMessage(Strings.stoppedMessage);
        return;
      } 
      if (ItemMenuScreen2.workTarget == -1)
        return; 
      if (!ItemMenuScreen2.isNearLimit())
        NetworkClient.getInstance().sendCommand(ItemMenuScreen2.workTarget); 
      // Each send decrements the count, and only once the count falls below workQuantity does the
      // loop sleep; a game speed of 100 gives 150 ms.
      if (--ItemMenuScreen2.workCount < ItemMenuScreen2.workQuantity)
        try {
          // delay shrinks as the game speed grows
          Thread.sleep((int)(300.0D / (1.0D + GameState2.gameSpeed / 100.0D)));
        } catch (Exception exception) {
          exception.printStackTrace();
        }  
    } 
  }
  
  private ItemMenuScreen2 owner;
}
