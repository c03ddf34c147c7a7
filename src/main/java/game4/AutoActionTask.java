/*
 * One step of a repeated item use: while AutoBattleController.active is set, it stops and reports
 * once the current item runs out, otherwise sends one use command, decrements the shared count and
 * may pause.
 */
package game4;

public final class AutoActionTask implements Runnable {
	private AutoBattleController owner;

	AutoActionTask(AutoBattleController owner) {
		this.owner = owner;
	}

	public final void run() {
		if(AutoBattleController.active) {
			if(this.owner.currentItem.stackSize <= 0) {
				this.owner.repeating = false;
				AutoBattleController.active = false;
				AutoBattleController.remainingCount = 0;
				GameState2.showMessage(Strings.noItemsLeftMessage);
				return;
			}

			// A count of zero clears active and falls through to finish below.
			if(AutoBattleController.remainingCount == 0) {
				this.owner.repeating = false;
				AutoBattleController.active = false;
			}

			if(AutoBattleController.remainingCount > 0) {
				--AutoBattleController.remainingCount;
				Network.getInstance().sendCommand((byte)3, (byte)1, this.owner.currentItem.baseId);
				if(AutoBattleController.remainingCount > 1 && this.owner.repeating) {
					try {
						// Wait shorter as the speed bonus grows.
						Thread.sleep((int)(800.0D / (1.0D + (double)GameState2.speedBonus / 100.0D)));
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
						return;
					}
				}
			} else {
				this.owner.finish();
			}
		}

	}
}
