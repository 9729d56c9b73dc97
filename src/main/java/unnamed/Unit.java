/*
 * Implements a level-scaled combat unit whose per-tick update drives respawning, animation, skill
 * effects, cooldowns and timers. The AI either starts a ready attack or walks toward its target.
 * Stats, images and attack ranges come from a TileData template. Melee contact goes through
 * attackTarget and skill-effect frames through hitTarget. Both roll variance and criticals, then
 * call takeDamage, which queues floating numbers and resolves death. Death plays in phase 2 and
 * then onDeath either removes the unit or sends it back to its start position to respawn. Much of
 * the shared state lives on GameCanvas.instance: hero, companion, hitPending, reviveCount and
 * stageId.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Phase drives behaviour. Phase 0 is idle or walking, where seekTarget may start attacks and
 * cooldowns charge. Phase 1 covers every other action. Phase 2 is the death animation, where
 * update and draw skip everything else.
 */
public class Unit extends Sprite {

    /**
     * Source of base stats, per-level growth, attack ranges, chances, cooldowns and image names.
     * Every constructor path except the empty one requires it to be non-null.
     */
    public TileData    template;
    public boolean         canAttack;
    public boolean         vulnerable;
    /**
     * One flag per attack, sized from template.attackCooldowns. seekTarget clears an entry when it
     * uses that attack, and update sets it again once skillCharge reaches the cooldown.
     */
    public boolean[]       skillReady;
    public int[]           skillCharge;
    boolean skillPending;
    boolean passive;
    boolean blocking;
    boolean enabled;
    /**
     * Three slots of floating damage numbers, with slot 0 the newest. takeDamage sets a slot to 10
     * and update counts it down once per tick.
     */
    public int[]           hitTimers       = {0, 0, 0};
    public int             hitTextY;
    public int[]           hitDamages      = {0, 0, 0};
    public boolean[]       hitCritical     = {false, false, false};
    public boolean             criticalHit;
    public int             idleTimer;
    public int             spareCounter;
    public int             effectFrames;
    public int             effectFrame;
    public int             deathFrames;
    public int             deathFrame;
    int              hp;
    int              maxHp;
    int              baseAttack;
    int              baseDefense;
    short            level;
    int              reserved1;
    int              reserved2;
    int              dodgeChance;
    int              critChance;
    int              hitChance;
    /**
     * Five timed effects indexed together with skillDuration and skillValue. While a duration is
     * positive, update advances the elapsed count and periodically applies skillValue as damage. A
     * positive skillElapsed[3] also stops seekTarget.
     */
    int[]            skillElapsed  = new int[5];
    int[]            skillDuration = new int[5];
    short[]          skillValue    = new short[5];
    boolean              ultimateActive;
    int              ultimateDuration;
    int              ultimateElapsed;
    /**
     * Stays -1 until setSide picks an attack index. The value selects that attack's damage and
     * decides which branch updateSkill, drawBack and drawFront take.
     */
    int              side       = -1;
    int              damage;
    ActionFile[] skills;
    /**
     * pauseCounter, waveCount, frameCount, frameIndex and targets hold skill-effect playback. A
     * positive frameCount means an effect is playing, frameIndex is its step, and targets[0] is
     * its world anchor.
     */
    int              pauseCounter;
    int              waveCount;
    int              frameCount;
    int              frameIndex;
    int[][]          targets;
    int              skillFacing;
    boolean              hasCast;
    /**
     * Two y positions for the pair of units that sort id 224 spawns in triggerSkillEvent.
     */
    final int[] spawnY = {235, 275};
    /**
     * Respawns left on stages other than 751. onDeath removes the unit once this reaches 0.
     */
    byte             lives      = 1;
    /**
     * Ticks that updateRespawn counts before each respawn.
     */
    final short      respawnDelay  = 60;
    short            respawnTimer;
    Unit      target;
    /**
     * Two flash slots, each set to 10 by setFlash, counted down in update and drawn as tile i of
     * dpImage.
     */
    public int[]           flashTimers    = new int[2];
    /**
     * While positive, isAttackable rejects this unit as a melee target. Hits set it to 10 for
     * melee and 5 for skill hits, so it gives short invulnerability after each hit.
     */
    public int             stunTimer;

    /**
     * Builds an inactive placeholder with no template, images or skills. Methods that read the
     * template need the other constructor.
     */
    public Unit() {
      autoRespawn = false;
      active = false;
    }

    /**
     * Order matters here. template must be set before setSource and sortId are read. The skill
     * arrays must exist before the first update. applyLevel runs with level still 0, so the unit
     * starts at base stats and full hp before restart sets action 0.
     */
    public Unit(int sprID, TileData tileData, int sx, int sy) {
        moveSpeed = 2;
        id = sprID;
        type = tileData.type;
        template = tileData;
        sortId = template.id;
        setSource(template.imageNames[0], template.imageNames, template.paletteNames);
        active = false;
        startX = sx;
        posX = sx;
        startY = sy;
        posY = sy;
        // On stage 751 units never auto-respawn. initSkills can also turn it off for sort id 223.
        if (GameCanvas.instance.stageId != 751) {
            autoRespawn = true;
        } else {
            autoRespawn = false;
        }
        skillCharge = new int[template.attackCooldowns.length];
        skillReady = new boolean[template.attackCooldowns.length];
        applyLevel();
        restart();
        initSkills();
    }

    /**
     * Loads the skill animations for the few sort ids that have them. Any other id leaves skills
     * null, and every later use of skills sits behind the same sort-id checks. Sort id 222 also
     * doubles its move speed.
     */
    void initSkills() {
        switch (sortId) {
            case 221:
                skills = new ActionFile[1];
                skills[0] = GameUtils.loadActionFile("skill_14", new String[]{"skill_14"}, true);
                break;
            case 222:
                skills = new ActionFile[1];
                skills[0] = GameUtils.loadActionFile("skill_14", new String[]{"skill_14"}, true);
                moveSpeed = 4;
                break;
            case 223:
                autoRespawn = false;
                skills = new ActionFile[2];
                skills[0] = GameUtils.loadActionFile("skill_17", new String[]{"skill_17"}, true);
                skills[1] = GameUtils.loadActionFile("skill_09", new String[]{"skill_09"}, true);
                break;
            case 225:
                skills = new ActionFile[1];
                skills[0] = GameUtils.loadActionFile("skill_16", new String[]{"skill_16"}, true);
                break;
        }
    }

    /**
     * Each stat is base + (level - 1) * growth for level 1 and up, and just the base at level 0.
     * For example, baseHp 100, hpPerLevel 20 and level 3 give 140. hp is refilled to that new
     * maximum. Attack damage is not set here, because it depends on the chosen attack and comes
     * from setSide.
     */
    public void applyLevel() {
        this.hp = maxHp = template.baseHp + (level > 0 ? (level - 1) * template.hpPerLevel : 0);
        dodgeChance = template.baseDodge + (level > 0 ? (level - 1) * template.dodgePerLevel : 0);
        critChance = template.baseCrit + (level > 0 ? (level - 1) * template.critPerLevel : 0);
        hitChance = template.baseHit + (level > 0 ? (level - 1) * template.hitPerLevel : 0);
        this.baseDefense = template.baseDefense + (level > 0 ? (level - 1) * template.defensePerLevel : 0);
    }

    /**
     * side must be a valid index into baseDamages and damagesPerLevel. For example, with
     * baseDamages {30, 50}, damagesPerLevel {5, 8} and level 2, setSide(1) gives 50 + 8 = 58.
     */
    public void setSide(int side) {
        this.side = side;
        this.damage = template.baseDamages[this.side] + (level > 0 ? (level - 1) * template.damagesPerLevel[this.side] : 0);
    }

    /**
     * Returns to action 0, step 0 and phase 0, so seekTarget and cooldown charging resume on the
     * next tick.
     */
    public void restart() {
        animStep = 0;
        action = 0;
        phase = 0;
        updateFrame();
    }

    /**
     * Drops the image and animation references of the body and every skill animation. The unit
     * cannot be drawn or animated afterwards.
     */
    public void release() {
        if (actionFile != null) {
            actionFile.images = null;
            actionFile = null;
        }
        if (skills != null) {
            for (int j = 0; j < skills.length; j++) {
                if (skills[j] != null) {
                    skills[j].images = null;
                    skills[j] = null;
                }
            }
            skills = null;
        }
    }

    /**
     * Asking for the current action again is a no-op. This matters because moveTowards calls this
     * every tick, and without the early return walking would restart from step 0 each time.
     * Actions 0 and 1 run in phase 0, and every other action switches to phase 1.
     */
    public void setAction(byte actionType) {
        if (action == actionType) {
            return;
        }
        action = actionType;
        animStep = 0;
        if (action == 0 || action == 1) {
            this.phase = 0;
        } else {
            this.phase = 1;
        }
        updateFrame();
    }

    public boolean canAct(byte actionType) {
        return true;
    }

    /**
     * Runs once per tick from update. Before the last step it refreshes the frame, fires
     * step-based skill events and then advances, so triggerSkillEvent sees the step number before
     * the increment. On the last step the current action decides between looping, restarting and
     * dying. When frozen, the pose is refreshed but velocities and hit flags are not.
     */
    public void advanceFrame() {
        if (paused) {
            return;
        }
        if (animStep < pose.size - 1) {
            if (frozen) {
                pose = actionFile.poses[poseIndex];
                frame = actionFile.sequences[pose.sequenceIds[animStep]];
            } else {
                updateFrame();
                triggerSkillEvent();
            }
            animStep++;
        } else {
            if (!frozen) {
                updateFrame();
                switch (action) {
                    case 0:
                    case 1:
                        animStep = 0;
                        break;
                    case 2:
                    case 3:
                        // After sort id 223 has cast, it jumps straight into action 6 at step 12
                        // instead of restarting. Assigning action directly bypasses setAction, so
                        // phase stays 1 and the step is not reset to 0.
                        if (sortId == 223) {
                            if (!hasCast) {
                                restart();
                            } else {
                                action = 6;
                                animStep = 12;
                            }
                        } else {
                            restart();
                        }
                        break;
                    case 4:
                        startDying();
                        break;
                    // Sort id 223 keeps replaying action 6 from step 12 after casting. Sort id 224
                    // stays on its last frame until updateIdle sees hitPending reach 0, and every
                    // other unit restarts.
                    case 6:
                        if (sortId == 223) {
                            if (!hasCast) {
                                restart();
                            } else {
                                animStep = 12;
                            }
                        } else if (sortId != 224) {
                            restart();
                        }
                        break;
                    default:
                        restart();
                        break;
                }
            } else {
                pose = actionFile.poses[poseIndex];
                frame = actionFile.sequences[pose.sequenceIds[animStep]];
                // A frozen unit with holdLastFrame stays on its final step. Otherwise it wraps to
                // step 0 without calling updateFrame.
                if (holdLastFrame) {
                    return;
                }
                animStep = 0;
            }
        }
    }

    /**
     * The pose index is action * 2 + facing, where vertical directions 2 and 3 reuse lastFacing.
     * For example, action 5 facing 1 gives pose 11. The current step's attack and vulnerable flags
     * and its velocity are copied from the pose. Any lookup failure is caught and logged, so a bad
     * pose leaves the previous frame in place.
     */
    public void updateFrame() {
        try {
            if (direction < 2) {
                poseIndex = (action << 1) + direction;
            } else {
                poseIndex = (action << 1) + lastFacing;
            }
            pose = actionFile.poses[poseIndex];
            frame = actionFile.sequences[pose.sequenceIds[animStep]];
            canAttack = pose.canAttack[animStep];
            vulnerable = pose.vulnerable[animStep];

            if (action == 1) {
                // Walking vertically keeps the velocityY that moveTowards chose and zeroes
                // horizontal drift.
                if (direction > 1) {
                    velocityX = 0;
                } else {
                    velocityX = pose.velocitiesX[animStep];
                    velocityY = pose.velocitiesY[animStep];
                }
            } else {
                velocityX = pose.velocitiesX[animStep];
                velocityY = pose.velocitiesY[animStep];
            }
        } catch (Exception e) {
            System.out.println("ID=" + id);
            System.out.println("sortID=" + sortId);
            System.out.println("actID=" + action);
            System.out.println("curDir=" + direction);
            System.out.println("curFrameIndex=" + animStep);
            System.out.println("frameNum=" + pose.size);
            e.printStackTrace();
        }
    }

    /**
     * Starts or spawns skill effects on fixed animation steps. Starting an effect means resetting
     * frameIndex, setting frameCount to the effect's last step and placing the anchor in targets.
     * updateSkill then plays it out one step per tick.
     */
    void triggerSkillEvent() {
        switch (sortId) {
            case 221:
                if (action == 6 && animStep == 2) {
                    if (direction < 2) {
                        skillFacing = direction;
                    } else {
                        skillFacing = lastFacing;
                    }
                    frameIndex = 0;
                    frameCount = skills[0].poses[skillFacing].size - 1;
                    targets = new int[1][2];
                    // The anchor sits 40 pixels to the side given by the facing, with facing 0
                    // subtracting, and 20 pixels above the unit.
                    targets[0][0] = posX + (skillFacing == 0 ? -40 : 40);
                    targets[0][1] = posY - 20;
                }
                break;
            case 222:
                if (action == 6 && animStep == 17) {
                    if (direction < 2) {
                        skillFacing = direction;
                    } else {
                        skillFacing = lastFacing;
                    }
                    frameIndex = 0;
                    frameCount = skills[0].poses[0].size - 1;
                    targets = new int[1][2];
                    targets[0][0] = posX - 80;
                    targets[0][1] = posY - 35;
                }
                break;
            case 223:
                if (action == 5) {
                    if (animStep == 2) {
                        frameCount = skills[0].poses[0].size - 1;
                        frameIndex = 0;
                        targets = new int[1][2];
                        targets[0][0] = posX;
                        targets[0][1] = posY;
                    }
                } else if (action == 6 && animStep == 2) {
                    hasCast = true;
                    Unit hero = GameCanvas.instance.hero;
                    spawnSkillEffect(-sortId, skills[1], hero.posX, hero.posY, hero,
                            GraphicsUtil.randomRange(8, 11), 5);
                }
                break;
            case 224:
                if (action == 6 && animStep == 20) {
                    // The two spawned units use the last enemy definition and appear 25 pixels
                    // inside each side of a 240-pixel-wide view, with directions 1 and 0.
                    // hitPending = 2 lets updateIdle wait until onDeath has decremented it for
                    // each of them.
                    final int count = GameCanvas.enemyDefs.length;
                    GameCanvas.instance.hitPending = 2;
                    spawnUnit(-sortId, GameCanvas.enemyDefs[count - 1],
                            GameCanvas.instance.cameraX + 25, spawnY[0],
                            (byte) 1, target);
                    spawnUnit(-sortId, GameCanvas.enemyDefs[count - 1],
                            GameCanvas.instance.cameraX + 240 - 25, spawnY[1],
                            (byte) 0, target);
                }
                break;
        }
    }

    /**
     * Advances the running skill effect one step per tick. On each step it tests the effect's
     * current frame against potential victims, so a single effect can deal damage on several
     * steps. Sort id 223 with side 0 hits both the hero and the companion using poses 0 and 1. Its
     * side-1 branch plays repeated waves against target.
     */
    private void updateSkill() {
        switch (sortId) {
            case 223:
                if (side != 1) {
                    if (frameIndex < frameCount) {
                        if (isSkillHit(GameCanvas.instance.hero, skills[0], 0, frameIndex, targets[0][0], targets[0][1])
                                || isSkillHit(GameCanvas.instance.hero, skills[0], 1, frameIndex, targets[0][0], targets[0][1])) {
                            hitTarget(GameCanvas.instance.hero, damage);
                        }

                        if (isSkillHit(GameCanvas.instance.companion, skills[0], 0, frameIndex, targets[0][0], targets[0][1])
                                || isSkillHit(GameCanvas.instance.companion, skills[0], 1, frameIndex, targets[0][0], targets[0][1])) {
                            hitTarget(GameCanvas.instance.companion, damage);
                        }
                        frameIndex++;
                    } else {
                        frameIndex = 0;
                        frameCount = 0;
                    }
                } else if (waveCount > 0) {
                    if (pauseCounter > 0) {
                        pauseCounter--;
                    } else if (frameIndex < frameCount) {
                        if (isSkillHit(target, skills[1], 1, frameIndex, targets[0][0], targets[0][1])) {
                            hitTarget(target, damage);
                        }
                        frameIndex++;
                    } else {
                        waveCount--;
                        if (waveCount == 0) {
                            setAction((byte) 0);
                            GameCanvas.instance.hero.waveCaster = null;
                        } else {
                            frameIndex = 0;
                            pauseCounter = 20;
                            frameCount = skills[1].poses[1].size - 1;
                            targets[0][0] = target.posX;
                            targets[0][1] = target.posY;
                        }
                    }
                }
                break;
            case 222:
                if (side == 1) {
                    if (frameIndex < frameCount) {
                        if (isSkillHit(target, skills[0], 0, frameIndex, targets[0][0], targets[0][1])) {
                            hitTarget(target, damage);
                        }
                        frameIndex++;
                    } else {
                        frameIndex = 0;
                        frameCount = 0;
                    }
                }
                break;
            case 221:
                if (side == 1) {
                    if (frameIndex < frameCount) {
                        if (isSkillHit(target, skills[0], skillFacing, frameIndex, targets[0][0], targets[0][1])) {
                            hitTarget(target, damage);
                        }
                        frameIndex++;
                    } else {
                        frameIndex = 0;
                        frameCount = 0;
                    }
                }
                break;
        }
    }

    /**
     * Chooses the closer of two candidates by Manhattan distance between box centres, skipping
     * null, dead or respawning ones, with a tie going to unit1. For example, with self centre
     * (100, 100), unit1 at (130, 100) has distance 30 and unit2 at (100, 120) has distance 20, so
     * unit2 wins.
     */
    public Unit pickTarget(Unit unit1, Unit unit2) {
        if (unit1 == null) {
            if (unit2 == null || unit2.isDead() || unit2.respawning) {
                return null;
            }
            return unit2;
        }
        if (unit2 == null) {
            if (unit1.respawning || unit1.isDead()) {
                return null;
            }
            return unit1;
        }
        if (!unit2.respawning && !unit2.isDead()) {
            if (Math.abs((posX + (width >> 1)) - unit1.posX - (unit1.width >> 1))
                    + Math.abs((posY + (height >> 1)) - unit1.posY - (unit1.height >> 1))
                    > Math.abs((posX + (width >> 1)) - unit2.posX - (unit2.width >> 1))
                    + Math.abs((posY + (height >> 1)) - unit2.posY - (unit2.height >> 1))) {
                return unit2;
            }
            // This point is reached when unit1 is not farther. unit2 is still used if unit1 cannot
            // fight.
            if (unit1.respawning || unit1.isDead()) {
                return unit2;
            }
            return unit1;
        }
        if (unit1.respawning || unit1.isDead()) {
            return null;
        }
        return unit1;
    }

    /**
     * target must be non-null. In phase 0 the unit first tries each attack in index order, then
     * falls back to walking toward the target using attack 0's range. In phase 1 it only continues
     * its current movement.
     */
    void seekTarget() {
        if (skillElapsed[3] > 0) {
            return;
        }
        if (phase == 0) {
            int targetCenterX = target.posX + (target.width >> 1);
            int targetBottom = target.posY + target.height;
            int centerX = posX + (width >> 1);
            int bottom = posY + height;
            int dx = Math.abs(centerX - targetCenterX);
            int dy = Math.abs(bottom - targetBottom);
            for (int k = 0; k < template.attackRanges.length; k++) {
                // The horizontal distance uses box centres and the vertical distance uses bottoms.
                // Index 1 limits a target that is higher up and index 2 one that is lower. With
                // equal bottoms neither branch matches, so no attack starts. For example, with
                // range {40, 10, 15}, dx 30 and a target 8 pixels lower, the check passes.
                if (skillReady[k] && dx < template.attackRanges[k][0]
                        && ((targetBottom < bottom && dy < template.attackRanges[k][1])
                        || (targetBottom > bottom && dy < template.attackRanges[k][2]))) {
                    // attackChances are percentages rolled each tick while in range. A failed roll
                    // moves on to the next attack, and then to walking.
                    if (GraphicsUtil.randomRange(0, 100) < template.attackChances[k]) {
                        if (canAct((byte) (5 + k))) {
                            // The cooldown restarts, setSide loads this attack's damage, and
                            // action 5 + k plays this attack's animation, with k being the attack
                            // index.
                            skillReady[k] = false;
                            skillCharge[k] = 0;
                            setSide(k);
                            setAction((byte) (5 + k));

                            if (centerX < targetCenterX) {
                                setDirection((byte) 1);
                            } else {
                                setDirection((byte) 0);
                            }
                            return;
                        }
                    }
                }
            }
            // Type 9 wanders to a random point near the target. Every other type walks only as far
            // as the edge of attack 0's range.
            if (type == 9) {
                moveTowards(targetCenterX, targetBottom, template.attackRanges[0][0],
                            template.attackRanges[0][1], template.attackRanges[0][2], true);
            } else {
                moveTowards(targetCenterX, targetBottom, template.attackRanges[0][0],
                            template.attackRanges[0][1], template.attackRanges[0][2], false);
            }
        } else {
            GameCanvas.instance.moveStepwise(this, 11, 5);
        }
    }

    /**
     * Fires a skills[0] projectile on step 13 with pose and direction taken from the facing,
     * offset 6 right and 40 up, at speed 15.
     */
    void checkSpecialFrame() {
        if (animStep == 13) {
            launchProjectile(this, skills[0], direction, posX + 6, posY - 40, direction, (byte) 15, false, false, false);
        }
    }

    /**
     * targetY and the unit's own y are both feet positions (posY + height). In the non-random mode
     * the goal is the nearest point of the band around the target. For example, target x 200,
     * rangeX 40 and centre x 100 give goal x 160, and a unit already inside the band keeps its own
     * coordinate.
     */
    public void moveTowards(int targetX, int targetY, int rangeX, int rangeTop, int rangeBottom, boolean random) {
        int centerX = posX + (width >> 1);
        int centerY = posY + height;
        int goalX;
        int goalY;
        if (random) {
            goalX = targetX + GraphicsUtil.randomRange(-rangeX, rangeX);
            goalY = targetY + GraphicsUtil.randomRange(-rangeBottom, rangeTop);
        } else {
            if (centerX < targetX - rangeX) {
                goalX = targetX - rangeX;
            } else if (centerX > targetX + rangeX) {
                goalX = targetX + rangeX;
            } else {
                goalX = centerX;
            }
            if (centerY < targetY - rangeBottom) {
                goalY = targetY - rangeBottom;
            } else if (centerY > targetY + rangeTop) {
                goalY = targetY + rangeTop;
            } else {
                goalY = centerY;
            }
        }
        // When randomRange(0, 2) returns 0 the horizontal axis is corrected first, otherwise the
        // vertical one. The horizontal test uses the pose's current |velocityX| as its tolerance
        // and the vertical test uses moveSpeed, so the unit idles once both gaps are within one
        // step.
        if (GraphicsUtil.randomRange(0, 2) == 0) {
            if (Math.abs(centerX - goalX) > Math.abs(velocityX)) {
                if (centerX > goalX) {
                    setDirection((byte) 0);
                } else {
                    setDirection((byte) 1);
                }
                setAction((byte) 1);
            } else if (Math.abs(centerY - goalY) > moveSpeed) {
                if (centerY > goalY) {
                    velocityY = -moveSpeed;
                    velocityX = 0;
                    setDirection((byte) 2);
                } else {
                    velocityY = moveSpeed;
                    setDirection((byte) 3);
                }
                setAction((byte) 1);
            } else {
                setAction((byte) 0);
            }
        } else if (Math.abs(centerY - goalY) > moveSpeed) {
            if (centerY > goalY) {
                velocityY = -moveSpeed;
                setDirection((byte) 2);
            } else {
                velocityY = moveSpeed;
                setDirection((byte) 3);
            }
            setAction((byte) 1);
        } else if (Math.abs(centerX - goalX) > Math.abs(velocityX)) {
            if (centerX > goalX) {
                setDirection((byte) 0);
            } else {
                setDirection((byte) 1);
            }
            setAction((byte) 1);
        } else {
            setAction((byte) 0);
        }
        GameCanvas.instance.moveStepwise(this, 11, 5);
    }

    /**
     * For example, baseExp 80 at level 1 gives 100, and the result is rolled within 95 to 105.
     * Integer division makes the spread 0 for values below 20.
     */
    public int rollReward() {
        int value = template.baseExp + level * 20;
        return value + GraphicsUtil.randomRange(-5 * value / 100, 5 * value / 100);
    }

    /**
     * Same ±5% spread as rollReward, with no level term.
     */
    public int rollMoney() {
        short value = template.baseGold;
        return value + GraphicsUtil.randomRange(-5 * value / 100, 5 * value / 100);
    }

    public void applyVelocity() {
        posX += velocityX;
        posY += velocityY;
    }

    /**
     * Melee hits need a living target that is not in its post-hit stun, the attacker's current
     * step flagged as attacking, and the target's current step flagged vulnerable. takeDamage
     * clears vulnerable until the next updateFrame.
     */
    boolean isAttackable(Unit target) {
        if (target.isDead()) {
            return false;
        }
        if (target.stunTimer > 0) {
            return false;
        }
        if (!canAttack || !target.vulnerable) {
            return false;
        }
        return true;
    }

    public boolean isInAttackRange(Unit target) {
        if (!isAttackable(target)) {
            return false;
        }
        // Passes on the first overlap of any attack box of this frame with any body box of the
        // target's frame. A target frame without body boxes can never be hit.
        for (int i = 0; i < frame.attackBoxes.length; i++) {
            if (target.frame.bodyBoxes != null) {
                for (int j = 0; j < target.frame.bodyBoxes.length; j++) {
                    if (GraphicsUtil.hitboxesOverlap(posX, posY, frame.attackBoxes[i], target.posX, target.posY,
                                target.frame.bodyBoxes[j])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the attack misses or is dodged. Both stats are thresholds on a 0-to-10000
     * roll. For example, with hitChance 9000, a first roll of 9000 or more misses. Otherwise a
     * second roll below the defender's dodgeChance dodges.
     */
    public boolean rollDodge(Unit attacker) {
        if (GraphicsUtil.randomRange(0, 10000) >= attacker.hitChance
                || GraphicsUtil.randomRange(0, 10000) < dodgeChance) {
            return true;
        }
        return false;
    }

    public boolean rollCritical() {
        if (GraphicsUtil.randomRange(0, 10000) >= critChance) {
            return false;
        }
        return true;
    }

    /**
     * Contact only matters while this unit is in an attack action, which is action 5 or higher.
     */
    void handleContact(Unit other) {
        if (other.isDead() || other.respawning) {
            return;
        }
        if (action < 5) {
            return;
        }
        if (isInAttackRange(other)) {
            attackTarget();
        }
    }

    public void attackTarget() {
        // attacks from these unit types can be dodged by the target
        if (type == 9 || type == 10) {
            // A dodge shows flash slot 0 and starts the target's 10-tick stun, which also blocks
            // further melee hits for that time. No damage is dealt.
            if (target.rollDodge(this)) {
                target.setFlash(0);
                target.stun();
                return;
            }
        }
        // Only a hero target's defense is subtracted here.
        int defense = 0;
        if (target.type == 0) {
            defense = ((Hero) target).defense;
        }
        // ±10% variance with a floor of 1, and a critical multiplies by 3/2. For example, damage
        // 50 against defense 10 gives 40, rolled to 36–44. A critical turns 44 into 66.
        // criticalHit is stored on the target because takeDamage reads it from there.
        int baseDamage = damage - defense;
        int finalDamage = baseDamage + GraphicsUtil.randomRange(-baseDamage * 10 / 100, baseDamage * 10 / 100);
        if (finalDamage < 1) {
            finalDamage = 1;
        }
        if (rollCritical()) {
            target.criticalHit = true;
            finalDamage = finalDamage * 3 / 2;
        } else {
            target.criticalHit = false;
        }
        if (target.type == 0) {
            faceTowards(target);
            // On a reflect, the attacker receives the full hit, including the stun and the hurt
            // effect, while the hero only flashes.
            if (((Hero) target).reflectsDamage()) {
                // the damage is turned back on the attacker
                target.setFlash(0);
                setStunTimer(10);
                takeDamage(finalDamage);
                startEffect();
            } else {
                // The hero flinches into action 2 only when canFlinch allows it, but damage and
                // stun apply either way.
                if (((Hero) target).canFlinch() && !target.isDead()) {
                    target.setAction((byte) 2);
                }
                target.setStunTimer(10);
                target.takeDamage(finalDamage);
                target.startEffect();
                ((Hero) target).updateCharge();
                ((Hero) target).chargeTicks = 0;
            }
        } else {
            // Non-hero targets always flinch unless already dead.
            faceTowards(target);
            if (!target.isDead()) {
                target.setAction((byte) 2);
            }
            target.setStunTimer(10);
            target.takeDamage(finalDamage);
            target.startEffect();
        }
    }

    /**
     * The effect frame is drawn at (posx, posy), so its attack boxes are tested at that anchor
     * rather than at this unit. step wraps modulo the pose length, so steps past the end reuse
     * earlier frames. A stunned target is excluded only when it is also dead, so skill hits can
     * land during the stun from an earlier hit.
     */
    boolean isSkillHit(Unit target, ActionFile skill, int skillPose, int step, int posx, int posy) {
        if (target == null) {
            return false;
        }
        if (target.stunTimer > 0 && target.isDead()) {
            return false;
        }
        step %= skill.poses[skillPose].size;
        boolean hitable = skill.poses[skillPose].canAttack[step];
        AnimationData frame = skill.sequences[skill.poses[skillPose].sequenceIds[step]];
        if (hitable && target.vulnerable) {
            for (int i = 0; i < frame.attackBoxes.length; i++) {
                if (target.frame.bodyBoxes != null) {
                    for (int j = 0; j < target.frame.bodyBoxes.length; j++) {
                        if (GraphicsUtil.hitboxesOverlap(posx, posy, frame.attackBoxes[i], target.posX, target.posY,
                                target.frame.bodyBoxes[j])) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * For a hero or a type 14 target, the passed value is replaced by this unit's damage minus the
     * target's defense. Other targets take damageNum as given. Variance, floor and critical follow
     * attackTarget, but the stun is only 5 ticks.
     */
    void hitTarget(Unit target, int damageNum) {
        if (target.type == 0) {
            damageNum = damage - ((Hero) target).defense;
        } else if (target.type == 14) {
            damageNum = damage - ((Monster) target).baseDefense;
        }
        faceTowards(target);
        int finalDamage = damageNum + GraphicsUtil.randomRange(-damageNum * 10 / 100, damageNum * 10 / 100);
        if (finalDamage < 1) {
            finalDamage = 1;
        }
        if (rollCritical()) {
            target.criticalHit = true;
            finalDamage = finalDamage * 3 / 2;
        } else {
            target.criticalHit = false;
        }
        if (target.type == 0) {
            // The hero's charge is reset only when it can flinch.
            if (((Hero) target).canFlinch()) {
                if (!target.isDead()) {
                    target.setAction((byte) 2);
                }
                ((Hero) target).updateCharge();
                ((Hero) target).chargeTicks = 0;
            }
        } else if (target.type == 14) {
            if (!target.isDead()) {
                target.setAction((byte) 2);
            }
        }
        target.takeDamage(finalDamage);
        target.startEffect();
        target.setStunTimer(5);
    }

    public void takeDamage(int damageAmt) {
        // Hero units (type 0) ignore damage while GameCanvas.getKind() is not 0.
        if (type == 0 && GameCanvas.instance.getKind() != 0) {
            return;
        }
        // Clearing idleTimer restarts the regeneration wait in updateIdle.
        idleTimer = 0;
        vulnerable = false;
        // shift the floating damage numbers down one slot
        if (hitTimers[1] > 0) {
            hitTimers[2] = hitTimers[1];
            hitDamages[2] = hitDamages[1];
            hitCritical[2] = hitCritical[1];
        }
        if (hitTimers[0] > 0) {
            hitTimers[1] = hitTimers[0];
            hitDamages[1] = hitDamages[0];
            hitCritical[1] = hitCritical[0];
        }
        hitTimers[0] = 10;
        hitDamages[0] = damageAmt;
        hitCritical[0] = criticalHit;
        hitTextY = frame.defaultFrame.y;

        // An already-dead unit still shows the number but loses no hp.
        if (isDead()) {
            return;
        } else if (this.hp > damageAmt) {
            this.hp -= damageAmt;
            // For type 10, every hit that leaves hp at or below a third of maxHp opens lowHpScript
            // when it is set. For example, with maxHp 300, hp must be at most 100.
            if (hp <= this.maxHp / 3 && type == 10) {
              if (lowHpScript != null) {
                GameCanvas.instance.hero.resetBattle(true);
                GameCanvas.instance.openScreen(lowHpScript, false);
              }
            }
            if (type == 0) {
                GameCanvas.instance.kills += damageAmt;
            }
        } else {
            this.hp = 0;
            if (type == 0) {
                setAction((byte) 4);
            } else if (type == 14) {
                resetState();
                GameCanvas.instance.hero.comboMeter = 0;
                GameCanvas.instance.showTimedText("阿希娜丧失了战斗力。", 0);
            } else {
                GameCanvas.instance.handleDeath(this);
            }
        }
    }

    boolean isDead() {
        if (hp <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Phase 2 makes update count only death frames and makes draw show only deathEffect, until
     * onDeath runs.
     */
    public void startDying() {
        deathFrames = GameCanvas.deathEffect.poses[0].size - 1;
        deathFrame = 0;
        phase = 2;
    }

    public void setFlash(int index) {
        flashTimers[index] = 10;
    }

    public void stun() {
        stunTimer = 10;
    }

    public void setStunTimer(int amount) {
        stunTimer = amount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The hurt overlay always runs for the length of hurtEffect pose 0 minus one, counted in
     * update.
     */
    public void startEffect() {
        if (criticalHit) {
            effectFrames = GameCanvas.hurtEffect.poses[0].size - 1;
        } else {
            effectFrames = GameCanvas.hurtEffect.poses[0].size - 1;
        }
        effectFrame = 0;
    }

    /**
     * Called when the death animation finishes. Types 10 and 16 are removed, and type 16 also
     * releases one count of the hitPending that sort id 224 waits on. Other units are hidden at
     * their start position with hp 0 and respawning set, for updateRespawn to revive. On stage 751
     * this happens whatever lives holds.
     */
    public void onDeath() {
        if (this.type == 10) {
            removed = true;
        } else if (type == 16) {
            removed = true;
            GameCanvas.instance.hitPending--;
        } else {
            if (GameCanvas.instance.stageId != 751) {
                if (lives > 0) {
                    this.hp = 0;
                    respawning = true;
                    visible = false;
                    posX = startX;
                    posY = startY;
                    resetState();
                    restart();
                } else {
                    removed = true;
                }
            } else {
                this.hp = 0;
                respawning = true;
                visible = false;
                posX = startX;
                posY = startY;
                resetState();
                restart();
            }
        }
    }

    /**
     * On normal stages, respawnTimer counts up to respawnDelay (60) and the following tick spends
     * a life and restores full hp. With the default 1 life, a unit comes back once. On stage 751 a
     * unit revives on the next tick, but only while the shared reviveCount is under 40.
     */
    public void updateRespawn() {
        if (!isDead()) {
            return;
        }
        if (respawning) {
            if (GameCanvas.instance.stageId != 751) {
                if (lives > 0) {
                    if (respawnTimer < respawnDelay) {
                        respawnTimer++;
                    } else {
                        respawnTimer = 0;
                        lives--;
                        this.hp = maxHp;
                        respawning = false;
                    }
                }
            } else if (GameCanvas.instance.reviveCount < 40) {
                GameCanvas.instance.reviveCount++;
                this.hp = maxHp;
                respawning = false;
            }
        }
    }

    /**
     * Clears hit numbers, flashes, timed effects, the ultimate overlay, skill playback and stun,
     * then restarts the animation. hp, hasCast, skillReady and ultimateActive are left as they
     * are.
     */
    public void resetState() {
        for (int i = 0; i < hitTimers.length; i++) {
            hitTimers[i] = 0;
        }
        for (int i = 0; i < flashTimers.length; i++) {
            flashTimers[i] = 0;
        }
        for (int i = 0; i < skillDuration.length; i++) {
            skillDuration[i] = 0;
            skillElapsed[i] = 0;
            skillValue[i] = 0;
        }
        idleTimer = 0;
        effectFrames = 0;
        stunTimer = 0;
        ultimateElapsed = 0;
        ultimateDuration = 0;
        frameIndex = 0;
        frameCount = 0;
        pauseCounter = 0;
        waveCount = 0;
        stopped = false;
        restart();
    }

    /**
     * Order per tick: respawn, animation with its skill events, skill playback, then number
     * timers. Timers, cooldowns and regeneration run only while alive, and the hurt overlay runs
     * regardless. During phase 2 only the death countdown runs, and onDeath fires when deathFrame
     * reaches deathFrames.
     */
    public void update() {
        if (phase == 2) {

            if (deathFrames > 0) {
                deathFrame++;
                if (deathFrame >= deathFrames) {
                    deathFrames = 0;
                    deathFrame = 0;
                    onDeath();
                }
            }
            return;
        }
        updateRespawn();
        advanceFrame();
        updateSkill();
        for (int i = 0; i < hitTimers.length; i++) {
            if (hitTimers[i] > 0) {
                hitTimers[i]--;
            }
        }
        if (!isDead()) {
            if (type == 10) {
                updateIdle();
            }
            if (phase == 0) {
                // Cooldowns charge only in phase 0, so they pause during attacks and hurt
                // animations. A cooldown of 30 makes the attack ready on the 31st phase-0 tick
                // after use.
                for (int i = 0; i < template.attackCooldowns.length; i++) {
                    if (!skillReady[i]) {
                        if (skillCharge[i] < template.attackCooldowns[i]) {
                            skillCharge[i]++;
                        } else {
                            skillReady[i] = true;
                        }
                    }
                }
            }
            if (iconFrame >= 0) {
                // iconTimer is drained in frameDelay units, and the icon hides once less than one
                // unit remains.
                if (iconTimer >= GameCanvas.frameDelay) {
                    iconTimer -= GameCanvas.frameDelay;
                } else {
                    iconTimer = 0;
                    iconFrame = -1;
                }
            }
            for (int i = 0; i < skillElapsed.length; i++) {
                if (skillDuration[i] > 0) {
                    skillElapsed[i]++;
                    // Periodic damage fires every statScale / 10 ticks. For example, statScale 100
                    // hits every 10 ticks. If the hit kills, the rest of this tick's timer updates
                    // are skipped.
                    if (skillElapsed[i] % (GameCanvas.statScale / 10) == 0) {
                        takeDamage(skillValue[i]);
                        if (isDead()) {
                            return;
                        }
                    }
                    if (skillElapsed[i] < skillDuration[i]) {
                        continue;
                    }
                    skillElapsed[i] = 0;
                    skillDuration[i] = 0;
                    // When effect 1 ends, the ultimate overlay starts and runs for the length of
                    // ultimateEffect pose 5.
                    if (i == 1) {
                        ultimateActive = true;
                        ultimateDuration = GameCanvas.ultimateEffect.poses[5].size;
                    }
                }
            }
            if (stunTimer > 0) {
                stunTimer--;
            }
            if (ultimateDuration > 0) {
                ultimateElapsed++;
                if (ultimateElapsed >= ultimateDuration) {
                    ultimateElapsed = 0;
                    ultimateDuration = 0;
                    ultimateActive = false;
                }
            }
            for (int i = 0; i < flashTimers.length; i++) {
                if (flashTimers[i] > 0) {
                    flashTimers[i]--;
                }
            }
        }
        if (effectFrames > 0) {
            effectFrame++;
            if (effectFrame >= effectFrames) {
                effectFrames = 0;
                effectFrame = 0;
            }
        }
    }

    /**
     * Regenerates 10 hp on every 81st tick without damage, because the timer counts to 80 and
     * heals on the following call. Sort id 224 leaves its held summon pose once both summons have
     * died and hitPending is back to 0.
     */
    void updateIdle() {
        if (idleTimer < 80) {
            idleTimer++;
        } else {
            if (hp > 0) {
                idleTimer = 0;
                heal(10);
            }
        }
        switch (sortId) {
            case 224:
                if (action == 6 && animStep == pose.size - 1) {
                    if (GameCanvas.instance.hitPending == 0) {
                        restart();
                    }
                }
                break;
        }
    }

    /**
     * Screen position is the world position minus the camera plus the offset. Layers are drawn
     * back to front: back skill effect, body, front skill effect, icon and emote above the frame
     * top, type-9 hp bar, timed-effect icons, ultimate, flashes, hurt overlay, and damage numbers
     * last.
     */
    public void draw(Graphics g, int cameraX, int cameraY, int x_offset, int y_offset) {
        int rx = posX - cameraX + x_offset;
        int ry = posY - cameraY + y_offset;
        if (phase == 2) {
            GameCanvas.deathEffect.drawPose(g, 0, deathFrame, rx, ry);
            return;
        }
        if (actionFile != null) {
            try {
                drawBack(g, cameraX, cameraY, x_offset, y_offset);
                actionFile.drawParts(g, frame, rx, ry);
                drawFront(g, cameraX, cameraY, x_offset, y_offset);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("ID=" + sortId);
            }
            if (iconFrame >= 0) {
                int icon_x = rx;
                int icon_y = (ry + frame.defaultFrame.y) - (GameCanvas.iconSprite.height << 1);
                GameCanvas.iconSprite.drawPose(g, iconFrame, GraphicsUtil.tickCount, icon_x, icon_y);
            }
            if (emoteFrame >= 0) {
                int emoji_x = rx;
                int emoji_y = (ry + frame.defaultFrame.y) - (GameCanvas.emoteSprite.height << 1);
                GameCanvas.emoteSprite.drawPose(g, emoteFrame, GraphicsUtil.tickCount, emoji_x, emoji_y);
            }
            // The hp bar appears only for type 9 during its hurt action. The clip is narrowed to
            // the bar and the caller's clip is restored afterwards.
            if (type == 9 && action == 2) {
              final int barW = 20;
              final int barH = 5;
              int barX = (rx + (width - barW) / 2);
              int barY = (ry + frame.defaultFrame.y) - barH - 3;
              int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
              g.setClip(barX, barY, barW + 1, barH);
              g.setColor(0x3D3D38);
              g.fillRect(barX + 1, barY + 1, barW - 1, barH - 2);
              g.setColor(0xFFFF00);
              // The fill is 19 pixels wide at full hp. For example, hp 50 of 100 gives 50 * 19 /
              // 100 = 9 pixels.
              g.fillRect(barX + 1, barY + 1, hp * (barW - 1) / maxHp, barH - 2);
              g.setColor(0xF3C86C);
              g.drawLine(barX + 1, barY + 1, barX + hp * (barW - 1) / maxHp, barY + 1);
              g.drawLine(barX + 1, barY + barH - 2, barX + hp * (barW - 1) / maxHp, barY + barH - 2);
              g.setColor(0xF3886C);
              g.drawLine(barX + 1, barY, barX + barW - 1, barY);
              g.drawLine(barX + 1, barY + barH - 1, barX + barW - 1, barY + barH - 1);
              g.drawLine(barX, barY + 1, barX, barY + barH - 2);
              g.drawLine(barX + barW, barY + 1, barX + barW, barY + barH - 2);
              g.setClip(clipX, clipY, clipW, clipH);
            }
            for (int i = 0; i < skillElapsed.length; i++) {
                if (skillElapsed[i] > 0) {
                    int dy;
                    if (i != 1) {
                        dy = ry - frame.defaultFrame.height / 3;
                    } else {
                        dy = ry;
                    }
                    // Effect icons are centred on the body assuming a 12-pixel-wide icon. Effect 1
                    // sits at the unit's origin, and the others sit a third of the frame height
                    // higher.
                    int dx = rx + ((width - 12) >> 1);
                    GameCanvas.ultimateEffect.drawPose(g, i, GraphicsUtil.frameIndex, dx, dy);
                }
            }
            if (ultimateActive) {
                GameCanvas.ultimateEffect.drawPose(g, 5, ultimateElapsed, rx, ry);
            }
            for (int i = 0; i < 2; i++) {
                if (flashTimers[i] > 0) {
                    int dx = rx + (width >> 1) - (GameCanvas.dpImage.getWidth() >> 1);
                    // The flash rises as its timer falls, because flashTimers[i] is added to dy.
                    // It starts 10 pixels lower and ends 9 pixels higher.
                    int dy = ry - frame.defaultFrame.height - GameCanvas.dpImage.getHeight() - 10 + flashTimers[i];
                    GraphicsUtil.drawTile(g, GameCanvas.dpImage, i, GameCanvas.dpImage.getWidth(),
                            GameCanvas.dpImage.getHeight(), 0, dx, dy);
                }
            }
            if (effectFrames > 0) {
                int dx = rx;
                int dy = ry;
                int facing = 0;
                switch (sortId) {
                    default:
                        dx = rx;
                        dy = ry - 10;
                        break;
                    case 222:
                        dx = rx - 20;
                        dy = ry - 70;
                        break;
                    case 223:
                    case 224:
                        dy = ry - 70;
                        break;
                }
                facing = direction < 2 ? direction : lastFacing;
                GameCanvas.hurtEffect.drawPose(g, facing, effectFrame, dx, dy);
            }
            // Drawn from the oldest slot to the newest, so the newest number is on top.
            // numberImage holds ten equal digit cells. Each tick the text rises 5 pixels, reaching
            // 45 pixels at timer 1.
            for (int i = hitTimers.length - 1; i >= 0; i--) {
              if (hitTimers[i] <= 0 || hitDamages[i] <= 0) continue;
              int w = GameCanvas.numberImage.getWidth() / 10;
              Image numImg = GameCanvas.numberImage;
              if (hitCritical[i]) {
                w = GameCanvas.critNumberImage.getWidth() / 10;
                numImg = GameCanvas.critNumberImage;
              }
              // str is used only to measure width for centring. Its length is one leading
              // character plus the digits.
              String str = "/" + hitDamages[i];
              int dx = rx + (width - w * str.length()) / 2;
              int dy = ry + hitTextY - (10 - hitTimers[i]) * 5;
              GameCanvas.drawNumber(g, numImg, hitDamages[i], dx, dy, 6, 0, 0);
            }
            return;
        }
    }

    /**
     * Sort id 223 draws its area effect in two layers. Pose 1 goes here behind the body, and
     * drawFront draws pose 0 in front of it.
     */
    public void drawBack(Graphics g, int cameraX, int cameraY, int x_offset, int y_offset) {
        switch (sortId) {
            case 223:
                if (frameCount > 0 && side == 0) {
                    skills[0].drawPose(g, 1, frameIndex, targets[0][0] - cameraX + x_offset, targets[0][1] - cameraY + y_offset);
                }
                break;
        }
    }

    public void drawFront(Graphics g, int cameraX, int cameraY, int x_offset, int y_offset) {
        switch (sortId) {
            case 221:
                if (frameCount > 0 && side == 1) {
                    skills[0].drawPose(g, skillFacing, frameIndex, targets[0][0] - cameraX + x_offset, targets[0][1] - cameraY + y_offset);
                }
                break;
            case 222:
                if (frameCount > 0 && side == 1) {
                    skills[0].drawPose(g, 0, frameIndex, targets[0][0] - cameraX + x_offset, targets[0][1] - cameraY + y_offset);
                }
                break;
            case 223:
                if (frameCount > 0 && side == 0) {
                    skills[0].drawPose(g, 0, frameIndex, targets[0][0] - cameraX + x_offset, targets[0][1] - cameraY + y_offset);
                }
                break;
        }
    }

    /**
     * Returns true when either the current frame's default rectangle or the plain posX, posY,
     * width, height box overlaps the given rectangle. A unit without an actionFile never counts.
     */
    public boolean isOnScreen(int other_x, int other_y, int other_width, int other_height) {
        boolean collided = false;
        if (actionFile == null) {
            return false;
        }
        int ox = posX + frame.defaultFrame.x;
        int oy = posY + frame.defaultFrame.y;
        int ow = frame.defaultFrame.width;
        int oh = frame.defaultFrame.height;
        if (GraphicsUtil.rectsOverlap(ox, oy, ow, oh, other_x, other_y, other_width, other_height)) {
            collided = true;
        }
        if (collided) {
            return collided;
        }
        if (GraphicsUtil.rectsOverlap(posX, posY, width, height, other_x, other_y, other_width, other_height)) {
            collided = true;
        }
        return collided;
    }

    public boolean overlaps(Sprite spr) {
        int selfCenterX = posX + (width >> 1);
        int selfCenterY = posY + (height >> 1);
        int otherCenterX = spr.posX + (spr.width >> 1);
        int otherCenterY = spr.posY + (spr.height >> 1);
        int dx = Math.abs(otherCenterX - selfCenterX);
        int dy = Math.abs(otherCenterY - selfCenterY);
        // Centres may be 15 pixels farther apart than the touching distance horizontally and 10
        // vertically. For example, two 20-pixel-wide sprites overlap while their centres are less
        // than 35 apart.
        if (dx < 15 + (width >> 1) + (spr.width >> 1) && dy < 10 + (height >> 1) + (spr.height >> 1)) {
            return true;
        }
        return false;
    }

    /**
     * Turns the target, not this unit. The target gets direction 0 when it is to the right of this
     * unit, otherwise 1.
     */
    public void faceTowards(Unit target) {
        if (target.posX > posX) {
            target.setDirection((byte) 0);
        } else {
            target.setDirection((byte) 1);
        }
    }

    /**
     * hp is clamped to 0..maxHp, so a negative amount acts as damage that can never go below 0 and
     * never triggers death handling.
     */
    public void heal(int amount) {
        hp += amount;
        if (hp > maxHp) {
            hp = maxHp;
        } else if (hp < 0) {
            hp = 0;
        }
    }

    /**
     * The constructor loads images, stats and skills. The new unit starts at level 0 with no
     * attack side chosen until seekTarget picks one.
     */
    public void spawnUnit(int sprID, TileData tile, int sx, int sy, byte dir, Unit target) {
        Unit newUnit = new Unit(sprID, tile, sx, sy);
        newUnit.target = target;
        newUnit.layer = 1;
        newUnit.setDirection(dir);
        GameCanvas.instance.addActor(newUnit);
    }

    /**
     * The effect copies this unit's damage at spawn time and links back through partner.
     */
    public void spawnSkillEffect(int sprID, ActionFile skill, int sx, int sy, Unit target, int loops, int pause) {
        AnimatedSprite newFX = new AnimatedSprite(sprID, skill, sx, sy);
        newFX.target = target;
        newFX.partner = this;
        newFX.remainingLoops = loops;
        newFX.pauseDuration = pause;
        newFX.layer = 1;
        newFX.damage = damage;
        GameCanvas.instance.addActor(newFX);
    }

    public void launchProjectile(Unit unit, ActionFile skill, int poseIndex, int sx, int sy, byte dir, byte velocity, boolean solid, boolean setr, boolean bound) {
        Projectile projectile = new Projectile(unit, sx, sy, dir, velocity, skill, poseIndex);
        int power = 0;
        if (unit instanceof Hero) {
            projectile.setup(((Hero) unit).attackPower, (byte) power);
        } else {
            // For sort id 225, damage is reset to attack 0's value before firing. The unit keeps
            // this value for later hits until setSide runs again. Power is always 0, and bound is
            // passed to setEnabled.
            if (sortId == 225) {
                damage = template.baseDamages[0] + (level > 0 ? (level - 1) * template.damagesPerLevel[0] : 0);
            }
            projectile.setup(damage, (byte) power);
        }
        projectile.setSolid(solid);
        projectile.setEnabled(bound);
        GameCanvas.instance.addActor(projectile);
    }
}
