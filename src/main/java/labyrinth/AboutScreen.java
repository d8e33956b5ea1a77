/*
 * Builds and shows a form with the hero picture and two centred bold monospace text blocks each
 * time display is called, attaching the one command stored by addCommand and the listener passed
 * in. onHide empties and drops the form and forgets that command, so the command has to be given
 * again before the next display; Game does this on each route to this screen.
 */
package labyrinth;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

public final class AboutScreen implements Screen {

    private Form form;
    private Command backCommand;

    /**
     * A failed load yields a blank 1x1 image, so the form still builds without a picture.
     */
    private static Image loadHeroImage() {
        Image heroImage;
        try {
            // Загружаем изображение героя
            heroImage = Image.createImage("/labyrinth/hero.jpg");
        } catch (IOException e) {
            // Создаётся "пустое" изображение в случае ошибки загрузки
            heroImage = Image.createImage(1, 1);
        }
        return heroImage;
    }

    public final void display(Display d, CommandListener listener) {
        form = new Form(null);
        form.setTitle("About game.");
        // Отображаем картинку героя
        Image heroImage = loadHeroImage();
        // The empty label and LAYOUT_2 make the picture follow MIDP 2 layout rules; the last
        // argument is alternate text used when the device can't show the image.
        form.append(new ImageItem("", heroImage, Item.LAYOUT_2, "Hero"));
        // An anonymous subclass sets the layout in its instance initializer, giving a 3 by 10 gap
        // below the picture.
        form.append(new Spacer(3,10){
            {
               this.setLayout(Item.LAYOUT_2);
            }
        });
        // Each label ends in a newline so its value starts on the line below.
        form.append(new StringItem("Developer:\n",
                new String(new byte[]{83, 101, 114, 103, 32, 68, 46, 32, 78, 101, 115, 116, 101, 114, 101, 110, 107,
                111, 10, 120, 110, 115, 100, 64, 109, 97, 105, 108, 46, 114, 117})){
            {
                setLayout(Item.LAYOUT_CENTER);
                setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
            }
        });
        form.append(new Spacer(10, 3));
        form.append(new StringItem("Owner:\n","Ivan Petrov\n"){
            {
                this.setLayout(Item.LAYOUT_CENTER);
                setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));

            }
        });
        d.setCurrent(form);
        form.addCommand(backCommand);
        form.setCommandListener(listener);
    }

    public final void addCommand(Command command) {
        backCommand = command;
    }

    public final void onShow() {
        System.out.println("About Screen show");
    }

    public final void onHide() {
        System.out.println("About Screen hide");
        // Dropping the items and the form lets the image be collected while the screen is hidden;
        // display builds everything anew.
        form.deleteAll();
        form = null;
        backCommand = null;
        System.gc();
    }
}
