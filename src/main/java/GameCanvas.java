/*
 * Runs the game loop on its own thread, draws every screen into one 240x400 offscreen image, and
 * routes key and touch input according to the byte `phase`. run() paces frames with delay(),
 * advances the shared frame counters, and turns touches into the key codes that keyPressed already
 * understands; in the game phase it also turns a swipe angle into the four direction flags.
 * paint() loads the images for the current phase on first use, draws that phase, copies the buffer
 * to the screen (rotated on landscape displays), and then acts on the music request flags. Phase
 * changes keep a fixed order: unloadImages, then set `phase`, then loadImages. The language, the
 * save slot and the continue count live in three single-record stores that are read during the
 * logo phase.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * All state is static, so the code assumes one canvas and one game thread. Other classes read and
 * write the public fields directly between frames.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Created once in the constructor at 240x400, the portrait size all layout numbers assume.
     * paint() draws only into this image and copies it to the real screen at the end.
     */
    private static Image buffer;
    /** Set once the first canvas and game thread exist; MidletPBSP creates no second one. */
    public static boolean started;
    private static boolean customStroke = false;
    /**
     * True only when the device reports both pointer presses and pointer drags. Every touch branch
     * in run() and isTouchIn() requires it, so devices without pointer support are driven by keys
     * alone.
     */
    public static boolean touch;
    public static boolean drawLogo = false;
    /**
     * Handles for the three single-record stores. A load method opens a store, and either that
     * load method (when data is found) or the matching write method closes it.
     */
    private static RecordStore rsLanguage = null;
    private static RecordStore rsMemoryCard = null;
    private static RecordStore rsContinue = null;
    /**
     * Last text read from each store. An empty string means the store had no records, and "error"
     * means the read failed.
     */
    private static String dataLanguage;
    private static String dataMemory;
    private static String dataContinue;
    /**
     * When true, the logo phase goes to the language chooser instead of the sound prompt. It is
     * set when the locale is unknown and no stored language exists.
     */
    private static boolean firstStart;
    /**
     * True when a saved level was found or a level has been won. The play screen then offers a
     * continue row, both for keys and for the touch band around rightMargin.
     */
    public static boolean continueSelect;
    /**
     * Bookkeeping for delay(). startTime moves forward only in whole frame periods, so rounding
     * does not build up drift over time.
     */
    private static int updatesNeeded;
    private static long currentTime;
    private static long startTime;
    /**
     * At 25 frames per second frameTime is 1000 / 25 = 40 ms. Change targetFps only together with
     * frameTime, because frameTime is computed once when the class loads.
     */
    private static int targetFps = 25;
    /** Length of time in milliseconds to wait for the next frame. */
    private static int frameTime = 1000 / targetFps;
    /**
     * fpsCounter counts frames in the current one-second window, and fps keeps the count from the
     * window before.
     */
    private static long fpsCounterTime;
    private static int fps;
    private static int fpsCounter;

    /**
     * Volume control of the player most recently prefetched in MusicUpdate(). It is replaced every
     * time a new player is prefetched.
     */
    private static VolumeControl volume;
    /**
     * Sound setting picked at the sound prompt and toggled in the options and pause menus.
     * MusicUpdate() starts nothing while it is false.
     */
    public static boolean music = false;
    /**
     * Level handed to VolumeControl.setLevel, which uses a 0 to 100 scale, so 50 is half volume.
     */
    private static byte volumen = 50;

    // Estados principales del MIDLET
    public static byte phase = 0;

    /**
     * Phase ids compared with `phase`. They are plain static fields, not constants, so nothing
     * must assign to them.
     */
    private static byte PHASE_LOGO = 0;
    private static byte PHASE_LANGUAGE = 1;
    private static byte PHASE_INTRO_SOUND = 2;
    private static byte PHASE_INTRO = 3;
    private static byte PHASE_MAIN_MENU = 4;
    private static byte PHASE_GAME = 5;
    private static byte PHASE_MAP = 6;
    private static byte PHASE_ENDING = 7;
    public static byte PHASE_LEVEL_SELECT = 8;

    /**
     * Frames counted by changePhase() while the logo is on screen.
     */
    private static int timer;
    // Variables para el control de tiempo de los sprites animados o no
    public static int contador10;
    public static int contador5;
    public static int contador3;

    /**
     * Middle of the 240x400 buffer. Touch control mode 0 measures the swipe angle from this point.
     */
    public static int centerX = 120;
    /**
     * Left margin of the intro and ending text box. It is doubled when the box width is computed.
     */
    public static int leftMenuMargin = 8;
    public static int centerY = 200;
    public static int contadorMenuLang = 80;

    // Texto scrolling
    public static int contador;

    // Controles de Teclado
    /** Skip pressed. */
    public static boolean skipPressed;
    /** Right pressed. */
    public static boolean right;
    /** Left pressed. */
    public static boolean left;
    /** Up pressed. */
    public static boolean up;
    /** Down pressed. */
    public static boolean down;
    /** Fire pressed. */
    public static boolean fire;
    /** Scroll offset of the menu ground. */
    public static int backscroll;

    /**
     * Highlighted row in the language, sound, exit and pause menus. unloadImages() resets it to 0,
     * so each new phase starts on the first row.
     */
    public static byte selecmenu = 0;
    /**
     * Scratch index for the languages shown above and below the selected one.
     */
    private static byte lastIndex;
    /**
     * Bounce offset of the language arrows: 0, 2, 4 … 14, then back to 0.
     */
    private static int arrowOffset;
    /**
     * Pulse of the highlight colour: 0, 10 … 190, then back to 0.
     */
    private static int colorPulse;
    /**
     * Step added to the frame counters and the sparkle positions each frame.
     */
    private static byte acum = LayoutConstants.speedStep;

    /**
     * Guards loadImages() so each phase loads its images once. unloadImages() clears it, and
     * paint() keeps calling loadImages() until it is set.
     */
    public static boolean resourcesLoaded = false;

    // Imagen de splash
    private static Image mainPhaseLogo;

    /** Stars sprite. */
    private static Image stars;
    /**
     * Four-frame sparkle strip used by drawBox(). It must be loaded before any phase that
     * highlights a selection draws.
     */
    private static Sprite starsSprite;
    /** Stars frames offset. */
    private static byte[] starsOffsets = new byte[3];
    /** Stars animation steps. */
    private static int starsStage;
    /**
     * Outward travel, 0 to 15 px, of the first sparkle pair.
     */
    private static int atoms;
    private static int starsX2;
    private static int starsX3;
    private static int starsX1;
    private static int starsY1;
    private static int starsY2;

    /** Menu Image. */
    public static Image backgroundImage;
    public static Image menuground;
    public static Image titleImage;
    private static Image menuMap;
    public static Sprite animSprite;
    /** Intros background Image. */
    public static Image intro;
    public static Image Diki;
    public static Image dino1bImage;
    public static Image dino2Image;
    public static Image sChicken;
    public static Image sRightDiki;
    public static Image mus;
    public static Image sDiki;
    public static Image sShadow;
    public static Image sDiki2;
    public static Image mus1Image;
    public static Image mus2Image;
    private static Image tiles;
    public static Sprite tileSprite;
    public static Image eggImage;
    /**
     * Sized for 20 eggs and 20 walkers. loadImages() fills every slot in the game phase and
     * unloadImages() clears them.
     */
    public static Sprite[] eggSprites = new Sprite[20];
    private static Image explosion;
    public static Sprite eggSprite;
    private static Image playerImage;
    public static Sprite playerSprite;
    private static Image brotherImage;
    public static Sprite brotherSprite;
    public static Image cannonImage;
    /**
     * Sized for 5 cannons and 5 turrets, filled alongside the egg and walker sprites.
     */
    public static Sprite[] cannonSprites = new Sprite[5];
    public static Image walkerImage;
    public static Sprite[] walkerSprites = new Sprite[20];
    public static Image wallsGame;
    public static Image isle;
    public static Image figureImage;
    public static Image stages;
    public static Image menuBackground;
    public static Image hitImage;
    public static Image projectileImage;
    public static Image turretImage;
    public static Sprite[] turretSprites = new Sprite[5];
    public static Image sPausa;
    public static boolean pause;
    public static byte modo = 0;
    public static Image gameOverImage;
    private static Image fireImage;
    private static Image wifi;
    public static Image wallsGameTouch;
    public static Sprite speedIcon;
    /**
     * Height of the speed icon strip, kept so other drawing can leave room below it.
     */
    public static int spaceY;
    public static Sprite fireSprite;
    /**
     * Size of one frame of the fire button. It is cached because the game touch regions in run()
     * use it every frame.
     */
    public static int fireSpriteWidth;
    public static int fireSpriteHeight;
    private static Image moverImage;
    public static Sprite upArrow;
    public static Sprite rightArrow;
    public static Sprite downArrow;
    public static Sprite leftArrow;
    public static Image compassBase;
    public static Image compassBall;
    public static int arrowX;
    public static int arrowY;
    /**
     * Continues read from the store, or 5 when the store is empty. A new game sets it back to 5.
     */
    public static byte continuesLeft;

    /** canciones */
    public static Player initPlayer;
    private static Player musicPlayerEvento;
    private static Player musicPlayerEnding;
    private static Player musicPlayerGameOver;
    /**
     * Slot ids passed to createMusicPlayer() and MusicUpdate(). Only INIT, evento, GAMEOVER and
     * ENDING have a branch that builds a player.
     */
    private static byte INIT = 1;
    private static byte evento = 2;
    private static byte LVL1 = 3;
    private static byte LVL2 = 4;
    private static byte LVL3 = 5;
    private static byte ENDING = 6;
    private static byte GAMEOVER = 7;

    /* slots canciones */
    private static byte SLOT_1 = 1;
    private static byte SLOT_2 = 2;
    private static byte SLOT_3 = 3;
    private static byte SLOT_4 = 4;

    /**
     * Music requests handled at the end of paint(). At most one branch acts per frame, in the
     * order: the stop flags, then tocarGameOver, then tocarEvento, then stopAllCinco.
     */
    public static boolean stopAllInit;
    public static boolean stopAEventos;
    public static boolean tocarGameOver;
    public static boolean stopAllCinco;
    public static boolean tocarEvento;
    public static boolean stopAllDos;
    /**
     * While set, paint() clears all four stop flags before they are checked, and the map phase
     * skips picking level music.
     */
    public static boolean resetSong;
    /**
     * True once a player has been started. It stops MusicUpdate() from calling start() again each
     * frame.
     */
    public static boolean musicPlay;
    public static boolean introDone;
    /**
     * Direction of the current touch, recomputed on every press and drag, and read by the game
     * branch of run().
     */
    private static int swipeAngle;
    /**
     * Set by key -6 in the intro and help screens. paint() then shows the full text and moves on
     * 25 counts later.
     */
    private static boolean advanceText = false;
    /**
     * Progress of a key sequence on the credits screen: left moves 0 to 1, right moves 1 to 2,
     * left moves 2 to 3, right moves 3 to 4. Any other order leaves it where it is.
     */
    public static byte creditsKey = 0;
    private static String systemLang;
    /**
     * True when the device locale picked the language. It keeps loadDataLanguage() from forcing
     * the language chooser.
     */
    private static boolean firstLanguageFlag;
    /**
     * True while a physical key is held. While it is false, run() clears the direction flags every
     * frame so the touch code can rebuild them.
     */
    private static boolean keyDown;
    /**
     * Shared by all players and reset by createMusicPlayer(). It picks which rewind rule
     * MusicUpdate() applies.
     */
    private static boolean cont;
    /**
     * touchX and touchY hold the latest pointer position. touchX2 and touchY2 hold the point where
     * the current press began, or -500 after clearDrag().
     */
    static int touchX;
    static int touchY;
    static int touchX2;
    static int touchY2;
    /** 0 none, 1 released, 2 pressed, 3 dragged. */
    public static int touchState = 0;
    /**
     * Moves since the last press. isTouchIn() sets it to 5 on a hit.
     */
    private static int touchMoves = 0;
    /**
     * Press point kept for tap-to-fire. It is zeroed after a tap fires so the same release fires
     * only once.
     */
    private static int lastTouchX;
    private static int lastTouchY;
    /**
     * Set in control mode 0 when a press lands within 25 px of the player. It stops that press
     * from steering.
     */
    private static boolean touchOnPlayer;
    /**
     * Height of the bottom button row: the soft-button touch areas span y 334 to 400.
     */
    private static int buttonRowOffsetBottom = 66; // Alto del boton inferior

    // Constructor
    public GameCanvas() {
        //---------- Establecer el modo Fullscreen
        this.setFullScreenMode(true);
        //*** Inicializar la variable de acceso al pointer
        touch = this.hasPointerEvents() && this.hasPointerMotionEvents();

        //*** Obtenemos el locale del dispositivo
        systemLang = System.getProperty("microedition.locale");

        // The first two letters pick English or Spanish. "pt-BR" is matched only as the whole
        // locale string. Any other locale leaves firstStart false and firstLanguageFlag false, and
        // loadDataLanguage() later sends the player to the chooser if no language is stored.
        if (systemLang != null && systemLang.length() >= 2) {
            if ("en".equals(systemLang.substring(0, 2))) {
                LayoutConstants.language = 0;
                firstStart = false;
                firstLanguageFlag = true;
            } else if ("es".equals(systemLang.substring(0, 2))) {
                LayoutConstants.language = 1;
                firstStart = false;
                firstLanguageFlag = true;
            } else if ("pt-BR".equals(systemLang)) {
                LayoutConstants.language = 2;
                firstStart = false;
                firstLanguageFlag = true;
            }
        } else {
            // A missing or one-letter locale always goes to the language chooser, even if a
            // language is stored.
            firstStart = true;
        }

        // Offscreen image where all drawing happens before it is copied to the screen.
        buffer = Image.createImage(240, 400);
    }

    /**
     * Runs forever on the game thread. Each pass paints one frame, waits, advances the frame
     * counters, and then turns any pending touch into key codes by calling keyPressed() with the
     * same codes the handset keys use: -5 to confirm, -6 and -7 for the left and right buttons,
     * and 53 for fire. keyPressed() is then handled on this thread.
     */
    public final void run() {
        // The fonts must be loaded before the first paint, because every phase draws text through
        // TextRenderer.
        TextRenderer.loadMetrics();
        TextRenderer.loadMainImage(0, "/fnt_small_black.png");
        TextRenderer.loadSheetImage(1, "/fnt_big1.png", 0);
        TextRenderer.loadSheetImage(1, "/fnt_big2.png", 1);

        for (;;) {

            // serviceRepaints() blocks until paint() has finished. Input is therefore handled
            // against the phase that paint() just drew, and paint() and this loop never run at the
            // same time.
            this.repaint();
            this.serviceRepaints();

            delay();

            // Each counter is reset to exactly 0 when it wraps. The checks for zero below and in
            // paint() act once per wrap.
            contador10 += acum;

            if (contador10 >= 10) {
                contador10 = 0;
            }

            contador5 += acum;

            if (contador5 >= 5) {
                contador5 = 0;
            }

            contador3 += acum;

            if (contador3 >= 3) {
                contador3 = 0;
            }

            // contador has no wrap. It is reset only where a new page or phase begins.
            contador += acum;

            if (touch) {
                if (phase == PHASE_INTRO_SOUND) {
                    // The two options each use a 150 px tall band ending 25 px below the option
                    // line. A tap first only moves the highlight. isTouchIn() leaves the release
                    // pending, so it is tested again each frame, and the confirm fires on the next
                    // frame where contador10 is 0.
                    if (isTouchIn(0, LayoutConstants.midMargin - 125, 240, LayoutConstants.midMargin + 25, true, false)) {
                        selecmenu = 0;
                        if (contador10 == 0) {
                            this.keyPressed(-5);
                        }
                    } else if (isTouchIn(0, LayoutConstants.rightMargin - 125, 240, LayoutConstants.rightMargin + 25, true, false)) {
                        selecmenu = 1;
                        if (contador10 == 0) {
                            this.keyPressed(-5);
                        }
                    } else if (isTouchLeftButton(Texts.BUTTONS[0][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-6);
                    }
                } else if (phase == PHASE_LANGUAGE) {
                    // Taps above the previous name act as up, taps below the next name act as
                    // down, and taps on the selected name confirm. resetTouch() makes each tap
                    // count once, so a held finger does not scroll on by itself.
                    if (isTouchIn(0, 25, 240, LayoutConstants.langPrevY - 25, true, false)) {
                        this.keyPressed(-1);
                        resetTouch();
                    } else if (isTouchIn(0, LayoutConstants.langNextY + 25, 240, 350, true, false)) {
                        this.keyPressed(-2);
                        resetTouch();
                    } else if (isTouchIn(0, LayoutConstants.langSelectedY - 25, 240, LayoutConstants.langSelectedY + 25, true, false)) {
                        this.keyPressed(-5);
                        resetTouch();
                    } else if (isTouchLeftButton(Texts.BUTTONS[0][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-6);
                        resetTouch();
                    }
                } else if (phase == PHASE_INTRO) {
                    if (isTouchLeftButton(Texts.BUTTONS[3][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-6);
                    } else if (isTouchRightButton(Texts.BUTTONS[1][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-7);
                    }
                } else if (phase == PHASE_MAIN_MENU && MainMenu.state == MainMenu.stateMenu) {

                    // The four menu eggs sit on a 2x2 grid centred at (60,200), (180,200),
                    // (60,290) and (180,290), with a hit box the size of one egg frame. A tap
                    // selects that entry and confirms it on the next tick of contador10.
                    if (isTouchIn(60 - (animSprite.getWidth() >> 1), 200 - (animSprite.getHeight() >> 1), 60 + (animSprite.getWidth() >> 1), 200 + (animSprite.getHeight() >> 1), true, false)) {
                        MainMenu.selection = 0;
                        if (contador10 == 0) {
                            this.keyPressed(-5);
                            resetTouch();
                        }
                    } else if (isTouchIn(180 - (animSprite.getWidth() >> 1), 200 - (animSprite.getHeight() >> 1), 180 + (animSprite.getWidth() >> 1), 200 + (animSprite.getHeight() >> 1), true, false)) {
                        MainMenu.selection = 1;
                        if (contador10 == 0) {
                            this.keyPressed(-5);
                            resetTouch();
                        }
                    } else if (isTouchIn(60 - (animSprite.getWidth() >> 1), 200 - (animSprite.getHeight() >> 1) + 90, 60 + (animSprite.getWidth() >> 1), 200 + (animSprite.getHeight() >> 1) + 90, true, false)) {
                        MainMenu.selection = 2;
                        if (contador10 == 0) {
                            this.keyPressed(-5);
                            resetTouch();
                        }
                    } else if (isTouchIn(180 - (animSprite.getWidth() >> 1), 200 - (animSprite.getHeight() >> 1) + 90, 180 + (animSprite.getWidth() >> 1), 200 + (animSprite.getHeight() >> 1) + 90, true, false)) {
                        MainMenu.selection = 3;
                        if (contador10 == 0) {
                            this.keyPressed(-5);
                            resetTouch();
                        }
                    } else if (isTouchLeftButton(Texts.BUTTONS[0][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-6);
                    } else if (isTouchRightButton(Texts.BUTTONS[4][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-7);
                    }

                } else if (phase == PHASE_MAIN_MENU && MainMenu.state == MainMenu.stateCredits) {
                    // Any tap anywhere on the credits screen acts as the right button, which
                    // returns to the menu.
                    boolean cambio = false;
                    if (isTouchIn(0, 0, 240, 400, true, false)) {
                        cambio = true;
                        resetTouch();
                    }
                    if (cambio) {
                        this.keyPressed(-7);
                    }
                } else if (phase == PHASE_MAIN_MENU && MainMenu.state == MainMenu.stateExit) {

                    if (isTouchRightButton(Texts.BUTTONS[2][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-7);
                    } else if (isTouchLeftButton(Texts.BUTTONS[0][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-6);
                    } else if (isTouchIn(0, LayoutConstants.midMargin - 125, 240, LayoutConstants.midMargin + 25, true, false)) {
                        selecmenu = 0;
                        if (contador10 == 0) {
                            this.keyPressed(-5);
                        }
                    } else if (isTouchIn(0, LayoutConstants.rightMargin - 125, 240, LayoutConstants.rightMargin + 25, true, false)) {
                        selecmenu = 1;
                        if (contador10 == 0) {
                            stopAllMusic();
                            MidletPBSP.quitApp();
                        }
                    }

                } else if (phase == PHASE_MAIN_MENU && MainMenu.state == MainMenu.stateHelp) {
                    if (isTouchRightButton(Texts.BUTTONS[2][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-7);
                    } else if (isTouchLeftButton(Texts.BUTTONS[3][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-6);
                    }
                } else if (phase == PHASE_MAIN_MENU && MainMenu.state == MainMenu.stateOptions) {

                    // The option rows confirm at once, without waiting for a tick, because each
                    // press toggles a setting.
                    if (isTouchIn(0, LayoutConstants.midMargin - 125, 240, LayoutConstants.midMargin + 25, true, false)) {
                        MainMenu.selection = 0;
                        this.keyPressed(-5);
                        resetTouch();
                    } else if (isTouchIn(0, LayoutConstants.rightMargin - 125, 240, LayoutConstants.rightMargin + 25, true, false)) {
                        MainMenu.selection = 1;
                        this.keyPressed(-5);
                        resetTouch();
                    } else if (isTouchIn(0, LayoutConstants.farRightMargin - 125, 240, LayoutConstants.farRightMargin + 25, true, false)) {
                        MainMenu.selection = 2;
                        this.keyPressed(-5);
                        resetTouch();
                    } else if (isTouchRightButton(Texts.BUTTONS[2][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-7);
                    } else if (isTouchLeftButton(Texts.BUTTONS[0][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-6);
                    }

                } else if (phase == PHASE_MAIN_MENU && (MainMenu.state == MainMenu.statePlay || MainMenu.state == MainMenu.stateNewGame)) {
                    if (isTouchLeftButton(Texts.BUTTONS[0][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-6);
                    } else if (isTouchRightButton(Texts.BUTTONS[2][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-7);
                    }

                    // Play screen: the first row is a band 50 px tall around midMargin. The
                    // continue row around rightMargin is live only when a save exists.
                    if (isTouchIn(0, LayoutConstants.midMargin - 25, 240, LayoutConstants.midMargin + 25, true, false)) {
                        MainMenu.selection = 0;
                        if (contador10 == 0) {
                            this.keyPressed(-5);
                            resetTouch();
                        }
                    }
                    if (continueSelect && isTouchIn(0, LayoutConstants.rightMargin - 25, 240, LayoutConstants.rightMargin + 25, true, false)) {
                        MainMenu.selection = 1;
                        if (contador10 == 0) {
                            this.keyPressed(-5);
                            resetTouch();
                        }
                    }

                } else if (phase == PHASE_ENDING || phase == PHASE_MAP) {
                    if (isTouchLeftButton(Texts.BUTTONS[3][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-6);
                    } else if (isTouchRightButton(Texts.BUTTONS[1][LayoutConstants.language].length() * 13)) {
                        this.keyPressed(-7);
                    }

                } else if (phase == PHASE_GAME) {

                    // Game phase. The bottom-left button is checked on both the release point
                    // (through isTouchIn) and the press point touchY2, so a drag that ends in the
                    // corner does not press it.
                    if (isTouchLeftButton(fireSpriteWidth) && touchY2 > 400 - fireSpriteHeight && !GameRenderer.pauseMenuOpen) {
                        if (GameRenderer.levelWon || GameRenderer.gameOver) {
                            this.keyPressed(-6);
                            clearDrag();
                        }
                    }
                    if (!GameRenderer.pauseMenuOpen) {
                        // A press in the top-right corner opens the pause menu. keyPressed(-6)
                        // pauses only while no direction is held, so the flag is set here as well,
                        // and `continue` skips the steering code for this frame.
                        if (touchX2 > 240 - fireSpriteWidth && touchY2 < fireSpriteHeight + 25 && !GameRenderer.gameOver && !GameRenderer.levelWon && !GameRenderer.pauseMenuOpen) {
                            this.keyPressed(-6);
                            clearDrag();
                            GameRenderer.pauseMenuOpen = true;
                            continue;
                        }
                        if (isTouchLeftButton(fireSpriteWidth) && touchY2 > 400 - fireSpriteHeight && GameRenderer.gameOver) {
                            this.keyPressed(-6);
                            clearDrag();
                        } else if (isTouchLeftButton(fireSpriteWidth) && touchY2 > 400 - fireSpriteHeight && GameRenderer.levelWon) {
                            this.keyPressed(-6);
                            clearDrag();
                        } else if (isTouchRightButton(fireSpriteWidth) && touchX2 > 240 - fireSpriteWidth && touchY2 > 400 - fireSpriteHeight) {
                            if (GameRenderer.pauseMenuOpen) {
                                this.keyPressed(-7);
                                clearDrag();
                            } else {
                                this.keyPressed(53);
                                clearDrag();
                            }
                        }
                    } else {

                        // With the pause menu open, the soft buttons and the menu rows take the
                        // taps instead of steering. Each row sets selecmenu and then sends 53, so
                        // keyPressed() confirms that row.
                        if (isTouchLeftButton(Texts.BUTTONS[5][LayoutConstants.language].length() * 13)) {
                            this.keyPressed(-6);
                        } else if (isTouchRightButton(Texts.BUTTONS[4][LayoutConstants.language].length() * 13)) {
                            this.keyPressed(-7);
                        }

                        // The rows sit at menuTop + 40, + 80 and + 120 on the first pause page. On
                        // the touchMode page there are two rows at the shared menu margins.
                        if (GameRenderer.touchMode == false) {
                            if (isTouchIn(0, GameRenderer.menuTop + 40 - 25, 240, GameRenderer.menuTop + 40 + 25, true, false)) {
                                selecmenu = 0;
                                this.keyPressed(53);
                                resetTouch();
                            } else if (isTouchIn(0, GameRenderer.menuTop + 80 - 25, 240, GameRenderer.menuTop + 80 + 25, true, false)) {
                                selecmenu = 1;
                                this.keyPressed(53);
                                resetTouch();
                            } else if (isTouchIn(0, GameRenderer.menuTop + 120 - 25, 240, GameRenderer.menuTop + 120 + 25, true, false)) {
                                selecmenu = 2;
                                this.keyPressed(53);
                                resetTouch();
                            }
                        } else {
                            if (isTouchIn(0, LayoutConstants.midMargin - 25, 240, LayoutConstants.midMargin + 25, true, false)) {
                                selecmenu = 0;
                                this.keyPressed(53);
                                resetTouch();
                            } else if (isTouchIn(0, LayoutConstants.rightMargin - 25, 240, LayoutConstants.rightMargin + 25, true, false)) {
                                selecmenu = 1;
                                this.keyPressed(53);
                                resetTouch();
                            }
                        }
                    }
                    // Direction flags are cleared every frame while no key is held, so each
                    // frame's touch state alone decides the steering.
                    if (!keyDown) {
                        right = false;
                        left = false;
                        up = false;
                        down = false;
                    }
                    // A tap on the player (or near the press point) fires
                    if (LayoutConstants.controlMode == 1) {
                        // Control mode 1: a release less than 10 px from the press point on both
                        // axes fires. For a press at (100,200), a release at (105,195) fires but a
                        // release at (110,200) does not, since 110 - 10 < 100 is false.
                        if (touchState == 1) {
                            if ((touchX - 10 < lastTouchX) && (touchX + 10 > lastTouchX)) {
                                if ((touchY - 10 < lastTouchY) && (touchY + 10 > lastTouchY)) {
                                    if (!GameRenderer.pauseMenuOpen) {
                                        this.keyPressed(-5);
                                        lastTouchX = 0;
                                        lastTouchY = 0;
                                    }
                                }
                            }
                        }
                    } else {
                        // Control mode 0: a release fires only when the press began less than 25
                        // px from the player's screen position on both axes.
                        if (touchState == 1) {
                            if ((GameRenderer.playerScreenX - 25 < lastTouchX) && (GameRenderer.playerScreenX + 25 > lastTouchX)) {
                                if ((GameRenderer.playerScreenY - 25 < lastTouchY) && (GameRenderer.playerScreenY + 25 > lastTouchY)) {
                                    if (!GameRenderer.pauseMenuOpen) {
                                        this.keyPressed(-5);
                                        lastTouchX = 0;
                                        lastTouchY = 0;
                                    }
                                }
                            }
                        }
                    }
                    // Only a held press (2) or a drag (3) steers. Any other state clears the press
                    // point and ends the frame here.
                    if (touchState != 3 && touchState != 2) {
                        clearDrag();
                        continue;
                    }
                    // Cleared so that the direction flags are rebuilt again next frame, even after
                    // the keyPressed() calls above set keyDown.
                    keyDown = false;

                    if (LayoutConstants.controlMode == 0) {
                        // Only a fresh press counts as being on the player. Once the finger drags,
                        // touchState is 3 and the flag drops, so the drag then steers.
                        if (touchState == 2 && GameRenderer.playerScreenX - 25 < lastTouchX && GameRenderer.playerScreenX + 25 > lastTouchX
                                && GameRenderer.playerScreenY - 25 < lastTouchY && GameRenderer.playerScreenY + 25 > lastTouchY
                                && !GameRenderer.pauseMenuOpen) {
                            touchOnPlayer = true;
                        } else {
                            touchOnPlayer = false;
                        }
                    }
                    // From here on, each angle band maps to one of eight directions. In controlMode 0
                    // any held touch steers unless it started on the player. In controlMode 1 the
                    // finger must also have moved more than 5 px along the axis in question, so
                    // small jitters do not steer.
                    if (swipeAngle >= -20 && swipeAngle <= 20) {
                        if (LayoutConstants.controlMode == 0 && !touchOnPlayer) {
                            down = true;
                            up = false;
                            left = false;
                            right = false;
                            continue;
                        }
                        if (touchY - touchY2 > 5 && LayoutConstants.controlMode == 1) {
                            down = true;
                            up = false;
                            left = false;
                            right = false;
                        }
                        continue;
                    }
                    // Band 21 to 64 means down-right. In mode 0, a press that started on the
                    // bottom-right fire button does not steer.
                    if (swipeAngle > 20 && swipeAngle < 65) {
                        if (LayoutConstants.controlMode == 0 && !touchOnPlayer) {
                            down = true;
                            right = true;
                            left = false;
                            up = false;
                            if (touchX2 > 240 - fireSpriteWidth && touchY2 > 400 - fireSpriteHeight) {
                                down = false;
                                right = false;
                            }
                            continue;
                        }
                        if (touchY - touchY2 > 5 && touchX - touchX2 > 5) {
                            down = true;
                            right = true;
                            left = false;
                            up = false;
                        }
                        continue;
                    }
                    // Band 65 to 110 means right.
                    if (swipeAngle >= 65 && swipeAngle <= 110) {
                        if (LayoutConstants.controlMode == 0 && !touchOnPlayer) {
                            right = true;
                            left = false;
                            up = false;
                            down = false;
                            continue;
                        }
                        if (touchX - touchX2 > 5) {
                            right = true;
                            left = false;
                            up = false;
                            down = false;
                        }
                        continue;
                    }
                    // Angles from -20 to 110 have already left the loop, so this band is reached
                    // only from 111 to 164 and means up-right.
                    if (swipeAngle > 11 && swipeAngle < 165) {
                        if (LayoutConstants.controlMode == 0 && !touchOnPlayer) {
                            right = true;
                            left = false;
                            up = true;
                            down = false;
                            continue;
                        }
                        if (touchX - touchX2 > 5 && touchY2 - touchY > 5) {
                            right = true;
                            left = false;
                            up = true;
                            down = false;
                        }
                        continue;
                    }
                    // Angles from 165 to 180 and from -180 to -165 mean up; the sign flips across
                    // straight up.
                    if (swipeAngle >= 165 && swipeAngle <= 180 || swipeAngle >= -180 && swipeAngle <= -165) {
                        if (LayoutConstants.controlMode == 0 && !touchOnPlayer) {
                            right = false;
                            left = false;
                            up = true;
                            down = false;
                            continue;
                        }
                        if (touchY2 - touchY > 5) {
                            right = false;
                            left = false;
                            up = true;
                            down = false;
                        }
                        continue;
                    }
                    // Band -164 to -111 means up-left.
                    if (swipeAngle > -165 && swipeAngle < -110) {
                        if (LayoutConstants.controlMode == 0 && !touchOnPlayer) {
                            right = false;
                            left = true;
                            up = true;
                            down = false;
                            continue;
                        }
                        if (touchX2 - touchX > 5 && touchY2 - touchY > 5) {
                            right = false;
                            left = true;
                            up = true;
                            down = false;
                        }
                        continue;
                    }
                    // Band -110 to -65 means left.
                    if (swipeAngle >= -110 && swipeAngle <= -65) {
                        if (LayoutConstants.controlMode == 0 && !touchOnPlayer) {
                            right = false;
                            left = true;
                            up = false;
                            down = false;
                            continue;
                        }
                        if (touchX2 - touchX > 5) {
                            right = false;
                            left = true;
                            up = false;
                            down = false;
                        }
                        continue;
                    }
                    // Band -64 to -21 means down-left. It is the last test, so the loop moves to
                    // its next pass without needing `continue`.
                    if (swipeAngle > -65 && swipeAngle < -20) {
                        if (LayoutConstants.controlMode == 0 && !touchOnPlayer) {
                            right = false;
                            left = true;
                            up = false;
                            down = true;
                            continue;
                        }
                        if (touchX2 - touchX > 5 && touchY - touchY2 > 5) {
                            right = false;
                            left = true;
                            up = false;
                            down = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads only the images the current phase draws, and does nothing while resourcesLoaded is
     * set. Each phase uses one try block, so a failed image skips the rest of that block.
     * resourcesLoaded is still set at the end, which leaves the remaining fields null.
     */
    private void loadImages() {
        if (!resourcesLoaded) {
            if (phase == PHASE_LOGO) {
                try {
                    mainPhaseLogo = Image.createImage("/logo.png");
                } catch (Exception e) {
                }
                // The stored language, save slot and continue count are read once, during the logo
                // phase. Later phases rely on LayoutConstants.language, modo, continueSelect and
                // continues already being set.
                drawLogo = true;
                resourcesLoaded = true;
                loadDataLanguage();
                loadDataMemory();
                loadDataMemoryContinue();
            } else if (phase == PHASE_LANGUAGE || phase == PHASE_INTRO_SOUND) {
                try {
                    stars = Image.createImage("/stars.png");
                    // The sparkle strip has 4 frames side by side, so each frame is a quarter of
                    // the image width.
                    starsSprite = new Sprite(stars, stars.getWidth() / 4, stars.getHeight());
                    backgroundImage = Image.createImage("/menu.png");
                    menuground = Image.createImage("/menuground.png");
                } catch (Exception e) {
                    System.out.print("Error loading GFX MENULANG");
                }
            } else if (phase == PHASE_INTRO) {
                try {
                    // The intro loads per page. Page 3 loads no background because paint() fills
                    // that page with a flat colour. Page 4 loads the sparkles as well, because its
                    // drawing calls drawBox().
                    if (IntroScene.page == 0) {
                        intro = Image.createImage("/b1.png");
                        Diki = Image.createImage("/dino1.png");
                        dino1bImage = Image.createImage("/dino1b.png");
                        dino2Image = Image.createImage("/dino2.png");
                        sChicken = Image.createImage("/chiken.png");
                    } else if (IntroScene.page == 1) {
                        intro = Image.createImage("/b2.png");
                        sRightDiki = Image.createImage("/dino3.png");
                    } else if (IntroScene.page == 2) {
                        intro = Image.createImage("/b3.png");
                        mus = Image.createImage("/mus.png");
                    } else if (IntroScene.page == 3) {
                        sDiki = Image.createImage("/diki1.png");
                        sShadow = Image.createImage("/diki1b.png");
                    } else if (IntroScene.page == 4) {
                        intro = Image.createImage("/b5.png");
                        sDiki2 = Image.createImage("/diki2.png");
                        mus1Image = Image.createImage("/mus1.png");
                        mus2Image = Image.createImage("/mus2.png");
                        stars = Image.createImage("/stars.png");
                        starsSprite = new Sprite(stars, stars.getWidth() / 4, stars.getHeight());
                    }
                } catch (Exception e) {
                    System.out.print("Error");
                }

            } else if (phase == PHASE_MAIN_MENU) {
                try {
                    stars = Image.createImage("/stars.png");
                    starsSprite = new Sprite(stars, stars.getWidth() / 4, stars.getHeight());

                    backgroundImage = Image.createImage("/menu.png");
                    menuground = Image.createImage("/menuground.png");
                    titleImage = Image.createImage("/rotulo.png");
                    menuMap = Image.createImage("/eggmenu.png");
                    // The menu egg image holds 2 frames side by side.
                    animSprite = new Sprite(menuMap, menuMap.getWidth() / 2, menuMap.getHeight());

                } catch (Exception e) {
                    System.out.print("Error loading GFX MENULANG");
                }

            } else if (phase == PHASE_ENDING) {
                try {
                    intro = Image.createImage("/ending.png");
                } catch (Exception e) {
                    System.out.print("Error loading GFX MENULANG");
                }
            } else if (phase == PHASE_GAME) {
                try {
                    menuBackground = Image.createImage("/shadow.png");
                    hitImage = Image.createImage("/hit.png");
                    stars = Image.createImage("/stars.png");
                    starsSprite = new Sprite(stars, stars.getWidth() / 4, stars.getHeight());

                    playerImage = Image.createImage("/diki.png");
                    // The player sheet is 4 columns by 5 rows. The collision box is 10x15 px,
                    // starting 20 px in and 25 px down within a frame.
                    playerSprite = new Sprite(playerImage, playerImage.getWidth() / 4, playerImage.getHeight() / 5);
                    playerSprite.defineCollisionRectangle(20, 25, 10, 15);
                    brotherImage = Image.createImage("/brother.png");
                    brotherSprite = new Sprite(brotherImage, brotherImage.getWidth() / 4, brotherImage.getHeight());

                    cannonImage = Image.createImage("/triceratops.png");
                    turretImage = Image.createImage("/tiranosaurio.png");

                    projectileImage = Image.createImage("/spit.png");
                    eggImage = Image.createImage("/egg.png");
                    explosion = Image.createImage("/explosion.png");
                    // The explosion strip has 6 frames.
                    eggSprite = new Sprite(explosion, explosion.getWidth() / 6, explosion.getHeight());

                    wallsGame = Image.createImage("/bordergame.png");
                    sPausa = Image.createImage("/pause.png");
                    gameOverImage = Image.createImage("/gameover.png");
                    wifi = Image.createImage("/eggwifi.png");
                    speedIcon = new Sprite(wifi, wifi.getWidth() / 4, wifi.getHeight());
                    spaceY = wifi.getHeight();
                    fireImage = Image.createImage("/eggfire.png");
                    fireSprite = new Sprite(fireImage, fireImage.getWidth() / 2, fireImage.getHeight());
                    fireSpriteWidth = fireSprite.getWidth();
                    fireSpriteHeight = fireSprite.getHeight();
                    moverImage = Image.createImage("/flechas.png");
                    // One arrow image serves all four directions: the other three copies are
                    // rotated by 90, 180 and 270 degrees.
                    upArrow = new Sprite(moverImage, moverImage.getWidth() / 2, moverImage.getHeight());

                    rightArrow = new Sprite(moverImage, moverImage.getWidth() / 2, moverImage.getHeight());
                    rightArrow.setTransform(Sprite.TRANS_ROT90);
                    downArrow = new Sprite(moverImage, moverImage.getWidth() / 2, moverImage.getHeight());
                    downArrow.setTransform(Sprite.TRANS_ROT180);
                    leftArrow = new Sprite(moverImage, moverImage.getWidth() / 2, moverImage.getHeight());
                    leftArrow.setTransform(Sprite.TRANS_ROT270);

                    compassBase = Image.createImage("/padcircle.png");
                    compassBall = Image.createImage("/padball.png");
                    wallsGameTouch = Image.createImage("/bordergametactil.png");
                    // The level number picks the scenery: 0 to 4 use the jungle tiles, 5 to 9 the
                    // mountain tiles, and 10 and above the volcano tiles, with a different walker
                    // sheet for the jungle.
                    if (modo <= 4) {
                        tiles = Image.createImage("/tilesjungle.png");
                        walkerImage = Image.createImage("/museupark.png");
                    } else if (modo >= 5 && modo <= 9) {
                        tiles = Image.createImage("/tilesmountain.png");
                        walkerImage = Image.createImage("/dyleupark.png");
                    } else if (modo >= 10) {
                        tiles = Image.createImage("/tilesvolcan.png");
                        walkerImage = Image.createImage("/dyleupark.png");
                    }

                    // All 20 egg sprites share one image, and so do all 20 walker sprites. A
                    // walker sheet is 4 frames wide and 9 rows tall.
                    for (int i = 0; i < 20; i++) {
                        eggSprites[i] = new Sprite(eggImage, eggImage.getWidth() / 2, eggImage.getHeight());
                        walkerSprites[i] = new Sprite(walkerImage, walkerImage.getWidth() / 4, walkerImage.getHeight() / 9);
                    }

                    // Cannon and turret sheets are 5 frames wide and 2 rows tall, with 5 sprites
                    // of each.
                    for (int i = 0; i < 5; i++) {
                        cannonSprites[i] = new Sprite(cannonImage, cannonImage.getWidth() / 5, cannonImage.getHeight() / 2);
                        turretSprites[i] = new Sprite(turretImage, turretImage.getWidth() / 5,
                                turretImage.getHeight() / 2);
                    }

                    // The tile sheet is 14 frames wide and 2 rows tall. The collision box reaches
                    // 18 px above each tile, so contacts register just above the visible top edge.
                    tileSprite = new Sprite(tiles, tiles.getWidth() / 14, tiles.getHeight() / 2);
                    tileSprite.defineCollisionRectangle(0, -18, tileSprite.getWidth(), 18 + tileSprite.getHeight());

                } catch (Exception e) {
                    System.out.print("Error loading GFX GAME");
                }
            } else if (phase == PHASE_MAP) {
                try {
                    isle = Image.createImage("/isle.png");
                    stages = Image.createImage("/stages.png");
                    figureImage = Image.createImage("/dikihead.png");
                } catch (Exception e) {
                    System.out.print("Error loading GFX MAP");
                }
            }

            resourcesLoaded = true;
        }
    }

    /**
     * Drops the images of every non-game phase, and drops the game images only when `phase` is
     * still PHASE_GAME. Callers must therefore call it before changing `phase`. It also resets the
     * text counter, the ground scroll, the menu row and the intro animation state, and clears
     * resourcesLoaded so the next paint reloads.
     */
    private static void unloadImages() {
        mainPhaseLogo = null;
        contador = 0;
        backscroll = 0;
        selecmenu = 0;
        stars = null;
        starsSprite = null;
        backgroundImage = null;
        menuground = null;
        IntroScene.st = 0;
        IntroScene.wi = 0;
        IntroScene.meteorOffset = 0;
        intro = null;
        Diki = null;
        dino1bImage = null;
        dino2Image = null;
        sChicken = null;
        sRightDiki = null;
        mus = null;
        sDiki = null;
        sShadow = null;
        sDiki2 = null;
        mus1Image = null;
        mus2Image = null;
        titleImage = null;
        menuMap = null;
        animSprite = null;
        isle = null;
        stages = null;
        figureImage = null;

        if (phase == PHASE_GAME) {
            menuBackground = null;
            playerImage = null;
            playerSprite = null;
            brotherImage = null;
            brotherSprite = null;
            walkerImage = null;
            cannonImage = null;
            turretImage = null;
            eggImage = null;
            explosion = null;
            eggSprite = null;
            wallsGame = null;
            tiles = null;
            tileSprite = null;
            sPausa = null;
            speedIcon = null;
            wifi = null;
            moverImage = null;
            fireImage = null;
            fireSprite = null;
            moverImage = null;
            downArrow = null;
            rightArrow = null;
            leftArrow = null;
            upArrow = null;
            for (int i = 0; i < 20; i++) {
                eggSprites[i] = null;
                walkerSprites[i] = null;
            }
            for (int i = 0; i < 5; i++) {
                turretSprites[i] = null;
                cannonSprites[i] = null;
            }
        }
        // Asks the VM to collect right away, so the old images can be freed before the next phase
        // loads its own.
        System.gc();

        resourcesLoaded = false;
    }

    /**
     * Draws the current phase into the buffer through g2, then copies the buffer onto the screen
     * graphics `g`. It runs on the game thread through serviceRepaints(). Phases that need images
     * call loadImages() first. The main menu, map, game and ending phases draw nothing new on the
     * frame where loading happens, so the buffer keeps the previous picture for that frame.
     */
    public final void paint(Graphics g) {
        Graphics g2 = buffer.getGraphics();
        if (phase == PHASE_LOGO) {

            loadImages();

            g2.setColor(255, 255, 255);
            g2.fillRect(0, 0, 240, 400);
            g2.drawImage(mainPhaseLogo, 120, 200, Graphics.HCENTER | Graphics.VCENTER);

            // The logo stays until changePhase() has counted enough frames, then goes to the
            // language chooser or the sound prompt.
            if (firstStart == true) {
                changePhase(PHASE_LANGUAGE, 50);
            } else {
                changePhase(PHASE_INTRO_SOUND, 50);
            }
        } else if (phase == PHASE_LANGUAGE) {
            loadImages();
            g2.setColor(0, 0, 0);
            g2.fillRect(0, 0, 240, 400);

            g2.setColor(0x02, 0x7A, 0x1B);
            g2.fillRect(0, 0, 240, 400);

            // A 76-strip gradient, 3 px apart and 20 px tall, covering y 0 to 244. It starts at
            // (77,196,252) and loses (1,1,3) per strip, so the last strip is (2,121,27), almost
            // exactly the green fill below it.
            for (int i = 0; i < 76; i++) {
                g2.setColor(77 - i, 196 - i, 252 - (i * 3));
                g2.fillRect(0, 0 + (i * 3), 240, 20);
            }
            // The ground scrolls 1 px per tick of contador3. Two copies drawn side by side hide
            // the seam when backscroll wraps at the image width.
            if (contador3 == 0) {
                backscroll++;
            }
            if (backscroll >= menuground.getWidth()) {
                backscroll = 0;
            }
            g2.drawImage(menuground, backscroll, 400, Graphics.BOTTOM | Graphics.LEFT);
            g2.drawImage(menuground, backscroll - menuground.getWidth(), 400, Graphics.BOTTOM | Graphics.LEFT);
            g2.drawImage(backgroundImage, 0, 0, 0);
            // Steps of 10 reach exactly 200, so the green part of the highlight colour cycles from
            // 255 down to 65 and then jumps back.
            colorPulse += 10;
            if (colorPulse == 200) {
                colorPulse = 0;
            }
            g2.setColor(255, 255 - colorPulse, 0);
            // The sparkles flank the selected name, spread by half its estimated width of 13 px
            // per character.
            drawBox(g2, centerX - 7, LayoutConstants.langSelectedY - 8,
                    Texts.LANGUAGE_NAMES[selecmenu][LayoutConstants.language].length() * 13 / 2);
            if (contador3 == 0) {
                // The arrows bounce by 0 to 14 px. The up arrow moves up and the down arrow moves
                // down, away from the list.
                arrowOffset += 2;
            }
            if (arrowOffset >= 15) {
                arrowOffset = 0;
            }
            g2.fillTriangle(120, LayoutConstants.langPrevY - 50 - arrowOffset, 105,
                    LayoutConstants.langPrevY - 50 - arrowOffset + 15, 135,
                    LayoutConstants.langPrevY - 50 - arrowOffset + 15);
            g2.fillTriangle(120, LayoutConstants.langNextY + 50 + arrowOffset, 105,
                    LayoutConstants.langNextY + 50 + arrowOffset - 15, 135,
                    LayoutConstants.langNextY + 50 + arrowOffset - 15);
            // The language before and after the selected one are shown with wrap-around. languageCount is
            // the number of languages, so index -1 becomes languageCount - 1.
            lastIndex = (byte) (selecmenu - 1);
            if (lastIndex < 0) {
                lastIndex = (byte) (LayoutConstants.languageCount - 1);
            }
            TextRenderer.drawText(g2, 1, Texts.LANGUAGE_NAMES[lastIndex][LayoutConstants.language],
                    centerX, LayoutConstants.langPrevY, -3, 3, -1);
            lastIndex = selecmenu;
            TextRenderer.drawText(g2, 1, Texts.LANGUAGE_NAMES[selecmenu][LayoutConstants.language],
                    centerX, LayoutConstants.langSelectedY, -3, 387, -1);
            lastIndex = (byte) (selecmenu + 1);
            // Wraps the next index to 0 past the last language. For example, with 3 languages and
            // selecmenu 2 the next entry shown is language 0.
            if (lastIndex > LayoutConstants.languageCount - 1) {
                lastIndex = 0;
            }
            TextRenderer.drawText(g2, 1, Texts.LANGUAGE_NAMES[lastIndex][LayoutConstants.language],
                    centerX, LayoutConstants.langNextY, -3, 3, -1);
            drawOkButton(g2);
        } else if (phase == PHASE_INTRO_SOUND) {
            loadImages();
            g2.setColor(0, 0, 0);
            g2.fillRect(0, 0, 240, 400);

            g2.setColor(0x02, 0x7A, 0x1B);
            g2.fillRect(0, 0, 240, 400);
            for (int i = 0; i < 76; i++) {
                g2.setColor(77 - i, 196 - i, 252 - (i * 3));
                g2.fillRect(0, 0 + (i * 3), 240, 20);
            }
            if (contador3 == 0) {
                backscroll++;
            }
            if (backscroll >= menuground.getWidth()) {
                backscroll = 0;
            }
            g2.drawImage(menuground, backscroll, 400, Graphics.BOTTOM | Graphics.LEFT);
            g2.drawImage(menuground, backscroll - menuground.getWidth(), 400, Graphics.BOTTOM | Graphics.LEFT);
            g2.drawImage(backgroundImage, 0, 0, 0);
            TextRenderer.drawText(g2, 1, Texts.SOUND_PROMPTS[0][LayoutConstants.language],
                    centerX, LayoutConstants.topMargin, -3, 3, -1);
            // The highlighted option gets the sparkles and the alternate text style. The sound
            // prompt has only the two rows 0 and 1.
            if (selecmenu == 0) {
                drawBox(g2, centerX - 7, LayoutConstants.midMargin - 8,
                        Texts.SOUND_PROMPTS[1][LayoutConstants.language].length() * 13 / 2);

                TextRenderer.drawText(g2, 1, Texts.SOUND_PROMPTS[1][LayoutConstants.language],
                        centerX, LayoutConstants.midMargin, -3, 387, -1);

                TextRenderer.drawText(g2, 1, Texts.SOUND_PROMPTS[2][LayoutConstants.language],
                        centerX, LayoutConstants.rightMargin, -3, 3, -1);

            } else if (selecmenu == 1) {
                drawBox(g2, centerX - 7, LayoutConstants.rightMargin - 8,
                        Texts.SOUND_PROMPTS[2][LayoutConstants.language].length() * 13 / 2);

                TextRenderer.drawText(g2, 1, Texts.SOUND_PROMPTS[1][LayoutConstants.language],
                        centerX, LayoutConstants.midMargin, -3, 3, -1);

                TextRenderer.drawText(g2, 1, Texts.SOUND_PROMPTS[2][LayoutConstants.language],
                        centerX, LayoutConstants.rightMargin, -3, 387, -1);

            }
            drawOkButton(g2);
        } else if (phase == PHASE_INTRO) {
            Graphics offG = g2;
            offG.setColor(26, 63, 2);
            offG.fillRect(0, 0, 240, 400);
            // Draw frame around screen
            IntroScene.drawFrame(offG);
            // Holding a key adds 2 to the usual per-frame growth, so the text reveals faster.
            if (skipPressed) {
                contador += 2;
            }
            if (IntroScene.page == 0) {
                // Page 0: st bobs one dinosaur layer between 0 and 2 px. wi slides the second
                // dinosaur in from the right edge by 2 px per frame, and the chicken appears once
                // the slide has finished.
                if (contador3 == 0) {
                    IntroScene.st += 1;
                }
                if (IntroScene.st >= 3) {
                    IntroScene.st = 0;
                }

                if (IntroScene.wi < dino2Image.getWidth()) {
                    IntroScene.wi += 2;
                }

                // offst takes the values 0, 30 … 120 and resets at 150, making the sky flicker
                // between red and orange.
                IntroScene.offst += 30;
                if (IntroScene.offst >= 150) {
                    IntroScene.offst = 0;
                }
                offG.setColor(0xff, IntroScene.offst, 0x00);
                offG.fillRect(0, 0, 240, 200);

                offG.drawImage(intro, 0, 200, Graphics.BOTTOM | Graphics.LEFT);
                offG.drawImage(Diki, 0, 200, Graphics.BOTTOM | Graphics.LEFT);
                offG.drawImage(dino1bImage, 0, 200 + IntroScene.st, Graphics.BOTTOM | Graphics.LEFT);
                offG.drawImage(dino2Image, 240 - IntroScene.wi, 200, Graphics.BOTTOM | Graphics.LEFT);

                if (IntroScene.wi >= dino2Image.getWidth()) {
                    offG.drawImage(sChicken, 240 - IntroScene.wi, 200 - dino2Image.getHeight(),
                            Graphics.BOTTOM | Graphics.LEFT);
                }

                // The text box is the same on every page: x = 8 + 4 + 10 = 22 and width = 240 - 16
                // - 8 - 20 = 196, starting at y 234.
                TextRenderer.drawWrappedText(offG, 0,
                        new String[] {Texts.INTRO_TEXTS[0][LayoutConstants.language]},
                        leftMenuMargin + 4 + 10, 234,
                        240 - (leftMenuMargin << 1) - 8 - 20,
                        1, 20, 0, 0, contador, true);
            } else if (IntroScene.page == 1) {

                // Page 1: the dinosaur slides right by 1 px per tick of contador3 and is not
                // stopped.
                if (contador3 == 0) {
                    IntroScene.st++;
                }
                offG.drawImage(intro, 0, 200, Graphics.BOTTOM | Graphics.LEFT);
                offG.drawImage(sRightDiki, 240 - sRightDiki.getWidth() + IntroScene.st, 200,
                        Graphics.BOTTOM | Graphics.LEFT);

                TextRenderer.drawWrappedText(offG, 0,
                        new String[] {Texts.INTRO_TEXTS[1][LayoutConstants.language]},
                        leftMenuMargin + 4 + 10, 234,
                        240 - (leftMenuMargin << 1) - 8 - 20,
                        1, 20, 0, 0, contador, true);
            } else if (IntroScene.page == 2) {

                if (contador3 == 0) {
                    IntroScene.st += 1;
                }
                offG.drawImage(intro, 0, 200, Graphics.BOTTOM | Graphics.LEFT);
                offG.drawImage(mus, mus.getWidth() - IntroScene.st, 200 + IntroScene.st,
                        Graphics.BOTTOM | Graphics.RIGHT);

                // This fill covers everything from y 200 down, hiding any part of the sliding
                // image that drifts below the scene. The frame is then drawn again on top.
                offG.setColor(26, 63, 2);
                offG.fillRect(0, 200, 240, 400);

                IntroScene.drawFrame(offG);
                TextRenderer.drawWrappedText(offG, 0,
                        new String[] {Texts.INTRO_TEXTS[2][LayoutConstants.language]},
                        leftMenuMargin + 4 + 10, 234,
                        240 - (leftMenuMargin << 1) - 8 - 20,
                        1, 20, 0, 0, contador, true);

            } else if (IntroScene.page == 3) {
                // Page 3: the shadow sinks 1 px per tick of contador10, up to a sixteenth of its
                // height.
                if (contador10 == 0 && IntroScene.st < sShadow.getHeight() >> 4) {
                    IntroScene.st += 1;
                }

                offG.setColor(0x84, 73, 50);
                offG.fillRect(0, 0, 240, 200);
                offG.fillRect(0, 0, 240, 200);
                offG.drawImage(sDiki, 120, 200, Graphics.HCENTER | Graphics.BOTTOM);
                offG.drawImage(sShadow, 120, 200 + IntroScene.st, Graphics.HCENTER | Graphics.BOTTOM);
                TextRenderer.drawWrappedText(offG, 0,
                        new String[] {Texts.INTRO_TEXTS[3][LayoutConstants.language]},
                        leftMenuMargin + 4 + 10, 234,
                        240 - (leftMenuMargin << 1) - 8 - 20,
                        1, 20, 0, 0, contador, true);
            } else if (IntroScene.page == 4) {

                if (contador5 == 0) {
                    IntroScene.st += 1;
                }
                // Shaking offset of the background
                if (++IntroScene.wi > 2) {
                    IntroScene.wi = 0;
                }

                // meteorOffset grows 3 px per frame with no cap here. unloadImages() resets it
                // when the page changes.
                IntroScene.meteorOffset += 3;

                IntroScene.offst += 30;
                if (IntroScene.offst >= 200) {
                    IntroScene.offst = 0;
                }
                offG.setColor(0xff, IntroScene.offst, 0x00);
                offG.fillRect(0, 0, 240, 200);

                offG.drawImage(intro, 120 - IntroScene.wi, 200, Graphics.HCENTER | Graphics.BOTTOM);
                // Draws sparkles around the meteor's starting point (50,110), using the stars
                // loaded for page 4.
                drawBox(g2, 50, 110, 8);
                offG.drawImage(mus1Image, 50 + IntroScene.meteorOffset, 110,
                        Graphics.HCENTER | Graphics.VCENTER);
                offG.drawImage(mus2Image, 50, 110 - IntroScene.meteorOffset,
                        Graphics.HCENTER | Graphics.VCENTER);
                offG.drawImage(sDiki2, 120 + IntroScene.st, 200, Graphics.HCENTER | Graphics.BOTTOM);

                TextRenderer.drawWrappedText(offG, 0,
                        new String[] {Texts.INTRO_TEXTS[4][LayoutConstants.language]},
                        leftMenuMargin + 4 + 10, 234,
                        240 - (leftMenuMargin << 1) - 8 - 20,
                        1, 20, 0, 0, contador, true);

            }
            drawNextButton(offG);
            TextRenderer.drawText(offG, 1, Texts.BUTTONS[1][LayoutConstants.language],
                    237, 400, -3, 72, -1);

            if (IntroScene.page == 4) {
                introDone = false;
            }

            // The first frame after a request jumps the text to full length. contador then keeps
            // growing by acum each frame, so after 25 more counts (about one second at 25 fps with
            // a step of 1) the page changes. After page 4 the intro hands over to the main menu.
            if (advanceText) {

                // Show the whole text first, then move to the next page
                if (contador < Texts.INTRO_TEXTS[IntroScene.page][LayoutConstants.language].length()) {
                    contador = Texts.INTRO_TEXTS[IntroScene.page][LayoutConstants.language].length();
                }

                if (contador > Texts.INTRO_TEXTS[IntroScene.page][LayoutConstants.language].length() + 25) {

                    if (IntroScene.page < 4) {
                        unloadImages();
                        IntroScene.page++;
                        loadImages();
                        contador = 0;
                        advanceText = false;
                    } else {
                        unloadImages();
                        IntroScene.page = 0;
                        contador = 0;
                        advanceText = false;
                        phase = PHASE_MAIN_MENU;
                        loadImages();
                    }
                }
            }
        } else if (phase == PHASE_MAIN_MENU) {

            // The menu tune is created once, and MusicUpdate() is then called every frame to
            // start, rewind or recycle it.
            if (initPlayer == null) {
                createMusicPlayer(INIT);
            } else {
                MusicUpdate(initPlayer, INIT, true);
            }

            if (resourcesLoaded == false) {
                loadImages();
            } else {
                MainMenu.paint(g2);
            }

            // Help has three text pages, choice 0 to 2. After the last page it returns to the menu
            // with entry 2 highlighted. With touch on the second page, the timing uses the length
            // of the third page's text.
            if (MainMenu.state == MainMenu.stateHelp && advanceText) {
                if ((touch) && (MainMenu.choice == 1)) {

                    if (touch && MainMenu.choice == 1) {

                        if (contador < Texts.HELP_TEXTS[2][LayoutConstants.language].length()) {
                            contador = Texts.HELP_TEXTS[2][LayoutConstants.language].length();
                        }

                        if (contador > Texts.HELP_TEXTS[2][LayoutConstants.language].length() + 25) {
                            MainMenu.choice++;
                            contador = 0;
                            advanceText = false;

                            if (MainMenu.choice == 3) {
                                // Return to main menu
                                MainMenu.choice = 0;
                                MainMenu.state = MainMenu.stateMenu;
                                MainMenu.slideY = 0;
                                MainMenu.selection = 2;
                                contador = 0;
                            }
                        }
                    }

                } else {
                    if (contador < Texts.HELP_TEXTS[MainMenu.choice][LayoutConstants.language].length()) {
                        contador = Texts.HELP_TEXTS[MainMenu.choice][LayoutConstants.language].length();
                    }
                    if (contador > Texts.HELP_TEXTS[MainMenu.choice][LayoutConstants.language].length() + 25) {
                        MainMenu.choice++;
                        contador = 0;
                        advanceText = false;

                        if (MainMenu.choice == 3) {
                            MainMenu.choice = 0;
                            MainMenu.state = MainMenu.stateMenu;
                            MainMenu.slideY = 0;
                            MainMenu.selection = 2;
                            contador = 0;
                        }
                    }
                }
            }

        } else if (phase == PHASE_MAP) {

            // The map keeps the menu tune going in the same way as the main menu does.
            if (initPlayer == null) {
                createMusicPlayer(INIT);
            } else {
                MusicUpdate(initPlayer, INIT, true);
            }

            if (resourcesLoaded == false) {
                loadImages();
            } else {
                MainMenu.paint(g2);
            }

        } else if (phase == PHASE_GAME) {

            // The game is drawn only once tileSprite exists, which needs the game image block to
            // have run through to the tile sheet.
            if (resourcesLoaded == false) {
                loadImages();
            } else if (tileSprite != null) {
                GameRenderer.paint2(g2);
            }

        } else if (phase == PHASE_ENDING) {
            // The ending shows two text pages over one picture. keyPressed() moves through the
            // pages.
            if (musicPlayerEnding == null) {
                createMusicPlayer(ENDING);
            } else {
                MusicUpdate(musicPlayerEnding, ENDING, true);
            }
            if (resourcesLoaded == false) {
                loadImages();
            } else {

                // ---------- Pintar fondo
                Graphics offG = g2;
                offG.setColor(26, 63, 2);
                offG.fillRect(0, 0, 240, 400);

                // ---------- Pintar el Frame alrededor
                IntroScene.drawFrame(offG);

                if (skipPressed) {
                    contador += 2;
                }

                offG.drawImage(intro, 0, 0, 0);

                if (IntroScene.page == 0) {
                    TextRenderer.drawWrappedText(offG, 0,
                            new String[] {Texts.ENDING_TEXTS[0][LayoutConstants.language]},
                            leftMenuMargin + 4 + 10, 234,
                            240 - (leftMenuMargin << 1) - 8 - 20,
                            1, 20, 0, 0, contador, true);

                } else if (IntroScene.page == 1) {
                    TextRenderer.drawWrappedText(offG, 0,
                            new String[] {Texts.ENDING_TEXTS[1][LayoutConstants.language]},
                            leftMenuMargin + 4 + 10, 234,
                            240 - (leftMenuMargin << 1) - 8 - 20,
                            1, 20, 0, 0, contador, true);

                }

                drawNextButton(offG);
            }

        } else if (phase == PHASE_LEVEL_SELECT) {

            // Shows modo 0 to 14 as world.stage, that is (modo / 5 + 1).(modo % 5 + 1). For
            // example, modo 7 is shown as 2.3. The anchors 17 and 33 are TOP|HCENTER and
            // BOTTOM|HCENTER.
            Graphics off = g2;

            off.setColor(0, 0, 0);
            off.fillRect(0, 0, 240, 400);

            off.setColor(0xFF, 0xFF, 0xFF);
            off.drawString("SELECTOR DE NIVEL", 120, 0, 17);
            off.drawString("TRAMPOSO!!!!", 120, 400, 33);
            if (modo == 0) {
                off.drawString(" Level 1.1 ->", 120, 200, 33);
            } else if (modo == 1) {
                off.drawString("<- Level 1.2 ->", 120, 200, 33);
            } else if (modo == 2) {
                off.drawString("<- Level 1.3 ->", 120, 200, 33);
            } else if (modo == 3) {
                off.drawString("<- Level 1.4 ->", 120, 200, 33);
            } else if (modo == 4) {
                off.drawString("<- Level 1.5 ->", 120, 200, 33);
            } else if (modo == 5) {
                off.drawString("<- Level 2.1 ->", 120, 200, 33);
            } else if (modo == 6) {
                off.drawString("<- Level 2.2 ->", 120, 200, 33);
            } else if (modo == 7) {
                off.drawString("<- Level 2.3 ->", 120, 200, 33);
            } else if (modo == 8) {
                off.drawString("<- Level 2.4 ->", 120, 200, 33);
            } else if (modo == 9) {
                off.drawString("<- Level 2.5 ->", 120, 200, 33);
            } else if (modo == 10) {
                off.drawString("<- Level 3.1 ->", 120, 200, 33);
            } else if (modo == 11) {
                off.drawString("<- Level 3.2 ->", 120, 200, 33);
            } else if (modo == 12) {
                off.drawString("<- Level 3.3 ->", 120, 200, 33);
            } else if (modo == 13) {
                off.drawString("<- Level 3.4 ->", 120, 200, 33);
            } else if (modo == 14) {
                off.drawString("<- Level 3.5", 120, 200, 33);
            }

            drawBackButton(off);
        }

        // Rotate the portrait buffer on landscape screens
        if (this.getWidth() > this.getHeight()) {
            g.drawRegion(buffer, 0, 0, 240, 400, Sprite.TRANS_ROT270, 0, 0, 0);
        } else {
            g.drawRegion(buffer, 0, 0, 240, 400, Sprite.TRANS_NONE, 0, 0, 0);
        }

        // resetSong clears every stop request before the checks below run, so no stop is carried
        // out while it is set.
        if (resetSong) {
            stopAllInit = false;
            stopAllCinco = false;
            stopAEventos = false;
            stopAllDos = false;
        }
        if (stopAllInit) {
            try {
                stopAllMusic();
                stopAllInit = false;
            } catch (Exception e) {
                return;
            }
        } else if (stopAEventos) {
            try {
                stopAllMusic();
                stopAEventos = false;
            } catch (Exception e) {
                return;
            }
        } else if (stopAllDos) {
            try {
                stopAllMusic();
                stopAllDos = false;
            } catch (Exception e) {
                return;
            }
        } else if (tocarGameOver) {
            // The first call gets a null player and creates it, and later frames prefetch and
            // start it. The request stays set until the player is running, then this frame ends
            // early.
            this.MusicUpdate(musicPlayerGameOver, GAMEOVER, false);

            if (musicPlay == true) {
                tocarGameOver = false;
                return;
            }
        } else if (tocarEvento) {
            this.MusicUpdate(musicPlayerEvento, evento, false);
            if (musicPlay == true) {
                tocarEvento = false;
                return;
            }
        } else if (stopAllCinco) {
            try {
                stopAllMusic();
                stopAllCinco = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Counts calls, one per logo frame, and switches after the 51st: about two seconds at 25 fps.
     * The wait is fixed at 50 in the body. unloadImages() runs while the old phase is still set.
     */
    private void changePhase(byte newPhase, int time) {
        // Wait 50 frames and then change the state
        timer++;

        if (timer > 50) {
            unloadImages();
            phase = newPhase;
            timer = 0;
        }
    }

    /**
     * Left soft-button label at the bottom-left corner, matching the touch area in
     * isTouchLeftButton().
     */
    public static void drawOkButton(Graphics g) {
        TextRenderer.drawText(g, 1, Texts.BUTTONS[0][LayoutConstants.language], 0, 400, -3, 68, -1);
    }

    /**
     * Right soft-button label at the bottom-right, matching isTouchRightButton().
     */
    public static void drawBackButton(Graphics gg) {
        TextRenderer.drawText(gg, 1, Texts.BUTTONS[2][LayoutConstants.language], 237, 400, -3, 72, -1);
    }

    public static void drawNextButton(Graphics g) {
        TextRenderer.drawText(g, 1, Texts.BUTTONS[3][LayoutConstants.language], 0, 400, -3, 68, -1);
    }

    public static void drawExitButton(Graphics g) {
        TextRenderer.drawText(g, 1, Texts.BUTTONS[4][LayoutConstants.language], 237, 400, -3, 72, -1);
    }

    /**
     * Draws up to three mirrored pairs of sparkles on either side of (xStars, yStars), pushed out
     * by `margin`. The first pair slides outward 0 to 15 px. Once it passes 5 px the second pair
     * starts drifting up, and once that passes 5 px the third drifts down; when the third passes 5
     * px the cycle returns to the first pair only. All the state is static, so every call in a
     * frame advances the same animation. starsSprite must be loaded first.
     */
    public static void drawBox(Graphics g, int xStars, int yStars, int margin) {

        // Mini sprite animations
        // Sprite 0
        atoms += acum;
        if (atoms > 15) {
            atoms = 0;
        }

        starsX1 += acum;
        if (starsX1 > 15) {
            starsX1 = 0;
        }

        if (contador3 == 0) {
            starsOffsets[0]++;
            if (starsOffsets[0] == 4) {
                starsOffsets[0] = 0;
            }
        }

        // For example, with margin 30 and atoms 4, the pair sits 34 px left and 34 px right of
        // xStars.
        starsSprite.setPosition(xStars - atoms - margin, yStars);
        starsSprite.setFrame(starsOffsets[0]);
        starsSprite.paint(g);
        starsSprite.setPosition(xStars + atoms + margin, yStars);
        starsSprite.setFrame(starsOffsets[0]);
        starsSprite.paint(g);

        // Sprite 1
        if (atoms >= 5) {
            if (starsStage == 0) {
                starsStage = 1;
                starsOffsets[1] = 0;
            }
        }

        if (starsStage == 1) {
            starsX2 += acum;
            if (starsX2 > 15) {
                starsX2 = 0;
            }

            starsY1 += acum;
            if (starsY1 > 15) {
                starsY1 = 0;
            }

            // Each pair steps through frames 0 to 3 on each tick of contador3.
            if (contador3 == 0) {
                starsOffsets[1]++;
                if (starsOffsets[1] == 4) {
                    starsOffsets[1] = 0;
                }
            }

            // The second and third pairs move outward at half speed, since starsX2 and starsX3 are
            // halved.
            starsSprite.setPosition(xStars - (starsX2 >> 1) - margin, yStars - starsY1);
            starsSprite.setFrame(starsOffsets[1]);
            starsSprite.paint(g);
            starsSprite.setPosition(xStars + (starsX2 >> 1) + margin, yStars - starsY1);
            starsSprite.setFrame(starsOffsets[1]);
            starsSprite.paint(g);
        }

        // Sprite 2
        if (starsX2 >= 5) {
            if (starsStage == 1) {
                starsStage = 2;
                starsOffsets[2] = 0;
            }
        }

        if (starsStage == 2) {
            starsX3 += acum;
            if (starsX3 > 15) {
                starsX3 = 0;
            }

            starsY2++;
            if (starsY2 > 15) {
                starsY2 = 0;
            }

            if (contador3 == 0) {
                starsOffsets[2]++;
                if (starsOffsets[2] == 4) {
                    starsOffsets[2] = 0;
                }
            }

            starsSprite.setPosition(xStars - (starsX3 >> 1) - margin, yStars + starsY2);
            starsSprite.setFrame(starsOffsets[2]);
            starsSprite.paint(g);
            starsSprite.setPosition(xStars + (starsX3 >> 1) + margin, yStars + starsY2);
            starsSprite.setFrame(starsOffsets[2]);
            starsSprite.paint(g);
        }

        // The cycle ends here. Stage 0 restarts the first pair's frame, while its position keeps
        // running.
        if (starsX3 >= 5) {
            if (starsStage == 2) {
                starsStage = 0;
                starsOffsets[0] = 0;
            }
        }
    }

    /**
     * Simple method that tries to keep our game running at the given FPS. If
     * the game can't keep up with the given FPS it will skip frames.
     */
    private static void delay() {
        // Works out how many 40 ms periods have passed since startTime, capped at 5. When none has
        // passed, it yields until one has. It then moves startTime on by that many whole periods;
        // for example, 130 ms elapsed gives 3 periods and startTime moves on by 120 ms.
        currentTime = System.currentTimeMillis();
        updatesNeeded = (int) ((currentTime - startTime) / frameTime);
        if (updatesNeeded > 5) {
            updatesNeeded = 5;
        }

        if (updatesNeeded == 0) {
            updatesNeeded = 1;

            while (System.currentTimeMillis() - startTime < frameTime) {
                Thread.yield();
            }
        }

        startTime += updatesNeeded * frameTime;
        fpsCounter++;

        // Once more than a second has gone by since the last window began, the frame count becomes
        // the new fps value.
        if (System.currentTimeMillis() - fpsCounterTime > 1000L) {
            fpsCounterTime = System.currentTimeMillis();
            fps = fpsCounter;
            fpsCounter = 0;
        }

        // fps * 100 > 25 holds for any fps of 1 or more, so once a window has been counted every
        // call also sleeps 25 ms.
        if (fps * 100 > 25) {
            try {
                Thread.sleep(25L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles real keys and the codes run() sends for touches. -1 to -4 are treated as up, down,
     * left and right, -5 as select, and -6 and -7 as the left and right buttons. The digits 2, 4,
     * 6, 8 and 5 (key codes 50, 52, 54, 56 and 53) act the same as the arrows and select. Each
     * phase has its own switch, and the phase and menu state decide what a code does.
     */
    protected final void keyPressed(int keyCode) {

        // Set on every key, including synthetic ones. keyReleased() clears it once no direction is
        // held.
        keyDown = true;

        if (phase == PHASE_GAME) {

            if (GameRenderer.canControl) {
                GameRenderer.animPhase = 0;
                GameRenderer.animFrame = 0;
            }

            // Normal play: -6 pauses and stops the music, but only when no direction is held, so
            // pressing it mid-move does nothing. The return keeps the later blocks from seeing
            // this key.
            if (GameRenderer.lives > 0 && !GameRenderer.pauseMenuOpen && !GameRenderer.levelWon) {

                switch (keyCode) {
                    case -6:
                        if (!left && !right && !up && !down) {
                            GameRenderer.pauseMenuOpen = true;
                            GameRenderer.menuActive = false;
                            stopAllMusic();
                        }
                        break;
                    case -5:
                    case 53:
                        fire = true;
                        break;
                    case -4:
                    case 54:
                        right = true;
                        left = false;
                        break;
                    case -3:
                    case 52:
                        left = true;
                        right = false;
                        break;
                    case -2:
                    case 56:
                        down = true;
                        up = false;
                        break;
                    case -1:
                    case 50:
                        up = true;
                        down = false;
                        break;
                }
                return;
            }

            // After death, -6 goes back to the main menu. Images are unloaded while the phase is
            // still the game phase, so the game images are freed too.
            if (GameRenderer.playerDead && !GameRenderer.pauseMenuOpen) {
                switch (keyCode) {
                    case -6:
                        stopAllMusic();
                        resetSong = false;
                        tocarGameOver = false;
                        unloadImages();
                        phase = PHASE_MAIN_MENU;
                        loadImages();
                        MainMenu.state = MainMenu.stateMenu;
                        break;
                }
            }

            // First pause page: row 0 resumes, row 1 flips the music flag only, and row 2 moves to
            // the second page with row 0 highlighted.
            if (!GameRenderer.playerDead && GameRenderer.pauseMenuOpen && !GameRenderer.touchMode) {

                switch (keyCode) {
                    case -5:
                    case 53:
                        if (selecmenu == 1) {
                            music = !music;
                        } else if (selecmenu == 2) {
                            GameRenderer.touchMode = true;
                            selecmenu = 0;
                        } else if (selecmenu == 0) {
                            GameRenderer.pauseMenuOpen = false;
                        }
                        break;
                    case -2:
                    case 56:
                        if (selecmenu < 2) {
                            selecmenu++;
                        }
                        break;
                    case -1:
                    case 50:
                        if (selecmenu > 0) {
                            selecmenu--;
                        }
                        break;
                }

            } else if (!GameRenderer.playerDead && GameRenderer.pauseMenuOpen && GameRenderer.touchMode) {

                switch (keyCode) {
                    case -5:
                    case 53:
                        if (selecmenu == 1) {
                            if (!left && !right && !up) {
                                GameRenderer.introTimer = 0;
                                selecmenu = 0;
                                GameRenderer.touchMode = false;
                                unloadImages();
                                MainMenu.state = MainMenu.stateMenu;
                                tocarGameOver = false;
                                phase = PHASE_MAIN_MENU;
                                loadImages();
                            }
                        } else if (selecmenu == 0) {
                            GameRenderer.touchMode = false;
                        }
                        break;
                    case -2:
                    case 56:
                        if (selecmenu <= 0) {
                            selecmenu++;
                        }
                        break;
                    case -1:
                    case 50:
                        if (selecmenu > 0) {
                            selecmenu--;
                        }
                        break;
                }

            }

            // After a win, -6 goes to the map for the next level. From the last level, modo 14, it
            // goes to the ending instead. continueSelect becomes true either way, so the play
            // screen then offers a continue.
            if (GameRenderer.levelWon) {
                switch (keyCode) {
                    case -6:
                        if (modo < 14) {
                            MainMenu.state = MainMenu.stateMap;
                            stopAllMusic();
                            tocarGameOver = false;
                            unloadImages();
                            phase = PHASE_MAP;
                            loadImages();
                            pause = false;
                            modo++;
                            resetSong = false;
                            GameRenderer.canControl = false;
                            GameRenderer.levelWon = false;
                            GameRenderer.introFinished = false;
                            continueSelect = true;
                        } else {
                            stopAllMusic();
                            tocarGameOver = false;
                            unloadImages();
                            phase = PHASE_ENDING;
                            loadImages();
                            pause = false;
                            resetSong = false;
                            GameRenderer.canControl = false;
                            GameRenderer.levelWon = false;
                            GameRenderer.introFinished = false;
                            continueSelect = true;
                        }
                        break;
                }
            }
        } else if (phase == PHASE_LANGUAGE) {

            switch (keyCode) {

                case -6:
                case -5:
                case 53:
                    // Choosing a language recreates the store with one record and jumps straight
                    // to the sound prompt. The new language takes effect on the next frame.
                    if (selecmenu == 0) {
                        deleteDataLanguage();
                        loadDataLanguage();
                        writeDataLanguage("ingles");
                        LayoutConstants.language = 0;
                        phase = PHASE_INTRO_SOUND;
                        selecmenu = 0;
                    } else if (selecmenu == 1) {
                        deleteDataLanguage();
                        loadDataLanguage();
                        writeDataLanguage("espanol");
                        LayoutConstants.language = 1;
                        phase = PHASE_INTRO_SOUND;
                        selecmenu = 0;
                    } else if (selecmenu == 2) {
                        deleteDataLanguage();
                        loadDataLanguage();
                        writeDataLanguage("brasil");
                        LayoutConstants.language = 2;
                        phase = PHASE_INTRO_SOUND;
                        selecmenu = 0;
                    }
                    break;
                case -2:
                case 56:
                    // Up and down wrap over the three language rows: going down from 2 gives 0,
                    // and going up from 0 gives 2.
                    selecmenu++;
                    if (selecmenu > 2) {
                        selecmenu = 0;
                        return;
                    }
                    break;
                case -1:
                case 50:
                    selecmenu--;
                    if (selecmenu < 0) {
                        selecmenu = 2;
                        return;
                    }
                    break;
            }
        } else if (phase == PHASE_INTRO_SOUND) {

            switch (keyCode) {

                case -6:
                case -5:
                case 53:

                    // Both choices go to the intro and start the menu tune. With music off,
                    // MusicUpdate() does nothing, so nothing is heard.
                    if (selecmenu == 0) {
                        music = false;
                        selecmenu = 0;
                    } else if (selecmenu == 1) {
                        music = true;
                        selecmenu = 0;
                    }

                    unloadImages();
                    phase = PHASE_INTRO;
                    loadImages();
                    createMusicPlayer(INIT);
                    MusicUpdate(initPlayer, INIT, true);
                    break;
                case -2:
                case 56:
                    selecmenu++;
                    if (selecmenu > 1) {
                        selecmenu = 0;
                        return;
                    }
                    break;
                case -1:
                case 50:
                    selecmenu--;
                    if (selecmenu < 0) {
                        selecmenu = 1;
                        return;
                    }
                    break;
            }
        } else if (phase == PHASE_INTRO) {
            // -7 skips the whole intro. -6 asks paint() to finish the current page and move on.
            // Select is accepted but does nothing.
            if (IntroScene.page <= 4) {
                switch (keyCode) {
                    case -7:
                        unloadImages();
                        IntroScene.page = 0;
                        contador = 0;
                        phase = PHASE_MAIN_MENU;
                        loadImages();
                        break;
                    case -6:
                        advanceText = true;
                        break;
                    case -5:
                    case 53:
                        break;
                }
            } else {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        unloadImages();
                        IntroScene.page = 0;
                        contador = 0;
                        phase = PHASE_MAIN_MENU;
                        loadImages();
                        break;
                }
            }
        } else if (phase == PHASE_ENDING) {
            // On ending pages 0 and 1, -6 turns the page. Select speeds up the text while contador
            // is below 150 and turns the page after that. Reaching page 2 goes back to the menu
            // with a fresh menu tune.
            if (IntroScene.page <= 1) {

                switch (keyCode) {

                    case -6:
                        IntroScene.page++;
                        contador = 0;
                        if (IntroScene.page == 2) {
                            unloadImages();
                            MainMenu.state = MainMenu.stateMenu;
                            stopAllMusic();
                            IntroScene.page = 0;
                            contador = 0;
                            phase = PHASE_MAIN_MENU;
                            loadImages();
                            createMusicPlayer(INIT);
                        }
                        break;
                    case -5:
                    case 53:
                        if (contador < 150) {
                            skipPressed = true;
                        } else {
                            IntroScene.page++;
                            contador = 0;

                            if (IntroScene.page == 2) {
                                unloadImages();
                                MainMenu.state = MainMenu.stateMenu;
                                stopAllMusic();
                                IntroScene.page = 0;
                                contador = 0;
                                phase = PHASE_MAIN_MENU;
                                loadImages();
                                createMusicPlayer(INIT);
                            }
                        }
                        break;
                }

            } else {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        unloadImages();
                        stopAllMusic();
                        IntroScene.page = 0;
                        contador = 0;
                        phase = PHASE_MAIN_MENU;
                        MainMenu.state = MainMenu.stateMenu;
                        loadImages();
                        createMusicPlayer(ENDING);
                        break;
                }
            }

        } else if (phase == PHASE_MAIN_MENU) {

            // The menu entries form a 2x2 grid: 0 play, 1 options, 2 help, 3 credits. Right, left,
            // up and down move across the grid, and -7 opens the exit confirmation with "no"
            // highlighted.
            if (MainMenu.state == MainMenu.stateMenu) {
                switch (keyCode) {
                    case -7:
                        MainMenu.state = MainMenu.stateExit;
                        MainMenu.selection = 0;
                        break;
                }
                if (MainMenu.selection == 0) {
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case 53:
                            MainMenu.selection = 0;
                            MainMenu.state = MainMenu.statePlay;
                            break;
                        case -4:
                        case 54:
                            MainMenu.selection = 1;
                            break;
                        case -2:
                        case 56:
                            MainMenu.selection = 2;
                            break;
                    }
                } else if (MainMenu.selection == 1) {
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case 53:
                            MainMenu.state = MainMenu.stateOptions;
                            MainMenu.selection = 0;
                            break;
                        case -3:
                        case 52:
                            MainMenu.selection = 0;
                            break;
                        case -2:
                        case 56:
                            MainMenu.selection = 3;
                            break;
                    }
                } else if (MainMenu.selection == 2) {
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case 53:
                            MainMenu.state = MainMenu.stateHelp;
                            MainMenu.selection = 0;
                            MainMenu.choice = 0;
                            contador = 0;
                            break;
                        case -4:
                        case 54:
                            MainMenu.selection = 3;
                            break;
                        case -1:
                        case 50:
                            MainMenu.selection = 0;
                            break;
                    }
                } else if (MainMenu.selection == 3) {
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case 53:
                            MainMenu.state = MainMenu.stateCredits;
                            break;
                        case -3:
                        case 52:
                            MainMenu.selection = 2;
                            break;
                        case -1:
                        case 50:
                            MainMenu.selection = 1;
                            break;
                    }
                }
            } else if (MainMenu.state == MainMenu.stateOptions) {
                // Options rows: 0 sound, 1 language, 2 control mode. Leaving returns to the menu
                // with the options entry highlighted.
                if (MainMenu.selection == 0) {
                    switch (keyCode) {
                        case -7:
                            MainMenu.state = MainMenu.stateMenu;
                            MainMenu.selection = 1;
                            MainMenu.slideY = 0;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Turning sound off closes every player. Turning it on clears
                            // musicPlay and calls MusicUpdate(), which creates the menu tune again
                            // if it was closed; the per-frame calls then start it.
                            music = !music;
                            if (music == false) {
                                stopAllMusic();
                            } else {
                                musicPlay = false;
                                MusicUpdate(initPlayer, INIT, true);
                            }
                            break;
                        case -2:
                        case 56:
                            MainMenu.selection = 1;
                            break;
                    }
                } else if (MainMenu.selection == 1) {
                    switch (keyCode) {
                        case -2:
                        case 56:
                            // On a touch device, down moves to the control-mode row. Without touch
                            // there is no third row, and the code falls through to the -7 case,
                            // which saves the language and leaves.
                            if (touch) {
                                MainMenu.selection = 2;
                                break;
                            }
                        case -7:
                            MainMenu.state = MainMenu.stateMenu;
                            MainMenu.selection = 1;
                            MainMenu.slideY = 0;
                            // Leaving writes the current language back to its store, using the
                            // same delete, reopen and write steps as the chooser.
                            if (LayoutConstants.language == 0) {
                                deleteDataLanguage();
                                loadDataLanguage();
                                writeDataLanguage("ingles");
                                LayoutConstants.language = 0;
                            } else if (LayoutConstants.language == 1) {
                                deleteDataLanguage();
                                loadDataLanguage();
                                writeDataLanguage("espanol");
                                LayoutConstants.language = 1;
                            } else if (LayoutConstants.language == 2) {
                                deleteDataLanguage();
                                loadDataLanguage();
                                writeDataLanguage("brasil");
                                LayoutConstants.language = 2;
                            }
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Select cycles through the languages; the new one is saved when the
                            // row is left.
                            LayoutConstants.language++;
                            // The language choice cycles through languageCount languages.
                            if (LayoutConstants.language == LayoutConstants.languageCount) {
                                LayoutConstants.language = 0;
                            }
                            break;
                        case -1:
                        case 50:
                            MainMenu.selection = 0;
                            break;
                    }
                } else if (MainMenu.selection == 2) {
                    switch (keyCode) {
                        case -7:
                            MainMenu.state = MainMenu.stateMenu;
                            MainMenu.selection = 1;
                            MainMenu.slideY = 0;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Switches between aiming from the screen centre (0) and aiming from
                            // the press point (1).
                            if (LayoutConstants.controlMode == 0) {
                                LayoutConstants.controlMode = 1;
                            } else {
                                LayoutConstants.controlMode = 0;
                            }
                            break;
                        case -1:
                        case 50:
                            MainMenu.selection = 1;
                            break;
                    }
                }
            } else if (MainMenu.state == MainMenu.stateHelp) {

                switch (keyCode) {
                    case -7:
                        MainMenu.state = MainMenu.stateMenu;
                        MainMenu.slideY = 0;
                        MainMenu.selection = 2;
                        break;
                    case -6:
                        advanceText = true;
                        break;
                }
            } else if (MainMenu.state == MainMenu.stateCredits) {
                switch (keyCode) {
                    case -7:
                    case -5:
                    case 53:
                        MainMenu.state = MainMenu.stateMenu;
                        MainMenu.slideY = 0;
                        break;
                    // Left and right have no other use on the credits screen, and only move
                    // creditsKey along its sequence.
                    case -4:
                        if (creditsKey == 1) {
                            creditsKey = 2;
                        } else if (creditsKey == 3) {
                            creditsKey = 4;
                        }
                        break;
                    case -3:
                        if (creditsKey == 0) {
                            creditsKey = 1;
                        } else if (creditsKey == 2) {
                            creditsKey = 3;
                        }
                        break;
                }
            } else if (MainMenu.state == MainMenu.stateExit) {
                switch (keyCode) {
                    case -7:
                        MainMenu.state = MainMenu.stateMenu;
                        MainMenu.slideY = 0;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // Row 0 cancels and row 1 stops the music and quits.
                        if (MainMenu.selection == 0) {
                            MainMenu.state = MainMenu.stateMenu;
                            MainMenu.slideY = 0;
                        } else {
                            stopAllMusic();
                            MidletPBSP.quitApp();
                        }
                        break;
                    case -2:
                    case 56:
                        MainMenu.selection = 1;
                        break;
                    case -1:
                    case 50:
                        MainMenu.selection = 0;
                        break;
                }
            } else if (MainMenu.state == MainMenu.statePlay) {

                switch (keyCode) {
                    case -7:
                        MainMenu.state = MainMenu.stateMenu;
                        MainMenu.slideY = 0;
                        MainMenu.selection = 0;
                        break;
                }

                // With a save, row 0 continues on the map at the saved level and row 1 asks to
                // confirm a new game.
                if (continueSelect) {
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case 53:
                            if (MainMenu.selection == 0) {
                                pause = false;
                                MainMenu.state = MainMenu.stateMap;
                                unloadImages();
                                phase = PHASE_MAP;
                                loadImages();
                            } else {
                                MainMenu.state = MainMenu.stateNewGame;
                                MainMenu.selection = 0;
                            }
                            break;
                        case -2:
                        case 56:
                            MainMenu.selection = 1;
                            break;
                        case -1:
                        case 50:
                            MainMenu.selection = 0;
                            break;
                    }
                } else {
                    // With no save, confirming goes straight to the map at the current modo.
                    switch (keyCode) {
                        case -6:
                        case -5:
                        case 53:
                            pause = false;
                            MainMenu.state = MainMenu.stateMap;
                            unloadImages();
                            phase = PHASE_MAP;
                            loadImages();
                            break;
                    }
                }
            } else if (MainMenu.state == MainMenu.stateNewGame) {
                switch (keyCode) {
                    case -7:
                        MainMenu.state = MainMenu.statePlay;
                        MainMenu.slideY = 0;
                        MainMenu.selection = 0;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // Confirming a new game deletes both save stores, sets the continues to 5
                        // and modo to 0, and returns to the play screen, which now has no continue
                        // row.
                        if (MainMenu.selection == 0) {
                            MainMenu.state = MainMenu.statePlay;
                            MainMenu.slideY = 0;
                            MainMenu.selection = 0;
                        } else {
                            deleteDataMemory();
                            continuesLeft = 5;
                            deleteDataMemoryContinue();
                            continueSelect = false;
                            modo = 0;
                            MainMenu.state = MainMenu.statePlay;
                            MainMenu.slideY = 0;
                            MainMenu.selection = 0;
                        }
                        break;
                    case -2:
                    case 56:
                        MainMenu.selection = 1;
                        break;
                    case -1:
                    case 50:
                        MainMenu.selection = 0;
                        break;
                }
            }
        } else if (phase == PHASE_MAP) {
            // Confirm starts the game at modo. The music slot follows the same level ranges as the
            // scenery (0 to 4, 5 to 9, 10 and above) and is skipped while resetSong is set.
            switch (keyCode) {
                case -7:
                    unloadImages();
                    phase = PHASE_MAIN_MENU;
                    loadImages();
                    MainMenu.state = MainMenu.stateMenu;
                    MainMenu.slideY = 0;
                    break;
                case -6:
                case -5:
                case 53:
                    unloadImages();
                    stopAllMusic();
                    phase = PHASE_GAME;
                    loadImages();

                    if ((modo <= 4) && (!resetSong)) {
                        createMusicPlayer(LVL3);
                    } else if ((modo >= 5 && modo <= 9) && (!resetSong)) {
                        createMusicPlayer(LVL1);
                    } else if ((modo >= 10) && (!resetSong)) {
                        createMusicPlayer(LVL2);
                    }
                    break;
            }

        } else if (phase == PHASE_LEVEL_SELECT) {
            // Left and right step modo through 0 to 14, and -7 goes back to the menu.
            switch (keyCode) {
                case -7:
                    unloadImages();
                    phase = PHASE_MAIN_MENU;
                    loadImages();
                    MainMenu.state = MainMenu.stateMenu;
                    MainMenu.slideY = 0;
                    break;
                case -4:
                case 54:
                    if (modo < 14) {
                        modo++;
                    }
                    break;
                case -3:
                case 52:
                    if (modo > 0) {
                        modo--;
                    }
                    break;
            }
        }

    }

    /**
     * Any release ends the text speed-up. In the game, a release clears only its own direction,
     * and keyDown drops once all four directions are clear.
     */
    protected final void keyReleased(int keyCode) {

        skipPressed = false;

        if (phase == PHASE_GAME) {
            switch (keyCode) {
                case -4:
                case 54:
                    right = false;
                    break;
                case -3:
                case 52:
                    left = false;
                    break;
                case -2:
                case 56:
                    down = false;
                    break;
                case -1:
                case 50:
                    up = false;
                    break;
            }
        }

        if (!down && !up && !left && !right) {
            keyDown = false;
        }

    }

    protected final void keyRepeated(int keyCode) {
    }

    /**
     * Does the music work each frame for one player. A null player is only created on this call.
     * With sound on, an unrealized player is prefetched and set to volume 50, a prefetched one is
     * started once, and a playing one is rewound before its end. Errors are printed and swallowed.
     */
    private void MusicUpdate(Player alpha, byte SLOT, boolean bucle) {
        if (alpha == null) {
            this.createMusicPlayer(SLOT);
        } else {
            if (music == true) {
                try {
                    if (alpha.getState() == Player.UNREALIZED) {
                        alpha.prefetch();
                        volume = (VolumeControl) alpha.getControl("VolumeControl");
                        volume.setLevel(volumen);
                    }

                    if (alpha.getState() == Player.PREFETCHED && !musicPlay) {
                        alpha.start();
                        System.out.println("Playing " + alpha);
                        musicPlay = true;
                    }

                    // Media time is in microseconds, so this catches a position between 1 and 2
                    // ms.
                    if (alpha.getMediaTime() > 1000 && alpha.getMediaTime() < 2000) {
                        cont = true;
                    }

                    // While cont is false, each tune is rewound at a fixed point: INIT at 51 s,
                    // LVL3 at 46 s… that is, LVL3 at 43 s, LVL1 at 46 s, LVL2 at 41 s and ENDING
                    // at 40 s (51000000 µs is 51 s).
                    if (!cont) {
                        if (SLOT == INIT) {
                            if (alpha.getMediaTime() > 51000000) {
                                alpha.setMediaTime(0);
                            }
                        } else if (SLOT == LVL3) {
                            if (alpha.getMediaTime() > 43000000) {
                                alpha.setMediaTime(0);
                            }
                        } else if (SLOT == LVL1) {
                            if (alpha.getMediaTime() > 46000000) {
                                alpha.setMediaTime(0);
                            }
                        } else if (SLOT == LVL2) {
                            if (alpha.getMediaTime() > 41000000) {
                                alpha.setMediaTime(0);
                            }
                        } else if (SLOT == ENDING) {
                            if (alpha.getMediaTime() > 40000000) {
                                alpha.setMediaTime(0);
                            }
                        }

                    } else {
                        // Once cont is set, a tune is rewound when it comes within 1 s (1000000
                        // µs) of its reported duration.
                        if (SLOT == INIT) {
                            if (alpha.getMediaTime() > alpha.getDuration() - 1000000) {
                                alpha.setMediaTime(0);
                            }
                        } else if (SLOT == LVL3) {
                            if (alpha.getMediaTime() > alpha.getDuration() - 1000000) {
                                alpha.setMediaTime(0);
                            }
                        } else if (SLOT == LVL1) {
                            if (alpha.getMediaTime() > alpha.getDuration() - 1000000) {
                                alpha.setMediaTime(0);
                            }
                        } else if (SLOT == LVL2) {
                            if (alpha.getMediaTime() > alpha.getDuration() - 1000000) {
                                alpha.setMediaTime(0);
                            }
                        } else if (SLOT == ENDING) {
                            if (alpha.getMediaTime() > alpha.getDuration() - 1000000) {
                                alpha.setMediaTime(0);
                            }
                        }
                    }

                    // A player that reaches the end of its media drops back to PREFETCHED. When
                    // that happens after it was started and looping is asked for, the player is
                    // closed and rebuilt, and musicPlay is cleared so a later call starts it.
                    if (bucle && alpha.getState() == Player.PREFETCHED && musicPlay) {
                        alpha.stop();
                        alpha.close();
                        createMusicPlayer(SLOT);
                        musicPlay = false;
                    }
                } catch (Exception e) {
                    System.out.println("La canci\u00f3n " + alpha + " da un ERROR");
                }
            }
        }
    }

    /**
     * Builds a MIDI player from a bundled resource for the menu, event, game-over or ending slot,
     * and stores it in that slot's field. cont and musicPlay are cleared so the new player is
     * started and looped from scratch by MusicUpdate().
     */
    private void createMusicPlayer(byte SLOT) {
        try {
            if (SLOT == INIT) {
                try {
                    initPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/mainmenu.mid"),
                            "audio/midi");
                    cont = false;
                } catch (Exception e) {
                    System.out.println("Error cargarndo Cancion");
                }
            } else if (SLOT == evento) {
                try {
                    musicPlayerEvento = Manager.createPlayer(this.getClass().getResourceAsStream("/win.mid"),
                            "audio/midi");
                    cont = false;
                } catch (Exception e) {
                    System.out.println("Error cargarndo Cancion");
                }
            } else if (SLOT == GAMEOVER) {
                try {
                    musicPlayerGameOver = Manager.createPlayer(this.getClass().getResourceAsStream("/gameover.mid"),
                            "audio/midi");
                    cont = false;
                } catch (Exception e) {
                    System.out.println("Error cargarndo Cancion");
                }

            } else if (SLOT == ENDING) {
                try {
                    musicPlayerEnding = Manager.createPlayer(this.getClass().getResourceAsStream("/ending.mid"),
                            "audio/midi");
                    cont = false;
                } catch (Exception e) {
                    System.out.println("Error cargarndo Cancion");
                }
            }
        } catch (Exception e) {
        }

        musicPlay = false;
    }

    /**
     * Frees what the game holds before exit: the music players and the loaded images.
     */
    public static void release() {
        // Music is stopped first, while the players still exist. unloadImages() then drops the
        // images for the current phase.
        stopAllMusic();
        unloadImages();
    }

    /**
     * Stops, closes and clears each player that exists. An exception on one player is only logged,
     * and it skips the players after it.
     */
    public static void stopAllMusic() {
        try {
            if (musicPlayerEnding != null) {
                musicPlayerEnding.stop();
                musicPlayerEnding.close();
                musicPlayerEnding = null;
            }
            if (musicPlayerGameOver != null) {
                musicPlayerGameOver.stop();
                musicPlayerGameOver.close();
                musicPlayerGameOver = null;
            }

            if (initPlayer != null) {
                initPlayer.stop();
                initPlayer.close();
                initPlayer = null;
            }
            if (musicPlayerEvento != null) {
                musicPlayerEvento.stop();
                musicPlayerEvento.close();
                musicPlayerEvento = null;
            }

        } catch (Exception e) {
            System.err.println(e);

            System.out.println("SotpMusica error");

        }
    }

    /**
     * Opens or creates the language store and reads its text. An empty or failed read leaves the
     * store open for a later write, and sets firstStart unless the locale already chose a
     * language. A stored value closes the store and sets the language: "ingles" 0, "espanol" 1,
     * "brasil" 2.
     */
    private static void loadDataLanguage() {

        try {
            rsLanguage = RecordStore.openRecordStore("BDlang", true);
        } catch (RecordStoreException e) {
            System.out.println("Error al abrir el Record Store");
        }

        dataLanguage = readDataLanguage();

        if (dataLanguage == null || dataLanguage.equals("error") || dataLanguage.equals("")) {
            if (firstLanguageFlag == false) {
                firstStart = true;
            }

        } else {

            try {
                rsLanguage.closeRecordStore();

            } catch (RecordStoreException e) {
                System.out.println("Error al cerrar el Record Store");
            }

            if (dataLanguage.equals("ingles")) {
                LayoutConstants.language = 0;

            } else if (dataLanguage.equals("espanol")) {
                LayoutConstants.language = 1;

            } else if (dataLanguage.equals("brasil")) {
                LayoutConstants.language = 2;

            }
        }

    }

    /**
     * The store holds one record: record 1 is added when the store is empty and overwritten after
     * that. The store is closed afterwards, so that the next delete can remove it.
     */
    private static void writeDataLanguage(String regis) {

        byte[] arreglo = regis.getBytes();
        try {
            if (rsLanguage.getNumRecords() <= 0) {
                rsLanguage.addRecord(arreglo, 0, arreglo.length);

            } else {
                rsLanguage.setRecord(1, arreglo, 0, arreglo.length);
            }
            rsLanguage.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("Error al insertar registro");
        }
    }

    /**
     * Returns the text of the last record, or an empty string for an empty store, and "error" if a
     * read throws. The store must be open.
     */
    private static String readDataLanguage() {
        String data1 = "";
        try {
            for (int i = 1; i <= rsLanguage.getNumRecords(); i++) {
                int tam = rsLanguage.getRecordSize(i);
                byte[] arreglo = rsLanguage.getRecord(i);
                data1 = new String(arreglo, 0, tam);
                System.out.println("Registro " + i + ": " + data1);
            }
        } catch (RecordStoreException e) {
            System.out.println("Error al leer los registros");
            data1 = "error";
        }
        return data1;
    }

    /**
     * MIDP deletion fails while the store is open or when it does not exist. Either failure is
     * only logged.
     */
    private static void deleteDataLanguage() {
        try {
            RecordStore.deleteRecordStore("BDlang");
        } catch (RecordStoreException e) {
            System.out.println("Error al eliminar el Record Store");
        }
    }

    /**
     * Reads the save store. An empty store, a failed read or "fase11" means no save. Any other
     * value turns on the continue option. "level12" to "level35" map to modo 1 to 14 in order, for
     * example "level23" gives 7, and any other value leaves modo as it was.
     */
    public static void loadDataMemory() {
        try {
            rsMemoryCard = RecordStore.openRecordStore("BDMemoryCard", true);
        } catch (RecordStoreException e) {
            System.out.println("Error al abrir el Record Store");
        }

        dataMemory = readDataMemory();

        if (dataMemory == null || dataMemory.equals("error") || dataMemory.equals("fase11")
                || dataMemory.equals("")) {
            continueSelect = false;
        } else {
            continueSelect = true;

            try {
                rsMemoryCard.closeRecordStore();

            } catch (RecordStoreException e) {
                System.out.println("Error al cerrar el Record Store");
            }

            if (dataMemory.equals("level12")) {
                modo = 1;
            }
            if (dataMemory.equals("level13")) {
                modo = 2;
            }
            if (dataMemory.equals("level14")) {
                modo = 3;
            }
            if (dataMemory.equals("level15")) {
                modo = 4;
            }
            if (dataMemory.equals("level21")) {
                modo = 5;
            }
            if (dataMemory.equals("level22")) {
                modo = 6;
            }
            if (dataMemory.equals("level23")) {
                modo = 7;
            }
            if (dataMemory.equals("level24")) {
                modo = 8;
            }
            if (dataMemory.equals("level25")) {
                modo = 9;
            }
            if (dataMemory.equals("level31")) {
                modo = 10;
            }
            if (dataMemory.equals("level32")) {
                modo = 11;
            }
            if (dataMemory.equals("level33")) {
                modo = 12;
            }
            if (dataMemory.equals("level34")) {
                modo = 13;
            }
            if (dataMemory.equals("level35")) {
                modo = 14;
            }

        }

    }

    /**
     * Same single-record write as the language store. It needs the store opened by
     * loadDataMemory() and closes it afterwards, so each later write needs a new load first.
     */
    public static void writeDataMemory(String registro) {
        byte[] arreglo = registro.getBytes();
        try {
            if (rsMemoryCard.getNumRecords() <= 0) {
                rsMemoryCard.addRecord(arreglo, 0, arreglo.length);

            } else {
                rsMemoryCard.setRecord(1, arreglo, 0, arreglo.length);
            }
            rsMemoryCard.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("Error al insertar registro");
        }
    }

    private static String readDataMemory() {
        String data1 = "";
        try {
            for (int i = 1; i <= rsMemoryCard.getNumRecords(); i++) {
                int tam = rsMemoryCard.getRecordSize(i);
                byte[] arreglo = rsMemoryCard.getRecord(i);
                data1 = new String(arreglo, 0, tam);
                System.out.println("Registro " + i + ": " + data1);
            }
        } catch (RecordStoreException e) {
            System.out.println("Error al leer los registros");
            data1 = "error";
        }
        return data1;
    }

    public static void deleteDataMemory() {
        try {
            RecordStore.deleteRecordStore("BDMemoryCard");
        } catch (RecordStoreException e) {
            System.out.println("Error al eliminar el Record Store");
        }
    }

    /**
     * Reads the continue count: "continues1" to "continues5" give 1 to 5, and an empty store or a
     * failed read gives 5. Other values leave the count as it was.
     */
    public static void loadDataMemoryContinue() {
        try {
            rsContinue = RecordStore.openRecordStore("BDMemoryCard2", true);
        } catch (RecordStoreException e) {
            System.out.println("Error al abrir el Record Store");
        }

        dataContinue = readDataMemoryContinue();

        if (dataContinue == null || dataContinue.equals("error") || dataContinue.equals("")) {
            continuesLeft = 5;
        } else {

            try {
                rsContinue.closeRecordStore();

            } catch (RecordStoreException e) {
                System.out.println("Error al cerrar el Record Store");
            }

            if (dataContinue.equals("continues1")) {
                continuesLeft = 1;
            }
            if (dataContinue.equals("continues2")) {
                continuesLeft = 2;
            }
            if (dataContinue.equals("continues3")) {
                continuesLeft = 3;
            }
            if (dataContinue.equals("continues4")) {
                continuesLeft = 4;
            }
            if (dataContinue.equals("continues5")) {
                continuesLeft = 5;
            }

        }
    }

    /**
     * Same single-record write as the other stores. It needs rsContinue opened by
     * loadDataMemoryContinue() and closes it afterwards.
     */
    public static void writeDataMemoryContinue(String registro) {
        byte[] arreglo = registro.getBytes();
        try {
            if (rsContinue.getNumRecords() <= 0) {
                rsContinue.addRecord(arreglo, 0, arreglo.length);

            } else {
                rsContinue.setRecord(1, arreglo, 0, arreglo.length);
            }
            rsContinue.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("Error al insertar registro");
        }
    }

    private static String readDataMemoryContinue() {
        String data1 = "";
        try {
            for (int i = 1; i <= rsContinue.getNumRecords(); i++) {
                int tam = rsContinue.getRecordSize(i);
                byte[] arreglo = rsContinue.getRecord(i);
                data1 = new String(arreglo, 0, tam);
                System.out.println("Registro " + i + ": " + data1);
            }
        } catch (RecordStoreException e) {
            System.out.println("Error al leer los registros");
            data1 = "error";
        }
        return data1;
    }

    public static void deleteDataMemoryContinue() {
        try {
            RecordStore.deleteRecordStore("BDMemoryCard2");
        } catch (RecordStoreException e) {
            System.out.println("Error al eliminar el Record Store");
        }
    }

    /**
     * When the canvas is hidden, music stops and a running game opens its pause menu, so play does
     * not go on unseen.
     */
    public final void hideNotify() {
        stopAllMusic();
        if (phase == PHASE_GAME) {
            GameRenderer.pauseMenuOpen = true;
            GameRenderer.menuActive = false;
        }
    }

    public final void showNotify() {
    }

    /**
     * Starts a touch. The press point is copied into touchX2/touchY2 for drag deltas and into
     * lastTouchX/lastTouchY for tap-to-fire. In control mode 0 a press at (220,200) is right of
     * the centre (120,200), giving about 90 degrees, which falls in the right band.
     */
    protected final void pointerPressed(int x, int y) {
        touchState = 2;

        touchX = x;
        touchY = y;
        touchMoves = 0;
        touchX2 = touchX;
        touchY2 = touchY;
        lastTouchX = touchX;
        lastTouchY = touchY;
        FixedMath.setPrecision(5);

        // swipeAngle is the direction in degrees, from -180 to 180, as read by the game branches
        // in run(): 0 is down, 90 is right, plus or minus 180 is up, and -90 is left. In controlMode 0
        // the angle is measured from the screen point (centerX, centerY), so the whole screen acts
        // as a virtual pad around (120, 200).
        if (LayoutConstants.controlMode == 0) {
            // Both offsets are scaled by 20 before the fixed-point arctangent. The result is
            // turned into the degree range that run() reads.
            swipeAngle = 180 * FixedMath.arcTangent((touchX - centerX) * 20, (touchY - centerY) * 20) / FixedMath.maxFixed;
        } else {
            swipeAngle = 180 * FixedMath.arcTangent((touchX - touchX2) * 20, (touchY - touchY2) * 20) / FixedMath.maxFixed;
        }
    }

    /**
     * Updates the live point, counts the move and recomputes the angle, using a higher precision
     * than a press does.
     */
    protected final void pointerDragged(int x, int y) {
        touchState = 3;
        touchX = x;
        touchY = y;
        touchMoves++;

        FixedMath.setPrecision(10);

        // While dragging, controlMode 0 still aims from the screen centre. controlMode 1 aims from the press
        // point stored in touchX2 and touchY2.
        if (LayoutConstants.controlMode == 0) {
            swipeAngle = 180 * FixedMath.arcTangent((touchX - centerX) * 20, (touchY - centerY) * 20) / FixedMath.maxFixed;
        } else {
            swipeAngle = 180 * FixedMath.arcTangent((touchX - touchX2) * 20, (touchY - touchY2) * 20) / FixedMath.maxFixed;
        }
    }

    /**
     * Moves the touch to (-100,-100) and clears the state, so isTouchIn() fails until the next
     * release. This is how callers consume a tap.
     */
    private static void resetTouch() {
        touchX = -100;
        touchY = -100;
        touchState = 0;
    }

    /**
     * Moves the press point to (-500,-500), outside every button region. pointerPressed() sets it
     * again on the next press.
     */
    protected static void clearDrag() {
        touchX2 = -500;
        touchY2 = -500;
    }

    /**
     * Marks a release for isTouchIn() and clears all four directions. The press point stays, so
     * run() can compare it with the release point.
     */
    protected final void pointerReleased(int x, int y) {
        touchState = 1;

        touchX = x;
        touchY = y;
        touchMoves = 0;

        right = false;
        left = false;
        up = false;
        down = false;

    }

    /**
     * True only on touch devices, for a pending release strictly inside the box from (x1,y1) to
     * (x2,y2). The release stays pending after a hit, so a caller that wants one hit per tap must
     * call resetTouch().
     */
    private static boolean isTouchIn(int x1, int y1, int x2, int y2, boolean pressed, boolean drag) {
        boolean collision = false;
        if (touchState == 1) {

            if ((GameCanvas.touch) && (touchX > x1) && (touchX < x2)) {
                if ((touchY > y1) && (touchY < y2)) {

                    collision = true;

                    touchState = 1;
                    touchMoves = 5;
                }
            }
        }
        return collision;
    }

    /**
     * The box runs from x 0 to w and from y 334 to 400. A hit consumes the touch.
     */
    private static boolean isTouchLeftButton(int w) {
        boolean collision = false;

        if (isTouchIn(0, 400 - buttonRowOffsetBottom, w, 400, true, false)) {
            collision = true;
            resetTouch();
        }
        return collision;
    }

    /**
     * Mirror of the left button: from x 240 - w to 240, on the same bottom row.
     */
    private static boolean isTouchRightButton(int w) {
        boolean collision = false;
        if (isTouchIn(240 - w, 400 - buttonRowOffsetBottom, 240, 400, true, false)) {
            collision = true;
            resetTouch();
        }
        return collision;
    }

}
