/*
 * Runs the Labyrinth MIDlet headless in the emulator and drives it the way a phone user would, by
 * sending key presses and screen commands through the emulator's display access. Results are
 * checked in three ways: by painting the current canvas into an image and reading pixels, by
 * reading titles and items of the current form, and by reading private fields such as hero and
 * music through reflection. Every input helper sleeps afterwards so the game has time to handle
 * the input. The assertions assume these waits are long enough.
 */
package labyrinth;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import labyrinth.game.Hero;
import labyrinth.game.LabCanvas;
import labyrinth.ui.SlideShow;

/**
 * Starts Game headless in the emulator, as the phone does, and uses it through its keys and commands.
 */
public class GameTest {

    // Keys of the emulated phone: arrows, Enter = FIRE, "1" = GAME_A, "3" = GAME_B
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, GAME_A = '1', GAME_B = '3';
    // From the start cell to artefact 1 (cell 10), entered from below
    private static final String TO_ART1 = "ULUURURULURURU";

    /**
     * Set by start from the MIDlet the emulator reports as current. The music test restarts the
     * game and replaces it.
     */
    private Game game;

    @Before
    public void startGame() throws Exception {
        // Each test begins on the default JAD, so tests share no game state.
        start("labyrinth.jad");
    }

    private void start(String jad) throws Exception {
        // The arguments name the JAD whose properties the game reads and the MIDlet class to
        // launch.
        Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad, "labyrinth.Game" });
        game = (Game) MIDletBridge.getCurrentMIDlet();
        // Gives the first screen half a second to appear before a test reads it.
        Thread.sleep(500);
    }

    /** Presses and releases a key, then waits for the frames that handle it. */
    private void key(int code, long wait) throws Exception {
        // Press and release together make one full keystroke. Arrows and FIRE use negative
        // emulator codes, while GAME_A and GAME_B use the characters '1' and '3'.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Thread.sleep(wait);
    }

    /** U steps, L and R turn, D turns around, F is FIRE. */
    private void keys(String path) throws Exception {
        for (char c : path.toCharArray()) {
            // The letter's index in "ULRDF" picks the key at the same index, so 'R' is index 2 and
            // gives RIGHT (-4). Any other letter gives -1 and throws
            // ArrayIndexOutOfBoundsException.
            key(new int[] { UP, LEFT, RIGHT, DOWN, FIRE }["ULRDF".indexOf(c)], 300);
        }
    }

    private Displayable current() {
        return Display.getDisplay(game).getCurrent();
    }

    /** Gives Game the command of the current screen that has this label. */
    private void command(String label) throws Exception {
        Displayable d = current();
        // The command list is looked up as a method declared on Displayable and made accessible,
        // then read as a Vector.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                // Calls the game's listener directly with the current screen as source. Only the
                // first command whose label matches is sent.
                game.commandAction((Command) c, d);
                Thread.sleep(300);
                return;
            }
        }
        // Reached only when no command on the screen has the label.
        fail("no command " + label + " on " + d);
    }

    private Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private Hero hero() throws Exception {
        return (Hero) field(game, "hero");
    }

    /** The colour of a pixel of the canvas on screen. */
    private int pixel(int x, int y) {
        // The 176x220 image is the screen size. The whole canvas is repainted on every call, and
        // the cast fails if the current screen is not a GameCanvas.
        Image shot = Image.createImage(176, 220);
        ((GameCanvas) current()).paint(shot.getGraphics());
        int[] rgb = new int[1];
        shot.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte, so opaque black 0xFF000000 compares as 0.
        return rgb[0] & 0xFFFFFF;
    }

    private String text() {
        Form form = (Form) current();
        // Gives "title|item|item…". A StringItem adds its text and any other item adds its label,
        // so a null value appears as "null".
        StringBuffer s = new StringBuffer(form.getTitle());
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            s.append('|').append(item instanceof StringItem ? ((StringItem) item).getText() : item.getLabel());
        }
        return s.toString();
    }

    /** Pages until slide s0 (dark grey) is centred on screen; the very first slide may be missing. */
    private void toFirstSlide() throws Exception {
        // Pages down at most three times, waiting 1200 ms each, and stops once the centre pixel is
        // dark grey.
        for (int i = 0; i < 3 && pixel(88, 88) != 0x404040; i++) {
            key(DOWN, 1200);
        }
        assertEquals(0x404040, pixel(88, 88));
    }

    private void toSettings() throws Exception {
        // Presses RIGHT at most four times and stops as soon as a Form is on screen.
        for (int i = 0; i < 4 && !(current() instanceof Form); i++) {
            key(RIGHT, 300);
        }
        assertEquals("Settings.", ((Form) current()).getTitle());
    }

    private void pauseAndResume() throws Exception {
        // Pauses and resumes through the MIDlet access, the same path the emulator uses for an
        // interruption.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(300);
    }

    private void play() throws Exception {
        toSettings();
        command("Start");
        assertTrue(current() instanceof LabCanvas);
    }

    @Test
    public void startShowsSlidesCentredOnBlackWithButtons() throws Exception {
        assertTrue(current() instanceof SlideShow);
        toFirstSlide();
        assertEquals(0, pixel(2, 2));
        // "< exit" is centred on the left half of the bottom strip, "next >" on the right half
        int left = 176, right = 0;
        // Scans row 167 for white pixels and keeps the leftmost and rightmost. Because 44 is a
        // quarter of 176 and 132 is three quarters, the text must reach into both outer quarters.
        for (int x = 0; x < 176; x++) {
            if (pixel(x, 167) == 0xFFFFFF) {
                left = Math.min(left, x);
                right = x;
            }
        }
        assertTrue(left < 44 && right > 132);
    }

    @Test
    public void slidesWrapOnUpDownAndRightPastTheLastOpensSettings() throws Exception {
        toFirstSlide();
        // UP from the first slide wraps to the light grey slide, and DOWN wraps back.
        key(UP, 1200);
        assertEquals(0xC0C0C0, pixel(88, 88));
        key(DOWN, 1200);
        assertEquals(0x404040, pixel(88, 88));
        // From the dark grey slide, one RIGHT shows the light grey slide and a second RIGHT opens
        // Settings.
        key(RIGHT, 300);
        assertEquals(0xC0C0C0, pixel(88, 88));
        key(RIGHT, 300);
        assertEquals("Settings.", ((Form) current()).getTitle());
    }

    @Test
    public void leftOnTheSlideShowExits() throws Exception {
        key(LEFT, 300);
        // After exiting, the emulator no longer reports this game as current and the game's
        // currentScreen is null.
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
        assertNull(field(game, "currentScreen"));
    }

    @Test
    public void settingsFormKeepsTheNick() throws Exception {
        toSettings();
        Form form = (Form) current();
        // Form layout by index: 1 is the nick field (at most 5 characters), 2 is the level, 3 an
        // image and 4 a gauge at 10.
        TextField nick = (TextField) form.get(1);
        assertEquals(5, nick.getMaxSize());
        assertEquals("Level: 1", ((StringItem) form.get(2)).getText());
        assertTrue(form.get(3) instanceof ImageItem);
        assertEquals(10, ((Gauge) form.get(4)).getValue());
        nick.setString("ann");
        command("Start");
        assertEquals("ann", hero().getNick());
    }

    @Test
    public void aboutReturnsToTheFormAsItWas() throws Exception {
        toSettings();
        ((TextField) ((Form) current()).get(1)).setString("ann");
        command("About");
        Form about = (Form) current();
        assertEquals("About game.", about.getTitle());
        assertTrue(about.get(0) instanceof ImageItem);
        // In the About form the labels sit on items 2 and 4.
        assertEquals("Developer:\n", about.get(2).getLabel());
        assertEquals("Owner:\n", about.get(4).getLabel());
        command("Back");
        assertEquals("Settings.", ((Form) current()).getTitle());
        assertEquals("ann", ((TextField) ((Form) current()).get(1)).getString());
        // a pause and resume on the settings form, then on About, leaves each one whole and working
        pauseAndResume();
        command("About");
        pauseAndResume();
        assertEquals("Owner:\n", ((Form) current()).get(4).getLabel());
        command("Back");
        assertEquals("ann", ((TextField) ((Form) current()).get(1)).getString());
    }

    @Test
    public void previewCollectsNothingThenPlayRevealsAnArtefact() throws Exception {
        play();
        assertEquals(0x0000FF, pixel(1, 170));
        // Before FIRE the walk changes nothing, so arts and steps stay 0 and power stays 10.
        keys(TO_ART1);
        assertEquals(0, hero().getArts());
        assertEquals(0, hero().getSteps());
        assertEquals(10, hero().getPower());
        // FIRE starts play from the start cell, so the same walk shows the artefact ahead, then reaches it
        keys("F" + TO_ART1.substring(0, 13));
        assertEquals(0x00FFFF, pixel(88, 130));
        keys("U");
        assertEquals(1, hero().getArts());
        // TO_ART1 holds 8 U's among its 14 letters, giving 8 steps, so turns are not counted.
        // Taking the artefact lowers power from 10 to 5.
        assertEquals(8, hero().getSteps());
        assertEquals(5, hero().getPower());
        // A magenta pixel at (1,80) shows the panel, and cyan at (20,165) marks the bar.
        assertEquals(0x990099, pixel(1, 80));
        assertEquals(0x00FFFF, pixel(20, 165));
        // the next key only hides the panel: no turn around, so the step below is stopped
        keys("DU");
        assertNotEquals(0x990099, pixel(1, 80));
        assertEquals(8, hero().getSteps());
        assertEquals(0x00FFFF, pixel(20, 165));
    }

    @Test
    public void wallsDoorsAndTheMapEdgeStopASteps() throws Exception {
        play();
        keys("F");
        // Turning around and stepping from the start cell is stopped, so steps stay 0.
        keys("DU");
        assertEquals(0, hero().getSteps());
        keys("DLU");
        assertEquals(0, hero().getSteps());
        // facing down again, to the cell above the door that artefact 1 opens, and a step into it
        keys("RULUURUUU");
        // Six U presses here give five steps, so one of them is stopped.
        assertEquals(5, hero().getSteps());
    }

    @Test
    public void theBarAndTheExitMessageToggle() throws Exception {
        play();
        keys("F");
        // GAME_A toggles the bar pixel at (20,165) between black and green. GAME_B toggles the
        // blue pixel at (1,170).
        assertEquals(0, pixel(20, 165));
        key(GAME_A, 300);
        assertEquals(0x009900, pixel(20, 165));
        key(GAME_A, 300);
        assertEquals(0, pixel(20, 165));
        key(GAME_B, 300);
        assertEquals(0x0000FF, pixel(1, 170));
        key(GAME_B, 300);
        assertEquals(0, pixel(1, 170));
    }

    @Test
    public void takingTheFirstArtefactWins() throws Exception {
        play();
        // the door below cell 17 opens once artefact 1 is taken
        keys("F" + TO_ART1 + "D" + "DULULURURUULULUURULUU");
        assertTrue(current() instanceof LabCanvas);
        // This last key ends the game with a win and two artefacts counted.
        keys("D");
        assertEquals("Score. You win!", ((Form) current()).getTitle());
        assertEquals(2, hero().getArts());
    }

    @Test
    public void theExitMessageLosesAndShowsTheScore() throws Exception {
        toSettings();
        ((TextField) ((Form) current()).get(1)).setString("ann");
        command("Start");
        keys("FU");
        // GAME_B brings up the exit message and FIRE confirms it, which loses the game.
        key(GAME_B, 300);
        keys("F");
        assertEquals("Score. You lose!||null|Hero\nann\nArts: 0\nStep: 1|null| You lose!|Power:", text());
        // Item 5 is the power gauge. It still reads 10 after one step, because that step took no
        // artefact.
        assertEquals(10, ((Gauge) ((Form) current()).get(5)).getValue());
        command("About");
        assertEquals("About game.", ((Form) current()).getTitle());
        command("Back");
        assertEquals("Score. You lose!", ((Form) current()).getTitle());
        // Back from the score returns to the slide show, and the hero keeps the nick.
        command("Back");
        assertTrue(current() instanceof SlideShow);
        assertEquals("ann", hero().getNick());
    }

    @Test
    public void musicLoopsOnlyWhenSwitchedOn() throws Exception {
        Player music = (Player) field(game, "music");
        assertEquals(Player.STARTED, music.getState());
        MIDletBridge.getMIDletAccess().pauseApp();
        // Pausing stops the music back to PREFETCHED, and resuming starts it again.
        assertEquals(Player.PREFETCHED, music.getState());
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(Player.STARTED, music.getState());

        // Writes a minimal JAD with Music set to off and restarts the game from it, which replaces
        // the game field.
        File off = File.createTempFile("music-off", ".jad");
        FileWriter out = new FileWriter(off);
        out.write("MIDlet-1: Labyrinth, , labyrinth.Game\nMusic: off\n");
        out.close();
        start(off.getPath());
        assertNull(field(game, "music"));
    }
}
