/*
 * Serves as the MIDlet entry point: startApp passes the Display to GameCanvas, starts the game and
 * shows it. quit runs the shutdown in destroyApp, then signals the platform through
 * notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import engine.GameCanvas;

public class Startup extends MIDlet {

	private Display display;
	private GameScreen game = new GameScreen(this);

	public void startApp() {
		display = Display.getDisplay(this);
		if (game != null) {
			GameCanvas.setDisplay(display);
			game.start();
		}
		display.setCurrent(game);
	}

	public void destroyApp(boolean unconditional) {
		GameScreen.shutdown();
	}

	protected void pauseApp() {
	}

	final void quit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
