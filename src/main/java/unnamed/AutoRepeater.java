/*
 * Runs one tick of a Session's auto-repeat: it halts with a dialog once the unit's hp is gone,
 * otherwise spends one shared repeat by sending a packet, or calls sendAction when none remain.
 */
package unnamed;

public final class AutoRepeater implements Runnable
{
	private Session owner;
	
	AutoRepeater(Session sOwner)
	{
		owner = sOwner;
	}
	
	public final void run()
	{
		if (Session.running)
		{
			if (owner.unit.hp <= 0)
			{
				owner.repeating = false;
				Session.running = false;
				Session.remaining = 0;
				GameState2.showDialog(Strings.DIALOG_STOPPED);
				return;
			}

			if (Session.remaining == 0)
			{
				owner.repeating = false;
				Session.running = false;
			}
			if (Session.remaining > 0)
			{
				Session.remaining--;
				NetworkClient.instance().send((byte)3, (byte)1, owner.unit.token);
				if (Session.remaining <= 1 || !owner.repeating) return;
				try
				{
					// The pause shrinks as speedBonus grows: at speedBonus 25 it is 800 / 1.25 =
					// 640 ms.
					Thread.sleep((int)(800D / (1.0D + GameState2.speedBonus / 100D)));
					return;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					return;
				}
			}
			owner.sendAction();
		}
	}
}
