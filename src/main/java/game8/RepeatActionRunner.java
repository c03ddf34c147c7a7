/*
 * Runs one step of a repeated item action while RepeatAction.running is set. It stops everything
 * once the item stack is empty; otherwise it spends one repeat on a sendAction call and sleeps
 * between steps.
 */
package game8;

/**
 * One step of a repeated item action: sends the action and waits before the next step.
 */
public final class RepeatActionRunner implements Runnable {
	
	private RepeatAction owner;
	public final void run() {
		if(RepeatAction.running) {
		   if(this.owner.item.stack <= 0) {
		      this.owner.busy = false;
		      RepeatAction.running = false;
		      RepeatAction.repeats = 0;
		      GameState.showMessage(Strings.textRunEnded);
		      return;
		   }
		   // With no repeats left the flags clear, and the else branch below calls stop.
		   if(RepeatAction.repeats == 0) {
		      this.owner.busy = false;
		      RepeatAction.running = false;
		   }
		   if(RepeatAction.repeats > 0) {
		      RepeatAction.repeats--;
		      NetworkSender.getInstance().sendAction((byte) 3, (byte) 1, this.owner.item.spriteId);
		      if(RepeatAction.repeats > 1 && this.owner.busy) {
		         try {
		            // The delay shrinks as difficulty rises: 800 ms at 0, 400 ms at 100.
		            Thread.sleep((int) (800.0D / (1.0D + (double) GameState.difficulty / 100.0D)));
		            return;
		         }catch(Exception e) {
		            e.printStackTrace();
		            return;
		         }
		      }
		   } else {
		      this.owner.stop();
		   }
		}
	}
	RepeatActionRunner(RepeatAction owner) {
		this.owner = owner;
	}
}
