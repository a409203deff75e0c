package unnamed;

/** One piece of an encoding, chained to the piece before it. */
abstract class Segment {
	final Segment previous;

	Segment(Segment previous) {
		this.previous = previous;
	}

	public abstract void encode(BitBuffer buffer, byte[] bytes);
}
