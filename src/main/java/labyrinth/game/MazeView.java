/*
 * Renders a first-person view of a small grid maze as a LayerManager. A one-row TiledLayer shows
 * the walls and doors seen from the player's cell and facing, with a message bar and a CellBar HUD
 * of artefact sprites layered over it. handleKey turns or moves the player, checking walls and
 * doors, and keys that change the view end in refreshTiles, which redraws the row up to four cells
 * deep. create must run before reset or any key, since it builds the HUD, tiles and message;
 * setState and KEY_ACTION move between preview, play and won, which isFinished reads.
 */
package labyrinth.game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import labyrinth.Game;

public final class MazeView extends LayerManager { 	
     /**
      * setState accepts only preview and show; won is entered only from KEY_ACTION.
      */
     final static int STATE_PREVIEW 	= 1;  
     private final static int STATE_SHOW 		= 2;
     private final static int STATE_WON 		= 5;
     /**
      * Action codes sit above the movement codes 1, 2, 4 and 8 that handleKey also takes.
      */
     final static int KEY_ACTION 		= 21;  
     final static int KEY_INFO 			= 22;
     final static int KEY_PREVIEW 		= 23;
     /**
      * refreshTiles places an artefact seen at depth z at (centerX, baseY - z * stepY), one eighth
      * of the view height higher per step.
      */
     private int centerX, baseY, stepY;   
     private ArtLoader arts;
     private int[][] map;
     /**
      * Static, so every MazeView shares them and the last one constructed sets them.
      */
     private static int viewX; 
     private static int viewY; 
     private int playerX = 0;
     private int playerY = 0;   
     // facing direction on the map: 1 up, 2 right, 4 down, 8 left
     private byte facing = 4;                            
     private byte state;
     private Hero hero;
     
	 private MessageSprite message;   
	 private TiledLayer tiles; 
	 private CellBar hud;
	 	   
	 public MazeView(int x, int y, int w, int h) {
		 viewX = x;   viewY = y;
		 Game.viewWidth = w;   Game.viewHeight = h;		
		 stepY= Game.viewHeight >> 3;
		 baseY= Game.viewHeight;
		 centerX = Game.viewWidth >> 1;
		 arts = new ArtLoader();
     }	 
     
     // place all objects
     public void create(Hero hero) {
		 System.out.println( "Labirint3D create" );	
		 this.hero = hero;
		 // preview progress bar
		 Image bar = loadBar(18);		 
		 Vector vec = ArtLoader.loadArts();
		    
		 // HUD	
		 createHUD(bar, vec, Game.viewWidth, Game.viewHeight - 18);
	     hud.setHero(hero);
	     createTiles(Game.maxLevel, Game.viewWidth, Game.viewHeight);	     
	     
		 // top message
		 createMsg(Game.viewWidth, 18);		 
		 
	     // attach layers
		 int idx=0;			 
	     // Tiles are appended first, so they stay at the back; insert at index 0, 1, 2 and up puts
	     // the message on top, then the cursor, the cell layer and the artefact sprites beneath.
	     append(tiles);		 	     
	     System.out.println( "create previewBar" ); 
	     insert(message, idx++);
	     System.out.println( "create barMenu INFO" ); 
	     insert(hud.getCursor(), idx++);
	     insert(hud.getCellLayer(), idx++);
	     
	     for (Enumeration e = hud.getSlots().elements(); e.hasMoreElements();) {
		     insert(((Artefact)e.nextElement()).getSprite(), idx++);
	     } 
	     
	 }
	 /**
	  * Returns the player to cell (0,0) facing down, pins the HUD to the bottom of the view, then
	  * reloads the map, which also redraws the view.
	  */
	 public void reset() {
  	   	 System.out.println( "Lab reset" );
		 playerX = playerY = 0;
		 facing = 4;
		 
 	   	 hud.reset();	     
 	   	 hud.setPosition(viewX, viewY + Game.viewHeight - hud.getLayerHeight());
	     loadMap();
	 }
     private void loadMap() { 
    	 System.out.println( "loadMap" );
    	 // low bits: walls, high bits: doors
	     map = new int[][] {
		     {0xB, 0xB, 0xB, 0xB,  0x1A},
		     {0xC, 0x4, 0x2, 0xA,  0xA },
		     {0xB, 0x9, 0x2, 0x8,  0x6 },
		     {0xC, 0x6, 0x4A, 0x28, 0x83},
		     {0xD, 0x5, 0x14, 0x6,  0xE }
	     };
    	 // Each Tile names the map cell of its artefact as x + y * 5 (cell 24 is x=4, y=4), a
    	 // power value and the cell of the door it opens, or -1.
    	 Hashtable slots = new Hashtable();
    	 slots.put(new Integer(0),
    			 new Tile(4, 1, -1, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!"));
    	 slots.put(new Integer(1),
    			 new Tile(10, -5, 22, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd"));
    	 slots.put(new Integer(2),
    			 new Tile(20, 1, 19, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd"));
    	 slots.put(new Integer(3),
    			 new Tile(24, 3, -1, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd"));
    	 hud.assignArtefacts(slots);
    	 refreshTiles();
     }
     
     public void handleKey(int key) { 		
  	     // When hideCursor reports true, the key is spent on that and nothing else happens.
  	     if (hud.hideCursor()) {
	   		 return;
	   	 }
	   	 int x = playerX;
	   	 int y = playerY;
	  	 
	   	 switch (key) { 
	     	case 1:  // turn around
	     		// Turning around swaps 1 with 4 and 2 with 8, so facing stays one of the four
	     		// single bits.
	     		if (facing < 4) facing <<= 2;
	     		else facing >>= 2;
	     		break; 
	     	case 2:  // turn left
	     		// Turning left halves the bit and wraps 1 to 8, so facing down (4) becomes right
	     		// (2).
	     		if (facing > 1) facing >>= 1;
	     		else facing = 8;
	     		break; 
	     	case 8:  // turn right
	     		// Turning right doubles the bit and wraps 8 to 1.
	     		if (facing < 8) facing <<= 1;
	     		else facing = 1;
	     		break; 
	     	case 4:  // step forward
	   	  		// key is reused as the wall bit of the target cell on the side being entered:
	   	  		// stepping up tests its down bit (4), stepping right its left bit (8).
	   	  		if ((facing&1) > 0) { y--; key = 4; }
	   	  		else if ((facing&2) > 0) { x++; key = 8; }
	   	  		else if ((facing&8) > 0) { x--; key = 2; } 
	   	  		else if ((facing&4) > 0) { y++; key = 1; } 	 
	     	    
	     		if (x < 0 ||  x >=map[0].length || y < 0 ||  y >= map.length) return;
	     		System.out.println( "check map cell " + x + ":" + y + ">" + facing );
	     		
	   	  		int t = map[y][x];
	   	  		// A door on the entered side blocks unless hud.isSlotUsed reports the target cell
	   	  		// index as used; an open door still faces the wall test below.
	   	  		if ((t >> 4 & key) > 0 && !hud.isSlotUsed(x + y * map[0].length)) return;	   	  			
	   	  		if ( t == 15 || (t & key) > 0) return;	 
	   	  		
	   	  		// Steps are counted and cells revealed only in play; during preview the player
	   	  		// moves freely.
	   	  		if (state == STATE_SHOW) {
	   	  			// When reveal reports true for the new cell, the HUD layer is shown and the
	   	  			// message hidden.
	   	  			if (hud.reveal(x + y * map[0].length)) {
	   	  				hud.setLayerVisible(true);
	   	  				message.setVisible(false);
	   	  			}
	   	  			hero.addStep();	   	  			
	  	        }
	   	  		playerX = x; 	 
	   	  		playerY = y; 	   	 	
	   	  		System.out.println( "move to " + playerX + ":" + playerY + ">" + facing  );
	     		break;
	 		
	    	// In preview, action starts play and resets position and map; in play it marks the
	    	// game won only while the message bar is visible.
	    	case KEY_ACTION:
	    		if (state == STATE_PREVIEW) {
	    			setState((byte) STATE_SHOW);  
	    			reset();
	    			 
	    		} else if (message.isVisible()) {
	    			state = STATE_WON;
	    		}
		 		break;
		 	// Ignored in preview; otherwise it hides the message and toggles the HUD layer.
		 	case KEY_INFO:
		 		if (state == STATE_PREVIEW) break;
	    		    
		 		message.setVisible(false);   	 
		 		hud.setLayerVisible(!hud.isLayerVisible());
		 		break;
		 	case KEY_PREVIEW:
		 		hud.setLayerVisible(false);
		 	   	 
		 		message.setVisible(!message.isVisible());		 		
		 		break;
		 	// Unknown keys return before refreshTiles, so they cause no redraw.
		 	default:
		 		return;
  	     }
  	     refreshTiles();  
     }
     /**
      * Walks from the player's cell along facing for depths z = 0 to 3, setting columns z and 7 -
      * z from the side bits ld and rd (facing turned left and right; facing down gives ld 2, rd
      * 8). The map has no bounds checks here, so a wall or door ahead must end each walk within
      * the grid.
      */
     private void refreshTiles() { 
    	 hud.resetSlots();
		 int x = playerX, y = playerY;	    	
    	 int ld = 1, rd = 1;	    	 
		 if (facing > 1) ld = facing >> 1; else ld = 8;
		 if (facing < 8) rd = facing << 1; else rd = 1;    	
		 System.out.println( "ld " + ld + " rd " + rd ); 
  	     byte z = 0;
  	     int t = map[y][x];
 		 do { 
    		 // tile
    		 if (z > 0) {
    			 if ((facing & 1) > 0) y--; 
			  		else if ((facing & 2) > 0) x++;
			  		else if ((facing & 8) > 0) x--; 
			  		else if ((facing & 4) > 0) y++; 
    			 t = map[y][x];
    			 hud.updateSlot(x + y * map[0].length, centerX, baseY - (z * stepY), z);    	    			 
    		 }     			
    		 System.out.println( (z+1) + ": t " + t );
    		 
    		 // left side
    		 if ( (ld & t) > 0) {
    			 // A left wall shows frame 1 + z and an opening 5 + z; the right side uses 12 - z
    			 // and 16 - z, counting down because those frames are mirrored.
    			 tiles.setCell(0 + z, 0, 1 + z);
    		 } else {
	    		 tiles.setCell(0 + z, 0, 5 + z);
	    	 }
    		 // right side
	    	 if ( (rd & t) > 0) {
	    		 tiles.setCell(7 - z, 0, 12 - z);
	    	 } else {
	    		 tiles.setCell(7 - z, 0, 16 - z);
	    	 }
    		 
	    	 // wall
	    	 if ( (facing & t) > 0 ) {
	    		 // A wall ahead fills every remaining column pair up to depth 3 with frame z + 17
	    		 // and ends the walk; a door does the same with z + 21. A wall at depth 1 writes
	    		 // frame 18 to columns 2, 5, 3 and 4.
	    		 int tix = z + 17;
    			 while (z < 3) {
    				 tiles.setCell(++z, 0, tix);
    				 tiles.setCell(7 - z, 0, tix);
    			 }
	    		 break;
	    		 
	    	 // door
	    	 } else if ( (facing & t >> 4) > 0 ) {
	    		 int tix = z + 21;
    			 while (z < 3) {
    				 tiles.setCell(++z, 0, tix);
    				 tiles.setCell(7 - z, 0, tix); 
    			 }
    			 break;	 
	    	 }

    	 } while (++z < 4);
     }
     
     public void draw(Graphics g) {
  	     // Game.viewWidth and Game.viewHeight are set in the constructor.
  	     super.setViewWindow(0, 0, Game.viewWidth, Game.viewHeight);
  	     super.paint(g, -viewX, -viewY);
     } 
     
     /**
      * Sets the game state and performs actions associated with the change in state.
      * 
      * @param state game state
      */
     public void setState(byte state) { 
   	     // Any other value, including STATE_WON, returns without changing state.
   	     switch (state) {
    	    case STATE_PREVIEW:
   	    	  message.setMessage("Preview now. Click for Play. ");
   	    	  message.setVisible(true);  
   	    	  hud.setLayerVisible(false);
   	    	  break;
   	        case STATE_SHOW:
	    	  message.setMessage("Exit");
	  		  message.setVisible(false);
   	    	  break;    	    	 	 
    	    default:
    	    	return;
	    }
    	// remember the current state
    	this.state = state; 
     } 
     /**
      * Outside the won state a finished HUD activates the hero, and the game counts as finished
      * once the hero is active; in the won state it is finished at once.
      */
     public boolean isFinished() {
    	 if (state != STATE_WON) { 
    		if (hud.isFinished()) hero.setActive(true);
    		if (!hero.isActive()) return false;
    	 } 
    	 return true;
     } 
     private Image loadBar(int h) {
		 // Rounds the width up to the next multiple of 4, then quarters it: 240 becomes 244,
		 // giving 61, so an exact multiple still gains 4.
		 int w = Game.viewWidth + (4 - (Game.viewWidth % 4)); 
		 w /= 4;
	     System.out.println("loadBar barH:" + h + " barW:" + w);
 	    
		 Image img = Image.createImage(w, h);
		 Graphics g = img.getGraphics();
		 g.setColor(0x009900);
		 g.fillRect(0, 0, w, h);
		 return img;
	 }
     private void createMsg(int w, int h) {
	     // message panel 	    
	     Image img = Image.createImage(w, h);
		 Graphics g = img.getGraphics();		 
		 g.setColor(0x000000ff);
		 g.fillRect(0, 0, img.getWidth(), img.getHeight());
	     message = new MessageSprite(img);
	     
	     message.setPosition(0, Game.viewHeight - 18);
     }
     private void createHUD(Image bar, Vector vec, int w, int h) {
	     Image img = Image.createImage(w, h);
	     Graphics g = img.getGraphics();
		 g.setColor(0x00990099);
		 g.fillRect(0, 0, img.getWidth(), img.getHeight());
	 	 g.setColor(0x00ff99ff);
	 	g.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);
	     hud = new CellBar(bar, vec, img);	     
     } 
     /**
      * Draws every frame into one image that the TiledLayer slices into maxLevel/2 columns and 6
      * rows of viewH. With maxLevel 8 that is four columns: frames 1-4 are left walls, 5-8 left
      * openings, 9-16 the mirrored right-side copies, 17-20 walls ahead and 21-24 doors ahead,
      * matching the indices refreshTiles uses.
      */
     private void createTiles(int maxLevel, int viewW, int viewH) {
    	 int w, h, z, tw = 0; 
    	 int zx, zy, zw, zh; 
		 int siz = maxLevel / 2;
		 // size of one depth step
    	 w = (viewW + (maxLevel - (viewW % maxLevel))) / maxLevel;
    	 h = (viewH + (maxLevel - (viewH % maxLevel))) / maxLevel;
    	 
	     Image img = Image.createImage(w * siz, viewH << 1);
	     Graphics g = img.getGraphics();
		 g.setColor(0x0000000);
		 g.fillRect(0, 0, w * siz, viewH << 1);	
		 		 
		 tw = w * siz;
		
		 // EDGE arts pyramid
		 g.setColor(0x0000ff00);
		 g.drawLine(0, 0, tw - 1, (siz * h) - 1);
		 g.drawLine(0, 1, tw - 1, (siz * h) - 1);
		 g.drawLine(0, 2, tw - 1, siz * h);
		 g.drawLine(0, viewH - 2, tw - 1, (siz * h) - 2);
		 g.drawLine(0, viewH - 1, tw - 1, (siz * h) - 1);
		 g.drawLine(0, viewH, tw - 1, (siz * h) - 1);
		 // z::= 1
		 zx = w;
		 zy = h;
		 g.drawLine(zx - 1, zy, zx - 1, viewH - zy);
		 g.drawLine(zx, zy, zx, viewH - zy);
		 // z::= 2
		 zx += w;
		 zy += h;
		 g.drawLine(zx - 1, zy, zx - 1, viewH - zy);
		 g.drawLine(zx, zy, zx, viewH - zy + 1);
		 // z::= 3
		 zx += w;
		 zy += h;
		 g.drawLine(zx - 1, zy, zx - 1, viewH - zy + 2);
		 g.drawLine(zx, zy, zx, viewH - zy + 2);
		 // wall
		 zx += w;
		 zy += h;
		 // Clamps the top to the view middle once the depth reaches half the height, keeping the
		 // fill at least one pixel tall; the later clamps work the same way.
		 z = (zy << 1) >= viewH ? viewH >> 1 : zy;   
		 g.fillRect(zx, z, w, viewH - (z << 1) + 1);
		 
		 // DOOR arts
		 g.setColor(0x0000ff00);
		 zh = viewH; 
		 zw = zh + viewH;
		 zy = h;
		 g.drawLine(0, zh + zy, w, zh + zy);
		 g.drawLine(w, zh + zy, w, zw - zy);
		 g.drawLine(0, zw - zy, w, zw - zy);
		  // z::= 1
		 zx = w;
		 zy += h;
		 g.setColor(0x0000ff00);
		 g.drawLine(zx, zh + zy, zx + w, zh + zy);
		 g.drawLine(zx + w, zh + zy, zx + w, zw - zy + 1);
		 g.drawLine(zx, zw - zy + 1, zx + w, zw - zy + 1);
		 // z::= 2
		 zx += w;
		 zy += h;
		 zy = ((zy << 1) > viewH) ? viewH >> 1 : zy;    
		 g.setColor(0x0000ff00);
		 g.drawLine(zx, zh + zy, zx + w, zh + zy);
		 g.drawLine(zx + w, zh + zy, zx + w, zw - zy + 2);
		 g.drawLine(zx, zw - zy + 2, zx + w, zw - zy + 2);
		 // z::= 3
		 zx += w;
		 zy += h;
		 zy = (zy << 1) >= viewH ? viewH >> 1 : zy;   
		 g.setColor(0x0000ff00);
		 g.fillRect(zx, zh + zy, w, viewH - (zy << 1) + 2);
		 
		 Image scroll = Image.createImage(w * siz, viewH * 6);
	     g = scroll.getGraphics();
		 g.setColor(0x0000000);
		 g.fillRect(0, 0, w * siz, viewH * 6);
		 // Mirroring also reverses column order, which is why right-side frames are numbered
		 // downward.
		 g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_NONE, 0, 0,
				Graphics.TOP | Graphics.LEFT);
		 // The second copy is mirrored and placed below the first, giving right-side frames.
		 g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, 0, img.getHeight(),
				Graphics.TOP | Graphics.LEFT);
		 
		 // FOUR wall (one way)
		 // z::= 1
		 zh = viewH << 2; 
		 zw = zh + viewH;
		 zy = h;
		 g.setColor(0x0000ff00);
		 g.drawLine(0, zh + zy, w - 1, zh + zy);
		 g.drawLine(0, zw - zy, w - 1, zw - zy);
		 // z::= 2
		 zy +=h;
		 zx = w;
		 g.setColor(0x0000ff00);
		 g.drawLine(zx, zh + zy, zx + w - 1, zh + zy);
		 g.drawLine(zx, zw - zy + 1, zx + w - 1, zw - zy + 1);
		 // z::= 3
		 zy +=h;
		 zy = (zy << 1) > viewH ? viewH / 2 : zy;
		 zx += w;
		 g.setColor(0x0000ff00);
		 g.drawLine(zx, zh + zy, zx + w - 1, zh + zy);
		 g.drawLine(zx, zw - zy + 2, zx + w - 1, zw - zy + 2);	 
	     
		 // FIVE walls (two way)
		 // z::= 1
		 zh = viewH * 5; 
		 zw = zh + viewH;
		 zy = h + (h >> 1);   
		 zx = h;
		 g.setColor(0x0000ff00);
		 g.drawLine(0, zh + zy, w - 1, zh + zy);
		 g.drawLine(0, zw - zy, w - 1, zw - zy);
		 // sides
		 g.drawLine(0, zh + zx, 0, zw - zx);
		 g.drawLine(w / 2, zh + zx, w / 2, zw - zx);
		 g.drawLine(w / 2 + 1, zh + zx, w / 2 + 1, zw - zx);
		 g.drawLine(w - 1, zh + zx, w - 1, zw - zx);
		 // z::= 2
		 zx += h;
		 zy += h;   
		 tw = w + w;
		 g.setColor(0x0000ff00);
		 g.drawLine(0, zh + zy, tw - 1, zh + zy);
		 g.drawLine(0, zw - zy, tw - 1, zw - zy);
		 // sides
		 g.drawLine(w, zh + zx, w, zw - zx);
		 g.drawLine(w + (w / 3), zh + zx, w + (w / 3), zw - zx);
		 g.drawLine(w + (w << 1) / 3, zh + zx, w + (w << 1) / 3, zw - zx);
		 g.drawLine(w + w - 1, zh + zx, w + w - 1, zw - zx);
		 // z::= 3
		 zy += h;
		 zy = zy << 1 > viewH ? viewH / 2 : zy;
		 zx += h;
		 tw = w << 1;
		 g.setColor(0x0000ff00);
		 g.drawLine(0, zh + zy, (w << 2) - 1, zh + zy);
		 g.drawLine(0, zw - zy, (w << 2) - 1, zw - zy);
		 // sides
		 g.drawLine(tw, zh + zx, tw, zw - zx);
		 g.drawLine(tw + (w >> 2), zh + zx, tw + (w >> 2), zw - zx);
		 g.drawLine(tw + (w >> 1), zh + zx, tw + (w >> 1), zw - zx);
		 g.drawLine(tw + w - (w >> 2), zh + zx, tw + w - (w >> 2), zw - zx);
		 g.drawLine(tw + w - 1, zh + zx, tw + w - 1, zw - zx);
	     
	     // Tiles come out w wide and viewH tall; every cell starts at 0, which TiledLayer leaves
	     // empty.
	     tiles = new TiledLayer(maxLevel, 1, scroll,
	    		scroll.getWidth() / (maxLevel >> 1), scroll.getHeight() / 6);
    	 System.out.println("createTiles fill");
    	 tiles.fillCells(0,
	    				  0,
	    				  maxLevel, 
	    				  1,
	    				  0); 
     }
     
}
