/*
 * Drives every screen of a MIDP Sudoku game except the puzzle itself: two timed splash images, a
 * six-row main menu, a sound toggle, a four-level difficulty picker, a scrolling Help or About
 * pager and two yes/no confirmations. While a game runs, painting and keys are handed to a
 * GameScreen. One integer, screenState, decides both what paint draws and how keyPressed,
 * handleFire and the soft-key handlers react; the handlers only change state and call repaint, and
 * paint redraws the whole screen from that state. run must load the images and font before any
 * menu or dialog is painted. Painting a splash schedules a Timer task that moves the state on
 * after 2500 ms, and the second one unblocks the keys, while hideNotify and showNotify turn an
 * interruption during play into a RESUME entry on the main menu.
 */
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so resource loading is kept out of the constructor; paint assumes run has
 * finished before any menu or dialog screen is drawn, because those screens draw the loaded images
 * and measure with the loaded font.
 */
public final class SudokuCanvas extends Canvas implements Runnable {
    // Screenstates..
    public static final int   RUNNING_GAME=8;
    /**
     * First state after construction; its value lies outside the 0..5 menu range, and keys are
     * blocked anyway, so no key can reach or leave it.
     */
    public static final int   SPLASH_GRAPHIC=111;
    public static final int   SPLASH_GRAPHIC_2=10;
    /**
     * MAINMENU through QUIT must stay the consecutive values 0 to 5 in the order the rows are
     * drawn. Each value doubles as the index of the highlighted row, drawn at y = 50 + 16 * value,
     * and the up and down keys move between rows by subtracting or adding one and wrapping from 0
     * to 5 and from 5 to 0.
     */
    public static final int   MAINMENU = 0;
    public static final int   SOUND=1;
    public static final int   ADVANCE=2;
    public static final int   HELP=3;
    public static final int   ABOUT=4;
    public static final int   QUIT=5;
    /**
     * Confirmation asking whether to go back to the main menu, reached by selecting the fifth row
     * while it reads MENU, which happens only while a saved game exists. Its value lies outside
     * 0..5, so up and down never move away from it.
     */
    public static final int   INGAMEMENUQUIT=12;
    /**
     * Paged text screen used for both Help and About; dialogTitle records which one, and the right
     * soft key reads it to pick the menu row to return to.
     */
    public static final int   DIALOG = 85;

    /**
     * Picker listing difficultyLabels; the static difficulty value is both the row marked by the
     * pointer and, plus one, the LEVEL given to the new GameScreen.
     */
    public static final int   DIFFICULTYLEVEL=106;
    /**
     * Exit confirmation. Only the left soft key confirms it and only the right soft key cancels
     * it; fire, the keypad and the arrow keys leave this screen unchanged.
     */
    public static final int   EXIT_DIALOG=105;

    // Difficulties....
    public final static String[] difficultyLabels = {
      "EASY", "MEDIUM", "TRICKY","HARD"
    };

    // Selected difficulty
    public static int   difficulty=0;

    /**
     * Pointer drawn left of the highlighted menu row and of the chosen difficulty; null until run
     * has loaded it.
     */
    private Image iconImage;
    /**
     * Full-screen backdrop drawn with HCENTER|VCENTER anchors at (halfWidth, halfHeight), so it
     * stays centred behind every menu and dialog whatever the canvas size.
     */
    public Image backgroundImage;
    /**
     * Read and written by the key handlers, the soft-key handlers and the splash Timer tasks; a
     * new value needs its own case in paint, or paint draws nothing while it is set.
     */
    public int screenState=SPLASH_GRAPHIC;
    /**
     * Moved between 0 and 1 by keys 2 and 8 only while screenState equals 6, and put back to 0 by
     * returnToMainMenu.
     */
    private int optionIndex=0;
    private int scrollY=0;
    /**
     * While true, the menu-navigation branches of keys 2, 8, up and down do nothing, but keys
     * meant for the game still reach it. Set when a game is entered from the main menu and cleared
     * by returnToMainMenu, showNotify, the left soft key on the Quit row, cancelling the exit
     * dialog and the in-game left soft key.
     */
    public boolean inputLocked=false;
    /**
     * True from construction until the mode 2 splash timer fires; keyPressed returns at its first
     * step while set, so no key can skip or disturb the splash sequence.
     */
    private boolean keysBlocked= true;
    private boolean scrolling=false;

    /**
     * Drawn in yellow at the bottom-left corner of every menu-row screen and of the difficulty
     * picker.
     */
    private String leftSoftKeyLabel="Select";
    /**
     * Cancel text on both confirm dialogs, right-aligned by subtracting its length times the width
     * of 'M'; its length also positions menuTitle on the difficulty picker.
     */
    public String rightSoftKeyLabel="No";

    /**
     * Drawn only on the difficulty picker, at the bottom right.
     */
    private String menuTitle="Menu";

    /**
     * Row labels for the main menu. Each is centred with textRenderer.charWidth times its length,
     * so every glyph is taken to have the same width when positioning.
     */
    private String startLabel="START";
    private String soundOnLabel="SOUND ON";
    private String soundOffLabel="SOUND OFF";
    private String advanceLabel="ADVANCE";
    private String helpLabel="HELP";
    private String aboutLabel="ABOUT";
    private String exitLabel="EXIT";
    /**
     * Replaces aboutLabel on the fifth row while hasSavedGame is true; selecting that row then
     * opens the back-to-menu confirmation instead of About.
     */
    private String menuLabel ="MENU";
    /**
     * Replaces startLabel on the first row while an interrupted game can be resumed.
     */
    private String resumeLabel = "RESUME";

    /**
     * Set together with dialogText each time a pager is opened; it is null before the first Help
     * or About, but DIALOG is only entered right after it is set, so the right soft key's equals
     * call always has a value.
     */
    private String dialogTitle = null;
    private String dialogText = null;

    /**
     * Bitmap font images handed to textRenderer.drawText: green marks the highlighted row, blue
     * every other row.
     */
    public Image fontBlueImage,fontGreenImage;

    /**
     * Body of the About pager, handed whole to TextPager when the fifth row is selected without a
     * saved game.
     */
    private String aboutText="Mobile - Sudoku Mania \u00a9 Bluefield Studio Sudoku Mania is a registered trademark of Bluefield Studio.Developed by Bluefield Studio 2007. All rights reserved. For additional support visit www.bluefield.example \nCREDITS: \nProducer:\nAlex Carter\nDesign:\nJamie Lee\nSam Patel\nProgramming:\nJamie Lee\nSam Patel\nRobin Hale\nGraphics:\nCasey Morgan\nPorting Manager:\nJamie Lee\nQA Manager:\nAlex Carter\nPowered By Bluefield Studio Technologies.";

    /**
     * Half the current canvas size, found with a right shift by one: a 128 x 160 canvas gives 64
     * and 80, and an odd width such as 175 rounds down to 87.
     */
    public int halfHeight,halfWidth;
    /**
     * Defaults used only until updateLayout or the first paint reads the real canvas size.
     */
    public int screenHeight = 160;
    public int screenWidth = 128;

    /**
     * Set by the constructor; paint and updateLayout read the canvas size through it, so if
     * several canvases were built both would measure the one constructed last.
     */
    public static SudokuCanvas instance = null;
    /**
     * Created and reset by the constructor.
     */
    public Board board;
    /**
     * Used for notifyDestroyed when exit is confirmed and passed to every GameScreen and TextPager
     * built here.
     */
    public BlitzMIDlet midlet = null;
    /**
     * When true, showNotify switches to the running-game screen, before its pause check runs and
     * can override that choice.
     */
    private boolean gameInProgress=false;

    /**
     * Starts at 15 and becomes the real font height once run loads the font; soft-key labels and
     * the confirm bar are drawn fontHeight pixels above the bottom edge.
     */
    public int fontHeight;
    /**
     * Null until run completes; the confirm dialogs and the difficulty picker call font.charWidth,
     * so painting either before then would throw a NullPointerException.
     */
    public Font font;
    /**
     * Last Graphics handed to paint; menu text is drawn through this field, which within one paint
     * is the same object as g.
     */
    public Graphics graphics = null;

    /**
     * Loaded from stored options by updateLayout and flipped by selecting the Sound row;
     * hideNotify and showNotify check it so music is only stopped or restarted when it is on.
     */
    public boolean soundOn=false;
    /**
     * Draws menu and difficulty labels from the bitmap fonts; its charWidth is used for centring
     * them.
     */
    public TextRenderer textRenderer=new TextRenderer();
    /**
     * Vertical step between rows: with the first row at y = 50 the six menu rows fall at 50, 66,
     * 82, 98, 114 and 130, and the four difficulty rows at 50 to 98.
     */
    private int lineSpacing=16;
    /**
     * Holds the text last drawn by a confirm dialog; each paint of one overwrites it.
     */
    private String message = null;
    /**
     * Set by showNotify after the canvas was hidden during a game. The menu then shows RESUME and
     * MENU, and selecting the first row returns to the existing gameScreen instead of creating
     * one. Cleared on resume and by returnToMainMenu.
     */
    public boolean hasSavedGame=false;

    /**
     * Static and null before the first game. Paint checks it for null, but the key and soft-key
     * handlers call it directly whenever screenState is RUNNING_GAME, so every path into that
     * state must set it first.
     */
    public static GameScreen gameScreen=null;
    /**
     * Rebuilt with the matching text each time Help or About is opened; scrolled by up and down
     * while screenState is DIALOG.
     */
    public TextPager dialogScreen;

    /**
     * Carries an interruption from hideNotify to showNotify: set when the canvas is hidden during
     * a game, then turned into hasSavedGame and the main menu when it is shown again.
     */
    private boolean pausedInGame=false;

    /**
     * Only wires references and sets the first splash state; images and the font are loaded later
     * by run. The first splash can still be painted before then, because it loads its own image.
     */
    public SudokuCanvas(BlitzMIDlet midletParam) {
        midlet = midletParam;
        board = new Board();
        board.reset();
        Display.getDisplay(midlet);
        screenState=SPLASH_GRAPHIC;
        fontHeight=15;

        instance = this;
    }


    /**
     * Reads the current canvas size and the stored sound setting. paint recomputes the same sizes
     * on every call, so the lasting effect of calling this is refreshing soundOn.
     */
    public void updateLayout() {
        screenHeight = SudokuCanvas.instance.getHeight();
        screenWidth = SudokuCanvas.instance.getWidth();

        halfHeight = screenHeight >> 1;
        halfWidth   = screenWidth  >> 1;

        soundOn=BlitzMIDlet.loadSoundOptions();

    }

    /**
     * Loads every image the menus use plus a small bold proportional font, then requests a paint.
     * An IOException stops at the failing image, leaving it and every image after it null and the
     * font unset, with only a console message.
     */
    public void run() {
        try {
            iconImage = Image.createImage("/ic.png");
            backgroundImage = Image.createImage("/bg.png");

            fontBlueImage=Image.createImage("/font_smallBL.png");
            fontGreenImage=Image.createImage("/font_smallGR.png");

            Image pointUp=Image.createImage("/pointerUp.PNG");
            Image pointDown=Image.createImage("/pointerDown.PNG");
            Image pointLeft=Image.createImage("/pointerLeft.PNG");
            Image pointRight=Image.createImage("/pointerRight.PNG");

            // Replaces the constant 15 with the real font height, which shifts the soft-key labels
            // and the confirm bar to match the font.
            font=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            fontHeight=font.getHeight();
        }catch(IOException e) {
            System.out.println("Unable to locate or read the png file"+e);
        }
        // Requests a paint so the current screen is redrawn with the loaded font height.
        repaint();
    }

    /**
     * Recomputes the size on each call so the layout follows the current canvas dimensions, then
     * draws the whole screen for screenState. The six menu-row cases share one layout and differ
     * only in which row is green and where the pointer sits, so a change to row text, spacing or
     * offsets must be repeated in each of them.
     */
    public void paint(Graphics g) {
        screenHeight = SudokuCanvas.instance.getHeight();
        screenWidth = SudokuCanvas.instance.getWidth();

        halfHeight = screenHeight >> 1;
        halfWidth   = screenWidth  >> 1;
        Image     splashImage;

        graphics=g;
        int y,index;
        int firstRowY=50;
        switch(screenState) {
            case SudokuCanvas.SPLASH_GRAPHIC:
                try{
                    // The logo is loaded again on every paint; a failure only prints the
                    // exception, and the timer below is still scheduled, so the sequence moves on
                    // anyway.
                    splashImage = Image.createImage("/logo.png");
                    g.drawImage(splashImage, halfWidth, halfHeight, Graphics.HCENTER | Graphics.VCENTER);
                }catch(Exception e) {
                    System.out.println("Exception......."+e);
                }
                // Mode 1 only advances to the second splash; keys stay blocked until the mode 2
                // timer scheduled by that splash fires, at least 5000 ms after this screen was
                // first painted.
                scheduleTransition(1,1);  // 1 = Splash Graphic
                break;
            case SudokuCanvas.SPLASH_GRAPHIC_2:
                try {
                    splashImage = Image.createImage("/a.png");
                    g.drawImage(splashImage, halfWidth, halfHeight, Graphics.HCENTER | Graphics.VCENTER);
                }catch(Exception e) {
                    System.out.println("Exception......."+e);
                }
                // Mode 2 leads to the main menu and is where keysBlocked is cleared.
                scheduleTransition(1,2);  // 2 = menu
                break;
            // MAINMENU itself is the first-row highlight: START, or RESUME after an interruption,
            // is drawn green with the pointer at y 48, two pixels above the row.
            case SudokuCanvas.MAINMENU:
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth,screenHeight);

                g.drawImage(backgroundImage,halfWidth,halfHeight,Graphics.HCENTER|Graphics.VCENTER);
                g.drawImage(iconImage,31,48,Graphics.TOP|Graphics.LEFT);

                if(hasSavedGame) {
                    y=firstRowY;
                     // The label is centred by its fixed-width size and then shifted 20 pixels
                     // right, clear of the pointer: on a 128-pixel screen with a charWidth of 6,
                     // RESUME starts at (128 - 36) / 2 + 20 = 66.
                     textRenderer.drawText(fontGreenImage, graphics, resumeLabel,
                                            (screenWidth-  (textRenderer.charWidth * resumeLabel.length())) / 2
                                            + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    y=firstRowY;
                   textRenderer.drawText(fontGreenImage, graphics, startLabel,
                                        (screenWidth-  (textRenderer.charWidth * startLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                // The second row follows soundOn, so its label changes as soon as a toggle
                // repaints.
                y=firstRowY+lineSpacing;
                if(soundOn) {
                   textRenderer.drawText(fontBlueImage, graphics, soundOnLabel,
                                        (screenWidth-  (textRenderer.charWidth * soundOnLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                   textRenderer.drawText(fontBlueImage, graphics, soundOffLabel,
                                        (screenWidth-  (textRenderer.charWidth * soundOffLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+2*lineSpacing;
                //---- Advance --------
                textRenderer.drawText(fontBlueImage, graphics, advanceLabel,
                                (screenWidth -  (textRenderer.charWidth * advanceLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);

                y=firstRowY+3*lineSpacing;

                //---- Help ---------
                textRenderer.drawText(fontBlueImage, graphics, helpLabel,
                                (screenWidth -  (textRenderer.charWidth * helpLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);
                y=firstRowY+4*lineSpacing;
                //---- About --------
                if(hasSavedGame) {
                    textRenderer.drawText(fontBlueImage, graphics, menuLabel,
                           (screenWidth -  (textRenderer.charWidth * menuLabel.length()))/ 2
                           + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    textRenderer.drawText(fontBlueImage, graphics, aboutLabel,
                       (screenWidth -  (textRenderer.charWidth * aboutLabel.length()))/ 2
                       + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+5*lineSpacing;
                //---- EXIT --------
                textRenderer.drawText(fontBlueImage, graphics, exitLabel,
                                (screenWidth -  (textRenderer.charWidth * exitLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);


                // The soft-key label sits at y = screenHeight - fontHeight, e.g. 160 - 15 = 145
                // with the default height.
                g.setColor(0xffff00);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString(leftSoftKeyLabel,2,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);

                break;

            // Same layout with the second row green and the pointer at x 16; the row text follows
            // soundOn.
            case SudokuCanvas.SOUND:
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth,screenHeight);

                g.drawImage(backgroundImage,halfWidth,halfHeight,Graphics.HCENTER|Graphics.VCENTER);
                if(hasSavedGame) {
                   y=firstRowY;
                    textRenderer.drawText(fontBlueImage, graphics, resumeLabel,
                                         (screenWidth-  (textRenderer.charWidth * resumeLabel.length())) / 2
                                         + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    y=firstRowY;
                   textRenderer.drawText(fontBlueImage, graphics, startLabel,
                                        (screenWidth-  (textRenderer.charWidth * startLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+lineSpacing;
                g.drawImage(iconImage,16,y-2,Graphics.TOP|Graphics.LEFT);

                if(soundOn) {
                    textRenderer.drawText(fontGreenImage, graphics, soundOnLabel,
                                         (screenWidth-  (textRenderer.charWidth * soundOnLabel.length())) / 2
                                         + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                   textRenderer.drawText(fontGreenImage, graphics, soundOffLabel,
                                        (screenWidth-  (textRenderer.charWidth * soundOffLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+2*lineSpacing;
                //---- Advance --------
                textRenderer.drawText(fontBlueImage, graphics, advanceLabel,
                                (screenWidth -  (textRenderer.charWidth * advanceLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);

                y=firstRowY+3*lineSpacing;

                //---- Help ---------
                textRenderer.drawText(fontBlueImage, graphics, helpLabel,
                                (screenWidth -  (textRenderer.charWidth * helpLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);
                y=firstRowY+4*lineSpacing;
                //---- About --------
                if(hasSavedGame) {
                    textRenderer.drawText(fontBlueImage, graphics, menuLabel,
                           (screenWidth -  (textRenderer.charWidth * menuLabel.length()))/ 2
                           + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    textRenderer.drawText(fontBlueImage, graphics, aboutLabel,
                       (screenWidth -  (textRenderer.charWidth * aboutLabel.length()))/ 2
                       + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+5*lineSpacing;
                //---- EXIT --------
                textRenderer.drawText(fontBlueImage, graphics, exitLabel,
                                (screenWidth -  (textRenderer.charWidth * exitLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);


                g.setColor(0xffff00);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString(leftSoftKeyLabel,2,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);

                break;
            // Same layout with the third row green and the pointer at x 26.
            case SudokuCanvas.ADVANCE:
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth,screenHeight);

                g.drawImage(backgroundImage,halfWidth,halfHeight,Graphics.HCENTER|Graphics.VCENTER);
                if(hasSavedGame) {
                    y=firstRowY;
                    textRenderer.drawText(fontBlueImage, graphics, resumeLabel,
                                        (screenWidth-  (textRenderer.charWidth * resumeLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    y=firstRowY;
                   textRenderer.drawText(fontBlueImage, graphics, startLabel,
                                        (screenWidth-  (textRenderer.charWidth * startLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+lineSpacing;
                if(soundOn) {
                    textRenderer.drawText(fontBlueImage, graphics, soundOnLabel,
                                         (screenWidth-  (textRenderer.charWidth * soundOnLabel.length())) / 2
                                         + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                   textRenderer.drawText(fontBlueImage, graphics, soundOffLabel,
                                        (screenWidth-  (textRenderer.charWidth * soundOffLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }


                y=firstRowY+2*lineSpacing;
                g.drawImage(iconImage,26,y-2,Graphics.TOP|Graphics.LEFT);

                //---- Advance --------
                textRenderer.drawText(fontGreenImage, graphics, advanceLabel,
                                (screenWidth -  (textRenderer.charWidth * advanceLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);

                y=firstRowY+3*lineSpacing;

                //---- Help ---------
                textRenderer.drawText(fontBlueImage, graphics, helpLabel,
                                (screenWidth -  (textRenderer.charWidth * helpLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);
                y=firstRowY+4*lineSpacing;
                //---- About --------
                if(hasSavedGame) {
                    textRenderer.drawText(fontBlueImage, graphics, menuLabel,
                           (screenWidth -  (textRenderer.charWidth * menuLabel.length()))/ 2
                           + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    textRenderer.drawText(fontBlueImage, graphics, aboutLabel,
                       (screenWidth -  (textRenderer.charWidth * aboutLabel.length()))/ 2
                       + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+5*lineSpacing;
                //---- EXIT --------
                textRenderer.drawText(fontBlueImage, graphics, exitLabel,
                                (screenWidth -  (textRenderer.charWidth * exitLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);

                g.setColor(0xffff00);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString(leftSoftKeyLabel,2,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);

                break;
            // Same layout with the fourth row green and the pointer at x 36.
            case SudokuCanvas.HELP:
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth,screenHeight);

                g.drawImage(backgroundImage,halfWidth,halfHeight,Graphics.HCENTER|Graphics.VCENTER);
                if(hasSavedGame) {
                    y=firstRowY;
                    textRenderer.drawText(fontBlueImage, graphics, resumeLabel,
                                        (screenWidth-  (textRenderer.charWidth * resumeLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    y=firstRowY;
                   textRenderer.drawText(fontBlueImage, graphics, startLabel,
                                        (screenWidth-  (textRenderer.charWidth * startLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+lineSpacing;
                if(soundOn) {
                    textRenderer.drawText(fontBlueImage, graphics, soundOnLabel,
                                         (screenWidth-  (textRenderer.charWidth * soundOnLabel.length())) / 2
                                         + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                   textRenderer.drawText(fontBlueImage, graphics, soundOffLabel,
                                        (screenWidth-  (textRenderer.charWidth * soundOffLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+2*lineSpacing;
                //---- Advance --------
                textRenderer.drawText(fontBlueImage, graphics, advanceLabel,
                                (screenWidth -  (textRenderer.charWidth * advanceLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);

                y=firstRowY+3*lineSpacing;
                g.drawImage(iconImage,36,y-2,Graphics.TOP|Graphics.LEFT);

                //---- Help ---------
                textRenderer.drawText(fontGreenImage, graphics, helpLabel,
                                (screenWidth -  (textRenderer.charWidth * helpLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);
                y=firstRowY+4*lineSpacing;
                //---- About --------
                if(hasSavedGame) {
                    textRenderer.drawText(fontBlueImage, graphics, menuLabel,
                           (screenWidth -  (textRenderer.charWidth * menuLabel.length()))/ 2
                           + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    textRenderer.drawText(fontBlueImage, graphics, aboutLabel,
                       (screenWidth -  (textRenderer.charWidth * aboutLabel.length()))/ 2
                       + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+5*lineSpacing;
                //---- EXIT --------
                textRenderer.drawText(fontBlueImage, graphics, exitLabel,
                                (screenWidth -  (textRenderer.charWidth * exitLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);


                g.setColor(0xffff00);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString(leftSoftKeyLabel,2,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);

                break;
            // Same layout with the fifth row green, whether it reads MENU or ABOUT, and the
            // pointer at x 36.
            case SudokuCanvas.ABOUT:
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth,screenHeight);

                g.drawImage(backgroundImage,halfWidth,halfHeight,Graphics.HCENTER|Graphics.VCENTER);
                if(hasSavedGame) {
                    y=firstRowY;
                    textRenderer.drawText(fontBlueImage, graphics, resumeLabel,
                                        (screenWidth-  (textRenderer.charWidth * resumeLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    y=firstRowY;
                   textRenderer.drawText(fontBlueImage, graphics, startLabel,
                                        (screenWidth-  (textRenderer.charWidth * startLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+lineSpacing;
                if(soundOn) {
                    textRenderer.drawText(fontBlueImage, graphics, soundOnLabel,
                                         (screenWidth-  (textRenderer.charWidth * soundOnLabel.length())) / 2
                                         + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                   textRenderer.drawText(fontBlueImage, graphics, soundOffLabel,
                                        (screenWidth-  (textRenderer.charWidth * soundOffLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+2*lineSpacing;
                //---- Advance --------
                textRenderer.drawText(fontBlueImage, graphics, advanceLabel,
                                (screenWidth -  (textRenderer.charWidth * advanceLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);

                y=firstRowY+3*lineSpacing;
                //---- Help ---------
                textRenderer.drawText(fontBlueImage, graphics, helpLabel,
                                (screenWidth -  (textRenderer.charWidth * helpLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);
                y=firstRowY+4*lineSpacing;
                g.drawImage(iconImage,36,y-2,Graphics.TOP|Graphics.LEFT);
                //---- About --------
                if(hasSavedGame) {
                    textRenderer.drawText(fontGreenImage, graphics, menuLabel,
                           (screenWidth -  (textRenderer.charWidth * menuLabel.length()))/ 2
                           + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    textRenderer.drawText(fontGreenImage, graphics, aboutLabel,
                       (screenWidth -  (textRenderer.charWidth * aboutLabel.length()))/ 2
                       + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+5*lineSpacing;
                //---- EXIT --------
                textRenderer.drawText(fontBlueImage, graphics, exitLabel,
                                (screenWidth -  (textRenderer.charWidth * exitLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);


                g.setColor(0xffff00);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString(leftSoftKeyLabel,2,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);

                break;
            // Same layout with the sixth row, EXIT, green and the pointer at x 36.
            case SudokuCanvas.QUIT:
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth,screenHeight);

                g.drawImage(backgroundImage,halfWidth,halfHeight,Graphics.HCENTER|Graphics.VCENTER);
                if(hasSavedGame) {
                    y=firstRowY;
                    textRenderer.drawText(fontBlueImage, graphics, resumeLabel,
                                        (screenWidth-  (textRenderer.charWidth * resumeLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    y=firstRowY;
                   textRenderer.drawText(fontBlueImage, graphics, startLabel,
                                        (screenWidth-  (textRenderer.charWidth * startLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+lineSpacing;
                if(soundOn) {
                    textRenderer.drawText(fontBlueImage, graphics, soundOnLabel,
                                         (screenWidth-  (textRenderer.charWidth * soundOnLabel.length())) / 2
                                         + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                   textRenderer.drawText(fontBlueImage, graphics, soundOffLabel,
                                        (screenWidth-  (textRenderer.charWidth * soundOffLabel.length())) / 2
                                        + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+2*lineSpacing;
                //---- Advance --------
                textRenderer.drawText(fontBlueImage, graphics, advanceLabel,
                                (screenWidth -  (textRenderer.charWidth * advanceLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);

                y=firstRowY+3*lineSpacing;

                //---- Help ---------
                textRenderer.drawText(fontBlueImage, graphics, helpLabel,
                                (screenWidth -  (textRenderer.charWidth * helpLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);
                y=firstRowY+4*lineSpacing;
                //---- About --------
                if(hasSavedGame) {
                    textRenderer.drawText(fontBlueImage, graphics, menuLabel,
                           (screenWidth -  (textRenderer.charWidth * menuLabel.length()))/ 2
                           + 20,  y, Graphics.TOP|Graphics.LEFT);
                }else {
                    textRenderer.drawText(fontBlueImage, graphics, aboutLabel,
                       (screenWidth -  (textRenderer.charWidth * aboutLabel.length()))/ 2
                       + 20,  y, Graphics.TOP|Graphics.LEFT);
                }

                y=firstRowY+5*lineSpacing;
                g.drawImage(iconImage,36,y-2,Graphics.TOP|Graphics.LEFT);
                //---- EXIT --------
                textRenderer.drawText(fontGreenImage, graphics, exitLabel,
                                (screenWidth -  (textRenderer.charWidth * exitLabel.length()))/ 2
                                + 20,  y, Graphics.TOP|Graphics.LEFT);


                g.setColor(0xffff00);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString(leftSoftKeyLabel,2,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);

                break;
            // The bottom bar carries Yes at the left and rightSoftKeyLabel at the right, matching
            // the left soft key that confirms and the right soft key that cancels.
            case SudokuCanvas.INGAMEMENUQUIT:
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth,screenHeight);

                g.drawImage(backgroundImage,halfWidth,halfHeight,Graphics.HCENTER|Graphics.VCENTER);
                g.setColor(0xff0000);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                message="Back to main menu?";

                // The question is centred horizontally and placed one font height above the
                // vertical middle.
                g.drawString(message,screenWidth/2,screenHeight/2-fontHeight,Graphics.TOP|Graphics.HCENTER);
                g.setColor(0x412f62);
                g.fillRect(0,screenHeight-fontHeight,screenWidth,fontHeight);
                g.setColor(0xf4fe83);
                g.drawString("Yes",2,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);
                // The cancel label starts at its length times the width of 'M' from the right
                // edge: No with a 10-pixel 'M' starts at 128 - 20 = 108.
                g.drawString(rightSoftKeyLabel,screenWidth-rightSoftKeyLabel.length()*font.charWidth('M'),screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);
                // Calling repaint inside paint queues another paint, so this screen keeps being
                // redrawn for as long as it is current.
                repaint();

                break;
            case SudokuCanvas.EXIT_DIALOG:
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth,screenHeight);

                g.drawImage(backgroundImage,halfWidth,halfHeight,Graphics.HCENTER|Graphics.VCENTER);
                g.setColor(0x5f1bcf);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                message="Want to Exit?";
                // The exit question is centred 15 pixels right of the screen middle.
                g.drawString(message,screenWidth/2+15,screenHeight/2-fontHeight,Graphics.TOP|Graphics.HCENTER);
                g.setColor(0x412f62);
                g.fillRect(0,screenHeight-fontHeight,screenWidth,fontHeight);
                g.setColor(0xf4fe83);
                g.drawString("Yes",2,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);
                g.drawString(rightSoftKeyLabel,screenWidth-rightSoftKeyLabel.length()*font.charWidth('M'),screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);
                // As on the other confirm dialog, this queues a further paint, so the dialog keeps
                // redrawing while shown.
                repaint();

                break;
            case SudokuCanvas.RUNNING_GAME:
                 // Before any game exists nothing is drawn for this state.
                 if(gameScreen != null) {
                     gameScreen.render(graphics);
                 }

                break;              
            // Lists all four levels in blue from y 50, 16 pixels apart; the chosen one is marked
            // only by the pointer.
            case SudokuCanvas.DIFFICULTYLEVEL:
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth,screenHeight);

                g.drawImage(backgroundImage,halfWidth,halfHeight,Graphics.HCENTER|Graphics.VCENTER);
                g.setColor(0xffff00);
                y=firstRowY;
                for(index=0;index < difficultyLabels.length;index++){
                    // The pointer goes to the row of the current difficulty, e.g. difficulty 2
                    // puts it at 50 + 2 * 16 = 82 (pointer at 82, label row at y 82); it is drawn
                    // on every pass at the same spot.
                    g.drawImage(iconImage,31,firstRowY+difficulty*lineSpacing,Graphics.TOP|Graphics.LEFT);
                    // All four cases draw difficultyLabels[index] the same way, in blue and
                    // centred like the menu rows.
                    switch(index) {
                        case 0:
                            textRenderer.drawText(fontBlueImage, graphics, difficultyLabels[index],
                                                (screenWidth -  (textRenderer.charWidth * difficultyLabels[index].length()))/ 2
                                                + 20,  y, Graphics.TOP|Graphics.LEFT);
                            break;
                        case 1:
                            textRenderer.drawText(fontBlueImage, graphics, difficultyLabels[index],
                                                (screenWidth -  (textRenderer.charWidth * difficultyLabels[index].length()))/ 2
                                                + 20,  y, Graphics.TOP|Graphics.LEFT);
                            break;
                        case 2:
                            textRenderer.drawText(fontBlueImage, graphics, difficultyLabels[index],
                                                (screenWidth -  (textRenderer.charWidth * difficultyLabels[index].length()))/ 2
                                                + 20,  y, Graphics.TOP|Graphics.LEFT);
                            break;
                        case 3:
                            textRenderer.drawText(fontBlueImage, graphics, difficultyLabels[index],
                                                (screenWidth -  (textRenderer.charWidth * difficultyLabels[index].length()))/ 2
                                                + 20,  y, Graphics.TOP|Graphics.LEFT);

                    }
                    y += lineSpacing;
                }

                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString(leftSoftKeyLabel,2,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);
                // menuTitle is placed from rightSoftKeyLabel's length and 14 pixels further left:
                // No with a 10-pixel 'M' gives 128 - 20 - 14 = 94.
                g.drawString(menuTitle,screenWidth-rightSoftKeyLabel.length()*font.charWidth('M')-14,screenHeight-fontHeight,Graphics.TOP|Graphics.LEFT);

                break;
            case SudokuCanvas.DIALOG:
                // The pager draws the whole screen with its title; handleFire and
                // handleLeftSoftKey build dialogScreen before entering DIALOG.
                dialogScreen.drawPage(graphics, dialogTitle);
                break;
         }
    }
    /**
     * Positive codes are keypad characters compared with the Canvas KEY_ constants. For negative,
     * device-specific codes, -6 and -7 are taken as the left and right soft keys and any other is
     * mapped through getGameAction. Every key is ignored until the splash sequence clears
     * keysBlocked.
     */
    public void keyPressed(int code) {
        int action;
        if(keysBlocked) {
            return;
        }

        if(code > 0) {
           switch(code) {                
                // Star has no effect on any screen.
                case Canvas.KEY_STAR:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                    }
                    break;
                // In a game a digit first closes the info overlay, else the hint overlay, and only
                // when neither is shown is passed to gameScreen; each press clears at most one
                // overlay.
                case Canvas.KEY_NUM0:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                        if(gameScreen.infoShown == true) {
                            gameScreen.infoShown = false;
                        }else if(gameScreen.hintShown == true) {
                            gameScreen.hintShown = false;
                        }else {
                            gameScreen.handleKey(Canvas.KEY_NUM0);
                        }
                    }
                    break;
                case Canvas.KEY_NUM1:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                         if(gameScreen.infoShown == true) {
                             gameScreen.infoShown = false;
                         }else if(gameScreen.hintShown == true) {
                             gameScreen.hintShown = false;
                         }else {
                             gameScreen.handleKey(Canvas.KEY_NUM1);
                         }
                    }
                    break;
                // Key 2 doubles as up on the menu rows. Subtracting one and wrapping: HELP 3
                // becomes ADVANCE 2, and MAINMENU 0 becomes -1 and then QUIT 5.
                case Canvas.KEY_NUM2:
                    if(!inputLocked) {
                        if(screenState >= SudokuCanvas.MAINMENU && screenState <= SudokuCanvas.QUIT) {
                            if(screenState !=-1) screenState--;
                            if(screenState ==-1) screenState=SudokuCanvas.QUIT;
                            repaint();
                        }else {
                            // Outside the menu rows the key only repaints, except in state 6,
                            // where optionIndex falls and stops at 0.
                            if(screenState == 6 && optionIndex != 0) {
                                optionIndex--;
                            }
                            repaint();
                        }
                    }
                    // This game branch sits outside the inputLocked check, so digits reach the
                    // game while menu navigation is locked.
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                         if(gameScreen.infoShown == true) {
                             gameScreen.infoShown = false;
                         }else if(gameScreen.hintShown == true) {
                             gameScreen.hintShown = false;
                         }else {
                            gameScreen.handleKey(Canvas.KEY_NUM2);
                            repaint();
                         }
                    }

                    break;
                case Canvas.KEY_NUM3:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                         if(gameScreen.infoShown == true) {
                             gameScreen.infoShown = false;
                         }else if(gameScreen.hintShown == true) {
                             gameScreen.hintShown = false;
                         }else {
                             gameScreen.handleKey(Canvas.KEY_NUM3);
                         }
                    }
                    break;
                case Canvas.KEY_NUM4:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                         if(gameScreen.infoShown == true) {
                             gameScreen.infoShown = false;
                         }else if(gameScreen.hintShown == true) {
                             gameScreen.hintShown = false;
                         }else {
                             gameScreen.handleKey(Canvas.KEY_NUM4);
                         }
                    }
                    break;
                case Canvas.KEY_NUM5:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                        if(gameScreen.infoShown == true) {
                            gameScreen.infoShown = false;
                        }else if(gameScreen.hintShown == true) {
                            gameScreen.hintShown = false;
                        }else {
                            gameScreen.handleKey(Canvas.KEY_NUM5);
                        }
                    }

                    break;
                case Canvas.KEY_NUM6:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                        if(gameScreen.infoShown == true) {
                            gameScreen.infoShown = false;
                        }else if(gameScreen.hintShown == true) {
                            gameScreen.hintShown = false;
                        }else {
                        gameScreen.handleKey(Canvas.KEY_NUM6);
                        }
                    }
                    break;
                case Canvas.KEY_NUM7:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                         if(gameScreen.infoShown == true) {
                             gameScreen.infoShown = false;
                         }else if(gameScreen.hintShown == true) {
                             gameScreen.hintShown = false;
                         }else {
                             gameScreen.handleKey(Canvas.KEY_NUM7);
                         }
                    }
                    break;
                // Key 8 doubles as down on the menu rows: QUIT 5 becomes 6 and wraps to MAINMENU
                // 0, while ADVANCE 2 becomes HELP 3.
                case Canvas.KEY_NUM8:
                    if(!inputLocked) {
                        if(screenState >= SudokuCanvas.MAINMENU && screenState <= SudokuCanvas.QUIT) {
                            if(screenState !=6) screenState++;
                            if(screenState ==6) screenState=SudokuCanvas.MAINMENU;
                            repaint();
                        }else {
                            // In state 6 optionIndex rises and stops at 1.
                            if(screenState == 6 && optionIndex != 1) {
                                optionIndex++;
                            }
                            repaint();
                        }
                    }
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                        if(gameScreen.infoShown == true) {
                             gameScreen.infoShown = false;
                         }else if(gameScreen.hintShown == true) {
                             gameScreen.hintShown = false;
                         }else {
                            gameScreen.handleKey(Canvas.KEY_NUM8);
                            repaint();
                         }
                    }

                    break;
                case Canvas.KEY_NUM9:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                         if(gameScreen.infoShown == true) {
                             gameScreen.infoShown = false;
                         }else if(gameScreen.hintShown == true) {
                             gameScreen.hintShown = false;
                         }else {
                             gameScreen.handleKey(Canvas.KEY_NUM9);
                         }
                    }
                    break;
                // Hash goes straight to the game, without the overlay checks the digits make.
                case Canvas.KEY_POUND:
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                        gameScreen.handleKey(Canvas.KEY_POUND);
                    }
                    break;
           }
       }else {
            // Soft keys are handled and return before getGameAction, so they never reach the
            // game-action switch.
            if(code==-6) {
              handleLeftSoftKey();
              return;
            }else if(code == -7) {
                handleRightSoftKey();
                return;
            }


            // Maps the device key to a Canvas game action such as UP or FIRE; the switch below
            // works on that value, and the game is handed the same value.
            action = getGameAction(code);

            switch(action) {
                // On the menu rows, up moves to the previous row with the same wrap as key 2, e.g.
                // MAINMENU 0 becomes QUIT 5.
                case Canvas.UP:
                    if(!inputLocked) {
                        if(screenState >= SudokuCanvas.MAINMENU && screenState <= SudokuCanvas.QUIT) {
                            if(scrolling) {
                                if(screenState == SudokuCanvas.INGAMEMENUQUIT) {
                                    scrollY-=10;
                                    repaint();
                                }
                            }else {
                                if(screenState !=-1) screenState--;
                                if(screenState ==-1) screenState=SudokuCanvas.QUIT;

                            }
                            repaint();
                        }else if(screenState == SudokuCanvas.DIALOG) {
                            // Scrolling keeps the pager open; the state is unchanged.
                            dialogScreen.scrollUp();
                            screenState = SudokuCanvas.DIALOG;
                            repaint();
                        }else if(screenState == SudokuCanvas.DIFFICULTYLEVEL) {
                            // Up, like down, moves the difficulty forward one and wraps 4 back to
                            // 0, e.g. HARD 3 becomes EASY 0.
                            if(difficulty >= 0) {
                                difficulty++;
                            }

                            if(difficulty == 4) {
                                difficulty=0;
                            }
                            repaint();
                        }
                    }
                    // The game branch runs whatever inputLocked is, passing the game action rather
                    // than the raw key code.
                    if(screenState == SudokuCanvas.RUNNING_GAME ) {
                        gameScreen.handleKey(getGameAction(code));
                    }
                    break;
                // On the menu rows, down steps forward and wraps: QUIT 5 becomes 6, then MAINMENU
                // 0.
                case Canvas.DOWN:                    
                    if(!inputLocked) {
                        if(screenState >= SudokuCanvas.MAINMENU && screenState <= SudokuCanvas.QUIT) {
                            if(scrolling) {
                                if(screenState == SudokuCanvas.INGAMEMENUQUIT) {
                                    scrollY+=10;
                                    repaint();
                                }
                            }else {
                                if(screenState !=6) screenState++;
                                if(screenState ==6) screenState=SudokuCanvas.MAINMENU;
                            }
                                repaint();
                        }else if(screenState == SudokuCanvas.DIALOG) {
                            dialogScreen.scrollDown();
                            screenState = SudokuCanvas.DIALOG;
                            repaint();
                        }else if(screenState == SudokuCanvas.DIFFICULTYLEVEL) {
                            if(difficulty >= 0) {
                                difficulty++;
                            }

                            if(difficulty == 4) {
                                difficulty=0;
                            }
                            repaint();
                        }
                    }
                    if(screenState == SudokuCanvas.RUNNING_GAME) {
                        gameScreen.handleKey(getGameAction(code));
                    }
                    break;
                case Canvas.LEFT:
                    if(screenState == SudokuCanvas.RUNNING_GAME) {
                        gameScreen.handleKey(getGameAction(code));
                    }
                    break;
                case Canvas.RIGHT:
                    if(screenState == SudokuCanvas.RUNNING_GAME) {
                        gameScreen.handleKey(getGameAction(code));
                    }
                    break;
                // Fire is the game's own select while playing and the menu or picker select
                // everywhere else.
                case Canvas.FIRE:
                    if(screenState == SudokuCanvas.RUNNING_GAME) {
                        gameScreen.handleKey(getGameAction(code));
                    }else {
                        handleFire();
                    }
                    break;
                // Game keys A to D have no effect on any screen.
                case Canvas.GAME_A:
                    break;
                case Canvas.GAME_B :
                    break;
                case Canvas.GAME_C:
                    break;
                case Canvas.GAME_D:
                    break;
            }
        }
    }

    /**
     * All input is handled on press; releases change nothing.
     */
    public void keyReleased(int keyCode) {
    	
    }

    /**
     * Acts on the highlighted menu row, the picker choice or the back-to-menu confirmation. Its
     * branches repeat handleLeftSoftKey's, which also confirms exit and passes a key to a running
     * game; fire does neither.
     */
    private void handleFire() {
        if(screenState == SudokuCanvas.MAINMENU) {
            // Resuming reuses the GameScreen kept from before the interruption and clears the
            // flag, so the menu shows START next time.
            if(hasSavedGame) {
                hasSavedGame=false;
                inputLocked = true;
                screenState = SudokuCanvas.RUNNING_GAME;
            }else {
                // A plain start calls only updateLayout and start; setting LEVEL, generatePuzzle
                // and shuffle are done only on the difficulty path.
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);

                gameScreen.updateLayout();
                gameScreen.start();
                inputLocked = true;
                screenState = SudokuCanvas.RUNNING_GAME;
            }
            repaint();
        }else if(screenState == SudokuCanvas.SOUND) {
             // Toggles the music at once; the state stays on the Sound row so the repaint shows
             // the new label.
             if(soundOn) {
                soundOn = false;
                BlitzMIDlet.stopMusic();
            } else {
               soundOn = true;
               BlitzMIDlet.playMusic();
            }
            screenState=SOUND;
            repaint();
            // Help
        }else if(screenState == SudokuCanvas.HELP) {
            // A new pager with the fixed help text is built each time Help is selected.
            dialogTitle = "HELP";
            dialogText="Sudoku Mania is the game where you have to fill in the grid so that every horizontal row,every vertical column and every 3x3 box contains the digits 1-9, without repeating the numbers in the same row,column or box,You can't change the digits already given in the grid.Every puzzle has one solution.If you have to finished the game within the time frame.If not there is a timeout screen appears.Press Select Key to come out of the timeout Screen.Player can check the game using the #(hash) key whether it is wrong or correct.If it is correct it appears Correct Solution and by pressing the Select Key the GameOver Screen appears along with the Score,otherwise Wrong Solution. The Player can move the box up,down,left,right arrow key. \n\nGood Luck!";
            dialogScreen = new TextPager(this, midlet, dialogText);
            screenState = SudokuCanvas.DIALOG;
            repaint();
        }else if(screenState == SudokuCanvas.ABOUT) {
            // With a saved game the fifth row asks before leaving the paused game, instead of
            // opening About.
            if(hasSavedGame) {
                screenState = SudokuCanvas.INGAMEMENUQUIT;
            }else {
                dialogTitle = "ABOUT";
                dialogText = aboutText;
                dialogScreen = new TextPager(this, midlet, dialogText);
                screenState = SudokuCanvas.DIALOG;
            }
            repaint();
        }else if(screenState == SudokuCanvas.QUIT) {
                // Selecting Exit here only opens the confirmation and leaves inputLocked as it is,
                // unlike the left soft key.
                System.out.println("[EXIT]");
                screenState = SudokuCanvas.EXIT_DIALOG;
                repaint();
        }else if(screenState == SudokuCanvas.INGAMEMENUQUIT) {
            // Confirming calls returnToMainMenu, which clears hasSavedGame, so the interrupted
            // game can no longer be resumed and the next Start builds a new one.
            screenState = SudokuCanvas.MAINMENU;
            returnToMainMenu();
            repaint();
        }else if(screenState == SudokuCanvas.ADVANCE) {
            screenState = SudokuCanvas.DIFFICULTYLEVEL;
            repaint();
        }else if(screenState == SudokuCanvas.DIFFICULTYLEVEL) {
            // Difficulty 0 to 3 becomes LEVEL 1 to 4, and each branch builds the game in the same
            // order: create, set LEVEL, updateLayout, generatePuzzle, shuffle, start. A difficulty
            // outside 0 to 3 starts nothing but still repaints.
            if(difficulty == 0 ) {
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);
                gameScreen.LEVEL=1;
                gameScreen.updateLayout();
                gameScreen.generatePuzzle();
                gameScreen.shuffle();
                gameScreen.start();
                // This path leaves inputLocked unchanged.
                screenState = SudokuCanvas.RUNNING_GAME;
            }else if(difficulty == 1) {
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);
                gameScreen.LEVEL=2;
                gameScreen.updateLayout();
                gameScreen.generatePuzzle();
                gameScreen.shuffle();
                gameScreen.start();
                screenState = SudokuCanvas.RUNNING_GAME;
            }else if(difficulty == 2) {
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);
                gameScreen.LEVEL=3;
                gameScreen.updateLayout();
                gameScreen.generatePuzzle();
                gameScreen.shuffle();
                gameScreen.start();
                screenState = SudokuCanvas.RUNNING_GAME;
            }else if(difficulty == 3) {
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);
                gameScreen.LEVEL=4;
                gameScreen.updateLayout();
                gameScreen.generatePuzzle();
                gameScreen.shuffle();
                gameScreen.start();
                screenState = SudokuCanvas.RUNNING_GAME;
            }
            repaint();
        }
    }


    /**
     * The left soft key is the select key: on the menu rows and the picker it repeats handleFire,
     * and it also confirms exit and passes -6 to a running game.
     */
    private void handleLeftSoftKey() {

        if(screenState == SudokuCanvas.MAINMENU) {
            if(hasSavedGame) {
                hasSavedGame=false;
                inputLocked = true;
                screenState = SudokuCanvas.RUNNING_GAME;
            }else {
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);
                gameScreen.updateLayout();
                gameScreen.start();
                inputLocked = true;
                screenState = SudokuCanvas.RUNNING_GAME;
            }
            repaint();
        }else if(screenState == SudokuCanvas.SOUND) {
             if(soundOn) {
                soundOn = false;
                BlitzMIDlet.stopMusic();
            } else {
               soundOn = true;
               BlitzMIDlet.playMusic();
            }
            screenState=SOUND;
            repaint();
            // Help
       }else if(screenState == SudokuCanvas.HELP) {
            dialogTitle = "HELP";
            dialogText="Sudoku Mania is the game where you have to fill in the grid so that every horizontal row,every vertical column and every 3x3 box contains the digits 1-9, without repeating the numbers in the same row,column or box,You can't change the digits already given in the grid.Every puzzle has one solution.If you have to finished the game within the time frame.If not there is a timeout screen appears.Press Select Key to come out of the timeout Screen.Player can check the game using the #(hash) key whether it is wrong or correct.If it is correct it appears Correct Solution and by pressing the Select Key the GameOver Screen appears along with the Score,otherwise Wrong Solution. The Player can move the box up,down,left,right arrow key. \n\nGood Luck!";
            dialogScreen = new TextPager(this, midlet, dialogText);
            screenState = SudokuCanvas.DIALOG;
            repaint();
        }else if(screenState == SudokuCanvas.ABOUT) {
            if(hasSavedGame) {
                screenState = SudokuCanvas.INGAMEMENUQUIT;
            }else {
                dialogTitle = "ABOUT";
                dialogText = aboutText;
                dialogScreen = new TextPager(this, midlet, dialogText);
                screenState = SudokuCanvas.DIALOG;
            }
            repaint();
        }else if(screenState == SudokuCanvas.INGAMEMENUQUIT) {
            screenState = SudokuCanvas.MAINMENU;
            returnToMainMenu();
            repaint();
        }else if(screenState == SudokuCanvas.ADVANCE) {
            screenState = SudokuCanvas.DIFFICULTYLEVEL;
            repaint();
        }else if(screenState == SudokuCanvas.QUIT) {
            // Selecting Exit unlocks input before the confirmation opens, so the later cancel
            // returns to a usable menu.
            inputLocked = false;
            screenState = SudokuCanvas.EXIT_DIALOG;
            repaint();
        }else if(hasSavedGame && screenState == SudokuCanvas.EXIT_DIALOG) {
            if(screenState == SudokuCanvas.EXIT_DIALOG) {
                BlitzMIDlet.stopMusic();
                midlet.notifyDestroyed();
            }
            repaint();
        }else if(screenState == SudokuCanvas.EXIT_DIALOG) {
            BlitzMIDlet.stopMusic();
            midlet.notifyDestroyed();
        }else if(screenState == SudokuCanvas.DIFFICULTYLEVEL) {
            if(difficulty == 0 ) {
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);
                gameScreen.LEVEL=1;
                gameScreen.updateLayout();
                gameScreen.generatePuzzle();
                gameScreen.shuffle();                
                gameScreen.start();
                screenState = SudokuCanvas.RUNNING_GAME;
            }else if(difficulty == 1) {
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);
                gameScreen.LEVEL=2;
                gameScreen.updateLayout();
                gameScreen.generatePuzzle();
                gameScreen.shuffle();
                gameScreen.start();
                screenState = SudokuCanvas.RUNNING_GAME;
            }else if(difficulty == 2) {
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);
                gameScreen.LEVEL=3;
                gameScreen.updateLayout();
                gameScreen.generatePuzzle();
                gameScreen.shuffle();
                gameScreen.start();
                screenState = SudokuCanvas.RUNNING_GAME;
            }else if(difficulty == 3) {
                gameScreen=null;
                gameScreen = new GameScreen(this,midlet);
                gameScreen.LEVEL=4;
                gameScreen.updateLayout();
                gameScreen.generatePuzzle();
                gameScreen.shuffle();
                gameScreen.start();
                screenState = SudokuCanvas.RUNNING_GAME;
            }
            repaint();
        }else if(screenState == SudokuCanvas.RUNNING_GAME) {
            if(gameScreen.gameOver == true) return;
            if(gameScreen.paused == true) return;            
            if(gameScreen.infoShown == true) {
                gameScreen.infoShown = false;
                gameScreen.subState=0;
                return;
            }else if(gameScreen.hintShown == true) {
                 gameScreen.hintShown = false;
                 gameScreen.subState=0;
                 return;
            }
            // Otherwise the game sees -6 first, then the canvas moves to the difficulty picker
            // with input unlocked; gameScreen stays referenced, but hasSavedGame is not set, so
            // the menu will not offer RESUME.
            gameScreen.handleKey(-6);
            screenState = SudokuCanvas.DIFFICULTYLEVEL;  // Difficulty
            inputLocked = false;
            repaint();
        }
    }

    /**
     * The right soft key is the back or cancel key; screens without a branch here leave the key
     * unhandled.
     */
    private void handleRightSoftKey() {

        // For states 28, 86, 25 and 15, which have no named constant in this class, both branches
        // go to MAINMENU; returnToMainMenu, which also clears inputLocked and optionIndex, runs
        // only when no game is saved.
        if(screenState == 28 || screenState ==86 || screenState==25 || screenState==15) {
            if(hasSavedGame) {
                screenState = MAINMENU;
            }else {
               screenState = MAINMENU;
               returnToMainMenu();
            }
            repaint();
        }else if(screenState == SudokuCanvas.DIALOG) {
            // Backing out of a pager: Help returns to the Advance row, any other title, such as
            // About, to the Help row.
            if(dialogTitle.equals("HELP")) {
                screenState = SudokuCanvas.ADVANCE;
            }else {
                screenState = SudokuCanvas.HELP;
            }
            repaint();
        }else if(screenState == SudokuCanvas.RUNNING_GAME) {
            // Same guards as the left soft key; then -7 is passed to the game and the game screen
            // stays current.
            if(gameScreen.gameOver == true) return;
            if(gameScreen.paused == true) return;
            if(gameScreen.infoShown == true) {
                gameScreen.infoShown = false;
                gameScreen.subState=0;
                return;
            }else if(gameScreen.hintShown == true) {
                 gameScreen.hintShown = false;
                 gameScreen.subState=0;
                 return;
            }                
            gameScreen.handleKey(-7);

        } else if(screenState == SudokuCanvas.EXIT_DIALOG) {
            // Cancelling exit returns to the main menu and unlocks input in both branches;
            // hasSavedGame is kept, so RESUME still shows.
            if(hasSavedGame) {
                screenState = SudokuCanvas.MAINMENU;
                inputLocked = false;
            }else {
                inputLocked = false;
                screenState = SudokuCanvas.MAINMENU;                
            }
            repaint();
        }else if(screenState == SudokuCanvas.INGAMEMENUQUIT) {
            // Cancelling the back-to-menu question keeps hasSavedGame and inputLocked as they
            // were, so the game stays resumable.
            screenState = SudokuCanvas.MAINMENU;
            repaint();

        } else if(screenState == SudokuCanvas.DIFFICULTYLEVEL) {
            // Leaving the picker keeps the chosen difficulty for the next visit.
            screenState = SudokuCanvas.MAINMENU;
            repaint();
        }
    }

    /**
     * Called by the platform when the canvas leaves the screen; stops the music if it is on and
     * records that a game was interrupted.
     */
    public void hideNotify() {
        if(soundOn) {
            BlitzMIDlet.stopMusic();
        }

        if(screenState == SudokuCanvas.RUNNING_GAME) {
            pausedInGame=true;
        }
    }

    /**
     * Called when the canvas becomes visible again. The pause check comes last, so an interrupted
     * game always lands on the main menu with RESUME offered and input unlocked, even when
     * gameInProgress first chose the game screen.
     */
    public void showNotify() {
        if(soundOn) {
            BlitzMIDlet.playMusic();
        }        
        if(gameInProgress==true) {
            screenState=SudokuCanvas.RUNNING_GAME;
        }

        if(pausedInGame ==true) {
           hasSavedGame = true;
           pausedInGame = false;
           inputLocked = false;
           screenState = SudokuCanvas.MAINMENU;
        }
        repaint();
        // Forces the pending paint to finish before returning, so the restored screen is drawn at
        // once. The host may call this before the canvas is current, and nothing is painted then.
        if(isShown()) serviceRepaints();

    }
    /**
     * Resets the menu to a fresh start: no saved game, option 0, the main menu and unlocked input.
     * Its callers in this class also set MAINMENU themselves.
     */
    void returnToMainMenu() {
        try {
            hasSavedGame=false;
            optionIndex=0;
            screenState=MAINMENU;
            inputLocked=false;
        }catch (Exception e) {
            System.out.println("Saw the command: "+e);
        }
    }


    /**
     * Fires 2500 ms after the call. count is the countdown handed to the task; with 1 it acts on
     * its first run.
     */
    private void scheduleTransition(int count,int mode) {
        scheduleTransitionAt(System.currentTimeMillis() + 2500, count,mode);
    }
    /*
    mode=1, splash graphic
    mode=2, menu
    */
    private void scheduleTransitionAt(long dateTime, int count,int transitionMode) {
        // One Timer per transition, cancelled by its own task once it acts, at the absolute fire
        // time.
        Timer     scheduler;
        // Timer.schedule with a Date runs the task once; a fire time already in the past runs it
        // immediately.
        Date      time = new Date(dateTime);
        scheduler = new Timer();
        // The instance initializer copies the captured locals into fields, so countdown can be
        // decremented across runs.
        scheduler.schedule(new TimerTask() {
            private Timer timer;
            private int mode;
            public  int countdown;
            { timer = scheduler; mode=transitionMode; countdown=count;}
            // Runs on the Timer's own thread, not the UI event thread; repaint only requests a
            // paint, which the platform then performs on its event thread.
            public void run() {
                if(mode == 1) {
                    // With the count of 1 that scheduleTransition passes from paint, the first run
                    // takes countdown to 0 and acts.
                    countdown--;
                    if(countdown == 0) {
                        // Cancelling stops only this Timer; timers scheduled by other paints keep
                        // their own schedule.
                        timer.cancel();
                        // The next paint shows the second splash, which schedules the mode-2
                        // timer. Each paint of a splash scheduled a timer: only the first to fire
                        // moves on, so a later one can't take back the screen the keys reached.
                        if(screenState == SudokuCanvas.SPLASH_GRAPHIC) screenState = SudokuCanvas.SPLASH_GRAPHIC_2;
                        repaint();
                    }
                }else if(mode ==2) {
                    countdown--;
                    if(countdown == 0) {
                        timer.cancel();
                        // The state check leaves any screen already reached alone, but keysBlocked
                        // is cleared on every mode 2 run that reaches zero, whatever the state is.
                        if(screenState == SudokuCanvas.SPLASH_GRAPHIC_2) screenState = SudokuCanvas.MAINMENU;
                        keysBlocked = false;
                        repaint();
                    }
                }                
            }
        }, time);
    }    
}
