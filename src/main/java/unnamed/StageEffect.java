package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A swarm of particles spread over an area. Each draws one animator of its group, chosen from
 * animRange, and moves each update by a velocity chosen from the velocity rect (x..x+width,
 * y..y+height). It lives lifeRange updates and is then placed anew in the area; (-1, -1) lives
 * forever. With wrap, a particle leaving the area re-enters from the opposite edge.
 */
public final class StageEffect {
	private final Rect area;
	private final Rect velocity;
	private final Point animRange;
	private final Point lifeRange;
	private final AnimatorGroup group;
	private final boolean wrap;
	private final int[] x, y, vx, vy, anim, life;

	public StageEffect(int count, Rect area, Rect velocity, Point animRange, Point lifeRange,
			AnimatorGroup group, boolean wrap) {
		this.area = area;
		this.velocity = velocity;
		this.animRange = animRange;
		this.lifeRange = lifeRange;
		this.group = group;
		this.wrap = wrap;
		x = new int[count];
		y = new int[count];
		vx = new int[count];
		vy = new int[count];
		anim = new int[count];
		life = new int[count];
		for (int i = 0; i < count; i++) {
			spawn(i);
		}
	}

	private void spawn(int i) {
		// randomInt includes both bounds, so a particle can start on either edge.
		x[i] = Util.randomInt(area.x, area.x + area.width);
		y[i] = Util.randomInt(area.y, area.y + area.height);
		vx[i] = Util.randomInt(velocity.x, velocity.x + velocity.width);
		vy[i] = Util.randomInt(velocity.y, velocity.y + velocity.height);
		// Both bounds are included; animRange.y must be below the animator count, or draw throws.
		anim[i] = Util.randomInt(animRange.x, animRange.y);
		// A negative lifeRange.x gives -1, which update never counts down, so the particle lives
		// forever.
		life[i] = lifeRange.x < 0 ? -1 : Util.randomInt(lifeRange.x, lifeRange.y);
	}

	public void update() {
		for (int i = 0; i < x.length; i++) {
			x[i] += vx[i];
			y[i] += vy[i];
			// Counts down after moving; reaching 0 respawns the particle and skips the wrap that
			// update. Life 1 respawns after one update.
			if (life[i] > 0 && --life[i] == 0) {
				spawn(i);
			} else if (wrap) {
				if (x[i] < area.x) {
					// Wraps by one width: area.x 0, width 240, x -3 becomes 237.
					x[i] += area.width;
				} else if (x[i] > area.x + area.width) {
					x[i] -= area.width;
				}
				if (y[i] < area.y) {
					y[i] += area.height;
				} else if (y[i] > area.y + area.height) {
					y[i] -= area.height;
				}
			}
		}
	}

	public void draw(Graphics g) {
		for (int i = 0; i < x.length; i++) {
			group.animators[anim[i]].draw(g, x[i], y[i], 0);
		}
	}
}
