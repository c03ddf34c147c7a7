/*
 * Renders an enemy's effect animations from two lists, projectiles and particles, together with
 * the inherited tick, stateTime, frameIndex, facing and position fields. Each private draw routine
 * paints one layer or phase onto a Graphics2. It picks frames from bodyModel or headModel by an
 * element's age or variant, or by the current tick. No routine changes the lists or any field, so
 * all of them only read state set elsewhere.
 */
package game6;

final public class Stage2 extends Enemy
{
    private ObjectList projectiles;
    private ObjectList particles;
    /**
     * Position, relative to the previous screen's origin, where drawHud places the head image,
     * while posX and posY place the body.
     */
    private int homeX;
    private int homeY;

    private void drawLowerLayer(Graphics2 g)
    { 
        int i;
        for (i = 0 ; i < projectiles.size() ; i++)
        {
            Projectile v1 = (Projectile)projectiles.elementAt(i);
            bodyModel.drawFrame(0, v1.x, v1.y, 0, 3, g);
        }
         
        // Particles are drawn after projectiles so they overlap them, and each particle's age
        // picks its body frame.
        for (i = 0 ; i < particles.size() ; i++)
        {
            Particle v1 = (Particle)particles.elementAt(i);
            bodyModel.drawFrame(v1.age, v1.x, 
                 v1.y, 0, 3, g);
        }
    }

    private void drawMiddleLayer(Graphics2 g)
    {
        int i;
        for (i = 0 ; i < particles.size() ; i++)
        {
            Particle v1 = (Particle)particles.elementAt(i);
            // Variant 0 particles use the head model only for type 244. The frame advances once
            // every 3 ticks of age and wraps at the model's frame count, so age 10 with 3 frames
            // gives (10/3)%3 = 0.
            if (v1.variant == 0 && typeId == 244)
                 headModel.drawSprite((v1.age / 3) % headModel.frameCount, 
                                          v1.x, v1.y, 
                                          facing, 33, g);
            else bodyModel.drawSprite((v1.age / 3) % bodyModel.frameCount,
                          v1.x, v1.y,
                          facing, 33, g);
        }
    }
    
    private void drawHud(Graphics2 g)
    {
        int st, wid, x;
        // Nothing is drawn until tick exceeds 20, or while the body image is null. The visible
        // width then widens in steps: a third of the image for ticks 21-23, half for 24-26, and
        // the full image from 27, always centred. A 60-pixel-wide image at tick 22 gives wid 20
        // and x 30-10 = 20.
        if (tick > 20 && bodyModel.getImage() != null)
        {
            st = 1;
            if (tick < 24)
            { 
                st = 3;
                wid = bodyModel.width / st;
                x   = bodyModel.width / 2 - wid / 2;
            }
            else if (tick < 27)
            { 
                st = 2;
                wid = bodyModel.width / st;
                x   = bodyModel.width / 2 - wid / 2;
            } else 
            {   wid = bodyModel.width;
                x = 0;
            }
            g.drawRegion( bodyModel.getImage(),
                          x, 
                          0, 
                          wid, 
                          bodyModel.height, 
                          0, 
                          BaseScreen.previousScreen.originX + posX, 
                          BaseScreen.previousScreen.originY + posY, 
                          3 ); 
            // Reuses the st chosen above, so the head is cropped by the same fraction as the body
            // in each tick range.
            if (tick < 24) 
            {
                wid  = headModel.width / st;
                x = headModel.width / 2 -  wid / 2;
            } 
            else if (tick < 27) 
            {
                wid  = headModel.width / st;
                x = headModel.width / 2 -  wid / 2;
            }
            else 
            {
                wid  = headModel.width;
                x = 0;
            }
            g.drawRegion( headModel.getImage(),
                          x, 
                          0, 
                          wid, 
                          headModel.height, 
                          0, 
                          BaseScreen.previousScreen.originX + homeX, 
                          BaseScreen.previousScreen.originY + homeY, 
                          3 ); 
        }  

    }

    
    private void drawTopLayer(Graphics2 g)
    {
        int i;
        Particle v1;
        // The body frame is shown only while tick has not passed scale.
        if (tick <= scale)
            bodyModel.drawFrame(0, posX, posY, 0, 3, g );
         
        for (i = 0 ; i < projectiles.size() ; i++)
        {
            v1 = (Particle)projectiles.elementAt(i);
            bodyModel.drawFrame(v1.age, v1.x,
             v1.y, 0, 3, g);
        }
    }
    private void drawPowerIcons(Graphics2 g)
    {
        // frameIndex selects one of three sprite patterns, and each sprite moves sideways at its
        // own multiple of stateTime. With stateTime 2, the last sprite of pattern 0 sits at
        // posX+24.
        if(frameIndex == 0)
        {
         bodyModel.drawSprite(4, posX - (stateTime << 2), posY + 14 - 4 - 8, facing, 33, g);
         bodyModel.drawSprite(4, posX + (stateTime << 2), posY + 14 - 2 - 8, facing, 33, g);
         bodyModel.drawSprite(5, posX + (stateTime << 3), posY + 14 - 8, facing, 33, g);
         bodyModel.drawSprite(5, posX + stateTime * 12, posY + 14 + 2 - 8, facing, 33, g);
        } else if(frameIndex == 1)
        {
         bodyModel.drawSprite(2, posX - stateTime * 5, posY - 6 - 24, facing, 33, g);
         bodyModel.drawSprite(2, posX + stateTime * 5, posY - 3 - 16, facing, 33, g);
         bodyModel.drawSprite(3, posX + stateTime * 15, posY + 2 - 10, facing, 33, g);
         bodyModel.drawSprite(3, posX + stateTime * 25, posY + 13 - 10, facing, 33, g);
        } else if(frameIndex == 2)
        {
         bodyModel.drawSprite(0, posX - stateTime * 5, posY - 6 - 24, facing, 33, g);
         bodyModel.drawSprite(0, posX + stateTime * 5, posY - 3 - 6 - 10, facing, 33, g);
         bodyModel.drawSprite(0, posX + stateTime * 15, posY + 2 - 10, facing, 33, g);
         bodyModel.drawSprite(0, posX + stateTime * 25, posY + 13 - 10, facing, 33, g);
        }
        
       // For ticks 10-13, while target 1 is not down, a head sprite is drawn 50 pixels above the
       // target. Its frames run 2, 2, 3, 3 because (tick-10)/2 rounds down.
       if(tick >= 10 && tick < 14 && !isTargetDown(1))
       {
        headModel.drawSprite(2 + (tick - 10)/2, target.screenX + stateTime * 20, target.screenY - 50, facing, 3, g );
       }
       
    }
    
    private void drawReverseItems(Graphics2 g)
    {
        int i;
        Particle v1;
        // Walks the list from the end, so earlier elements are painted last and appear on top.
        for (i = projectiles.size() - 1 ; i >= 0 ; i--)
        {
            v1 = (Particle)projectiles.elementAt(i);
            bodyModel.drawFrame(v1.variant, v1.x, 
            v1.y, facing, 33, g);
        }
    } 
    
    private void drawStatusRow(Graphics2 g)
    {
        int i, palIndex;
        Projectile spr;
        palIndex = 0;
        // palIndex becomes 2 only while target 1 is up and in mode 2, and otherwise stays 0.
        if(!isTargetDown(1) && target.mode == 2 )
         palIndex = 2;
        // For ticks 0-5 the head advances one frame per 2 ticks, offset left by 10 times
        // stateTime.
        if (tick < 6)
            headModel.drawSprite((tick / 2) % headModel.frameCount, posX - 10 * stateTime, 
            posY, palIndex, 3, g);
          
        for (i = projectiles.size() - 1 ; i >= 0 ; i--)
        {
            spr  = (Projectile)projectiles.elementAt(i);
            bodyModel.drawFrame((spr.age / 2) % bodyModel.frameCount, spr.x, spr.y, 
            facing, 3, g);     
        }
    }
    
    
    private void drawTrail(Graphics2 g)
    {
        int i;
        Particle spr;
        for (i = 0 ; i < projectiles.size() ; i++)
        {
            spr  = (Particle)projectiles.elementAt(i);
            // Cycles frames 2, 3 and 4 by age.
            bodyModel.drawFrame(2 + (spr.age) % 3, spr.x, 
            spr.y,
             facing, 33, g);     
        }    
    }
    
    private void drawEffects(Graphics2 g)
    {
        int i;
        Particle spr;
        for (i = 0 ; i < particles.size() ; i++)
        {
            spr  = (Particle)particles.elementAt(i);
            // Particle coordinates are divided by 10 before drawing, so x 235 lands at 23.
            headModel.drawFrame((spr.age) % headModel.frameCount, 
                                       spr.x / 10, spr.y  / 10, 0, 33, g);     
        }

        // The body plays frames 0-2 for ticks 0-2, then the same frames backwards for ticks 10-12,
        // because 12 - tick gives 2, 1, 0.
        if (tick <= 2)
         bodyModel.drawFrame(tick, posX , posY, 0, 33, g);
        if (tick >= 10 && tick <= 12)
        bodyModel.drawFrame(12 - tick, 
         posX , posY, 0, 33, g);
    }
    private void drawBanner(Graphics2 g)
    {
        // Three short tick windows (3-4, 13-14 and 19-20) each draw a frame 10 pixels above the
        // target. The frame comes from subtracting that window's fixed offset from tick.
        if (tick > 2 && tick < 5)
            bodyModel.drawFrame(tick - 13, target.screenX , target.screenY - 10, facing, 33, g);
        else if (tick > 12 && tick < 15)
         bodyModel.drawFrame(tick - 23, target.screenX , 
                           target.screenY - 10, facing, 33, g);
        else if( tick > 18 && tick < 21)
        bodyModel.drawFrame(tick - 29,  target.screenX , 
          target.screenY - 10, facing, 33, g);
    }
}
