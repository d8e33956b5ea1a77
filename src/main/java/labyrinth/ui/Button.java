package labyrinth.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//Класс кнопки
public final class Button {
    // Поле клавиши для клавиатуры

    private int keyCode = -1;
    // Поле с командой, подлежащей выполнению при нажатии данной клавиши
    private Command command;
    // Графический вид кнопки на экране 
    private Sprite sprite;

    /**
     * The image is sized exactly to the label in the default font, so button size varies by
     * device.
     */
    public Button(String label, Command command, int keyCode) {
        this.command = command;
        this.keyCode = keyCode;
        // Для рисования пиктограммы нужно ориентироваться на используемый шрифт,
        // поскольку размер символов шрифта может поменяться на разных устройствах.
        Font font = Font.getDefaultFont();
        // Создаём изображения, в котором будем рисовать подпись кнопки
        Image image = Image.createImage(font.stringWidth(label), font.getHeight());
        // Получаем графический интерфейс работы с изображением
        Graphics g = image.getGraphics();
        // Заливаем фон чёрным, чтобы поверх нарисовать белую надпись
        g.setColor(0);
        // The black fill is needed because a mutable image starts white.
        g.fillRect (0,0,image.getWidth(),image.getHeight());
        g.setColor(0x00FFFFFF);
        // Рисуем строку от левого верхнего угла изображения
        g.drawString(label, 0, 0, Graphics.TOP | Graphics.LEFT);
        System.out.println("Button init with text: "+label);
        // Далее необходимо представить полученное изображение в графическом виде.
        sprite = new Sprite(image);
    }

    public final int getKeyCode() {
        return keyCode;
    }

    public final Command getCommand() {
        return command;
    }

    public final Sprite getSprite() {
        return sprite;
    }
}
