/*
 * Runnable that sends ItemMenu2.targetId through the network client once per remaining count,
 * reading and decrementing the shared static ItemMenu2.pendingCount2 directly. It stops early with
 * a notice when hasFreeSlots returns true, or silently when targetId is -1.
 */
package game.ui;

// 重复发送任务：按剩余次数依次发送 targetId，间隔随 speed 缩短。
public final class PlaybackTask implements Runnable
{
    private ItemMenu2 owner;

    PlaybackTask(ItemMenu2 owner)
    {
        this.owner = owner;
    }

    // 剩余次数未用完时循环发送；条件满足时停止并提示。
    public final void run()
    {
        while (ItemMenu2.pendingCount2 > 0)
        {
            if (ItemMenu2.hasFreeSlots())
            {
                ItemMenu2.pendingCount2 = 0;
                GameState.showNotice(Strings.stopMessage);
                return;
            }
            if (ItemMenu2.targetId == -1)
            {
                return;
            }
            if (!ItemMenu2.hasFreeSlots())
            {
                NetworkClient.getInstance().send(ItemMenu2.targetId);
            }
            --ItemMenu2.pendingCount2;
            if (ItemMenu2.pendingCount2 < ItemMenu2.chosenCount)
            {
                try
                {
                    // Sleeps only once the count drops below chosenCount, for 300 ms divided by
                    // 1+speed/100: speed 0 gives 300 ms and speed 100 gives 150 ms.
                    Thread.sleep((int)(300.0 / (1.0 + (double)GameState.speed / 100.0)));
                }
                catch (Exception t)
                {
                    t.printStackTrace();
                }
            }
        }
    }
}
