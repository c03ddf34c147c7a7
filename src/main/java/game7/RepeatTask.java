package game7;

/**
 * Repeats a cast while recast is enabled.
 */
public final class RepeatTask implements Runnable 
{
	private AutoCaster owner;
	
	RepeatTask(AutoCaster own)
	{
		owner = own;
	}
	
    public final void run() 
    {
    	// Attempt to repeat cast
    	if (AutoCaster.repeating) {
    		// An empty stack stops repeating at once, clears the remaining count and tells the
    		// player.
    		if (owner.item.quantity <= 0) {
    			owner.running = false;
    			AutoCaster.repeating = false;
    			AutoCaster.remaining = 0;
    			
    			GameState2.showNotice(Strings.noneLeft);
    			return;
    		}
    		
    		// We finished casting this spell
    		if (AutoCaster.remaining == 0) {
    			owner.running = false;
    			AutoCaster.repeating = false;
    		}
    		
    		// Only a positive count sends a use request; each request uses one charge.
    		if (AutoCaster.remaining > 0) {

    			// Remove charge from attempt
    			AutoCaster.remaining--;

    			// Send the next use request
    			Network.getInstance().sendUseAction((byte) 3, (byte) 1, owner.item.itemId);

    			// Handle delayed recast
    			if (AutoCaster.remaining > 1) {
    				// The wait is shortened by the speed bonus. For example, a bonus of 25 gives
    				// 800 / 1.25 = 640 ms, and 0 gives the full 800 ms.
    				if (owner.running) {
    					try {
    						// Adjust sleep time when recasting the skill
    						int sleepTime = (int) (800 / (1 + GameState2.speedBonus / 100.0));
    						
    						Thread.sleep(sleepTime);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    				}
    			}

    		} else {
    			// This is reached once remaining is zero, after repeating has been switched off
    			// above.
    			owner.finishRepeat();
    		}
    		
    	}
    }
}
