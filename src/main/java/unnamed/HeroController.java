package unnamed;

/**
 * The hero: a Character steered by the keys, built from record 0 of the monster table. On the
 * ground it walks with the arrows and 2/4/6/8; it fights through the same per-tick skill records
 * as a Monster. 5 or fire attacks with the weapon in hand, and pressed again while a record
 * offers a follow-up (flag 0x002) it chains into it; 1 launches, 3 casts the weapon's special
 * (it breaks off an attack that costs nothing), 9 switches weapons and, with the spirit full,
 * casts the spirit slash. In the air 5 attacks, 1 or 2 launches again, 4 and 6 dash and 8 slashes
 * down, each as often as UsageLimiter allows until the hero lands. Hits taken go into its
 * PlayerData; its probe touches trigger zones and picks up drops. A skill learned at the spring
 * takes the place of the launch on 1 (and 2 in the air).
 */
public final class HeroController extends Character {

	/**
	 * Skill ids by weapon hand (0 sword, 1 claw): ground attack, launcher, air attack, air dash,
	 * down slash.
	 */
	private static final int[][] MOVES = { { 0, 9, 31, 19, 11 }, { 4, 10, 33, 20, 14 } };

	/**
	 * Skill id of the spirit slash, always bound to key 9.
	 */
	private static final int SPIRIT_SLASH = 30;

	/**
	 * Hit spark animation in the hero's sprite.
	 */
	private static final int SPARK = 12;

	/**
	 * Key bits for 5 and fire, tested together.
	 */
	private static final int KEY_ATTACK = 0x40200;

	public PlayerData player;

	public FrameAnimator sparkAnimator;

	/**
	 * Skill ids on the HUD slots of keys 1, 3 and 9.
	 */
	public int firstSkill;
	public int secondSkill;
	public int thirdSkill;

	/**
	 * The probe: it touches trigger zones (4) and drops (8), and credits the drops. GameScene hands
	 * it the drops still in flight when the stage changes.
	 */
	public final Button probe;

	private final Controller hurtBox;

	private final UsageLimiter usage = new UsageLimiter();

	private SkillData skill;

	private RecordReader records;

	/**
	 * -1 means no follow-up is chained for the running skill.
	 */
	private int chained = -1;

	/**
	 * Set by bit 2 of a record's attack byte; the next attack box then covers the whole world
	 * once.
	 */
	private boolean wholeWorld;

	/**
	 * Commands gathered during the tick, handed out and replaced by getCommands.
	 */
	private ObjectList pending = new ObjectList();

	public HeroController(PlayerData player) {
		super(1, player, MonsterTable.getInstance().getMonster(0).resourceName,
				MonsterTable.getInstance().getMonster(0).frameNames);
		this.player = player;
		player.addListener(this);
		// In the fixed point of 128 per pixel used for positions, 768 is 6 pixels.
		player.moveSpeed = 768;
		loadAnimations(MonsterTable.getInstance().getMonster(0).animBase);
		sparkAnimator = new FrameAnimator(sprite, images, new int[] { SPARK }, (short) 1);
		// Mask 12 is bits 4 and 8: trigger zones and drops.
		probe = new Button(false, (byte) 12, null) {
			public void onHit(Object other, int[] pos) {
				pickUp(other);
			}
		};
		// Mask 2: the hero's own Body uses kind 1, and 1 & 2 is 0, so the hero never hurts
		// himself.
		hurtBox = new Controller((byte) 2, null) {
			public void onHit(Object other, int[] pos) {
				hurt((Body) other);
			}
		};
		// Fills the three HUD skill slots before the first tick.
		refreshSkills();
	}

	/**
	 * Ready when the skill exists, UsageLimiter still allows it, the spirit covers its cost, and a
	 * ground-only skill is not asked for in the air.
	 */
	public boolean isSkillReady(int id) {
		// The id is checked first, so -1 (no key pressed, or an empty hand) is never looked up.
		if (id < 0 || SkillTable.getInstance().getSkill(id) == null) {
			return false;
		}
		return usage.canUse(id) && player.mp >= SkillTable.getInstance().getSkill(id).cost
				&& (posZ == 0 || !UsageLimiter.isWatched(id));
	}

	public void update() {
		// Counts down by one per tick; hits are ignored until it reaches 0.
		if (player.invincible > 0) {
			player.invincible--;
		}
		// Re-read every tick, so a weapon switch or a spring skill shows at once.
		refreshSkills();
		super.update();
	}

	public void processAction() {
		// While the board is shown, the hero acts as scripted, not from the keys.
		if (board.visible) {
			super.processAction();
		} else {
			control();
		}
	}

	public void moveToTarget() {
		if (board.visible) {
			super.moveToTarget();
		} else {
			control();
		}
	}

	/**
	 * A fallen hero stays down.
	 */
	public void waitForComplete() {
		if (!done) {
			super.waitForComplete();
		}
	}

	/**
	 * Reads one record of the running skill per tick; the skill ends when its animation has
	 * played, going on into the follow-up if one was chained.
	 */
	public void finishIfReady() {
		if (board.visible) {
			super.finishIfReady();
			return;
		}
		// Key 3 breaks off only a free skill; a skill that cost spirit runs to its end.
		if (skill.cost == 0 && KeyState.isJustPressed(128) && isSkillReady(secondSkill)) {
			startSkill(secondSkill);
			return;
		}
		// Each record starts with a big-endian 16-bit flag; fields follow in flag-bit order and t
		// walks past each one.
		byte[] r = records.readRecord();
		int flag = (r[0] & 0xFF) << 8 | (r[1] & 0xFF);
		int t = 2;
		if ((flag & 0x001) > 0) {
			// Damage is attackPower scaled by damageRatio percent: power 50 at ratio 150 gives 75.
			// Knock bytes are multiplied by 100.
			body = new Body((byte) 1, null, player.attackPower * skill.damageRatio / 100, 0, (r[t] & 1) > 0,
					r[t + 1] * 100, r[t + 2] * 100, new int[] { posX, posY, posZ });
			wholeWorld = (r[t] & 2) > 0;
			t += 3;
		}
		if ((flag & 0x002) > 0) {
			if (KeyState.isJustPressed(KEY_ATTACK)) {
				// Only a press during a record with bit 0x002 chains; the last such press wins.
				chained = r[t] & 0xFF;
			}
			t++;
		}
		if ((flag & 0x004) > 0) {
			// The shots enter the world through commands, not directly.
			MonsterEntity[] shots = EntityFactory.getInstance().spawnEntities(r[t++], this, frame, true,
					player.attackPower, sprite, images, skill.rangeY);
			for (int i = 0; i < shots.length; i++) {
				pending.add(new Command(Command.ADD_ACTOR, shots[i]));
			}
		}
		if ((flag & 0x010) > 0) {
			// t is not advanced, because the view shift is the last field read.
			pending.add(new Command(Command.SET_VIEW_SHIFT, new byte[] { r[t], r[t + 1] }));
		}
		// A loopCount above 0 means the animation has played through; the attack box goes away
		// then.
		if (sprites.loopCount > 0) {
			body = null;
			if (chained >= 0 && isSkillReady(chained)) {
				startSkill(chained);
			} else {
				state = 1;
				switchAnimation(1);
			}
		}
	}

	/**
	 * Picks the move the keys ask for; with none, walks on the ground or falls in the air. Landing
	 * clears the air move counts.
	 */
	private void control() {
		if (done) {
			return;
		}
		// Velocity is cleared every tick; only the held keys below set it again.
		motion.dx = motion.dy = 0;
		if (posZ == 0) {
			// Touching the ground refills the air moves.
			usage.reset();
		}
		int w = player.swordInHand ? 0 : 1;
		int id = -1;
		if (KeyState.isJustPressed(8192)) {
			// Key 9 swaps the weapon even when the spirit slash is not ready.
			switchWeapon();
			id = thirdSkill;
		} else if (KeyState.isJustPressed(128)) {
			id = secondSkill;
		} else if (posZ == 0) {
			if (KeyState.isJustPressed(KEY_ATTACK)) {
				id = MOVES[w][0];
			} else if (KeyState.isJustPressed(32)) {
				id = firstSkill;
			}
		} else if (KeyState.isJustPressed(KEY_ATTACK)) {
			id = MOVES[w][2];
		} else if (KeyState.isJustPressed(32 | 64)) {
			id = firstSkill;
		} else if (KeyState.isJustPressed(256 | 1024)) {
			// Facing follows the dash: the 256 key faces left (0), the other right (1).
			frame = KeyState.isJustPressed(256) ? 0 : 1;
			id = MOVES[w][3];
		} else if (KeyState.isJustPressed(4096)) {
			id = MOVES[w][4];
		}
		// Also refuses id -1, when no key asked for a move.
		if (isSkillReady(id)) {
			startSkill(id);
			return;
		}
		if (posZ == 0) {
			// Masks join an arrow bit with a number key bit, e.g. 260 = 256 | 4 for left.
			if (KeyState.wasHeld(260)) {
				motion.dx = -level.moveSpeed;
				frame = 0;
			} else if (KeyState.wasHeld(1032)) {
				motion.dx = level.moveSpeed;
				frame = 1;
			}
			// Up and down change depth (y), never height.
			if (KeyState.wasHeld(65)) {
				motion.dy = -level.moveSpeed;
			} else if (KeyState.wasHeld(4098)) {
				motion.dy = level.moveSpeed;
			}
		}
		// Animation 2 is walking and 1 standing; it restarts only when the state changes.
		int walk = (motion.dx != 0 || motion.dy != 0) ? 2 : 1;
		if (state != walk) {
			state = (byte) walk;
			switchAnimation(walk);
		}
	}

	private void startSkill(int id) {
		skill = SkillTable.getInstance().getSkill(id);
		usage.record(id);
		// Spirit is paid at the start, even if the skill is broken off later.
		player.mp -= skill.cost;
		state = 11;
		sprites = new FrameAnimator(sprite, images, skill.frames, (short) 1);
		records = new RecordReader(skill);
		// A follow-up from the previous skill never carries over.
		chained = -1;
		body = null;
		motion.dx = motion.dy = motion.dz = 0;
	}

	/**
	 * Takes up the other hand's weapon, if it holds one; the drops follow the weapon in use.
	 */
	private void switchWeapon() {
		// Checks the hand not in use; if that hand is empty, nothing changes.
		if (player.hands[player.swordInHand ? 1 : 0] != null) {
			player.swordInHand = !player.swordInHand;
			refreshSkills();
		}
	}

	private void refreshSkills() {
		int w = player.swordInHand ? 0 : 1;
		// A negative skillRow means no spring skill has been learned.
		int learned = player.skillRow < 0 ? -1 : SkillMenu.skillOf(player.skillRow);
		firstSkill = learned < 0 ? MOVES[w][1] : learned;
		// An empty hand gives -1, which isSkillReady refuses.
		secondSkill = player.hands[w] == null ? -1 : player.hands[w].data.skillId;
		thirdSkill = SPIRIT_SLASH;
	}

	/**
	 * A monster's attack lands, as AttackHandler has it for monsters: once per attack box, unless
	 * the hero is invincible; the hero staggers, or is launched when already down, in the air or
	 * hit by an airborne attack.
	 */
	private void hurt(Body b) {
		// Each attack box hurts the hero once, however many ticks it overlaps.
		if (b.hitList.contains(hurtBox) || player.invincible > 0) {
			return;
		}
		b.hitList.add(hurtBox);
		// A fallen hero takes no more damage or numbers but is still knocked about.
		if (!done) {
			player.applyDamage(b.damage);
			pending.add(new Command(Command.ADD_ACTOR, new FloatingText(0, b.damage, this)));
		}
		// Being hit cancels the hero's own attack box.
		body = null;
		if (done || b.airborne || posZ > 0) {
			state = 7;
			switchAnimation(7);
			motion.dz = b.knockY;
		} else {
			state = 6;
			switchAnimation(6);
			motion.dz = 0;
		}
		// Faces the attacker and is pushed away from it: an attacker on the left pushes right by
		// knockX.
		frame = b.sourcePos[0] < posX ? 0 : 1;
		motion.dx = b.sourcePos[0] < posX ? b.knockX : -b.knockX;
		motion.dy = 0;
	}

	/**
	 * Souls go to the currency of their kind, items into the inventory; trigger zones react on
	 * their own side.
	 */
	private void pickUp(Object other) {
		if (other instanceof HitSensor) {
			HitSensor drop = (HitSensor) other;
			if (drop.dropType == 0) {
				// dropKind indexes money directly; a kind outside the array throws.
				player.money[drop.dropKind] += drop.dropValue;
			} else {
				for (int i = 0; i < drop.dropValue; i++) {
					// One item per count; a dropValue of 0 or less gives nothing.
					player.inventory.addItem(CellFactory.getInstance().createItem(drop.dropKind));
				}
			}
		}
	}

	/**
	 * The probe always; the hurt box while standing, walking, staggering, flying and attacking;
	 * the attack box while attacking. Only the probe during a cutscene or dialogue, so a trigger
	 * zone sees the hero stay inside it.
	 */
	public Button[] getTriggers() {
		probe.box = getCollisionBox();
		Rect r = sprites.getHitBounds(frame);
		// States 6 and 7 are hit states and 11 a skill; 1 and 2 stand and walk.
		if (board.visible || r == null || state > 2 && state != 6 && state != 7 && state != 11) {
			return new Button[] { probe };
		}
		// Works in pixels: the position is divided by 128, and box values are shifted back by 7.
		r = r.offset(posX / 128, -posZ / 128);
		// z is negated since screen y grows downward while height grows upward; depth spans
		// boxHeight centred on posY.
		hurtBox.box = new BoundingBox(r.x << 7, posY - boxHeight / 2, -(r.y + r.height) << 7, r.width << 7,
				boxHeight, r.height << 7);
		if (state != 11 || body == null) {
			return new Button[] { probe, hurtBox };
		}
		if (wholeWorld) {
			wholeWorld = false;
			// Covers every box at or past the origin for one tick only, since the flag is cleared
			// at once.
			body.box = new BoundingBox(0, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
		} else {
			Rect a = sprites.getAttackBounds(frame).offset(posX / 128, -posZ / 128);
			// Depth spans rangeY pixels centred on posY.
			body.box = new BoundingBox(a.x << 7, posY - (skill.rangeY << 7) / 2, -(a.y + a.height) << 7,
					a.width << 7, skill.rangeY << 7, a.height << 7);
		}
		return new Button[] { probe, hurtBox, body };
	}

	/**
	 * While a skill runs its animation moves the hero (mirrored when facing right), without
	 * gravity.
	 */
	public Effect[] getBodies() {
		if (state != 11 || board.visible) {
			return super.getBodies();
		}
		// Animation offsets are in pixels and << 7 makes them fixed point; a finished animation
		// moves nothing.
		int dx = sprites.finished ? 0 : sprites.getOffsetX() << 7;
		int dz = sprites.finished ? 0 : sprites.getOffsetY() << 7;
		return new Effect[] { new Effect(this, new Motion(frame == 1 ? -dx : dx, 0, -dz, true)) };
	}

	public Command[] getCommands() {
		if (pending.size() == 0) {
			// Returns null, not an empty array, when nothing is pending.
			return null;
		}
		Command[] cmds = new Command[pending.size()];
		for (int i = 0; i < cmds.length; i++) {
			cmds[i] = (Command) pending.get(i);
		}
		// Replaced, so every command is handed out once.
		pending = new ObjectList();
		return cmds;
	}
}
