package labyrinth.game;

public final class Tile {
	private int score;	
	private int power;
	private int index;
	private String text;
	
	/**
	 * v is kept as score, art as power and idx as index.
	 */
	public Tile(int v, int art, int idx, String text) {
		score = v;  
		power = art;
		index = idx;  
		this.text = text;
	}
	public int getIndex() { 
		return index;
	}
    public int getScore() {
    	return score;
    }
    public int getPower() {
    	return power;
    }
    public String getText() {
    	return text;
    }
}
