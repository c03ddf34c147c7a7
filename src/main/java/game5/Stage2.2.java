/*
 * Draws one actor's scene layers: the bullets and effects lists, a widening reveal of the head and
 * torso images, and short timed animations at the actor or over targetEntity. Each private method
 * draws one layer and picks frames and time windows from tickCounter, so what it draws depends on
 * the tick at which it is called. The bullets list is cast to Projectile in drawItems and
 * drawStatusIcons but to Particle in drawTargets, drawFrontSprites and drawFlashes, so its
 * elements must match the method used or the cast throws ClassCastException.
 */
package game5;

// Stage2 отрисовывает слои сцены: снаряды, эффекты, появление и анимации
// поверх цели.
public final class Stage2 extends Actor {

    // Динамические игровые списки
    private ObjectList bullets;
    private ObjectList effects;
    /**
     * Offset of the torso image in drawBackdrop, added to sharedDialogA's position just as posX
     * and posY are for the head image.
     */
    private int savedX, savedY;

    // Рисует снаряды и эффекты
    private void drawItems(Graphics2 g) {
        for (int i = 0; i < bullets.size(); i++) {
            Projectile b = (Projectile) bullets.get(i);
            // Every projectile is drawn with frame 0, while effects below pass their age as the
            // frame.
            headPart.draw(0, b.x, b.y, 0, 0x3, g);
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle countdown = (Particle) effects.get(i);
            headPart.draw(countdown.age, countdown.x, countdown.y, 0, 0x3, g);
        }
    }

    // Рисует эффекты; на этапе 244 эффекты варианта 0 берут кадры тела
    private void drawBlocks(Graphics2 g) {
        for (int i = 0; i < effects.size(); i++) {
            Particle p = (Particle) effects.get(i);
            if (p.variant == 0 && stage == 244) {
                // The frame advances every 3 ticks of age and wraps at frameCount: age 10 with 3
                // frames gives 10 / 3 = 3, then 3 % 3 = 0.
                torsoPart.drawFrame((p.age / 3) % torsoPart.frameCount, p.x, p.y, facing, 33, g);
            } else {
                headPart.drawFrame((p.age / 3) % headPart.frameCount, p.x, p.y, facing, 33, g);
            }
        }
    }

    // Рисует изображения головы и тела, постепенно раскрывая их по ширине
    private void drawBackdrop(Graphics2 g) {
        // Nothing is drawn for the first 20 ticks or while the head image is null; only the head
        // image is checked for null.
        if (tickCounter > 20 && headPart.getImage() != null) {
            // Сначала видна треть ширины, затем половина, затем всё изображение
            int divisor = 1, sourceX, sourceWidth;
            if (tickCounter < 24) {
                divisor = 3;
                sourceWidth = headPart.width / divisor;
                // The slice is centred: for a head 90 wide on ticks 21 to 23, sourceWidth is 30
                // and sourceX is 45 - 15 = 30, so columns 30 to 59 are shown.
                sourceX = (headPart.width / 2) - (sourceWidth / 2);
            } else if (tickCounter < 27) {
                divisor = 2;
                sourceWidth = headPart.width / divisor;
                sourceX = (headPart.width / 2) - (sourceWidth / 2);
            } else {
                sourceWidth = headPart.width;
                sourceX = 0;
            }
            g.drawRegion(headPart.getImage(), sourceX, 0, sourceWidth, headPart.height, 0, BaseScreen.sharedDialogA.x + posX, BaseScreen.sharedDialogA.y + posY, 3);
            // The torso reuses the divisor chosen for the head, so both images widen on the same
            // ticks.
            if (tickCounter < 24) {
                sourceWidth = torsoPart.width / divisor;
                sourceX = (torsoPart.width / 2) - (sourceWidth / 2);
            } else if (tickCounter < 27) {
                sourceWidth = torsoPart.width / divisor;
                sourceX = (torsoPart.width / 2) - (sourceWidth / 2);
            } else {
                sourceWidth = torsoPart.width;
                sourceX = 0;
            }
            g.drawRegion(torsoPart.getImage(), sourceX, 0, sourceWidth, torsoPart.height, 0, BaseScreen.sharedDialogA.x + savedX, BaseScreen.sharedDialogA.y + savedY, 3);
        }
    }

    // Рисует основной кадр до конца фазы и частицы из списка снарядов
    private void drawTargets(Graphics2 g) {
        // Head frame 0 stays visible through tick phaseLength, including that tick.
        if (tickCounter <= phaseLength) {
            headPart.draw(0, posX, posY, 0, 0x3, g);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle b = (Particle) bullets.get(i);
            headPart.draw(b.age, b.x, b.y, 0, 0x3, g);
        }
    }

    // Рисует набор кадров в зависимости от extentA и вспышку над целью
    private void drawDecorations(Graphics2 g) {
        if (extentA == 0) {
            // Offsets are multiples of reserved, so its sign mirrors the layout: reserved 1 gives
            // x offsets -4, +4, +8 and +12, and reserved -1 gives +4, -4, -8 and -12.
            headPart.drawFrame(4, posX - (reserved << 2), posY + 14 - 4 - 8, facing, 33, g);
            headPart.drawFrame(4, posX + (reserved << 2), posY + 14 - 2 - 8, facing, 33, g);
            headPart.drawFrame(5, posX + (reserved << 3), posY + 14 - 8, facing, 33, g);
            headPart.drawFrame(5, posX + (reserved * 12), posY + 14 + 2 - 8, facing, 33, g);
        } else if (extentA == 1) {
            headPart.drawFrame(2, posX - (reserved * 5), posY - 6 - 24, facing, 33, g);
            headPart.drawFrame(2, posX + (reserved * 5), posY - 3 - 16, facing, 33, g);
            headPart.drawFrame(3, posX + (reserved * 15), posY + 2 - 10, facing, 33, g);
            headPart.drawFrame(3, posX + (reserved * 25), posY + 13 - 10, facing, 33, g);
        } else if (extentA == 2) {
            headPart.drawFrame(0, posX - (reserved * 5), posY - 6 - 24, facing, 33, g);
            headPart.drawFrame(0, posX + (reserved * 5), posY - 3 - 6 - 10, facing, 33, g);
            headPart.drawFrame(0, posX + (reserved * 15), posY + 2 - 10, facing, 33, g);
            headPart.drawFrame(0, posX + (reserved * 25), posY + 13 - 10, facing, 33, g);
        }
        // Вспышка над целью на тиках 10..13
        if (tickCounter >= 10 && tickCounter < 14 && !isReady(1)) {
            // Integer division holds each frame for two ticks: ticks 10 and 11 draw frame 2, ticks
            // 12 and 13 draw frame 3.
            torsoPart.drawFrame(2 + ((tickCounter - 10) / 2), targetEntity.screenX + (reserved * 20), targetEntity.screenY - 50, facing, 0x3, g);
        }
    }

    // Рисует частицы в обратном порядке
    private void drawFrontSprites(Graphics2 g) {
        // Walking backwards draws earlier list entries last, so they end up on top.
        for (int i = bullets.size() - 1; i >= 0; i--) {
            Particle b = (Particle) bullets.get(i);
            headPart.draw(b.variant, b.x, b.y, facing, 0x21, g);
        }
    }

    // Рисует начальную анимацию и летящие снаряды
    private void drawStatusIcons(Graphics2 g) {
        int l = 0;
        // l is passed where the other calls pass facing; it becomes 2 only while isReady(1) is
        // false and the target's mode is 2.
        if (!isReady(1) && targetEntity.mode == 2) {
            l = 2;
        }
        if (tickCounter < 6) {
            // The intro runs on ticks 0 to 5 and changes frame every 2 ticks, wrapping at
            // torsoPart.frameCount.
            torsoPart.drawFrame((tickCounter / 2) % torsoPart.frameCount, posX - (10 * reserved), posY, l, 0x3, g);
        }
        for (int i = bullets.size() - 1; i >= 0; i--) {
            Projectile b = (Projectile) bullets.get(i);
            // Frames advance every two steps and wrap at the frame count: steps 7 with 3 frames
            // gives 3 % 3 = 0.
            headPart.draw((b.steps / 2) % headPart.frameCount, b.x, b.y, facing, 0x3, g);
        }

    }

    // Рисует частицы, чередуя кадры 2..4
    private void drawFlashes(Graphics2 g) {
        for (int i = 0; i < bullets.size(); i++) {
            Particle b = (Particle) bullets.get(i);
            // Age cycles through frames 2, 3 and 4: ages 0, 1, 2, 3 give 2, 3, 4, 2.
            headPart.draw(2 + (b.age % 3), b.x, b.y, facing, 0x21, g);
        }
    }

    // Рисует частицы и кадры появления и исчезновения
    private void drawCounters(Graphics2 g) {
        // Координаты частиц хранятся с множителем 10
        for (int i = 0; i < effects.size(); i++) {
            Particle p = (Particle) effects.get(i);
            // Integer division truncates the stored coordinates: x 1234 is drawn at 123.
            torsoPart.draw(p.age % torsoPart.frameCount, p.x / 10, p.y / 10, 0, 0x21, g);
        }
        if (tickCounter <= 2) {
            // Ticks 0 to 2 play frames 0 to 2 forward.
            headPart.draw(tickCounter, posX, posY, 0, 0x21, g);
        }
        if (tickCounter >= 10 && tickCounter <= 12) {
            // Ticks 10 to 12 play the same frames backwards, 2, 1 and 0.
            headPart.draw(12 - tickCounter, posX, posY, 0, 0x21, g);
        }

    }

    // Рисует короткие анимации над целью в трёх промежутках времени
    private void drawBanner(Graphics2 g) {
        if (tickCounter > 2 && tickCounter < 5) {
            // Each window covers two ticks, and all three pass the same frame values: ticks 3 and
            // 4 give -10 and -9, as do ticks 13 and 14 and ticks 19 and 20.
            headPart.draw(tickCounter - 13, targetEntity.screenX, targetEntity.screenY - 10, facing, 0x21, g);
        } else if (tickCounter > 12 && tickCounter < 15) {
            headPart.draw(tickCounter - 23, targetEntity.screenX, targetEntity.screenY - 10, facing, 0x21, g);
        } else if (tickCounter > 18 && tickCounter < 21) {
            headPart.draw(tickCounter - 29, targetEntity.screenX, targetEntity.screenY - 10, facing, 0x21, g);
        }
    }

}
