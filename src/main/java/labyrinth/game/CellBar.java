/*
 * Shows the collected artefacts as a one-row strip of cells, with a cursor sprite above it that
 * displays details of the last artefact taken. The constructor builds the strip image and one
 * Artefact per art image. assignArtefacts then binds them to maze tiles keyed by tile cell,
 * updateSlot places untaken ones on screen, and reveal takes one, fills the next strip column,
 * adds its power to the hero and redraws the cursor. assignArtefacts and setHero must run before
 * reveal or updateSlot, which read the map and the hero.
 */
package labyrinth.game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class CellBar {

	private TiledLayer cells;
	private Image cellImage;
	private Image cursorImage;
	private Vector artImages;
	/**
	 * One Artefact per art image, in image order, so an artefact's position in this Vector equals
	 * its index.
	 */
	private Vector slots = new Vector();
    /**
     * Maps a tile's cell number to its Artefact; it stays null until assignArtefacts runs.
     */
    private Hashtable slotsByKey;
    private Sprite cursor;
    private Hero hero;

    /**
     * Next strip column that reveal fills; reset sets it back to 0.
     */
    private int cellCount = 0;
    private int cellWidth;
    private int cellHeight;
    
     public CellBar(Image imgCell, Vector artImg, Image imgCursor) {		

			cellImage = imgCell;
			artImages = artImg;
			cursorImage = imgCursor;

            cellWidth = cellImage.getWidth();
            cellHeight = cellImage.getHeight();

            // Must be ready before buildCells runs, because buildCells adds the artefacts to it.
            slots = new Vector();
            
         System.out.println("bar CELL w="+cellWidth+" h="+cellHeight);
         // The strip has one blank column plus one per art image; buildCells supplies the tile
         // source image.
         cells = new TiledLayer(1 + artImages.size(), 1, buildCells(), cellWidth,
            	cellHeight);
         cursor = new Sprite(cursorImage);
         cursor.setVisible(false);
     }

     public void setPosition(int x, int y) {
   	  cells.setPosition(x, y);
   	  // Places the cursor so its bottom edge meets the strip's top edge.
   	  cursor.setPosition(x,  y - cursorImage.getHeight());
   	  System.out.println("bar x="+x+" y="+y);
     }
     
	   public void reset() {
		   
		   	cellCount = 0;
		   	cursor.setVisible(false);
		   	// Tile 1 is the blank first cell of the source image, so every column shows empty
		   	// again.
		   	cells.fillCells(0, 0, 1 + artImages.size(), 1, 1);
		   	Enumeration artIt = slots.elements();
		   	while (artIt.hasMoreElements()) {
		   		Artefact artefact = (Artefact) artIt.nextElement();
		   		artefact.reset();
		   	}
		   }

	 private Image buildCells() {
		 
	      // The source is one row of cell-sized regions, and TiledLayer numbers them from 1: the
	      // blank region is tile 1 and art image i is tile i + 2.
	      Image res = Image.createImage(cellWidth * (1 + artImages.size()), cellHeight);
	      Graphics g = res.getGraphics();
	      
	      // first cell blank
	      g.drawRegion(cellImage, 0, 0, cellWidth, cellHeight, Sprite.TRANS_NONE,
	            0, 0, Graphics.TOP | Graphics.LEFT);

	      int slot = cellWidth;
	      int index = 0;
	      Enumeration artIt = artImages.elements();

	      while (artIt.hasMoreElements()) {
	    	  Image artImage = (Image) artIt.nextElement();
	    	  Artefact artefact = new Artefact(index++, artImage);
	    	  slots.addElement(artefact);
	    	  
	         g.drawRegion(cellImage, 0, 0, cellWidth, cellHeight, Sprite.TRANS_NONE,
	            slot, 0, Graphics.TOP | Graphics.LEFT);
	         // Copies a 40 by 40 region of the art image over the cell background in the same
	         // slot.
	         g.drawRegion(artImage, 0, 0, 40, 40, Sprite.TRANS_NONE, slot, 0,
	            Graphics.TOP | Graphics.LEFT);
	         slot += cellWidth;
	      }

	      return res;
	   }
	
	   /**
	    * Keys at or past the slot count are skipped. Artefacts are then looked up by their tile's
	    * cell, so two tiles with the same cell leave only the last one reachable.
	    */
	   public void assignArtefacts(Hashtable assignedArts) {
		   
		   	slotsByKey = new Hashtable(assignedArts.size());
		   	Enumeration artIt = assignedArts.keys();
		   	
		   	while (artIt.hasMoreElements()) {
		   		Integer index = (Integer) artIt.nextElement();
		   		
		   		if (index.intValue() < slots.size()) {
		   			Artefact artefact = (Artefact) slots.elementAt(index.intValue());
		   			Tile t = (Tile) assignedArts.get(index);
		   			artefact.setTile(t);
		   			slotsByKey.put(new Integer(t.getCell()), artefact);
		   		}
		   	}
		}

	    public boolean isSlotUsed(int slot) {
	        Enumeration it = slots.elements();
	        while (it.hasMoreElements()) {
	           Artefact artefact = ((Artefact) it.nextElement());
	           // Returns the taken flag of the first artefact whose tile door cell matches; when
	           // nothing matches, the slot counts as used.
	           if (slot == artefact.getTile().getDoorCell())
	              return artefact.isTaken();
	        }
	        return true;
	     }

	    
	 // takes the artefact with the given key and shows its info in the cursor sprite
	   public boolean reveal(int cell) {
		   
		   Artefact artefact;
		   
		   // For an unknown or already taken cell nothing changes, and the current cursor
		   // visibility is returned.
		   if (!slotsByKey.containsKey(new Integer(cell))) {
			   return cursor.isVisible(); 
		   }
			
           artefact = (Artefact) slotsByKey.get(new Integer(cell));
		   if (artefact.isTaken())
		      return cursor.isVisible();

		   artefact.markTaken(true);

		   // Tile number is index + 2: index 0 gives tile 2, the first art image in the strip. Each
		   // reveal fills the next column.
		   cells.setCell(cellCount++, 0, 1 + artefact.getIndex() + 1);
		   hero.addArt();
		   
		   Tile t = artefact.getTile();
		   hero.addPower(t.getPower());
		   
		   String title = t.getText();

		   String power = "Art Power: " + t.getPower();
	       String res = "Hero Power now: " + hero.getPower();
		   
	       Image cur;
		   Graphics g;
		   
           // A fresh image is made on each reveal, so the previous artefact's text cannot show
           // through.
           cur = Image.createImage(cursorImage.getWidth(), cursorImage.getHeight());
		   g = cur.getGraphics();

		   // cursor background
		   g.drawRegion(cursorImage, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 
				   Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
		   
		   Font font = Font.getDefaultFont();
		   int fh = font.getHeight();
		   	       
	       // Draws three centred lines at one, three and five font heights from the top, leaving a
	       // blank line between each; with a 12-pixel font they start at y 12, 36 and 60.
	       g.drawString(title, cursorImage.getWidth()>>1, fh,
	               Graphics.TOP | Graphics.HCENTER);
	        g.drawString(power, cursorImage.getWidth()>>1, 3*fh,
	               Graphics.TOP | Graphics.HCENTER);
	        g.drawString(res, cursorImage.getWidth()>>1, 5*fh,
		               Graphics.TOP | Graphics.HCENTER);
	        
	       cursor.setImage(cur, cur.getWidth(), cur.getHeight());
	       cursor.setVisible(true);	                        

		   return cursor.isVisible();
	   }

	   public boolean hideCursor() {
		   
		 // Returning the prior state lets a caller tell whether this call actually closed an open
		 // cursor.
		 boolean wasVisible = cursor.isVisible();  
		 cursor.setVisible(false);

		 return wasVisible; 
	   }
	   
	   public void updateSlot(int cell, int x, int y, int frame) {
			
		   Artefact artefact;
		   
		   if( !slotsByKey.containsKey( new Integer(cell) ) )
			      return;
		   artefact = (Artefact) slotsByKey.get(new Integer(cell));  
		   // Taken artefacts are not placed in the maze again.
		   if( artefact.isTaken() )
			      return;
		   artefact.place(x, y, frame);
		   artefact.setVisible(true);	
	   }


	   public void resetSlots() {
		   
		   // Hides every artefact; updateSlot then makes the untaken ones visible again one at a
		   // time.
		   Enumeration it = slots.elements();
		   while (it.hasMoreElements()) {
			   ((Artefact) it.nextElement()).setVisible(false);
		   }
	   }

	   public boolean isFinished() {
		      
		   // Only the first slot's taken flag is checked, and only once the cursor has been
		   // closed; an empty bar never counts as finished.
		   if (!cursor.isVisible() && !slots.isEmpty() && ((Artefact) slots.firstElement()).isTaken())
			   return true;
		   
		   return false;
	   }
	   
	   public Vector getSlots() { return slots; }

	   public Layer getCellLayer() { return cells; }
	   public Layer getCursor() { return cursor; }

	   public int getLayerHeight() { return cells.getHeight(); }
	
	   public void setLayerVisible(boolean on) { cells.setVisible(on); }
	   public boolean isLayerVisible() { return cells.isVisible(); }

	   public void setHero(Hero h) { hero = h; }
}
