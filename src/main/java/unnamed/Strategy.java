package unnamed;

/**
 * How a monster draws its next move: weights (in percent) for 0 standing still, 1 attacking and
 * 2 patrolling, and which of its skills an attack uses: the fixed order in sequence, or else one
 * drawn from the first range skills.
 */
public final class Strategy {

	public int count;

	public int[] weights;

	public byte[] sequence;

	public int seqIndex;

	public int range;

	/**
	 * Type 0 walks: it stands, attacks and patrols. Type 1 stands its ground and attacks. Type 2
	 * stands its ground and casts its skills in order.
	 */
	public static Strategy create(int type, byte skillCount) {
		Strategy s = new Strategy();
		// Random picks draw from the first skillCount skills.
		s.range = skillCount;
		if (type == 0) {
			// Weights sum to 100: stand 20, attack 60, patrol 20.
			s.weights = new int[] { 20, 60, 20 };
		} else {
			// Types 1 and 2 have no patrol weight: stand 30, attack 70.
			s.weights = new int[] { 30, 70 };
		}
		s.count = s.weights.length;
		if (type == 2) {
			s.sequence = new byte[skillCount];
			for (int i = 0; i < skillCount; i++) {
				// Type 2 casts skills 0, 1, ... skillCount-1 in order.
				s.sequence[i] = (byte) i;
			}
		}
		return s;
	}
}
