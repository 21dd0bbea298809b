/*
 * Contract every world object fulfils: per-step update plus drawables, moving bodies, triggers and
 * commands.
 */
package unnamed;

public interface Actor {

	public void update();

	public Drawable[] getDrawables();

	Effect[] getBodies();

	public Button[] getTriggers();

	public Command[] getCommands();

}
