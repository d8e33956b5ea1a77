/*
 * Keeps the original image as a fixed background; setMessage draws the text centred in green near
 * the top of a fresh copy and swaps it in, so each message replaces the previous one.
 */
package labyrinth.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MessageSprite extends Sprite{ 
	private Image img;
	
	public MessageSprite(Image image) {
		super(image);
		img = image;
	}

	public void setMessage(String msg) {
		Image tmp = Image.createImage(img.getWidth(), img.getHeight());
		Graphics g = tmp.getGraphics(); 
		g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x0000ff00);
		
		 g.drawString(msg, img.getWidth() / 2, 2, Graphics.HCENTER | Graphics.TOP);
		super.setImage(tmp, img.getWidth(), img.getHeight());
	}

}
