package game7;

public final class FloatingLabel extends SteeringActor {
   private String text;
   private int kind;
   private int blinkTimer;
   private int iconId;
   private int subIconId;
   private int frameDelay;
   private int ageTicks;
   private int shownValue;
   private int hitCount;
   private int valueStep;
   private Fonts font;
   private boolean scaled = false;
   private static int createdCount;

   static {
      Static.regClass(63);
      cinitclone();
   }

   public FloatingLabel(String var1, int var2, int var3, int var4) {
      this.setup(var1, var2, var3, var4);
   }

   public FloatingLabel(String var1, int var2, int var3, int var4, AnimatedSprite var5, int var6) {
      if (var5 != null) {
         this.headSprite = var5;
         this.spareI = var6;
      }

      this.setup(var1, var2, var3, var4);
   }

   public FloatingLabel(int var1, int var2, int var3, int var4, int var5) {
      ++createdCount;
      this.scaleBase = 1;
      this.blinkTimer = 0;
      this.ageTicks = 0;
      this.posX = var3;
      this.posY = var4;
      this.kind = var5;
      this.iconId = var1;
      this.subIconId = var2;
      this.velY = -MathUtil.randomRange(7, 9);
      this.zoomDivisor = MathUtil.randomRange(26, 30);
      int var7;
      if ((var7 = createdCount % 9) % 3 != 0) {
         if (createdCount % 5 % 2 == 1) {
            this.velX = 3;
         } else {
            this.velX = -3;
         }
      }

      this.frameDelay = 6 + var7 / 3;
      if (this.kind == 16 || this.kind == 25) {
         this.shownValue = var1;
         this.frameDelay = 8;
         // large values count up from 500000 towards the real value
         if (var1 >= 1000000) {
            this.scaled = true;
            this.shownValue = 500000;
            this.valueStep = (var1 - this.shownValue) / 15;
            this.health = 1;
            this.zoomDivisor += 20;
         }
      }

   }

   private void setup(String var1, int var2, int var3, int var4) {
      this.scaleBase = 1;
      this.blinkTimer = 0;
      this.text = var1;
      this.posX = var2;
      this.posY = var3;
      this.kind = var4;
      this.font = Fonts.regular;
      if (var4 < 0) {
         this.font = UiRenderer.getFont(-var4);
      } else {
         switch (var4) {
            case 1:
               this.velY = -2;
               this.zoomDivisor = 16;
               this.font = Fonts.title;
               return;
            case 5:
               this.font = Fonts.large;
               break;
            case 8:
               this.font = UiRenderer.getSmallFont(var4);
               break;
            case 10:
               this.velY = -1;
               this.zoomDivisor = MathUtil.randomRange(25, 35);
               return;
            case 24:
               this.velY = -2;
               this.zoomDivisor = 16;
               this.font = Fonts.italic;
               return;
            default:
               break;
         }
      }

      this.velY = -2;
      this.zoomDivisor = 20;
   }

   public final void draw(ScreenGraphics var1) {
      int var2 = 0;
      if (this.headSprite != null) {
         var2 = this.headSprite.width / 2;
         int var3 = Fonts.regular.textWidth(this.text) / 2;
         this.headSprite.drawFrame(this.spareI, this.posX - var3, this.posY + 5, 0, 3, var1);
      }

      switch (this.kind) {
         case 1:
            Fonts.small.drawText(var1, this.text, this.posX + var2 + 1, this.posY + 1, 2);
            break;
         case 2:
            UiRenderer.drawShadowText(var1, this.text, this.posX + var2, this.posY, 2);
            return;
         case 3:
            UiRenderer.drawOutlinedText(var1, this.text, this.posX + var2, this.posY, 2, 1, 7);
            return;
         case 4:
            UiRenderer.drawOutlinedText(var1, this.text, this.posX + var2, this.posY, 2, 4, 7);
            return;
         case 5:
            UiRenderer.drawShadowTextStyled(var1, this.text, this.posX + var2, this.posY, 2, (byte)1);
            return;
         case 6:
            Fonts.bold.drawText(var1, this.text, this.posX + var2, this.posY, 2);
            return;
         case 7:
            UiRenderer.drawShadowTextStyled(var1, this.text, this.posX + var2, this.posY, 2, (byte)5);
            return;
         case 9:
            UiRenderer.drawShadowTextStyled(var1, this.text, this.posX + var2, this.posY, 2, (byte)6);
            return;
         case 10:
            Fonts.title.drawText(var1, this.text, this.posX + var2, this.posY, 2);
            return;
         case 13:
         case 14:
         case 15:
         case 20:
            AutoWalker.drawNumber(var1, this.iconId, this.posX + var2, this.posY, this.kind);
            if (this.subIconId > 0) {
               AutoWalker.drawNumber(var1, this.subIconId, this.posX + var2 + 12, this.posY + 12, 19);
               return;
            }
            return;
         case 16:
            if (this.scaled && this.shownValue == this.iconId) {
               if (this.hitCount % 4 <= 3 || this.hitCount >= 8) {
                  AutoWalker.drawNumber(var1, this.shownValue, this.posX + var2, this.posY, 23);
               }
            } else {
               AutoWalker.drawNumber(var1, this.shownValue, this.posX + var2, this.posY, this.kind);
            }

            if (this.subIconId > 0) {
               AutoWalker.drawNumber(var1, this.subIconId, this.posX + var2 + 12, this.posY + 16, 19);
               return;
            }
            return;
         case 17:
            AutoWalker.drawIcon(var1, this.posX + var2, this.posY, this.kind);
            if (this.subIconId > 0) {
               AutoWalker.drawNumber(var1, this.subIconId, this.posX + var2 + 12, this.posY + 14, 19);
               return;
            }
            return;
         case 21:
         case 22:
         case 25:
            AutoWalker.drawNumber(var1, this.iconId, this.posX + var2, this.posY, this.kind);
            return;
         case 24:
            Fonts.small.drawText(var1, this.text, this.posX + var2 + 1, this.posY + 1, 2);
            break;
         default:
            break;
      }

      this.font.drawText(var1, this.text, this.posX + var2, this.posY, 2);
   }

   public final void advance() {
      ++this.tickCount;
      this.posX += this.velX;
      this.posY += this.velY;
      if (this.tickCount >= this.zoomDivisor) {
         this.isDead = true;
      }

      if (this.scaled) {
         if (this.shownValue < this.iconId) {
            this.shownValue += this.valueStep + 100 * MathUtil.randomInt(10);
         } else {
            ++this.hitCount;
         }

         if (this.shownValue > this.iconId) {
            this.shownValue = this.iconId;
         }
      }

      if (this.blinkTimer > 0) {
         --this.blinkTimer;
      }

      ++this.ageTicks;
      if (this.kind != 14 && this.kind != 13 && this.kind != 15 && this.kind != 20 && this.kind != 21 && this.kind != 22 && this.kind != 17 && this.kind != 16 && this.kind != 25) {
         if (this.velY == 0 && this.blinkTimer == 0) {
            this.blinkTimer = 5;
         }
      } else if (this.kind != 16 && this.tickCount > this.zoomDivisor - 6) {
         this.velY = 3;
      } else if (this.ageTicks >= this.frameDelay && this.velY < 0) {
         int var1;
         if ((var1 = MathUtil.stepFor(this.velY) / 2) < 2) {
            var1 = 2;
         }

         this.velY += var1;
         if (this.velY >= 0) {
            this.velY = 0;
            this.velX = 0;
         }
      }

      if (this.hitCount >= 6) {
         this.velY = -1;
      }

   }

   public static void cinitclone() {
      createdCount = 0;
   }

   public static void clears() {
      createdCount = 0;
   }
}
