/*
 * Drives a fixed set of combat spell effects, chosen by the effect's mode. initEffect sets the
 * start position and the tick budget. updateEffect ends the effect when its target dies or
 * tickCount reaches that budget, and drawEffect hands each mode to one drawing routine. Each
 * routine reads tickCount and lays out timed, overlapping phases between an anchor point and a
 * target point, both worked out from the target, the offsets and the facing. Sprite sheets load
 * lazily into the static sprites array at fixed slot numbers, some shared between routines, so the
 * array must exist (the static initializer calls cinitclone) before anything is drawn.
 */
package game9;

/**
 * 法术动画效果类
 * 用于绘制战斗场景中的法术特效
 *
 * 对应的法术ID范围：4017~4019, 4024~4029
 */
public final class SkillEffects {

    /** 法术特效图片帧缓存数组 */
    private static AnimatedSprite[] sprites;

    static {
        // 注册类
        Static.regClass(119);
        // 初始化特效帧缓存数组
        cinitclone();
    }

    /** 私有构造函数，防止实例化 */
    private SkillEffects() {
    }

    /**
     * 判断法术ID是否对应一个有效的法术特效
     * @param effectId 法术效果ID
     * @return true-是有效法术特效，false-不是
     */
    public static boolean isEffectId(int effectId) {
        // 法术ID范围1：4017~4019
        // 法术ID范围2：4024~4029
        return (effectId >= 4017 && effectId <= 4019) || (effectId >= 4024 && effectId <= 4029);
    }

    /**
     * 初始化法术特效效果
     * 根据不同的effectId设置动画持续时间
     * @param effect 技能特效对象
     */
    public static void initEffect(SkillEffect effect) {
        // 获取当前释放的法术特效ID
        int effectId = effect.mode;
        // 重置动画时间（-1表示动画未开始）
        effect.tickCount = -1;
        // 如果有目标对象，将特效位置移到目标位置
        if (effect.target != null) {
            // Puts the effect on the target: X matches it, and Y is raised by half the target's
            // height, using integer division, so a height of 45 lifts it by 22.
            effect.posX = effect.target.posX;
            // 目标中心点上移半个身高处的特效位置
            effect.posY = effect.target.posY - (effect.target.height / 2);
        }
        // 根据不同的法术ID设置动画持续时间
        if (effectId == 4017) {
            // Tick budgets per mode; each ends after the last bounded phase of its drawing
            // routine, e.g. 56 for drawRingBurst, whose last bounded phase stops at tick 51.
            effect.durationTicks = 56;
        } else if (effectId == 4018) {
            effect.durationTicks = 65;
        } else if (effectId == 4019 || effectId == 4026 || effectId == 4029) {
            // The three looping modes get a long 540-tick budget; their routines repeat frames
            // through drawFrame's modulo, and updateEffect keeps them on the target.
            effect.durationTicks = 540;
            effect.fireCooldown = -1;
        } else {
            if (effectId == 4024 || effectId == 4027) {
                effect.durationTicks = 72;
            } else {
                // Reached by 4025 and 4028 (drawSwirl) and by any mode outside the known ids,
                // which drawEffect then ignores.
                effect.durationTicks = 68;
            }
        }
    }

    /**
     * 更新法术特效动画状态
     * 检查动画是否结束，如果是则执行结束逻辑
     * @param effect 技能特效对象
     */
    public static void updateEffect(SkillEffect effect) {
        // 检查目标是否存在
        if (effect.target != null) {
            // 如果目标满足结束条件或生命值耗尽，结束特效
            if (effect.target.isDead() || effect.target.hp <= 0) {
                // A dead or zero-hp target ends the effect at once; the return skips the duration
                // check, so finish is not called twice in one update.
                effect.finish();
                return;
            } else {
                // Only the looping modes re-read the target's position each update, with the same
                // half-height lift as initEffect; the others keep the position set at init.
                if (effect.mode == 4019 || effect.mode == 4026 || effect.mode == 4029) {
                    // 跟随目标的效果需要更新特效位置
                    effect.posX = effect.target.posX;
                    effect.posY = effect.target.posY - (effect.target.height / 2);
                }
            }
        }
        // 检查动画时间是否超过持续时间
        if (effect.tickCount >= effect.durationTicks) {
            // 动画结束，调用结束逻辑
            effect.finish();
        }
    }

    /**
     * 绘制法术特效
     * 根据不同的效果ID调用不同的绘制函数
     *
     * 【参数说明】:
     * @param effect 技能特效对象，包含动画状态信息
     * @param g 游戏绘图对象
     */
    public static void drawEffect(SkillEffect effect, ScreenGraphics g) {
        // 获取当前特效ID
        int effectId = effect.mode;
        // 根据效果ID分发到不同的绘制函数
        if (effectId == 4017) {
            // Each of the nine ids accepted by isEffectId maps to exactly one routine, with paired
            // ids sharing one; any other mode draws nothing.
            drawRingBurst(effect, g);
        } else if (effectId == 4018) {
            drawSparkShower(effect, g);
        } else if (effectId == 4019) {
            drawPulse(effect, g);
        } else if (effectId == 4024 || effectId == 4027) {
            drawBlast(effect, g);
        } else if (effectId == 4025 || effectId == 4028) {
            drawSwirl(effect, g);
        } else if (effectId == 4026 || effectId == 4029) {
            drawShockwave(effect, g);
        }
    }

    /**
     * 加载法术帧图片
     * 首次加载时从资源文件读取图片数据，后续直接返回缓存
     *
     * 【参数说明】:
     * @param index 图片缓存索引
     * @param path 图片文件路径
     * @param frameWidth 单帧图片宽度
     * @param frameHeight 单帧图片高度
     * @return AnimatedSprite对象，如果加载失败返回null
     */
    private static AnimatedSprite loadSprite(int index, String path, int frameWidth, int frameHeight) {
        // 检查该索引的图片是否已加载
        if (sprites[index] == null) {
            // 首次加载：读取图片文件
            GameImage gameImage = GameImage.loadImage(path);
            // 如果图片加载成功，创建AnimatedSprite对象并缓存
            if (gameImage != null) {
                // A failed load leaves the slot null, so the next call tries again and drawFrame
                // skips the null meanwhile; sprites must already be allocated, which it is not
                // after clears.
                sprites[index] = new AnimatedSprite(gameImage, frameWidth, frameHeight);
            }
        }
        // 返回缓存的AnimatedSprite对象
        return sprites[index];
    }

    /**
     * 绘制单帧特效图片
     * 包含错误检查，避免帧索引超界
     * @param frameImage AnimatedSprite对象
     * @param frame 当前帧编号
     * @param x 绘制X坐标
     * @param y 绘制Y坐标
     * @param transform 变换标志（0-正常，2-水平翻转）
     * @param anchor 锚点位置
     * @param g 游戏绘图对象
     */
    private static void drawFrame(AnimatedSprite frameImage, int frame, int x, int y, int transform, int anchor, ScreenGraphics g) {
        // Null sprites and empty sheets are skipped; the modulo wraps frame numbers past the sheet
        // end, which is how open-ended phases loop, e.g. frame 13 on a 6-frame sheet draws frame
        // 1.
        if (frameImage != null && frameImage.frameCount > 0) {
            frameImage.drawFrame(frame % frameImage.frameCount, x, y, transform, anchor, g);
        }
    }

    /**
     * 计算线性插值（渐变）
     * 用于特效在两点间平滑移动
     * 公式：start + (end - start) * current / max
     *
     * 【参数说明】:
     * @param current 当前进度值
     * @param start 起点值
     * @param end 终点值
     * @param max 最大进度值
     * @return 插值结果
     */
    private static int interpolate(int current, int start, int end, int max) {
        // 避免除以零
        if (max <= 0) {
            // A zero or negative span returns start, which avoids dividing by zero.
            return start;
        }
        // 限制current在[0, max]范围内
        if (current < 0) {
            // Clamping holds the result at start before a phase begins and at end after it; e.g.
            // current 5, start 100, end 138, max 19 gives 100 + 38*5/19 = 110, and multiplying
            // before dividing keeps small steps from rounding away.
            current = 0;
        } else if (current > max) {
            current = max;
        }
        // 计算线性插值
        return start + ((end - start) * current) / max;
    }

    /**
     * 计算法术特效的朝向方向
     * 根据目标坐标和朝向字段确定特效朝向
     *
     * 【返回值】:
     * - 1 : 朝右
     * - -1 : 朝左
     *
     * @param effect 技能特效对象
     * @return 朝向方向值
     */
    private static int facingDirection(SkillEffect effect) {
        // 如果目标点在特效位置右边，特效朝右
        if (effect.offsetX != 0 && effect.offsetX > effect.posX) {
            // An offsetX of 0 counts as no explicit target point, so only a nonzero offsetX to the
            // right or left of posX decides direction here.
            return 1;
        }
        // 如果目标点在特效位置左边，特效朝左
        if (effect.offsetX != 0 && effect.offsetX < effect.posX) {
            // When offsetX is 0 or equal to posX, the fallback uses facing, where 0 means left and
            // any other value means right.
            return -1;
        }
        // 横坐标相同或没有目标点（0）时，根据朝向字段确定
        return effect.facing == 0 ? -1 : 1;
    }

    /**
     * 获取镜像翻转标志
     * 用于处理特效的水平翻转
     *
     * 【返回值】:
     * - 0 : 正常方向（朝右）
     * - 2 : 水平翻转（朝左）
     *
     * @param effect 技能特效对象
     * @return 翻转标志
     */
    private static int mirrorFlag(SkillEffect effect) {
        // 朝右时不翻转，朝左时翻转
        return facingDirection(effect) > 0 ? 0 : 2;
    }

    /**
     * 获取特效在X轴的锚点位置
     * 如果有目标则使用目标中心，否则使用特效位置
     * @param effect 技能特效对象
     * @return X锚点坐标
     */
    private static int anchorX(SkillEffect effect) {
        // 有目标时使用目标中心点
        return effect.target != null ? effect.target.posX : effect.posX;
    }

    /**
     * 获取特效在Y轴的锚点位置
     * 无目标时在特效位置下方30像素处
     * @param effect 技能特效对象
     * @return Y锚点坐标
     */
    private static int anchorY(SkillEffect effect) {
        // 有目标时使用目标中心，否则特效位置加上30的偏移
        return effect.target != null ? effect.target.posY : effect.posY + 30;
    }

    /**
     * 获取X轴目标点坐标
     * 如果目标坐标为0，根据锚点位置和朝向自动计算
     * @param effect 技能特效对象
     * @return 目标X坐标
     */
    private static int targetX(SkillEffect effect) {
        // 目标X为0时，默认在锚点前方70像素处
        return effect.offsetX == 0 ? anchorX(effect) + facingDirection(effect) * 70 : effect.offsetX;
    }

    /**
     * 获取Y轴目标点坐标
     * 目标Y有效时在目标下方30像素处
     * @param effect 技能特效对象
     * @return 目标Y坐标
     */
    private static int targetY(SkillEffect effect) {
        // 目标Y为0时，使用锚点Y坐标
        return effect.offsetY == 0 ? anchorY(effect) : effect.offsetY + 30;
    }

    /**
     * 绘制法术4017的特效
     * 包含多个阶段的动画
     * @param effect 技能特效对象
     * @param g 游戏绘图对象
     */
    private static void drawRingBurst(SkillEffect effect, ScreenGraphics g) {
        // tickCount starts at -1 from initEffect; Java division truncates toward zero, so timer/2
        // and timer/3 still pick frame 0 on that first draw.
        int timer = effect.tickCount;
        // 计算起点、目标点和方向
        int x0 = anchorX(effect);
        int y0 = anchorY(effect);
        // With offsetX 0 and a left-facing effect anchored at x 200, targetX gives 200 - 70 = 130;
        // a nonzero offsetY is lowered by 30, matching anchorY's untargeted offset.
        int x1 = targetX(effect);
        int y1 = targetY(effect);
        // flip is 0 for right and 2 for left, and direction (+1 or -1) mirrors horizontal offsets,
        // so the whole layout turns with the facing.
        int flip = mirrorFlag(effect);
        int direction = facingDirection(effect);

        // 加载7个法术帧图片（或从缓存获取）
        AnimatedSprite frame1 = loadSprite(0, "/ptkfx/v467.png", 100, 100);
        AnimatedSprite frame2 = loadSprite(1, "/ptkfx/v468.png", 240, 180);
        AnimatedSprite frame3 = loadSprite(2, "/ptkfx/v469.png", 180, 80);
        AnimatedSprite frame4 = loadSprite(3, "/ptkfx/v470.png", 240, 240);
        AnimatedSprite frame5 = loadSprite(4, "/ptkfx/v471.png", 260, 140);
        AnimatedSprite frame6 = loadSprite(5, "/ptkfx/v472.png", 80, 140);
        AnimatedSprite frame7 = loadSprite(6, "/ptkfx/v473.png", 180, 180);

        // 第一阶段（时间0-14）：在起点绘制
        if (timer <= 14) {
            // Phases overlap, so several sprites can be drawn in one tick; timer/2 moves this
            // sheet on one frame every two ticks.
            drawFrame(frame1, timer / 2, x0, y0 - 42, 0, 3, g);

            drawFrame(frame7, timer / 3, x0 - direction * 35, y0 - 70, flip, 3, g);
        }

        // 第二阶段（时间5-27）：起点前方
        if (timer >= 5 && timer <= 27) {
            drawFrame(frame2, (timer - 5) / 2, x0 + direction * 34, y0 - 62, flip, 3, g);
        }

        // 第三阶段（时间12-31）：从起点到目标点线性移动
        if (timer >= 12 && timer <= 31) {
            // The projectile travels for 19 ticks: at timer 12 it is at (x0, y0-55), and at timer
            // 31 it reaches (x1, y1-38); at timer 21 it is 9/19 of the way.
            drawFrame(frame3, timer - 12, interpolate(timer - 12, x0, x1, 19),
                interpolate(timer - 12, y0 - 55, y1 - 38, 19), flip, 3, g);
        }

        // 第四阶段（时间27+）：在目标点绘制
        if (timer >= 27) {
            // This phase has no end tick and loops its sheet until the 56-tick budget ends.
            drawFrame(frame5, (timer - 27) / 3, x1, y1, 0, 33, g);
        }

        // 第五阶段（时间29-51）：在目标点绘制
        if (timer >= 29 && timer <= 51) {
            drawFrame(frame4, (timer - 29) / 2, x1, y1 - 42, 0, 3, g);

            drawFrame(frame6, (timer - 29) / 2, x1, y1, 0, 33, g);
        }

    }

    /**
     * 绘制法术4018的特效
     * 包含多个阶段的动画：顶部横条、下落物、目标点效果
     * @param effect 技能特效对象
     * @param g 游戏绘图对象
     */
    private static void drawSparkShower(SkillEffect effect, ScreenGraphics g) {
        int timer = effect.tickCount;
        int x1 = targetX(effect);
        int y1 = targetY(effect);
        // 加载5个法术帧图片
        AnimatedSprite frame1 = loadSprite(7, "/ptkfx/v474.png", 36, 48);
        AnimatedSprite frame2 = loadSprite(8, "/ptkfx/v475.png", 64, 36);
        AnimatedSprite frame3 = loadSprite(9, "/ptkfx/v476.png", 30, 30);
        AnimatedSprite frame4 = loadSprite(10, "/ptkfx/v478.png", 110, 50);
        AnimatedSprite frame5 = loadSprite(11, "/ptkfx/v490.png", 240, 34);

        // The strip sits 145 pixels above the target. From tick 8, five drops spread 41 pixels
        // apart across x1-82 to x1+82 and are staggered by 7 ticks on a 30-tick cycle. A drop
        // falls 5 pixels per tick for progress 0 to 23 and shows its landing sheet near the target
        // for 24 to 29; e.g. timer 10 with i=2 gives (10+14)%30 = 24, the first landing frame.
        if (timer >= 2) {
            drawFrame(frame5, timer / 2, x1, y1 - 145, 0, 3, g);
        }

        // 下落物（时间8+）
        if (timer >= 8) {
            // 在目标周围等间距生成5个下落物
            for (int i = 0; i < 5; i++) {
                // 根据时间和索引计算下落进度（0-29循环）
                int dropProgress = (timer + i * 7) % 30;
                // X坐标偏移（每个下落物间隔41像素）
                int tx = x1 - 82 + i * 41;
                // Y坐标从上方落向目标位置
                int ty = y1 - 145 + dropProgress * 5;

                // 生命周期分为两个阶段
                if (dropProgress < 24) {
                    // 下落过程
                    drawFrame(frame1, dropProgress, tx, ty, 0, 3, g);
                } else {
                    // 落地后的效果
                    drawFrame(frame2, dropProgress - 24, tx, y1 - 5, 0, 33, g);
                }
            }
        }

        // 目标点效果（时间12+）
        if (timer >= 12) {
            // The target sprite and the left side sprite begin at tick 12 together.
            drawFrame(frame4, (timer - 12) / 2, x1, y1, 0, 33, g);
            // 左右各一个小效果
            drawFrame(frame3, (timer - 12) / 2, x1 - 42, y1 - 12, 0, 3, g);
            // (timer - 8)/2 always equals (timer - 12)/2 + 2, so this right copy runs exactly two
            // frames ahead of the left one.
            drawFrame(frame3, (timer - 8) / 2, x1 + 38, y1 - 8, 0, 3, g);
        }
    }

    /**
     * 绘制法术4019的特效
     * 在锚点处持续播放的循环动画
     * @param effect 技能特效对象
     * @param g 游戏绘图对象
     */
    private static void drawPulse(SkillEffect effect, ScreenGraphics g) {
        // Slot 12; anchorX and anchorY read the target directly when one exists, so the pulse
        // follows it on every draw during the 540-tick loop.
        AnimatedSprite pulse = loadSprite(12, "/ptkfx/v477.png", 100, 120);

        int x0 = anchorX(effect);
        int y0 = anchorY(effect);
        drawFrame(pulse, effect.tickCount / 2, x0, y0 - 58, mirrorFlag(effect), 3, g);
    }

    /**
     * 绘制法术4024/4027的特效
     * 包含多个阶段的动画
     *
     * 【参数说明】:
     * @param effect 技能特效对象
     * @param g 游戏绘图对象
     */
    private static void drawBlast(SkillEffect effect, ScreenGraphics g) {
        int timer = effect.tickCount;
        // 计算起点、目标点和方向
        int x0 = anchorX(effect);
        int y0 = anchorY(effect);
        int x1 = targetX(effect);
        int y1 = targetY(effect);
        int direction = facingDirection(effect);
        int flip = mirrorFlag(effect);

        // 加载7个法术帧图片
        AnimatedSprite frame1 = loadSprite(13, "/ptkfx/p501.png", 240, 240);
        AnimatedSprite frame2 = loadSprite(14, "/ptkfx/p503.png", 140, 100);
        AnimatedSprite frame3 = loadSprite(15, "/ptkfx/p504.png", 220, 220);
        AnimatedSprite frame4 = loadSprite(16, "/ptkfx/p505.png", 120, 220);
        AnimatedSprite frame5 = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        AnimatedSprite frame6 = loadSprite(18, "/ptkfx/p508.png", 200, 200);
        AnimatedSprite frame7 = loadSprite(19, "/ptkfx/p509.png", 220, 132);

        // 第一阶段（时间0-10）：在起点绘制
        if (timer <= 10) {
            drawFrame(frame5, timer / 2, x0, y0, 0, 33, g);
        }

        // 第二阶段（时间10-31）：向起点前上方移动
        int handX = x0 + direction * 65;  // 中间点X（起点前方65像素）
        int handY = y0 - 135;             // 中间点Y（起点上方135像素）

        // The wave rises from (x0, y0-50) to the hand point over 21 ticks; e.g. facing right with
        // x0 100, handX is 165, and at timer 20 waveX is 100 + 65*10/21 = 130.
        if (timer >= 10 && timer <= 31) {
            // 计算从起点到中间点的渐变坐标
            int waveX = interpolate(timer - 10, x0, handX, 21);
            int waveY = interpolate(timer - 10, y0 - 50, handY, 21);

            // The trailing sprite sits 45 pixels behind the wave, on the side away from the
            // facing.
            drawFrame(frame6, timer - 10, waveX - direction * 45, waveY + 20, flip, 3, g);

            drawFrame(frame1, timer - 10, waveX, waveY, flip, 3, g);
        }

        // 第三阶段（时间21-39）：从中间点向目标点移动
        if (timer >= 21 && timer <= 39) {
            // Overlapping the wave by ten ticks, the projectile goes from the hand point to 30
            // pixels above the target over 18 ticks and arrives at timer 39.
            drawFrame(frame2, timer - 21, interpolate(timer - 21, handX, x1, 18),
                interpolate(timer - 21, handY, y1 - 30, 18), flip, 3, g);
        }

        // 第四阶段（时间32-56）：在目标点绘制
        if (timer >= 32 && timer <= 56) {
            drawFrame(frame3, (timer - 32) / 2, x1, y1 - 30, flip, 3, g);
        }

        // This phase has no end tick and runs until the 72-tick budget ends; its sheet moves on
        // only every 5 ticks.
        if (timer >= 28) {
            drawFrame(frame7, (timer - 28) / 5, x1, y1, 0, 33, g);
        }

        if (timer >= 55) {
            // Steps one frame per tick from 55 until the budget ends.
            drawFrame(frame4, timer - 55, x1, y1, 0, 33, g);
        }

    }

    /**
     * 绘制法术4025/4028的特效
     * 包含多个阶段的动画
     *
     * 【参数说明】:
     * @param effect 技能特效对象
     * @param g 游戏绘图对象
     */
    private static void drawSwirl(SkillEffect effect, ScreenGraphics g) {
        int timer = effect.tickCount;
        // 计算起点、目标点和方向
        int x0 = anchorX(effect);
        int y0 = anchorY(effect);
        int x1 = targetX(effect);
        int y1 = targetY(effect);
        int direction = facingDirection(effect);
        int flip = mirrorFlag(effect);

        // 加载7个法术帧图片（后两个与drawBlast共用缓存）
        AnimatedSprite frame1 = loadSprite(20, "/ptkfx/p521.png", 240, 180);
        AnimatedSprite frame2 = loadSprite(21, "/ptkfx/p522.png", 150, 150);
        AnimatedSprite frame3 = loadSprite(22, "/ptkfx/p523.png", 200, 200);
        AnimatedSprite frame4 = loadSprite(23, "/ptkfx/p524.png", 220, 220);
        AnimatedSprite frame5 = loadSprite(24, "/ptkfx/p525.png", 280, 140);
        AnimatedSprite frame6 = loadSprite(17, "/ptkfx/p507.png", 220, 220);
        AnimatedSprite frame7 = loadSprite(18, "/ptkfx/p508.png", 200, 200);

        // The hand point here is only 45 pixels ahead, not drawBlast's 65.
        int handX = x0 + direction * 45;  // 中间点X（起点前方45像素）
        int handY = y0 - 135;             // 中间点Y（起点上方135像素）

        // 第一阶段（时间0-14）：起点效果，并向中间点移动
        if (timer <= 14) {
            drawFrame(frame6, timer / 2, x0, y0, 0, 33, g);
            // The rise runs from the anchor itself to the hand point over 14 ticks, unlike
            // drawBlast's start at y0-50.
            int waveX = interpolate(timer, x0, handX, 14);
            int waveY = interpolate(timer, y0, handY, 14);

            drawFrame(frame7, timer / 2, waveX - direction * 45, waveY + 25, flip, 3, g);
        }

        // 第二阶段（时间15-28）：在中间点绘制
        if (timer >= 15 && timer <= 28) {
            // Starts at sheet frame 3 rather than 0 and moves every two ticks, so timer 28 gives 3
            // + 6 = 9.
            drawFrame(frame1, 3 + (timer - 15) / 2, handX, handY, flip, 3, g);
        }

        // 第三阶段（时间29-42）：从中间点向目标点移动
        if (timer >= 29 && timer <= 42) {
            // Travels 13 ticks from the hand point to 25 pixels above the target and arrives at
            // timer 42, two ticks after the target layers start.
            int waveX = interpolate(timer - 29, handX, x1, 13);
            int waveY = interpolate(timer - 29, handY, y1 - 25, 13);
            drawFrame(frame3, timer - 29, waveX, waveY, flip, 3, g);
        }

        // 第四阶段（时间40+）：在目标点绘制
        if (timer >= 40) {
            // Three layers at the target advance at 4, 3 and 2 ticks per frame until the 68-tick
            // budget ends.
            drawFrame(frame4, (timer - 40) / 4, x1, y1, 0, 33, g);
            drawFrame(frame5, (timer - 40) / 3, x1, y1, 0, 33, g);
            drawFrame(frame2, (timer - 40) / 2, x1, y1 - 30, 0, 3, g);

        }

    }

    /**
     * 绘制法术4026/4029的特效
     * 在锚点处上下各绘制一个循环动画
     * @param effect 技能特效对象
     * @param g 游戏绘图对象
     */
    private static void drawShockwave(SkillEffect effect, ScreenGraphics g) {
        // Slots 25 and 26; both sheets loop one frame every two ticks for the 540-tick budget.
        AnimatedSprite lowerStrip = loadSprite(25, "/ptkfx/p526.png", 196, 98);
        AnimatedSprite ring = loadSprite(26, "/ptkfx/p528.png", 220, 220);

        int x0 = anchorX(effect);
        int y0 = anchorY(effect);
        // The ring is mirrored to the facing and drawn 38 pixels above the anchor; the strip is
        // drawn 52 pixels below it with no mirroring.
        drawFrame(ring, effect.tickCount / 2, x0, y0 - 38, mirrorFlag(effect), 3, g);
        drawFrame(lowerStrip, effect.tickCount / 2, x0, y0 + 52, 0, 33, g);
    }

    /**
     * 初始化特效帧数组
     * 创建空数组用于缓存加载的图片（32个槽位）
     */
    public static void cinitclone() {
        // 32 slots cover indices 0 to 26 used by the routines; calling this again drops every
        // cached sprite, so each reloads on its next draw.
        sprites = new AnimatedSprite[32];
    }

    /**
     * 清理特效帧数组
     * 释放内存中的图片缓存
     */
    public static void clears() {
        // After this, loadSprite reads a null array, so cinitclone must run again before any
        // effect is drawn.
        sprites = null;
    }
}
