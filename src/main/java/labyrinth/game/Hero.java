/*
 * Holds the player's counters: artefacts collected, steps taken, and power, which starts at the
 * maximum of 10 and changes only through addPower.
 */
package labyrinth.game;

public final class Hero  {

   private String nick = "nick";
   private int maxPower = 10;
   /**
    * addPower neither clamps to maxPower nor rejects negative values, so power can move outside 0
    * to 10.
    */
   private int power = maxPower;
   private int steps = 0;
   private int arts = 0;
   private boolean active = false;

   public final int getArts() {
      return arts;
   }

   // the argument is ignored, arts always go back to zero
   public final void resetArts(int value) {
      arts = 0;
   }

   public final void addArt() {
      arts++;
   }

   public final int getSteps() {
      return steps;
   }

   public final void addStep() {
      steps++;
   }

   public final void setActive(boolean value) {
	   active = value;
   }

   public final boolean isActive() {
	   return active;
   }

   public final int getPower() {
	   return power;
   }

   public final void addPower(int value) {
	   power +=value;
   }

   public final int getMaxPower() {
	   return maxPower;
   }

   public final String getNick() {
	   return nick;
   }

   public final void setNick(String value) {
	   nick = value;
   }

}
