/*
 * Runs one level of a scrolling tile-map game on a 240x400 screen. The first call after a level is
 * chosen takes the load branch of paint2. It resets the shared state, builds the walker, cannon,
 * turret and brother layout for GameCanvas.modo, reads the tile map and measures the sprites.
 * Every later call draws one frame of play, the pause menu or the game over screen. All state
 * lives in static fields that the private helpers share; positions are world pixels, and the
 * camera offset is subtracted when drawing, so the player stays at screen (120, 200) while the
 * world moves. Order within a frame matters: updatePlayer uses the blocked flags drawMap set on
 * the previous frame, drawMap uses enemy visibility set the frame before, and each hit sets
 * deathTimer and a knockback flag that updatePlayer plays out on later frames.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Every member is static, so the fields below form one shared game state. That state persists from
 * level to level except for what the load branch of paint2 resets.
 */
public final class GameRenderer {

    /**
     * Side of one map tile in pixels. World coordinates, egg snapping, the camera-to-tile
     * conversion in drawMap and every level layout are multiples of it; for example, tile 13 is
     * 325 px.
     */
    public static int tileSize = 25;
    /**
     * The player is always drawn at this screen point while the world scrolls beneath it, so the
     * player's world position is (cameraX + 120, cameraY + 200) in every collision and pickup
     * test.
     */
    public static int playerScreenX = 120;
    /**
     * Horizontal center of the 240-pixel-wide screen; menu labels, end-screen text and the game
     * over explosion columns are placed around it.
     */
    private static int screenCenterX = 120;
    /**
     * Base height for the end screens: the win text, the game over image and the explosion rows
     * sit at groundY minus the player sprite height.
     */
    private static int groundY = 200;
    public static int playerScreenY = 200;
    /**
     * cameraX and cameraY are the world pixel offset of the screen's top-left corner and change by
     * pixels. tileCamX and tileCamY trail them in whole tiles, moving at most one tile per frame
     * in drawMap, and choose which part of the map is walked and drawn.
     */
    public static int cameraX, cameraY, tileCamX, tileCamY;
    /**
     * Exclusive right column and bottom row of the tile window drawMap walks, recomputed from
     * tileCamX and tileCamY every frame.
     */
    private static int tileViewRight, tileViewBottom;
    /**
     * Picks the touch layout of the pause menu in paint2 instead of drawMenu.
     */
    public static boolean touchMode;

    /**
     * Tile codes of the current map. The file fills the array row-major, and drawMap reads it with
     * a row stride of mapWidth. Broken walls and taken items are written back into the array, so
     * those changes last until the next load.
     */
    private static byte[] mapTiles;
    /**
     * mapIndex counts the cells drawMap has visited in its window and goes back to 0 at the end of
     * each call; currentTile holds the code of the tile being examined.
     */
    private static int mapIndex = 0, currentTile;
    /**
     * Amount of red added to the pulsing background on modo 10 and above; it moves in steps of 5
     * between 5 and 120.
     */
    private static int backgroundPulse;

    /**
     * World pixel positions {x, y} of the brothers to rescue, one row per brother. The load branch
     * shifts the x of brothers on the right half one tile left.
     */
    public static int[][] brotherPositions;
    /**
     * Number of rows in brotherPositions, capped in practice at the 10 slots of the per-brother
     * arrays.
     */
    private static int brotherCount;
    /**
     * Rescues needed to finish the level; the win screen starts once enemiesKilled equals it.
     */
    public static byte levelGoal;
    /**
     * Counts brothers the player has touched; it is compared with levelGoal and shown in the HUD
     * as rescued/goal.
     */
    private static byte enemiesKilled;
    /**
     * Set by updateBrothers when a brother can be on screen; drawSprites only paints brothers with
     * this flag set.
     */
    private static boolean[] brotherVisible = new boolean[10];
    /**
     * Draw row of each brother, meaning the 10-pixel band that holds the bottom of its sprite.
     * drawSprites paints row by row from the top, so lower brothers are painted over higher ones.
     */
    private static byte[]  brotherRow = new byte[10];
    /**
     * Shared 0/1 animation frame for every brother, advanced when GameCanvas.contador5 is 0.
     */
    private static byte brotherAnim;
    /**
     * True once a brother has been rescued; it is then skipped for drawing and collision and only
     * shows its marker.
     */
    private static boolean[] brotherDead =  new boolean[10];
    /**
     * Frame base per brother: 0 for most brothers, or 2 for those placed right of tile 27, which
     * use the second pair of frames.
     */
    private static byte[] brotherType = new byte[10];
    /**
     * Counts the frames of the marker drawn after a rescue, stopping at 15.
     */
    private static byte[] brotherDeathFrame = new byte[10];
    /**
     * Height of the brother sprite, used to put each brother in its draw row.
     */
    private static int brotherSpriteHeight;

    /**
     * Tile codes as stored in the map bytes. Codes 6, 18, 21, 26 and 11 are solid. Every solid
     * code except 18 is broken by an explosion, and 21, 26 and 11 leave item tiles 20, 25 and 27
     * behind.
     */
    private static final byte tileWallA = 6;
    private static final byte tileGrass = 1;
    private static final byte tileWallB = 18;
    private static final byte tileBrick = 16;
    private static final byte tileBrickHalf = 17;
    private static final byte tileDoor = 19;
    private static final byte tileItemA = 20;
    private static final byte tileWallC = 21;
    private static final byte tileItemB = 25;
    private static final byte tileWallD = 26;
    private static final byte tileItemC = 27;
    private static final byte tileWallE = 11;
    private static final byte tileEmpty = 5;
    /**
     * Set while drawMap is examining a tile that an item pickup or explosion arm touched; the same
     * loop iteration rewrites that tile and clears the flag.
     */
    private static boolean tileChanged;

    /**
     * Alternates between 0 and 1 as the sprite frame of every egg whose fuse is burning.
     */
    private static byte fxFrame;
    /**
     * Slot used by the most recently placed egg. It is advanced before use and wraps to 0 when it
     * reaches eggsTotal, so with 2 eggs the slots go 1, 0, 1, 0.
     */
    private static byte eggIndex;
    /**
     * World pixel position of each egg slot. It is snapped to the grid when the egg is placed and
     * also serves as the center of that egg's explosion.
     */
    private static int[] eggX = new int[20];
    private static int[] eggY = new int[20];
    /**
     * Fuse counter per egg, advanced when GameCanvas.contador3 is 0 and cleared when the fuse
     * ends.
     */
    private static int[] eggTimer = new int[20];
    /**
     * True while an egg's fuse burns. When the fuse ends this clears and eggLaunched takes over
     * for the explosion.
     */
    private static boolean[] eggActive = new boolean[20];
    /**
     * Draw row of each fused egg, used by drawSprites to interleave eggs with enemies.
     */
    private static byte[] eggLandRow = new byte[20];

    /**
     * Pixels per frame for walkers: even-indexed walkers use walkerStepX and odd ones walkerStepY.
     * The projectile moves at twice walkerStepX.
     */
    private static int walkerStepX = 1;
    private static int walkerStepY = 1;
    /**
     * Per-axis pixels per frame on the diagonal paths: cannonStepX for cannons and cannonStepY for
     * turrets.
     */
    private static int cannonStepX = 1;
    private static int cannonStepY = 1;

    /**
     * Source of the random headings walkers pick at the end of each leg.
     */
    private static Random random = new Random();
    private static int randomValue;
    /**
     * World pixel positions {x, y} of the walkers. updateWalkers moves them in place, so the
     * layout arrays change during play and are rebuilt on each load.
     */
    public static int[][] walkerPositions;
    /**
     * Number of walkers in the current layout; the largest layout has 9, within the 20-slot
     * arrays.
     */
    private static int walkerCount;
    /**
     * Walking frame 0..3 per walker, added to walkerFrameBase.
     */
    private static byte[] walkerFrame = new byte[20];
    /**
     * Distance counter for a walker's current leg. It grows by moveSpeed / 2 per frame, and a new
     * random heading is picked once it reaches 37. drawMap restarts it at 1 when a wall turns the
     * walker.
     */
    private static int[] walkerTimer = new int[20];
    /**
     * Heading of each walker, one of the DIR_* codes below; it stays 0 (DIR_UP) until a heading is
     * picked or a wall turns the walker.
     */
    private static byte[] walkerDirection = new byte[20];
    /**
     * Direction codes shared by walkers and the projectile.
     */
    private static byte DIR_UP = 0;
    private static byte DIR_DOWN = 1;
    private static byte DIR_LEFT = 2;
    private static byte DIR_RIGHT = 3;
    /**
     * Size of one walker frame: the walker image is split into 4 columns and 9 rows. Brother
     * culling and the projectile's drawn and tested position reuse these sizes.
     */
    private static int frameWidth;
    private static int frameHeight;
    /**
     * Set when an explosion arm overlaps a walker. A dead walker shows a fixed frame, stops moving
     * and no longer hurts the player.
     */
    private static boolean[] walkerDead = new boolean[20];
    /**
     * First frame of a walker's facing: 0 right, 4 down, 8 up, 12 left.
     */
    private static byte[] walkerFrameBase = new byte[20];
    /**
     * Whether each walker can be on screen. It is set by updateWalkers and read by drawMap on the
     * next frame, so only visible walkers turn at walls.
     */
    private static boolean[] walkerVisible = new boolean[20];
    /**
     * Draw row of each live walker; dead walkers are set to row 0 and painted directly.
     */
    private static byte[] walkerRow = new byte[20];
    /**
     * State of the single walker projectile: heading, flight flag, world position and draw row. It
     * is parked at (-200, -200) whenever it ends.
     */
    private static byte projectileDir;
    private static boolean projectileActive;
    private static int projectileX;
    private static int projectileY;
    private static byte projectileRow;

    /**
     * Whether each cannon can be on screen; drawMap's bounce tests and drawSprites only consider
     * visible cannons.
     */
    private static boolean[] cannonVisible = new boolean[5];
    /**
     * World pixel positions {x, y} of the cannons, moved in place once a cannon has been damaged.
     */
    public static int[][] cannonPositions;
    /**
     * Number of cannons in the layout; at most 2 here, within the 5-slot arrays.
     */
    private static int cannonCount;
    /**
     * Animation frame 0..3 per cannon, added to cannonFrameBase.
     */
    private static byte[] cannonFrame = new byte[5];
    /**
     * Frame base for the cannon's facing: 5 for leftward headings and 0 for rightward ones.
     */
    private static byte[] cannonFrameBase = new byte[5];
    /**
     * Cannon size used for culling, draw rows and wall bounces: a fifth of the cannon image width
     * and half its height.
     */
    private static int cannonHalfW;
    private static int cannonHalfH;
    /**
     * Diagonal heading of each cannon, one of the four CANNON_DIR_* codes; turrets use the same
     * codes. The array starts at 0, which is down-left.
     */
    private static byte[] cannonDir = new byte[5];
    private static byte CANNON_DIR_DOWN_LEFT = 0;
    private static byte CANNON_DIR_UP_LEFT = 1;
    private static byte CANNON_DIR_UP_RIGHT = 2;
    private static byte CANNON_DIR_DOWN_RIGHT = 3;
    /**
     * Nonzero while a damaged cannon blinks. It counts up to 50, and explosions cannot damage the
     * cannon again until it is back to 0.
     */
    private static byte[] cannonHitTimer = new byte[5];
    /**
     * Cannon hit points: 3 at load, lowered by one per explosion hit, and the cannon is dead at 0.
     */
    private static byte[] cannonHealth = new byte[5];
    /**
     * Toggled every visible frame while the hit timer runs; drawSprites skips a cannon while its
     * flag is true, which makes it flicker.
     */
    private static boolean[] cannonFlash = new boolean[5];
    /**
     * Draw row of each cannon; dead cannons are set to row 0 and painted directly.
     */
    private static int[] cannonRow = new int[5];

    /**
     * The turret arrays mirror the cannon ones. Turrets start with 5 health, move from the start
     * instead of after a hit, and step by cannonStepY using the CANNON_DIR_* codes.
     */
    private static boolean[] turretVisible = new boolean[5];
    public static int[][] turretPositions;
    /**
     * Number of turrets in the layout; at most 3 here, within the 5-slot arrays.
     */
    private static int turretCount;
    private static byte[] turretFrame = new byte[5];
    private static byte[] turretFrameBase = new byte[5];
    /**
     * Turret size used for culling, draw rows and bounces: a fifth of the turret image width and
     * half its height.
     */
    private static int turretHalfW;
    private static int turretHalfH;
    private static byte[] turretDir = new byte[5];
    private static byte[] turretHitTimer = new byte[5];
    private static byte[] turretHealth = new byte[5];
    private static boolean[] turretFlash = new boolean[5];
    private static byte[] turretRow = new byte[5];

    /**
     * Number of tiles drawn along each explosion arm. It grows by one per frame up to eggSpeed.
     */
    private static int[] eggTrail = new int[20];
    /**
     * Explosion frame per slot, from 0 up to 5; at 6 the explosion ends. The game over branch of
     * paint2 also uses slot 0 as its animation counter.
     */
    private static byte[] eggState = new byte[20];
    /**
     * True while a slot's explosion is playing, from the end of the fuse until eggState reaches 6.
     */
    private static boolean[] eggLaunched = new boolean[20];
    /**
     * Blast reach in tiles per arm. It starts at 1, the 25 item raises it, and drawHud caps it at
     * 4.
     */
    private static byte eggSpeed = 1;
    /**
     * How many eggs the player may have out at once. It starts at 2 and the 20 item raises it.
     * updateEggs and drawSprites walk this many egg slots, so it must stay within the 20-slot
     * arrays.
     */
    private static byte eggsTotal = 2;
    /**
     * Eggs whose fuse is still burning: placing one adds 1 and the end of a fuse removes 1, so
     * eggsTotal - eggsLanded is the number of free eggs the HUD shows.
     */
    private static byte eggsLanded;
    /**
     * Current reach in tiles of each explosion arm, one array per direction. An arm stops growing
     * once drawMap sets its eggHit flag on a solid tile.
     */
    private static byte[] eggExtentRight = new byte[20];
    /**
     * Set by drawMap when the matching arm of an explosion reaches a solid tile; the arm then
     * stops extending.
     */
    private static boolean[] eggHitRight = new boolean[20];
    private static boolean[] eggHitLeft = new boolean[20];
    private static boolean[] eggHitUp = new boolean[20];
    private static boolean[] eggHitDown = new boolean[20];
    private static byte[] eggExtentLeft = new byte[20];
    private static byte[] eggExtentUp = new byte[20];
    private static byte[] eggExtentDown = new byte[20];
    /**
     * Set by updateEggExplosions while any explosion plays. drawMap runs its
     * explosion-against-tile tests on the next frame only when it is true.
     */
    private static boolean anyEggLaunched;

    /**
     * Height of one draw row. The 400-pixel screen gives 40 rows, and most row loops add one more
     * row so that a bottom edge just below the screen still gets a row.
     */
    private static byte rowHeight = 10;
    /**
     * Row stride drawMap uses to index mapTiles. It is fixed at 50; the mapCols value read from
     * the file header is not used for indexing.
     */
    private static int mapWidth = 50;

    /**
     * Whole tiles per screen: 240 / 25 = 9 across and 400 / 25 = 16 down, set at load.
     */
    private static int viewTilesX;
    private static int viewTilesY;
    /**
     * World pixel position of the tile drawMap is examining; the pickup, wall, bounce and
     * explosion tests compare against it.
     */
    private static int tileWorldX;
    private static int tileWorldY;
    /**
     * Start offset in mapTiles of the row at tileCamY, recomputed by drawMap each frame.
     */
    private static int mapRowOffset;
    /**
     * True when the tile being examined is one of the five solid codes.
     */
    private static boolean tileSolid;

    /**
     * Player frame within its set: 0..3 while walking, 16 death pose, 17 win pose, 18 and 19 hit
     * frames. Brother rescues need a value below 17, and walker hits are ignored while it is 17.
     */
    public static byte animFrame;
    /**
     * Facing added to animFrame while walking: 0 right, 4 down, 8 up, 12 left. Hit handlers read
     * it to choose a horizontal or a vertical knockback, then reset it to 0.
     */
    private static byte frameOffset;
    /**
     * 0 while the player stands still. It becomes animPhaseMax on the first moving frame, so the
     * first step shows at once and later steps wait for GameCanvas.contador3.
     */
    public static byte animPhase;
    public static byte playerState = 0;
    private static byte animPhaseMax = 1;
    /**
     * When true the player is not painted. It is toggled every frame to blink the player after a
     * knockback and to alternate the game over animation.
     */
    private static boolean spriteFlip;
    /**
     * 0 means the player can be hit. A hit sets it to 1. It ends the knockback at 10 and the
     * invulnerable blinking when it reaches 50 - speedStep * 4.
     */
    private static byte deathTimer;
    /**
     * Remaining lives: 3 at load, minus one per hit, plus one per 27 item. At 0 paint2 starts the
     * game over sequence.
     */
    public static byte lives;
    /**
     * Knockback direction chosen when the player is hit. updatePlayer acts on one flag only,
     * checked in the order right, left, down, up, and clears all four when deathTimer reaches 10.
     */
    private static boolean knockedLeft;
    private static boolean knockedRight;
    private static boolean knockedUp;
    private static boolean knockedDown;
    /**
     * Half the width of the touch compass base image; the compass knob is kept within this radius
     * of the compass center.
     */
    private static int playerHalfW;
    /**
     * Height of the player sprite, used to center it vertically and to place the end-screen
     * images.
     */
    private static int playerSpriteHeight;
    /**
     * 1 when the previous frame moved on two axes. It takes one pixel off each axis step, so a
     * diagonal moves 4 and 4 instead of 5 and 5.
     */
    private static byte diagonalMove;

    /**
     * compassDistance is the scaled distance from the compass center to the touch point;
     * compassAngle is the angle TrigTable.angle returns for those two points.
     */
    private static int compassDistance;
    private static int compassAngle;

    /**
     * Pixels per frame for player movement and for the wall nudges after a knockback; walkers' leg
     * counters grow by half of it.
     */
    private static int moveSpeed = 5;
    /**
     * Knockback step: jumpSpeed pixels sideways and twice that vertically per frame.
     */
    private static int jumpSpeed = 5;
    
    /**
     * Cleared on each load; nothing shown here sets them.
     */
    private static boolean pendingReload;
    private static boolean pendingSave;
    private static boolean pendingExit;

    /**
     * Whether input moves the player. It is false during the intro, during a knockback, after the
     * last life and once the level is won.
     */
    public static boolean canControl;
    /**
     * Set when the death pose has been shown long enough; paint2 then draws the game over screen
     * instead of play.
     */
    public static boolean gameOver;
    public static boolean levelWon;
    /**
     * Makes the continue bookkeeping in paint2 run only once per game over.
     */
    private static boolean gameOverTriggered;
    /**
     * When true, paint2 draws the pause menu instead of play.
     */
    public static boolean pauseMenuOpen;
    public static boolean menuActive = true;

    /**
     * Top of the pause menu: 100 for key input and 50 for touch.
     */
    public static int menuTop;
    /**
     * Counts the intro frames on which GameCanvas.contador5 is 0.
     */
    public static byte introTimer;
    public static boolean introFinished;
    /**
     * Map dimensions from the file header; the tile array is allocated as mapCols * mapRows bytes.
     */
    private static int mapCols;
    private static int mapRows;
    /**
     * Cleared on load and set on the first game over frame, so that frame resets egg slot 0 only
     * once.
     */
    private static boolean levelLoaded;

    /**
     * Wall contact found by drawMap. blockedLeft stops rightward moves, blockedRight stops
     * leftward moves, blockedAbove stops upward moves and blockedBelow stops downward moves.
     * updatePlayer reads them on the next frame and clears them at its end.
     */
    private static boolean blockedLeft;
    private static boolean blockedRight;
    private static boolean blockedAbove;
    private static boolean blockedBelow;
    /**
     * Set with gameOver once the death pose has finished.
     */
    public static boolean playerDead;
    /**
     * Alternates every frame on the win screen, switching the style argument of the WINNER text.
     */
    private static boolean blinkOn;
    /**
     * Direction of the background pulse: false while it rises, true while it falls.
     */
    private static boolean flashToggle;

    /**
     * Per-frame entry point. While GameCanvas.pause is false and resources are loaded, it resets
     * state, builds the level for GameCanvas.modo, loads its map, measures sprites, then sets
     * pause to true and returns without drawing. Each later call renders one frame: play, the
     * pause menu, or game over. If resources are not loaded and pause is false, the call does
     * nothing.
     */
    public static void paint2(Graphics g) {
        // LOAD GAME
        if (!GameCanvas.pause) {
            if (GameCanvas.resourcesLoaded) {
                // Per-level reset. Fields not set here, such as egg positions, walker headings and
                // frames, or cannon hit timers, keep their values from before.
                lives = 3;
                pauseMenuOpen = false;
                playerDead = false;
                deathTimer = 0;
                gameOver = false;
                canControl = false;
                spriteFlip = false;
                frameOffset = 0;
                eggsTotal = 2;
                eggSpeed = 1;
                eggIndex = 0;
                eggsLanded = 0;
                enemiesKilled = 0;
                introFinished = false;
                levelLoaded = false;
                gameOverTriggered = false;
                animFrame = 0;
                knockedDown = false;
                knockedRight = false;
                knockedLeft = false;
                knockedUp = false;

                // 20 covers every egg slot and every walker slot.
                for (int i = 0; i < 20; i++) {
                    walkerTimer[i] = 0;
                    eggLaunched[i] = false;
                    eggState[i] = 0;
                    eggActive[i] = false;
                    walkerDead[i] = false;
                }

                // 10 covers every brother slot.
                for (int i = 0; i < 10; i++) {
                    brotherDead[i] = false;
                    brotherDeathFrame[i] = 0;
                }

                // LEVEL LAYOUT: CAMERA START, WALKERS, CANNONS, TURRETS AND BROTHERS

                if (GameCanvas.modo == 0) {
                    //11
                    cameraX = tileSize * 13;
                    // tileCamX and tileCamY start at the camera's tile, so drawMap has nothing to
                    // catch up on the first frame. With the camera at (325, 150), the player's
                    // world point is (445, 350), which is tile column 17, row 14.
                    tileCamX = 13;
                    cameraY = 6 * tileSize;
                    tileCamY = 6;

                    // Each pair is a world position in whole tiles. No layout has more than 9
                    // walkers, 2 cannons, 3 turrets or 8 brothers, which fit the fixed arrays of
                    // 20, 5, 5 and 10.
                    walkerPositions = new int[][] {
                        new int[] { tileSize * 34, tileSize * 13 },
                        new int[] { tileSize * 25, tileSize * 18 },
                        new int[] { tileSize * 34, tileSize * 19 },
                        new int[] { tileSize * 28, tileSize * 25 },
                        new int[] { tileSize * 26, tileSize * 12 },
                        new int[] { tileSize * 17, tileSize * 29 }
                    };

                    // An empty array gives a count of 0, so the cannon and turret loops do nothing
                    // on this level.
                    cannonPositions = new int[][] {};
                    turretPositions = new int[][] {};
                    
                    // In every layout below, levelGoal equals the number of brothers listed, so
                    // winning needs each brother rescued.
                    brotherPositions = new int[][] {
                        new int[] { tileSize * 36, tileSize * 13 },
                        new int[] { tileSize * 36, tileSize * 30 }
                    };

                    levelGoal = 2;
                }else if (GameCanvas.modo == 1) {
                    //12
                    cameraX = tileSize * 13;
                    tileCamX = 13;
                    cameraY = 23 * tileSize;
                    tileCamY = 23;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 22, tileSize * 12 },
                        new int[] { tileSize * 31, tileSize * 12 },
                        new int[] { tileSize * 27, tileSize * 19 },
                        new int[] { tileSize * 31, tileSize * 25 },
                        new int[] { tileSize * 33, tileSize * 30 },
                        new int[] { tileSize * 17, tileSize * 25 },
                        new int[] { tileSize * 17, tileSize * 19 }
                    };

                    cannonPositions = new int[][] {};
                    turretPositions = new int[][] {};
                    
                    // tileSize << 4 is 16 tiles (400 px) and tileSize << 5 is 32 tiles (800 px).
                    brotherPositions = new int[][] {
                        new int[] { tileSize << 4, tileSize * 13 },
                        new int[] { tileSize * 22, tileSize * 22 }
                    };

                    levelGoal = 2;
                }else if (GameCanvas.modo == 2) {
                    //13
                    cameraX = tileSize * 21;
                    tileCamX = 21;
                    cameraY = 14 * tileSize;
                    tileCamY = 14;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 18, tileSize * 13 },
                        new int[] { tileSize * 25, tileSize * 13 },
                        new int[] { tileSize * 33, tileSize * 14 },
                        new int[] { tileSize * 18, tileSize * 22 },
                        new int[] { tileSize * 25, tileSize * 29 },
                        new int[] { tileSize << 5, tileSize * 28 },
                        new int[] { tileSize * 20, tileSize * 28 }
                    };

                    // A cannon stays in place until its first hit; see updateCannons.
                    cannonPositions = new int[][] { 
                        new int[] { tileSize * 34, tileSize * 23 },
                    };

                    turretPositions = new int[][] {};
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize << 4, tileSize * 30 },
                        new int[] { tileSize * 36, tileSize * 30 }
                    };

                    levelGoal = 2;
                } else if (GameCanvas.modo == 3) {
                    //14
                    cameraX = tileSize * 13;
                    tileCamX = 13;
                    cameraY = 5 * tileSize;
                    tileCamY = 5;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 30, tileSize * 12 },
                        new int[] { tileSize * 25, tileSize << 4 },
                        new int[] { tileSize * 31, tileSize << 4 },
                        new int[] { tileSize * 17, tileSize * 21 },
                        new int[] { tileSize * 20, tileSize * 24 },
                        new int[] { tileSize * 17, tileSize * 28 },
                        new int[] { tileSize * 25, tileSize * 29 },
                        new int[] { tileSize * 31, tileSize * 24 },
                        new int[] { tileSize * 21, tileSize * 24 }
                    };

                    cannonPositions = new int[][] {};
                    turretPositions = new int[][] {};
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize * 21, tileSize * 30 },
                        new int[] { tileSize * 30, tileSize * 25 }
                    };

                    levelGoal = 2;
                } else if (GameCanvas.modo == 4) {
                    //15
                    cameraX = tileSize * 22;
                    tileCamX = 22;
                    cameraY = 23 * tileSize;
                    tileCamY = 23;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 17, tileSize * 15 },
                        new int[] { tileSize * 18, tileSize * 20 },
                        new int[] { tileSize * 18, tileSize * 28 },
                        new int[] { tileSize << 5, tileSize * 28 },
                        new int[] { tileSize * 29, tileSize * 22 },
                        new int[] { tileSize * 22, tileSize * 17 },
                        new int[] { tileSize * 27, tileSize * 12 },
                        new int[] { tileSize * 34, tileSize * 12 }
                    };

                    cannonPositions = new int[][] { 
                        new int[] { tileSize * 17, tileSize * 15 }
                    };

                    turretPositions = new int[][] {};
                    
                    // Three brothers here, matching the levelGoal of 3 below.
                    brotherPositions = new int[][] {
                        new int[] { tileSize * 26, tileSize * 20 },
                        new int[] { tileSize << 4, tileSize * 12 },
                        new int[] { tileSize * 23, tileSize * 13 }
                    };

                    levelGoal = 3;
                } else if (GameCanvas.modo == 5) {
                    //21
                    cameraX = tileSize * 13;
                    tileCamX = 13;
                    cameraY = 23 * tileSize;
                    tileCamY = 23;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 26, tileSize * 30 },
                        new int[] { tileSize * 17, tileSize * 18 },
                        new int[] { tileSize * 23, tileSize * 20 },
                        new int[] { tileSize * 29, tileSize * 20 },
                        new int[] { tileSize * 29, tileSize << 4 },
                        new int[] { tileSize * 23, tileSize << 4 },
                        new int[] { tileSize * 29, tileSize * 26 }
                    };

                    cannonPositions = new int[][] {};
                    turretPositions = new int[][] {};
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize * 22, tileSize * 20 },
                        new int[] { tileSize * 31, tileSize * 20 },
                        new int[] { tileSize * 22, tileSize << 4 },
                        new int[] { tileSize * 31, tileSize << 4 },
                    };

                    levelGoal = 4;
                } else if (GameCanvas.modo == 6) {
                    //22
                    cameraX = tileSize * 13;
                    tileCamX = 13;
                    cameraY = 23 * tileSize;
                    tileCamY = 23;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 19, tileSize * 22 },
                        new int[] { tileSize * 24, tileSize * 27 },
                        new int[] { tileSize * 22, tileSize * 17 },
                        new int[] { tileSize * 29, tileSize * 24 },
                        new int[] { tileSize * 34, tileSize * 17 },
                        new int[] { tileSize * 17, tileSize * 12 },
                        new int[] { tileSize * 22, tileSize * 12 },
                        new int[] { tileSize * 34, tileSize * 24 }
                    };

                    cannonPositions = new int[][] {};
                    turretPositions = new int[][] {};
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize << 4, tileSize * 12 },
                        new int[] { tileSize * 21, tileSize * 12 },
                        new int[] { tileSize * 36, tileSize * 25 },
                        new int[] { tileSize * 36, tileSize * 30 }
                    };

                    levelGoal = 4;
                    
                } else if (GameCanvas.modo == 7) {
                    //23
                    cameraX = tileSize * 13;
                    tileCamX = 13;
                    cameraY = 6 * tileSize;
                    tileCamY = 6;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 17, tileSize * 24 },
                        new int[] { tileSize * 25, tileSize * 29 },
                        new int[] { tileSize * 31, tileSize * 29 },
                        new int[] { tileSize * 24, tileSize * 12 },
                        new int[] { tileSize * 22, tileSize * 22 },
                        new int[] { tileSize * 26, tileSize * 18 },
                        new int[] { tileSize * 26, tileSize * 25 },
                        new int[] { tileSize * 33, tileSize * 22 }
                    };

                    cannonPositions = new int[][] { 
                        new int[] { tileSize * 33, tileSize * 27 },
                        new int[] { tileSize * 33, tileSize * 18 }
                    };
                    turretPositions = new int[][] {};
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize * 25, tileSize * 22 }
                    };

                    levelGoal = 1;
                } else if (GameCanvas.modo == 8) {
                    //24
                    cameraX = tileSize * 30;
                    tileCamX = 30;
                    cameraY = 23 * tileSize;
                    tileCamY = 23;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 17, tileSize * 12 },
                        new int[] { tileSize * 26, tileSize * 20 },
                        new int[] { tileSize * 28, tileSize * 12 },
                        new int[] { tileSize << 5, tileSize * 12 },
                        new int[] { tileSize * 18, tileSize * 19 },
                        new int[] { tileSize << 4, tileSize * 30 },
                        new int[] { tileSize * 21, tileSize * 30 }
                    };

                    cannonPositions = new int[][] { 
                        new int[] { tileSize * 25, tileSize * 27 },
                        new int[] { tileSize * 33, tileSize * 25 }
                    };

                    // Unlike cannons, turrets start moving on the first visible frame.
                    turretPositions = new int[][] { 
                        new int[] { tileSize * 18, tileSize * 20 }
                    };
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize * 36, tileSize * 13 },
                        new int[] { tileSize << 4, tileSize * 30 },
                        new int[] { tileSize * 21, tileSize * 12 },
                        new int[] { tileSize * 21, tileSize * 30 }
                    };

                    levelGoal = 4;
                }else if (GameCanvas.modo == 9) {
                    //25
                    cameraX = tileSize * 30;
                    tileCamX = 30;
                    cameraY = 23 * tileSize;
                    tileCamY = 23;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 27, tileSize * 30 },
                        new int[] { tileSize * 20, tileSize * 30 },
                        new int[] { tileSize * 24, tileSize * 26 },
                        new int[] { tileSize * 34, tileSize * 14 },
                        new int[] { tileSize * 34, tileSize * 22 },
                        new int[] { tileSize * 27, tileSize * 12 },
                        new int[] { tileSize * 17, tileSize * 20 },
                        new int[] { tileSize * 22, tileSize * 20 },
                        new int[] { tileSize * 30, tileSize * 20 }
                    };

                    cannonPositions = new int[][] {};
                    turretPositions = new int[][] {};
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize * 36, tileSize * 12 },
                        new int[] { tileSize << 4, tileSize * 12 },
                        new int[] { tileSize << 4, tileSize * 22 },
                        new int[] { tileSize * 26, tileSize * 20 }
                    };

                    levelGoal = 4;
                }else if (GameCanvas.modo == 10) {
                    //31
                    cameraX = tileSize * 22;
                    tileCamX = 22;
                    cameraY = 22 * tileSize;
                    tileCamY = 22;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 18, tileSize * 25 },
                        new int[] { tileSize * 33, tileSize * 25 },
                        new int[] { tileSize * 22, tileSize * 20 },
                        new int[] { tileSize * 18, tileSize * 18 },
                        new int[] { tileSize * 33, tileSize * 18 },
                        new int[] { tileSize * 17, tileSize * 12 },
                        new int[] { tileSize * 34, tileSize * 12 }
                    };

                    cannonPositions = new int[][] { 
                        new int[] { tileSize * 25, tileSize * 24 }
                    };

                    turretPositions = new int[][] {};
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize << 4, tileSize * 30 },
                        new int[] { tileSize * 36, tileSize * 30 },
                        new int[] { tileSize << 4, tileSize * 26 },
                        new int[] { tileSize * 36, tileSize * 26 },
                        new int[] { tileSize << 4, tileSize * 12 },
                        new int[] { tileSize * 36, tileSize * 12 }
                    };

                    levelGoal = 6;
                }else if (GameCanvas.modo == 11) {
                    //32
                    cameraX = tileSize * 13;
                    tileCamX = 13;
                    cameraY = 6 * tileSize;
                    tileCamY = 6;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 22, tileSize * 17 },
                        new int[] { tileSize * 30, tileSize * 29 },
                        new int[] { tileSize * 19, tileSize * 26 },
                        new int[] { tileSize * 21, tileSize * 28 },
                        new int[] { tileSize * 17, tileSize * 20 }
                    };

                    cannonPositions = new int[][] { 
                        new int[] { tileSize * 33, tileSize * 19 }
                    };

                    turretPositions = new int[][] { 
                        new int[] { tileSize * 31, tileSize * 15 },
                        new int[] { tileSize * 30, tileSize * 25 }
                    };
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize * 24, tileSize * 12 },
                        new int[] { tileSize << 4, tileSize * 31 },
                        new int[] { tileSize << 4, tileSize * 19 }
                    };

                    levelGoal = 3;
                }else if (GameCanvas.modo == 12) {
                    //33
                    cameraX = tileSize * 13;
                    tileCamX = 13;
                    cameraY = 22 * tileSize;
                    tileCamY = 22;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 22, tileSize * 29 },
                        new int[] { tileSize * 27, tileSize * 29 },
                        new int[] { tileSize * 35, tileSize * 27 },
                        new int[] { tileSize * 34, tileSize * 12 },
                        new int[] { tileSize * 17, tileSize * 21 },
                        new int[] { tileSize * 30, tileSize * 20 },
                        new int[] { tileSize * 17, tileSize * 12 }
                    };

                    cannonPositions = new int[][] {};

                    turretPositions = new int[][] {
                        new int[] { tileSize * 24, tileSize * 13 }
                    };
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize << 4, tileSize * 22 },
                        new int[] { tileSize << 4, tileSize * 18 },
                        new int[] { tileSize << 4, tileSize * 13 },
                        new int[] { tileSize * 36, tileSize * 12 },
                        new int[] { tileSize << 5, tileSize * 31 },
                        new int[] { tileSize * 36, tileSize * 21 }
                    };

                    levelGoal = 6;
                }else if (GameCanvas.modo == 13) {
                    //34
                    cameraX = tileSize * 22;
                    tileCamX = 22;
                    cameraY = 14 * tileSize;
                    tileCamY = 14;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 17, tileSize * 18 },
                        new int[] { tileSize * 17, tileSize * 24 },
                        new int[] { tileSize * 21, tileSize * 21 },
                        new int[] { tileSize * 31, tileSize * 21 },
                        new int[] { tileSize * 35, tileSize * 18 },
                        new int[] { tileSize * 35, tileSize * 24 }
                    };

                    cannonPositions = new int[][] { 
                        new int[] { tileSize * 20, tileSize * 29 }
                    };

                    turretPositions = new int[][] {
                        new int[] { tileSize * 24, tileSize * 13 },
                        new int[] { tileSize * 26, tileSize * 27 }
                    };
                    
                    brotherPositions = new int[][] {
                        new int[] { tileSize << 4, tileSize * 30 },
                        new int[] { tileSize << 4, tileSize * 12 },
                        new int[] { tileSize * 36, tileSize * 12 },
                        new int[] { tileSize * 36, tileSize * 30 }
                    };

                    levelGoal = 4;
                }else if (GameCanvas.modo == 14) {
                    //35
                    cameraX = tileSize * 22;
                    tileCamX = 22;
                    cameraY = 23 * tileSize;
                    tileCamY = 23;

                    walkerPositions = new int[][] {
                        new int[] { tileSize * 22, tileSize * 30 },
                        new int[] { tileSize * 22, tileSize * 26 },
                        new int[] { tileSize * 26, tileSize * 26 },
                        new int[] { tileSize * 30, tileSize * 26 },
                        new int[] { tileSize * 30, tileSize * 30 },
                        new int[] { tileSize * 34, tileSize * 26 },
                        new int[] { tileSize * 34, tileSize * 22 }
                    };

                    cannonPositions = new int[][] { 
                        new int[] { tileSize * 25, tileSize * 18 }
                    };

                    turretPositions = new int[][] {
                        new int[] { tileSize * 21, tileSize * 13 },
                        new int[] { tileSize * 26, tileSize * 13 },
                        new int[] { tileSize * 31, tileSize * 13 }
                    };
                    
                    // Eight brothers, the most of any layout; the brother arrays hold 10.
                    brotherPositions = new int[][] {
                        new int[] { tileSize << 4, tileSize * 31 },
                        new int[] { tileSize << 4, tileSize * 27 },
                        new int[] { tileSize << 4, tileSize * 23 },
                        new int[] { tileSize << 4, tileSize * 19 },
                        new int[] { tileSize << 4, tileSize * 12 },
                        new int[] { tileSize * 36, tileSize * 31 },
                        new int[] { tileSize * 36, tileSize * 19 },
                        new int[] { tileSize * 36, tileSize * 12 }
                    };

                    levelGoal = 8;
                }

                // Map loading. The resource starts with two 4-byte big-endian integers, columns
                // then rows, followed by one tile code byte per cell.
                try {
                    System.out.println("Empezamos a leer mapa");
                    String mape = null;
                    
                    // modo values 0 to 14 choose the files below; any other value leaves mape
                    // null.
                    switch (GameCanvas.modo) {
                        case 0: mape = "11.map"; break;
                        case 1: mape = "12.map"; break;
                        case 2: mape = "13.map"; break;
                        case 3: mape = "14.map"; break;
                        case 4: mape = "15.map"; break;
                        case 5: mape = "21.map"; break;
                        case 6: mape = "22.map"; break;
                        case 7: mape = "23.map"; break;
                        case 8: mape = "24.map"; break;
                        case 9: mape = "25.map"; break;
                        case 10: mape = "31.map"; break;
                        case 11: mape = "32.map"; break;
                        case 12: mape = "33.map"; break;
                        case 13: mape = "34.map"; break;
                        case 14: mape = "35.map"; break;
                        default: mape = null; break;
                    }

                    // Open the file
                    InputStream is = MidletPBSP.midlet.getClass().getResourceAsStream(mape);
                    // A missing resource is only reported here. The reads that follow then throw,
                    // and the catch blocks absorb the exception, so the level continues with
                    // whatever tile data results.
                    if (is == null) {
                        System.out.println("Mapa no encontrado");
                    }else{
                        System.out.println("Mapa obtenido");
                    }

                    try {
                        // If the header read throws, the inner catch prints the error and keeps
                        // the previous mapCols and mapRows, and loading goes on with those values.
                        mapCols = readBigEndianInt(is);
                        mapRows = readBigEndianInt(is);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("Map size: " + mapCols + "x" + mapRows);

                    // The tile data must fill exactly mapCols * mapRows bytes, read until it does
                    // or the stream ends. A shorter file raises the IOException below, which the
                    // outer catch ignores.
                    mapTiles = new byte[mapCols * mapRows];
                    int bytesRead = 0;
                    for (int n; bytesRead < mapTiles.length
                            && (n = is.read(mapTiles, bytesRead, mapTiles.length - bytesRead)) != -1;) {
                        bytesRead += n;
                    }
                    if (bytesRead != mapTiles.length) {
                        throw new IOException("Error found in map file");
                    }
                    // The stream is closed only when the whole tile block was read; on any
                    // exception the outer catch is reached without closing it.
                    is.close();

                } catch (Exception e) {
                }

                // Measured once per load. Culling, draw rows, knockback placement and the end
                // screens use these values every frame.
                playerSpriteHeight = GameCanvas.playerSprite.getHeight();
                brotherSpriteHeight = GameCanvas.brotherSprite.getHeight();
                // The walker image holds 4 frames across and 9 down, so these give the size of one
                // frame.
                frameWidth = GameCanvas.walkerImage.getWidth() / 4;
                frameHeight = GameCanvas.walkerImage.getHeight() / 9;
                // Cannon and turret sizes are a fifth of their image width and half their image
                // height; culling, bounces and draw rows use them.
                cannonHalfW = GameCanvas.cannonImage.getWidth() / 5;
                cannonHalfH = GameCanvas.cannonImage.getHeight() / 2;
                turretHalfW = GameCanvas.turretImage.getWidth() / 5;
                turretHalfH = GameCanvas.turretImage.getHeight() / 2;

                pendingReload = false;
                pendingSave = false;
                pendingExit = false;

                // Radius of the touch compass, half its base image width; drawHud keeps the knob
                // within it.
                playerHalfW = GameCanvas.compassBase.getWidth() >> 1;
                GameCanvas.clearDrag();

                // At tileSize 25 this is 9 columns and 16 rows. drawMap widens the window by 6 and
                // starts it 4 tiles before the camera tile.
                viewTilesX = 240 / tileSize;
                viewTilesY = 400 / tileSize;

                // The pause menu starts higher on touch devices.
                if (!GameCanvas.touch) {
                    menuTop = 100;
                } else {
                    menuTop = 50;
                }

                // Counts come from the layout arrays just built; every per-entity loop is bounded
                // by them.
                walkerCount = walkerPositions.length;
                cannonCount = cannonPositions.length;
                turretCount = turretPositions.length;

                // Cannons take three explosion hits and turrets five.
                for (int i = 0; i < cannonCount; i++) {
                    cannonHealth[i] = 3;
                    cannonFlash[i] = false;
                }

                for (int i = 0; i < turretCount; i++) {
                    turretHealth[i] = 5;
                    turretFlash[i] = false;
                }

                // Brothers on the right half use the mirrored frames
                brotherCount = brotherPositions.length;
                // Brothers right of tile 27 use the mirrored frame pair and move one tile left.
                // Example: x = 36 tiles = 900 > 675 gives type 2 and x = 875. The layout arrays
                // are rebuilt on each load, so the shift happens once per load.
                for (int i = 0; i < brotherCount; i++) {
                    brotherType[i] = 0;
                    if (brotherPositions[i][0] > (tileSize * 27)) {
                        brotherType[i] = 2;
                        brotherPositions[i][0] -= tileSize;
                    }
                }

                // Setting pause to true sends every later call to the render branch; returning
                // here means the load frame draws nothing.
                GameCanvas.pause = true;
                return;
            }
        }

        // RENDER GAME
        else {
            // gameOver selects between play or the pause menu, and the game over screen.
            if (!gameOver) {
                if (!pauseMenuOpen) {

                    // BACKGROUND COLOR
                    Graphics g2 = g;

                    // From modo 10 on, the background pulses red. Starting from 0 the value climbs
                    // 5, 10, ... 120, then falls back to 5 and repeats, so the red channel moves
                    // between 55 and 170.
                    if (GameCanvas.modo >= 10) {
                        if (!flashToggle) {
                            backgroundPulse += 5;
                            if (backgroundPulse >= 120) { // max
                                flashToggle = true;
                            }
                        } else {
                            backgroundPulse -= 5;
                            if (backgroundPulse <= 5) { // min
                                flashToggle = false;
                            }
                        }
                        g2.setColor(50 + backgroundPulse, 0, 0);
                        g2.fillRect(0, 0, 240, 400);
                    }

                    // MAP
                    g2 = g;
                    // updatePlayer must run before drawMap. It moves the camera and places the
                    // player sprite that drawMap tests against tiles, using the blocked flags
                    // drawMap left on the previous frame.
                    updatePlayer(g2);
                    drawMap (g2);

                    // DEATH
                    g2 = g;

                    // At 0 lives the hit block in updatePlayer no longer runs, so this branch
                    // advances deathTimer itself and switches to game over when it reaches 10.
                    if (lives == 0) {
                        if (!gameOverTriggered) {
                            // Uses up one continue and stores the remaining count, rewriting the
                            // stored record each time. Reaching 0 refills the count to 5, stores
                            // level11 and sets modo to 0, so play resumes from the first level.
                            GameCanvas.continuesLeft--;
                            if (GameCanvas.continuesLeft == 5) {
                                GameCanvas.deleteDataMemoryContinue();
                                GameCanvas.loadDataMemoryContinue();
                                GameCanvas.writeDataMemoryContinue("continues5");
                                GameCanvas.continuesLeft = 5;
                            } else if (GameCanvas.continuesLeft == 4) {
                                GameCanvas.deleteDataMemoryContinue();
                                GameCanvas.loadDataMemoryContinue();
                                GameCanvas.writeDataMemoryContinue("continues4");
                                GameCanvas.continuesLeft = 4;
                            } else if (GameCanvas.continuesLeft == 3) {
                                GameCanvas.deleteDataMemoryContinue();
                                GameCanvas.loadDataMemoryContinue();
                                GameCanvas.writeDataMemoryContinue("continues3");
                                GameCanvas.continuesLeft = 3;
                            } else if (GameCanvas.continuesLeft == 2) {
                                GameCanvas.deleteDataMemoryContinue();
                                GameCanvas.loadDataMemoryContinue();
                                GameCanvas.writeDataMemoryContinue("continues2");
                                GameCanvas.continuesLeft = 2;
                            } else if (GameCanvas.continuesLeft == 1) {
                                GameCanvas.deleteDataMemoryContinue();
                                GameCanvas.loadDataMemoryContinue();
                                GameCanvas.writeDataMemoryContinue("continues1");
                                GameCanvas.continuesLeft = 1;
                            } else if (GameCanvas.continuesLeft == 0) {
                                GameCanvas.deleteDataMemoryContinue();
                                GameCanvas.loadDataMemoryContinue();
                                GameCanvas.writeDataMemoryContinue("continues5");
                                GameCanvas.continuesLeft = 5;
                                GameCanvas.deleteDataMemory();
                                GameCanvas.loadDataMemory();
                                // BACK TO THE FIRST LEVEL
                                GameCanvas.writeDataMemory("level11");
                                GameCanvas.modo = 0;
                            }
                            // Without this flag the count would drop again on every frame until
                            // gameOver is set.
                            gameOverTriggered = true;
                        }

                        // Frame 16 is the death pose. It is painted here directly because
                        // drawSprites skips the player when lives is 0.
                        GameCanvas.playerSprite.setFrame(16);
                        GameCanvas.playerSprite.setPosition(playerScreenX - 13, playerScreenY - (playerSpriteHeight >> 1));
                        GameCanvas.playerSprite.paint(g2);

                        if (GameCanvas.contador3 == 0) {
                            deathTimer++;
                        }

                        // deathTimer came from the killing hit as 1 and rises on frames where
                        // GameCanvas.contador3 is 0, so the death pose lasts 9 such frames before
                        // game over starts.
                        if (deathTimer == 10 && !gameOver) {
                            gameOver = true;
                            playerDead = true; 
                            GameCanvas.musicPlay = false;
                            GameCanvas.tocarGameOver = true;
                            GameCanvas.stopAllMusic();
                            System.out.println("Activando GAME OVER en Game");
                            GameCanvas.resetSong = true;
                        }
                    }

                    // updateWalkers runs after drawMap, so the wall turns drawMap applied this
                    // frame used the walker visibility from the previous frame.
                    updateWalkers(g2);

                    // fxFrame alternates 0 and 1 on frames where GameCanvas.contador3 is 0;
                    // updateEggs uses it as the frame of fused eggs.
                    if (GameCanvas.contador3 == 0) {
                        fxFrame++;
                    }
                    if (fxFrame == 2) {
                        fxFrame = 0;
                    }

                    // PLAYER ACTIONS
                    if (canControl) {
                        // The fire flag is consumed even when no egg is free, so a press is not
                        // held over for later.
                        if (GameCanvas.fire) {
                            GameCanvas.fire = false;

                            // Spawn an egg at the player's current tile
                            if (eggsLanded < eggsTotal) {
                                eggsLanded++;
                                // With eggsTotal 2 the slot goes 0 to 1 on the first egg, then 1
                                // to 2, which wraps to 0, on the second.
                                eggIndex++;

                                // SOUND
                                GameCanvas.resetSong = false;
                                // Sounds are requested through GameCanvas flags; stopAllInit is
                                // the flag used for placing an egg.
                                GameCanvas.stopAllInit = true;
                                System.out.println("Activando EGG en Game");

                                // Wrap around at the egg limit
                                if (eggIndex == eggsTotal) {
                                    eggIndex = 0;
                                }

                                // Snap to grid
                                eggX[eggIndex] = (cameraX + playerScreenX - 13) / tileSize * tileSize + tileSize;
                                // Both coordinates are snapped to multiples of 25. Example: with
                                // the camera at (325, 150), x = (325 + 107) / 25 * 25 + 25 = 450
                                // and y = (150 + 205) / 25 * 25 = 350.
                                eggY[eggIndex] = ((cameraY + playerScreenY + 5) / tileSize) * tileSize;
                                // Activating the egg starts its fuse in updateEggs; eggState 0
                                // prepares the slot for its explosion.
                                eggActive[eggIndex] = true;
                                eggState[eggIndex] = 0;
                            }
                        }
                    } else {
                        // Presses made during the intro, a knockback or the win are dropped
                        // instead of firing later.
                        GameCanvas.fire = false;
                    }

                    // DRAW ENEMIES
                    g2 = g;
                    // Each enemy update positions its sprite before testing it against the player
                    // sprite that updatePlayer placed this frame. drawSprites then paints the
                    // enemies in row order.
                    updateProjectile();
                    updateCannons(g2);
                    updateTurrets(g2);
                    updateEggs();
                    updateBrothers(g2);
                    // Explosions are drawn after drawSprites, so blast tiles cover enemies and the
                    // player.
                    drawSprites(g2);
                    updateEggExplosions(g2);

                    // The HUD is drawn after the play field and over it.
                    drawHud(g2);

                    // INTRO
                    g2 = g;
                    if (!introFinished) {
                        // The two intro lines are centered on the player, 40 pixels apart.
                        TextRenderer.drawText(g2, 1, Texts.LEVEL_INTRO[0][LayoutConstants.language], playerScreenX, playerScreenY, -3, 387, -1);
                        TextRenderer.drawText(g2, 1, Texts.LEVEL_INTRO[1][LayoutConstants.language], playerScreenX, playerScreenY + 40, -3, 387, -1);

                        if (GameCanvas.contador5 == 0) {
                            introTimer++;
                        }
                        // The intro text stays for 10 - speedStep frames that are not frozen, and
                        // only then does control start.
                        if (introTimer == 10 - LayoutConstants.speedStep) {
                            introTimer = 0;
                            introFinished = true;
                            canControl = true;
                        }
                    }

                    // ALL BROTHERS RESCUED
                    if (enemiesKilled == levelGoal && deathTimer == 0) {
                        // Runs on every frame once the goal is met and no knockback or blink is in
                        // progress; the win screen covers the play field.
                        drawWinScreen(g2);
                    }
                } else {
                    // Pause menu: play is not updated while it is open.
                    if (!menuActive) {
                        menuActive = true;
                    }

                    // Input flags are cleared every frame while paused, so nothing pressed in the
                    // menu moves the player after resuming.
                    GameCanvas.down = false;
                    GameCanvas.fire = false;
                    GameCanvas.left = false;
                    GameCanvas.right = false;
                    GameCanvas.up = false;

                    Graphics g2 = g;
                    TiledDrawer.drawTiled(g2, GameCanvas.menuBackground);

                    if (!touchMode) {
                        drawMenu(g2);
                    } else {
                        g2.setColor(0x1c, 0x34, 0x0f);
                        g2.fillRect(0, 0, 240, 400);

                        // The selected entry gets a box before its text. The third drawBox
                        // argument is the label length times 13, halved.
                        if (GameCanvas.selecmenu == 0) {
                            GameCanvas.drawBox(g2, screenCenterX - 7, LayoutConstants.midMargin - 8, Texts.SOUND_PROMPTS[1][LayoutConstants.language].length() * 13 / 2);
                            TextRenderer.drawText(g2, 1, Texts.SOUND_PROMPTS[1][LayoutConstants.language], screenCenterX, LayoutConstants.midMargin, -3, 387, -1);
                            TextRenderer.drawText(g2, 1, Texts.SOUND_PROMPTS[2][LayoutConstants.language], screenCenterX, LayoutConstants.rightMargin, -3, 3, -1);
                        } else if (GameCanvas.selecmenu == 1) {
                            TextRenderer.drawText(g2, 1, Texts.SOUND_PROMPTS[1][LayoutConstants.language], screenCenterX, LayoutConstants.midMargin, -3, 3, -1);
                            GameCanvas.drawBox(g2, screenCenterX - 7, LayoutConstants.rightMargin - 8, Texts.SOUND_PROMPTS[2][LayoutConstants.language].length() * 13 / 2);
                            TextRenderer.drawText(g2, 1, Texts.SOUND_PROMPTS[2][LayoutConstants.language], screenCenterX, LayoutConstants.rightMargin, -3, 387, -1);
                        }
                        TextRenderer.drawText(g, 1, Texts.MAIN_MENU[6][LayoutConstants.language], screenCenterX, menuTop, -3, 259, -1);
                    }
                }
            }

            // GAME OVER
            else {
                // Input is cleared every frame on the game over screen so the next level starts
                // without stale presses.
                GameCanvas.down = false;
                GameCanvas.fire = false;
                GameCanvas.left = false;
                GameCanvas.right = false;
                GameCanvas.up = false;

                // Egg slot 0 is reused as the game over animation counter and is reset once, on
                // the first game over frame.
                if (!levelLoaded) {
                    eggLaunched[0] = false;
                    eggState[0] = 0;
                    levelLoaded = true;
                }

                // EXPLOSION ANIMATION
                if (eggState[0] < 5) {

                    // Animation phase, which lasts until the counter reaches 5. The counter
                    // advances on frames where GameCanvas.contador10 is 0, and later levels fill
                    // the screen red first.
                    if (GameCanvas.modo >= 10) {
                        g.setColor(0x96, 0, 0);
                        g.fillRect(0, 0, 240, 400);
                    }

                    if (GameCanvas.contador10 == 0) {
                        eggState[0]++;
                    }

                    // The assignment inside the condition flips spriteFlip every frame, so rows of
                    // explosion tiles alternate with the game over image. With screenCenterX 120
                    // the loop makes 120 / 25 + 2 = 6 columns on each side, at 120 ± 0, 25 ...
                    // 125.
                    if (spriteFlip = !spriteFlip) {
                        for (int i = 0; i < (screenCenterX / tileSize) + 2; i++) {
                            // right side, lower and upper row
                            GameCanvas.eggSprite.setFrame(eggState[0]);
                            GameCanvas.eggSprite.setPosition(screenCenterX + i * tileSize, groundY - playerSpriteHeight);
                            GameCanvas.eggSprite.paint(g);

                            GameCanvas.eggSprite.setPosition(screenCenterX + i * tileSize, groundY - playerSpriteHeight - GameCanvas.eggSprite.getHeight());
                            GameCanvas.eggSprite.paint(g);

                            // left side, lower and upper row
                            GameCanvas.eggSprite.setPosition(screenCenterX - i * tileSize, groundY - playerSpriteHeight);
                            GameCanvas.eggSprite.paint(g);

                            GameCanvas.eggSprite.setPosition(screenCenterX - i * tileSize, groundY - playerSpriteHeight - GameCanvas.eggSprite.getHeight());
                            GameCanvas.eggSprite.paint(g);
                        }
                    } else {
                        g.drawImage(GameCanvas.gameOverImage, screenCenterX, groundY - playerSpriteHeight, Graphics.VCENTER | Graphics.HCENTER);
                    }
                } else {

                    TiledDrawer.drawTiled(g, GameCanvas.menuBackground);

                    g.drawImage(GameCanvas.gameOverImage, screenCenterX, groundY - playerSpriteHeight, Graphics.VCENTER | Graphics.HCENTER);

                    // A count below 5 shows how many continues remain. After the last continue,
                    // paint2 has refilled the count to 5 and restarted from the first level, so
                    // the other two messages are shown.
                    if (GameCanvas.continuesLeft < 5) {
                        TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[4][LayoutConstants.language], screenCenterX, 267, -3, 17, -1);
                        TextRenderer.drawText(g, 1, GameCanvas.continuesLeft + Texts.GAME_MESSAGES[5][LayoutConstants.language], screenCenterX, 307, -3, 17, -1);
                    } else {
                        TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[6][LayoutConstants.language], screenCenterX, 267, -3, 17, -1);
                        TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[7][LayoutConstants.language], screenCenterX, 307, -3, 17, -1);
                    }
                }
                // Drawn on every game over frame, in both phases.
                GameCanvas.drawNextButton(g);
            }

            // BOTTOM BAR
            if (!pauseMenuOpen && lives > 0 && !levelWon && !GameCanvas.touch) {
                // levelWon has to be checked here because drawWinScreen sets sPausa to null, and
                // drawing a null image would throw.
                g.drawImage(GameCanvas.sPausa, 0, 400, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    // PLAYER ANIMATION AND CONTROLS
    private static void updatePlayer(Graphics g) {

        // IF YOU CAN MOVE
        if (canControl) {

            // NOT MOVING (REST FRAME)
            if (!GameCanvas.down && !GameCanvas.left && !GameCanvas.right && !GameCanvas.up) {
                // Standing still shows the first walking frame of the current facing.
                animFrame = 0;
                animPhase = 0;
            } // MOVING
            else {
                // The first moving frame advances the frame at once. Later frames advance only
                // when GameCanvas.contador3 is 0, and the frame wraps from 4 back to 0.
                if (animPhase == 0) {
                    animFrame++;
                    animPhase = animPhaseMax;
                }
                if (GameCanvas.contador3 == 0 && animPhase == animPhaseMax) {
                    animFrame++;
                }
                if (animFrame == 4 && animPhase == animPhaseMax) {
                    animFrame = 0;
                }
            }

            // AVOID WALKING IN PLACE AGAINST WALLS
            if (blockedLeft && !GameCanvas.up && !GameCanvas.down) {
                // Pushing straight into a wall shows the standing frame instead of walking in
                // place.
                animFrame = 0; // REST FRAME
            } else if (blockedRight && !GameCanvas.up && !GameCanvas.down) {
                animFrame = 0;
            } else if (blockedAbove && !GameCanvas.left && !GameCanvas.right) {
                animFrame = 0;
            } else if (blockedBelow && !GameCanvas.left && !GameCanvas.right) {
                animFrame = 0;
            }

            // MOVE AND CHANGE FACING
            if (deathTimer == 0 || deathTimer > 10) {
                // No movement while deathTimer is 1 to 10, which is the knockback. blockedLeft
                // blocks moving right and blockedRight blocks moving left, as drawMap sets them.
                // Each pressed direction sets frameOffset, so the last one checked wins: down,
                // then up, then left, then right.
                if (GameCanvas.right && !blockedLeft) {
                    // Normally 5 pixels; after a diagonal frame, 4 on each axis.
                    cameraX += moveSpeed - diagonalMove;
                    frameOffset = 0;
                }
                if (GameCanvas.left && !blockedRight) {
                    cameraX -= moveSpeed - diagonalMove;
                    frameOffset = 12;
                }
                if (GameCanvas.up && !blockedAbove) {
                    cameraY -= moveSpeed - diagonalMove;
                    frameOffset = 8;
                }
                if (GameCanvas.down && !blockedBelow) {
                    cameraY += moveSpeed - diagonalMove;
                    frameOffset = 4;
                }
            }

            // IS IT MOVING DIAGONAL?
            if (GameCanvas.right && GameCanvas.down && !blockedLeft && !blockedBelow) {
                // Computed after the move, so a diagonal only slows the following frame.
                diagonalMove = 1;
            } else if (GameCanvas.left && GameCanvas.down && !blockedRight && !blockedBelow) {
                diagonalMove = 1;
            } else if (GameCanvas.right && GameCanvas.up && !blockedLeft && !blockedAbove) {
                diagonalMove = 1;
            } else if (GameCanvas.left && GameCanvas.up && !blockedRight && !blockedAbove) {
                diagonalMove = 1;
            } else
                diagonalMove = 0;
        }

        // IF YOU ARE HIT
        if (deathTimer > 0 && lives > 0) {

            // After the knockback ends, the player blinks by toggling visibility every frame until
            // the invulnerability period runs out.
            if (deathTimer > 10) {
                spriteFlip = !spriteFlip;
            }

            // Pre-increment, so the first frame after a hit sees 2. Below 10 the hit frames
            // advance when GameCanvas.contador5 is 0 and are held to 18 or 19.
            if (++deathTimer < 10) {

                // CYCLE THROUGH HIT FRAMES
                if (GameCanvas.contador5 == 0) {
                    animFrame++;
                }
                if (animFrame > 19) {
                    animFrame = 18;
                }
            }

            // KNOCK AWAY IN OTHER DIRECTION!
            if (blockedLeft) {
                // A wall touched during knockback turns the push away from it. Hitting a wall on
                // the left or below also moves the camera back by moveSpeed, unless the player is
                // pressing toward that side.
                knockedLeft = false;
                knockedRight = true;
            } else if (blockedRight) {
                knockedRight = false;
                knockedLeft = true;
                if (!GameCanvas.left) {
                    cameraX += moveSpeed;
                }
            } else if (blockedAbove) {
                knockedDown = false;
                knockedUp = true;
            } else if (blockedBelow) {
                knockedUp = false;
                knockedDown = true;
                if (!GameCanvas.down && animFrame > 16) {
                    cameraY -= moveSpeed;
                }
            }

            // LAW OF INERTIA
            if (knockedRight) {
                // Knockback arc: up while deathTimer is 2 to 5 and down while it is 6 to 10. For
                // knockedRight, 9 frames move x by -45 in total and y by -40 and then +50, a net
                // 10 down, before the snap at 10.
                if (blockedAbove) {
                    cameraY += moveSpeed;
                }
                if (deathTimer < 6) {
                    cameraX -= jumpSpeed;
                    cameraY -= jumpSpeed << 1;
                } // UPWARD MOTION
                else if (deathTimer >= 6 && deathTimer < 11) {
                    cameraX -= jumpSpeed;
                    cameraY += jumpSpeed << 1;
                } // FALLING
            } else if (knockedLeft) {
                if (blockedAbove) {
                    cameraY += moveSpeed;
                }
                if (deathTimer < 6) {
                    cameraX += jumpSpeed;
                    cameraY -= jumpSpeed << 1;
                } // UPWARD MOTION
                else if (deathTimer >= 6 && deathTimer < 11) {
                    cameraX += jumpSpeed;
                    cameraY += jumpSpeed << 1;
                } // FALLING
            } else if (knockedDown) {
                if (deathTimer < 6) {
                    cameraY -= jumpSpeed;
                    cameraY -= jumpSpeed;
                } // UPWARD MOTION
                else if (deathTimer >= 6 && deathTimer < 10) {
                    cameraY -= jumpSpeed;
                    cameraY += jumpSpeed;
                }
            } else if (knockedUp) {
                if (deathTimer < 6) {
                    cameraY += jumpSpeed;
                    cameraY -= jumpSpeed;
                } // UPWARD MOTION
                else if (deathTimer >= 6 && deathTimer < 10) {
                    cameraY += jumpSpeed;
                    cameraY += jumpSpeed; // FALLING
                }
            }
        }

        // AFTER THE HIT
        if (deathTimer == 10) {
            // The knockback ends at 10. All push flags clear, control returns, and the camera is
            // snapped down to whole tiles (332 becomes 325), which puts the player back on the
            // tile grid.
            spriteFlip = false;
            knockedRight = false;
            knockedLeft = false;
            knockedDown = false;
            knockedUp = false;
            canControl = true;

            cameraX = (cameraX / tileSize) * tileSize;
            cameraY = (cameraY / tileSize) * tileSize;

            // AVOID LANDING IN WALLS
            if (animFrame != 17) {
                // After the snap, a wall still touching on any side moves the player away by
                // moveSpeed; this is skipped while the win pose (17) shows.
                if (blockedAbove) {
                    cameraY += moveSpeed;
                }
                if (blockedBelow) {
                    cameraY -= moveSpeed;
                }
                if (blockedRight) {
                    cameraX += moveSpeed;
                }
                if (blockedLeft) {
                    cameraX -= moveSpeed;
                }
            }

            animFrame = 0;
        }
        // The invulnerability period ends. With speedStep 0 the player blinks from frame 11 to frame
        // 49.
        if (deathTimer >= 50 - (LayoutConstants.speedStep << 2)) {
            deathTimer = 0;
            spriteFlip = false;
        }

        // BACKGROUND FLASH ON HIT
        if (deathTimer == 2 && lives > 0) {
            // The hit flash is drawn before drawMap in the same frame, so the map is painted after
            // it.
            TiledDrawer.drawTiled(g, GameCanvas.hitImage);
        }

        // Sprite frame = animFrame + facing; for example, walking frame 2 facing up shows frame
        // 10. The sprite sits 13 pixels left of playerScreenX and is centered vertically on
        // playerScreenY.
        GameCanvas.playerSprite.setFrame(animFrame + frameOffset);
        GameCanvas.playerSprite.setPosition(playerScreenX - 13, playerScreenY - (playerSpriteHeight >> 1));

        // The blocked flags are cleared so that only what drawMap finds this frame affects the
        // next frame.
        blockedLeft = false;
        blockedRight = false;
        blockedAbove = false;
        blockedBelow = false;
    }

    // BROTHERS
    private static void updateBrothers(Graphics g) {

        // Advanced when GameCanvas.contador5 is 0 and wrapped at 2, giving a two-frame animation.
        if (GameCanvas.contador5 == 0) {
            brotherAnim++;
        }

        if (brotherAnim == 2) {
            brotherAnim = 0;
        }

        for (int i = 0; i < brotherCount; i++) {
            if (!brotherDead[i]) {
                // Only draw if visible on screen
                if (brotherPositions[i][0] - cameraX > -frameWidth && brotherPositions[i][0] - cameraX < 240
                        && brotherPositions[i][1] - cameraY > -frameHeight && brotherPositions[i][1] - cameraY < 400) {

                    // Culled from the top-left corner with one walker frame's size as margin.
                    // drawSprites paints only visible brothers.
                    brotherVisible[i] = true;

                    // brotherAnim (0 or 1) plus the type gives frames 0 and 1, or 2 and 3 for the
                    // mirrored pair.
                    GameCanvas.brotherSprite.setFrame(brotherAnim + brotherType[i]);
                    GameCanvas.brotherSprite.setPosition(
                        brotherPositions[i][0] - cameraX,
                        brotherPositions[i][1] - cameraY);

                    // A brother is rescued on overlap unless the player shows the win pose or a
                    // hit frame (17 and up). brotherDead makes each rescue count only once toward
                    // levelGoal.
                    if (GameCanvas.brotherSprite.collidesWith(GameCanvas.playerSprite, false) && animFrame < 17) {
                        // SOUND
                        GameCanvas.resetSong = false;
                        // Sounds are requested through GameCanvas flags; stopAEventos is the one
                        // used for a rescue.
                        GameCanvas.stopAEventos = true;
                        System.out.println("Activando BROTHER en Game");

                        brotherDead[i] = true;
                        enemiesKilled++;
                    }

                    // RENDER ROW
                    for (byte r = 0; r < (400 / rowHeight) + 1; r++) {
                        // Row r holds sprites whose bottom edge lies in (10r, 10r + 10]. For
                        // example, a bottom at 195 is row 19. A bottom outside 1 to 410 leaves the
                        // previous row unchanged.
                        if (brotherPositions[i][1] - cameraY + (brotherSpriteHeight) > rowHeight * r &&
                            brotherPositions[i][1] - cameraY + (brotherSpriteHeight) <= rowHeight * (r + 1)) {
                            brotherRow[i] = r;
                        }
                    }
                } else {
                    brotherVisible[i] = false;
                }
            } // Brother rescued
            else if (brotherDeathFrame[i] < 15) {
                // For 15 frames after the rescue a drawBox marker is drawn, offset from the
                // brother's old top-left corner.
                brotherDeathFrame[i]++;

                GameCanvas.drawBox(g, brotherPositions[i][0] - cameraX + 20, brotherPositions[i][1] - cameraY + 13, 0);
            }
        }
    }

    // WALKERS
    private static void updateWalkers(Graphics g) {

        // IF WALKER IS VISIBLE
        for (int i = 0; i < walkerCount; i++) {
            // A walker counts as visible when it could overlap the 240x400 screen, judged from its
            // top-left corner and one frame's size. Only visible walkers animate, move, hurt the
            // player or get a draw row.
            if (walkerPositions[i][0] - cameraX > -frameWidth && walkerPositions[i][0] - cameraX < 240
                    && walkerPositions[i][1] - cameraY > -frameHeight && walkerPositions[i][1] - cameraY < 400) {

                walkerVisible[i] = true;

                if (!walkerDead[i]) {

                    // LOOP IMAGES IF IN MATCH
                    if (!levelWon) {
                        // Walkers animate and move only until the level is won, so they freeze
                        // under the win screen.
                        if (GameCanvas.contador3 == 0) {
                            walkerFrame[i]++;
                        }
                        if (walkerFrame[i] == 4) {
                            walkerFrame[i] = 0;
                        }
                    }

                    // DIFFERENT COLOR FOR DIFFERENT WALKERS
                    if (i % 2 == 0) {
                        // Even walkers use frames 0 to 15, and odd walkers use the same layout 20
                        // frames higher.
                        GameCanvas.walkerSprites[i].setFrame(walkerFrame[i] + walkerFrameBase[i]);
                    } else { // Palette Swap if index based
                        GameCanvas.walkerSprites[i].setFrame(walkerFrame[i] + walkerFrameBase[i] + 20);
                    }
                    
                    GameCanvas.walkerSprites[i].setPosition(walkerPositions[i][0] - cameraX, walkerPositions[i][1] - cameraY);

                    if (!levelWon) {
                        // A leg lasts until the counter reaches 25 + 12 = 37. At 2 per frame that
                        // is 19 steps of 1 pixel, after which a new heading is drawn and the
                        // counter restarts.
                        if (walkerTimer[i] < tileSize + (tileSize >> 1)) {
                            walkerTimer[i] += moveSpeed / 2;

                            if (walkerDirection[i] == DIR_UP) {
                                walkerFrameBase[i] = 8;
                                if (i % 2 == 0) {
                                    walkerPositions[i][1] -= walkerStepX;
                                    // Even walkers store their heading for the projectile, but
                                    // only while none is in flight.
                                    if (!projectileActive) { projectileDir = DIR_UP; }
                                } else {
                                    walkerPositions[i][1] -= walkerStepY;
                                }
                            } else if (walkerDirection[i] == DIR_DOWN) {
                                walkerFrameBase[i] = 4;
                                if (i % 2 == 0) {
                                    walkerPositions[i][1] += walkerStepX;
                                    if (!projectileActive) { projectileDir = DIR_DOWN; }
                                } else {
                                    walkerPositions[i][1] += walkerStepY;
                                }
                            } else if (walkerDirection[i] == DIR_LEFT) {
                                walkerFrameBase[i] = 12;
                                if (i % 2 == 0) {
                                    walkerPositions[i][0] -= walkerStepX;
                                    if (!projectileActive) { projectileDir = DIR_LEFT; }
                                } else {
                                    walkerPositions[i][0] -= walkerStepY;
                                }
                            } else if (walkerDirection[i] == DIR_RIGHT) {
                                walkerFrameBase[i] = 0;
                                if (i % 2 == 0) {
                                    walkerPositions[i][0] += walkerStepX;
                                    if (!projectileActive) { projectileDir = DIR_RIGHT; }
                                } else {
                                    walkerPositions[i][0] += walkerStepY;
                                }
                            }
                        } else { // random direction
                            walkerTimer[i] = 0;
          
                            // nextInt() % 4 lies in -3..3, and the absolute value folds it to
                            // 0..3, one code per heading below.
                            randomValue = random.nextInt() % 4;
                            randomValue = Math.abs(randomValue);
                            
                            if (randomValue == 0) {
                                walkerDirection[i] = DIR_DOWN;
                            } else if (randomValue == 1) {
                                walkerDirection[i] = DIR_UP;
                            } else if (randomValue == 2) {
                                walkerDirection[i] = DIR_LEFT;
                            } else if (randomValue == 3) {
                                walkerDirection[i] = DIR_RIGHT;
                            }
                        }
                    }

                    // A walker hurts only while the player is not already hit or blinking
                    // (deathTimer 0), after the intro, and not in the win pose.
                    if (GameCanvas.walkerSprites[i].collidesWith(GameCanvas.playerSprite, false) && deathTimer == 0
                            && introFinished && animFrame != 17) {
                        deathTimer = 1;
                        lives--;
                        // The knockback is chosen from the facing: a sideways-facing player is
                        // pushed away horizontally, and one facing up or down is pushed away
                        // vertically. If the walker is level with the player on the tested axis,
                        // no flag is set.
                        if (walkerPositions[i][0] - cameraX > playerScreenX && frameOffset != 8 && frameOffset != 4) {
                            knockedRight = true;
                        } else if (walkerPositions[i][0] - cameraX < playerScreenX && frameOffset != 8
                                && frameOffset != 4) {
                            knockedLeft = true;
                        } else if (walkerPositions[i][1] - cameraY > playerScreenY
                                && (frameOffset == 8 || frameOffset == 4)) {
                            knockedDown = true;
                        } else if (walkerPositions[i][1] - cameraY < playerScreenY
                                && (frameOffset == 8 || frameOffset == 4)) {
                            knockedUp = true;
                        }
                        // Frame 18 starts the hit frames. Control is off until updatePlayer ends
                        // the knockback at deathTimer 10.
                        animFrame = 18;
                        frameOffset = 0;
                        canControl = false;
                    }

                    // RENDER ROW
                    for (byte r = 0; r < (400 / rowHeight) + 1; r++) {
                        if (walkerPositions[i][1] - cameraY + (frameHeight) > rowHeight * r &&
                            walkerPositions[i][1] - cameraY + (frameHeight) <= rowHeight * (r + 1)) {
                            walkerRow[i] = r;
                        }
                    }

                    // From modo 5 on, when no projectile flies, the first live even walker
                    // processed launches one from its own position, in the direction stored in
                    // projectileDir.
                    if (GameCanvas.modo >= 5 && !projectileActive && i % 2 == 0) {
                        projectileActive = true;
                        projectileX = walkerPositions[i][0];
                        projectileY = walkerPositions[i][1];
                    }
                } else { // DEAD WALKER
                    // Dead walkers show frame 16 or 17 by parity and are painted here directly
                    // instead of through drawSprites.
                    if (i % 2 == 0) {
                        GameCanvas.walkerSprites[i].setFrame(16);
                    } else {
                        GameCanvas.walkerSprites[i].setFrame(17);
                    }
                    GameCanvas.walkerSprites[i].setPosition(walkerPositions[i][0] - cameraX, walkerPositions[i][1] - cameraY);
                    walkerRow[i] = 0;
                    GameCanvas.walkerSprites[i].paint(g);
                }
            } 
            else { // !walkerVisible[i]
                // Off-screen walkers are still positioned, so explosion tests against their
                // sprites compare true relative positions.
                walkerVisible[i] = false;
                GameCanvas.walkerSprites[i].setPosition(walkerPositions[i][0] - cameraX, walkerPositions[i][1] - cameraY);
            }
        }
    }

    //PROJECTILES
    private static void updateProjectile() {

        if (projectileActive && !levelWon) {

            // ANIMATE PROJECTILE
            if (projectileDir == DIR_RIGHT) {
                // The projectile moves 2 pixels per frame along its heading.
                projectileX += walkerStepX << 1;
            } else if (projectileDir == DIR_LEFT) {
                projectileX -= walkerStepX << 1;
            } else if (projectileDir == DIR_UP) {
                projectileY -= walkerStepX << 1;
            } else if (projectileDir == DIR_DOWN) {
                projectileY += walkerStepX << 1;
            }

            // RENDER ROW
            for (byte r = 0; r < (400 / rowHeight) + 1; r++) {
                if (projectileY - cameraY + (frameHeight) > rowHeight * r &&
                    projectileY - cameraY + (frameHeight) <= rowHeight * (r + 1)) {
                    projectileRow = r;
                }
            }

            // PROJECTILE VS PLAYER
            if (GameCanvas.playerSprite.collidesWith(GameCanvas.projectileImage, projectileX - cameraX + (frameWidth >> 1), projectileY - cameraY + (frameHeight >> 1), false) && deathTimer == 0) {
                // A projectile hit costs a life and ends the projectile, with the same knockback
                // setup as a walker hit.
                lives--;
                deathTimer = 1;
                projectileActive = false;
                projectileX = -200;
                projectileY = -200;

                if (projectileX - cameraX > playerScreenX && frameOffset != 8 && frameOffset != 4) {
                    knockedRight = true;
                } else if (projectileX - cameraX < playerScreenX && frameOffset != 8 && frameOffset != 4) {
                    knockedLeft = true;
                } else if (projectileY - cameraY > playerScreenY && (frameOffset == 8 || frameOffset == 4)) {
                    knockedDown = true;
                } else if (projectileY - cameraY < playerScreenY && (frameOffset == 8 || frameOffset == 4)) {
                    knockedUp = true;
                }
                animFrame = 18;
                frameOffset = 0;
                canControl = false;
            }

            // PROJECTILE OUT OF BOUNDS
            if (projectileX - cameraX + (frameWidth >> 1) < -240 || projectileX - cameraX + (frameWidth >> 1) > 480
                || projectileY - cameraY + (frameHeight >> 1) < -400 || projectileY - cameraY + (frameHeight >> 1) > 800) {
                // The projectile ends when its center is more than one screen width or height
                // beyond the screen.
                projectileActive = false;
                projectileX = -200;
                projectileY = -200;
            }
        }
    }

    //CANNONS
    private static void updateCannons(Graphics g) {

        for (int i = 0; i < cannonCount; i++) {

            // Cannons with health left are culled, animated, moved and tested; dead ones just show
            // their wreck frame.
            if (cannonHealth[i] > 0) {

                // IF CANNON IS VISIBLE
                if (cannonPositions[i][0] - cameraX > -cannonHalfW && cannonPositions[i][0] - cameraX < 240
                        && cannonPositions[i][1] - cameraY > -cannonHalfH && cannonPositions[i][1] - cameraY < 400) {

                    cannonVisible[i] = true;

                    // LOOP IMAGES IF IN MATCH
                    if (!levelWon) {
                        if (GameCanvas.contador3 == 0) {
                            cannonFrame[i]++;
                        }

                        if (cannonFrame[i] == 4) {
                            cannonFrame[i] = 0;
                        }
                    }

                    // HIT BLINK (ENEMY DAMAGED FLICKER)
                    if (cannonHitTimer[i] > 0) {
                        // Blink after damage: the timer counts up to 50 while the flash flag flips
                        // each visible frame. drawSprites skips a flashing cannon, and explosions
                        // cannot hurt it until the timer returns to 0.
                        cannonHitTimer[i]++;

                        cannonFlash[i] = !cannonFlash[i];
                    }
                    if (cannonHitTimer[i] == 50) {
                        cannonHitTimer[i] = 0;
                        cannonFlash[i] = false;
                    }

                    // While flashing, the sprite keeps its last position. An undamaged cannon
                    // keeps the frame it was created with, because the frame is set only once
                    // health is below 3.
                    if (!cannonFlash[i]) {
                        if (cannonHealth[i] < 3) {
                            GameCanvas.cannonSprites[i].setFrame(cannonFrame[i] + cannonFrameBase[i]);
                        }
                        GameCanvas.cannonSprites[i].setPosition(cannonPositions[i][0] - cameraX, cannonPositions[i][1] - cameraY);
                    }
                    // MOVES ONLY AFTER BEING DAMAGED
                    if (!levelWon) {
                        // A cannon starts moving only after it has been damaged.
                        if (cannonHealth[i] < 3) {
                            // Each heading moves 1 pixel on both axes per frame; for example,
                            // down-left moves (-1, +1). Leftward headings use frames from 5 and
                            // rightward ones from 0.
                            if (cannonDir[i] == CANNON_DIR_DOWN_LEFT) {
                                cannonFrameBase[i] = 5;
                                cannonPositions[i][0] -= cannonStepX;
                                cannonPositions[i][1] += cannonStepX;
                            } else if (cannonDir[i] == CANNON_DIR_UP_LEFT) {
                                cannonFrameBase[i] = 5;
                                cannonPositions[i][0] -= cannonStepX;
                                cannonPositions[i][1] -= cannonStepX;
                            } else if (cannonDir[i] == CANNON_DIR_UP_RIGHT) {
                                cannonFrameBase[i] = 0;
                                cannonPositions[i][0] += cannonStepX;
                                cannonPositions[i][1] -= cannonStepX;
                            } else if (cannonDir[i] == CANNON_DIR_DOWN_RIGHT) {
                                cannonFrameBase[i] = 0;
                                cannonPositions[i][0] += cannonStepX;
                                cannonPositions[i][1] += cannonStepX;
                            }
                        }
                    }

                    // Touching a live, visible cannon hurts the player like a walker does, with
                    // the same facing-based knockback.
                    if ((GameCanvas.cannonSprites[i].collidesWith(GameCanvas.playerSprite, false)) && deathTimer == 0) {
                        deathTimer = 1;
                        lives--;
                        if (cannonPositions[i][0] - cameraX > playerScreenX && frameOffset != 8 && frameOffset != 4) {
                            knockedRight = true;
                        } else if (cannonPositions[i][0] - cameraX < playerScreenX && frameOffset != 8
                                && frameOffset != 4) {
                            knockedLeft = true;
                        } else if (cannonPositions[i][1] - cameraY > playerScreenY
                                && (frameOffset == 8 || frameOffset == 4)) {
                            knockedDown = true;
                        } else if (cannonPositions[i][1] - cameraY < playerScreenY
                                && (frameOffset == 8 || frameOffset == 4)) {
                            knockedUp = true;
                        }
                        animFrame = 18;
                        frameOffset = 0;
                        canControl = false;
                    }

                    // RENDER ROW
                    for (byte r = 0; r < (400 / rowHeight) + 1; r++) {
                        // The draw row is based on y plus half the image height, since cannonHalfH
                        // is half the height.
                        if (cannonPositions[i][1] - cameraY + (cannonHalfH) > rowHeight * r &&
                            cannonPositions[i][1] - cameraY + (cannonHalfH) <= rowHeight * (r + 1)) {
                            cannonRow[i] = r;
                        }
                    }
                } 
                else {
                    cannonVisible[i] = false;
                    // Hidden cannons are parked off screen so their sprites cannot collide.
                    GameCanvas.cannonSprites[i].setPosition(-200, -200);
                }
            } 
            else { // CANNON DEAD 
                // Frame 4 is the dead cannon. It is painted directly every frame wherever the
                // cannon stopped and never removed.
                GameCanvas.cannonSprites[i].setFrame(4);
                GameCanvas.cannonSprites[i].setPosition(cannonPositions[i][0] - cameraX, cannonPositions[i][1] - cameraY);

                cannonRow[i] = 0;
                GameCanvas.cannonSprites[i].paint(g);
            }
        }
    }

    //TURRETS
    private static void updateTurrets(Graphics g) {

        for (int i = 0; i < turretCount; i++) {

            // Same flow as cannons, with 5 health and movement from the start.
            if (turretHealth[i] > 0) {

                // IF TURRETS ARE VISIBLE
                if (turretPositions[i][0] - cameraX > -turretHalfW && turretPositions[i][0] - cameraX < 240
                        && turretPositions[i][1] - cameraY > -turretHalfH && turretPositions[i][1] - cameraY < 400) {

                    turretVisible[i] = true;

                    // LOOP IMAGES IF IN MATCH
                    if (!levelWon) {
                        if (GameCanvas.contador3 == 0) {
                            turretFrame[i]++;
                        }
                        if (turretFrame[i] == 4) {
                            turretFrame[i] = 0;
                        }
                    }

                    // HIT BLINK (ENEMY DAMAGED FLICKER)
                    if (turretHitTimer[i] > 0) {
                        turretHitTimer[i]++;

                        turretFlash[i] = !turretFlash[i];
                    }
                    if (turretHitTimer[i] == 50) {
                        turretHitTimer[i] = 0;
                        turretFlash[i] = false;
                    }

                    if (!turretFlash[i]) {
                        // Unlike cannons, turrets always set their frame, so they animate at full
                        // health too.
                        GameCanvas.turretSprites[i].setFrame(turretFrame[i] + turretFrameBase[i]);
                        GameCanvas.turretSprites[i].setPosition(turretPositions[i][0] - cameraX, turretPositions[i][1] - cameraY);
                    }

                    if (!levelWon) {
                        // Turrets move on every frame that is not won, stepping cannonStepY pixels
                        // per axis.
                        if (turretDir[i] == CANNON_DIR_DOWN_LEFT) {
                            turretFrameBase[i] = 5;
                            turretPositions[i][0] -= cannonStepY;
                            turretPositions[i][1] += cannonStepY;
                        } else if (turretDir[i] == CANNON_DIR_UP_LEFT) {
                            turretFrameBase[i] = 5;
                            turretPositions[i][0] -= cannonStepY;
                            turretPositions[i][1] -= cannonStepY;
                        } else if (turretDir[i] == CANNON_DIR_UP_RIGHT) {
                            turretFrameBase[i] = 0;
                            turretPositions[i][0] += cannonStepY;
                            turretPositions[i][1] -= cannonStepY;
                        } else if (turretDir[i] == CANNON_DIR_DOWN_RIGHT) {
                            turretFrameBase[i] = 0;
                            turretPositions[i][0] += cannonStepY;
                            turretPositions[i][1] += cannonStepY;
                        }
                    }

                    // TURRET VS PLAYER
                    if ((GameCanvas.turretSprites[i].collidesWith(GameCanvas.playerSprite, false)) && deathTimer == 0) {
                        // Touching a live, visible turret hurts the player, with the same
                        // facing-based knockback.
                        deathTimer = 1;
                        lives--;

                        if (turretPositions[i][0] - cameraX > playerScreenX && frameOffset != 8 && frameOffset != 4) {
                            knockedRight = true;
                        } else if (turretPositions[i][0] - cameraX < playerScreenX && frameOffset != 8
                                && frameOffset != 4) {
                            knockedLeft = true;
                        } else if (turretPositions[i][1] - cameraY > playerScreenY
                                && (frameOffset == 8 || frameOffset == 4)) {
                            knockedDown = true;
                        } else if (turretPositions[i][1] - cameraY < playerScreenY
                                && (frameOffset == 8 || frameOffset == 4)) {
                            knockedUp = true;
                        }
                        animFrame = 18;
                        frameOffset = 0;
                        canControl = false;
                    }

                    // RENDER ROW
                    for (byte r = 0; r < (400 / rowHeight) + 1; r++) {
                        if (turretPositions[i][1] - cameraY + (turretHalfH) > rowHeight * r &&
                            turretPositions[i][1] - cameraY + (turretHalfH) <= rowHeight * (r + 1)) {
                            turretRow[i] = r;
                        }
                    }
                }
                else {
                    turretVisible[i] = false;
                    // Hidden turrets are parked off screen so their sprites cannot collide.
                    GameCanvas.turretSprites[i].setPosition(-200, -200);
                }
            }
            else { // TURRET DEAD
                // Frame 4 is the dead turret, painted directly every frame.
                GameCanvas.turretSprites[i].setFrame(4);
                GameCanvas.turretSprites[i].setPosition(turretPositions[i][0] - cameraX, turretPositions[i][1] - cameraY);

                turretRow[i] = 0;
                GameCanvas.turretSprites[i].paint(g);
            }
        }
    }

    /**
     * Walks a window of tiles around the camera tile, 4 tiles before it and 6 beyond the screen
     * width and height. For each tile it draws the tile and tests it against the projectile,
     * walkers, cannons, turrets, the player, items and explosions. It also rewrites broken walls
     * and taken items in mapTiles. Each tile is read from an index that mapIndex builds up over
     * the walk.
     */
    private static void drawMap(Graphics g1) {

        // POSITIONING CAMERA
        if (tileCamX < (cameraX / tileSize)) {
            // tileCamX moves at most one tile per frame toward cameraX / 25, so a jump of several
            // tiles is caught up over several frames. The extra tiles on each side keep the screen
            // covered meanwhile.
            tileCamX++;
        }
        if (tileCamX > (cameraX / tileSize)) {
            tileCamX--;
        }
        // Exclusive end: the columns run from tileCamX - 4 to tileCamX + 14, which is 19 columns
        // at tileSize 25.
        tileViewRight = tileCamX + (viewTilesX + 6);

        if (tileCamY < (cameraY / tileSize)) {
            tileCamY++;
        }
        if (tileCamY > (cameraY / tileSize)) {
            tileCamY--;
        }
        // Exclusive end: the rows run from tileCamY - 4 to tileCamY + 21, which is 26 rows.
        tileViewBottom = tileCamY + (viewTilesY + 6);

        // For example, tileCamY 14 starts the reads at 14 * 50 = 700.
        mapRowOffset = tileCamY * mapWidth;

        // ROWS
        for (int y = tileCamY - 4; y < tileViewBottom; y++) {
            // World y of the drawn row; it is also the y that every collision test in this row
            // uses.
            tileWorldY = y * tileSize;

            // COLUMNS
            for (int x = tileCamX - 4; x < tileViewRight; x++) {
                // mapIndex holds the cells visited so far, so the k-th drawn row reads map row
                // tileCamY + k at column x. That row is drawn at y = tileCamY - 4 + k, which means
                // screen row y shows map row y + 4, while columns match.
                currentTile = mapTiles[(mapIndex + (tileCamX - 4)) + mapRowOffset];

                mapIndex++;
                // At the last column the index skips the rest of the map row. Together with the
                // mapIndex += tileCamX after each row, every row advances exactly mapWidth: 19 +
                // (50 - (tileCamX + 15) - 4) + tileCamX = 50.
                if (x == tileViewRight - 1) {
                    mapIndex += mapWidth - tileViewRight - 4;
                }

                // TILE TYPES TO HAVE COLLISION
                if (currentTile == tileWallA || currentTile == tileWallB || currentTile == tileWallC
                        || currentTile == tileWallD || currentTile == tileWallE) {
                    // These five codes block the player, walkers, cannons, turrets, the projectile
                    // and explosion arms.
                    tileSolid = true;
                } else {
                    tileSolid = false;
                }

                // The shared tile sprite is placed at this tile before any test, because the
                // player and projectile collision tests below use its position.
                GameCanvas.tileSprite.setPosition(x * tileSize - cameraX, tileWorldY - cameraY);

                // Only draw if visible on screen
                if (x * tileSize - cameraX > -tileSize && x * tileSize - cameraX < 240
                        && tileWorldY - cameraY > -tileSize && tileWorldY - cameraY < 400) {
                    // Only tiles that overlap the screen are painted, but every tile in the window
                    // is still tested.
                    GameCanvas.tileSprite.setFrame(currentTile);
                    GameCanvas.tileSprite.paint(g1);
                }

                tileWorldX = x * tileSize;
                tileWorldY = y * tileSize;

                // PROJECTILE VS TILES
                if (projectileActive && tileSolid && GameCanvas.tileSprite.collidesWith(GameCanvas.projectileImage, projectileX - cameraX + (frameWidth >> 1), projectileY - cameraY + (frameHeight >> 1), false)) {
                    // A solid tile stops the projectile by parking it off screen.
                    projectileActive = false;
                    projectileX = -200;
                    projectileY = -200;
                }

                // WALKERS VS TILES DIRECTION
                if (tileSolid) {
                    // Each test is a box around the walker in world pixels. A solid tile inside a
                    // box sets the walker's heading and restarts its leg at 1. The four tests run
                    // in order left, right, down, up, so when several match, the last one wins.
                    for (int i = 0; i < walkerCount; i++) { // a walker next to a solid tile turns away from it
                        if (walkerVisible[i] && !walkerDead[i]) {
                            // LEFT
                            if (tileWorldX <= walkerPositions[i][0] + (tileSize >> 1) + (frameWidth >> 1) + 10
                                && tileWorldX > walkerPositions[i][0] - (tileSize >> 1)
                                && tileWorldY < walkerPositions[i][1] + (tileSize >> 1) + (frameHeight >> 1)
                                && tileWorldY > walkerPositions[i][1] - (tileSize >> 1)) {

                                // A tile overlapping the walker or to its right, up to half a
                                // frame plus 10 pixels beyond, sends it left.
                                walkerDirection[i] = DIR_LEFT;
                                walkerTimer[i] = 1;
                            }
                            // RIGHT
                            if (tileWorldX < walkerPositions[i][0] + (tileSize >> 1)
                                && tileWorldX >= walkerPositions[i][0] - (tileSize >> 1) - tileSize
                                && tileWorldY < walkerPositions[i][1] + (tileSize >> 1)
                                && tileWorldY > walkerPositions[i][1] - (tileSize >> 1)

                            ) {
                                // A tile overlapping the walker or up to one tile to its left
                                // sends it right.
                                walkerDirection[i] = DIR_RIGHT;
                                walkerTimer[i] = 1;
                            }
                            // DOWN
                            if (tileWorldX < walkerPositions[i][0] + (tileSize >> 1) + (frameWidth >> 1)
                                && tileWorldX > walkerPositions[i][0] - (tileSize >> 1)
                                && tileWorldY < walkerPositions[i][1] + (tileSize >> 1)
                                && tileWorldY >= walkerPositions[i][1] - (tileSize >> 1) - tileSize + 10)

                            {
                                // A tile above the walker, up to one tile minus 10 pixels above,
                                // sends it down.
                                walkerDirection[i] = DIR_DOWN;
                                walkerTimer[i] = 1;
                            }
                            // UP
                            if (tileWorldX < walkerPositions[i][0] + (tileSize >> 1) + (frameWidth >> 1)
                                && tileWorldX > walkerPositions[i][0] - (tileSize >> 1)
                                && tileWorldY <= walkerPositions[i][1] + (tileSize >> 1) + 40
                                && tileWorldY > walkerPositions[i][1] - (tileSize >> 1)

                            ) {
                                // A tile below the walker, up to 40 pixels past its half-tile
                                // edge, sends it up.
                                walkerDirection[i] = DIR_UP;
                                walkerTimer[i] = 1;
                            }
                        }
                    }
                }

                // CANNONS VS TILES DIRECTION
                if (tileSolid) {
                    for (int i = 0; i < cannonCount; i++) {
                        // The right-side test stands alone, but the bottom-side and top-side tests
                        // are else-branches of the left-side test, so they are tried only when
                        // that test fails. Each match flips only the blocked half of the diagonal
                        // heading; for example, up-right becomes up-left against a wall on the
                        // right.
                        if (cannonVisible[i]) {
                            // if hitting cannon against the right (tile: left) side
                            if (tileWorldX <= cannonPositions[i][0] + (tileSize >> 1) + cannonHalfW
                                && tileWorldX > cannonPositions[i][0] - (tileSize >> 1)
                                && tileWorldY < cannonPositions[i][1] + (tileSize >> 1) + cannonHalfH
                                && tileWorldY > cannonPositions[i][1] - (tileSize >> 1)) {

                                if (cannonDir[i] == CANNON_DIR_DOWN_RIGHT) {
                                    cannonDir[i] = CANNON_DIR_DOWN_LEFT;
                                } else if (cannonDir[i] == CANNON_DIR_UP_RIGHT) {
                                    cannonDir[i] = CANNON_DIR_UP_LEFT;
                                }
                            }
                            // if hitting cannon against the left (tile: right) side
                            if (tileWorldX < cannonPositions[i][0] + (tileSize >> 1)
                                && tileWorldX >= cannonPositions[i][0] - (tileSize >> 1) - tileSize
                                && tileWorldY < cannonPositions[i][1] + (tileSize >> 1)
                                && tileWorldY > cannonPositions[i][1] - (tileSize >> 1)) {

                                if (cannonDir[i] == CANNON_DIR_UP_LEFT) {
                                    cannonDir[i] = CANNON_DIR_UP_RIGHT;
                                } else if (cannonDir[i] == CANNON_DIR_DOWN_LEFT) {
                                    cannonDir[i] = CANNON_DIR_DOWN_RIGHT;
                                }
                            }
                            // if hitting cannon against the bottom (tile: top) side
                            else if (tileWorldX < cannonPositions[i][0] + (tileSize >> 1) + cannonHalfW
                                && tileWorldX > cannonPositions[i][0] - (tileSize >> 1)
                                && tileWorldY < cannonPositions[i][1] + (tileSize >> 1)
                                && tileWorldY >= cannonPositions[i][1] - (tileSize >> 1) - tileSize) {

                                if (cannonDir[i] == CANNON_DIR_UP_RIGHT) {
                                    cannonDir[i] = CANNON_DIR_DOWN_RIGHT;
                                } else if (cannonDir[i] == CANNON_DIR_UP_LEFT) {
                                    cannonDir[i] = CANNON_DIR_DOWN_LEFT;
                                }
                            }
                            // if hitting cannon against the top (tile: bottom) side
                            else if (tileWorldX < cannonPositions[i][0] + (tileSize >> 1) + cannonHalfW
                                && tileWorldX > cannonPositions[i][0] - (tileSize >> 1)
                                && tileWorldY <= cannonPositions[i][1] + (tileSize >> 1) + cannonHalfH
                                && tileWorldY > cannonPositions[i][1] - (tileSize >> 1)) {

                                if (cannonDir[i] == CANNON_DIR_DOWN_LEFT) {
                                    cannonDir[i] = CANNON_DIR_UP_LEFT;
                                } else if (cannonDir[i] == CANNON_DIR_DOWN_RIGHT) {
                                    cannonDir[i] = CANNON_DIR_UP_RIGHT;
                                }
                            }
                        }
                    }
                }

                // TURRETS VS TILES DIRECTION
                if (tileSolid) {
                    // Turrets bounce off solid tiles with the same tests and chaining as cannons.
                    for (int i = 0; i < turretCount; i++) {
                        if (turretVisible[i]) {
                            // if hitting turret against the right (tile: left) side
                            if (tileWorldX <= turretPositions[i][0] + (tileSize >> 1) + turretHalfW
                                && tileWorldX > turretPositions[i][0] - (tileSize >> 1)
                                && tileWorldY < turretPositions[i][1] + (tileSize >> 1) + turretHalfH
                                && tileWorldY > turretPositions[i][1] - (tileSize >> 1)) {

                                if (turretDir[i] == CANNON_DIR_DOWN_RIGHT) {
                                    turretDir[i] = CANNON_DIR_DOWN_LEFT;
                                } else if (turretDir[i] == CANNON_DIR_UP_RIGHT) {
                                    turretDir[i] = CANNON_DIR_UP_LEFT;
                                }
                            }
                            // if hitting turret against the left (tile: right) side
                            if (tileWorldX < turretPositions[i][0] + (tileSize >> 1)
                                && tileWorldX >= turretPositions[i][0] - (tileSize >> 1) - tileSize
                                && tileWorldY < turretPositions[i][1] + (tileSize >> 1)
                                && tileWorldY > turretPositions[i][1] - (tileSize >> 1)) {

                                if (turretDir[i] == CANNON_DIR_UP_LEFT) {
                                    turretDir[i] = CANNON_DIR_UP_RIGHT;
                                } else if (turretDir[i] == CANNON_DIR_DOWN_LEFT) {
                                    turretDir[i] = CANNON_DIR_DOWN_RIGHT;
                                }
                            }
                            // if hitting turret against the bottom (tile: top) side
                            else if (tileWorldX < turretPositions[i][0] + (tileSize >> 1) + turretHalfW
                                && tileWorldX > turretPositions[i][0] - (tileSize >> 1)
                                && tileWorldY < turretPositions[i][1] + (tileSize >> 1)
                                && tileWorldY >= turretPositions[i][1] - (tileSize >> 1) - tileSize) {

                                if (turretDir[i] == CANNON_DIR_UP_RIGHT) {
                                    turretDir[i] = CANNON_DIR_DOWN_RIGHT;
                                } else if (turretDir[i] == CANNON_DIR_UP_LEFT) {
                                    turretDir[i] = CANNON_DIR_DOWN_LEFT;
                                }
                            }
                            // if hitting turret against the top (tile: bottom) side
                            else if (tileWorldX < turretPositions[i][0] + (tileSize >> 1) + turretHalfW
                                && tileWorldX > turretPositions[i][0] - (tileSize >> 1)
                                && tileWorldY <= turretPositions[i][1] + (tileSize >> 1) + turretHalfH
                                && tileWorldY > turretPositions[i][1] - (tileSize >> 1)) {

                                if (turretDir[i] == CANNON_DIR_DOWN_LEFT) {
                                    turretDir[i] = CANNON_DIR_UP_LEFT;
                                } else if (turretDir[i] == CANNON_DIR_DOWN_RIGHT) {
                                    turretDir[i] = CANNON_DIR_UP_RIGHT;
                                }
                            }
                        }
                    }
                }

                // PLAYER VS TILES, COLLISION BOUNDARIES
                if (tileSolid) {
                    // Vertical contact uses real sprite overlap. Horizontal contact below uses
                    // world-pixel boxes.
                    if (GameCanvas.playerSprite.collidesWith(GameCanvas.tileSprite, false)) {

                        // Example: a tile at world y 375 with cameraY 150 gives 375 - 200 - 150 =
                        // 25, which is above 10, so the wall is below the player.
                        int deltaY = tileWorldY - playerScreenY - cameraY;

                        // Wall below
                        if (deltaY > 10) {
                            blockedBelow = true;
                        }

                        // Wall above
                        if (deltaY < -10) {
                            blockedAbove = true;
                        }
                    }

                    // Wall to the right (stops moving right)
                    if (tileWorldX <= playerScreenX + cameraX + tileSize
                        && tileWorldX > playerScreenX + cameraX - tileSize
                        && tileWorldY < playerScreenY + cameraY + tileSize
                        && tileWorldY > playerScreenY + cameraY - tileSize + (moveSpeed)) {
                        // Any solid tile whose column lies within one tile of the player's world x
                        // (for player x 445, tiles at 425 and 450) and whose row overlaps
                        // vertically sets this flag, which blocks moving right. The moveSpeed
                        // trimmed from the top edge lets the player slide along walls above.
                        blockedLeft = true;
                    }

                    // Wall to the left (stops moving left)
                    if (tileWorldX < playerScreenX + cameraX + tileSize
                        && tileWorldX >= playerScreenX + cameraX - tileSize
                        && tileWorldY < playerScreenY + cameraY + tileSize
                        && tileWorldY > playerScreenY + cameraY - tileSize + (moveSpeed) ) {
                        // Nearly the same box sets the flag that blocks moving left, so most tiles
                        // near the player set both flags.
                        blockedRight = true;
                    }

                    // Both sides flagged: keep only the side this tile is on
                    if (blockedLeft && blockedRight) {
                        // When both flags are set, the tile's screen x decides which one stays.
                        // For example, a tile at world 450 with cameraX 325 is at screen 125,
                        // which is right of 120, so only the rightward block is kept.
                        if (GameCanvas.tileSprite.getX() > playerScreenX) {
                            blockedRight = false;
                        }

                        if (GameCanvas.tileSprite.getX() < playerScreenX) {
                            blockedLeft = false;
                        }
                    }
                }

                // PICKING UP ITEMS
                // Extra egg
                if (currentTile == tileItemA
                    && tileWorldX < playerScreenX + cameraX + (tileSize)
                    && tileWorldX > playerScreenX + cameraX - (tileSize)
                    && tileWorldY <= playerScreenY + cameraY + (tileSize)
                    && tileWorldY > playerScreenY + cameraY - (tileSize)) {
                    // Item 20 adds an egg. tileChanged makes the code below turn the tile into
                    // floor in this same iteration, so it is picked up only once.
                    eggsTotal++;
                    tileChanged = true;
                    showItemAlert();

                    // blast range power up
                } else if (currentTile == tileItemB
                    && tileWorldX < playerScreenX + cameraX + (tileSize)
                    && tileWorldX > playerScreenX + cameraX - (tileSize)
                    && tileWorldY <= playerScreenY + cameraY + (tileSize)
                    && tileWorldY > playerScreenY + cameraY - (tileSize)) {
                    // Item 25 extends the blast reach by one tile; drawHud caps it at 4.
                    eggSpeed++;
                    tileChanged = true;
                    showItemAlert();

                    // Extra life Power up
                } else if (currentTile == tileItemC
                    && tileWorldX < playerScreenX + cameraX + (tileSize)
                    && tileWorldX > playerScreenX + cameraX - (tileSize)
                    && tileWorldY <= playerScreenY + cameraY + (tileSize)
                    && tileWorldY > playerScreenY + cameraY - (tileSize)) {
                    // Item 27 adds a life.
                    lives++;
                    tileChanged = true;
                    showItemAlert();
                }

                // EXPLOSIONS VS TILES
                if (tileSolid && anyEggLaunched) {
                    for (int i = 0; i < 20; i++) { // an explosion arm reaching a solid tile stops there and breaks it
                        // Only explosions are tested, not eggs whose fuse is still burning.
                        if (eggLaunched[i] && !eggActive[i]) {

                            // right
                            if (tileSolid
                                && tileWorldX < eggX[i] + (tileSize) + (tileSize * eggExtentRight[i])
                                && tileWorldX > eggX[i] - (tileSize)
                                && tileWorldY < eggY[i] + (tileSize)
                                && tileWorldY > eggY[i] - (tileSize)) {
                                // Eggs sit on the grid, so this box accepts tiles from eggX to
                                // eggX + 25 * eggExtentRight on the egg's own row. For example,
                                // eggX 450 with reach 2 covers tiles at 450, 475 and 500. The
                                // center tile falls inside all four boxes.
                                tileChanged = true;
                                // Stops this arm's growth in updateEggExplosions; the tile itself
                                // is rewritten below.
                                eggHitRight[i] = true;
                            }

                            // left
                            if (tileSolid
                                && tileWorldX < eggX[i] + (tileSize)
                                && tileWorldX > eggX[i] - (tileSize) - (tileSize * eggExtentLeft[i])
                                && tileWorldY < eggY[i] + (tileSize)
                                && tileWorldY > eggY[i] - (tileSize)) {
                                tileChanged = true;
                                eggHitLeft[i] = true;
                            }

                            // up
                            if (tileSolid
                                && tileWorldX < eggX[i] + (tileSize)
                                && tileWorldX > eggX[i] - (tileSize)
                                && tileWorldY < eggY[i] + (tileSize)
                                && tileWorldY > eggY[i] - (tileSize) - (tileSize * eggExtentUp[i])) {
                                tileChanged = true;
                                eggHitUp[i] = true;
                            }

                            // down
                            if (tileSolid
                                && tileWorldX < eggX[i] + (tileSize)
                                && tileWorldX > eggX[i] - (tileSize)
                                && tileWorldY < eggY[i] + (tileSize) + (tileSize * eggExtentDown[i])
                                && tileWorldY > eggY[i] - (tileSize)) {
                                tileChanged = true;
                                eggHitDown[i] = true;
                            }
                        }
                    }
                }

                if (tileChanged) {
                    // Cleared first so the next tile starts clean.
                    tileChanged = false;

                    // IF HITTING DESTRUCTIBLE WALL
                    if (currentTile == tileWallA || currentTile == tileWallC || currentTile == tileWallD
                            || currentTile == tileWallE) {
                        // The -1 steps back over the mapIndex++ made after the read, and adding or
                        // subtracting mapWidth moves one map row down or up. A broken wall first
                        // becomes 16.
                        mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileBrick;

                        // fix up the tile below
                        if (mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileBrickHalf) {
                            // In the map row below, a 17 becomes a full 16 and a 1 becomes a 5.
                            mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] = tileBrick;
                        }
                        if (mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileGrass) {
                            mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] = tileEmpty;
                        }

                        // the tile above decides the replacement
                        if (mapTiles[mapIndex - mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileWallA) {
                            // The map row above picks the final code: a 6 above gives 17, and 18,
                            // 21, 26 or 11 above gives 19.
                            mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileBrickHalf;
                        }
                        if (mapTiles[mapIndex - mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileWallB) {
                            mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileDoor;
                        }
                        if (mapTiles[mapIndex - mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileWallC) {
                            mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileDoor;
                        }
                        if (mapTiles[mapIndex - mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileWallD) {
                            mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileDoor;
                        }
                        if (mapTiles[mapIndex - mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileWallE) {
                            mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileDoor;
                        }
                    }
                    // ITEMS (when picking the item)
                    if (currentTile == tileItemA || currentTile == tileItemB || currentTile == tileItemC) {
                        // A taken item becomes 5, or 1 when the map row above holds a 6 or an 18.
                        mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileEmpty;
                        if (mapTiles[mapIndex - mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileWallA
                            || mapTiles[mapIndex - mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileWallB) {
                            mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileGrass;
                        }
                    }

                    // WALLS THAT HIDE AN ITEM
                    if (currentTile == tileWallC) {
                        // These run after the break above, so a broken 21, 26 or 11 ends up as
                        // item 20, 25 or 27, and a 19 in the map row below becomes 5.
                        mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileItemA;
                        if (mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileDoor) {
                            mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] = tileEmpty;
                        }
                    }
                    if (currentTile == tileWallD) {
                        mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileItemB;
                        if (mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileDoor) {
                            mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] = tileEmpty;
                        }
                    }
                    if (currentTile == tileWallE) {
                        mapTiles[(mapIndex + (tileCamX - 4)) + tileCamY * mapWidth - 1] = tileItemC;
                        if (mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] == tileDoor) {
                            mapTiles[mapIndex + mapWidth + (tileCamX - 4) + tileCamY * mapWidth - 1] = tileEmpty;
                        }
                    }
                }
            } // X -> Columns

            // Adds the part of the row stride not covered inside the column loop; see the
            // arithmetic in the column loop.
            mapIndex += tileCamX;
        } // Y -> Rows

        // Reset mapIndex before next frame
        mapIndex = 0;
    }

    // EGGS/ BOMBS
    private static void updateEggs() {

        // Only the first eggsTotal slots are walked, which matches the slots eggIndex cycles
        // through.
        for (int i = 0; i < eggsTotal; i++) {

            if (eggActive[i]) {

                // Fused eggs flash between two frames at their snapped grid position.
                GameCanvas.eggSprites[i].setPosition(eggX[i] - cameraX, eggY[i] - cameraY);
                GameCanvas.eggSprites[i].setFrame(fxFrame);

                if (GameCanvas.contador3 == 0) {
                    eggTimer[i]++;
                }
                // The fuse lasts a little over 20 - speedStep frames that are not frozen.
                if (eggTimer[i] > 20 - LayoutConstants.speedStep) {

                    // The fuse has ended: the egg's count is freed and the slot passes to
                    // updateEggExplosions through eggLaunched.
                    if (eggsTotal >= 0) {
                        eggsLanded--;
                    }

                    eggActive[i] = false;
                    eggTimer[i] = 0;
                    eggLaunched[i] = true;
                }

                // RENDER ROW
                for (byte r = 0; r < (400 / rowHeight); r++) {
                    // This loop covers only 40 rows, one fewer than the other row loops, so an egg
                    // whose bottom lies in the extra row keeps its previous row.
                    if (eggY[i] - cameraY + GameCanvas.eggImage.getHeight() > rowHeight * r &&
                        eggY[i] - cameraY + GameCanvas.eggImage.getHeight() <= rowHeight * (r + 1)) {
                        eggLandRow[i] = r;
                    }
                }
            }
        }
    }

    // DRAWING THINGS BEFORE WE PAINT THE PLAYER, ROW BY ROW.
    private static void drawSprites(Graphics g) {

        // Painter's order: rows 0 to 40 from the top of the screen, and by index within a row.
        // Each entity is painted only in its recorded row, so one whose bottom edge is lower is
        // painted later and covers those above it.
        for (int r = 0; r < (400 / rowHeight) + 1; r++) {

            // i goes up to 39, beyond every per-entity array in use; the count checks skip indexes
            // with no entity.
            for (int i = 0; i < (400 / rowHeight); i++) {

                // WALKER
                if (i < walkerCount) {
                    // Dead walkers are skipped here because updateWalkers already painted them.
                    if (walkerVisible[i] && !walkerDead[i]) {
                        if (walkerRow[i] == r) {
                            GameCanvas.walkerSprites[i].paint(g);
                        }
                    }
                }

                // CANNON
                if (i < cannonCount) {
                    if (cannonVisible[i]) {
                        if (cannonHealth[i] > 0) {
                            // Flashing cannons are skipped, which makes them flicker after a hit.
                            if (cannonRow[i] == r && !cannonFlash[i]) {
                                GameCanvas.cannonSprites[i].paint(g);
                            }
                        }
                    }
                }

                // TURRET
                if (i < turretCount) {
                    if (turretVisible[i]) {
                        if (turretHealth[i] > 0) {
                            if (turretRow[i] == r && !turretFlash[i]) {
                                GameCanvas.turretSprites[i].paint(g);
                            }
                        }
                    }
                }
                
                // EGGS
                if (i < eggsTotal) {
                    // Fused eggs are drawn here; explosions are drawn later by
                    // updateEggExplosions.
                    if (eggLandRow[i] == r && eggActive[i]) {
                        GameCanvas.eggSprites[i].paint(g);
                    }
                }

                // PROJECTILE

                if (projectileActive && projectileRow == r) {
                    // The projectile is drawn offset by half a walker frame, the same offset its
                    // collision tests use.
                    g.drawImage(GameCanvas.projectileImage, projectileX - cameraX + (frameWidth >> 1), projectileY - cameraY + (frameHeight >> 1), Graphics.TOP | Graphics.HCENTER);
                }

                // BROTHER
                if (i < brotherCount) {
                    if (brotherVisible[i] && !brotherDead[i]) {
                        if (brotherRow[i] == r) {
                            // All brothers share one sprite, so it is moved to each brother just
                            // before painting.
                            GameCanvas.brotherSprite.setPosition(brotherPositions[i][0] - cameraX, brotherPositions[i][1] - cameraY);
                            GameCanvas.brotherSprite.paint(g);
                        }
                    }
                }
            }
        }

        // PLAYER
        if (!spriteFlip && lives > 0 && !levelWon) {
            // The player is painted after every row, so it always covers enemies and brothers.
            // spriteFlip hides it on blink frames.
            GameCanvas.playerSprite.paint(g);
        }
    }

    // HUD
    private static void drawHud(Graphics g) {

        // Key layout: fixed counter positions over the wallsGame image. Touch layout: positions
        // from LayoutConstants.
        if (!GameCanvas.touch) {
            g.drawImage(GameCanvas.wallsGame, 0, 0, 0);

            // AVAILABLE EGGS
            TextRenderer.drawText(g, 1, "X" + (eggsTotal - eggsLanded), 13, 50, -3, 20, -1);
            // LIVES        
            TextRenderer.drawText(g, 1, "X" + lives, 193, 50, -3, 20, -1);
            // BROTHERS RESCUED
            TextRenderer.drawText(g, 1, enemiesKilled + "/" + levelGoal, screenCenterX, 50, -3, 17, -1);

        } else {
            g.drawImage(GameCanvas.wallsGameTouch, 0, 0, 0);

            // AVAILABLE EGGS
            TextRenderer.drawText(g, 1, "X" + (eggsTotal - eggsLanded), LayoutConstants.eggsCounterX, 50, -3, 17, -1);
            // BROTHERS RESCUED
            TextRenderer.drawText(g, 1, enemiesKilled + "/" + levelGoal, LayoutConstants.killsCounterX, 50, -3, 17, -1);
            // LIVES
            TextRenderer.drawText(g, 1, "X" + lives, LayoutConstants.livesCounterX, 50, -3, 17, -1);
        }

        // BLAST RANGE ICON
        if (eggSpeed > 4) {
            // The blast reach is capped here, once per frame after the explosions have already
            // used it.
            eggSpeed = 4;
        }
        // A reach of 1 to 4 shows icon frames 0 to 3.
        GameCanvas.speedIcon.setFrame(eggSpeed - 1);
        GameCanvas.speedIcon.setPosition(0, 50 - GameCanvas.spaceY);
        GameCanvas.speedIcon.paint(g);

        // TOUCH CONTROLS
        if (GameCanvas.touch) {

            // FIRE BUTTON
            if (!pauseMenuOpen && !levelWon && !gameOver) {
                // The fire button shows frame 1 while GameCanvas.touchState is 2 or 3, or when no
                // egg is free, and frame 0 otherwise.
                if (GameCanvas.touchState == 3 || GameCanvas.touchState == 2 || eggsTotal - eggsLanded == 0) {
                    GameCanvas.fireSprite.setFrame(1);
                } else {
                    GameCanvas.fireSprite.setFrame(0);
                }
                GameCanvas.fireSprite.setPosition(240 - GameCanvas.fireSpriteWidth, 400 - GameCanvas.fireSpriteHeight);
                GameCanvas.fireSprite.paint(g);
            }

            // TOUCH CONTROL TUTORIAL (Level 0)
            if (GameCanvas.modo == 0 && LayoutConstants.controlMode == 0) {
                // On the first level with control mode 0, arrows appear around (playerScreenX - 5,
                // playerScreenY - 10). They are 50 pixels out for a straight press and 30 pixels
                // on each axis for a diagonal.
                if (GameCanvas.up && !GameCanvas.left && !GameCanvas.right) {
                    GameCanvas.upArrow.setFrame(0);
                    GameCanvas.upArrow.setPosition(playerScreenX - (5), playerScreenY - 10 - 50);
                    GameCanvas.upArrow.paint(g);
                }
                if (GameCanvas.up && GameCanvas.right) {
                    GameCanvas.upArrow.setFrame(1);
                    GameCanvas.upArrow.setPosition(playerScreenX - (5) + 30, playerScreenY - 10 - 30);
                    GameCanvas.upArrow.paint(g);
                }
                if (GameCanvas.right && !GameCanvas.up && !GameCanvas.down) {
                    GameCanvas.rightArrow.setFrame(0);
                    GameCanvas.rightArrow.setPosition(playerScreenX - (5) + 50, playerScreenY - 10);
                    GameCanvas.rightArrow.paint(g);
                }
                if (GameCanvas.right && GameCanvas.down) {
                    GameCanvas.rightArrow.setFrame(1);
                    GameCanvas.rightArrow.setPosition(playerScreenX - (5) + 30, playerScreenY - 10 + 30);
                    GameCanvas.rightArrow.paint(g);
                }
                if (GameCanvas.down && !GameCanvas.right && !GameCanvas.left) {
                    GameCanvas.downArrow.setFrame(0);
                    GameCanvas.downArrow.setPosition(playerScreenX - (5), playerScreenY - 10 + 50);
                    GameCanvas.downArrow.paint(g);
                }
                if (GameCanvas.left && GameCanvas.down) {
                    GameCanvas.downArrow.setFrame(1);
                    GameCanvas.downArrow.setPosition(playerScreenX - (5) - 30, playerScreenY - 10 + 30);
                    GameCanvas.downArrow.paint(g);
                }
                if (GameCanvas.left && !GameCanvas.down && !GameCanvas.up) {
                    GameCanvas.leftArrow.setFrame(0);
                    GameCanvas.leftArrow.setPosition(playerScreenX - (5) - 50, playerScreenY - 10);
                    GameCanvas.leftArrow.paint(g);
                }
                if (GameCanvas.left && GameCanvas.up) {
                    GameCanvas.leftArrow.setFrame(1);
                    GameCanvas.leftArrow.setPosition(playerScreenX - (5) - 30, playerScreenY - 10 - 30);
                    GameCanvas.leftArrow.paint(g);
                }
            }

            // TOUCH COMPASS
            if (LayoutConstants.controlMode == 1 && GameCanvas.touchState != 1) {
                // Anchor 3 is Graphics.HCENTER | Graphics.VCENTER, so the compass base is centered
                // on (touchX2, touchY2).
                g.drawImage(GameCanvas.compassBase, GameCanvas.touchX2, GameCanvas.touchY2, 3);

                // COMPASS DISTANCE CALCULATION (fixed point)
                compassDistance = (GameCanvas.touchX - GameCanvas.touchX2) * (GameCanvas.touchX - GameCanvas.touchX2)
                        + (GameCanvas.touchY - GameCanvas.touchY2) * (GameCanvas.touchY - GameCanvas.touchY2);
                // The squared touch offset is shifted left by 10 before FixedMath.sqrtFixed and
                // right by 10 after it, then multiplied by 10 so it can be compared against
                // playerHalfW * 10.
                compassDistance = compassDistance << 10;
                compassDistance = FixedMath.sqrtFixed(compassDistance);
                compassDistance = compassDistance >> 10;
                compassDistance = compassDistance * 10;

                // COMPASS ANGLE CALCULATION
                compassAngle = TrigTable.angle(GameCanvas.touchX, GameCanvas.touchY, GameCanvas.touchX2,
                        GameCanvas.touchY2);

                // ARROW POSITION
                if (!GameCanvas.right && !GameCanvas.left && !GameCanvas.up && !GameCanvas.down) {
                    // With no direction pressed, the knob returns to the compass center.
                    GameCanvas.arrowX = GameCanvas.touchX2;
                    GameCanvas.arrowY = GameCanvas.touchY2;
                } else if (compassDistance < playerHalfW * 10) {
                    // Inside the radius, the knob follows the touch point.
                    GameCanvas.arrowX = GameCanvas.touchX;
                    GameCanvas.arrowY = GameCanvas.touchY;
                } else {

                    // Outside the radius, the knob is placed playerHalfW from the center along
                    // compassAngle. The products with TrigTable values are shifted right by 10,
                    // and both offsets flip sign when the touch is left of the center.
                    if (GameCanvas.touchX > GameCanvas.touchX2) {
                        GameCanvas.arrowX = GameCanvas.touchX2 + ((playerHalfW * (int) TrigTable.cos(compassAngle)) >> 10);
                        GameCanvas.arrowY = GameCanvas.touchY2 + ((playerHalfW * (int) TrigTable.sin2(compassAngle)) >> 10);
                    } else {
                        GameCanvas.arrowX = GameCanvas.touchX2 - ((playerHalfW * (int) TrigTable.cos(compassAngle)) >> 10);
                        GameCanvas.arrowY = GameCanvas.touchY2 - ((playerHalfW * (int) TrigTable.sin2(compassAngle)) >> 10);
                    }
                }
                g.drawImage(GameCanvas.compassBall, GameCanvas.arrowX, GameCanvas.arrowY, 3);
            }
        }
    }

    // PAUSE MENU
    private static void drawMenu(Graphics g) {

        // PAUSE BACKGROUND
        g.setColor(0x1c, 0x34, 0x0f);
        // The pause menu covers the screen with a solid dark green fill.
        g.fillRect(0, 0, 240, 400);

        // FIRST ITEM SELECTED
        if (GameCanvas.selecmenu == 0) {
            // The selected entry gets a box before its label. The box width is half of 13 pixels
            // per character; for example, a 6-letter label gives 39.
            GameCanvas.drawBox(g, screenCenterX - 7, menuTop + 40 - 8, Texts.BUTTONS[5][LayoutConstants.language].length() * 13 / 2);

            TextRenderer.drawText(g, 1, Texts.BUTTONS[5][LayoutConstants.language], screenCenterX, menuTop + 40, -3, 387, -1);
            // SOUND
            if (GameCanvas.music) {
                // The sound entry shows one of two labels depending on GameCanvas.music.
                TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[1][LayoutConstants.language], screenCenterX, menuTop + 80, -3, 3, -1);
            } else {
                TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[2][LayoutConstants.language], screenCenterX, menuTop + 80, -3, 3, -1);
            }
            // GO BACK
            TextRenderer.drawText(g, 1, Texts.MAIN_MENU[5][LayoutConstants.language], screenCenterX, menuTop + 120, -3, 3, -1);
        } else if (GameCanvas.selecmenu == 1) {

            TextRenderer.drawText(g, 1, Texts.BUTTONS[5][LayoutConstants.language], screenCenterX, menuTop + 40, -3, 3, -1);

            // SOUND SELECTED
            if (GameCanvas.music) {
                GameCanvas.drawBox(g, screenCenterX - 7, menuTop + 80 - 8, Texts.OPTIONS_MENU[1][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[1][LayoutConstants.language], screenCenterX, menuTop + 80, -3, 387, -1);
            } else {
                GameCanvas.drawBox(g, screenCenterX - 7, menuTop + 80 - 8, Texts.OPTIONS_MENU[2][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[2][LayoutConstants.language], screenCenterX, menuTop + 80, -3, 387, -1);
            }

            // GO BACK
            TextRenderer.drawText(g, 1, Texts.MAIN_MENU[5][LayoutConstants.language], screenCenterX, menuTop + 120, -3, 3, -1);
        } else if (GameCanvas.selecmenu == 2) {

            TextRenderer.drawText(g, 1, Texts.BUTTONS[5][LayoutConstants.language], screenCenterX, menuTop + 40, -3, 3, -1);

            // SOUND
            if (GameCanvas.music) {
                TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[1][LayoutConstants.language], screenCenterX, menuTop + 80, -3, 3, -1);
            } else {
                TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[2][LayoutConstants.language], screenCenterX, menuTop + 80, -3, 3, -1);
            }
            // GO BACK SELECTED
            GameCanvas.drawBox(g, screenCenterX - 7, menuTop + 120 - 8, Texts.MAIN_MENU[5][LayoutConstants.language].length() * 13 / 2);
            TextRenderer.drawText(g, 1, Texts.MAIN_MENU[5][LayoutConstants.language], screenCenterX, menuTop + 120, -3, 387, -1);
        }
    }

    // EGG EXPLOSIONS
    private static void updateEggExplosions(Graphics g) {

        // Recomputed every frame; drawMap uses the result on the next frame.
        anyEggLaunched = false;
        for (int i = 0; i < 20; i++) {
            if (eggLaunched[i] && !eggActive[i]) {

                anyEggLaunched = true;

                // The trail grows one tile per frame up to the blast reach. The arms below draw
                // this many tiles each.
                if (eggTrail[i] < eggSpeed) {
                    eggTrail[i]++;
                }

                // center tile of explosion
                GameCanvas.eggSprite.setPosition(eggX[i] - cameraX, eggY[i] - cameraY);
                GameCanvas.eggSprite.setFrame(eggState[i]);
                GameCanvas.eggSprite.paint(g);

                // PLAYER COLLISION
                if (GameCanvas.eggSprite.collidesWith(GameCanvas.playerSprite, false) && deathTimer == 0) {
                    // Only eggState 0 hurts the player. The block near the end raises the state
                    // during the first frame, so an explosion can hit the player only on that
                    // frame, while walkers, cannons and turrets are tested on every frame.
                    if (eggState[i] == 0) {
                        deathTimer = 1;
                        lives--;
                        knockedUp = true;
                        animFrame = 18;
                        frameOffset = 0;
                        canControl = false;
                    }
                }

                // left
                if (eggExtentLeft[i] < eggSpeed && !eggHitLeft[i]) {
                    // An arm grows one tile per frame up to eggSpeed unless drawMap found a solid
                    // tile in its path.
                    eggExtentLeft[i]++;
                }
                // Tiles are drawn from the arm's end back toward the center. With reach 2 and
                // trail 2, the left arm covers eggX - 50 and eggX - 25.
                for (int s = 0; s < eggTrail[i]; s++) {

                    GameCanvas.eggSprite.setPosition(eggX[i] - cameraX - (tileSize * eggExtentLeft[i]) + (s * tileSize), eggY[i] - cameraY);
                    GameCanvas.eggSprite.setFrame(eggState[i]);
                    GameCanvas.eggSprite.paint(g);

                    // PLAYER COLLISION
                    if (GameCanvas.eggSprite.collidesWith(GameCanvas.playerSprite, false) && deathTimer == 0) {
                        if (eggState[i] == 0) {
                            deathTimer = 1;
                            lives--;
                            // A player in the left arm is left of the egg; knockedRight moves the
                            // camera left, pushing the player further away.
                            knockedRight = true;
                            animFrame = 18;
                            frameOffset = 0;
                            canControl = false;
                        }
                    }

                    for (int j = 0; j < walkerCount; j++) {

                        // Any overlap kills a walker. Off-screen walker sprites sit at their true
                        // relative positions, so those are tested correctly too.
                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.walkerSprites[j], false))) { // KILLING WALKER

                            walkerDead[j] = true;
                        }
                    }

                    for (int j = 0; j < cannonCount; j++) {

                        // A cannon loses a point only when its hit timer is 0, so the many blast
                        // tiles overlapping it in one explosion cost it one point, and it blinks
                        // afterwards.
                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.cannonSprites[j], false)
                            && cannonHitTimer[j] == 0) && cannonHealth[j] > 0) { // CANNON DAMAGE
                            cannonHitTimer[j] = 1;
                            cannonHealth[j]--;
                        }
                    }

                    for (int j = 0; j < turretCount; j++) {

                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.turretSprites[j], false)
                            && turretHitTimer[j] == 0) && turretHealth[j] > 0) { // TURRET DAMAGE
                            turretHitTimer[j] = 1;
                            turretHealth[j]--;
                        }
                    }
                }

                // right
                if (eggExtentRight[i] < eggSpeed && !eggHitRight[i]) {
                    eggExtentRight[i]++;
                }
                for (int s = 0; s < eggTrail[i]; s++) {

                    // The right arm mirrors the left one: tiles from eggX + 25 * reach back toward
                    // the center.
                    GameCanvas.eggSprite.setPosition(eggX[i] - cameraX + (tileSize * eggExtentRight[i]) - (s * tileSize), eggY[i] - cameraY);
                    GameCanvas.eggSprite.setFrame(eggState[i]);
                    GameCanvas.eggSprite.paint(g);

                    // PLAYER COLLISION
                    if (GameCanvas.eggSprite.collidesWith(GameCanvas.playerSprite, false) && deathTimer == 0) {
                        if (eggState[i] == 0) {
                            deathTimer = 1;
                            lives--;
                            // A player in the right arm is right of the egg; knockedLeft moves the
                            // camera right, pushing the player away.
                            knockedLeft = true;
                            animFrame = 18;
                            frameOffset = 0;
                            canControl = false;
                        }
                    }

                    for (int j = 0; j < walkerCount; j++) {
                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.walkerSprites[j], false))) { // KILLING WALKER

                            walkerDead[j] = true;
                        }
                    }

                    for (int j = 0; j < cannonCount; j++) {

                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.cannonSprites[j], false)
                            && cannonHitTimer[j] == 0) && cannonHealth[j] > 0) { // CANNON DAMAGE
                            cannonHitTimer[j] = 1;
                            cannonHealth[j]--;
                        }
                    }

                    for (int j = 0; j < turretCount; j++) {

                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.turretSprites[j], false)
                            && turretHitTimer[j] == 0) && turretHealth[j] > 0) { // TURRET DAMAGE
                            turretHitTimer[j] = 1;
                            turretHealth[j]--;
                        }
                    }
                }

                // up
                if (eggExtentUp[i] < eggSpeed && !eggHitUp[i]) {
                    eggExtentUp[i]++;
                }
                for (int s = 0; s < eggTrail[i]; s++) {

                    // The up arm: tiles from eggY - 25 * reach down toward the center.
                    GameCanvas.eggSprite.setPosition(eggX[i] - cameraX, eggY[i] - cameraY - (tileSize * eggExtentUp[i]) + (s * tileSize));
                    GameCanvas.eggSprite.setFrame(eggState[i]);
                    GameCanvas.eggSprite.paint(g);

                    // PLAYER COLLISION
                    if (GameCanvas.eggSprite.collidesWith(GameCanvas.playerSprite, false) && deathTimer == 0) {

                        if (eggState[i] == 0) {
                            deathTimer = 1;
                            lives--;
                            // A player in the up arm is above the egg; knockedDown moves the
                            // camera up.
                            knockedDown = true;
                            animFrame = 18;
                            frameOffset = 0;
                            canControl = false;
                        }
                    }

                    for (int j = 0; j < walkerCount; j++) {

                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.walkerSprites[j], false))) { // KILLING WALKER
                            walkerDead[j] = true;
                        }
                    }

                    for (int j = 0; j < cannonCount; j++) {

                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.cannonSprites[j], false)
                            && cannonHitTimer[j] == 0) && cannonHealth[j] > 0) { // CANNON DAMAGE
                            cannonHitTimer[j] = 1;
                            cannonHealth[j]--;
                        }
                    }

                    for (int j = 0; j < turretCount; j++) {

                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.turretSprites[j], false)
                            && turretHitTimer[j] == 0) && turretHealth[j] > 0) { // TURRET DAMAGE
                            turretHitTimer[j] = 1;
                            turretHealth[j]--;
                        }
                    }
                }

                // down
                if (eggExtentDown[i] < eggSpeed && !eggHitDown[i]) {
                    eggExtentDown[i]++;
                }
                for (int s = 0; s < eggTrail[i]; s++) {
                    // The down arm: tiles from eggY + 25 * reach up toward the center.
                    GameCanvas.eggSprite.setPosition(eggX[i] - cameraX, eggY[i] - cameraY + (tileSize * eggExtentDown[i]) - (s * tileSize));
                    GameCanvas.eggSprite.setFrame(eggState[i]);
                    GameCanvas.eggSprite.paint(g);

                    // PLAYER COLLISION
                    if (GameCanvas.eggSprite.collidesWith(GameCanvas.playerSprite, false) && deathTimer == 0) {

                        if (eggState[i] == 0) {
                            deathTimer = 1;
                            lives--;
                            // A player in the down arm is below the egg; knockedUp moves the
                            // camera down once deathTimer reaches 6.
                            knockedUp = true;
                            animFrame = 18;
                            frameOffset = 0;
                            canControl = false;
                        }
                    }

                    for (int j = 0; j < walkerCount; j++) {
                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.walkerSprites[j], false))) { // KILLING WALKER

                            walkerDead[j] = true;
                        }
                    }

                    for (int j = 0; j < cannonCount; j++) {

                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.cannonSprites[j], false)
                            && cannonHitTimer[j] == 0) && cannonHealth[j] > 0) { // CANNON DAMAGE
                            cannonHitTimer[j] = 1;
                            cannonHealth[j]--;
                        }
                    }

                    for (int j = 0; j < turretCount; j++) {

                        if ((GameCanvas.eggSprite.collidesWith(GameCanvas.turretSprites[j], false)
                            && turretHitTimer[j] == 0) && turretHealth[j] > 0) { // TURRET DAMAGE
                            turretHitTimer[j] = 1;
                            turretHealth[j]--;
                        }
                    }
                }
                // The first frame of an explosion requests the blast sound and moves the state to
                // 1, which ends the player-hit window.
                if (eggState[i] == 0) {
                    // SOUND
                    GameCanvas.resetSong = false;
                    GameCanvas.stopAllDos = true;
                    System.out.println("Activando BOOM en Game");
                    eggState[i]++;
                }

                // After the first frame, the state advances when GameCanvas.contador5 is 0.
                if (GameCanvas.contador5 == 0) {
                    eggState[i]++;
                }

                // At 6 the explosion ends. Arm lengths and stop flags go back to 0, so the next
                // explosion in this slot grows again from its center.
                if (eggState[i] == 6) {

                    eggLaunched[i] = false;
                    eggState[i] = 0;
                    eggExtentRight[i] = 0;
                    eggHitRight[i] = false;
                    eggHitLeft[i] = false;
                    eggHitUp[i] = false;
                    eggHitDown[i] = false;
                    eggExtentUp[i] = 0;
                    eggExtentLeft[i] = 0;
                    eggExtentDown[i] = 0;
                }
            }
        }
    }

    // WIN SCREEN
    private static void drawWinScreen(Graphics g) {

        // Runs every frame from the moment the goal is met; input stays off from then on.
        canControl = false;

        // First frame of the win: clear all eggs
        if (!levelWon) {
            // Any eggs or explosions still playing are cancelled on the first win frame.
            for (int i = 0; i < 20; i++) {
                eggLaunched[i] = false;
                eggActive[i] = false;
            }
        }

        if (!levelWon) {
            // Nulling sPausa is why paint2 checks levelWon before drawing the bottom bar.
            GameCanvas.sPausa = null;
            GameCanvas.musicPlay = false;

            // SOUND
            GameCanvas.tocarEvento = true;
            GameCanvas.stopAllMusic();
            System.out.println("Activando WINNER en Game");
            GameCanvas.resetSong = true;

            // QUEUE THE NEXT LEVEL
            if (GameCanvas.modo == 0) {
                // Stores the key of the level that follows the current one. modo 14 has no branch
                // here, so nothing is written for it.
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory(); 
                GameCanvas.writeDataMemory("level12");
            }else if (GameCanvas.modo == 1) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level13");
            }else if (GameCanvas.modo == 2) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level14");
            }else if (GameCanvas.modo == 3) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level15");
            }else if (GameCanvas.modo == 4) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level21");
            }else if (GameCanvas.modo == 5) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level22");
            }else if (GameCanvas.modo == 6) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level23");

            }else if (GameCanvas.modo == 7) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level24");
            }else if (GameCanvas.modo == 8) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level25");
            }else if (GameCanvas.modo == 9) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level31");
            }else if (GameCanvas.modo == 10) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level32");
            }else if (GameCanvas.modo == 11) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level33");
            }else if (GameCanvas.modo == 12) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level34");
            }else if (GameCanvas.modo == 13) {
                GameCanvas.deleteDataMemory();
                GameCanvas.loadDataMemory();

                GameCanvas.writeDataMemory("level35");
            }
        }
        // levelWon makes the first-frame work above run only once. It also freezes walkers,
        // cannons and turrets, and hides the player in drawSprites.
        levelWon = true;
        spriteFlip = false;

        // Frame 17 is the win pose, painted over the tiled background below.
        GameCanvas.playerSprite.setFrame(17);
        TiledDrawer.drawTiled(g, GameCanvas.menuBackground);

        // The WINNER text alternates its style argument between 387 and 131 every frame.
        if (!blinkOn) {
            TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[3][LayoutConstants.language], screenCenterX, groundY - playerSpriteHeight, -3, 387, -1); // WINNER!
            blinkOn = true;
        } else {
            TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[3][LayoutConstants.language], screenCenterX, groundY - playerSpriteHeight, -3, 131, -1); // WINNER!
            blinkOn = false;
        }

        GameCanvas.playerSprite.paint(g);

        GameCanvas.drawNextButton(g);
    }

    /**
     * Requests the item sound through GameCanvas flags. drawMap calls it once for each item picked
     * up.
     */
    private static void showItemAlert() {

        //SOUND
        GameCanvas.resetSong = false;
        GameCanvas.stopAllCinco = true;
        System.out.println("Activando ITEM en Game");
    }

    /**
     * Builds an int from four bytes, most significant first. For example, bytes 0, 0, 0, 50 give
     * 50, and 0, 0, 1, 0 give 256. InputStream.read returns -1 at end of stream, and a -1 from any
     * of the four reads makes the result negative.
     */
    private static int readBigEndianInt(InputStream is) throws IOException {
        int[] bytes = new int[4];
        bytes[0] = is.read();
        bytes[1] = is.read();
        bytes[2] = is.read();
        bytes[3] = is.read();
        return (bytes[0] << 24) | (bytes[1] << 16) | (bytes[2] << 8) | bytes[3];
    }
}
