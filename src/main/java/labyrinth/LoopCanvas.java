package labyrinth;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Base for animated screens. The render loop runs in its own thread while the canvas is visible.
 */
public abstract class LoopCanvas  extends GameCanvas
    // Реализуем интерфейс для работы в отдельном потоке
    implements Runnable,Screen{
    protected CommandListener listener;
   
    // Графический контекст GameCanvas предоставляем в protected-поле, чтобы
    // наследники могли рисовать на экране.
    protected Graphics graphics;
	
    // Задержка между вызовами рендеринга.
    protected int frameDelay = 100;

    // Сохраняем каждый раз задержку между отрисовками в отдельном
    // поле, чтобы указывать разные значения в разных ситуациях
    private int currentDelay = frameDelay;

    // Для работы в отдельном потоке требуется указание текущего потока.
    // Записываем текущий поток в это поле при вызове showNotify()
    // (и обнуляем - при hideNotify()).
    private volatile Thread thread;

    public LoopCanvas() {
        // false keeps ordinary key events delivered, besides getKeyStates polling.
        super(false);
        graphics = getGraphics();
    }

    /**
     * Clearing thread makes the loop in run see a mismatch and exit after its current frame.
     */
    protected void hideNotify() {
        // Завершаем этим работу потока
        thread = null;
        // Позволяем системе собрать мусор, пока
        // игра стоит на паузе
        System.gc();
    }

    protected void showNotify() {
        // Создаём и запускаем новый поток для отрисовки
        thread = new Thread(this);
        thread.start();
    }
    /** A new screen mode may give the canvas a new buffer, so the graphics are taken again. */
    public void setFullScreenMode(boolean mode) {
        super.setFullScreenMode(mode);
        graphics = getGraphics();
    }
    public void onShow(){
       
    }
    public void onHide(){
        this.hideNotify();
    }
    
    /** Создание отдельного игрового потока для отображения на экране */
    public void run() {
        this.init();
        // The loop runs only while this thread is the one recorded; a negative delay from
        // nextDelay also ends it.
        while (thread == Thread.currentThread()) {
            currentDelay = nextDelay();
            // Код завершения работы
            if (currentDelay < 0) break;
            render();
            try {
                Thread.sleep(currentDelay);
                // После очередной отрисовки восстанавливаем штатную задержку
                currentDelay = frameDelay;
            } catch (InterruptedException error) {
                // При исключении также завершаем поток
                hideNotify();
            }
        }
    }

    //Скрин стартует отображение игры
    public void display(Display d, CommandListener listener) {
        this.listener = listener;
        this.setCommandListener(listener);
        d.setCurrent(this);
    }
    /** Метод инициализации в потоке. Будет вызван один раз из run() */
    protected abstract void init();

    /** Метод обсчёта и вызовов отрисовки. Будет вызван из run() */
    protected abstract int nextDelay();

    /** Метод кадрового вывода */
    protected void render() {
        this.paint(graphics);
        flushGraphics();
    }
}
