/*
 * Models the player character: experience and levels, stat totals, skills and skill slots, melee
 * combos, per-frame animation, drawing, equipment, achievement bonuses and saving. Stats are
 * rebuilt by recalcStats from the role template's per-level growth plus four bonus arrays and the
 * achievement table; skills, equipment and buffs only write into those arrays and then call it. A
 * cast goes through applySkillEntry, which fills skillActive, castDuration, castElapsed and
 * targets; updateSkillTimers advances those arrays each frame, handleContact reads them to deal
 * damage and paintSkillFront reads them to draw. The constructor loads the static skill tables,
 * but skill animations and the level-up effect exist only after reloadResources, so it must run
 * before any cast or levelUp. loadState reads fields in exactly the order save writes them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import static unnamed.GameUtils.loadActionFile;
import static unnamed.GraphicsUtil.*;

public class Hero extends Unit {
   /**
    * Position in the melee chain; advanceAttack plays action 5 + attackStep, so steps 0 to 5 map
    * to actions 5 to 10.
    */
   int attackStep = 0;
   int mp;
   int baseMp;
   /**
    * Raised by one for every two landed melee hits while a companion exists, and never past 100.
    */
   byte comboMeter = 0;
   byte comboTick;
   /**
    * Goes up with every level gained and down by one in learnSkill, so it counts points still to
    * spend; applyLevel resets it to the level.
    */
   short displayLevel;
   /**
    * One flag per achievement; its length of 8 also bounds the loops over achievementBonuses in
    * recalcStats and recordMaxCharge.
    */
   public boolean[] bonusUnlocked = new boolean[8];
   /**
    * Per achievement, seven stat amounts in the order recalcStats reads them: 0 hp, 1 mp, 2
    * attack, 3 defense, 4 crit, 5 hit, 6 dodge.
    */
   int[][] achievementBonuses = new int[8][7];
   /**
    * Temporary buff amounts: applySkillEntry sets index 3 or 2 for group-2 skills, and
    * updateSkillTimers clears them when the buff runs out.
    */
   int[] flatBonus = new int[7];
   /**
    * Amounts from passive skills, written by applySkillBonus; same seven-stat layout as
    * achievementBonuses.
    */
   int[] percentBonus = new int[7];
   /**
    * Bonus from passive kind 5, covering only hp, mp, attack and defense.
    */
   int[] allRoundBonus = new int[4];
   /**
    * Running sum of all equipped items' stats, kept in step by equipItem as items go on and off.
    */
   int[] equipBonus = new int[7];
   /**
    * Final stat totals: each is the level-based base plus all bonus arrays, rebuilt by
    * recalcStats.
    */
   int totalMaxHp;
   int maxMp;
   int attackPower;
   int defense;
   int dodgeRate;
   int critRate;
   int hitRate;
   String actionName = null;
   /**
    * StatusText entries for learned skills, one per skill, searched by findLearnedSkill and
    * written out by save.
    */
   Vector learnedSkills = new Vector(15);
   /**
    * Shared by every Hero: index 0 holds damage skills, 1 passive skills and 2 the other group,
    * filled by initTables.
    */
   public static ItemData[][] skillTables = new ItemData[3][];
   /**
    * Indexed like skillActive: damage skill index 0 to 7, and group-2 skill index plus 8.
    */
   byte[] skillLevels;
   Image[] skillIcons;
   Image propIcon;
   int iconWidth;
   int iconHeight;
   /**
    * A slot is ready when cooldownCur has counted back up to cooldownMax; startCooldown sets
    * cooldownCur to 0 and update adds one per frame.
    */
   public short[] cooldownMax = new short[6];
   public short[] cooldownCur = new short[6];
   /**
    * Per slot, the 16 by 16 icon as ARGB pixels; cooldown fading and the sweep edit these pixels
    * in place.
    */
   int[][] skillIconFrames = new int[6][];
   /**
    * Per slot, {group, index, level} for a skill (slotHoldsSkill true) or a two-entry array for an
    * item; null means empty.
    */
   public int[][] skillSlots = new int[6][];
   public boolean[] slotHoldsSkill = new boolean[6];
   public boolean inBattle;
   boolean comboQueued;
   /**
    * Frames since the last landed melee hit; updateCharge treats fewer than 40 as an unbroken
    * streak.
    */
   public int idleTicks;
   public int chargeTicks;
   public int maxChargeTicks;
   public int killCount;
   public Equipment[] equipment = new Equipment[7];
   Inventory inventory;
   public int rageTimer;
   Unit waveCaster;
   boolean critical;
   /**
    * Per effect index 0 to 9: whether the effect is running, its per-sub-cast length and elapsed
    * frames. Index 5 has five sub-casts, all others one.
    */
   boolean[] skillActive;
   int[][] castDuration;
   int[][] castElapsed;
   /**
    * Divisor in applySkillDamage that spreads a skill's damage over its hitting frames.
    */
   int[] skillHitFrames;
   int levelUpFrame;
   int levelUpFrames;
   ActionFile levelUpEffect;
   /**
    * Set when the third melee hit (action 7) lands; it allows the chain to continue past that hit.
    */
   private boolean hitPending;
   final short maxLevel = 60;
   static int roleId;
   int exp;
   /**
    * Experience needed for the next level, level squared times 75.
    */
   int expNeeded;
   int lastTarget;
   int frameStep;
   int frameLimit;

   /**
    * Builds a hero for a role index in GameCanvas.roleDefs at the given level. Stats are not
    * computed here; loadState calls applyLevel after this.
    */
   public Hero(int role, short level) {
      this.skillLevels = new byte[10];
      this.skillActive = new boolean[10];
      this.castDuration = new int[10][];
      this.castElapsed = new int[10][];
      this.skillHitFrames = new int[8];
      this.type = 0;
      this.visible = true;
      roleId = role;
      this.lastTarget = -1;
      this.sortId = -1;
      this.type = 0;
      this.level = level;
      this.frameStep = 1;
      this.frameLimit = 4;
      // The role template supplies image names and every per-level stat value that recalcStats
      // uses.
      this.template = GameCanvas.roleDefs[role];
      this.setSource(this.template.imageNames[0], this.template.imageNames, this.template.paletteNames);
      this.restart();
      this.initTables();
   }

   /**
    * Reloads images and skill animations after they were freed by releaseResources; this is also
    * the only place that loads the level-up effect and skill action files.
    */
   public void reloadResources() {
      this.setSource(this.template.imageNames[0], this.template.imageNames, this.template.paletteNames);
      this.restart();
      this.initSkills();
      this.levelUpEffect = loadActionFile("skill_up", new String[]{"skill_up"}, true);
      // setSource reloaded the base images, so the equipped weapon's image must be put back into
      // images slot 2.
      if (this.actionName != null) {
         this.actionFile.images[2] = loadPngImage(new StringBuffer().append("/action/").append(this.actionName).append(".p").toString());
      }

   }

   /**
    * Action files are stored by effect index. Index 0 and 7 stay empty because those two damage
    * skills play as the hero's own actions 13 and 16; 8 and 9 are the group-2 buffs.
    */
   public void initSkills() {
      this.skills = new ActionFile[10];
      this.skills[1] = loadActionFile("skill_12", new String[]{"skill_12_0", "skill_12_1"}, true);
      this.skills[2] = loadActionFile("skill_10", new String[]{"skill_10"}, true);
      this.skills[3] = loadActionFile("skill_08", new String[]{"skill_08"}, true);
      this.skills[4] = loadActionFile("skill_01", new String[]{"skill_01", "skill_gun1"}, true);
      this.skills[5] = loadActionFile("skill_05", new String[]{"skill_05", "skill_gun2", "skill_02"}, true);
      this.skills[6] = loadActionFile("skill_03", new String[]{"skill_03", "skill_04"}, true);
      this.skills[8] = loadActionFile("skill_06", new String[]{"skill_06"}, true);
      this.skills[9] = loadActionFile("skill_07", new String[]{"skill_07"}, true);
   }

   /**
    * Loads the three skill tables, icons and a fresh inventory, and zeroes the equipment and
    * achievement bonuses and the skill slots.
    */
   public void initTables() {
      this.visible = true;
      this.computeExpNeeded();
      this.chargeTicks = 1;

      try {
         skillTables[0] = this.loadDamageSkills("/damageSkill.tbd");
         skillTables[1] = this.loadPassiveSkills("/passiveSkill.tbd");
         skillTables[2] = this.loadOtherSkills("/otherSkill.tbd");
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.skillIcons = new Image[3];

      for(int i = 0; i < 3; ++i) {
         this.skillIcons[i] = loadPngImage(new StringBuffer().append("/pic/icon_skill").append(i).append(".p").toString());
      }

      if (this.propIcon == null) {
         this.propIcon = loadPngImage("/pic/icon_prop.p");
      }

      // Skill icons are cut into 16 by 16 cells; buildSkillIcon and the cooldown mask rely on
      // these sizes.
      this.iconWidth = 16;
      this.iconHeight = 16;
      this.inventory = new Inventory();

      int j;
      for(j = 0; j < 7; ++j) {
         this.flatBonus[j] = 0;
         this.equipBonus[j] = 0;
      }

      for(j = 0; j < 8; ++j) {
         for(int k = 0; k < 7; ++k) {
            this.achievementBonuses[j][k] = 0;
         }
      }

      for(j = 0; j < 6; ++j) {
         this.skillSlots[j] = null;
      }

      this.hitPending = false;
   }

   /**
    * Drops image references so they can be collected; reloadResources must run before the hero is
    * drawn or casts again.
    */
   void releaseResources() {
      this.waveCaster = null;
      this.skillIcons = null;
      this.propIcon = null;
      if (this.skills != null) {
         for(int i = 0; i < this.skills.length; ++i) {
            if (this.skills[i] != null) {
               this.skills[i].images = null;
               this.skills[i] = null;
            }
         }

         this.skills = null;
      }

   }

   public void applyLevel() {
      this.displayLevel = this.level;
      this.recalcStats(true);
   }

   /**
    * Example: level 3 needs 3 * 3 * 75 = 675.
    */
   void computeExpNeeded() {
      this.expNeeded = this.level * this.level * 75;
   }

   /**
    * Adds experience and may raise several levels at once. Example: level 2 with 0 exp gets 1000;
    * 1000 - 300 leaves 700 at level 3, 700 - 675 leaves 25 at level 4, where 1200 is needed, so
    * the loop stops.
    */
   void addExp(int amount) {
      if (this.level < this.maxLevel) {
         this.exp += amount;

         short oldLevel = this.level;

         while(this.exp >= this.expNeeded) {
            this.exp -= this.expNeeded;
            ++this.level;
            ++this.displayLevel;
            this.computeExpNeeded();
            // At level 60 the loop stops and any leftover exp stays stored but gives no further
            // level.
            if (this.level == this.maxLevel) {
               break;
            }
         }

         // Achievement 1 (reaching max level) is checked only when a level was gained;
         // recalcStats(true) then refills hp and mp.
         if (this.level > oldLevel) {
            this.checkBonusUnlock((byte)1);
            this.recalcStats(true);
            StringBuffer buffer = new StringBuffer("\u7b49\u7ea7\u63d0\u5347\u4e3a");
            buffer.append(this.level);
            GameCanvas.instance.queueNotice(buffer.toString());
         }

      }
   }

   /**
    * Grants whole levels directly without touching exp; the guard keeps the result at or below 60.
    * Also starts the level-up effect, so levelUpEffect must already be loaded.
    */
   void levelUp(int amount) {
      if (this.level <= 60 - amount) {
         this.levelUpFrame = 0;
         this.levelUpFrames = this.levelUpEffect.poses[0].size - 1;
         this.level += amount;
         this.displayLevel += (short)amount;
         this.checkBonusUnlock((byte)1);
         this.computeExpNeeded();
         this.recalcStats(true);
         StringBuffer buffer = new StringBuffer("\u7b49\u7ea7\u63d0\u5347\u4e3a");
         buffer.append(this.level);
         GameCanvas.instance.queueNotice(buffer.toString());
      }
   }

   /**
    * With rebuild true, hp and mp become their new maxima; with false they keep their previous
    * fraction. Example: hp 50 of 100 and a new total of 120 gives 120 * 50 / 100 = 60.
    */
   void recalcStats(boolean rebuild) {
      int hpNum = 1;
      int maxHpDen = 1;
      int mpNum = 1;
      int maxMpDen = 1;
      if (!rebuild) {
         hpNum = this.hp;
         mpNum = this.mp;
         maxHpDen = this.totalMaxHp;
         maxMpDen = this.maxMp;
      }

      // Each base stat is template base plus (level - 1) times growth; level 5 with baseHp 100 and
      // hpPerLevel 20 gives 180.
      this.maxHp = this.template.baseHp + (this.level > 0 ? (this.level - 1) * this.template.hpPerLevel : 0);
      this.baseMp = this.template.baseMp + (this.level > 0 ? (this.level - 1) * this.template.mpPerLevel : 0);
      this.dodgeChance = this.template.baseDodge + (this.level > 0 ? (this.level - 1) * this.template.dodgePerLevel : 0);
      this.critChance = this.template.baseCrit + (this.level > 0 ? (this.level - 1) * this.template.critPerLevel : 0);
      this.hitChance = this.template.baseHit + (this.level > 0 ? (this.level - 1) * this.template.hitPerLevel : 0);
      this.baseAttack = this.template.baseDamages[0] + (this.level > 0 ? (this.level - 1) * this.template.damagesPerLevel[0] : 0);
      this.baseDefense = this.template.baseDefense + (this.level > 0 ? (this.level - 1) * this.template.defensePerLevel : 0);
      // allRoundBonus only has four entries, so crit, hit and dodge get no share of it.
      this.totalMaxHp = this.maxHp + this.flatBonus[0] + this.percentBonus[0] + this.equipBonus[0] + this.allRoundBonus[0];
      this.maxMp = this.baseMp + this.flatBonus[1] + this.percentBonus[1] + this.equipBonus[1] + this.allRoundBonus[1];
      this.attackPower = this.baseAttack + this.flatBonus[2] + this.percentBonus[2] + this.equipBonus[2] + this.allRoundBonus[2];
      this.defense = this.baseDefense + this.flatBonus[3] + this.percentBonus[3] + this.equipBonus[3] + this.allRoundBonus[3];
      this.dodgeRate = this.dodgeChance + this.flatBonus[6] + this.percentBonus[6] + this.equipBonus[6];
      this.critRate = this.critChance + this.flatBonus[4] + this.percentBonus[4] + this.equipBonus[4];
      this.hitRate = this.hitChance + this.flatBonus[5] + this.percentBonus[5] + this.equipBonus[5];

      for(int k = 0; k < this.bonusUnlocked.length; ++k) {
         this.totalMaxHp += this.achievementBonuses[k][0];
         this.maxMp += this.achievementBonuses[k][1];
         this.attackPower += this.achievementBonuses[k][2];
         this.defense += this.achievementBonuses[k][3];
         this.dodgeRate += this.achievementBonuses[k][6];
         this.critRate += this.achievementBonuses[k][4];
         this.hitRate += this.achievementBonuses[k][5];
      }

      // The long cast keeps totalMaxHp * hp from overflowing int before the division.
      this.hp = (int)((long)this.totalMaxHp * hpNum / maxHpDen);
      this.mp = (int)((long)this.maxMp * mpNum / maxMpDen);
      // The companion's stats depend on the hero's, so they are rebuilt with the same rebuild
      // mode.
      if (GameCanvas.instance.companion != null && !GameCanvas.instance.companion.isDead()) {
         GameCanvas.instance.companion.recalcStats(rebuild);
      }

   }

   // Raises an already learned skill by one level, or learns it; either way one point is spent.
   void learnSkill(StatusText skill, int group, int index) {
      // Spends one point up front; the caller is expected to have checked that one is available.
      --this.displayLevel;
      if (skill != null) {
         ++skill.level;
         // Groups 0 and 2 are active skills held in slots, so the slot's level and icon follow the
         // skill; group 1 is passive and acts through its stat bonus.
         if (group == 0 || group == 2) {
            for(int slot = 0; slot < this.skillSlots.length; ++slot) {
               if (this.skillSlots[slot] != null && this.skillSlots[slot][0] == group && this.skillSlots[slot][1] == index) {
                  this.skillSlots[slot][2] = skill.level;
                  this.slotHoldsSkill[slot] = true;
                  this.buildSkillSlot(slot);
                  break;
               }
            }
         } else {
            this.applySkillBonus(skill, index);
         }

         GameCanvas.instance.showDialog(new StringBuffer().append("\u6280\u80fd\u7b49\u7ea7\u63d0\u5347\u4e3a").append(skill.level).toString(), 0, (byte)1);
      } else {
         // A new skill goes into the first empty slot; if all six are taken it is still learned,
         // but it has no slot.
         StatusText learned = new StatusText(skillTables[group][index]);
         learned.group = (byte)group;
         learned.level = 1;
         if (group == 0 || group == 2) {
            for(int slot = 0; slot < this.skillSlots.length; ++slot) {
               if (this.skillSlots[slot] == null) {
                  this.skillSlots[slot] = new int[3];
                  this.skillSlots[slot][0] = group;
                  this.skillSlots[slot][1] = index;
                  this.skillSlots[slot][2] = 1;
                  this.slotHoldsSkill[slot] = true;
                  this.buildSkillSlot(slot);
                  break;
               }
            }
         } else {
            this.applySkillBonus(learned, index);
         }

         this.learnedSkills.addElement(learned);
         GameCanvas.instance.showDialog(new StringBuffer().append("\u4f60\u83b7\u5f97\u4e86\u65b0\u6280\u80fd<c=00ff00,0,1>").append(learned.name).toString(), 0, (byte)1);
      }

   }

   /**
    * Looks up the percent for the skill's current level (level 1 reads entry 0). Example: maxHp
    * 1000 with "15" gives percentBonus[0] = 150. Kind 3 stores the raw number as crit, not a
    * percentage of a base. Each call overwrites the previous bonus of its kind, so re-applying at
    * a higher level doesn't stack.
    */
   public void applySkillBonus(StatusText skill, int kind) {
      switch(kind) {
      case 0:
         this.percentBonus[0] = this.maxHp * Integer.parseInt(skill.source.percents[skill.level - 1]) / 100;
         break;
      case 1:
         this.percentBonus[1] = this.baseMp * Integer.parseInt(skill.source.percents[skill.level - 1]) / 100;
         break;
      case 2:
         this.percentBonus[3] = this.baseDefense * Integer.parseInt(skill.source.percents[skill.level - 1]) / 100;
         break;
      case 3:
         this.percentBonus[4] = Integer.parseInt(skill.source.percents[skill.level - 1]);
         break;
      case 4:
         this.percentBonus[2] = this.baseAttack * Integer.parseInt(skill.source.percents[skill.level - 1]) / 100;
         break;
      case 5:
         this.allRoundBonus[0] = this.maxHp * Integer.parseInt(skill.source.percents[skill.level - 1]) / 100;
         this.allRoundBonus[1] = this.baseMp * Integer.parseInt(skill.source.percents[skill.level - 1]) / 100;
         this.allRoundBonus[2] = this.baseAttack * Integer.parseInt(skill.source.percents[skill.level - 1]) / 100;
         this.allRoundBonus[3] = this.baseDefense * Integer.parseInt(skill.source.percents[skill.level - 1]) / 100;
      }

      // false keeps the current hp and mp fraction as the maxima change.
      this.recalcStats(false);
   }

   /**
    * Prerequisites are kindCodes of skills in the same group, ended early by -1. The skill is
    * locked if one is unlearned, or learned at a level below its own unlockLevel.
    */
   public boolean isSkillLocked(int group, int index) {
      for(int k = 0; k < skillTables[group][index].prerequisites.length; ++k) {
         byte tier = skillTables[group][index].prerequisites[k];
         if (tier == -1) {
            break;
         }

         StatusText learned = this.findLearnedSkill(group, tier);
         if (learned == null || learned.source.unlockLevel > learned.level) {
            return true;
         }
      }

      return false;
   }

   /**
    * Matches on group and the table's kindCode, not the table position, and returns the first
    * match or null.
    */
   public StatusText findLearnedSkill(int kind, int id) {
      for(int k = 0; k < this.learnedSkills.size(); ++k) {
         StatusText skill = (StatusText)this.learnedSkills.elementAt(k);
         if (skill.group == kind && skill.source.kindCode == id) {
            return skill;
         }
      }

      return null;
   }

   /**
    * Cuts one 16 by 16 cell from an icon strip: the strip is drawn shifted left by column * width
    * so that only that column falls inside the clip, over a fixed background fill, and the pixels
    * are stored in icons[index].
    */
   void buildSkillIcon(Image image, int[][] icons, int index, int column) {
      Image canvas = Image.createImage(this.iconWidth, this.iconHeight);
      Graphics graphics = canvas.getGraphics();
      graphics.setColor(17232);
      graphics.fillRect(0, 0, this.iconWidth, this.iconHeight);
      graphics.setClip(0, 0, this.iconWidth, this.iconHeight);
      graphics.drawImage(image, -column * this.iconWidth, 0, 0);
      icons[index] = getPixels(canvas, 0, 0, this.iconWidth, this.iconHeight);
   }

   void fillAlphaRegion(int[] data, int width, int height) {
      for(int y = 0; y < height; ++y) {
         for(int x = 0; x < width; ++x) {
            setPixelFaint(data, y, x, height);
         }
      }

   }

   /**
    * Replaces the alpha byte with a fixed partial value, giving the faded look of a slot that is
    * cooling down.
    */
   static void setPixelFaint(int[] data, int x, int y, int width) {
      setPixelAlpha(data, x, y, width, 1342177280);
   }

   static void setPixelAlpha(int[] data, int x, int y, int width, int color) {
      // The mask 16777215 keeps the low 24 RGB bits, and the OR puts in the new alpha byte.
      data[y * width + x] = data[y * width + x] & 16777215 | color;
   }

   /**
    * The icon column is the skill's kindCode. The cooldown length is the table's maxLevel field
    * scaled by statScale / 10, e.g. 30 with statScale 20 gives 60 frames; the slot starts ready.
    */
   void buildSkillSlot(int slot) {
      this.buildSkillIcon(this.skillIcons[this.skillSlots[slot][0]], this.skillIconFrames, slot, skillTables[this.skillSlots[slot][0]][this.skillSlots[slot][1]].kindCode);
      this.cooldownMax[slot] = (short)(skillTables[this.skillSlots[slot][0]][this.skillSlots[slot][1]].maxLevel * GameCanvas.statScale / 10);
      this.cooldownCur[slot] = this.cooldownMax[slot];
   }

   /**
    * Item slots use a fixed cooldown of statScale / 5 frames and take their icon column from the
    * item type id.
    */
   void buildPropSlot(int slot, int iconIndex) {
      this.buildSkillIcon(this.propIcon, this.skillIconFrames, slot, iconIndex);
      this.cooldownMax[slot] = (short)(GameCanvas.statScale / 5);
      this.cooldownCur[slot] = this.cooldownMax[slot];
   }

   /**
    * Fades the whole icon; update then restores opacity sector by sector through applyCircleMask
    * as cooldownCur rises.
    */
   void startCooldown(int slot) {
      this.cooldownCur[slot] = 0;
      this.fillAlphaRegion(this.skillIconFrames[slot], this.iconWidth, this.iconHeight);
   }

   /**
    * Called for each attack press. When idle (phase 0) it starts the action for the current step
    * and picks the next step; during an attack it only queues the next hit, which advanceFrame
    * plays when the current one ends.
    */
   public void advanceAttack() {
      if (this.phase == 0) {
         this.setAction((byte)(5 + this.attackStep));
         if (this.attackStep < 2) {
            ++this.attackStep;
         } else if (this.attackStep == 2) {
            if (this.hitPending) {
               this.hitPending = false;
               ++this.attackStep;
            } else {
               this.attackStep = 0;
            }
         } else if (this.attackStep == 3) {
            // From step 3 the chain branches at random to step 4 or step 5 (action 9 or 10).
            if (randomRange(0, 2) == 0) {
               ++this.attackStep;
            } else {
               this.attackStep += 2;
            }
         } else {
            this.attackStep = 0;
         }
      } else if (this.action < 9) {
         if (this.action != 7) {
            this.comboQueued = true;
         } else if (this.hitPending) {
            this.comboQueued = true;
            this.hitPending = false;
         }
      }

   }

   /**
    * Called after each landed melee hit. Hits within 40 frames of each other form a streak, and
    * every fifth tick of the streak adds 5 attack. Example: chargeTicks starts at 1, and the
    * fourth quick hit brings it to 5 for +5. A slower hit ends the streak through recordMaxCharge
    * and starts again at 1.
    */
   void updateCharge() {
      if (this.idleTicks < 40) {
         ++this.chargeTicks;
         if (this.chargeTicks % 5 == 0) {
            this.attackPower += 5;
         }
      } else {
         this.recordMaxCharge();
         this.chargeTicks = 1;
      }

      this.idleTicks = 0;
   }

   // Keeps the best charge streak and restores attack power without the charge bonus.
   void recordMaxCharge() {
      if (this.chargeTicks > this.maxChargeTicks) {
         this.maxChargeTicks = this.chargeTicks;
      }

      // Rebuilt with the same terms recalcStats uses for attack, so the +5 charge steps disappear.
      this.attackPower = this.baseAttack + this.flatBonus[2] + this.percentBonus[2] + this.equipBonus[2] + this.allRoundBonus[2];

      for(int k = 0; k < this.bonusUnlocked.length; ++k) {
         this.attackPower += this.achievementBonuses[k][2];
      }

   }

   /**
    * Clamps hp to 0..totalMaxHp and mp to 0..maxMp after adding the deltas; negative deltas deal
    * damage or cost.
    */
   public void changeHpMp(int hpDelta, int mpDelta) {
      this.hp += hpDelta;
      if (this.hp > this.totalMaxHp) {
         this.hp = this.totalMaxHp;
      } else if (this.hp < 0) {
         this.hp = 0;
      }

      this.mp += mpDelta;
      if (this.mp > this.maxMp) {
         this.mp = this.maxMp;
      } else if (this.mp < 0) {
         this.mp = 0;
      }

   }

   /**
    * Resolves damage against one target for this frame. Melee actions 5 to 10 hit in range;
    * actions 13 and 16 are damage skills 0 and 7; otherwise each active effect checks its own hit
    * area.
    */
   public void handleContact(Unit target) {
      int k;
      if (this.action >= 5 && this.action <= 10) {
         if (this.isInAttackRange(target)) {
            if (this.action == 7) {
               // Landing the action-7 hit sets hitPending, which advanceAttack and the combo queue
               // read to allow the longer chain.
               this.hitPending = true;
            }

            this.attackTarget(target);
         }
      } else if (this.action == 13) {
         if (this.isInAttackRange(target)) {
            this.applySkillDamage(target, 0, this.skillLevels[0]);
         }
      } else if (this.action == 16) {
         if (this.isInAttackRange(target)) {
            this.applySkillDamage(target, 7, this.skillLevels[7]);
         }
      } else {
         for(k = 0; k < this.skillActive.length; ++k) {
            if (this.skillActive[k]) {
               switch(k) {
               case 1:
                  // Effect 1 is tested at the target's own position, so any target inside the
                  // pose's hit area relative to itself is struck.
                  if (this.isSkillHit(target, this.skills[k], 0, this.castElapsed[k][0], target.posX, target.posY)) {
                     this.applySkillDamage(target, k, this.skillLevels[k]);
                  }
                  break;
               case 2:
                  if (this.isSkillHit(target, this.skills[k], this.side, this.castElapsed[k][0], this.targets[0][0], this.targets[0][1])) {
                     this.applySkillDamage(target, k, this.skillLevels[k]);
                  }
                  break;
               case 3:
                  // Effect 3 is centred on the hero and tested with two poses, the facing one and
                  // facing + 2, so it can hit twice in one frame.
                  if (this.isSkillHit(target, this.skills[k], this.direction > 1 ? this.lastFacing : this.direction, this.castElapsed[k][0], this.posX, this.posY)) {
                     this.applySkillDamage(target, k, this.skillLevels[k]);
                  }

                  if (this.isSkillHit(target, this.skills[k], (this.direction > 1 ? this.lastFacing : this.direction) + 2, this.castElapsed[k][0], this.posX, this.posY)) {
                     this.applySkillDamage(target, k, this.skillLevels[k]);
                  }
                  break;
               case 4:
                  if (this.isSkillHit(target, this.skills[k], this.side, this.castElapsed[k][0], this.targets[0][0], this.targets[0][1])) {
                     this.applySkillDamage(target, k, this.skillLevels[k]);
                  }
                  break;
               case 5:
                  // Effect 5 tests each running sub-cast at its own target point; a target in
                  // several overlapping ones takes several hits.
                  for(int index = 0; index < this.castDuration[k].length; ++index) {
                     if (this.castDuration[k][index] > 0 && this.isSkillHit(target, this.skills[k], this.side, this.castElapsed[k][index], this.targets[index][0], this.targets[index][1])) {
                        this.applySkillDamage(target, k, this.skillLevels[k]);
                     }
                  }
                  break;
               case 6:
                  // Effect 6 hits every target passed in without an area test; applySkillEntry
                  // divides its damage across its attack frames.
                  this.applySkillDamage(target, k, this.skillLevels[k]);
               }
            }
         }
      }

   }

   /**
    * A dodge only makes the target flash and stagger. A hit deals attack power ±20% (attack 100
    * gives about 80 to 120), and a crit multiplies by 1.5 via *3>>1, e.g. 101 becomes 151.
    */
   public void attackTarget(Unit target) {
      if (target.rollDodge(this)) {
         target.setFlash(0);
         target.stun();
      } else {
         if (this.comboMeter < 100 && GameCanvas.instance.companion != null) {
            ++this.comboTick;
            if (this.comboTick == 2) {
               this.comboTick = 0;
               ++this.comboMeter;
            }
         }

         this.faceTowards(target);
         int baseAttack = this.attackPower;
         int variance = baseAttack * 20 / 100;
         int damage = baseAttack + randomRange(-variance, variance);
         if (damage < 0) {
            damage = 1;
         }

         if (this.rollCritical()) {
            this.critical = true;
            target.criticalHit = true;
            damage = damage * 3 >> 1;
         } else {
            this.critical = false;
            target.criticalHit = false;
         }

         // Target types 9 and 10 are forced into action 2 on each hit while alive.
         if ((target.type == 10 || target.type == 9) && !target.isDead()) {
            target.setAction((byte)2);
         }

         if (target.skillPending) {
            target.skillPending = false;
         }

         target.takeDamage(damage);
         target.startEffect();
         target.stun();
         // Only landed melee hits advance the charge streak.
         this.updateCharge();
      }

   }

   /**
    * Damage is attack * (base percent + per-level percent * level) / 100, divided by the hit-frame
    * count, then ±5%. Example: attack 200, percents 100 and 10 at level 3: 200 * 130 / 100 = 260
    * per hit with one hit frame, or 65 when spread over 4.
    */
   void applySkillDamage(Unit target, int kind, int level) {
      this.faceTowards(target);
      // Always reads group 0, so kind must be a damage-skill index; skillHitFrames for that kind
      // must be nonzero.
      int damage = this.attackPower * (Short.parseShort(skillTables[0][kind].percents[0]) + Short.parseShort(skillTables[0][kind].percents[1]) * level) / 100 / this.skillHitFrames[kind];
      target.takeDamage(damage + randomRange(-damage * 5 / 100, damage * 5 / 100));
      target.startEffect();

      // The stun length comes from which effects are active, not from which one hit. Indices are
      // checked in rising order, so the last active one below 6 sets the timer, and effect 3 gives
      // 10 frames.
      for(int index = 0; index < this.skillActive.length; ++index) {
         if (this.skillActive[index]) {
            if (index == 3) {
               target.setStunTimer(10);
            } else if (index < 6) {
               target.setStunTimer(5);
            }
         }
      }

   }

   /**
    * Steps the current pose one frame and, at its last frame, decides what comes next. While
    * frozen the pose is redrawn without updateFrame, so velocity and hit flags stay as they were.
    */
   public void advanceFrame() {
      if (!this.paused && this.actionFile != null) {
         if (this.animStep < this.pose.size - 1) {
            if (this.frozen) {
               this.pose = this.actionFile.poses[this.poseIndex];
               this.frame = this.actionFile.sequences[this.pose.sequenceIds[this.animStep]];
            } else {
               this.updateFrame();
            }

            ++this.animStep;
         } else {
            if (!this.frozen) {
               this.updateFrame();
               switch(this.action) {
               // Idle, walk and action 17 loop; all other actions end here.
               case 0:
               case 1:
               case 17:
                  this.animStep = 0;
                  break;
               // Finishing the death action starts a 10-frame countdown in phase 2, which update
               // ends with gameOver.
               case 4:
                  this.deathFrame = 0;
                  this.deathFrames = 10;
                  this.phase = 2;
                  break;
               case 5:
               case 6:
                  if (this.comboQueued) {
                     this.comboQueued = false;
                     this.setAction((byte)(this.action + 1));
                  } else {
                     this.restart();
                  }
                  break;
               // When the chain stops after action 7, attackStep is reset so the next press starts
               // from the first hit.
               case 7:
                  if (this.comboQueued) {
                     this.comboQueued = false;
                     this.setAction((byte)(this.action + 1));
                  } else {
                     this.attackStep = 0;
                     this.restart();
                  }
                  break;
               case 8:
                  if (this.comboQueued) {
                     this.comboQueued = false;
                     // A queued hit after action 8 jumps ahead by a random amount to one of the
                     // finishers.
                     this.setAction((byte)(this.action + randomRange(1, 3)));
                  } else {
                     this.restart();
                  }
                  break;
               default:
                  this.restart();
               }

               // The held key is cleared whenever a non-looping action ends, so a single press
               // doesn't repeat the action.
               GameCanvas.instance.removePressedKey();
            } else {
               this.pose = this.actionFile.poses[this.poseIndex];
               this.frame = this.actionFile.sequences[this.pose.sequenceIds[this.animStep]];
               if (!this.holdLastFrame) {
                  this.animStep = 0;
               }
            }
         }

      }
   }

   /**
    * Pose index is action * 2 plus facing, e.g. action 5 facing 1 gives pose 11. Directions 2 and
    * up have no poses of their own, so lastFacing is used instead.
    */
   public void updateFrame() {
      if (this.direction < 2) {
         this.poseIndex = (this.action << 1) + this.direction;
      } else {
         this.poseIndex = (this.action << 1) + this.lastFacing;
      }

      this.pose = this.actionFile.poses[this.poseIndex];
      this.frame = this.actionFile.sequences[this.pose.sequenceIds[this.animStep]];
      this.canAttack = this.pose.canAttack[this.animStep];
      this.vulnerable = this.pose.vulnerable[this.animStep];
      // Walking vertically keeps the hero from drifting sideways; velocityY keeps its previous
      // value.
      if (this.action == 1 && this.direction > 1) {
         this.velocityX = 0;
      } else {
         this.velocityX = this.pose.velocitiesX[this.animStep];
         this.velocityY = this.pose.velocitiesY[this.animStep];
      }

   }

   /**
    * Per-frame update. In phase 2 only the death countdown runs; otherwise timers advance,
    * regeneration and cooldowns tick, and then the animation and skill timers.
    */
   public void update() {
      if (this.phase == 2) {
         if (this.deathFrames > 0) {
            ++this.deathFrame;
            if (this.deathFrame >= this.deathFrames) {
               this.deathFrames = 0;
               this.deathFrame = 0;
               GameCanvas.instance.gameOver();
            }
         }

      } else {
         // Only when getKind() is 0: idleTicks feeds the charge streak, and every 41st frame a
         // living hero regains 5 hp and 2 mp.
         if (GameCanvas.instance.getKind() == 0) {
            ++this.idleTicks;
            if (this.idleTimer < 40) {
               ++this.idleTimer;
            } else if (this.hp > 0) {
               this.idleTimer = 0;
               this.changeHpMp(5, 2);
            }
         }

         if (this.levelUpFrames > 0) {
            if (this.levelUpFrame < this.levelUpFrames) {
               ++this.levelUpFrame;
            } else {
               this.levelUpFrame = 0;
               this.levelUpFrames = 0;
            }
         }

         // The icon above the head is removed once iconTimer can no longer pay one frameDelay.
         if (this.iconFrame >= 0) {
            if (this.iconTimer >= GameCanvas.frameDelay) {
               this.iconTimer -= GameCanvas.frameDelay;
            } else {
               this.iconTimer = 0;
               this.iconFrame = -1;
            }
         }

         int k;
         // Each frame redraws the restored sector for the current angle, so a slot's icon returns
         // to full opacity as it comes off cooldown.
         for(k = 0; k < this.skillSlots.length; ++k) {
            if (this.skillSlots[k] != null) {
               if (this.cooldownCur[k] < this.cooldownMax[k]) {
                  ++this.cooldownCur[k];
               }

               this.applyCircleMask(this.skillIconFrames[k], this.cooldownAngle(k), this.iconWidth, this.iconHeight);
            }
         }

         for(k = 0; k < this.hitTimers.length; ++k) {
            if (this.hitTimers[k] > 0) {
               --this.hitTimers[k];
            }
         }

         if (this.stunTimer > 0) {
            --this.stunTimer;
         }

         // These two counters drop only on frames where isFrameChanged holds, so they run slower
         // than the per-frame timers.
         if (this.spareCounter > 0 && isFrameChanged()) {
            --this.spareCounter;
         }

         if (this.rageTimer > 0 && isFrameChanged()) {
            --this.rageTimer;
         }

         for(k = 0; k < this.flashTimers.length; ++k) {
            if (this.flashTimers[k] > 0) {
               --this.flashTimers[k];
            }
         }

         if (this.effectFrames > 0) {
            ++this.effectFrame;
            if (this.effectFrame >= this.effectFrames) {
               this.effectFrames = 0;
               this.effectFrame = 0;
            }
         }

         // The animation steps before the skill timers, so a skill that ends this frame is still
         // drawn in this frame's pose.
         this.advanceFrame();
         this.updateSkillTimers();
      }
   }

   /**
    * Starts at 1 because skill 0 has no effect timer; its flag stays until resetBattle. An effect
    * ends when its elapsed count passes its duration.
    */
   private void updateSkillTimers() {
      for(int k = 1; k < this.skillActive.length; ++k) {
         if (this.skillActive[k]) {
            for(int index = 0; index < this.castDuration[k].length; ++index) {
               if (this.castDuration[k][index] > 0) {
                  if (this.castElapsed[k][index] < this.castDuration[k][index]) {
                     ++this.castElapsed[k][index];
                     // Effect 5 chains its five sub-casts: when one reaches frame 3 the next
                     // starts with the full pose length, so they are staggered 3 frames apart; the
                     // flag clears only when the fifth finishes.
                     if (k == 5 && this.castElapsed[k][index] == 3 && index + 1 < this.castDuration[k].length) {
                        this.castDuration[k][index + 1] = this.skills[k].poses[0].size - 1;
                     }
                  } else {
                     this.castElapsed[k][index] = 0;
                     this.castDuration[k][index] = 0;
                     if (k == 5) {
                        if (index == this.castDuration[k].length - 1) {
                           this.skillActive[k] = false;
                        }
                     } else {
                        this.skillActive[k] = false;
                     }

                     // Effects 1 and 6 marked every living enemy and set exitRequested in
                     // applySkillEntry, so both are undone when they end.
                     if (k == 1 || k == 6) {
                        int size = GameCanvas.instance.enemies.size();

                        for(int i = 0; i < size; ++i) {
                           Unit drop = (Unit)GameCanvas.instance.enemies.elementAt(i);
                           if (!drop.isDead()) {
                              drop.skillPending = false;
                           }
                        }

                        GameCanvas.instance.exitRequested = false;
                     } else if (k == 8) {
                        this.flatBonus[3] = 0;
                        this.recalcStats(false);
                     } else if (k == 9) {
                        this.flatBonus[2] = 0;
                        this.recalcStats(false);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Draw order matters for layering: back effects, body, level-up effect, front effects, the head
    * icon, the hurt effect 25 px up, flash tiles and damage numbers.
    */
   public void draw(Graphics graphics, int cameraX, int cameraY, int offsetX, int offsetY) {
      if (this.actionFile != null) {
         int drawX = this.posX - cameraX + offsetX;
         int drawY = this.posY - cameraY + offsetY;
         this.paintSkillBack(graphics, cameraX, cameraY, offsetX, offsetY);
         this.actionFile.drawParts(graphics, this.frame, drawX, drawY);
         if (this.levelUpFrames > 0) {
            this.levelUpEffect.drawPose(graphics, 0, this.levelUpFrame, drawX, drawY);
         }

         this.paintSkillFront(graphics, cameraX, cameraY, offsetX, offsetY);
         if (this.iconFrame >= 0) {
            int iconY = drawY + this.frame.defaultFrame.y - (GameCanvas.iconSprite.height << 1);
            GameCanvas.iconSprite.drawPose(graphics, this.iconFrame, tickCount, drawX, iconY);
         }

         if (this.effectFrames > 0) {
            GameCanvas.hurtEffect.drawPose(graphics, 0, this.effectFrame, drawX, drawY - 25);
         }

         int index;
         for(index = 0; index < this.flashTimers.length; ++index) {
            if (this.flashTimers[index] > 0) {
               // Each flash tile is the strip cell with the timer's own index, centred above the
               // head, and it rises as its timer counts down.
               int iconX = drawX + (this.width - GameCanvas.dpImage.getWidth() >> 1);
               int iconY = drawY - this.frame.defaultFrame.height - GameCanvas.dpImage.getHeight() - 10 + this.flashTimers[index];
               drawTile(graphics, GameCanvas.dpImage, index, GameCanvas.dpImage.getWidth(), GameCanvas.dpImage.getHeight(), 0, iconX, iconY);
            }
         }

         // Damage numbers rise 5 px for each of their 10 frames. Width is estimated from an
         // 11-cell digit strip with one extra character, and the crit strip replaces it for
         // critical hits.
         for(index = this.hitTimers.length - 1; index >= 0; --index) {
            if (this.hitTimers[index] > 0 && this.hitDamages[index] > 0) {
               int digitWidth = GameCanvas.numberImage.getWidth() / 11;
               Image digitImage = GameCanvas.numberImage;
               if (this.hitCritical[index]) {
                  digitWidth = GameCanvas.critNumberImage.getWidth() / 11;
                  digitImage = GameCanvas.critNumberImage;
               }

               String text = new StringBuffer().append("/").append(this.hitDamages[index]).toString();
               int textX = drawX + (this.width - digitWidth * text.length()) / 2;
               int textY = drawY + this.hitTextY - (10 - this.hitTimers[index]) * 5;
               GameCanvas.drawNumber(graphics, digitImage, this.hitDamages[index], textX, textY, 6, 0, 0);
            }
         }

      }
   }

   /**
    * Draws the parts that belong behind the body: effect 3's second pose, and another unit's wave
    * effect when that caster is linked with a live wave.
    */
   private void paintSkillBack(Graphics graphics, int cameraX, int cameraY, int offsetX, int offsetY) {
      if (this.skillActive[3] && this.castDuration[3][0] > 0) {
         this.skills[3].drawPose(graphics, (this.direction > 1 ? this.lastFacing : this.direction) + 2, this.castElapsed[3][0], this.posX - cameraX + offsetX, this.posY - cameraY + offsetY);
      }

      if (this.waveCaster != null && this.waveCaster.sortId == 223 && this.waveCaster.waveCount > 0) {
         this.waveCaster.skills[1].drawPose(graphics, 0, tickCount, this.waveCaster.targets[0][0] - cameraX + offsetX, this.waveCaster.targets[0][1] - cameraY + offsetY);
      }

   }

   /**
    * Effect positions: 2, 4 and 5 at their stored targets, 3 on the hero, 6 from the screen
    * origin, 7 at a fixed screen point, and buffs 8 and 9 40 px above the head for their first
    * sequenceCount * 4 frames only.
    */
   private void paintSkillFront(Graphics graphics, int cameraX, int cameraY, int offsetX, int offsetY) {
      if (this.castDuration != null) {
         int baseX = -cameraX + offsetX;
         int baseY = -cameraY + offsetY;

         for(int k = 0; k < this.skillActive.length; ++k) {
            if (this.skillActive[k]) {
               switch(k) {
               case 2:
                  this.skills[k].drawPose(graphics, this.side, this.castElapsed[k][0], this.targets[0][0] + baseX, this.targets[0][1] + baseY);
                  break;
               case 3:
                  this.skills[k].drawPose(graphics, this.direction > 1 ? this.lastFacing : this.direction, this.castElapsed[k][0], this.posX + baseX, this.posY + baseY);
                  break;
               case 4:
                  this.skills[k].drawPose(graphics, this.side, this.castElapsed[k][0], this.targets[0][0] + baseX, this.targets[0][1] + baseY);
                  break;
               case 5:
                  for(int index = 0; index < this.castDuration[k].length; ++index) {
                     if (this.castDuration[k][index] > 0) {
                        this.skills[k].drawPose(graphics, this.side, this.castElapsed[k][index], this.targets[index][0] + baseX, this.targets[index][1] + baseY);
                     }
                  }
                  break;
               case 6:
                  this.skills[k].drawPose(graphics, 0, this.castElapsed[k][0], 0, 0);
                  break;
               case 7:
                  this.skills[k].drawPose(graphics, 0, this.castElapsed[k][0], 120, 200);
                  break;
               case 8:
               case 9:
                  if (this.castElapsed[k][0] < this.skills[k].sequenceCount << 2) {
                     this.skills[k].drawPose(graphics, 0, this.castElapsed[k][0], this.posX + baseX, this.posY + baseY - 40);
                  }
               }
            }
         }

      }
   }

   /**
    * Equipping moves the item out of the inventory and any previous item back in, with equipBonus
    * adjusted by both. A null item unequips. Slot 0 is the weapon and sets the action image. The
    * function ends with recalcStats(false), so the current hp fraction is kept.
    */
   public void equipItem(byte slot, Equipment item) {
      if (item != null) {
         this.inventory.removeEntry(item);
         if (this.equipment[slot] != null) {
            this.equipBonus[0] -= this.equipment[slot].hp;
            this.equipBonus[1] -= this.equipment[slot].mp;
            this.equipBonus[2] -= this.equipment[slot].attack;
            this.equipBonus[3] -= this.equipment[slot].defense;
            this.equipBonus[6] -= this.equipment[slot].dodgeRate;
            this.equipBonus[4] -= this.equipment[slot].critRate;
            this.equipBonus[5] -= this.equipment[slot].hitRate;
            this.inventory.addEntry(this.equipment[slot]);
         }

         this.equipment[slot] = item;
         this.equipBonus[0] += this.equipment[slot].hp;
         this.equipBonus[1] += this.equipment[slot].mp;
         this.equipBonus[2] += this.equipment[slot].attack;
         this.equipBonus[3] += this.equipment[slot].defense;
         this.equipBonus[4] += this.equipment[slot].critRate;
         this.equipBonus[5] += this.equipment[slot].hitRate;
         this.equipBonus[6] += this.equipment[slot].dodgeRate;
         if (slot == 0) {
            this.setActionName(item.template.weaponImage);
         }

         // Achievements 3 to 5 all depend on the full set of equipment, so each change checks
         // them.
         this.checkBonusUnlock((byte)3);
         this.checkBonusUnlock((byte)4);
         this.checkBonusUnlock((byte)5);
      } else {
         if (this.equipment[slot] != null) {
            this.equipBonus[0] -= this.equipment[slot].hp;
            this.equipBonus[1] -= this.equipment[slot].mp;
            this.equipBonus[2] -= this.equipment[slot].attack;
            this.equipBonus[3] -= this.equipment[slot].defense;
            this.equipBonus[4] -= this.equipment[slot].critRate;
            this.equipBonus[5] -= this.equipment[slot].hitRate;
            this.equipBonus[6] -= this.equipment[slot].dodgeRate;
            this.inventory.addEntry(this.equipment[slot]);
            this.equipment[slot] = null;
         }

         if (slot == 0) {
            this.setActionName(null);
         }
      }

      this.recalcStats(false);
   }

   /**
    * Each achievement unlocks once; its bonus is a snapshot of the base stat at that moment and is
    * not recomputed on later level-ups. Example: maxHp 2000 at unlock gives 200 hp from
    * achievement 0.
    */
   void checkBonusUnlock(byte index) {
      int k;
      switch(index) {
      case 0:
         if (!this.bonusUnlocked[index] && this.inventory.gold >= 1000000) {
            this.bonusUnlocked[index] = true;
            this.achievementBonuses[index][0] = this.maxHp * 10 / 100;
         }
         break;
      case 1:
         if (!this.bonusUnlocked[index] && this.level == this.maxLevel) {
            this.bonusUnlocked[index] = true;
            this.achievementBonuses[index][3] = this.baseDefense * 10 / 100;
         }
         break;
      case 2:
         if (!this.bonusUnlocked[index]) {
            // Counts kills only until the achievement unlocks; it fires at exactly 1000.
            ++this.killCount;
            if (this.killCount == 1000) {
               this.bonusUnlocked[index] = true;
               this.achievementBonuses[index][2] = this.baseAttack * 10 / 100;
            }
         }
         break;
      case 3:
         if (!this.bonusUnlocked[index]) {
            boolean all = true;

            // All seven slots must be filled and enhanced to 11 or more; one empty slot fails the
            // check.
            for(k = 0; k < this.equipment.length; ++k) {
               if (this.equipment[k] == null) {
                  all = false;
                  break;
               }

               if (this.equipment[k].enhanceLevel < 11) {
                  all = false;
                  break;
               }
            }

            if (all) {
               this.bonusUnlocked[index] = true;
               this.achievementBonuses[index][2] = this.baseAttack * 10 / 100;
               this.achievementBonuses[index][3] = this.baseDefense * 10 / 100;
               // Achievement 6 is granted by whichever of 3, 4 and 5 completes last, giving 20% of
               // hp, mp, attack and defense.
               if (this.bonusUnlocked[4] && this.bonusUnlocked[5]) {
                  this.bonusUnlocked[6] = true;
                  this.achievementBonuses[6][0] = this.maxHp * 20 / 100;
                  this.achievementBonuses[6][1] = this.baseMp * 20 / 100;
                  this.achievementBonuses[6][2] = this.baseAttack * 20 / 100;
                  this.achievementBonuses[6][3] = this.baseDefense * 20 / 100;
               }
            }
         }
         break;
      case 4:
         if (!this.bonusUnlocked[index]) {
            boolean all = true;

            for(k = 0; k < this.equipment.length; ++k) {
               if (this.equipment[k] == null) {
                  all = false;
                  break;
               }

               if (this.equipment[k].quality < 2) {
                  all = false;
                  break;
               }
            }

            if (all) {
               this.bonusUnlocked[index] = true;
               this.achievementBonuses[index][2] = this.baseAttack * 10 / 100;
               this.achievementBonuses[index][3] = this.baseDefense * 10 / 100;
               if (this.bonusUnlocked[3] && this.bonusUnlocked[5]) {
                  this.bonusUnlocked[6] = true;
                  this.achievementBonuses[6][0] = this.maxHp * 20 / 100;
                  this.achievementBonuses[6][1] = this.baseMp * 20 / 100;
                  this.achievementBonuses[6][2] = this.baseAttack * 20 / 100;
                  this.achievementBonuses[6][3] = this.baseDefense * 20 / 100;
               }
            }
         }
         break;
      case 5:
         if (!this.bonusUnlocked[index]) {
            boolean all = true;

            // Every item needs both gem slots filled with category 4 or higher.
            for(k = 0; k < this.equipment.length; ++k) {
               if (this.equipment[k] == null) {
                  all = false;
                  break;
               }

               if (this.equipment[k].slots[0] == null) {
                  all = false;
                  break;
               }

               if (this.equipment[k].slots[0].type.category < 4) {
                  all = false;
                  break;
               }

               if (this.equipment[k].slots[1] == null) {
                  all = false;
                  break;
               }

               if (this.equipment[k].slots[1].type.category < 4) {
                  all = false;
                  break;
               }
            }

            if (all) {
               this.bonusUnlocked[index] = true;
               // A flat 500 crit instead of a percentage.
               this.achievementBonuses[index][4] = 500;
               if (this.bonusUnlocked[3] && this.bonusUnlocked[4]) {
                  this.bonusUnlocked[6] = true;
                  this.achievementBonuses[6][0] = this.maxHp * 20 / 100;
                  this.achievementBonuses[6][1] = this.baseMp * 20 / 100;
                  this.achievementBonuses[6][2] = this.baseAttack * 20 / 100;
                  this.achievementBonuses[6][3] = this.baseDefense * 20 / 100;
               }
            }
         }
      }

   }

   /**
    * Plays a slotted skill only if its mp can be paid: starts that slot's cooldown, picks the hero
    * action for the skill and starts the effect. Reads slot entry 2, so it expects the three-entry
    * skill form.
    */
   void useSkillSlot(int slot) {
      if (this.consumeMp(this.skillSlots[slot])) {
         this.startCooldown(slot);
         switch(this.skillSlots[slot][0]) {
         case 0:
            switch(this.skillSlots[slot][1]) {
            case 0:
               this.setAction((byte)13);
               break;
            case 1:
               this.setAction((byte)12);
               break;
            case 2:
               this.setAction((byte)15);
               break;
            case 3:
               this.setAction((byte)12);
               break;
            case 4:
               this.setAction((byte)11);
               break;
            case 5:
               this.setAction((byte)12);
               break;
            case 6:
               this.setAction((byte)12);
               break;
            case 7:
               this.setAction((byte)16);
            }
            break;
         case 2:
            switch(this.skillSlots[slot][1]) {
            case 0:
               this.setAction((byte)12);
               break;
            case 1:
               this.setAction((byte)12);
            }
         }

         this.applySkillEntry(this.skillSlots[slot]);
      }

   }

   /**
    * Casts without paying mp, e.g. from outside the slot bar; if the skill sits in a slot, that
    * slot's cooldown still starts.
    */
   void castSkill(int kind, int index, int level) {
      int s;
      for(s = 0; s < this.skillSlots.length; ++s) {
         if (this.skillSlots[s] != null && this.skillSlots[s][0] == kind && this.skillSlots[s][1] == index) {
            this.startCooldown(s);
            break;
         }
      }

      switch(kind) {
      case 0:
         switch(index) {
         case 0:
            this.setAction((byte)13);
            break;
         case 1:
            this.setAction((byte)12);
            break;
         case 2:
            this.setAction((byte)15);
            break;
         case 3:
            this.setAction((byte)12);
            break;
         case 4:
            this.setAction((byte)11);
            break;
         case 5:
            this.setAction((byte)12);
            break;
         case 6:
            this.setAction((byte)12);
            break;
         case 7:
            this.setAction((byte)16);
         }
         break;
      case 2:
         switch(index) {
         case 0:
            this.setAction((byte)12);
            break;
         case 1:
            this.setAction((byte)12);
         }
      }

      this.applySkillEntry(new int[]{kind, index, level});
   }

   /**
    * data is {group, index, level}. Group 0 starts damage effect index with level and hit area;
    * group 2 starts a timed buff at effect index + 8.
    */
   void applySkillEntry(int[] data) {
      switch(data[0]) {
      case 0:
         this.skillLevels[data[1]] = (byte)data[2];
         this.skillHitFrames[data[1]] = 1;
         // Index 7 is handled only through action 16 in handleContact, so it gets no effect state
         // here.
         if (data[1] < 7) {
            this.skillActive[data[1]] = true;
            if (data[1] != 5) {
               this.castDuration[data[1]] = new int[1];
               this.castElapsed[data[1]] = new int[1];
            } else {
               this.castDuration[data[1]] = new int[5];
               this.castElapsed[data[1]] = new int[5];
            }

            // Skill 3 lasts a table duration scaled by statScale / 10; others last their pose
            // length; skill 0 gets duration 0 and so never runs a timer.
            if (data[1] == 3) {
               this.castDuration[data[1]][0] = skillTables[0][data[1]].durations[data[2] - 1] * GameCanvas.statScale / 10;
            } else if (data[1] != 0) {
               this.castDuration[data[1]][0] = this.skills[data[1]].poses[0].size - 1;
            }

            // Facing is fixed into side at cast time, so the effect keeps its direction if the
            // hero turns.
            if (data[1] != 6 && data[1] != 1) {
               if (this.direction < 2) {
                  this.side = this.direction;
               } else {
                  this.side = this.lastFacing;
               }
            } else {
               GameCanvas.instance.exitRequested = true;
            }

            switch(data[1]) {
            case 2:
               if (this.targets == null) {
                  this.targets = new int[5][2];
               }
               // Effect 2 lands 112 px ahead at the hero's feet level plus 5, effect 4 67 px ahead
               // and 14 px up.
               this.targets[0][0] = this.posX + (this.side == 0 ? -112 : 112);
               this.targets[0][1] = this.posY + 5;
               break;
            case 4:
               if (this.targets == null) {
                  this.targets = new int[5][2];
               }
               this.targets[0][0] = this.posX + (this.side == 0 ? -67 : 67);
               this.targets[0][1] = this.posY - 14;
               break;
            case 5:
               // Effect 5 gets five fresh points around 100 px ahead, scattered about ±30 px
               // across and ±20 px down.
               this.targets = new int[5][2];

               for(int index = 0; index < this.targets.length; ++index) {
                  this.targets[index][0] = this.posX + (this.side == 0 ? -100 : 100) + randomRange(-30, 31);
                  this.targets[index][1] = this.posY + randomRange(-20, 21);
               }
            }

            if (data[1] != 1 && data[1] != 6) {
               this.skillHitFrames[data[1]] = 1;
            } else {
               // Effects 1 and 6 split their damage across the pose's attack frames, so the total
               // over the cast equals one full hit. Every living enemy is marked skillPending
               // until updateSkillTimers clears it.
               this.skillHitFrames[data[1]] = 0;

               for(int index = 0; index < this.skills[data[1]].poses[0].size; ++index) {
                  if (this.skills[data[1]].poses[0].canAttack[index]) {
                     ++this.skillHitFrames[data[1]];
                  }
               }

               int size = GameCanvas.instance.enemies.size();

               for(int i = 0; i < size; ++i) {
                  Unit drop = (Unit)GameCanvas.instance.enemies.elementAt(i);
                  if (!drop.isDead()) {
                     drop.skillPending = true;
                  }
               }
            }
         }
         break;
      case 2:
         this.skillLevels[data[1] + 8] = (byte)data[2];
         this.skillActive[data[1] + 8] = true;
         this.castDuration[data[1] + 8] = new int[1];
         this.castElapsed[data[1] + 8] = new int[1];
         this.castElapsed[data[1] + 8][0] = 0;
         this.castDuration[data[1] + 8][0] = skillTables[2][data[1]].durations[data[2] - 1] * GameCanvas.statScale / 10;
         if (data[1] == 0) {
            // The buff is a percent of the current total defense or attack, e.g. attack 300 with
            // "20" gives +60. The percent is parsed as a byte, so values must fit in -128..127.
            this.flatBonus[3] = this.defense * Byte.parseByte(skillTables[2][data[1]].percents[data[2] - 1]) / 100;
         } else {
            this.flatBonus[2] = this.attackPower * Byte.parseByte(skillTables[2][data[1]].percents[data[2] - 1]) / 100;
         }

         this.recalcStats(false);
      }

   }

   public boolean canFlinch() {
      return true;
   }

   boolean reflectsDamage() {
      return false;
   }

   /**
    * Record layout: kindCode byte, name, prefix, prerequisite list, unlockLevel byte, maxLevel
    * short, then comma lists of durations, mp costs, percents and labels, all after a leading int
    * count.
    */
   private ItemData[] loadDamageSkills(String path) throws IOException {
      InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
      DataInputStream stream = new DataInputStream(resourceAsStream);
      int count = stream.readInt();
      ItemData[] items = new ItemData[count];

      for(int index = 0; index < count; ++index) {
         items[index] = new ItemData();
         items[index].kindCode = stream.readByte();
         items[index].name = stream.readUTF();
         items[index].prefix = stream.readUTF();
         String[] tierTokens = split(stream.readUTF(), ',');
         items[index].prerequisites = new byte[tierTokens.length];

         for(int k = 0; k < items[index].prerequisites.length; ++k) {
            items[index].prerequisites[k] = Byte.parseByte(tierTokens[k]);
         }

         items[index].unlockLevel = stream.readByte();
         items[index].maxLevel = stream.readShort();
         String[] costTokens = split(stream.readUTF(), ',');
         items[index].durations = new short[costTokens.length];

         for(int k = 0; k < costTokens.length; ++k) {
            items[index].durations[k] = Short.parseShort(costTokens[k]);
         }

         String[] valueTokens = split(stream.readUTF(), ',');
         items[index].mpCosts = new short[valueTokens.length];

         for(int k = 0; k < valueTokens.length; ++k) {
            items[index].mpCosts[k] = Short.parseShort(valueTokens[k]);
         }

         items[index].percents = split(stream.readUTF(), ',');
         items[index].labels = split(stream.readUTF(), ',');
      }

      // Streams are closed only when every record parses; an exception leaves them open.
      stream.close();
      resourceAsStream.close();
      return items;
   }

   /**
    * Passive records: kindCode, name, prefix, percent list, unlockLevel and prerequisite list;
    * there are no costs or durations.
    */
   private ItemData[] loadPassiveSkills(String path) throws IOException {
      InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
      DataInputStream stream = new DataInputStream(resourceAsStream);
      int count = stream.readInt();
      ItemData[] items = new ItemData[count];

      for(int index = 0; index < count; ++index) {
         items[index] = new ItemData();
         items[index].kindCode = stream.readByte();
         items[index].name = stream.readUTF();
         items[index].prefix = stream.readUTF();
         items[index].percents = split(stream.readUTF(), ',');
         items[index].unlockLevel = stream.readByte();
         String[] tokens = split(stream.readUTF(), ',');
         items[index].prerequisites = new byte[tokens.length];

         for(int k = 0; k < items[index].prerequisites.length; ++k) {
            items[index].prerequisites[k] = Byte.parseByte(tokens[k]);
         }
      }

      stream.close();
      resourceAsStream.close();
      return items;
   }

   /**
    * Other-group records put percents before the mp costs and carry no prerequisites, unlike
    * damage records.
    */
   private ItemData[] loadOtherSkills(String path) throws IOException {
      InputStream resourceAsStream = this.getClass().getResourceAsStream(path);
      DataInputStream stream = new DataInputStream(resourceAsStream);
      int count = stream.readInt();
      ItemData[] items = new ItemData[count];

      for(int index = 0; index < count; ++index) {
         items[index] = new ItemData();
         items[index].kindCode = stream.readByte();
         items[index].name = stream.readUTF();
         items[index].prefix = stream.readUTF();
         items[index].unlockLevel = stream.readByte();
         items[index].maxLevel = stream.readShort();
         String[] costTokens = split(stream.readUTF(), ',');
         items[index].durations = new short[costTokens.length];

         for(int k = 0; k < costTokens.length; ++k) {
            items[index].durations[k] = Short.parseShort(costTokens[k]);
         }

         items[index].percents = split(stream.readUTF(), ',');
         String[] valueTokens = split(stream.readUTF(), ',');
         items[index].mpCosts = new short[valueTokens.length];

         for(int k = 0; k < valueTokens.length; ++k) {
            items[index].mpCosts[k] = Short.parseShort(valueTokens[k]);
         }
      }

      stream.close();
      resourceAsStream.close();
      return items;
   }

   /**
    * Elapsed fraction of the cooldown in degrees, rounded down to a multiple of 3. Example: 7 of
    * 50 frames gives 2520 / 50 = 50, then 48.
    */
   public int cooldownAngle(int slot) {
      return this.cooldownCur[slot] * 360 / this.cooldownMax[slot] / 3 * 3;
   }

   /**
    * Mp must be strictly greater than the cost, so the hero can't drop to exactly 0 this way.
    * Costs are read at level - 1, and any group other than 0 reads group 2.
    */
   public boolean consumeMp(int[] slot) {
      if (slot[0] == 0) {
         if (this.mp > skillTables[0][slot[1]].mpCosts[slot[2] - 1]) {
            this.mp -= skillTables[0][slot[1]].mpCosts[slot[2] - 1];
            return true;
         }
      } else if (this.mp > skillTables[2][slot[1]].mpCosts[slot[2] - 1]) {
         this.mp -= skillTables[2][slot[1]].mpCosts[slot[2] - 1];
         return true;
      }

      GameCanvas.instance.showMessage(new StringBuffer().append("<c=").append(GameCanvas.colorCodes[0]).append(",-1,1>").append("\u6cd5\u529b\u4e0d\u8db3\uff01").toString());
      return false;
   }

   /**
    * Clears linked effects and the exit flag, then a partial battle reset that keeps long-running
    * effects.
    */
   public void resetState() {
      super.resetState();
      this.waveCaster = null;
      GameCanvas.instance.exitRequested = false;
      this.spareCounter = 0;
      this.resetBattle(false);
   }

   /**
    * With full false, effect 3 and the buffs at 8 and 9 keep running; all other effects lose their
    * flag and timers.
    */
   public void resetBattle(boolean full) {
      this.restart();
      this.comboQueued = false;
      this.hitPending = false;
      this.attackStep = 0;

      for(int index = 0; index < this.skillActive.length; ++index) {
         if (full || index != 3 && index <= 7) {
            this.skillActive[index] = false;
            this.castDuration[index] = null;
            this.castElapsed[index] = null;
         }
      }

   }

   /**
    * Field order here is the file format that loadState reads; skill slots are written as a
    * present flag, a kind flag and then two or three ints.
    */
   void save(DataOutputStream stream) {
      try {
         stream.writeByte(roleId);
         stream.writeShort(this.level);
         stream.writeInt(this.exp);
         stream.writeInt(this.expNeeded);
         stream.writeInt(this.posX);
         stream.writeInt(this.posY);
         stream.writeByte(this.direction);

         int index;
         for(index = 0; index < this.bonusUnlocked.length; ++index) {
            stream.writeBoolean(this.bonusUnlocked[index]);

            for(int k = 0; k < 7; ++k) {
               stream.writeInt(this.achievementBonuses[index][k]);
            }
         }

         for(index = 0; index < this.equipment.length; ++index) {
            if (this.equipment[index] == null) {
               stream.writeBoolean(false);
            } else {
               stream.writeBoolean(true);
               this.equipment[index].writeTo(stream);
            }
         }

         stream.writeShort(this.displayLevel);
         stream.writeInt(this.learnedSkills.size());

         StatusText skill;
         for(index = 0; index < this.learnedSkills.size(); ++index) {
            skill = (StatusText)this.learnedSkills.elementAt(index);
            stream.writeByte(skill.group);
            stream.writeByte(skill.source.kindCode);
            stream.writeByte(skill.level);
         }

         stream.writeInt(this.hp);
         stream.writeInt(this.mp);
         this.inventory.save(stream);

         for(index = 0; index < this.skillSlots.length; ++index) {
            if (this.skillSlots[index] != null) {
               stream.writeBoolean(true);
               stream.writeBoolean(this.slotHoldsSkill[index]);
               if (this.slotHoldsSkill[index]) {
                  stream.writeInt(this.skillSlots[index][0]);
                  stream.writeInt(this.skillSlots[index][1]);
                  stream.writeInt(this.skillSlots[index][2]);
               } else {
                  stream.writeInt(this.skillSlots[index][0]);
                  stream.writeInt(this.skillSlots[index][1]);
               }
            } else {
               stream.writeBoolean(false);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Rebuilds a hero from save's format. The result may be partly filled, or null, if reading
    * fails, since errors are only printed.
    */
   static Hero loadState(DataInputStream stream) {
      Hero hero = null;

      try {
         roleId = stream.readByte();
         short readLevel = stream.readShort();
         hero = new Hero(roleId, readLevel);
         // Stats are computed before equipment and passives are applied; hp and mp are overwritten
         // later from the stream.
         hero.applyLevel();
         hero.exp = stream.readInt();
         hero.expNeeded = stream.readInt();
         hero.posX = stream.readInt();
         hero.posY = stream.readInt();
         hero.direction = stream.readByte();

         int index;
         int k;
         for(index = 0; index < hero.bonusUnlocked.length; ++index) {
            hero.bonusUnlocked[index] = stream.readBoolean();

            for(k = 0; k < 7; ++k) {
               hero.achievementBonuses[index][k] = stream.readInt();
            }
         }

         for(index = 0; index < hero.equipment.length; ++index) {
            if (!stream.readBoolean()) {
               hero.equipment[index] = null;
            } else {
               Equipment item = Equipment.readFrom(stream);
               // equipItem rebuilds equipBonus and removes or adds entries in the inventory made
               // by the constructor, which is replaced below by Inventory.load.
               hero.equipItem((byte)index, item);
            }
         }

         hero.displayLevel = stream.readShort();
         int readCount = stream.readInt();

         for(index = 0; index < readCount; ++index) {
            byte readKind = stream.readByte();
            byte readIndex = stream.readByte();
            byte readSkillLevel = stream.readByte();
            StatusText skill = new StatusText(skillTables[readKind][readIndex]);
            skill.group = readKind;
            skill.level = readSkillLevel;
            // Only passives need reapplying; active skills act through their slots.
            if (readKind == 1) {
               hero.applySkillBonus(skill, readIndex);
            }

            hero.learnedSkills.addElement(skill);
         }

         hero.hp = stream.readInt();
         hero.mp = stream.readInt();
         hero.inventory = Inventory.load(stream);

         slots:
         for(index = 0; index < hero.skillSlots.length; ++index) {
            if (stream.readBoolean()) {
               hero.slotHoldsSkill[index] = stream.readBoolean();
               if (!hero.slotHoldsSkill[index]) {
                  // An item slot keeps its two ints, and its icon and cooldown are built only if
                  // the loaded inventory still has a stack with that type id.
                  hero.skillSlots[index] = new int[2];
                  hero.skillSlots[index][0] = stream.readInt();
                  hero.skillSlots[index][1] = stream.readInt();
                  k = 0;

                  while(true) {
                     if (k >= hero.inventory.items.size()) {
                        continue slots;
                     }

                     Object item = hero.inventory.items.elementAt(k);
                     if (item instanceof ItemStack && ((ItemStack)item).type.id == hero.skillSlots[index][0]) {
                        hero.buildPropSlot(index, ((ItemStack)item).type.id);
                        continue slots;
                     }

                     ++k;
                  }
               }

               hero.skillSlots[index] = new int[3];
               hero.skillSlots[index][0] = stream.readInt();
               hero.skillSlots[index][1] = stream.readInt();
               hero.skillSlots[index][2] = stream.readInt();
               hero.buildSkillSlot(index);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return hero;
   }

   /**
    * Puts the weapon image into images slot 2. Null falls back to a fixed default image name, and
    * that branch needs actionFile already loaded.
    */
   void setActionName(String name) {
      if (name != null) {
         this.actionName = name;
         if (this.actionFile != null) {
            this.actionFile.images[2] = loadPngImage(new StringBuffer().append("/action/").append(name).append(".p").toString());
         }

         GameCanvas.instance.hasWeapon = true;
      } else {
         this.actionName = "avatar_s_10";
         this.actionFile.images[2] = loadPngImage(new StringBuffer().append("/action/").append(this.actionName).append(".p").toString());
         GameCanvas.instance.hasWeapon = true;
      }

   }

   /**
    * An Integer reward is gold. An Equipment reward goes to the inventory, and an ItemStack adds
    * one of its type and updates slot counts; each shows a message with the name.
    */
   void rewardItem(Object reward) {
      if (reward instanceof Integer) {
         int amount = ((Integer)reward).intValue();
         this.addGold(amount);
         GameCanvas.instance.showMessage(new StringBuffer().append("\u5f97\u5230").append(amount).append("\u679a\u91d1\u5e01").toString());
      } else {
         String text = null;
         if (reward instanceof Equipment) {
            this.inventory.addEntry((Equipment)reward);
            text = ((Equipment)reward).getColoredName();
         } else if (reward instanceof ItemStack) {
            this.inventory.addItem(((ItemStack)reward).type, 1);
            GameCanvas.instance.adjustSlotCount(((ItemStack)reward).type, 1, true);
            text = ((ItemStack)reward).getDisplayText();
         }

         GameCanvas.instance.showMessage(new StringBuffer().append("\u5f97\u5230\u4e86").append(text).toString());
      }

   }

   /**
    * With achievement 3 unlocked, gold gains are 10% higher, e.g. 500 becomes 550. Each gain then
    * checks the gold achievement.
    */
   public void addGold(int amount) {
      if (!this.bonusUnlocked[3]) {
         this.inventory.gold += amount;
      } else {
         this.inventory.gold += amount * 110 / 100;
      }

      this.checkBonusUnlock((byte)0);
   }

   // Darkens the part of a skill icon that is still cooling down, sweeping clockwise by angle.
   public void applyCircleMask(int[] data, int angle, int width, int height) {
      // Restores full opacity in the swept sector, clockwise from the top; each quadrant is
      // handled in turn.
      int halfWidth = width >> 1;
      int halfHeight = height >> 1;
      int edge = 0;
      int x;
      int y;
      int sinAngle;
      int dy;
      int dx;
      // The boundary's horizontal offset at vertical distance dy is dy * cos / sin of (90 -
      // angle). A zero sine marks the whole quadrant being scanned.
      if (angle <= 90) {
         sinAngle = -angle + 90;

         for(y = 0; y < halfHeight; ++y) {
            for(x = halfWidth; x < width; ++x) {
               dy = halfHeight - y;
               dx = x - halfWidth;
               if (GameCanvas.instance.sin(sinAngle) == 0) {
                  setPixelAlpha(data, x, y, height, -16777216);
               } else {
                  edge = dy * GameCanvas.instance.cos(sinAngle) / GameCanvas.instance.sin(sinAngle);
               }

               if (edge >= dx) {
                  setPixelAlpha(data, x, y, height, -16777216);
               }
            }
         }
      } else if (angle <= 180) {
         // Up to 145 degrees the upper-right quadrant is filled outright before the lower-right
         // one is scanned; the later quadrants use 225 and 315 the same way.
         if (angle <= 145) {
            for(y = 0; y < halfHeight; ++y) {
               for(x = halfWidth; x < width; ++x) {
                  setPixelAlpha(data, x, y, height, -16777216);
               }
            }
         }

         sinAngle = -angle + 90;

         for(y = halfHeight; y < height; ++y) {
            for(x = halfWidth; x < width; ++x) {
               dy = halfWidth - y;
               dx = x - halfWidth;
               if (GameCanvas.instance.sin(sinAngle) == 0) {
                  setPixelAlpha(data, x, y, height, -16777216);
               } else {
                  edge = dy * GameCanvas.instance.cos(sinAngle) / GameCanvas.instance.sin(sinAngle);
               }

               if (edge <= dx) {
                  setPixelAlpha(data, x, y, height, -16777216);
               }
            }
         }
      } else if (angle <= 270) {
         if (angle <= 225) {
            for(y = halfHeight; y < height; ++y) {
               for(x = halfWidth; x < width; ++x) {
                  setPixelAlpha(data, x, y, height, -16777216);
               }
            }
         }

         sinAngle = -angle + 90;

         for(y = halfHeight; y < height; ++y) {
            for(x = 0; x < halfWidth; ++x) {
               dy = halfWidth - y;
               dx = x - halfWidth;
               if (GameCanvas.instance.sin(sinAngle) == 0) {
                  setPixelAlpha(data, x, y, height, -16777216);
               } else {
                  edge = dy * GameCanvas.instance.cos(sinAngle) / GameCanvas.instance.sin(sinAngle);
               }

               if (edge <= dx) {
                  setPixelAlpha(data, x, y, height, -16777216);
               }
            }
         }
      } else if (angle <= 360) {
         if (angle <= 315) {
            for(y = halfHeight; y < height; ++y) {
               for(x = 0; x < halfWidth; ++x) {
                  setPixelAlpha(data, x, y, height, -16777216);
               }
            }
         }

         sinAngle = -angle + 90;

         for(y = 0; y < halfHeight; ++y) {
            for(x = 0; x < halfWidth; ++x) {
               dy = halfWidth - y;
               dx = x - halfWidth;
               if (GameCanvas.instance.sin(sinAngle) == 0) {
                  setPixelAlpha(data, x, y, height, -16777216);
               } else {
                  edge = dy * GameCanvas.instance.cos(sinAngle) / GameCanvas.instance.sin(sinAngle);
               }

               if (edge >= dx) {
                  setPixelAlpha(data, x, y, height, -16777216);
               }
            }
         }
      }

   }
}
