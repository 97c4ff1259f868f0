package unnamed;

/** A transition from one screen to another. */
interface Controller {

	void init(Screen from, Screen to);

	void start();

	boolean step();

	void stop();

	void paint(Graphics g);
}
