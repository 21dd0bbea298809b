package unnamed;

/**
 * The animators a StageEffect chooses from; each particle draws one of them by index. The callers
 * advance the animators themselves.
 */
public final class AnimatorGroup {
	/**
	 * Kept as passed, not copied: particles index into this array, so its order matters.
	 */
	public final FrameAnimator[] animators;

	public AnimatorGroup(FrameAnimator[] animators) {
		this.animators = animators;
	}
}
