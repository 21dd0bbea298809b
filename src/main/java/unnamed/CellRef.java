/*
 * Renders one attribute line as markup: a lead glyph, the numeric value, an extra suffix glyph for
 * kinds 2, 3 and 5, then the kind's description glyph.
 */
package unnamed;

public final class CellRef
{
	public final int kind;
	public final int value;

	private static int[] kindCodes = {
		17,
		16,
		15,
		0,
		129,
		3,
	};

	public CellRef(int kind, int value)
	{
		this.kind = kind;
		this.value = value;
	}

	public final String toMarkup()
	{
		StringBuffer sbuf = new StringBuffer();

		sbuf.append("<m:id=3;param=40></m>");
		sbuf.append("<m:id=2;param=").append("2").append("></m>");
		sbuf.append("<m:id=1;param=").append(value).append("></m>");

		if (kind == 2 
				|| kind == 3 
				|| kind == 5) {
			// Kinds 2, 3 and 5 get an extra suffix after the value.
			sbuf.append("<m:id=2;param=").append("2").append("></m>");
			sbuf.append("<m:id=3;param=41></m>");
		}

		// Append the attribute description.
		sbuf.append("<m:id=2;param=").append("6").append("></m>");
		// kind indexes kindCodes directly, so it must be 0 to 5; for example, kind 1 gives
		// param=16.
		sbuf.append("<m:id=3;param=").append(kindCodes[kind]).append("></m>");

		return sbuf.toString();
	}
}
