/*
 * Drives a Screen animation from its Timeline through isEnabled. While state is 2, each call
 * copies four Channel rows into the x, y, width and height of each host element and refreshes the
 * host. Once duration milliseconds have passed since construction, it sets the Screen idle,
 * removes itself from the timeline and wakes run. run waits in 50 ms steps until done is set.
 * finish stops the task on the timeline and updates the timeline when the host has no tasks left.
 */
package unnamed;

import java.util.Vector;

final class TimedTask implements Selectable, Runnable {

		/**
		 * Indexed by property, then element: row 0 is x, 1 y, 2 width, 3 height, with one Channel
		 * per host element.
		 */
		private final Channel[][] cells;
		private final Screen host;
        private final int duration;
		/**
		 * Timing starts at construction, not when the timeline first calls the task.
		 */
		private final long startTime = System.currentTimeMillis();
        private int state = 2;
        private boolean done = false;
	    private boolean started = false;

		public TimedTask(Screen host, int duration, Channel[][] cells) {
			this.cells = cells; 
			this.duration = duration;
			this.host = host;
		}

		public final boolean isEnabled() {
			switch(state) {
			case 2:
     			final int count = host.getElementCount();

				for(int i = 0; i < count; ++i) {
					Element element = host.getElement(i);

					if (element != null) {
						element.setX(cells[0][i].getValue());
						element.setY(cells[1][i].getValue());
						element.setWidth(cells[2][i].getValue());
						element.setHeight(cells[3][i].getValue());
					}
				}

				host.refresh();

				if ((System.currentTimeMillis() - startTime) >= duration) {
                    Screen.setIdle(true);
                    final Timeline timeline = host.getTimeline();
					timeline.remove(this);
					timeline.update();

					// done is set under the lock and notify cuts run's current wait short.
					synchronized(this) {
						done = true;
						notify();
					}
				}

				// Returns false in this state even while the animation continues.
				return false;
			default:
				if (!started) {
					((Controller)null).init(null, null);
					((Controller)null).start();
					started = true;

					if (Screen.getTasks(host) == null) {
						Screen.setTasks(host, new Vector());
					}

                    Screen.getTasks(host).addElement(this);
				}

				boolean running = ((Controller)null).step();

				if (!running) {
                    Screen.getTasks(host).removeElement(this);
					finish();
				}

				return running;
			}
		}

		public final void finish() {
			host.getTimeline().stop(this);      
			if (state != 2) {
				((Element)null).attach((Screen)null);
				host.reset(null, null, false);		
				((Controller)null).stop();
			}

			// The timeline is updated only when no tasks remain listed for the host.
			if (Screen.getTasks(host) == null || Screen.getTasks(host).size() == 0) {
				host.getTimeline().update();
			}

			synchronized(this) {
				done = true;
				notify();
			}
		}     
		
		public final void handleSelect(Graphics g) {
			if (state != 2) {
				((Controller)null).paint(g);
			}
		}

		/**
		 * Blocks the caller until isEnabled or finish sets done; the 50 ms timeout rechecks done
		 * even if a notify is missed.
		 */
		public final void run() {
			while (!done) {
				try {
					synchronized(this) {
						wait(50L);
					}
				}
                catch (InterruptedException e) {
					// An interrupt is printed and the loop keeps waiting.
					e.printStackTrace();
				}
			}
		}
	}
