/*
 * Holds one artefact's sprite, its taken flag and its map tile; the constructor cuts the image
 * into startLevel + 1 equal frames, and place picks a frame and anchors the sprite.
 */
package labyrinth.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import labyrinth.Game;

public final class Artefact {
	private int index = -1;
	private boolean taken = false;
	private Sprite sprite;
	private Tile tile;
	public Artefact(int index, final Image image) {
		this.index = index;
		int w = image.getWidth() / (Game.startLevel + 1), h = image.getHeight();
		System.out.println("Artefact index=" + index + " artW=" + w + " artH=" + h);

		sprite = new Sprite(image, w, h);
	}
	public void reset() {
		taken = false;
	}
	public void place(int x, int y, int idx) {
		sprite.setFrame(idx);
		// Anchors at bottom centre: with a 20x30 frame, place(50, 100, i) puts the top-left corner
		// at (40, 70).
		sprite.setPosition(x - (sprite.getWidth() >> 1), y - sprite.getHeight());
	}
	public Sprite getSprite(){
		return sprite;
	}
	public void setVisible(boolean yes) {
		sprite.setVisible(yes);
	}
	public int getIndex() {
		return index;
	}
	public boolean isTaken() {
		return taken;
	}
	public void markTaken(boolean flag) {
		taken = true;
	}
	public Tile getTile() {
		return tile;
	}
	public void setTile(final Tile tile) {
		this.tile = tile;
	}
}
