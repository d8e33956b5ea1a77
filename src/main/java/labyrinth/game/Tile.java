package labyrinth.game;

public final class Tile {
	private int cell;	
	private int power;
	private int doorCell;
	private String text;
	
	/**
	 * cell is the map cell that holds the artefact, doorCell the map cell of the door it opens
	 * (-1 for none).
	 */
	public Tile(int cell, int power, int doorCell, String text) {
		this.cell = cell;  
		this.power = power;
		this.doorCell = doorCell;  
		this.text = text;
	}
	public int getDoorCell() { 
		return doorCell;
	}
    public int getCell() {
    	return cell;
    }
    public int getPower() {
    	return power;
    }
    public String getText() {
    	return text;
    }
}
