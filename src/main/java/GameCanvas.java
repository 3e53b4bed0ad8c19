/*
 * Runs the game as a canvas repainted in a loop: run calls repaint and serviceRepaints back to
 * back and stores the milliseconds between iterations in deltaMs. paint both updates and draws,
 * switching on gameState for each screen and, in state 5, on subState for each phase of a level.
 * Key handlers mainly record pendingKey and lastKey, which paint reads and resets to 999.
 * setGameState changes screen and swaps backImage by stateGroups, while queueState changes only
 * the level phase. resetLevel rebuilds the actor pools and parses the level's line of /m.txt into
 * mapStrings, which updateMapScroll turns into spawns as scrollX falls.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas is its own Runnable, so the same object is both the repaint loop and the painter; run
 * stops once thread no longer holds the looping thread.
 */
public final class GameCanvas extends FullCanvas implements Runnable
{
	/**
	 * Only state 9 uses it, to call quit.
	 */
	private GameMIDlet midlet;
	/**
	 * Started by state -1 after its opening wipe; that state then waits for assetsLoaded before
	 * moving on.
	 */
	private GameThread loader;

	/**
	 * Read by run on every iteration. stopThread sets it to null and startThread replaces it, and
	 * either one ends a running loop after its current frame; volatile so a write from another
	 * thread reaches the loop.
	 */
	public volatile Thread thread = null;

	// game states that share the same background image
	private static final byte[][] stateGroups =
	{
		{
			0
		},
		{
			1
		},
		{
			3
		},
		{
			12, 7, 8, 6
		},
		{
			5, 10
		},
		{
			15, 11
		},
		{
			16
		},
		{
			17
		},
		{
			-1
		}
	};

	/**
	 * Counts pauseBriefly calls and sets the loading bar width at 3 px per call. A complete
	 * loadAssets makes 29 calls, so the bar ends 87 px wide inside the 90 px outline drawn in
	 * state -1.
	 */
	private int frameTicks = 0;
	/**
	 * Set at the end of loadAssets even when an image load threw, so state -1 moves on to the menu
	 * in either case.
	 */
	private boolean assetsLoaded = false;
	/**
	 * Shared counter: sub-state 7 uses it as the slide offset of the game-over panels (from -104
	 * up to 0), and sub-state 9 as the number of ticks spent waiting at the top.
	 */
	private int subStep = 0;

	/**
	 * One row per level, indexed by mapNumber - 1: column 0 is the missile kind spawned as the
	 * preview in sub-state 1, and columns 1 and 2 are the posX and posY it is drawn at on the
	 * intro panel of sub-state 8.
	 */
	private int[][] levelGrid =
	{
		{ 0, 66,  32 },
		{ 1, 67,  37 },
		{ 3, 73,  90 },
		{ 2, 42,  14 },
		{ 3, 73,  90 },
		{ 4, 39,  43 }
	};

	
	/**
	 * One row per level, indexed by mapNumber - 1: the number of item icons drawn on each of the
	 * three labelled rows of the intro panel, 20 px apart from x = 60.
	 */
	private int[][] levelCounts =
	{
		{ 4, 5, 3 },
		{ 4, 2, 5 },
		{ 2, 4, 3 },
		{ 4, 3, 4 },
		{ 5, 3, 4 },
		{ 5, 5, 5 }
	};

	/**
	 * Last key pressed and not yet handled; 999 means none. keyPressed overwrites it, so only the
	 * newest press between two paints is seen, and each handler and each state change resets it to
	 * 999.
	 */
	private static int pendingKey = 999;
	/**
	 * Key currently held, kept until any key is released; sub-state 4 reads it on every paint to
	 * keep steering the player.
	 */
	private static int lastKey = 999;
	/**
	 * Set by setGameState so that the paint that changed state skips the frame bookkeeping at the
	 * end of paint.
	 */
	private static boolean skipUpdate = false;
	/**
	 * Set by queueState; the end of state 5 then keeps logicPending and drawPending raised for one
	 * more paint so the new sub-state sees them, instead of clearing them.
	 */
	private static boolean keyHandled = false;
	/**
	 * Chooses between a fresh game and the saved snapshot in sub-state 0: state 18 (menu value 18)
	 * sets it, state 2 (menu value 2) clears it.
	 */
	private static boolean gameWon = false;

	/**
	 * True for the first paint that runs a new state's block, so screens draw their static parts
	 * or build their helpers once.
	 */
	private boolean firstFrame = true;
	/**
	 * Raised by setGameState and then every GameConstants.frameInterval ms; screens that only
	 * change on input repaint their contents while it is set.
	 */
	private boolean redrawNeeded = true;
	/**
	 * In state 5, a sub-state's one-time setup runs while this is true; it is cleared after the
	 * first paint that ran without a queueState call.
	 */
	private boolean logicPending = true;
	/**
	 * In state 5, gates one step of logic and drawing; raised every frameInterval ms, so gameplay
	 * advances at that rate rather than at the paint rate.
	 */
	private boolean drawPending = true;

	/**
	 * Step number and per-step counter of the wipe and reveal sequences in states -1, 16 and 17;
	 * sub-state 8 also reuses stepCounter.
	 */
	private int stepIndex = 0;
	private int stepCounter = 0;

	/**
	 * Resource paths of the MIDI tracks, assigned in loadAssets and later handed to
	 * OptionsMenu.playLoop and playOnce.
	 */
	private static String bgMusic;
	private static String bossMusic;
	private static String starMusic;
	private static String upMusic;
	private static String gameOverMusic;

	
	/**
	 * Milliseconds accumulated by isTimerExpired since it last fired or since setGameState reset
	 * it.
	 */
	private long elapsedMs = 0L;
	/**
	 * Milliseconds accumulated at the end of paint towards the next redrawNeeded and drawPending
	 * tick.
	 */
	private int frameClock = 0;
	/**
	 * Milliseconds between the last two iterations of run, read by isTimerExpired, the frame clock
	 * and the credits scroller.
	 */
	private int deltaMs = 0;

	/**
	 * Title menu labels. menuValues holds the state each one leads to, position for position,
	 * because state 3 passes titleMenu.getValue() straight to setGameState: 2 new game, 18 resume
	 * from snapshot, 6 options, 7 scores, 8 help, 9 quit.
	 */
	private String[] menuItems =
	{
		"开  始",
		"读  取",
		"设  置",
		"排  名",
		"帮  助",
		"退  出"
	};

	private byte[] menuValues =
	{
		2,
		18,
		6,
		7,
		8,
		9
	};

	/**
	 * Item 2 is rewritten by state 10 to match OptionsMenu.settings[0].
	 */
	private String[] pauseMenuItems =
	{
		"继续游戏",
		"游戏帮助",
		"声音:打开",
		"回主菜单"
	};

	/**
	 * State 10 handles the values 5, 11, -1 and 3 from pauseMenu.getValue(): resume play, open
	 * help, toggle sound, back to the title menu.
	 */
	private byte[] pauseMenuValues =
	{
		5,
		11,
		-1,
		3
	};

	/**
	 * Time of the previous loop iteration; startThread sets it just before starting the thread.
	 */
	private long lastTimeMs = 0L;
	/**
	 * Seeded from the clock once per class load; randomBelow is its only reader here.
	 */
	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * One scroller per background layer, rebuilt by setupLevel; only the first bgCount of them (1
	 * or 2) are used.
	 */
	private TiledScroller[] backgroundLayers = new TiledScroller[3];

	/**
	 * Drives the bomb background drawn by drawBackground; setupLevel resets it to the full screen
	 * each level.
	 */
	private TiledScroller foregroundLayer = new TiledScroller();

	/**
	 * Extra value passed to each layer's scrollAndDraw; setupLevel sets it to 40 for maps 3 and 5
	 * and to 0 otherwise.
	 */
	public static int bgOffset = 0;
	private static int bgCount = 0;
	/**
	 * Layer tables chosen by setupLevel for the current level; drawLayers reads row idx of each
	 * for layer idx, so each must have at least bgCount rows.
	 */
	private static int[][][] bgLayerMap;
	private static int[][] bgYPositions;
	private static int[][] bgHeights;

	/**
	 * The static layer tables are picked in sets by setupLevel: layerMapA with layerPosA and
	 * layerPosB for bg1, layerMapB with layerPosD and layerPosE for bg2, layerMapC with layerPosF
	 * or layerPosH and layerPosG for bg3 and bg4; layerPosC replaces bgHeights when a map entry
	 * has row code 99.
	 */
	private static int[][][] layerMapA =
	{
		{
			{
				0, 0, 2
			}
		},
		{
			{
				0, 144, 2
			}
		}
	};

	private static int[][] layerPosA =
	{
		{
			176, 99
		},
		{
			176, 288
		}
	};

	private static int[][] layerPosB =
	{
		{
			0, 400
		},
		{
			0, 1200
		}
	};

	private static int[][] layerPosC =
	{
		{
			0, 120
		},
		{
			0, 400
		}
	};

	private static int[][][] layerMapB =
	{
		{
			{
				0, 0, 2
			}
		},
		{
			{
				0, 170, 2
			}
		}
	};

	private static int[][] layerPosD =
	{
		{
			176, 170
		},
		{
			176, 288
		}
	};

	private static int[][] layerPosE =
	{
		{
			0, 400
		},
		{
			0, 1200
		}
	};

	private static int[][][] layerMapC =
	{
		{
			{
				0, 0, 2
			}
		}
	};

	private static int[][] layerPosF =
	{
		{
			176, 100
		}
	};

	private static int[][] layerPosG =
	{
		{
			0, 400
		},
		{
			0, 1200
		}
	};

	private static int[][] layerPosH =
	{
		{
			176, 75
		}
	};

	private static int[] layerOffsets =
	{
		0, 0
	};

	/**
	 * Current level, starting at 1. updateMapScroll adds one when a level's entries run out, and
	 * the tally in sub-state 5 sends any value above 6 to the ending. It also selects the [n]
	 * section of /m.txt, the background in setupLevel and the rows of levelGrid and levelCounts.
	 */
	public static int mapNumber = 1;

	/**
	 * Written by resetLevel at the start of every level, so a resumed game starts with what the
	 * player had when the last reached level began.
	 */
	public static int savedLives = 1;
	public static int savedEnergy = 1;
	public static int savedSpeedLevel = 1;
	public static int savedWeapon = 0;
	public static int savedScore = 0;
	public static int savedMode = 0;

	/**
	 * Opened by loadMapText for /m.txt; sub-state 0 drops both references before a new game.
	 */
	public InputStream resourceStream;
	public InputStreamReader resourceReader;
	public StringBuffer textBuffer = new StringBuffer();

	/**
	 * Working copy of one level's section, shortened from the front as each entry is parsed.
	 */
	public String mapText = new String();
	/**
	 * Distance, the negation of scrollX, at which the pending map entry fires.
	 */
	private int mapOffset = 0;
	/**
	 * Three-digit field of the entry, passed on to the spawn methods.
	 */
	private int mapValue = 0;
	/**
	 * Last digit of the entry, passed on as lane.
	 */
	private int mapLane = 0;
	/**
	 * Row code of the pending entry, which picks what to spawn. It is -1 until the first entry
	 * fires, so that first firing spawns nothing and only loads the offset and row of entry 1.
	 */
	private int mapRow = -1;

	
	/**
	 * Created in sub-state 0 for each new game and kept across levels.
	 */
	public Player2 player;
	/**
	 * Stays 0 in this class; passed to setStage on every reset.
	 */
	private int playerTypeIndex = 0;

	/**
	 * Fixed pools recreated by resetLevel; the spawn methods reuse the first inactive slot and
	 * drop the request when all are active.
	 */
	public Enemy[] enemies = new Enemy[5];
	public Monster[] turrets = new Monster[5];
	public Stage[] missiles = new Stage[2];

	/**
	 * Filled by spawnEffect, for example with the effect shown when the player respawns.
	 */
	private static BouncingPickup[] effects = new BouncingPickup[3];

	/**
	 * Pools filled by spawnSpark at random slots; the draw loop in sub-state 4 walks the 60 shell
	 * indexes, which also covers each smaller pool.
	 */
	public static Aircraft[] shells = new Aircraft[60];
	public static Actor[] sparks = new Actor[30];

	/**
	 * Only resetLevel assigns these, to 0, so every centerX / 2 and centerY / 2 offset handed to
	 * the actors and the player is 0.
	 */
	private int centerX = 0;
	private int centerY = 0;
	public static boolean mapHalted = false;
	/**
	 * Starts true; resetLevel clears it for each level and the select key sets it again when a
	 * bomb goes off.
	 */
	public static boolean bombActive = true;
	/**
	 * Set when spawnMissile fills a slot; picks bossMusic over bgMusic when sub-state 4 restarts
	 * the music.
	 */
	private boolean missileSpawned = false;
	/**
	 * Tells sub-state 4 to start the looping track on its next paint; raised by resetLevel,
	 * sub-state 0, the first missile of a level, the pause menu and hideNotify.
	 */
	private boolean redrawScene = false;
	/**
	 * True while sub-state 2 shows the level number label; cleared when that label's animation
	 * ends and the start label begins.
	 */
	private boolean introPlaying = false;

	/**
	 * Single frame row handed to FrameAnimator.drawFrame; sub-state 2 rewrites column 0 (0 or 41)
	 * and column 2 (stageLabelTicks or startLabelTicks) to switch between the two labels.
	 */
	public int[][] introFrames =
	{
		{
			0, 0, GameConstants.stageLabelTicks
		}
	};

	/**
	 * Falling scroll position shared by the title band animations and gameplay; sub-state 4 lowers
	 * it by one each tick and updateMapScroll compares its negation with mapOffset.
	 */
	public static int scrollX = 0;
	/**
	 * Scrolling text helper built anew by the help, credits, story and ending screens and dropped
	 * when they leave.
	 */
	private ScrollingMenu panel;

	/**
	 * Screen state read by the switch in paint; only setGameState writes it.
	 */
	private int gameState = 0;
	/**
	 * Phase of a level while gameState is 5; written by queueState and by the pause menu's return
	 * to the title menu.
	 */
	private int subState = 0;

	/**
	 * Phase of the level intro panel in sub-state 8: 0 opening wipe, 1 hold, 3 panel reveal, 4
	 * stats, 5 closing wipe.
	 */
	private int subPhase = 0;
	/**
	 * One encoded entry per slot; slots after the last entry keep the "" literal stored by
	 * loadMapText, which updateMapScroll takes as the end of the level.
	 */
	private String[] mapStrings = new String[200];
	private int mapIndex = 0;
	private int startIndex = 0;

	private String mapPath = "/m.txt";

	/**
	 * Background of the current screen group, replaced by setGameState; the constructor loads the
	 * first one for the splash state.
	 */
	public static Image backImage = null;
	public static Image itemIcon;
	public static Image hudSheet;
	private static Image bgImage;
	public static Image titleImage;
	public static Image cloudImage;
	public static Image shipImage;
	public static Image monsterImage;
	public static Image coinImage;
	public static Image tankImage;
	public static Image shipSheet;
	public static Image bossImage;
	public static Image rocketImage;
	public static Image towerImage;
	public static Image smokeImage;
	public static Image blastImage;
	public static Image barberImage;
	public static Image paotaiImage;
	public static Image levelUpBack;
	public static Image bombLandImage;
	public static Image wingImage;
	public static Image s1Image;
	/**
	 * Animates the level and start labels in sub-state 2 and is dropped when they finish.
	 */
	private FrameAnimator dialog;

	/**
	 * Stage of the game-over title motion in sub-state 7, from 0 to 3.
	 */
	private int introStep = 0;
	private MovableSprite hero;

	/**
	 * OptionsMenu.settings[0] is the sound flag toggled in the pause menu, and settings[1] is
	 * passed to every spawn.
	 */
	public static OptionsMenu optionsMenu;
	private static HighScoreTable scoreTable;
	private TextPicker titleMenu;
	private MessageBox pauseMenu;

	/**
	 * While true a respawn costs no life; toggled from the pause menu.
	 */
	public static boolean cheatEnabled = false;
	/**
	 * Ring of the last four keys pressed in the pause menu, written at keySeqIndex, which wraps
	 * from 4 to 0 and is reset by any select key.
	 */
	public static int[] keySequence = new int[4];
	public static int keySeqIndex = 0;

	/**
	 * Keeps the MIDlet for quitting and loads the image that the first splash screen (state 0)
	 * draws.
	 */
	public GameCanvas(GameMIDlet midlet)
	{
		this.midlet = midlet;
		backImage = loadImage("/monternet.png");
	}

	/**
	 * Advances the loading bar and sleeps 5 ms, giving the repaint loop on the other thread time
	 * to draw the bar between loads; an interrupt just shortens the pause.
	 */
	public final void pauseBriefly()
	{
		frameTicks++;
		try
		{
			Thread.sleep(5L);
		} catch (InterruptedException ex)
		{
		}
	}

	/**
	 * Builds the menus and score table, then loads the shared images, some as files and some from
	 * byte offsets inside /erdo.bin through loadImageFromPack. An exception stops the remaining
	 * loads in the try block and is printed, and assetsLoaded is still set so state -1 proceeds.
	 */
	public final void loadAssets()
	{
		pauseBriefly();
		titleMenu = new TextPicker(72, 128, menuItems, menuValues);

		optionsMenu = new OptionsMenu();
		pauseBriefly();

		scoreTable = new HighScoreTable();
		scoreTable.loadScores(GameConstants.tagLine);
		pauseBriefly();

		pauseBriefly();

		pauseBriefly();

		pauseBriefly();
			try
			{
				// Only the paths are stored here; playLoop and playOnce receive them later.
				bgMusic = "/bg.mid";
				bossMusic = "/boss.mid";
				starMusic = "/star.mid";
				upMusic = "/up.mid";
				gameOverMusic = "/gameover.mid";

				pauseBriefly();

				hudSheet = loadImage("/gametext.png");
				pauseBriefly();

				itemIcon = loadImage("/daoju.png");
				pauseBriefly();

				titleImage = loadImageFromPack(0L);
				pauseBriefly();

				wingImage = loadImageFromPack(24306L);
				pauseBriefly();

				pauseBriefly();
				shipImage = loadImageFromPack(3243L);
				pauseBriefly();


				pauseBriefly();
				monsterImage = loadImageFromPack(2666L);
				pauseBriefly();

				coinImage = loadImageFromPack(849L);
				pauseBriefly();

				cloudImage = loadImageFromPack(4744L);
				pauseBriefly();

				pauseBriefly();

				pauseBriefly();

				pauseBriefly();

				pauseBriefly();

				bossImage = loadImageFromPack(19950L);
				rocketImage = loadImageFromPack(18589L);

				towerImage = loadImageFromPack(12044L);

				smokeImage = loadImageFromPack(8848L);
				pauseBriefly();

				blastImage = loadImageFromPack(10251L);

				paotaiImage = loadImage("/paotai.png");
				pauseBriefly();

				bombLandImage = loadImage("/bombland.png");
				pauseBriefly();

				pauseBriefly();

				pauseBriefly();

				pauseBriefly();
				barberImage = loadImage("/barber.png");
				tankImage = loadImage("/tank.png");
				shipSheet = loadImage("/ship.png");
				pauseBriefly();


				
			} catch (Exception ex)
			{
				System.out.println("Static error:    " + ex.getMessage());
			}
			pauseBriefly();
		assetsLoaded = true;
	}

	/**
	 * Called by the platform when the canvas leaves the screen. Only during active play (state 5,
	 * sub-state 4) it opens the pause menu, stops the sound and raises redrawScene so the music
	 * starts again when play resumes.
	 */
	public final void hideNotify()
	{
		if ((gameState == 5) && (subState == 4))
		{
			returnToTitle();
			optionsMenu.stopSound();
			redrawScene = true;
		}
	}

	/**
	 * Goes to the pause menu (state 10), not to the title menu.
	 */
	public final void returnToTitle()
	{
		setGameState(10);
	}

	/**
	 * Synchronized with stopThread so a start and a stop cannot interleave their writes of thread.
	 */
	public final synchronized void startThread()
	{
		thread = new Thread(this);
		// Set before the thread starts so its first deltaMs is the start-up gap rather than the
		// whole clock value.
		lastTimeMs = System.currentTimeMillis();
		thread.start();
	}

	
	/**
	 * Frame loop with no sleep: each iteration asks for a repaint and blocks in serviceRepaints
	 * until paint has run, so paint itself sets the frame rate and deltaMs records how long one
	 * iteration took.
	 */
	public final void run()
	{
		for (Thread current = Thread.currentThread(); current == thread; current = Thread.currentThread())
		{
			long currentTimeMillis = System.currentTimeMillis();
			deltaMs = (int) (currentTimeMillis - lastTimeMs);
			repaint();
			serviceRepaints();
			lastTimeMs = currentTimeMillis;
		}
	}

	/**
	 * Draws one soft-key label per decimal digit of value from row 81 of hudSheet: digits 1 and 3
	 * give two different labels at the left (x 4), digit 2 a label at the right (x 137), and other
	 * digits nothing. So 12 draws labels in both corners, 1 or 3 only the left one.
	 */
	private final void drawSoftKeys(Graphics graphics, int value)
	{
		String text = "" + value;
		for (int charIndex = 0; charIndex < text.length(); charIndex++)
		{
			switch (Integer.parseInt(text.substring(charIndex, charIndex + 1)))
			{
			case 1:
				DrawUtil.drawImageClipped(graphics, hudSheet, 4, 191, 0, 81, 34, 13);
				break;
			case 2:
				DrawUtil.drawImageClipped(graphics, hudSheet, 137, 191, 70, 81, 34, 13);
				break;
			case 3:
				DrawUtil.drawImageClipped(graphics, hudSheet, 4, 191, 35, 81, 34, 13);
				break;
			}
		}
	}

	/**
	 * Called once per run iteration; advances and draws the current state, consumes pendingKey and
	 * finally updates the frame clock. Any exception is printed with the current states and that
	 * frame is lost, but the loop keeps running.
	 */
	public final void paint(Graphics graphics)
	{

			try
			{
				switch (gameState)
				{
				// Opening band and loading screen: step 0 opens a striped wipe over the title
				// band, and step 1 starts the loader and shows progress until assetsLoaded.
				case -1:
					if (firstFrame)
					{
						firstFrame = false;
						stepIndex = 0;
						stepCounter = 16;
					}
					switch (stepIndex)
					{
					case 0:
						graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
						graphics.setColor(0);
						graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);

						// Tiles the 203 px band so the visible width is covered at any scrollX.
						// With scrollX -250, idx runs from 1 to 3 and the tiles land at x -250,
						// -47 and 156.
						for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
							DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);
				
						DrawUtil.drawImageClipped(graphics, backImage, 48, 70, 0, 99, 97, 26);
					
						graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
						graphics.setColor(0);
						stepCounter--;
						// Draws a black bar stepCounter px wide at the start of each 16 px column;
						// as stepCounter falls from 16 to 0 the bars narrow, opening the screen
						// over 16 paints.
						for (int idx = 0; idx < GameConstants.viewWidth / 16; idx++) 
							graphics.fillRect(idx * 16, 0, stepCounter, GameConstants.viewHeight);
						
						// Checked for exact zero, so stepCounter must start at 16 and fall by one
						// each paint.
						if (stepCounter == 0)
						{
							stepIndex = 1;
							loader = new GameThread(this);
							loader.start();
							stepCounter = 2;
						}
						break;
					case 1:
						graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
						graphics.setColor(0);
						graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);

						for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
							DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);
				
						// stepCounter is 2 here, so the logo strip sits 2 px right of where step 0
						// drew it.
						DrawUtil.drawImageClipped(graphics, backImage, 48 + stepCounter, 70, 0, 99, 97, 26);
	
						graphics.setColor(255, 255, 0);
						DrawUtil.drawTextAt(graphics, "读取中...", 64, 140);
				
						graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
						graphics.setColor(255, 255, 0);
						graphics.drawRect(43, 166, 90, 7);
			
						graphics.fillRect(44, 167, frameTicks * 3, 6);
		
						if (assetsLoaded)
							setGameState(3);
						
						break;
					}
					break;

				// Splash screens: each is drawn once and then held until isTimerExpired reports
				// 1500 ms (state 0) or 1200 ms (state 1) of accumulated deltaMs.
				case 0:
					if (firstFrame)
					{
						graphics.setColor(255, 255, 255);
						graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
						DrawUtil.drawImageClipped(graphics, backImage, 30, 60, 0, 0, 116, 80);
						firstFrame = false;
					}
					if (isTimerExpired(1500))
						setGameState(1);
					break;
				case 1:
					if (firstFrame)
					{
						graphics.setColor(255, 255, 255);
						graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
						DrawUtil.drawImageClipped(graphics, backImage, 26, 65, 0, 0, 123, 74);

					}
					if (isTimerExpired(1200))
						setGameState(-1);
					break;
				// New game: clears gameWon and plays the story (state 16) first.
				case 2:
					gameWon = false;
					setGameState(16);
					break;
				case 3: // menu screen

					
					if (firstFrame)
					{
						graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
						graphics.setColor(0);
						graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
					}
					if (redrawNeeded)
					{
						DrawUtil.drawImageClipped(graphics, backImage, 0, 0, 0, 0, 176, 208);
						titleMenu.paint(graphics);
						drawSoftKeys(graphics, 1);
					} 
					// Digit keys 8 and 2 (codes 56 and 50) and codes 2 and 1 move the cursor;
					// digit 5 (code 53) and codes 5 and 6 select, and the selected menuValues
					// entry becomes the next state.
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 2:
						case 56:
							titleMenu.next();
							break;
						case 1:
						case 50:
							titleMenu.prev();
							break;
						case 5:
						case 6:
						case 53:
							setGameState(titleMenu.getValue());
							break;
						}
						pendingKey = 999;
						// Redraws only the menu over the last full frame, so a cursor change shows
						// before the next redrawNeeded tick.
						titleMenu.paint(graphics);
					}
					break;
				// Loading screen for one paint; state 14 then enters the level flow.
				case 4:
					graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
					graphics.setColor(255, 255, 255);
					graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
					graphics.setColor(0, 0, 0);

					DrawUtil.drawTextAt(graphics, "读取中...", 64, 145);
					setGameState(14);
					break;
				// Level play, split by subState; each sub-state runs its one-time setup while
				// logicPending is set and its per-tick work while drawPending is set.
				case 5:
					switch (subState)
					{
					case 0:
						// Sub-state 0 starts a game: a new player, fresh ResultScreen values,
						// either the saved snapshot or level 1 with four lives, then resetLevel
						// for mapNumber and the intro in sub-state 1.
						mapIndex = 0;
						startIndex = 0;
						resourceStream = null;
						resourceReader = null;

						introPlaying = true;
						player = new Player2();
						player.setStage(playerTypeIndex);
						player.setDirection(-1);
						player.setMode(0);

						// false resets speed level, mode and weapon; the gameWon branch below then
						// puts the saved ones back.
						resetPlayer(false);
						ResultScreen.reset();

						// savedLives, savedEnergy, savedSpeedLevel, savedWeapon, savedScore and
						// savedMode are the snapshot resetLevel took at the start of the last
						// level. savedLives holds the value given back to
						// ResultScreen.setLives, and a stored 0 is resumed as 4.
						if (gameWon)
						{
							scoreTable.loadScores(GameConstants.tagLine);
							ResultScreen.addScore(savedScore);
							if (savedLives == 0)
								savedLives = 4;
							ResultScreen.setLives(savedLives);
							player.energy = savedEnergy;
							Player2.speedLevel = savedSpeedLevel;
							player.weapon = savedWeapon;
							player.setMode(savedMode);
						} else
						{
							mapNumber = 1;
							ResultScreen.setLives(4);
						}
						ResultScreen.setLevel(mapNumber);

						// Rebuilds the pools and reads this level's map; it also retakes the
						// snapshot from the values just restored.
						resetLevel(mapNumber);

						queueState(1);
						redrawScene = true;
						missileSpawned = false;
						break;
					// Prepares the intro panel: resets the scroll and wipe counters, puts the
					// preview sprite in missile slot 0 and loads the panel images used by
					// sub-state 8.
					case 1:
						scrollX = 0;
						subPhase = 0;
						subStep = 16;
						stepCounter = 16;
						// The first missile slot is used as the preview sprite on the level intro
						// panel, using the kind from levelGrid. This also sets mapHalted and
						// missileSpawned, which sub-state 8 clears before play.
						spawnMissile(levelGrid[mapNumber - 1][0], 0, 0);

						levelUpBack = loadImage("/levelupback.png");
						s1Image = loadImage("/s1.png");
						queueState(8);
						break;
					// Level and start labels: setup runs once, then each tick redraws the layers
					// and the label. drawFrame returning 1 marks the end of a label, switching
					// first to the start label and then to play (sub-state 4).
					case 2:
						if (logicPending)
						{
							drawHud(graphics);

							dialog = new FrameAnimator();
							dialog.start();
							OptionsMenu.playOnce(starMusic);
							introFrames[0][0] = 0;
							introFrames[0][2] = GameConstants.stageLabelTicks;
						}
						if (drawPending)
						{
							drawLayers(graphics);
							if (introPlaying)
								DrawUtil.drawNumber(graphics, hudSheet, mapNumber, 81, 80, -1, 16, 11, 15);
							if (dialog.drawFrame(graphics, hudSheet, 65, 80, introFrames, 41, 16) == 1)
							{
								if (introPlaying)
								{
									introPlaying = false;
									introFrames[0][0] = 41;
									introFrames[0][2] = GameConstants.startLabelTicks;
									dialog.start();
								} else
								{
									dialog.stop();
									dialog = null;
									queueState(4);
								}
							}
						}
						break;
					case 4:
						// Restarts the looping track once per request; missileSpawned picks the
						// boss track.
						if (redrawScene)
						{
							redrawScene = false;
							if (missileSpawned)
								OptionsMenu.playLoop(bossMusic);
							else
								OptionsMenu.playLoop(bgMusic);
						}
						// Held keys steer continuously: digit 6 (54) or code 4 gives direction 4,
						// digit 4 (52) or code 3 direction 3, digit 2 (50) or code 1 direction 1,
						// digit 8 (56) or code 2 direction 2; keyReleased sets direction 0.
						if (lastKey != 999)
							switch (lastKey)
							{
							case 4:
							case 54:
								player.setDirection(4);
								break;
							case 3:
							case 52:
								player.setDirection(3);
								break;
							case 1:
							case 50:
								player.setDirection(1);
								break;
							case 2:
							case 56:
								player.setDirection(2);
								break;
							}
						if (pendingKey != 999)
						{
							switch (pendingKey)
							{
							// Code 6 opens the pause menu.
							case 6:
								setGameState(10);
								break;
							case 5:
							case 53:
								// The select key drops a bomb while none is running: bombActive
								// stays true until Player2.drawEffect or resetLevel clears it.
								// While it is true, the bombland layer is drawn in place of the
								// level layers.
								if (!bombActive)
									if (player.decreaseSpeed())
									{
										player.triggerBomb(1);
										boostShells();
										bombActive = true;
									}
								break;
							}
							pendingKey = 999;
						}
						// One logic and drawing tick; drawPending is cleared here and raised again
						// by the frame clock.
						if (drawPending)
						{
							drawPending = false;
							if (bombActive)
								drawBackground(graphics);
							else
								drawLayers(graphics);
							// One pass over the 60 shell indexes also covers each smaller pool, so
							// for each index the order is enemy, missile, shell, effect, spark,
							// turret, and the player is drawn after all of them.
							for (int idx = 0; idx < shells.length; idx++)
							{
								if ((idx < enemies.length) && (enemies[idx].active)) enemies[idx].render(graphics, player, centerX / 2, centerY / 2);
								if ((idx < missiles.length) && (missiles[idx].active)) missiles[idx].paint(graphics, player, centerX / 2, centerY / 2);
								if (shells[idx].active) shells[idx].render(graphics, enemies, missiles, turrets, player, centerX / 2, centerY / 2);
								if ((idx < effects.length) && (effects[idx].active)) effects[idx].drawAndCollide(graphics, player, centerX / 2, centerY / 2);
								if ((idx < sparks.length) && (sparks[idx].active)) sparks[idx].updateAndCheck(graphics, enemies, missiles, turrets, player, centerX / 2, centerY / 2);
								if ((idx < turrets.length) && (turrets[idx].active)) turrets[idx].render(graphics, player, centerX / 2, centerY / 2);
							}
							player.tick(graphics, centerX / 2, centerY / 2);
							// While mapHalted is set, map entries stop firing but scrollX keeps
							// falling. When entries resume, every entry whose offset has already
							// been passed fires on successive ticks.
							if (!mapHalted) updateMapScroll(scrollX);
							scrollX--;
							// A respawn shows an effect at the horizontal middle, two thirds down
							// the screen, and costs a life unless cheatEnabled; at 0 lives the
							// game-over sub-state 7 is queued. resetPlayer(false) also drops speed
							// level, mode and weapon back to their defaults.
							if (player.respawned)
							{
								player.respawned = false;
								spawnEffect(0, GameConstants.viewWidth / 2, GameConstants.viewHeight * 2 / 3);
								if (!cheatEnabled)
								{
									ResultScreen.loseLife();
									if (ResultScreen.getState(2) <= 0)
										queueState(7);
								}
								resetPlayer(false);
							}
							drawHud(graphics);
							drawSoftKeys(graphics, 3);
						}
						break;
					case 5: // tally, then the next level
						// Setup: loads the panel image, stops the level track, plays the level-up
						// tune and lays out ResultScreen.
						if (logicPending)
						{
							System.out.println("bGameStateDoOnce  ");
							levelUpBack = loadImage("/levelupback.png");
							optionsMenu.stopSound();
							OptionsMenu.playOnce(upMusic);
							
							ResultScreen.initLayout();
						}							
						if (drawPending)
						{
							// paintScreen returns true once the tally is finished. updateMapScroll
							// advanced mapNumber when the level's entries ran out, so a value
							// above 6 means the last level is done and the ending (state 17)
							// follows.
							if (ResultScreen.paintScreen(graphics))
							{
								if (mapNumber > 6)
								{
									setGameState(17);
									mapNumber = 1;
									// Returning here skips the end-of-state-5 and frame-clock code
									// for this paint; setGameState has already set skipUpdate.
									return;
								} else
								{
									levelUpBack = null;
									graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
									graphics.setColor(0);
									graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
									graphics.setColor(255, 255, 255);

									DrawUtil.drawTextAt(graphics, "读取中...", 64, 145);

									// Otherwise the next level starts at once: resetLevel reloads
									// pools and map, and sub-state 1 runs its intro.
									ResultScreen.setLevel(mapNumber);
									resetLevel(mapNumber);
									queueState(1);
								}
							}
						}
						break;
					// Moves the player off the screen upward (direction -2) with all shots
					// cleared, then goes to the tally once posY is at or above -Player2.height.
					case 6:
						if (logicPending)
						{
							player.setDirection(-2);
							updateAllSparks();
						}
						if (drawPending)
						{
							scrollX--;
							drawLayers(graphics);
							player.tick(graphics, 0, 0);
							drawHud(graphics);
							if (player.posY <= -Player2.height)
								queueState(5);
						}
						break;
					// Game over: setup plays the tune and builds the title sprite. Every paint,
					// not only drawPending ticks, moves the two halves of levelUpBack 3 px towards
					// each other.
					case 7:
						if (logicPending)
						{
							optionsMenu.stopSound();
							OptionsMenu.playOnce(gameOverMusic);
							levelUpBack = loadImage("/levelupback.png");
							hero = new MovableSprite();
							hero.setPosition(55, 20);
							// Starts the top half 104 px above the screen; the lower half is drawn
							// at 104 - subStep, that is at 208 at first.
							subStep = -104;
						}
						DrawUtil.drawImageClipped(graphics, levelUpBack, 0, subStep, 0, 0, 176, 104);
						DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 104 - subStep, 0, 104, 176, 104);

						// From -104 in steps of 3 it reaches 1 after 35 paints and is clamped to
						// 0, where the two halves meet.
						subStep += 3;
						if (subStep > 0) subStep = 0;
						if (subStep == 0)
						{
							int[][] frames =

							{
								{
									0, 65, 1
								}
							};
							// Three moves of the title sprite, each started when the previous
							// moveAndDraw returns 2 or more; the last stage keeps redrawing while
							// the gameOverDelay timer runs.
							if ((introStep == 0) && 
								(hero.moveAndDraw(graphics, hudSheet, frames, 64, 15, 55, 93, 0, 15) >= 2)) introStep = 1;
							if ((introStep == 1) && 
								(hero.moveAndDraw(graphics, hudSheet, frames, 64, 15, 55, 90, 0, -1) >= 2)) introStep = 2;
							if (introStep >= 2) if (hero.moveAndDraw(graphics, hudSheet, frames, 64, 15, 55, 93, 0, 1) >= 2) introStep = 3;
							if ((introStep == 3) && 
								(isTimerExpired(GameConstants.gameOverDelay))) {
								introStep = 0; hero.refresh(); hero = null; levelUpBack = null;
								// A score that ranks in the table goes to name entry (state 12),
								// otherwise play returns to the menu.
								if (ResultScreen.getRank(scoreTable) >= 0) setGameState(12); else
									setGameState(3);
							}
						}
						break;
					// Level intro panel; the wipe phases use stepCounter, which sub-state 1 set to
					// 16.
					case 8:
						if (drawPending)
							switch (subPhase)
							{
							case 0:
								missiles[0].setAction(0);
								missiles[0].posX = levelGrid[mapNumber - 1][1];
								missiles[0].posY = levelGrid[mapNumber - 1][2];
								missiles[0].paint(graphics, player, 0, 0);
								DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
								DrawUtil.drawImageClipped(graphics, levelUpBack, 51, 9, 0, 208, 75, 15);
								DrawUtil.drawNumber(graphics, levelUpBack, mapNumber - 1, 115, 12, 75, 208, 9, 10);

								drawSoftKeys(graphics, 1);

								// Horizontal form of the wipe: a bar stepCounter px tall at the
								// top of each 16 px row, shrinking to open the panel.
								stepCounter--;
								graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
								graphics.setColor(0);
								for (int idx = 0; idx < GameConstants.viewHeight / 16; idx++) 
									graphics.fillRect(0, idx * 16, GameConstants.viewWidth, stepCounter);
								
								if (stepCounter <= 0)
								{
									subPhase = 1;
									stepCounter = 0;
								}
								break;
							// Holds the panel for 26 ticks while stepCounter climbs from 0 to 26.
							case 1:
								DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
								drawSoftKeys(graphics, 1);
								missiles[0].setAction(0);
								missiles[0].posX = levelGrid[mapNumber - 1][1];
								missiles[0].posY = levelGrid[mapNumber - 1][2];
								missiles[0].paint(graphics, player, 0, 0);
								// The top 27 rows of levelUpBack are drawn again after the preview
								// sprite, covering the sprite where it overlaps that strip.
								DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, 176, 27);
								DrawUtil.drawImageClipped(graphics, levelUpBack, 51, 9, 0, 208, 75, 15);
								DrawUtil.drawNumber(graphics, levelUpBack, mapNumber - 1, 115, 12, 75, 208, 9, 10);

								stepCounter++;
								if (stepCounter > 25)
								{
									subPhase = 3;
									stepCounter = 0;
								}
								break;
							case 3:
								DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);

								DrawUtil.drawImageClipped(graphics, levelUpBack, 51, 9, 0, 208, 75, 15);
								DrawUtil.drawNumber(graphics, levelUpBack, mapNumber - 1, 115, 12, 75, 208, 9, 10);

								drawSoftKeys(graphics, 1);

								// Reveals the s1Image panel 6 rows per tick; 14 ticks bring
								// stepCounter from 0 to 84, the first value at or above 79.
								stepCounter += 6;
								missiles[0].setAction(0);
								missiles[0].posX = levelGrid[mapNumber - 1][1];
								missiles[0].posY = levelGrid[mapNumber - 1][2];
								missiles[0].paint(graphics, player, 0, 0);
								DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, 176, 27);

								DrawUtil.drawImageClipped(graphics, levelUpBack, 51, 9, 0, 208, 75, 15);
								DrawUtil.drawNumber(graphics, levelUpBack, mapNumber - 1, 115, 12, 75, 208, 9, 10);
								DrawUtil.drawImageClipped(graphics, s1Image, 9, 112, 2, 84, 157, stepCounter);
								if (stepCounter >= 79)
								{
									subPhase = 4;
									stepCounter = 0;
								}
								break;
							// Stats page; it stays until a select key moves on to phase 5.
							case 4:
								DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);

								DrawUtil.drawImageClipped(graphics, levelUpBack, 51, 9, 0, 208, 75, 15);
								DrawUtil.drawNumber(graphics, levelUpBack, mapNumber - 1, 115, 12, 75, 208, 9, 10);

								drawSoftKeys(graphics, 1);

								missiles[0].setAction(0);
								missiles[0].posX = levelGrid[mapNumber - 1][1];
								missiles[0].posY = levelGrid[mapNumber - 1][2];
								missiles[0].paint(graphics, player, 0, 0);
								DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, 176, 27);

								DrawUtil.drawImageClipped(graphics, levelUpBack, 51, 9, 0, 208, 75, 15);
								DrawUtil.drawNumber(graphics, levelUpBack, mapNumber - 1, 115, 12, 75, 208, 9, 10);
								DrawUtil.drawImageClipped(graphics, s1Image, 9, 112, 2, 84, 157, 79);

								graphics.setColor(16776960);

								DrawUtil.drawTextAt(graphics, "攻击", 23, 130);
								// Each count from levelCounts gives that many icons in its row, 20
								// px apart.
								for (int idx = 0; idx < levelCounts[(mapNumber - 1)][0]; idx++)
									DrawUtil.drawImageClipped(graphics, itemIcon, 60 + idx * 20, 128, 0, 52, 16, 16);
								

								DrawUtil.drawTextAt(graphics, "强壮", 23, 150);
								for (int idx = 0; idx < levelCounts[(mapNumber - 1)][1]; idx++)
									DrawUtil.drawImageClipped(graphics, itemIcon, 60 + idx * 20, 148, 0, 52, 16, 16);
								
								DrawUtil.drawTextAt(graphics, "威胁", 23, 170);
								for (int idx = 0; idx < levelCounts[(mapNumber - 1)][2]; idx++)
									DrawUtil.drawImageClipped(graphics, itemIcon, 60 + idx * 20, 168, 0, 52, 16, 16);
								
								break;
							// Closing wipe over 16 ticks, after which play begins the same way as
							// the select key does in this phase.
							case 5:
								DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);

								DrawUtil.drawImageClipped(graphics, levelUpBack, 51, 9, 0, 208, 75, 15);
								DrawUtil.drawNumber(graphics, levelUpBack, mapNumber - 1, 115, 12, 75, 208, 9, 10);
								drawSoftKeys(graphics, 1);
								stepCounter++;
								missiles[0].setAction(0);
								missiles[0].posX = levelGrid[mapNumber - 1][1];
								missiles[0].posY = levelGrid[mapNumber - 1][2];
								missiles[0].paint(graphics, player, 0, 0);
								DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, 176, 27);

								DrawUtil.drawImageClipped(graphics, levelUpBack, 51, 9, 0, 208, 75, 15);
								DrawUtil.drawNumber(graphics, levelUpBack, mapNumber - 1, 115, 12, 75, 208, 9, 10);
								DrawUtil.drawImageClipped(graphics, s1Image, 9, 112, 2, 84, 157, 79);
								
								graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
								graphics.setColor(0);
								for (int idx = 0; idx < GameConstants.viewHeight / 16; idx++) 
									graphics.fillRect(0, idx * 16, GameConstants.viewWidth, stepCounter);
								
								// The preview missile is destroyed and mapHalted and
								// missileSpawned cleared before play, so the map is not halted at
								// the start and the level's first real missile still switches to
								// the boss track; setupLevel then loads this level's background.
								if (stepCounter >= 16)
								{
									queueState(2);
									levelUpBack = null;
									s1Image = null;
									missiles[0].destroy();
									missileSpawned = false;
									mapHalted = false;
									setupLevel();
								}
								break;
							
							}
						// Select keys skip ahead: phases 1 to 3 jump to the stats page, the stats
						// page to the closing wipe, and the closing wipe straight into play;
						// during phase 0 they do nothing.
						if (pendingKey != 999)
						{
							switch (pendingKey)
							{
							case 5:
							case 6:
							case 53:
								switch (subPhase)
								{
								case 1:
								case 2:
								case 3:
									subPhase = 4;
									stepCounter = 0;
									break;
								case 4:
									subPhase = 5;
									stepCounter = 0;
									break;
								case 5:
									queueState(2);
									missiles[0].destroy();
									levelUpBack = null;
									s1Image = null;
									missileSpawned = false;
									mapHalted = false;
									setupLevel();
								}
								break;
							}
							pendingKey = 999;
						}
						break;
					// Level cleared, queued by updateMapScroll: setup clears all shots, stops auto
					// fire, points the player up and plays the level-up tune.
					case 9:
						if (logicPending)
						{
							optionsMenu.stopSound();
							OptionsMenu.playOnce(upMusic);
							updateAllSparks();
							player.autoFire = false;
							player.setDirection(1);
							subStep = 0;
						}
						if (drawPending)
						{
							drawLayers(graphics);
							// The player is driven upward until posY equals GameConstants.minY,
							// then held for 20 logic ticks before the results screen.
							if (player.posY != GameConstants.minY)
							{
								player.speedY = -80;
								player.tick(graphics, centerX / 2, centerY / 2);
							} else {
								subStep++;
							}
							drawHud(graphics);
							if (subStep == 20)
							{
								queueState(5);
								subStep = 0;
							}
						}
						break;
					
					}
					// A queueState call during this paint keeps both flags raised for the next
					// one. Otherwise both are cleared: drawPending comes back with the frame
					// clock, logicPending only with the next queueState or a resume from the pause
					// menu.
					if (!keyHandled)
					{
						logicPending = false;
						drawPending = false; break;
					}
					keyHandled = false; break;
				// Options screen: select keys and code 7 save through scoreTable and return to the
				// menu. Codes 1, 2, 50 and 56 change option 2, codes 4 and 54 option 1, codes 3
				// and 52 option 0.
				case 6:
					if (redrawNeeded)
					{
						optionsMenu.paint(graphics);
						drawSoftKeys(graphics, 12);
					}
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 5:
						case 6:
						case 7:
						case 53:
							if (scoreTable != null)
								scoreTable.saveScores(GameConstants.tagLine);
							setGameState(3);
							break;
						case 1:
						case 2:
						case 50:
						case 56:
							optionsMenu.changeOption(2);
							break;
						case 4:
						case 54:
							optionsMenu.changeOption(1);
							break;
						case 3:
						case 52:
							optionsMenu.changeOption(0);
							break;
						}
						pendingKey = 999;
					}
					break;
				// Score table, drawn once; any select key or code 7 returns to the menu.
				case 7:
					if (firstFrame)
					{
						firstFrame = false;
						scoreTable.drawEntries(graphics, backImage);
						drawSoftKeys(graphics, 12);
					}
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 5:
						case 6:
						case 7:
						case 53:
							setGameState(3);
							break;
						}
						pendingKey = 999;
					}
					break;
				// Help text; codes 1 and 50 or 2 and 56 scroll it, and select keys or code 7
				// leave.
				case 8:
					if (firstFrame)
					{
						panel = new ScrollingMenu(GameConstants.viewWidth, GameConstants.viewHeight);
						panel.setLines(GameConstants.helpText);
					}
					if (redrawNeeded)
					{
						panel.paintMenu(graphics);
						drawSoftKeys(graphics, 12);
					}
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 5:
						case 6:
						case 7:
						case 53:
							panel = null;
							setGameState(3);
							break;
						case 1:
						case 50:
							panel.moveUp();
							break;
						case 2:
						case 56:
							panel.moveDown();
							break;
						}
						pendingKey = 999;
					}
					break;
				// Hands over to midlet.quit and returns at once, without frame bookkeeping.
				case 9:
					midlet.quit(); return;
				// Pause menu, entered from play, from hideNotify and from the help page of state
				// 11.
				case 10:
					if (firstFrame)
						pauseMenu = new MessageBox(63, 68, pauseMenuItems, pauseMenuValues);
					// Each redraw stops the sound and raises redrawScene, so sub-state 4 starts
					// the track again after a resume; redrawNeeded is cleared here and set again
					// by the frame clock.
					if (redrawNeeded)
					{
						if (OptionsMenu.settings[0] == 1)
							pauseMenuItems[2] = "声音:关闭";
						else {
							pauseMenuItems[2] = "声音:打开";
						}
						optionsMenu.stopSound();
						redrawScene = true;
						pauseMenu.paint(graphics);
						drawSoftKeys(graphics, 12);
						redrawNeeded = false;
					}
					// The four codes must fill slots 0 to 3 in order, so they count only as the
					// first four keys after a select key, or any later group of four. Pressing
					// digit 3 (51) straight after a match writes the same value into slot 0 and
					// toggles the cheat back.
					if (pendingKey != 999)
					{
						// typing 3, 7, 3, 6 toggles the no-life-loss cheat
						keySequence[keySeqIndex] = pendingKey;
						if ((keySequence[0] == 51) && (keySequence[1] == 55) && (keySequence[2] == 51) && 
							(keySequence[3] == 54))
							cheatEnabled = !cheatEnabled;
						System.out.println("key_press " + pendingKey
								+ " getKey[0] " + keySequence[0]
								+ " getKey[1] " + keySequence[1]
								+ " getKey[2] " + keySequence[2]
								+ " getKey[3] " + keySequence[3]);
						
						
						keySeqIndex++;
						if (keySeqIndex >= 4)
							keySeqIndex = 0;
						switch (pendingKey)
						{
						case 5:
						case 6:
						case 53:
							keySeqIndex = 0;
							// The menu value decides: 3 returns to the title menu with subState
							// reset, 5 saves and resumes play, 11 opens the help page, -1 toggles
							// the sound flag and its label.
							switch (pauseMenu.getValue())
							{
							case 3:
								optionsMenu.stopSound();
								setGameState(3);
								subState = 0;
								pauseMenu = null;
								break;
							// Resuming uses setGameState(5) without queueState, so subState is
							// kept and play continues where it was; logicPending is raised for
							// that sub-state's setup, if it has one.
							case 5:
								if (scoreTable != null)
									scoreTable.saveScores(GameConstants.tagLine);
								keySeqIndex = 0;
								logicPending = true;
								setGameState(5);
								pauseMenu = null;
								break;
							case 11:
								keySeqIndex = 0;
								setGameState(11);
								pauseMenu = null;
								break;
							case -1:
								OptionsMenu.settings[0] = (1 - OptionsMenu.settings[0]);
								if (OptionsMenu.settings[0] == 1)
								{
									optionsMenu.stopSound();
									pauseMenuItems[2] = "声音:关闭";
								} else {
									pauseMenuItems[2] = "声音:打开";
								}
								break;
							}
							break;
							
							// Code 7 also resumes, like value 5 but without saving.
							case 7:
								logicPending = true;
								setGameState(5);
								pauseMenu = null;
								break;
						case 1:
						case 50:
							pauseMenu.prev();
							break;
						case 2:
						case 56:
							pauseMenu.next();
							break;
						}
						pendingKey = 999;
					}
					break;
				// Help image over the panel background; any select key or code 7 returns to the
				// pause menu.
				case 11:
					if (firstFrame)
					{
						levelUpBack = loadImage("/levelupback.png");
						DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
						DrawUtil.drawImageClipped(graphics, backImage, 16, 9, 0, 0, 176, 208);
						drawSoftKeys(graphics, 12);
						firstFrame = false;
					}
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 5:
						case 6:
						case 7:
						case 53:
							levelUpBack = null;
							setGameState(10);
							break;
						}
						pendingKey = 999;
					}
					break;
				// Name entry for a ranking score: codes 56, 50, 54 and 52, and 2, 1, 4 and 3, move
				// the cursor. When pressKey returns true on a select key, the table is shown
				// (state 7) and saved; code 7 cancels to the menu.
				case 12:
					if (redrawNeeded)
					{
						scoreTable.drawEditor(graphics, backImage);
						drawSoftKeys(graphics, 12);
					}
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 2:
						case 56:
							scoreTable.moveCursorDown();
							break;
						case 1:
						case 50:
							scoreTable.moveCursorUp();
							break;
						case 5:
						case 6:
						case 53:
							if (scoreTable.pressKey())
							{
								setGameState(7);
								if (scoreTable != null) scoreTable.saveScores(GameConstants.tagLine);
							}
							break;
						case 7:
							scoreTable.cancelEntry();
							setGameState(3);
							break;
						case 4:
						case 54:
							scoreTable.moveCursorRight();
							break;
						case 3:
						case 52:
							scoreTable.moveCursorLeft();
						}
						pendingKey = 999;
					}
					break;
				// Credits, reached after the ending; select keys or code 7 end the scroll early so
				// that the closing delay starts.
				case 13:
					if (firstFrame)
					{
						panel = new ScrollingMenu(GameConstants.viewWidth, GameConstants.viewHeight);
						panel.setLines(GameConstants.credits);
						OptionsMenu.playLoop(bgMusic);
						firstFrame = false;
					}
					panel.animateScroll(graphics, deltaMs);
					drawSoftKeys(graphics, 12);
					// Thanks to the short-circuit, the timer only runs after the scroll has
					// finished, so creditsDelay counts from the end of the credits.
					if ((panel.scrollFinished) && (isTimerExpired(GameConstants.creditsDelay)))
					{
						optionsMenu.stopSound();
						if (ResultScreen.getRank(scoreTable) >= 0)
							setGameState(12);
						else
							setGameState(3);
					}
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 5:
						case 6:
						case 7:
						case 53:
							panel.scrollFinished = true;
							
							break;
						}
						pendingKey = 999;
					}
					break;
				// Enters level play at sub-state 0; setGameState does not touch subState, so
				// queueState sets it afterwards.
				case 14:
					setGameState(5);
					queueState(0);
					break;
				// Tip screen before play: select keys load the game (state 4), and code 7 returns
				// to the menu.
				case 15:
					if (firstFrame)
					{
						levelUpBack = loadImage("/levelupback.png");
						DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
						DrawUtil.drawImageClipped(graphics, backImage, 16, 9, 0, 0, 176, 208);

						drawSoftKeys(graphics, 12);
					}
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 5:
						case 6:
						case 53:
							levelUpBack = null;
							setGameState(4);
							break;
						case 7:
							levelUpBack = null;
							setGameState(3);
						}
						pendingKey = 999;
					}
					break;
				// Opening story of 14 steps on stepIndex: wipe in, reveal the first picture set,
				// scroll storyTextA, wipe out and in, reveal the second set, scroll storyTextB,
				// then open onto the title band where hero flies in before the tip screen.
				case 16:
					if (firstFrame)
					{
						stepIndex = 0;
						stepCounter = 16;
						panel = new ScrollingMenu(GameConstants.viewWidth, GameConstants.viewHeight);
						hero = new MovableSprite();
						s1Image = loadImage("/s1.png");
						levelUpBack = loadImage("/levelupback.png");
					}
					if (redrawNeeded) {
						switch (stepIndex)
						{
						case 0:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							stepCounter--;
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							for (int idx = 0; idx < GameConstants.viewHeight / 16; idx++) 
								graphics.fillRect(0, idx * 16, GameConstants.viewWidth, stepCounter);
							
							if (stepCounter <= 0)
								stepIndex = 1;
							break;
						// Grows a square crop of s1Image by 9 px per tick; stepCounter reaches 81
						// after 9 ticks.
						case 1:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							stepCounter += 9;
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 28, 0, 0, stepCounter, stepCounter);
							if (stepCounter >= 81)
							{
								stepIndex = 2;
								stepCounter = 0;
							}
							break;
						// Reveals 6 px per tick up to 67 or more, which takes 12 ticks.
						case 2:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							stepCounter += 6;
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 28, 0, 0, 81, 81);
							DrawUtil.drawImageClipped(graphics, s1Image, 100, 41, 90, 8, 64, stepCounter);
							if (stepCounter >= 67)
							{
								stepIndex = 3;
								stepCounter = 0;
							}
							break;
						// Reveals 8 px per tick; stepCounter reaches 80 after 10 ticks, and
						// storyTextA is then laid out.
						case 3:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							stepCounter += 8;
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 28, 0, 0, 81, 81);
							DrawUtil.drawImageClipped(graphics, s1Image, 100, 41, 90, 8, 64, 67);
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 112, 2, 84, 157, stepCounter);
							if (stepCounter >= 79)
							{
								stepIndex = 4;
								stepCounter = 0;
								panel.setLayout(GameConstants.storyTextA, 16, 126, 60);
							}
							break;
						// Story text A scrolls in the panel; a true result from drawScrollingLines
						// moves on to the closing wipe.
						case 4:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 28, 0, 0, 81, 81);
							DrawUtil.drawImageClipped(graphics, s1Image, 100, 41, 90, 8, 64, 67);
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 112, 2, 84, 157, 79);
							if (panel.drawScrollingLines(graphics)) stepIndex = 5;
							break;
						// Closing wipe: the bars grow from 0 to 16 px tall.
						case 5:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							stepCounter++;
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 28, 0, 0, 81, 81);

							DrawUtil.drawImageClipped(graphics, s1Image, 100, 41, 90, 8, 64, 67);
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 112, 2, 84, 157, 79);
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							for (int idx = 0; idx < GameConstants.viewHeight / 16; idx++) 
								graphics.fillRect(0, idx * 16, GameConstants.viewWidth, stepCounter);
							
							if (stepCounter >= 16)
								stepIndex = 6;
							break;
						// Opening wipe: stepCounter falls from the 16 left by the closing wipe.
						case 6:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							stepCounter--;
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							for (int idx = 0; idx < GameConstants.viewHeight / 16; idx++) 
								graphics.fillRect(0, idx * 16, GameConstants.viewWidth, stepCounter);
							
							if (stepCounter <= 0)
							{
								stepIndex = 7;
								stepCounter = 0;
							}
							break;
						// Second picture set; each width or height is clamped so the final frame
						// draws exactly 106, 61 and 79.
						case 7:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							stepCounter += 10;

							if (stepCounter >= 106) stepCounter = 106;
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 28, 0, 163, stepCounter, 94);
							if (stepCounter >= 106)
							{
								stepIndex = 8;
								stepCounter = 0;
							}
							break;
						case 8:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 28, 0, 163, 106, 94);

							stepCounter += 6;
							if (stepCounter >= 61) stepCounter = 61;
							DrawUtil.drawImageClipped(graphics, s1Image, 116, 37, 106, 179, 49, stepCounter);
							if (stepCounter >= 61)
							{
								stepIndex = 9;
								stepCounter = 0;
							}
							break;
						case 9:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 28, 0, 163, 106, 94);
							DrawUtil.drawImageClipped(graphics, s1Image, 116, 37, 106, 179, 49, 61);
							stepCounter += 8;
							if (stepCounter >= 79) stepCounter = 79;
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 112, 2, 84, 157, stepCounter);
							if (stepCounter >= 79)
							{
								stepIndex = 10;
								stepCounter = 0;
								panel.setLayout(GameConstants.storyTextB, 16, 126, 60);
							}
							drawSoftKeys(graphics, 12);
							break;
						case 10:
							DrawUtil.drawImageClipped(graphics, levelUpBack, 0, 0, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							drawSoftKeys(graphics, 12);
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 28, 0, 163, 106, 94);
							DrawUtil.drawImageClipped(graphics, s1Image, 116, 37, 106, 179, 49, 61);
							DrawUtil.drawImageClipped(graphics, s1Image, 9, 112, 2, 84, 157, 79);
							if (panel.drawScrollingLines(graphics))
							{
								stepIndex = 11;
								stepCounter = 16;
							}
							break;
						// Opening wipe onto the scrolling title band; backImage here is s2.png,
						// loaded for state 16's group.
						case 11:
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							scrollX -= 3;
							for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
								DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);
							
							stepCounter--;
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							for (int idx = 0; idx < GameConstants.viewHeight / 16; idx++) 
								graphics.fillRect(0, idx * 16, GameConstants.viewWidth, stepCounter);
							
							if (stepCounter <= 0)
							{
								stepIndex = 12;
								hero.setPosition(-60, 93);
							}
							drawSoftKeys(graphics, 12);
							break;
						// hero moves across the band using the frame row at 0,99 of backImage; a
						// result of 2 or more ends the move.
						case 12:
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							scrollX -= 3;
							for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
								DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);

							if (hero.moveAndDraw(graphics, backImage, new int[][]{
								{
									0, 99, 3
								}
							}, 97, 26, 176, 20, 5, -2) >= 2)
							{
								stepIndex = 13;
								stepCounter = 0;
							}
							drawSoftKeys(graphics, 12);
							break;
						// Closing wipe, then the tip screen (state 15).
						case 13:
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							scrollX -= 3;
							for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
								DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);
							
							stepCounter++;
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							for (int idx = 0; idx < GameConstants.viewHeight / 16; idx++) 
								graphics.fillRect(0, idx * 16, GameConstants.viewWidth, stepCounter);
							
							if (stepCounter >= 16)
							{
								stepIndex = 0;
								hero = null;
								s1Image = null;
								setGameState(15);
								panel = null;
							}
							drawSoftKeys(graphics, 12);
						}
					}
					// Also raises redrawNeeded each time frameInterval * 30 + 20 ms of deltaMs
					// have built up in elapsedMs.
					if (isTimerExpired(GameConstants.frameInterval * 30 + 20)) {
						redrawNeeded = true;
					}

					// Select keys skip: steps 0 to 3 jump to story text A, step 4 to step 6 with
					// storyTextB, step 10 to the final flight, step 12 to the tip screen; other
					// steps ignore them. Code 7 leaves for the menu.
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 5:
						case 6:
						case 53:
							switch (stepIndex)
							{
							case 0:
							case 1:
							case 2:
							case 3:
								stepIndex = 4;
								panel.setLayout(GameConstants.storyTextA, 16, 126, 60);
								break;
							case 10:
								stepIndex = 12;
								hero.setPosition(-50, 111);
								break;
							case 4:
								stepIndex = 6;
								panel.setLayout(GameConstants.storyTextB, 16, 126, 60);
								break;
							case 12:
								s1Image = null;
								hero = null;
								levelUpBack = null;
								setGameState(15);
							}
							break;
						case 7:
							s1Image = null;
							hero = null;
							levelUpBack = null;
							setGameState(3);
							break;
						}
						pendingKey = 999;
					}
					break;
				// Ending after the last level: wipe onto the title band, fly hero in, shake it
				// while endingText scrolls, fly it off, wipe out and go to the credits (state 13).
				case 17:
					if (firstFrame)
					{
						stepIndex = 0;
						stepCounter = 16;
						panel = new ScrollingMenu(GameConstants.viewWidth, GameConstants.viewHeight);
						panel.setLayout(GameConstants.endingText, 2, 145, 60);
						hero = new MovableSprite();
						hero.setPosition(180, -4);
					}
					if (redrawNeeded) {
						switch (stepIndex)
						{
						case 0:
							scrollX -= 3;
							for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
								DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);
							
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							stepCounter--;
							for (int idx = 0; idx < GameConstants.viewWidth / 16; idx++) 
								graphics.fillRect(idx * 16, 0, stepCounter, GameConstants.viewHeight);
							
							if (stepCounter == 0)
							{
								stepIndex = 1;
								panel.setLayout(GameConstants.endingText, 2, 145, 60);
							}
							drawSoftKeys(graphics, 1);
							break;
						case 1:
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							scrollX -= 3;
							for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
								DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);

							if (hero.moveAndDraw(graphics, backImage, new int[][]{
								{
									0, 99, 3
								}
							}, 97, 26, 48, 70, 5, -2) >= 2)
							{
								stepIndex = 2;
								stepCounter = 2;
							}
							drawSoftKeys(graphics, 1);
							break;
						case 2:
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							scrollX -= 3;
							for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
								DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);

							hero.moveAndDraw(graphics, backImage, new int[][]{
								{
									0, 99, 3
								}
							}, 97, 26, 48 + stepCounter, 70, 5, -2);
							// Flipping the sign each tick alternates the x offset between +2 and
							// -2, shaking hero by 4 px.
							stepCounter = -stepCounter;
							drawSoftKeys(graphics, 1);
							if (panel.drawScrollingLines(graphics))
							{
								stepIndex = 3;
								panel = null;
								hero.setPosition(hero.posX, hero.posY);
							}
							break;
						case 3:
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							scrollX -= 3;
							for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
								DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);

							if (hero.moveAndDraw(graphics, backImage, new int[][]{
								{
									0, 99, 3
								}
							}, 97, 26, 180, -4, 5, -2) >= 2)
							{
								stepIndex = 4;
								stepCounter = 0;
							}
							drawSoftKeys(graphics, 1);
							break;
						case 4:
							scrollX -= 3;
							for (int idx = -scrollX / 203; idx < 3 - scrollX / 203; idx++)
								DrawUtil.drawImageClipped(graphics, backImage, (idx - 1) * 203 + scrollX, 20, 0, 0, 203, 99);
						
							graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
							graphics.setColor(0);
							stepCounter++;
							for (int idx = 0; idx < GameConstants.viewWidth / 16; idx++) 
								graphics.fillRect(idx * 16, 0, stepCounter, GameConstants.viewHeight);
							
							if (stepCounter == 16)
								stepIndex = 5;
							drawSoftKeys(graphics, 1);
							break;
						case 5:
							hero = null;
							setGameState(13);
						}
					}
					if (isTimerExpired(GameConstants.frameInterval * 30 + 20)) {
						redrawNeeded = true;
					}
					if (pendingKey != 999)
					{
						switch (pendingKey)
						{
						case 5:
						case 6:
						case 53:
							// Select keys advance one step at a time; at step 4 they go straight
							// to the credits.
							switch (stepIndex)
							{
							case 0:
								stepIndex = 1;
								break;
							case 1:
								stepIndex = 2;
								break;
							case 2:
								stepIndex = 3;
								break;
							case 3:
								stepIndex = 4;
								break;
							case 4:
								hero = null;
								setGameState(13);
							}
						}
						pendingKey = 999;
					}
					break;
				// Sets gameWon so sub-state 0 restores the snapshot, then shows the tip screen.
				case 18:
					gameWon = true;
					setGameState(15);
				}
				// setGameState sets skipUpdate, which skips this block for one paint. firstFrame
				// and redrawNeeded therefore stay true for the first paint of the new state. After
				// that, redrawNeeded and drawPending are raised once every GameConstants.frameInterval
				// ms of accumulated deltaMs.
				if (!skipUpdate)
				{
					// Frame bookkeeping: if frameInterval is 100 and deltaMs is 40, frameClock
					// goes 40, 80, 120, and the third paint raises the flags and restarts from 0,
					// dropping the 20 ms surplus.
					firstFrame = false;
					redrawNeeded = false;
					frameClock += deltaMs;
					if (frameClock >= GameConstants.frameInterval)
					{
						redrawNeeded = true;
						drawPending = true;
						frameClock = 0;
					}
				} else
					skipUpdate = false;

		}catch (Exception ex)
		{
			System.out.println("paint" + gameState + "gamestate" + subState);
			ex.printStackTrace();
		}
	}

	/**
	 * Draws the bomb background, bombLandImage scrolled by foregroundLayer, used in place of
	 * drawLayers while bombActive.
	 */
	private final void drawBackground(Graphics graphics)
	{
		foregroundLayer.scrollAndDraw(graphics, bombLandImage, new int[][]{
			{
				0, 0, 1
			}
		}, 176, 218, 0, 2600, 0);
	}

	/**
	 * Negative key codes are made positive, so the handlers in paint use small codes 1 to 7 for
	 * them alongside digit codes such as 50 and 53.
	 */
	public final void keyPressed(int keyCode)
	{
		System.out.println("aKeyCode  " + keyCode);
		if (keyCode < 0) {
			keyCode = -keyCode;
		}
		pendingKey = keyCode;
		lastKey = keyCode;
	}

	/**
	 * Any release clears the held key; during play a positive code also stops the player with
	 * direction 0.
	 */
	public final void keyReleased(int keyCode)
	{
		lastKey = 999;
		if (keyCode < 0) {
			keyCode = -keyCode;
		}
		if ((keyCode > 0) && (gameState == 5) && (subState == 4))
			player.setDirection(0);
	}

	/**
	 * Switches screen state. It finds the stateGroups rows holding the current and target states
	 * and loads a new backImage only when the target's row differs: from 7 to 3 loads menu.png,
	 * from 12 to 7 keeps the image. Rows 0 and 8 (states 0 and -1) and states in no row load
	 * nothing and keep the current image.
	 */
	public final void setGameState(int state)
	{
		int currentGroup = -1;
		int targetGroup = -1;
		// The key that caused the switch must not be seen again by the new state.
		pendingKey = 999;
		// The scan stops early once both rows are found; if either state is in no row, every slot
		// is checked.
		OUTER:
		for (int groupIndex = 0; groupIndex < stateGroups.length; groupIndex++)
		{
			for (int slotIndex = 0; slotIndex < stateGroups[groupIndex].length; slotIndex++)
			{
				if (gameState == stateGroups[groupIndex][slotIndex]) {
					currentGroup = groupIndex;
				}
				if (state == stateGroups[groupIndex][slotIndex]) {
					targetGroup = groupIndex;
				}
				if ((currentGroup != -1) && (targetGroup != -1)) {
					break OUTER;
				}
			}
		}
		if ((targetGroup != -1) && (targetGroup != currentGroup)){
			switch (targetGroup)
			{
			case 1:
				backImage = loadImage("/copyright.png"); break;
			case 2:
				backImage = loadImage("/menu.png"); break;
			case 3:
				backImage = loadImage("/record.png"); break;
			case 4:
				backImage = loadImageFromPack(6638L); break;
			case 5:
				backImage = loadImage("/tishi.png"); break;
			case 6:
				backImage = loadImage("/s2.png"); break;
			case 7:
			case 8:
				backImage = loadImage("/s2.png"); break;
			}
			
			
		}
		// Resets the per-state flags and timers; skipUpdate keeps them set through the end of this
		// paint.
		firstFrame = true;
		redrawNeeded = true;
		elapsedMs = 0L;
		frameClock = 0;
		skipUpdate = true;
		gameState = state;
	}

	/**
	 * Changes only subState, so gameState must already be 5 or be set just before, as state 14
	 * does. Raising logicPending, drawPending and keyHandled lets the new sub-state run its setup
	 * and one tick on the next paint.
	 */
	public final void queueState(int state)
	{
		logicPending = true;
		drawPending = true;
		keyHandled = true;
		subState = state;
		pendingKey = 999;
		System.out.println("gameState=" + subState);
	}

	/**
	 * Adds deltaMs on each call, so it only measures time while it is called every paint, and all
	 * callers share the one total. It fires once the total exceeds limit and restarts from 0: with
	 * deltaMs 50 and limit 1500 the 31st call reaches 1550 and returns true.
	 */
	public final boolean isTimerExpired(int limit)
	{
		elapsedMs += deltaMs;
		if (elapsedMs > limit)
		{
			elapsedMs = 0L;
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the image cannot be created, after printing the path.
	 */
	public static final Image loadImage(String path)
	{
		try
		{
			return Image.createImage(path);
		} catch (Exception ex)
		{
			System.out.println("initMap" + path);
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads one image from /erdo.bin: skips offset bytes, reads a 4-byte big-endian length, then
	 * that many bytes, and decodes them. Any exception while reading gives null; createImage is
	 * outside the try, so a decoding error reaches the caller.
	 */
	public final Image loadImageFromPack(long offset)
	{
		byte[] data;

		try
		{
			InputStream resourceAsStream = getClass().getResourceAsStream("/erdo.bin");
			resourceAsStream.skip(offset);
			// Length example: bytes 00 00 01 2C give 300.
			data = new byte[(resourceAsStream.read() & 0xFF) << 24 | (resourceAsStream.read() & 0xFF) << 16
					| (resourceAsStream.read() & 0xFF) << 8 | resourceAsStream.read() & 0xFF];

			resourceAsStream.read(data, 0, data.length);
			
			resourceAsStream.close();
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.gc();
			return null;
		}


		return Image.createImage(data, 0, data.length);
	}

	/**
	 * The two shifts clear the sign bit, keeping the dividend non-negative, so the result lies in
	 * 0 to bound - 1 for a positive bound. For nextInt -5 the shifts give 2147483643, and with
	 * bound 60 the result is 3.
	 */
	public static final int randomBelow(int bound)
	{
		return (random.nextInt() << 1 >>> 1) % bound;
	}

	/**
	 * Ends the frame loop after its current iteration by removing the reference that run compares
	 * with.
	 */
	public final synchronized void stopThread()
	{
		thread = null;
	}

	/**
	 * Draws the current level's layers; bgCount is 0 until the first setupLevel, so nothing is
	 * drawn before that.
	 */
	public final void drawLayers(Graphics graphics)
	{
		for (int idx = 0; idx < bgCount; idx++)
		{
			backgroundLayers[idx].scrollAndDraw(graphics, bgImage, 
					bgLayerMap[idx], bgYPositions[idx][0], bgYPositions[idx][1], bgHeights[idx][0], bgHeights[idx][1], bgOffset);
		}
	}

	/**
	 * Selects the background image and layer tables by mapNumber and rebuilds the layer scrollers:
	 * maps 1 and 2 share bg2, maps 3 and 5 share bg3. Sub-state 8 calls it before the labels of
	 * sub-state 2 first draw the layers.
	 */
	public final void setupLevel()
	{
		bgImage = null;
		bgOffset = 0;
		switch (mapNumber)
		{
		case 1:
		case 2:
			bgImage = loadImage("/bg2.png");
			bgLayerMap = layerMapB;
			bgYPositions = layerPosD;
			bgHeights = layerPosE;
			bgCount = 2;
			break;
		case 3:
		case 5:
			bgImage = loadImage("/bg3.png");
			bgLayerMap = layerMapC;
			bgYPositions = layerPosF;
			bgHeights = layerPosG;
			bgCount = 1;
			bgOffset = 40;
			break;
		case 4:
			bgImage = loadImage("/bg4.png");
			bgLayerMap = layerMapC;
			bgYPositions = layerPosH;
			bgHeights = layerPosG;
			bgCount = 1;
			break;
		case 6:
			bgImage = loadImage("/bg1.png");
			bgLayerMap = layerMapA;
			bgYPositions = layerPosA;
			bgHeights = layerPosB;
			bgCount = 2;
		}

		// Each layer's scroller gets the full width and the height in column 1 of its bgYPositions
		// row, for example 170 for the first bg2 layer.
		for (int idx = 0; idx < bgCount; idx++)
		{
			backgroundLayers[idx] = new TiledScroller();
			backgroundLayers[idx].reset(0, 0, GameConstants.viewWidth, bgYPositions[idx][1]);
		}
		foregroundLayer.reset(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
	}

	/**
	 * Four fixed icons from hudSheet, then ResultScreen draws its own values on top.
	 */
	private final void drawHud(Graphics graphics)
	{
		DrawUtil.drawImageClipped(graphics, hudSheet, 4, 0, 73, 42, 17, 17);
		DrawUtil.drawImageClipped(graphics, hudSheet, 120, 2, 29, 44, 18, 17);
		DrawUtil.drawImageClipped(graphics, hudSheet, 27, 6, 62, 49, 7, 7);
		DrawUtil.drawImageClipped(graphics, hudSheet, 137, 8, 62, 49, 7, 7);

		ResultScreen.drawSprites(graphics, hudSheet);
	}

	/**
	 * Prepares level kind: clears the map cursor, bomb and music flags, resets the player's
	 * position while keeping upgrades, recreates every pool for kind, snapshots the carried state,
	 * saves scores and parses this level's map.
	 */
	private final void resetLevel(int kind)
	{
		centerX = 0;
		centerY = 0;
		mapIndex = 0;
		bombActive = false;
		mapOffset = 0;
		mapLane = 0;
		mapValue = 0;
		mapRow = -1;

		introPlaying = true;
		redrawScene = true;
		missileSpawned = false;
		mapHalted = false;

		// true keeps speed level, mode and weapon, so upgrades carry into the next level.
		resetPlayer(true);
		for (int idx = 0; idx < shells.length; idx++)
		{
			shells[idx] = new Aircraft(0, 0);
			if (idx < sparks.length)
				sparks[idx] = new Actor(0, 0);
			if (idx < enemies.length)
				enemies[idx] = new Enemy(-1, kind);
			if (idx < turrets.length)
				turrets[idx] = new Monster(-1, kind);
			if (idx < missiles.length)
				missiles[idx] = new Stage(-1, kind);
			if (idx < effects.length)
				effects[idx] = new BouncingPickup();
		}
		// The snapshot is taken after the pools and player are reset, so it holds what the player
		// brings into this level.
		savedLives = ResultScreen.getState(2);
		savedEnergy = player.energy;
		savedSpeedLevel = Player2.speedLevel;
		savedWeapon = player.weapon;
		savedScore = ResultScreen.getState(0);
		savedMode = player.variant;
		if (scoreTable != null) scoreTable.saveScores(GameConstants.tagLine);
		updateAllSparks();

		loadMapText(kind);
	}

	
	/**
	 * Fills mapStrings with the encoded entries of section [n] of /m.txt. The whole file is read
	 * as UTF-8 with NUL characters dropped, and everything up to and including the marker is
	 * removed. For n up to 5 the section ends at the next newline; section 6 and above runs to the
	 * end of the file. A read or parse error is printed and leaves the entries parsed so far.
	 */
	public final void loadMapText(int mapIndexValue)
	{
		// Clears all 200 slots so the end marker follows the last entry of this level, not an
		// older one.
		for (int idx = 0; idx < mapStrings.length; idx++) mapStrings[idx] = "";
		try
		{
			resourceStream = getClass().getResourceAsStream(mapPath);
			resourceReader = new InputStreamReader(resourceStream, "UTF-8");
			textBuffer = new StringBuffer();
			int offset = 0;
			int i = 0;
			int j = 0;
			int n = 0;
			int ch;
			while ((ch = resourceReader.read()) != -1)
				if (ch != 0)
					textBuffer.append((char) ch);

			System.out.println("all str " + textBuffer);
			mapText = new String(textBuffer);
			mapText = mapText.trim();
			int index = mapText.indexOf("[" + mapIndexValue + "]", offset);
			System.out.println("index " + index);
			textBuffer = new StringBuffer(mapText);
			// Deletes through index + 3, the length of a one-digit marker such as [3].
			textBuffer.delete(offset, index + 3);
			mapText = new String(textBuffer);
			int length;
			if (mapIndexValue > 5)
				length = mapText.length();
			else {
				length = mapText.indexOf("\n", offset);
			}
			mapText = mapText.substring(offset, length);
			System.out.println("sec str " + mapText);
			System.out.println("first str " + startIndex + "   " + mapText);
			System.out.println("sec str " + mapText);
			// each entry "a,b,c,d;" becomes b + a (3 digits) + c (2 digits) + d
			while (mapText.length() > 1)
			{				
				// offset stays 0, so each pass parses the first remaining entry and then deletes
				// it.
				int indexValue = mapText.indexOf(",", offset);
				int index1 = mapText.indexOf(",", indexValue + 1);
				int index2 = mapText.indexOf(",", index1 + 1);
				int index3 = mapText.indexOf(";", index2 + 1);
				System.out.println("index value  " + indexValue + " index 1" + index1 + "  index2  " + index3);
				String part1 = mapText.substring(offset, indexValue);
				// Left-pads field a to three digits and field c to two, so the fields can be cut
				// from the right end later.
				for (i = part1.length(); i < 3; i = part1.length())
					part1 = "0" + part1;

				String part2 = mapText.substring(index1 + 1, index2);
				for (j = part2.length(); j < 2; j = part2.length())
					part2 = "0" + part2;
				// Worked example: "35,120,2,1;" gives part1 035, part2 02 and the string
				// 120035021, which updateMapScroll reads as offset 120, value 35, row 2, lane 1.
				// Field d must be one digit, and fields a and c at most three and two digits, for
				// that reading to line up.
				mapStrings[n] = "" + Integer.parseInt(mapText.substring(indexValue + 1, index1)) + part1 + part2 + Integer.parseInt(mapText.substring(index2 + 1, index3));

				System.out.println("map  " + n + " 3 " + mapStrings[n]);

				n++;
				textBuffer = new StringBuffer(mapText);
				// Removes the entry with its semicolon; the loop stops when at most one character
				// is left.
				textBuffer.delete(offset, index3 + 1);
				mapText = new String(textBuffer);
				System.out.println("str length  " + mapText.length());
			}
			textBuffer = null;
			resourceReader.close();
		} catch (Exception ex)
		{
			System.out.println("read map  ");
			ex.printStackTrace();
		}
	}

	/**
	 * Called with scrollX, so -delta is the distance scrolled. At most one entry fires per call:
	 * once the distance passes mapOffset, the current entry's value and lane are decoded and
	 * spawned by mapRow, then the next entry's offset and row are loaded. An empty slot ends the
	 * level by advancing mapNumber and queueing sub-state 9.
	 */
	private final void updateMapScroll(int delta)
	{
		if (!mapHalted)
		{
			if (mapStrings[mapIndex] == "")
			{
				mapNumber += 1;
				System.out.println("mapID  " + mapNumber);
				queueState(9);
			} else if (-delta > mapOffset)
			{
				// Lane is the last character, and value the three characters in front of the
				// two-digit row, per the layout built in loadMapText.
				mapLane = Integer.parseInt(mapStrings[mapIndex].substring(mapStrings[mapIndex].length() - 1, mapStrings[mapIndex].length()));

				mapValue = Integer.parseInt(mapStrings[mapIndex].substring(mapStrings[mapIndex].length() - 6, mapStrings[mapIndex].length() - 3));
				// Row codes 0, 1 and 3 to 6 are enemy kinds; 2, 7 and 8 are turret kinds 0 to 2;
				// 11 to 15 are missile kinds 0 to 4; 99 swaps bgHeights to layerPosC. Any other
				// code spawns nothing.
				switch (mapRow)
				{
				case 0:
				case 1:
				case 3:
				case 4:
				case 5:
				case 6:
					spawnEnemy(mapRow, mapValue, mapLane);
					break;
				case 11:
					spawnMissile(0, mapValue, mapLane);
					break;
				case 12:
					spawnMissile(1, mapValue, mapLane);
					break;
				case 13:
					spawnMissile(2, mapValue, mapLane);
					break;
				case 14:
					spawnMissile(3, mapValue, mapLane);
					break;
				case 15:
					spawnMissile(4, mapValue, mapLane);
					break;
				case 2:
					spawnTurret(0, mapLane, mapValue);
					break;
				case 7:
					spawnTurret(1, mapLane, mapValue);
					break;
				case 8:
					spawnTurret(2, mapLane, mapValue);
					break;
				case 99:
					bgHeights = layerPosC;
				}

				// The next slot is read here; if it is empty, mapOffset keeps its old value and
				// the end check runs on the next call.
				mapIndex += 1;
				if (mapStrings[mapIndex] != "")
				{
					// Offset is everything left of the last six characters, so it can have any
					// number of digits.
					mapOffset = Integer.parseInt(mapStrings[mapIndex].substring(0, mapStrings[mapIndex].length() - 6));
					mapRow = Integer.parseInt(mapStrings[mapIndex].substring(mapStrings[mapIndex].length() - 3, mapStrings[mapIndex].length() - 1));
					System.out.println("map rol " + mapRow);
				}
			}
		}
	}

	/**
	 * Fills the first inactive enemy slot; the request is dropped when all five are active.
	 */
	private final void spawnEnemy(int kind, int value, int lane)
	{
		for (int idx = 0; idx < enemies.length; idx++)
			if (!enemies[idx].active)
			{
				enemies[idx].init(kind, OptionsMenu.settings[1], 9, value, -10);
				return;
			}
	}

	/**
	 * Parameter order is kind, lane, value, matching the calls in updateMapScroll; the first
	 * inactive of the five slots is used.
	 */
	private final void spawnTurret(int kind, int lane, int value)
	{
		for (int idx = 0; idx < turrets.length; idx++)
			if (!turrets[idx].active)
			{
				turrets[idx].spawn(kind, OptionsMenu.settings[1], 9, value, -10);
				return;
			}
	}

	/**
	 * Uses the first free one of the two missile slots; nothing happens when both are active.
	 */
	private final void spawnMissile(int kind, int value, int lane)
	{
		for (int idx = 0; idx < missiles.length; idx++)
			if (!missiles[idx].active)
			{
				missiles[idx].loadStage(kind, OptionsMenu.settings[1], 9, value, -10);
				
				// A missile pauses the map until mapHalted is cleared. The first one in a level
				// stops the music and sets redrawScene, so sub-state 4 switches to bossMusic.
				mapHalted = true;
				if (!missileSpawned)
				{
					optionsMenu.stopSound();
					redrawScene = true;
				}
				missileSpawned = true;
				return;
			}
	}

	/**
	 * Starts the first idle effect of the three; the request is dropped when all are running.
	 */
	public static final void spawnEffect(int kind, int x, int y)
	{
		for (int idx = 0; idx < effects.length; idx++)
			if (!effects[idx].active)
			{
				effects[idx].start(x, y, kind);
				return;
			}
	}

	/**
	 * Kinds below 10 go to shells with the same kind, 10 and above to sparks with kind - 10 (12
	 * becomes 2). Up to five random slots are tried; the slot used is returned, or -1 when all
	 * five tries hit active slots, even if free slots remain elsewhere.
	 */
	public static final int spawnSpark(int kind, int x, int y, int velX, int velY, int lifeTime, int frame, int delay)
	{
		int tries = 0;
		if (kind < 10)
		{
			for (; tries < 5; tries++)
			{
				int slot = randomBelow(shells.length);
				if (!shells[slot].active)
				{
					shells[slot].configure(kind, x, y, velX, velY, lifeTime, frame, delay);
					return slot;
				}
			}
		} else
		{
			for (; tries < 5; tries++)
			{
				int slot = randomBelow(sparks.length);
				if (!sparks[slot].active)
				{
					sparks[slot].launch(kind - 10, x, y, velX, velY, lifeTime, frame, delay);
					return slot;
				}
			}
		}
		return -1;
	}

	/**
	 * Deactivates every shell and spark, clearing all shots from play.
	 */
	public static final void updateAllSparks()
	{
		for (int idx = 0; idx < shells.length; idx++)
		{
			shells[idx].deactivate();
			if (idx < sparks.length)
				sparks[idx].deactivate();
		}
	}

	/**
	 * Run when a bomb goes off: active shells of kind 3 to 7 and every active spark are switched
	 * to status 3.
	 */
	public static final void boostShells()
	{
		for (int idx = 0; idx < shells.length; idx++)
		{
			if ((shells[idx].active) && (shells[idx].kind > 2) && (shells[idx].kind < 8))
				shells[idx].setStatus(3);
			if ((idx < sparks.length) && (sparks[idx].active))
				sparks[idx].setState(3);
		}
	}

	/**
	 * Puts the player back at (70, 300) with direction -1 and startFlash(false, 60); unless
	 * keepSettings is set, it also drops speed level to 3, mode to 0 and weapon to 0.
	 */
	private final void resetPlayer(boolean keepSettings)
	{
		player.setStage(playerTypeIndex);
		player.setPosition(70, 300);
		player.setDirection(-1);
		player.startFlash(false, 60);

		if (keepSettings) return;
		Player2.speedLevel = 3;
		player.setMode(0);
		player.weapon = 0;
	}
}
