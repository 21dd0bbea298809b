/*
 * Handles a hit on a monster. When an attacking Body reaches this controller, it spawns a spark
 * Decoy at the hit point, shakes the screen, plays a sound and applies damage, which can be
 * critical, to the monster's Level stats. It then sets the monster's reaction state, facing and
 * knockback. The spark and the damage text are left in the owner's summon and attackPart fields,
 * and Monster.getCommands hands them out.
 */
package unnamed;

final class AttackHandler extends Controller {
    private final Level     stats;
    private final Monster owner;

    AttackHandler(Monster owner, byte item, BoundingBox box, Level stats) {
        super((byte) 1, null);
        this.owner = owner;
        this.stats = stats;
    }

    public final void onHit(Object src, int[] pos) {
        Disposer.assertTrue(src instanceof Body);
        
        Body body = (Body) src;
        
        // Each body damages this monster only once, because the handler adds itself to the body's
        // hit list after the first hit.
        if (body.hitList.contains(this)) {
            return;
        }
        FrameAnimator anims = owner.player.sparkAnimator.copy();
        
        owner.summon = new Decoy(this, anims, null, owner.frame);
        owner.summon.posX   = pos[0];
        owner.summon.posY   = pos[1];
        owner.summon.posZ   = pos[2];

        ScreenShake shake = ScreenShake.getInstance();
        shake.offset  += 1;
        shake.duration = 30;
        shake.active  = true;
        AudioManager.getInstance().playSound(0);

        if (!owner.done) {
            // A roll below the player's critChance gives a critical hit, which deals 3/2 damage
            // with integer division, so 15 becomes 22.
            boolean critical = (Util.randomInt(1, 100)     < (((PlayerData) owner.player.level).critChance));
            int damage = (critical ? body.damage * 3 / 2 : body.damage);
            
            stats.applyDamage(damage);
            owner.attackPart = new Command(Command.ADD_ACTOR, new FloatingText( critical ? 1 : 0, damage, owner.summon));
        }
        
        body.hitList.add(this);
        if (owner.config.aggressive) {
            // A finished monster, an airborne hit or a raised monster gets state 7 with vertical
            // knockback. A grounded hit gets state 6 with a horizontal push only, away from the
            // attacker's x.
            if (owner.done || body.airborne || (owner.posZ > 0)) {
                owner.state = 7;
                owner.switchAnimation(7);
                
                if (body.sourcePos[0] < owner.posX) {
                    owner.frame = 0;
                    owner.motion.dx = body.knockX;
                } else {
                    owner.frame = 1;
                    owner.motion.dx = -body.knockX;
                }
                
                owner.motion.dz = body.knockY;
                owner.motion.dy = 0;
            } else {
                owner.state = 6;
                owner.switchAnimation(6);
                
                if (body.sourcePos[0] < owner.posX) {
                    owner.frame = 0;
                    owner.motion.dx = body.knockX;
                } else {
                    owner.frame = 1;
                    owner.motion.dx = -body.knockX;
                }
                
                owner.motion.dz = 0;
                owner.motion.dy = 0;
            }
        } else if(owner.done) {
            // A monster that is not aggressive only reacts once it is finished, by switching to
            // state 10.
            owner.state = 10;
            owner.switchAnimation(10);
        }

        if (!owner.player.done) {
            ((PlayerData) owner.player.level).chargeMp();
        }
    }
}
