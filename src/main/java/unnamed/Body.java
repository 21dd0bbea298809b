package unnamed;

/**
 * An attack box: it deals damage once to each hurt box it meets (hitList keeps those already
 * hit) and pushes the target away from sourcePos.
 */
public class Body extends Button {

	public int damage;

	public boolean airborne;

	public int knockX;

	public int knockY;

	public int[] sourcePos;

	/**
	 * Grows with every target hit; a new Body starts a new round of hits.
	 */
	public ObjectList hitList = new ObjectList();

	/**
	 * The fourth argument is unused; every caller passes 0.
	 */
	public Body(byte kind, BoundingBox box, int damage, int unused, boolean airborne, int knockX,
			int knockY, int[] sourcePos) {
		// Active box: it reaches passive boxes whose mask shares a bit with kind.
		super(false, kind, box);
		this.damage = damage;
		this.airborne = airborne;
		this.knockX = knockX;
		this.knockY = knockY;
		this.sourcePos = sourcePos;
	}
}
