package labyrinth;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

/**
 * Contract for everything Game can show: display, then onShow; onHide when leaving.
 */
public interface Screen {
    //Скрин может отображать себя на экране
    public void display(Display d, CommandListener listener);
    //Скрин может добавлять команды
    public void addCommand(Command command);
    //Скрин может инициализировать свои ресурсы для последующего показа
    public void onShow();
    //Скрин может освобождать свои ресурсы
    public void onHide();
}
