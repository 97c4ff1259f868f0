package com.mellatix.liverates.screens;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the Login MIDlet in MicroEmulator's headless device and presses its commands. */
public class Phone {

	/**
	 * Headless.main runs only on the first start. Later starts restart the MIDlet in the same
	 * emulator.
	 */
	private static boolean started;

	/** Starts the app, or exits it and starts it again; clear forgets the record stores. */
	public static void start(boolean clear) throws Exception {
		if (started) {
			if (Login.mainForm != null && Login.mainForm.t != null) {
				// the last app's refresh ends before the next app shares Login's lists
				Login.mainForm.isRunning = false;
				// Waits up to 10 s for the refresh thread to end.
				Login.mainForm.t.join(10000);
			}
			MIDletBridge.getCurrentMIDlet().notifyDestroyed();
			if (clear) {
				// Done after the old app is destroyed and before the new one starts, so the new
				// app reads empty stores.
				MIDletBridge.getRecordStoreManager().deleteStores();
			}
			// Cleared so that the wait below sees the new app's form, not the last one's.
			Login.authForm = null;
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		} else {
			started = true;
			Headless.main(new String[] { "--usesystemclassloader", Login.class.getName() });
		}
		// Up to 200 × 50 ms = 10 s.
		for (int i = 0; i < 200 && Login.authForm == null; i++) {
			Thread.sleep(50);
		}
		showing(Login.authForm);
	}

	public static Displayable current() {
		return Login.myDisplay.getCurrent();
	}

	/** Waits up to 5 s for one of the screens (or, given a class, a screen of it) to be shown; gives the one shown. */
	public static Displayable showing(Object... screens) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Displayable now = current();
			for (Object screen : screens) {
				if (now == screen || screen instanceof Class && ((Class) screen).isInstance(now)) {
					return now;
				}
			}
			Thread.sleep(50);
		}
		// Gives the screen actually shown, so the caller's assert names it.
		return current();
	}

	/** Presses the command of that label on the screen, as the user would. */
	public static void press(Displayable screen, String label) throws Exception {
		// getCommands is not public, so reflection reads the screen's commands.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(screen);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			if (c.getLabel().equals(label)) {
				((Login) MIDletBridge.getCurrentMIDlet()).commandAction(c, screen);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen.getTitle());
	}
}
