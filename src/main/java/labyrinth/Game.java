/*
 * Runs as the MIDlet that owns the slide show, hero menu, play canvas and About screen, keeping
 * the shown one in currentScreen and routing each Command between them. The constructor wires each
 * screen's commands, puts the slide show on the display and, when the Music application property
 * is on, prepares a looping MIDI player that is only started in startApp. startApp and pauseApp
 * pair onShow with onHide on the current screen and start or stop the music. commandAction always
 * hides the current screen first, then picks the next by command identity, calls display and then
 * onShow.
 */
package labyrinth;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import labyrinth.game.HeroScreen;
import labyrinth.game.Hero;
import labyrinth.game.LabCanvas;
import labyrinth.ui.SlideShow;

public class Game extends MIDlet implements CommandListener {

    /**
     * Commands are shared static objects matched by identity, so the two Back commands with the
     * same label still lead to different screens: backCommand to the slide show, aboutBackCommand
     * to the menu.
     */
    private static Command exitCommand = new Command("Exit", Command.EXIT, 99);
    private static Command backCommand = new Command("Back", Command.SCREEN, 1);
    private static Command aboutBackCommand = new Command("Back", Command.BACK, 1);
    private static Command scoreCommand = new Command("Score", Command.SCREEN, 1);
    private static Command startCommand = new Command("Start", Command.OK, 1);
    private static Command settingsCommand = new Command("Settings", Command.SCREEN, 1);
    private static Command aboutCommand = new Command("About", Command.SCREEN, 2);

    private Screen currentScreen;
    private Screen slideShow;
    private Screen playScreen;
    private AboutScreen aboutScreen;
    private HeroScreen menuScreen;
    /**
     * The same Hero instance is given to both the menu and the play canvas.
     */
    private Hero hero = new Hero();

    private Player music;
    
    /**
     * Public static values shared with the game classes: the level range and the view size.
     */
    public static int startLevel = 3;
    public static int maxLevel = 8;
    public static int viewHeight;
    public static int viewWidth;

    public Game() {
        aboutScreen = new AboutScreen();
        aboutScreen.addCommand(aboutBackCommand);

        slideShow = new SlideShow();
        slideShow.addCommand(exitCommand);

        menuScreen = new HeroScreen(hero);
        menuScreen.addCommand(startCommand);
        menuScreen.setCancelCommand(aboutCommand);

        playScreen = new LabCanvas(hero);
        playScreen.addCommand(exitCommand);

        // The slide show is made current here, before startApp; its onShow runs later from
        // startApp.
        currentScreen = slideShow;
        currentScreen.display(Display.getDisplay(this), this);
        // Comparing from the literal makes a missing property count as off.
        if ("on".equalsIgnoreCase(getAppProperty("Music"))) {
            InputStream inputStream = getClass().getResourceAsStream("/labyrinth/maintheme.mid");
            try {
                music = Manager.createPlayer(inputStream, "audio/midi");
                // Loop count Integer.MAX_VALUE keeps the theme repeating; the player is only
                // started in startApp, and music stays null if creation throws.
                music.setLoopCount(Integer.MAX_VALUE);
            } catch (MediaException ex) {
                System.out.println("Game MediaException");
            } catch (IOException ex) {
                System.out.println("Game IOException");
            }
        }

    }

    @Override
    protected void startApp() throws MIDletStateChangeException {
        // startApp also runs on resume after pauseApp, so onShow must tolerate being called again
        // for the same screen. On resume a form screen has dropped its form in pauseApp, so it is
        // built and shown again, About with its Back command given again first.
        if (currentScreen == aboutScreen || currentScreen == menuScreen) {
            aboutScreen.addCommand(aboutBackCommand);
            currentScreen.display(Display.getDisplay(this), this);
        }
        currentScreen.onShow();
        if (music != null) {
            try {
                music.start();
            } catch (MediaException ex) {
            }
        }
        System.out.println("Game startApp");
    }

    @Override
    protected void pauseApp() {
        System.out.println("Game pauseApp");
        if (music != null) {
            try {
                music.stop();
            } catch (MediaException ex) {
            }
        }
        // Pausing releases the current screen's resources; for a form screen this drops its form,
        // which startApp rebuilds on resume.
        currentScreen.onHide();
    }

    @Override
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        System.out.println("Game destroyApp");
        music = null;
        currentScreen = null;
        slideShow = null;
        menuScreen = null;
        playScreen = null;
        System.gc();
    }

    public void commandAction(Command command, Displayable displayable) {
        try {
            System.out.println("commandAction: " + command.getLabel() + " " + command.getLongLabel() + " " + command.getCommandType());
            currentScreen.onHide();
            if (command == backCommand) {
                currentScreen = slideShow;
                currentScreen.display(Display.getDisplay(this), this);
                currentScreen.onShow();
            } else if (command == aboutCommand) {
                currentScreen = aboutScreen;
                currentScreen.addCommand(aboutBackCommand);
                currentScreen.display(Display.getDisplay(this), this);
                currentScreen.onShow();
            } else if (command == settingsCommand || (command == List.SELECT_COMMAND && displayable == slideShow)) {
                menuScreen.setWon(false);
                menuScreen.addCommand(startCommand);
                menuScreen.setCancelCommand(aboutCommand);
                currentScreen = menuScreen;
                currentScreen.display(Display.getDisplay(this), this);
                currentScreen.onShow();
            } else if (aboutBackCommand.equals(command)) {
                currentScreen = menuScreen;
                currentScreen.display(Display.getDisplay(this), this);
                currentScreen.onShow();
            } else if (command == startCommand) {
                currentScreen = playScreen;
                currentScreen.display(Display.getDisplay(this), this);
                currentScreen.onShow();
            } else if (command == scoreCommand || (command == List.SELECT_COMMAND && displayable == playScreen)) {
                menuScreen.setWon(true);
                menuScreen.addCommand(backCommand);
                menuScreen.setCancelCommand(aboutCommand);
                currentScreen = menuScreen;
                currentScreen.display(Display.getDisplay(this), this);
                currentScreen.onShow();
            } else if (command == exitCommand) {
                System.out.println("exitCommand");
                try {
                    // notifyDestroyed does not make the platform call destroyApp, so cleanup is
                    // run by hand first.
                    destroyApp(false);
                    notifyDestroyed();
                } catch (MIDletStateChangeException ex) {
                }

            }
        } catch (Exception ex) {
            System.out.println("Game commandAction Exception " + ex.toString());
        }
    }
}
