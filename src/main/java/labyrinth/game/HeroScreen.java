/*
 * Builds and shows an LCDUI form for the hero. When won is set, the form is a score screen with
 * picture, nick, artefacts, steps, a win or lose line and a power gauge; otherwise it is a
 * settings form with an editable nick field. The OK and cancel commands must be set through
 * addCommand and setCancelCommand before display, which attaches them together with the listener.
 * onHide copies the edited nick back to the hero and drops the form, so display must run again
 * before the screen is next shown.
 */
package labyrinth.game;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import labyrinth.Screen;

public final class HeroScreen implements Screen {
	private boolean won = false;
	private Command okCommand;
	private Command cancelCommand;
	private Form form;
	private Hero hero;	
	private TextField nameField;	 
 
	public HeroScreen(Hero hero) { 
		System.out.println("FormScreen init");
		this.hero = hero;
	}
	/**
	 * Chooses which form the next display call builds; the flag stays as set until changed.
	 */
	public void setWon(boolean flag) {
		won = flag;
    }
	private static Image loadHeroImage() {
		Image image;
		try {
			// Loaded as an absolute resource path from the jar; both forms use the same picture.
			image = Image.createImage("/labyrinth/hero.jpg");
		} catch (IOException ex) {
			// A missing picture gives a blank 1x1 image, so the form still builds.
			image = Image.createImage(1, 1);
		}
		return image;
	} 

    /**
     * Builds the score form after a game, or the settings form otherwise,
     * and shows it.
     */
    public void display(Display display, CommandListener listener) { 
    	String s;
		Spacer sp;

		if (won) {
			// score screen
			form = new Form(null);	
	        // Display the image
	        Image img = loadHeroImage();
			ImageItem ii = new ImageItem("", img, Item.LAYOUT_2, "Hero");
	        form.append(ii);
	        
	        sp = new Spacer(3, 10);
	        sp.setLayout(Item.LAYOUT_2);
	        form.append(sp);
			StringItem si = new StringItem("", "Hero\n"+ hero.getNick() + "\n" +
					"Arts: " + hero.getArts() +
					"\nStep: " + hero.getSteps()
			);
			si.setLayout(Item.LAYOUT_2);
			form.append(si);
			
	        sp = new Spacer(10, 3);
	        form.append(sp);			
	
			// The outcome comes from hero.isActive(), not from the won flag, which only selects
			// this form.
			s = (hero.isActive() ? " You win!" : " You lose!");
		    si = new StringItem("", s);
		    si.setLayout(Item.LAYOUT_CENTER);
		    si.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
		                           Font.SIZE_LARGE)); 
		    form.append(si);
		    // s starts with a space, so the title reads for example "Score. You win!".
		    form.setTitle("Score." + s);
		    
		    // Read-only bar showing current power against getMaxPower().
		    Gauge gauge = new Gauge("Power:", false, 
					hero.getMaxPower(), hero.getPower());
			gauge.setLayout(Item.LAYOUT_CENTER);
			form.append(gauge);
		} else {
			// settings screen
			form = new Form(null);	
			sp = new Spacer(3, 3);
	        sp.setLayout(Item.LAYOUT_2);
	        form.append(sp);
			// The field holds at most 5 characters, so the stored nick must fit in that length
			// when the settings form is built.
			nameField = new TextField("", hero.getNick(), 5, TextField.ANY);
			nameField.setLayout(Item.LAYOUT_2);
			form.append(nameField);
	
			 StringItem si = new StringItem("", "Level: 1");
			 si.setLayout(Item.LAYOUT_2);
			form.append(si);
			
	        // Append the image item to the item.
	        Image img = loadHeroImage();
			ImageItem ii = new ImageItem("", img, ImageItem.LAYOUT_RIGHT, "Hero");
	        form.append(ii);		
	        
			Gauge gauge = new Gauge("Power:", false, 
    			hero.getMaxPower(), hero.getPower());
			gauge.setLayout(Item.LAYOUT_CENTER);
			form.append(gauge); 
			
			form.setTitle("Settings.");	
		}
		display.setCurrent(form);
		form.addCommand(okCommand);
		form.addCommand(cancelCommand);
		form.setCommandListener( listener);
    }  
    public void addCommand(Command command) {
		okCommand = command;
	}
	public void setCancelCommand(Command command) {
		cancelCommand = command;
	}

    public void onShow() {
      System.out.println( "SettingsScreen show");
    }

    /**
     * Stores the entered nick and releases the form.
     */
    public void onHide() {
      System.out.println( "SettingsScreen hide");
      
      // nameField is non-null only after a settings form was built, so closing a score form leaves
      // the nick unchanged.
      if (nameField != null) hero.setNick(nameField.getString());

      // After this, form is null, so onHide needs a display call between two runs.
      form.deleteAll();
      form = null;
      nameField = null;
      System.gc();
    }
}
