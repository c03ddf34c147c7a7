/*
 * Runs one step of AutoUsePanel's repeated item use, sharing its static running flag and
 * remainingUses count. An empty stack stops everything and shows a message. A positive count sends
 * one use and may sleep. A zero count stops and calls finishUse.
 */
package game9;

public final class RetryTask
  implements Runnable
{
  private AutoUsePanel host;
  
  RetryTask(AutoUsePanel panel)
  {
    host = panel;
  }
  
  public final void run()
  {
    if (AutoUsePanel.running)
    {
      if (host.item.stackSize <= 0)
      {
        host.repeating = false;
        AutoUsePanel.running = false;
        AutoUsePanel.remainingUses = 0;
        GameState.showMessage(Strings.noItemsLeftMessage);
        return;
      }
      if (AutoUsePanel.remainingUses == 0)
      {
        host.repeating = false;
        AutoUsePanel.running = false;
      }
      if (AutoUsePanel.remainingUses > 0)
      {
        AutoUsePanel.remainingUses -= 1;
        Network.getInstance().sendAction((byte)3, (byte)1, host.item.id);
        if ((AutoUsePanel.remainingUses > 1) && (host.repeating)) {
          try
          {
            // pause between uses, shorter with a higher speed bonus
            Thread.sleep((int)(800.0 / (1.0 + GameState.speedBonus / 100.0)));
            return;
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      else
      {
        host.finishUse();
      }
    }
  }
}
