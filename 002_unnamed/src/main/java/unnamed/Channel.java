package unnamed;

/** A value moving from a start to an end over a duration. */
final class Channel {

	private final int start;
	private final int end;
	private final int duration;
	private final long startTime = System.currentTimeMillis();

	Channel(int start, int end, int duration) {
		this.start = start;
		this.end = end;
		this.duration = duration;
	}

	final int getValue() {
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed >= duration) {
			return end;
		}
		return start + (int) ((end - start) * elapsed / duration);
	}
}
