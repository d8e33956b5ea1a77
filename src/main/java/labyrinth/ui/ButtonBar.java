package labyrinth.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the on-screen buttons and maps key codes to their commands.
 */
public final class ButtonBar {

    /** Стопка кнопок */
    private Vector buttons = new Vector();

    public final Sprite addButton(String label, Command command, int keyCode) {
        Button button = new Button(label, command, keyCode);
        buttons.addElement(button);
        return button.getSprite();
    }

    /** Поиск кнопки по коду клавиши и возврат связанной команды. */
    public final Command findCommand(int keyCode) {
        for (Enumeration en = buttons.elements(); en.hasMoreElements();) {

            Button button = (Button) en.nextElement();
            // Возврат запрошенной команды
            if (button.getKeyCode() == keyCode) {
                return button.getCommand();
            }
        }
        return null;
    }

    /**
     * Needs at least one button, since width is divided by the count. Example: width 240 with 2
     * buttons gives seg 120, so centres sit at x+60 and x+180.
     */
    public final void layout(int x, int y, int width, int height) {
        // Делим ширину на количество кнопок
        int seg = width / buttons.size();
        int cx = x + (seg >> 1);
        // Centre of an 18-pixel-high bar.
        int cy = y + 9;
        for (Enumeration en = buttons.elements(); en.hasMoreElements();) {
            Button button = (Button) en.nextElement();
            Layer s = button.getSprite();
            // Позиционируем следующую кнопку в центр
            s.setPosition(cx - (s.getWidth() >> 1), cy - (s.getHeight() >> 1));
            // Переходим к следующей позиции для размещения следующей кнопки
            cx += seg;
        }
    }
}
