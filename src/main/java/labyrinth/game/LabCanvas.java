/*
 * Runs the labyrinth screen on the inherited canvas loop. init builds a fresh MazeView sized to
 * the clip rectangle captured in the constructor and starts it in preview state. nextDelay polls
 * the keys each frame and forwards one code to the maze, and render draws the maze and flushes.
 * Once a handled key leaves the maze finished, the listener receives SELECT_COMMAND. onHide drops
 * the maze and clears the screen to black.
 */
package labyrinth.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.GameCanvas;

import labyrinth.LoopCanvas;

public final class LabCanvas extends LoopCanvas {

   /**
    * These are read once from the inherited graphics in the constructor and shared by init and
    * onHide; because they are static, a later instance overwrites them.
    */
   private static int clipX;
   private static int clipY;
   private static int clipWidth;
   private static int clipHeight;

   private MazeView maze;
   private Hero hero;

   public LabCanvas(Hero hero) {
      
      this.hero = hero;
      clipX = graphics.getClipX();
      clipY = graphics.getClipY();
      clipWidth = graphics.getClipWidth();
      clipHeight = graphics.getClipHeight();
      System.out.println("LabManager init");
   }

   /**
    * Discards every command added to this canvas.
    */
   public final void addCommand( Command c ) { }

   public final void display(Display d, CommandListener l) {
      super.display(d, l);
      this.setFullScreenMode(true);
   }

   public final void onHide() {

      // Releases the maze; init creates a new one.
      maze = null;
      // clean canvas
      graphics.setColor(0x0);
      graphics.fillRect(clipX, clipY, clipWidth, clipHeight);
      super.onHide();
   }

   protected final void init() {

      System.out.println("LabManager init");

      // The argument plays no part; arts always return to zero.
      hero.resetArts(0);
      hero.setActive(false);

      maze = new MazeView(clipX, clipY, clipWidth, clipHeight);
      maze.create(hero);
	  maze.setState( (byte) MazeView.STATE_PREVIEW );
      maze.reset();
   }

   protected final int nextDelay() {
      int delay = frameDelay;
      // Matches the exact key-state bitmask, so two keys held together fall to default and nothing
      // is sent to the maze.
      switch (getKeyStates()) {
      case GameCanvas.LEFT_PRESSED:
         maze.handleKey(2);
         break;
      case GameCanvas.RIGHT_PRESSED:
         maze.handleKey(8);
         break;
      case GameCanvas.UP_PRESSED:
         maze.handleKey(4);
         break;
      case GameCanvas.DOWN_PRESSED:
         maze.handleKey(1);
         break;
      case GameCanvas.FIRE_PRESSED:
    	  	 maze.handleKey( MazeView.KEY_ACTION );
    	  	 break;
      case GameCanvas.GAME_A_PRESSED:
    	  	 maze.handleKey( MazeView.KEY_INFO );
	  	 	 break;
      case GameCanvas.GAME_B_PRESSED:
    	  	 maze.handleKey( MazeView.KEY_PREVIEW );
	  	 	 break;
      default:
        // No recognised key, so the finish check is skipped and the normal frame delay is kept.
        return delay;
      }

      // The finish check runs only after a key was handled; a finished maze returns -1 instead of
      // the frame delay.
      if (maze.isFinished()) {
         listener.commandAction( List.SELECT_COMMAND, this);
         delay = -1;
      }

      return delay;
   }

   protected final void render() {
      maze.draw(graphics);
      flushGraphics();
   }
}
