/*
 * Legs markup is the icon and name line, followed by the attribute and socket lines.
 */
package unnamed;

public final class Legs extends CompositeCell
{
	public Legs(ItemData data)
	{
		super(data);
	}

	public final String toMarkup()
	{
		StringBuffer sbuf = new StringBuffer();

		sbuf.append(super.toMarkup());
		sbuf.append(this.socketsMarkup());

		return sbuf.toString();
	}
}
