package unnamed;

/**
 * What EntityFactory builds for one entity type: its animation, where it appears and how it
 * moves relative to the caster (fixed point), how long it lives, whether its attack ends it, and
 * how often its attack re-arms.
 */
public final class SpawnTemplate {

	public final int animId;
	/**
	 * Offsets and velocities are fixed point, as positions are, and taken relative to the caster.
	 */
	public final int offsetX;
	public final int offsetY;
	public final int offsetZ;
	public final int velX;
	public final int velY;
	public final int velZ;
	public final int lifeTicks;
	public final boolean bodyTrigger;
	public final int attackInterval;

	/**
	 * All fields are final, so one template can serve every entity of its type.
	 */
	public SpawnTemplate(int animId, int offsetX, int offsetY, int offsetZ, int velX, int velY,
			int velZ, int lifeTicks, boolean bodyTrigger, int attackInterval) {
		this.animId = animId;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
		this.velX = velX;
		this.velY = velY;
		this.velZ = velZ;
		this.lifeTicks = lifeTicks;
		this.bodyTrigger = bodyTrigger;
		this.attackInterval = attackInterval;
	}
}
