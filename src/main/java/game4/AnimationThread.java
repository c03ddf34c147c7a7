/*
 * Sends ActionButton.targetId through Network over and over, counting ActionButton.upgradeLevel
 * down each time. It stops when the count reaches zero, when the target is cleared to -1, or when
 * ActionButton.isNearlyFull reports true.
 */
package game4;

public final class AnimationThread
    implements Runnable
{

    AnimationThread(ActionButton actionbutton)
    {
        owner = actionbutton;
    }

    public final void run()
    {
        while(ActionButton.upgradeLevel > 0) 
        {
            if(ActionButton.isNearlyFull())
            {
                ActionButton.upgradeLevel = 0;
                GameState2.showMessage(Strings.nearlyFullMessage);
                return;
            }
            if(ActionButton.targetId == -1)
                return;
            if(!ActionButton.isNearlyFull())
                Network.getInstance().send(ActionButton.targetId);
            // Pauses only once the decremented count drops below selectedLevel; with speedBonus 50
            // the delay is 300 / 1.5 = 200 ms.
            if(--ActionButton.upgradeLevel < ActionButton.selectedLevel)
            {
                try
                {
                    Thread.sleep((int)(300D / (1.0D + (double)GameState2.speedBonus / 100)));
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        }
    }

    private ActionButton owner;
}
