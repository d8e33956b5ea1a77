package labyrinth.ui;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import labyrinth.LoopCanvas;

/**
 * Full-screen slide viewer. Slides load as /labyrinth/slider/s0.jpg, s1.jpg and so on until one is
 * missing.
 */
public final class SlideShow extends LoopCanvas {

    /**
     * Static clip values are taken from the first instance's graphics and shared.
     */
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    //Кнопка Выхода из показа слайдов
    private Command exitCommand;

    // Менеджер слоёв нужен чтобы удобнее рисовать не только сами слайды.
    private LayerManager layers;

    // Спрайт, на который будет помещено изображение с текущим слайдом
    private Sprite slide;

    // Набор кнопок
    private ButtonBar buttonBar;

    // Индекс слайдов. В изначальном положении работа будет начата
    // с первого слайда, лежащего в ресурсах
    private int slideIndex = 0;

    public SlideShow() {
        clipX = graphics.getClipX();
        clipY = graphics.getClipY();
        clipWidth = graphics.getClipWidth();
        clipHeight = graphics.getClipHeight();

        // Менеджеру слоёв сразу присваиваем размер экрана, поскольку
        // в любом случае под изображения слайдов отводится весь экран
        layers = new LayerManager();
        layers.setViewWindow(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Returns false when the slide for slideIndex cannot be shown. In that case slideIndex is not
     * advanced.
     */
    private boolean showNextSlide() {
        try {
            Image nextImage = loadSlide();
            if (slide == null) {
                // Для самого первого изображения создаётся новый
                // спрайт и он помещается в менеджер слоёв
                slide = new Sprite(nextImage);
                // По умолчанию изображение прижимается к левому верхнему углу
                // экрана. Для центрирования необходимо сместить его координаты
                slide.setPosition((clipWidth - nextImage.getWidth()) / 2, (clipHeight - nextImage.getHeight()) / 2);
                try {
                    layers.append(slide);
                } catch (Exception ex) {
                    System.out.println("SliderManager next manager.append Exception " + ex.toString());
                    throw new Exception();
                }
            } else {
                // Для всех последующих изображений выполняется замена
                // изображения в уже существующем спрайте
                try {
                    slide.setImage(nextImage, nextImage.getWidth(), nextImage.getHeight());
                } catch (Exception ex) {
                    System.out.println("SliderManager next sprite.setImage Exception " + ex.toString());
                    throw new Exception();
                }
            }
            // После отображения следующего слайда его индекс всегда
            // увеличиается на единицу
            slideIndex++;

        } catch (Exception ex) {
            System.out.println("SliderManager next Exception " + ex.toString());
            return false;
        }
        return true;
    }

    private Image loadSlide() throws Exception {
        Image loadImage = null;
        try {
            
            loadImage = Image.createImage("/labyrinth/slider/s" + slideIndex + ".jpg");
            System.out.println("SlideManager nextLoad:" + slideIndex);
        } catch (IOException error) {
            System.out.println("SliderManager nextLoad Exception " + error.toString());
            throw new Exception();
        }
        return loadImage;
    }

    public final void display(Display d, CommandListener listener) {
        super.display(d, listener);
        // Перед отображением дополнительно включаем полноэкранный режим
        this.setFullScreenMode(true);
    }

    /** Перед началом слайдшоу устанавливается на показ нулевой слайд */
    public final void init() {
        // Restarting from slide 0 each time the loop thread starts.
        slideIndex = 0;
        showNextSlide();
    }

    /** Обработка клавиш и расчёт задержки до следующего кадра */
    public final int nextDelay() {
        int ret = frameDelay,
                key = this.getKeyStates();

        // The switch matches only a single exact key state; combined keys fall through to the
        // normal delay.
        switch (key) {
            case UP_PRESSED:
            case DOWN_PRESSED:
                // Перелистывание слайдов по кругу: при достижении
                // последнего слайда происходит возврат к первому
                if (!showNextSlide()) {
                    // Wrap to s0 when the next slide is missing.
                    slideIndex = 0;
                    showNextSlide();
                }
                // Следующий слайд пользователь рассматривает дольше
                ret = 1000;
                break;
            case LEFT_PRESSED:
                // Нажатие влево завершает демонстрацию слайдов
                listener.commandAction(buttonBar.findCommand(LEFT_PRESSED), this);
                // -1 stops the render loop in run.
                ret = -1;
                break;
            case RIGHT_PRESSED:
            case FIRE_PRESSED:
                // Если слайды закончились -- возвращаем код остановки,
                // сигнализирующий об остановке основного потока
                if (!showNextSlide()) {
                    // Past the last slide the "next >" command, List.SELECT_COMMAND, goes to Game,
                    // which opens the hero menu.
                    listener.commandAction(buttonBar.findCommand(RIGHT_PRESSED), this);
                    ret = -1;
                }
                break;
        }
        return ret;
    }

    /** Перерисовка экрана */
    protected final void render() {
        // Изображение может не закрывать весь экран,
        // поэтому фон закрашиваем в чёрный цвет
        graphics.setColor(0);
        graphics.fillRect(clipX, clipY, clipWidth, clipHeight);
        // Затем отрисовываются принадлежащие менеджеру слои
        layers.paint(graphics, clipX, clipY);

        // Рисованная графика не отображается немедленно
        // Для её отображения требуется этот метод
        flushGraphics();
    }

    /**
     * The layer manager is rebuilt after onHide. Buttons are recreated on every show, and
     * exitCommand must be set before this point.
     */
    public final void onShow() {
        // Менеджер слоёв пересоздаётся, если он был освобождён в onHide()
        if (layers == null) {
            layers = new LayerManager();
            layers.setViewWindow(clipX, clipY, clipWidth, clipHeight);
        }
        // Создаём экземпляр менеджера кнопки
        buttonBar = new ButtonBar();
        // Добавляем спрайт кнопки выхода в менеджер кнопок,
        // и он же добавляется в менеджер слоёв для отображения
        layers.insert(buttonBar.addButton("< exit", exitCommand, LEFT_PRESSED), 0);
        layers.insert(buttonBar.addButton("next >", List.SELECT_COMMAND, RIGHT_PRESSED), 1);
        // Интерфейс менеджера вызывается на расстановку кнопок
        buttonBar.layout(clipX, clipY + clipHeight - 18, clipWidth, 18);
        System.out.println("Button show H:" + clipHeight + " W:" + clipWidth);
        System.out.println("Button show " + clipX + " " + (clipY + clipHeight - 18));
        super.onShow();
    }

    public final void onHide() {
        // Освобождаем слои и спрайт слайда
        layers = null;
        // With slide null, the next init creates a new sprite and appends it to the new layer
        // manager.
        slide = null;
        // Закрашиваем экран чёрным
        graphics.setColor(0);
        graphics.fillRect(clipX, clipY, clipWidth, clipHeight);
        super.onHide();
    }

    /**
     * The only command this screen keeps is used for the "< exit" button.
     */
    public final void addCommand(Command command) {
        exitCommand = command;
    }
}
