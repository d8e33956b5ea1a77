/*
 * Loads the artefact images art0.png, art1.png and so on from resources into a Vector, stopping
 * after four or at the first image that fails to load, so it returns zero to four images in file
 * order.
 */
package labyrinth.game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ArtLoader {

   public static Vector loadArts() {
		
      Vector images = new Vector(3);
       
      try {
		  
         do {
			 
            images.addElement(
	        		Image.createImage("/labyrinth/artefacts/art" + images.size() + ".png"));
	        	System.out.println("loadArt " + images.size());
	        	if (images.size() == 4)
	        	  break;
		 }
		 while (true);
      } catch (IOException e) {
    	  	// Reaching here is also the normal stop when fewer than four files exist; the images
    	  	// loaded so far are still returned.
    	  	System.out.println("loadArts = " + images.size());
      }
      return images;
   }

}
