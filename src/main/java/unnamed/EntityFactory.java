/*
 * Builds monster entities from a table of twenty spawn templates, and builds homing spawners.
 * initTemplates fills the templates at construction, scaling offsets and velocities by 128 into
 * fixed point, and maps each entity type to a list of template ids. spawnEntities reads that list
 * and creates one entity per id. It mirrors the horizontal offset and velocity by the direction
 * hint and places each entity relative to the target. Template ids from 15 up become BossEntity
 * instances that follow the target. An unlocked flag array starts with entries 14 and 15 set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class EntityFactory {
    private static EntityFactory instance;
    private SpawnTemplate[] templates;
    private int[][] templateIdsByType;

    public final boolean[] unlocked;

    public static EntityFactory getInstance() {
        if (instance == null) {
            instance = new EntityFactory();
        }
        return instance;
    }

    public EntityFactory() {
        initTemplates();
        this.unlocked = new boolean[20];
        this.unlocked[14] = true;
        this.unlocked[15] = true;
    }

    public final MonsterEntity[] spawnEntities(int type, Movable target, int dirHint, boolean flip, int damage, SpriteData sData, Image[] sImages, int attackDepth) {
        // Types 18 and up yield null, and a negative type would throw; every type 0..17 has a
        // non-empty list once the table is built.
        if (type >= 18 || this.templateIdsByType[type] == null || this.templateIdsByType[type].length <= 0) {
            return null;
        }
        MonsterEntity[] entities = new MonsterEntity[this.templateIdsByType[type].length];
        for (int i = 0; i < entities.length; i++) {
            int id = this.templateIdsByType[type][i];
            int bodyLayer;
            int hurtLayer;
            // flip swaps the layers given to the body and the hurt box.
            if (flip) {
                bodyLayer = 1;
                hurtLayer = 2;
            } else {
                bodyLayer = 2;
                hurtLayer = 1;
            }
            // Direction 0 mirrors to the left: template 0, with offsetX 56<<7 = 7168, spawns 7168
            // units left of the target with velX 15<<7 = 1920 negated to -1920.
            int side = dirHint == 0 ? -1 : 1;
            SpawnTemplate t = this.templates[id];
            // Ids 15..19 take the boss branch, which ignores the template's velocity and body
            // trigger; type 17 thus spawns three bosses.
            if (id < 15) {
                MonsterEntity m = new MonsterEntity(new FrameAnimator(sData, sImages, new int[]{t.animId}, (short) 0), null, new Motion(t.velX * side, t.velY, t.velZ, true), dirHint, t.lifeTicks, damage, (byte) bodyLayer, (byte) hurtLayer, false, 300, 0, t.bodyTrigger, t.attackInterval, attackDepth);
                m.setPosition(target.posX + (t.offsetX * side), target.posY + t.offsetY, target.posZ + t.offsetZ);
                entities[i] = m;
            } else {
                BossEntity b = new BossEntity(new FrameAnimator(sData, sImages, new int[]{t.animId}, (short) 0), null, dirHint, t.lifeTicks, damage, (byte) bodyLayer, (byte) hurtLayer, false, 300, 0, t.attackInterval, 30, target);
                b.setPosition(target.posX + (t.offsetX * side), target.posY + t.offsetY, target.posZ + t.offsetZ);
                entities[i] = b;
            }
        }
        return entities;
    }

    /**
     * Picks the two sequence id arrays passed to createLabel: type 0 with kind 0 or kind 1 each
     * gets its own pair, and every other combination shares the third pair.
     */
    public static TimedSpawner createSpawner(int type, int animKind, int dropValue, Movable target) {
        int[] idle;
        int[] run;

        if (type == 0 && animKind == 0) {
            idle = new int[]{13};
            run = new int[]{14};
        } else if (type == 0 && animKind == 1) {
            idle = new int[]{15};
            run = new int[]{16};
        } else {
            idle = new int[]{18};
            run = new int[]{19};
        }

        return new TimedSpawner(UiRenderer.getInstance().createLabel(idle), UiRenderer.getInstance().createLabel(run), new Motion(0, 0, 0, true), 0, 1000, type, animKind, dropValue, target);
    }

    private void initTemplates() {
        // Parallel arrays indexed by template id 0..19 and given in pixels; the loop below shifts
        // each left by 7 (times 128) into position units. Y offset and Y velocity are always 0.
        int[] animIds = {24, 25, 59, 75, 76, 77, 78, 79, 0, 11, 11, 11, 11, 11, 11, 13, 14, 68, 69, 70};
        int[] offsetX = {56, 0, 0, 0, 0, 0, 0, 0, 0, 14, 57, 16, 48, 18, 0, 0, 203, 0, 0, 0};
        int[] offsetZ = {0, 0, 0, 0, 0, 0, 0, 0, 0, 46, 31, 76, 33, 42, 0, 0, 79, 0, 0, 0};

        int[] velX = {15, 0, 2, 0, 0, 0, 0, 0, 0, 6, 18, 37, 9, 13, 0, 0, 77, 0, 0, 0};
        int[] velZ = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -25, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] lifeTicks = {100, 38, 25, 54, 54, 38, 50, 42, 0, 150, 100, 7, 150, 100, 22, 29, 20, 100, 100, 100};

        // Only templates 9..13 get a body trigger, which MonsterEntity receives as dieOnHit.
        boolean[] bodyTriggers = new boolean[20];
        bodyTriggers[9] = true;
        bodyTriggers[10] = true;
        bodyTriggers[11] = true;
        bodyTriggers[12] = true;
        bodyTriggers[13] = true;

        // A nonzero interval makes MonsterEntity clear its hit list every that many ticks;
        // template 2 can hit the same target again every 3 ticks.
        int[] attackIntervals = new int[20];
        attackIntervals[2] = 3;
        attackIntervals[17] = 1;
        attackIntervals[18] = 1;
        attackIntervals[19] = 1;

        this.templates = new SpawnTemplate[20];
        for (int i = 0; i < 20; i++) {
            this.templates[i] = new SpawnTemplate(animIds[i], offsetX[i] << 7, 0, offsetZ[i] << 7, velX[i] << 7, 0, velZ[i] << 7, lifeTicks[i], bodyTriggers[i], attackIntervals[i]);
        }

        // Types 0..16 map one to one onto the same template id; type 17 groups templates 17, 18
        // and 19.
        this.templateIdsByType = new int[18][];
        for (int j = 0; j < 17; j++) {
            this.templateIdsByType[j] = new int[]{j};
        }
        this.templateIdsByType[17] = new int[]{17, 18, 19};
    }
}
