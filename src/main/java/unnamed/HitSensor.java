package unnamed;

/**
 * A pickup box carrying what it gives: dropType 0 souls (dropKind is the currency, dropValue the
 * amount), 1 an item (dropKind is the item id, dropValue the count).
 */
public class HitSensor extends Button {

	public final int dropType;

	public final int dropKind;

	public final int dropValue;

	public HitSensor(byte kind, BoundingBox box, int dropType, int dropKind, int dropValue) {
		// Passive, so only an active box such as the hero's probe picks it up.
		super(true, kind, box);
		this.dropType = dropType;
		this.dropKind = dropKind;
		this.dropValue = dropValue;
	}
}
