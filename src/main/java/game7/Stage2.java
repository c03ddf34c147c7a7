/*
 * Sprite drawing routines of a battle stage actor, each painting with the Graphics2 it is given.
 * They read two shared lists, projectiles and particles, together with the inherited tick count,
 * position, facing, step count and current target. None of them assigns a field, so calling them
 * changes nothing the others read. Many tie what they draw to windows of tickCount, so one routine
 * shows different frames as ticks advance between calls.
 */
package game7;

/**
 * Battle stage actor; this part holds its sprite drawing routines.
 */
public final class Stage2 extends Actor {

    /**
     * Read by most routines here. Each entry is drawn with the head sprite at its own x and y.
     */
    private ObjectList projectiles;
    /**
     * Read by drawBackgroundSprites, drawBlockTiles and drawCountdown.
     */
    private ObjectList particles;

    /** Horizontal offset of the second sprite's region in the HUD draw. */
    private int anchorX;
    /** Vertical offset of the second sprite's region in the HUD draw. */
    private int savedY2;


    /**
     * Draws the projectiles with frame 0 and the particles with their own frame.
     */
    private void drawBackgroundSprites(Graphics2 _e) {
        // Projectiles use frame 0 here, while particles below use their stored frame.
        for (int ti = 0; ti < projectiles.size(); ti++) {
            Projectile _proj = (Projectile) projectiles.get(ti);
            headSprite.drawFrame(0, _proj.x, _proj.y, 0, 3, _e);
        }
        for (int pi = 0; pi < particles.size(); pi++) {
            Particle _pt = (Particle) particles.get(pi);
            headSprite.drawFrame(_pt.frame, _pt.x, _pt.y, 0, 3, _e);
        }

    }

    /**
     * Draws the particles; in mode 244 particles of type 0 use the body sprite.
     */
    private void drawBlockTiles(Graphics2 _e) {
        for (int pi = 0; pi < particles.size(); pi++) {
            Particle _pt = (Particle) particles.get(pi);
            if (_pt.type == 0 && mode == 244) {
                // Dividing by 3 holds each sprite frame for three counts before the modulo wraps
                // it. For example, frame 10 with 4 frames gives 10/3=3 and 3%4=3.
                bodySprite.paintFrame(_pt.frame / 3 % bodySprite.frameCount, _pt.x, _pt.y, facing, 33, _e);
            }
            else {
                headSprite.paintFrame(_pt.frame / 3 % headSprite.frameCount, _pt.x, _pt.y, facing, 33, _e);
            }
        }
    }


    /**
     * After tick 20, draws the middle slice of both sprite images, widening
     * from a third to a half to the full width as the ticks go on.
     */
    private void drawHudPanels(Graphics2 _e) {
        if (tickCount > 20 && headSprite.getImage() != null) {
            // Carries the chosen divisor (3, 2 or 1) into the body sprite pass below.
            int _iMax = 1;
            int _sw, _dx;
            // Ticks 21 to 23 take the centred third, ticks 24 to 26 the centred half, and tick 27
            // on the full width. For example, width 90 at tick 22 gives _sw=30 and _dx=45-15=30,
            // which covers source columns 30 to 59.
            if (tickCount < 24) {
                _iMax = 3;
                _sw = headSprite.width / 3;
                _dx = headSprite.width / 2 - _sw / 2;
            }
            else{
                if (tickCount < 27) {
                    _iMax = 2;
                    _sw = headSprite.width / 2;
                    _dx = headSprite.width / 2 - _sw / 2;
                }
                else {
                    _sw = headSprite.width;
                    _dx = 0;
                }
            }

            _e.drawRegion(headSprite.getImage(),
                    _dx,
                    0,
                    _sw,
                    headSprite.height,
                    0,
                    BaseScreen.primaryScreen.x + posX,
                    BaseScreen.primaryScreen.y + posY,
                    3);

            // Uses the same tick windows and reuses _iMax, so the body slice widens in step with
            // the head slice. It is placed by anchorX and savedY2 rather than posX and posY.
            if (tickCount < 24) {
                _sw = bodySprite.width / _iMax;
                _dx = bodySprite.width / 2 - _sw / 2;
            }
            else {
                if (tickCount < 27) {
                    _sw = bodySprite.width / _iMax;
                    _dx = bodySprite.width / 2 - _sw / 2;
                }
                else {
                    _sw = bodySprite.width;
                    _dx = 0;
                }
            }

            _e.drawRegion(bodySprite.getImage(),
                    _dx,
                    0,
                    _sw,
                    bodySprite.height,
                    0,
                    BaseScreen.primaryScreen.x+anchorX,
                    BaseScreen.primaryScreen.y+savedY2,
                    3);
        }
    }


    /**
     * Draws frame 0 at the actor's position while the tick count has not passed
     * the threshold, then the entries of the projectile list.
     */
    private void drawFrontLayer(Graphics2 _e) {
        // Once tickCount exceeds zoomDivisor, the actor's own frame stops drawing, but the list
        // entries below still draw.
        if (tickCount <= zoomDivisor) {
            headSprite.drawFrame(0, posX, posY, 0, 3, _e);
        }
        for (int ti = 0; ti < projectiles.size(); ti++) {
            Particle _proj = (Particle) projectiles.get(ti);
            headSprite.drawFrame(_proj.frame, _proj.x, _proj.y, 0, 3, _e);
        }
    }


    /**
     * Draws four frames around the actor in a pattern chosen by spareI, and
     * between ticks 10 and 13 an extra body frame near the target.
     */
    private void drawStatusIcons(Graphics2 _e) {
        if (spareI == 0) {
            // stepCount scales the horizontal spread, and the shifts by 2 and 3 multiply by 4 and
            // 8. With stepCount 1 the four frames sit at x offsets -4, 4, 8 and 12 and y offsets
            // 2, 4, 6 and 8.
            headSprite.paintFrame(4, posX - (stepCount << 2), posY + 14 - 4 - 8, facing, 33, _e);
            headSprite.paintFrame(4, posX + (stepCount << 2), posY + 14 - 2 - 8, facing, 33, _e);
            headSprite.paintFrame(5, posX + (stepCount << 3), posY + 14 - 8    , facing, 33, _e);
            headSprite.paintFrame(5, posX + stepCount * 12, posY + 14 + 2 - 8, facing, 33, _e);
        }
        else if (spareI == 1) {
            // Modes 1 and 2 share the x spread -5, 5, 15 and 25 times stepCount. Mode 1 uses
            // frames 2 and 3, mode 2 uses frame 0 for all four, and any other spareI draws none of
            // them.
            headSprite.paintFrame(2, posX - stepCount * 5, posY - 6 - 24, facing, 33, _e);
            headSprite.paintFrame(2, posX + stepCount * 5, posY - 3 - 16, facing, 33, _e);
            headSprite.paintFrame(3, posX + stepCount * 15, posY + 2 - 10, facing, 33, _e);
            headSprite.paintFrame(3, posX + stepCount * 25, posY + 13 - 10, facing, 33, _e);
        }
        else if (spareI == 2) {
            headSprite.paintFrame(0, posX - stepCount * 5, posY - 6 - 24, facing, 33, _e);
            headSprite.paintFrame(0, posX + stepCount * 5, posY - 3 - 6 - 10, facing, 33, _e);
            headSprite.paintFrame(0, posX + stepCount * 15, posY + 2 - 10, facing, 33, _e);
            headSprite.paintFrame(0, posX + stepCount * 25, posY + 13 - 10, facing, 33, _e);
        }

        // During ticks 10 to 13, unless isActive(1) holds, (tickCount-10)/2 gives body frame 2 for
        // ticks 10 and 11 and frame 3 for ticks 12 and 13. It is drawn 20 per step beside the
        // target and 50 above it.
        if (tickCount >= 10 && tickCount < 14) {
            if (isActive(1) == false) {
                bodySprite.paintFrame(2 + (tickCount - 10) / 2, currentTarget.screenX + stepCount * 20, currentTarget.screenY - 50, facing, 3, _e);
            }
        }
    }

    /**
     * Draws the projectile list entries in reverse order.
     */
    private void drawUnitsReversed(Graphics2 _e) {
        // Walks from the last index down, so earlier entries are painted last and cover later
        // ones. Each entry's type serves as the frame index.
        for (int ti = projectiles.size() - 1; ti >= 0; ti--) {
            Particle _proj = (Particle) projectiles.get(ti);
            headSprite.drawFrame(_proj.type, _proj.x, _proj.y, facing, 33, _e);
        }
    }


    private void drawOverlay(Graphics2 _e) {
        // Becomes 2 only when isActive(1) is false and the target's state is 2, and it goes in the
        // slot where other calls pass facing.
        int _flipY = 0;
        if (isActive(1) == false) {
            if (currentTarget.state == 2) _flipY = 2;
        }
        // Ticks 0 to 5 give tickCount/2 as 0,0,1,1,2,2 before wrapping at the frame count, drawn
        // at -10 times stepCount from posX.
        if (tickCount < 6) {
            bodySprite.paintFrame(tickCount / 2 % bodySprite.frameCount, posX - 10 * stepCount, posY, _flipY, 3, _e);
        }
        for (int ti = projectiles.size() - 1; ti >= 0; ti--) {
            Projectile _proj = (Projectile) projectiles.get(ti);
            // Each projectile animates from its own ticks, advancing one frame every two ticks and
            // wrapping at the head sprite's frame count.
            headSprite.drawFrame(_proj.ticks / 2 % headSprite.frameCount, _proj.x, _proj.y, facing, 3, _e);
        }
    }

    private void drawAnimatedFrames(Graphics2 _e) {
        for (int ti = 0; ti < projectiles.size(); ti++) {
            Particle _pt = (Particle) projectiles.get(ti);
            // As the entry's frame grows from 0, this cycles through frames 2, 3 and 4.
            headSprite.drawFrame(2 + _pt.frame % 3, _pt.x, _pt.y, facing, 33, _e);
        }
    }

    private void drawCountdown(Graphics2 _e) {
        for (int i = 0; i < particles.size(); i++) {
            Particle _pt = (Particle) particles.get(i);
            // particle coordinates are stored in tenths
            bodySprite.drawFrame(_pt.frame % bodySprite.frameCount, _pt.x / 10, _pt.y / 10, 0, 33, _e);
        }
        // Ticks 0 to 2 show head frames 0, 1 and 2, and ticks 10 to 12 show them back as 2, 1 and
        // 0. Between these windows the head frame is not drawn.
        if (tickCount <= 2) {
            headSprite.drawFrame(tickCount, posX, posY, 0, 33, _e);
        }
        if (tickCount >= 10 && tickCount <= 12) {
            headSprite.drawFrame(12 - tickCount, posX, posY, 0, 33, _e);
        }
    }

    private void drawLevelLabel(Graphics2 _e) {
        // Only three two-tick windows draw anything: ticks 3 and 4, 13 and 14, and 19 and 20. Each
        // window subtracts its own constant (13, 23 or 29) from tickCount to get the frame, drawn
        // 10 above the target.
        if (tickCount > 2 && tickCount < 5) {
            headSprite.drawFrame(tickCount - 13, currentTarget.screenX, currentTarget.screenY - 10, facing, 33, _e);
        }
        else {
            if (tickCount > 12 && tickCount < 15) {
                headSprite.drawFrame(tickCount - 23, currentTarget.screenX, currentTarget.screenY - 10, facing, 33, _e);
            }
            else {
                if (tickCount > 18 && tickCount < 21) {
                    headSprite.drawFrame(tickCount - 29, currentTarget.screenX, currentTarget.screenY - 10, facing, 33, _e);
                }
            }
        }
    }

}
