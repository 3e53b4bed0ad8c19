/*
 * Drives one enemy sprite through scripted movement and firing patterns. spawn picks the frame
 * table, size, pattern group and shooter from the kind, then places the sprite at an edge chosen
 * by the pattern's first action. Each frame, render culls or clamps by kind, moves and draws
 * through update, lets the shooter fire, and advances to the next pattern step when its tick count
 * is reached. Actions 0 to 8 are movement directions, and actions 11 to 13 stop the sprite and
 * switch the shooter's pattern.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Monster extends MovableSprite {
	private int action = 0;
	public int width;
	public int height;
	private int speedX = 0;
	private int speedY = 0;
	private int subX = 0;
	private int subY = 0;
	public int kind = 0;
	private int lane = 0;
	public boolean active = false;
	private int tick = 0;
	private int stepX = 0;
	private int stepY = 0;
	private int baseStepX = 0;
	private int baseStepY = 0;
	private int group = 0;
	private int pattern = 0;
	private int segment = 0;
	public BulletPatternShooter shooter;
	/**
	 * For kinds 0 and 1 the frame index equals the action, so rows 0 to 4 line up with stop, up,
	 * down, left and right.
	 */
	private static final int[][][] sheetFrames = {
			{ { 0, 0, 3 }, { 29, 0, 3 } },
			{ { 0, 0, 3 }, { 29, 0, 3 } },
			{ { 0, 0, 3 }, { 29, 0, 3 } },
			{ { 58, 0, 3 }, { 87, 0, 3 } },
			{ { 58, 0, 3 }, { 87, 0, 3 } } };
	private static final int[][][] altFrames = { { { 0, 144, 2 } } };
	private int[][][] frameTable;
	private int frame;
	/**
	 * One row per group: group 0 (kinds 0 and 1) draws pattern 0 or 1, and group 1 (kind 2) draws
	 * pattern 2 or 3.
	 */
	private static int[][] patternChoices = { { 0, 1 }, { 2, 3 } };
	// each step is { action, duration in ticks }
	private static int[][][] patternSteps = {
			{ { 2, 25 },
					{ 12, 16 },
					{ 11, 1 },
					{ 3, 3 }, { 4, 3 },
					{ 13, 16 },
					{ 11, 1 },
					{ 2, 15 },
					{ 0, 13 },
					{ 12, 1 },
					{ 2, 7 },
					{ 0, 3 },
					{ 2, 5 },
					{ 0, 20 },
					{ 11, 1 },
					{ 2, 65 },
					{ 11, 1 } },
			{ { 2, 15 },
					{ 13, 16 },
					{ 11, 1 },
					{ 2, 2 },
					{ 12, 10 },
					{ 0, 13 },
					{ 13, 16 },
					{ 11, 1 },
					{ 2, 15 },
					{ 0, 13 },
					{ 12, 14 },
					{ 11, 1 },
					{ 1, 3 },
					{ 3, 5 },
					{ 4, 5 },
					{ 12, 16 },
					{ 11, 1 },
					{ 2, 65 },
					{ 11, 1 } },
			{ { 2, 25 },
					{ 12, 30 },
					{ 11, 1 },
					{ 3, 7 }, { 4, 6 },
					{ 13, 24 },
					{ 11, 1 },
					{ 2, 15 },
					{ 13, 8 },
					{ 11, 1 },
					{ 3, 7 },
					{ 12, 16 },
					{ 11, 1 },
					{ 4, 5 },
					{ 12, 30 },
					{ 11, 1 },
					{ 2, 35 },
					{ 11, 1 } },
			{ { 2, 25 },
					{ 12, 30 },
					{ 11, 1 },
					{ 8, 2 }, { 3, 6 }, { 13, 24 },
					{ 11, 1 },
					{ 2, 15 },
					{ 13, 8 },
					{ 11, 1 },
					{ 4, 7 },
					{ 12, 16 },
					{ 11, 1 },
					{ 3, 5 },
					{ 12, 30 },
					{ 11, 1 },
					{ 2, 55 },
					{ 11, 1 } } };

	public Monster(int kind, int randomAttack) {
		this.kind = kind;
		active = false;
	}
	
	public final void spawn(int kind, int lane, int attackTime, int spawnX, int spawnY) {
		active = true;
		pattern = 0;
		segment = 0;
		// Set to 1 so that setAction on the first step, whose action is 2 in every pattern, sees a
		// change and applies its speed.
		action = 1;
		this.kind = kind;
		this.lane = lane;
		speedX = 0;
		speedY = 0;
		group = 0;
		switch (kind) {
			case 0:
			case 1:
				frameTable = sheetFrames;
				width = 29;
				height = 29;
				frame = 0;
				group = 0;
				pattern = patternChoices[group][GameCanvas.randomBelow(patternChoices[group].length)];
				baseStepX = 20;
				baseStepY = 20;
				shooter = new BulletPatternShooter();
				shooter.configure( 4, 8, 1, lane);
				break;
			case 2:
				frameTable = altFrames;
				width = 24;
				height = 46;
				frame = 0;
				group = 1;
				pattern = patternChoices[group][GameCanvas.randomBelow(patternChoices[group].length)];
				baseStepX = 15;
				baseStepY = 15;
				shooter = new BulletPatternShooter();
				shooter.configure( 6, 0, 14, lane);
				break;
		}
		// Wraps the spawn column into range, for example 200 becomes 170 and then 140; a result
		// below 20 is shifted right by 20, so 5 becomes 25.
		for (; spawnX > 150; spawnX -= 30) {
		}
		if (spawnX < 20) {
			spawnX += 20;
		}
		switch (patternSteps[pattern][0][0]) {
			case 0:
			case 1:
			case 5:
			case 6:
			case 7:
			case 8:
			default:
				break;
			case 2:
				// One pixel below the cull line in update, so the sprite is not reset on its first
				// frame.
				setPosition(spawnX, GameConstants.minY - height + 1);
				break;
			case 3:
				setPosition(GameConstants.viewWidth, GameCanvas.randomBelow(20));
				break;
			case 4:
				setPosition(-width, GameCanvas.randomBelow(20));
		}
		setAction(patternSteps[pattern][0][0]);
	}

	public final void setAction(int newAction) {
		// A negative action locks the sprite, and every later change is ignored.
		if (action < 0) {
			return;
		}
		if (action != newAction) {
			action = newAction;
			if (newAction < 10) {
				stepX = baseStepX;
				stepY = baseStepY;
				frame = 0;
				if (kind < 2) {
					frame = newAction;
				}
			}
			// Cleared for every action, so actions 9 and above leave the sprite standing still.
			speedY = 0;
			speedX = 0;
			switch (newAction) {
				case 0:
					speedY = 0;
					speedX = 0;
					break;
				case 1:
					speedY = -stepY;
					speedX = 0;
					break;
				case 2:
					speedY = stepY;
					speedX = 0;
					break;
				case 3:
					speedX = -stepX;
					speedY = 0;
					break;
				case 4:
					speedX = stepX;
					speedY = 0;
					break;
				case 5:
					// Diagonals use two thirds of the step with truncating division: stepX 20
					// gives -40/3 = -13.
					speedX = -stepX * 2 / 3;
					speedY = -stepY * 2 / 3;
					break;
				case 6:
					speedX = -stepX * 2 / 3;
					speedY = stepY * 2 / 3;
					break;
				case 7:
					speedX = stepX * 2 / 3;
					speedY = -stepY * 2 / 3;
					break;
				case 8:
					speedX = stepX * 2 / 3;
					speedY = stepY * 2 / 3;
					break;
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				default:
					break;
			}
		}
	}

	public final void reset() {
		tick = 0;
		posX = -80;
		posY = GameConstants.viewHeight + 40;
		width = 0;
		height = 0;
		refresh();
		active = false;
	}

	/**
	 * Always returns 0; dx and dy are added on top of the sprite's own motion.
	 */
	public final int update(Graphics graphics, int[][] frames, Image image, int dx, int dy) {
		// speeds are in tenths of a pixel; the remainder carries over
		subX += speedX;
		// Java division truncates toward zero, so speed -15 moves -1 pixel and leaves -5 to carry
		// into the next frame.
		int moveX = subX / 10;
		subX %= 10;
		subY += speedY;
		int moveY = subY / 10;
		subY %= 10;
		posX += moveX + dx;
		posY += moveY + dy;
		if (posY > GameConstants.screenHeight) {
			reset();
		}
		if (posY < GameConstants.minY - height) {
			reset();
		}
		drawFrame(graphics, image, posX, posY, frames, width, height);
		return 0;
	}

	public final void render(Graphics graphics, Player2 player, int offsetX, int offsetY) {
		switch (kind) {
			case 2:
				if (posX < -width) {
					reset();
				}
				if (posX > GameConstants.screenWidth) {
					reset();
				}
				update(graphics, frameTable[frame], GameCanvas.shipSheet, offsetX, offsetY);
				shooter.draw(graphics, GameCanvas.shipSheet, posX, posY, player);
				break;
			case 0:
			case 1:
				// Ground kinds are clamped to a band 21 to 116 pixels right of the background
				// offset instead of being culled.
				if (posX < GameCanvas.bgOffset + 21) {
					posX = GameCanvas.bgOffset + 21;
				}
				if (posX > GameCanvas.bgOffset + 116) {
					posX = GameCanvas.bgOffset + 116;
				}
				update(graphics, frameTable[frame], GameCanvas.tankImage, offsetX, offsetY);
				shooter.draw(graphics, GameCanvas.tankImage, posX, posY, player);
				break;
		}
		triggerEffect();
		tick++;
		// The tick counter starts at 0 and the step ends only when it exceeds the duration, so a
		// step of duration d lasts d+1 frames.
		if (tick > patternSteps[pattern][segment][1]) {
			segment++;
			tick = 0;
			if (segment > patternSteps[pattern].length - 1) {
				segment = 0;
				// setAction is not called here, so the last action keeps running through the new
				// pattern's first step.
				pattern = patternChoices[group][GameCanvas.randomBelow(patternChoices[group].length)];
			} else {
				setAction(patternSteps[pattern][segment][0]);
			}
		}
	}

	public final void triggerEffect() {
		switch (action) {
			case 9:
			case 10:
			default:
				break;
			case 11:
				shooter.setPattern(0);
				break;
			case 12:
				// triggerEffect runs before tick++, so this fires once, on the second frame of the
				// step.
				if (tick == 1) {
					shooter.setPattern(1);
				}
				break;
			case 13:
				if (tick == 1) {
					shooter.setPattern(2);
				}
		}
	}

	public final int takeDamage(int damage) {
		// Health is kept on the shooter rather than on the monster.
		shooter.health -= damage;
		System.out.println(" bar.blood " + shooter.health);
		// Only health below zero kills, so reaching exactly 0 survives; 2 means killed, 0 means
		// still alive.
		if (shooter.health < 0) {
			shooter.deactivate();
			reset();
			return 2;
		}
		return 0;
	}

}
