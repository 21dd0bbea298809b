/*
 * Renders the markup for items of type 0 or 1: the icon and name line from Cell, a skill line, a
 * power line, then the attribute and socket lines from CompositeCell.
 */
package unnamed;

public final class Hand extends CompositeCell
{
	public Hand(ItemData data)
	{
		super(data);
	}

	public final String toMarkup()
	{
		StringBuffer sbuf = new StringBuffer();

		sbuf.append(super.toMarkup());

		// Skill line.
		sbuf.append("<p:xalign=left;yalign=center>");
		// The skill id is mapped through SkillTable to an icon slot before output, while skillText
		// is appended as it is.
		sbuf.append("<m:id=0;param=").append(SkillTable.getInstance().toSlot(this.data.skillId)).append("></m>");
		sbuf.append("<m:id=2;param=").append("6").append("></m>");
		sbuf.append("<m:id=3;param=").append(this.data.skillText).append("></m>");
		sbuf.append("</p>");

		sbuf.append("<p:xalign=left;yalign=center;gapbefore=2>");

		sbuf.append("<m:id=2;param=").append("10").append("></m>");

		sbuf.append("<m:id=3;param=").append("7").append("></m>");
		sbuf.append("<m:id=2;param=").append("6").append("></m>");
		sbuf.append("<m:id=1;param=").append(this.data.power).append("></m>");

		sbuf.append("</p>");

		// Inserts the socket lines.
		sbuf.append(this.socketsMarkup());

		return sbuf.toString();
	}
}
