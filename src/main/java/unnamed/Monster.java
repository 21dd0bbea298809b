/*
 * Runs an enemy AI only while board.visible is false; otherwise each hook falls back to
 * Character's behaviour. processAction rolls a strategy, moveToTarget chases the player or a
 * patrol point, and startAttack enters state 11 with the skill's frames. finishIfReady then reads
 * one skill record per call and turns it into attack bodies, spawns, view shifts and facing
 * changes. Results wait in Command fields that getCommands hands out, while getTriggers and
 * getBodies report collision boxes and movement for the current state. popAction resets the AI so
 * the next processAction rolls a new strategy.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

// Enemy driven by a weighted random strategy: idle, attack with a skill, or patrol.
public final class Monster extends Character {
    // AI configurations
    private Strategy[]  strategies;
    /**
     * Spark actor set by AttackHandler on a hit. getCommands wraps it in an ADD_ACTOR command and
     * clears it.
     */
    public  SpriteActor summon;
    private int         strategy;   // current strategy, -1 when none is chosen
    // AI data
    private int         idleTicks;
    /**
     * Skill table ids from config; strategy indices select among them.
     */
    private int[]       skillIds;
    /**
     * Last record read from skillReader in finishIfReady.
     */
    private byte[]      record;

    /**
     * Created by startAttack for the chosen skill, so finishIfReady needs an attack to have
     * started before it reads from this.
     */
    private RecordReader skillReader;
    private SkillData           skill; // skill chosen for the current attack

    public HeroController player;     // target
    /**
     * Patrol target at the player's y, 7680 units left or right of the player's x; null when no
     * patrol is underway.
     */
    private Movable      wanderPoint;

    private int          lastX;      // position in the previous patrol step
    private int          lastY;

    // commands handed out by getCommands()
    private Command      shiftPart;
    private Command      extraPart;
    private Command      carriedPart;
    private Command      spawnPart;
    /**
     * Damage text command set by AttackHandler; update() clears it at the start of each tick
     * rather than getCommands.
     */
    public  Command      attackPart;

    // config
    public  MonsterData config;

    /**
     * Actors from a skill's spawn flag or from death drops. getCommands appends them after the six
     * fixed slots.
     */
    private Command[]    lootParts;

    /**
     * popAction resets this count, and moveToTarget drops the attack once it exceeds 30.
     */
    private int  stuckTicks;    // count the ticks that unable to get to target position
    /**
     * Set by a skill record; the next computeBodyBox call returns an unbounded box once.
     */
    private boolean skipNextTick;

    public Monster(Level level, String spritePath,String []images, MonsterData config) {
        super( 0,level,spritePath,images);
        new Random();

        level.addListener(this);
        
        this.config = config;

        // Height is 128 units per tile, so heightTiles 3 gives 3 << 7 = 384; zero falls back to
        // 1000.
        if (this.config.heightTiles == 0) {
            boxHeight = 1000;
        } else {
            boxHeight = this.config.heightTiles << 7;
        }

        // Indices match the state numbers passed to switchAnimation. Each entry is a frame offset
        // added to config.animBase, and -1 leaves that slot without an animator.
        int[] frameOffsets = {-1,0,1,-1,-1,-1,3,4,5,7,6,8};
        
        int[] animModes = { 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

        animations = new FrameAnimator[frameOffsets.length];

        for (int i = 0; i < frameOffsets.length; i++) {
            if(frameOffsets[i] >= 0){
                animations[i] = new FrameAnimator( sprite,this.images, new int[]{frameOffsets[i] + this.config.animBase}, (short) animModes[i]);
            }
        }

        // Starts on animation 1, the standing state the AI returns to after each action.
        super.sprites = animations[1];

        // monster AI

        strategy   = -1;
        // Strategy 0 stands still for these 20 ticks; popAction restores the count.
        idleTicks = 20;
        skillIds  = this.config.skillIds;

        // Strategy type 0 moves 600 units per step. Any other type gets moveSpeed 0, which also
        // stops faceTarget from turning and moveToTarget from chasing.
        if (this.config.strategyType == 0) {
            level.moveSpeed = 600;
        } else {
            level.moveSpeed = 0;
        }
       
        // Only one slot exists, and processAction always reads strategies[0].
        strategies = new Strategy[1];
        strategies[0] = Strategy.create(this.config.strategyType, (byte) skillIds.length);
        
        // The AttackHandler receives hits on this monster and applies their damage to level.
        controller = new AttackHandler(this, (byte) 1, null, level);
    }

    /**
     * Builds the attack hitbox in world units, which are pixels shifted left by 7, from the
     * current frame's attack bounds. Its y extent is rangeY << 7 centred on posY, so rangeY 2
     * spans 256 units starting at posY - 128. The rect's bottom edge becomes the box's negative z
     * origin, and the result is null without a skill or bounds.
     */
    private BoundingBox  computeBodyBox() {
        // The flag is consumed here, so the box after the unbounded one uses the sprite bounds
        // again. getTriggers also calls this method, so either caller can consume the flag.
        if (skipNextTick) {
            skipNextTick = false;
            return new BoundingBox(0, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        Rect bound = super.sprites.getAttackBounds(frame);
        
        if ((skill == null) || (bound == null)) {
            return null;
        }

        Rect scaledBound = bound.offset(super.posX/128, (-(posZ ) / 128));
        
        return new BoundingBox( scaledBound.x << 7,
                            super.posY - (skill.rangeY << 7) / 2,
                            -(scaledBound.y + scaledBound.height) << 7,
                            scaledBound.width << 7, (skill.rangeY << 7), scaledBound.height << 7);
    }

    /**
     * Same conversion for the hurtbox, using the frame's hit bounds and boxHeight as a y depth
     * centred on posY.
     */
    private BoundingBox  computeSpriteBox() {
        Rect hitBounds;

        if ((hitBounds = super.sprites.getHitBounds(frame)) == null) {
            return null;
        }

        Rect rel = hitBounds.offset(super.posX/128, -(posZ) / 128);

        return new BoundingBox( rel.x << 7, super.posY - boxHeight / 2,
                             -(rel.y + rel.height) << 7,
                              rel.width << 7,                 boxHeight,
                              rel.height << 7);
    }

    /**
     * Clearing attackPart here means a damage text stays pending only until the next tick.
     */
    public final void update() {
        attackPart = null;
        // The boxes are refreshed only while the AI drives this monster.
        if (!board.visible) {
            if (body != null) {
                body.box = computeBodyBox();
            }

            controller.box = computeSpriteBox();
        }

        super.update();
    }

    /**
     * Runs one AI step for the current strategy.
     */
    public final void processAction() {
        if (board.visible)
            super.processAction();
        else
        {
            faceTarget();
            
            // Motion is zeroed each step, and only a patrol step sets it again here.
            motion.dx = 0; motion.dy = 0; motion.dz = 0;

            // Weighted choice: the roll from randomInt(0, 100) walks the weights, subtracting each
            // one it passes. For weights {30, 50, 20} and roll 60, 60 > 30 leaves 30, and 30 <= 50
            // picks index 1. A roll above the total leaves picked at 0.
            if (strategy == -1) {
                Strategy st = strategies[0];

                int picked = 0, random = Util.randomInt(0, 100);
                
                System.out.println("random = " + random);
                
                for (int i = 0; i < st.count; i++) {
                    if (random <= st.weights[i]) {
                        picked = i;
                        break;
                    } else {
                        random -= st.weights[i];
                    }
                }
                
                System.out.println("strategy= " + picked);
                
                strategy = picked;
            }
            
            if (strategy == 0) { // stand still for a while
                
                // When idleTicks reaches zero the monster returns to state 1, and popAction clears
                // the strategy so a new one is rolled next step.
                if (--idleTicks <= 0) {
                    super.state = 1;
                    popAction();
                }
            } else if (strategy == 1) {
                
                // With a skill, the monster attacks when in range, otherwise it switches to
                // walking so moveToTarget can close in. Without one, it picks a skill this step
                // and acts on the next.
                if (skill != null) {
                    if (isAtTarget()) {
                        startAttack();
                    } else {
                        super.state = 2;           // move to target 
                        switchAnimation(2);
                    }
                } else {
                    int index;
                    Strategy st = strategies[0];
                    
                    // A configured sequence is walked cyclically, so {2, 0} yields 2, 0, 2 and so
                    // on. Otherwise a random index below st.range is drawn, and range 0 gives -1.
                    if(st.sequence != null && st.sequence.length > 0) {
                        
                        System.out.println("selecting skill in sequence: current is " + st.sequence[st.seqIndex]);
                        
                        index = st.sequence[st.seqIndex];
                        
                        if (st.seqIndex == st.sequence.length - 1){
                            st.seqIndex = 0;
                        } else {
                            st.seqIndex++;
                        }
                    } else {
                        index = (st.range > 0 ? Util.randomInt(0, st.range - 1) : -1);
                    }

                    // An out-of-range index leaves skill null, so the next step picks again.
                    if (index < 0 || index >= skillIds.length) { 
                        skill = null;
                    } else {
                        skill = SkillTable.getInstance().getSkill(skillIds[index]);
                    }
                }
            } else if (strategy == 2) { // patrol
                
                // patrol() returns true when the point is reached or the monster did not move; the
                // strategy is then reset.
                if (patrol()) {
                    popAction();
                } else {
                    super.state = 2;
                    switchAnimation(2);
                }
            }
        }
    }

    /**
     * Walking step: chases the player under the attack strategy, advances a patrol, and otherwise
     * returns to standing.
     */
    public final void moveToTarget() {
        if (board.visible) {
            super.moveToTarget();
        } else {
            faceTarget();
            
            if (strategy == 1) {
                if (skill != null) {
                    if (isAtTarget()) {
                        startAttack();
                        return;
                    } else {
                        // Once stuckTicks exceeds 30, popAction drops the attack, but the motion
                        // below is still set for this step.
                        if (stuckTicks++ > 30) {
                            popAction();
                        }
                        
                        if (level.moveSpeed > 0) {
                            
                            int dx = Math.abs(super.posX - player.posX);
                            int xf = (super.posX > player.posX ? -1 : 1);
                            int dy = Math.abs(super.posY - player.posY);
                            int yf = (super.posY > player.posY ? -1 : 1);
                            
                            // Moves along one axis per step, the one with the larger gap, and ties
                            // go to x. A y gap below moveSpeed gives no motion: dx 100, dy 400 and
                            // speed 600 stays still.
                            if (dx >= dy) {
                                motion.dx = level.moveSpeed * xf;     // the larger distance axis goes first
                                motion.dy = 0;
                                motion.dz = 0;
                            } else {
                                if (dy >= level.moveSpeed) {
                                    motion.dy = level.moveSpeed * yf;
                                    motion.dx = 0;
                                    motion.dz = 0;
                                } else {
                                    motion.dy = 0;
                                    motion.dx = 0;
                                    motion.dz = 0;
                                }
                            }
                        }
                        return;
                    }
                }
            } else if (strategy == 2) {
                if (patrol()) {
                    popAction();
                }
                
                return;
            }
            
            // Reached for strategies 0 and -1, or for the attack strategy without a skill.
            super.state = 1;
            switchAnimation(1);
        }
    }

    public final void waitForThreshold() {
        super.waitForThreshold();
    }

    public final void waitForComplete() {
    }

    /**
     * During an attack, reads the next record each call and applies the effects its flag bits
     * select. Fields must be read in the bit order below because cursor moves through them. The
     * attack ends once the animation has looped.
     */
    public final void finishIfReady() {
        if (board.visible) {
            super.finishIfReady();
        } else {
            // record layout: two flag bytes, then the data of each set flag in order
            record = skillReader.readRecord();
            // Example: bytes 0x01 and 0x05 give flag 0x0105, which selects bits 0x0100, 0x04 and
            // 0x01.
            int flag  = ((record[0] & 0xFF) << 8 | (record[1] & 0xFF));
            int cursor = 2;
            
            // attack body: flag byte, knockX, knockY
            if ((flag & 0x0001) > 0) {
                // Damage scales attackPower by skill.damageRatio percent, so 40 * 150 / 100 = 60.
                // The three record bytes are read left to right as Java evaluates arguments, and
                // both knock values are multiplied by 100.
                body = new Body((byte) 2, null, level.attackPower * skill.damageRatio / 100, 0, 
                        ((record[cursor++] & 1) > 0), record[cursor++] * 100, record[cursor++] * 100,
                        new int[]{super.posX, super.posY, posZ});

                // cursor - 3 points back to the flag byte just read.
                if ((record[cursor - 3] & 2) > 0) { 
                    skipNextTick = true;
                }
                
            }

            // one byte, skipped
            if ((flag & 0x02) > 0) {
                cursor++;
            }
            
            // spawn entities
            if ((flag & 0x04) > 0) {
                // The summon id indexes EntityFactory's unlocked table: unlocked ids spawn at the
                // player's x and y on the ground, others at this monster.
                byte summonId = record[cursor++];
                int range = skill.rangeY;
                Movable pos;
                
                if (EntityFactory.getInstance().unlocked[summonId]) {
                    pos    = new Movable();
                    pos.posX = player.posX;
                    pos.posY = player.posY;
                    pos.posZ = 0;
                } else {
                    pos = this;
                }
                
                // Each spawned entity becomes an ADD_ACTOR command, and the new array replaces any
                // loot still pending.
                MonsterEntity[] entities = EntityFactory.getInstance().spawnEntities(summonId, pos, frame, false, level.attackPower, super.sprite,super.images, range);
                lootParts = new Command[entities.length];

                for (int i = 0; i < entities.length; i++) {
                    lootParts[i] = new Command(Command.ADD_ACTOR, entities[i]);
                }
            }

            // Without this bit any pending view shift is cleared.
            if ((flag & 0x10) > 0) {
                byte[] shift = new byte[2];

                shift[0] = record[cursor++];
                shift[1] = record[cursor++];
                
                shiftPart = new Command(Command.SET_VIEW_SHIFT, shift);
            } else {
                shiftPart = null;
            }
            
            // two bytes, skipped
            if ((flag & 0x20) > 0) {
                cursor++;
                cursor++;
            }

            if ((flag & 0x0100) > 0) { 
                // The two offset bytes are read left to right.
                Offset offset = new Offset(record[cursor++], record[cursor++]);
                extraPart = new Command(Command.ADD_ACTOR, offset);
            } else {
                extraPart = null;
            }

            // facing: 0 flips, 1 sets 0, 2 sets 1
            if ((flag & 0x0200) > 0) {
                byte dir = record[cursor++];
                if (dir == 0) {
                    frame ^= 1;
                } else if (dir == 1) {
                    frame = 0;
                } else if (dir == 2) {
                    frame = 1;
                }
            }

            // spawn another entity next to this one
            if ((flag & 0x0400) > 0) {
                // This byte is read without advancing cursor, so it must remain the last field of
                // the record.
                byte subId = record[cursor];
                // 5120 is 40 << 7, so the new monster appears 40 pixels to the right and one unit
                // further in y.
                int spawnX = posX + 5120;
                int spawnY = posY + 1;

                MonsterSpawn req = new MonsterSpawn();
                req.monsterId = subId;
                req.variant = -1;
                req.x   = spawnX;
                req.y   = spawnY;
                req.z   = 0;
                req.flags = 0;
                
                // The position is set again on the object the spawner returns.
                Movable spawned = Spawner.getInstance().spawn(req);
                spawned.posX = spawnX;
                spawned.posY = spawnY;
                spawned.posZ = 0;
                
                // A spawned Monster shares this monster's board and target, faces frame 1 and
                // starts on strategy 0, so it idles before acting.
                if (spawned instanceof Monster) {
                    Monster minion = (Monster) spawned;
                    minion.board = board;
                    minion.player = player;
                    minion.frame = 1;
                    minion.strategy = 0;
                }

                spawnPart = new Command(Command.ADD_ACTOR, spawned);
            }

            // Once the skill animation has looped, the monster stands again and the AI resets.
            if (super.sprites.loopCount > 0) {
                super.state = 1;
                switchAnimation(1);
                popAction();
            }
        }
    }

    /**
     * Refreshes both boxes and returns the triggers for the state: the attack and hurt triggers in
     * state 11, the hurt trigger in states 1, 2, 6 and 7, and none otherwise. An entry is null
     * when there is no body, no controller or no bounds.
     */
    public final Button[]  getTriggers() {
        if (board.visible) {
            return null;
        }

        Body attackTrigger;
        if (body == null) {
            attackTrigger = null;
        } else {
            BoundingBox bodyBox = computeBodyBox();
            if (bodyBox == null) {
                attackTrigger = null;
            } else {
                body.box = bodyBox;
                attackTrigger = body;
            }
        }
        Controller hitTrigger;
        if (controller == null) {
            hitTrigger = null;
        } else {
            BoundingBox spriteBox = computeSpriteBox();
            if (spriteBox == null) {
                hitTrigger = null;
            } else {
                controller.box = spriteBox;
                hitTrigger = controller;
            }
        }

        if (state == 11) {
            return new Button[]{attackTrigger, hitTrigger};
        } else if ((state == 1) || (state == 7)
                || (state == 2) || (state == 6)) {
            return new Button[]{hitTrigger};
        } else {
            return null;
        }
    }

    public final void render(Graphics g, Rect bb, int ox, int oy) {
        super.render(g, bb, ox, oy);
    }

    /**
     * Outside an attack the AI motion is reported. In state 11 the animator's frame offsets drive
     * movement in world units, with x mirrored for frame 1, so offset x 3 gives -384 or 384. A
     * finished animation reports zero motion.
     */
    public final Effect[] getBodies() {
        if (state != 11) {
            return new Effect[]{new Effect(this, motion)};
        }
        if (super.sprites.finished) {
            return new Effect[]{new Effect(this, new Motion(0, 0, 0, true))};
        }
        if(frame == 1){
            return new Effect[]{new Effect(this, new Motion ( -super.sprites.getOffsetX() << 7, 0,
                                                -(super.sprites.getOffsetY() << 7), true))};
        }
        return new Effect[]{new Effect(this, new Motion ( super.sprites.getOffsetX() << 7, 0,
                                                -(super.sprites.getOffsetY() << 7), true))};
    }

    /**
     * Hands out each pending command once and clears it. The slot order is fixed: 0 summon, 1
     * extra, 2 shift, 4 damage, 5 spawn, then loot from index 6.
     */
    public final Command[] getCommands() {
        // summon is consumed here, unlike attackPart, which update() clears.
        Command summonCommand = summon == null ? null : new Command(Command.ADD_ACTOR, summon);
        
        summon = null;
        
        // Six fixed slots plus the loot, so two loot entries give eight commands, filling slots 6
        // and 7.
        Command[] cmds = new Command[6 + (lootParts == null ? 0 : lootParts.length)];
        
        cmds[0] = summonCommand;
        cmds[1] = extraPart;
        cmds[2] = shiftPart;
        cmds[3] = null;
        cmds[4] = attackPart;
        cmds[5] = spawnPart;
        
        for (int i = 6; i < cmds.length; i++) {
            cmds[i] = lootParts[i - 6];
        }
        
        lootParts  = null;
        extraPart  = shiftPart  = carriedPart  = spawnPart  = null;
        
        return cmds;
    }

    private void popAction() {// reset the current AI state
        
        strategy   = -1;
        idleTicks = 20;
        stuckTicks = 0;
        skill  = null;
    }

    /**
     * Each skill range is shifted left by 7, and only half of the y range counts, so rangeX 2
     * allows a gap of up to 256 in x.
     */
    private boolean isAtTarget() {
        if (skill == null) {
            return false;
        }
        
        int rx = skill.rangeX << 7;
        int ry = (skill.rangeY << 7) / 2;
        int rz = skill.rangeZ << 7;

        if ((Math.abs(super.posX - player.posX) <= rx)
                && (Math.abs(super.posY - player.posY) <= ry)
                && (Math.abs(posZ - player.posZ) <= rz)) {
            return true;
        }
        return false;
    }

    /**
     * Enters attack state 11 with an animator over the skill's frames and a fresh record reader.
     * Without a skill the monster stands and the AI resets.
     */
    private void startAttack() {
        if(skill != null){
            super.state = 11;
            super.sprites  = new FrameAnimator(sprite,images, skill.frames, (short) 1);

            skillReader  = new RecordReader(skill);
        } else {
            if (super.state != 1) {
                super.state = 1;
                switchAnimation(1);
            }
            popAction();
        }
    }

    /**
     * Moves one axis per step toward wanderPoint, x first. It returns true and clears the point
     * once both gaps are under moveSpeed or the position is unchanged since the previous step.
     */
    private boolean patrol() {
        if (wanderPoint == null) {
            Disposer.assertNotNull(player);

            boolean dir = (Util.randomInt(0, 1) > 0);

            wanderPoint = new Movable();
            wanderPoint.posZ = 0;
            wanderPoint.posY = player.posY;
            // 7680 is 60 << 7, placed on a randomly chosen side of the player.
            wanderPoint.posX = (dir ? player.posX + 7680
                    : player.posX - 7680);
        }

        // not moved since the last step: give up
        if ((super.posX == lastX) && (super.posY == lastY)) {
            clearWander();
            return true;
        }
        
        lastX = super.posX;
        lastY = super.posY;

        int dx = Math.abs(super.posX - wanderPoint.posX);
        int xf = (super.posX > wanderPoint.posX ? -1 : 1);
        int dy = Math.abs(super.posY - wanderPoint.posY);
        int yf = (super.posY > wanderPoint.posY ? -1 : 1);

        if (dx >= level.moveSpeed) {
            motion.dx = level.moveSpeed * xf;
            motion.dy = 0;
            motion.dz = 0;
        } else {
            if (dy >= level.moveSpeed) {
                motion.dy = level.moveSpeed * yf;
                motion.dx = 0;
                motion.dz = 0;
            } else {
                clearWander();
                return true;
            }
        }
        return false;
    }

    private void clearWander() {
        // Zeroing the last position keeps the next patrol's first step from being compared with
        // the old one.
        lastX = 0;
        lastY = 0;
        wanderPoint = null;
    }

    /**
     * Frame 0 when the monster is right of the player, frame 1 otherwise; with moveSpeed 0 the
     * facing is left unchanged.
     */
    private void faceTarget() {
        if (level.moveSpeed > 0) {
        	if((super.posX > player.posX)) {
        		frame = 0;
        	} else {
        		frame = 1;
        	}
        }
    }

    /**
     * On death, grants experience and queues loot. An item drop is queued when getDropId is
     * positive, and an equipment drop when the slot is valid and empty or holds type 4. Each drop
     * is shifted in x by randomInt(-1, 1) times 4000 and raised in z by randomInt(0, 2) times
     * 5000.
     */
    public final void markFinished(int id) {
        super.markFinished(id);
        
        ((PlayerData) player.level).addExp(level.getExpValue());
        System.out.println("creating loot");
        
        ObjectList list = new ObjectList();
        TimedEntity drop;
        // Mode 0 with the sword in hand, otherwise 1, passed to createSpawner for the item drop.
        int mode = (((PlayerData) player.level).swordInHand ? 0 : 1);

        // item drop
        if (level.getDropId() > 0) {
            drop = EntityFactory.getInstance().createSpawner(0, mode, level.getDropId(), player);
            
            drop.setPosition(super.posX + (Util.randomInt(-1, 1) * 4000), super.posY,
                    posZ + (Util.randomInt(0, 2) * 5000));
            
            list.add(new Command(Command.ADD_ACTOR, drop));
        }

        // equipment drop
        int slot = level.getEquipSlot();
        
        if (slot >= 0) {
            Cell equipped = ((PlayerData) player.level).getEquipment(slot);
            
            if ((equipped == null) || (equipped.data.type == 4)) {
                drop = EntityFactory.getInstance().createSpawner(1, slot, 1, player);
                
                drop.setPosition(super.posX + (Util.randomInt(-1, 1) * 4000), super.posY,
                        posZ + (Util.randomInt(0, 2) * 5000));
                
                list.add(new Command(Command.ADD_ACTOR, drop));
            }
        }

        // lootParts is replaced only when something dropped.
        if (list.size > 0) {
            lootParts = new Command[list.size];
            
            for (int i = 0; i < lootParts.length; i++) {
                lootParts[i] = (Command) list.get(i);
            }
        }
    }
}
