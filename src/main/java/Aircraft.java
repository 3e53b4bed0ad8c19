/*
 * Moves, draws and resolves hits for one reusable shot sprite. configure arms it with a kind, a
 * size, a damage value in health and speed ramps, and sets status 1. render is then called each
 * frame: in status 1 it calls step to move and draw the shot and checkCollisions to test it
 * against targets; in status 2 to 4 it plays an explosion strip until drawFrame returns 1, then
 * calls deactivate. Kinds 0, 1, 2, 8 and 9 test enemies, monsters and stages, and every other kind
 * tests the player. setStatus latches dying, so only the first hit changes the status.
 */
import javax.microedition.lcdui.Graphics;

public final class Aircraft extends MovableSprite {
	/**
	 * Frame size set per kind by configure; step also uses it to widen the visible-area test.
	 */
	private int width = 0;
	private int height = 0;
	public boolean active = false;
	public int kind = 0;
	/**
	 * Damage this shot deals, passed to takeDamage or applyDamage of whatever it hits.
	 */
	public int health = 0;
	/**
	 * Horizontal speed in tenths of a pixel per step; velocityY is the vertical speed in the same
	 * units.
	 */
	private int velocityX = 0;
	/**
	 * Each step, rampY is added to velocityY and rampX to velocityX. The speeds stop changing at
	 * limitY and limitX.
	 */
	private int rampY = 1;
	private int rampX = 1;
	/**
	 * 1 while flying; 2, 3 or 4 while an explosion plays, with status - 2 picking the row of
	 * explosionFrames and explosionSizes.
	 */
	public int status = 0;
	private int velocityY = 0;
	/**
	 * Leftover tenths of a pixel carried between steps; the modulo in step keeps them within
	 * -9..9.
	 */
	private int fracX = 0;
	private int fracY = 0;
	public Rect hitbox;
	/**
	 * Speed bound each ramp heads toward; step clamps the speed at it on the side that the ramp's
	 * sign points to.
	 */
	private int limitX;
	private int limitY;
	/**
	 * Row of frameTable drawn while flying; kinds 1 and 2 use each other's rows, and every other
	 * kind uses its own number.
	 */
	private int typeIndex = 0;

	// shot frames
	private static int[][][] frameTable = {
			{ {
					0, 164, 3
			} }, { {
					0, 179, 2
			} }, { {
					0, 192, 3
			} }, { {
					44, 127, 2
			}, {
					44, 134, 2
			}, {
					44, 141, 2
			}, {
					44, 148, 2
			}
			}, { {
					44, 155, 2
			} }, { {
					44, 161, 2
			} }, { {
					44, 168, 2
			} }, { {
					44, 178, 2
			} }, { {
					7, 164, 2
			} }, { {
					7, 178, 2
			} }
	};
	/**
	 * Explosion frames, indexed by status - 2. The same row of explosionSizes gives the frame width
	 * and height.
	 */
	private static int[][][] explosionFrames = {
			{ {
					200, -2, 1
			}, {
					200, 11, 1
			}, {
					200, 27, 1
			}
			}, { {
					0, 0, 1
			}, {
					32, 0, 1
			}, {
					64, 0, 1
			}, {
					96, 0, 1
			}, {
					128, 0, 1
			}, {
					160, 0, 1
			}
			}, { {
					-7, 38, 1
			}, {
					31, 38, 1
			}, {
					75, 38, 1
			}, {
					118, 38, 1
			}, {
					161, 38, 1
			}
			}
	};

	/**
	 * render also lifts the explosion by a third of its height, e.g. 50 / 3 = 16 pixels for the
	 * last row.
	 */
	private static int[][] explosionSizes = { {
			14, 15
	}, {
			32, 32
	}, {
			43, 50
	}
	};
	/**
	 * Set by setStatus when an explosion starts; while it is set, further setStatus calls are
	 * ignored. configure clears it.
	 */
	public boolean dying = false;

	/**
	 * Starts inactive with a zero-size hitbox, because width and height are still 0, and posX is
	 * then moved to -40, so configure must run before the shot is used.
	 */
	public Aircraft(int x, int y) {
		this.setPosition(x, y);
		posX = -40;
		posY = 0;
		hitbox = new Rect(x, y - 1, width, height);
		active = false;
	}

	/**
	 * Re-arms the shot. velX and velY are clamped to ±60 tenths of a pixel per step, and destX or
	 * destY between 1 and 9 away from zero are pushed 15 further out, so 4 becomes 19 and -3
	 * becomes -18; zero is left as is.
	 */
	public final void configure(int kind, int x, int y, int velX, int velY, int destX, int destY, int delta) {
		this.kind = kind;
		this.dying = false;
		this.velocityX = 0;
		this.velocityY = 0;
		this.limitX = 80;
		this.limitY = 80;
		this.status = 1;
		this.rampY = 0;
		this.rampX = 0;
		this.active = true;

		// For example, a velX of 75 becomes 60 and one of -90 becomes -60.
		if (velX > 60) {
			velX = 60;
		}

		if (velX < -60) {
			velX = -60;
		}

		if (velY > 60) {
			velY = 60;
		}

		if (velY < -60) {
			velY = -60;
		}

		if (destX > 0 && destX < 10) {
			destX += 15;
		}

		if (destX < 0 && destX > -10) {
			destX -= 15;
		}

		if (destY > 0 && destY < 10) {
			destY += 15;
		}

		if (destY < 0 && destY > -10) {
			destY -= 15;
		}

		// delta is the speed change per step. Kinds 0, 8 and 9 ramp only Y by -delta; with rampX
		// 0, step treats X like a falling ramp and raises velocityX to limitX whenever it is below
		// it.
		switch (kind) {
		case 0:
			this.typeIndex = 0;
			this.width = 3;
			this.height = 15;
			this.health = 100;
			this.velocityX = velX;
			this.velocityY = velY;
			this.limitX = destX;
			this.limitY = destY;
			this.rampY = -delta;
			this.hitbox.setBounds(x, y, this.width, this.height);
			break;
		case 1:
			this.typeIndex = 2;
			this.width = 7;
			this.height = 13;
			this.health = 100;
			this.velocityX = velX;
			this.velocityY = velY;
			this.limitX = destX;
			this.limitY = destY;
			this.rampX = -delta;
			this.rampY = -delta;
			// Inset hitbox: a 7 by 13 sprite at (x, y) gets a 5 by 11 box at (x+1, y+1).
			this.hitbox.setBounds(x + 1, y + 1, this.width - 2, this.height - 2);
			break;
		case 2:
			this.typeIndex = 1;
			this.width = 7;
			this.height = 13;
			this.health = 100;
			this.velocityX = velX;
			this.velocityY = velY;
			this.limitX = destX;
			this.limitY = destY;
			this.rampY = -delta;
			this.rampX = delta;
			this.hitbox.setBounds(x + 1, y + 1, this.width - 2, this.height - 2);
			break;
		case 3:
			this.typeIndex = 3;
			this.width = 7;
			this.height = 7;
			this.health = 55;
			this.velocityX = velX;
			this.velocityY = velY;
			this.limitX = destX;
			this.limitY = destY;

			// Kinds 3 to 6 ramp each axis toward its limit; with velocityX 0, limitX 30 and delta
			// 2, rampX is 2 and velocityX reaches 30 after 15 steps.
			if (this.limitX > this.velocityX) {
				this.rampX = delta;
			} else {
				this.rampX = -delta;
			}

			if (this.limitY > this.velocityY) {
				this.rampY = delta;
			} else {
				this.rampY = -delta;
			}

			this.hitbox.setBounds(x + 1, y + 1, this.width - 2, this.height - 2);
			break;
		case 4:
			this.typeIndex = 4;
			this.width = 6;
			this.height = 6;
			this.health = 25;
			this.velocityX = velX;
			this.velocityY = velY;
			this.limitX = destX;
			this.limitY = destY;

			if (this.limitX > this.velocityX) {
				this.rampX = delta;
			} else {
				this.rampX = -delta;
			}

			if (this.limitY > this.velocityY) {
				this.rampY = delta;
			} else {
				this.rampY = -delta;
			}

			this.hitbox.setBounds(x + 1, y + 1, this.width - 2, this.height - 2);
			break;
		case 5:
			this.typeIndex = 5;
			this.width = 7;
			this.height = 7;
			this.health = 65;
			this.velocityX = velX;
			this.velocityY = velY;
			this.limitX = destX;
			this.limitY = destY;

			if (this.limitX > this.velocityX) {
				this.rampX = delta;
			} else {
				this.rampX = -delta;
			}

			if (this.limitY > this.velocityY) {
				this.rampY = delta;
			} else {
				this.rampY = -delta;
			}

			this.hitbox.setBounds(x + 1, y + 1, this.width - 2, this.height - 2);
			break;
		case 6:
			this.typeIndex = 6;
			this.width = 10;
			this.height = 10;
			this.health = 65;
			this.velocityX = velX;
			this.velocityY = velY;
			this.limitX = destX;
			this.limitY = destY;

			if (this.limitX > this.velocityX) {
				this.rampX = delta;
			} else {
				this.rampX = -delta;
			}

			if (this.limitY > this.velocityY) {
				this.rampY = delta;
			} else {
				this.rampY = -delta;
			}

			this.hitbox.setBounds(x + 1, y + 1, this.width - 2, this.height - 2);
			break;
		case 7:
			this.typeIndex = 7;
			this.width = 5;
			this.height = 27;
			this.health = 100;
			// Kind 7 ignores the passed motion: its fall speed goes 10, 18, 26 and so on up to 74,
			// then is capped at 80.
			this.velocityX = 0;
			this.velocityY = 10;
			this.limitX = 0;
			this.limitY = 80;
			this.rampX = 0;
			this.rampY = 8;
			this.hitbox.setBounds(x + 1, y + 1, this.width - 2, this.height - 4);
			break;
		case 8:
			this.typeIndex = 8;
			this.width = 2;
			this.height = 14;
			this.health = 120;
			this.velocityX = velX;
			this.velocityY = velY;
			this.limitX = destX;
			this.limitY = destY;
			this.rampY = -delta;
			this.hitbox.setBounds(x, y, this.width, this.height);
			break;
		case 9:
			this.typeIndex = 9;
			this.width = 4;
			this.height = 19;
			this.health = 180;
			this.velocityX = velX;
			this.velocityY = velY;
			this.limitX = destX;
			this.limitY = destY;
			this.rampY = -delta;
			this.hitbox.setBounds(x, y, this.width, this.height);
		}

		this.setPosition(x, y);
		this.setStatus(this.status);
	}

	/**
	 * Returns 1 when drawFrame returns 1 and 0 otherwise, or -1 after deactivating a shot that has
	 * left the play area. offsetX and offsetY are whole-pixel shifts added on top of the velocity.
	 */
	public final int step(Graphics graphics, int offsetX, int offsetY) {
		// Ramps apply before the clamp, and the side of the clamp follows the ramp's sign.
		this.velocityY += this.rampY;
		this.velocityX += this.rampX;
		if (this.rampX > 0) {
			if (this.velocityX > this.limitX) {
				this.velocityX = this.limitX;
			}
		} else if (this.velocityX < this.limitX) {
			this.velocityX = this.limitX;
		}

		if (this.rampY > 0) {
			if (this.velocityY > this.limitY) {
				this.velocityY = this.limitY;
			}
		} else if (this.velocityY < this.limitY) {
			this.velocityY = this.limitY;
		}

		// velocities are in tenths of a pixel; the remainder is carried over
		int whole;
		// Integer division truncates toward zero, so fracX 27 moves 2 pixels and keeps 7, while
		// -27 moves -2 and keeps -7.
		this.fracX += this.velocityX;
		whole = this.fracX / 10;
		this.fracX %= 10;
		this.posX += whole + offsetX;
		this.fracY += this.velocityY;
		whole = this.fracY / 10;
		this.fracY %= 10;
		this.posY += whole + offsetY;
		// The visible area spans minX to screenWidth across and minY to screenHeight down,
		// widened by the sprite size.
		if (this.posX < GameConstants.screenWidth && this.posX > GameConstants.minX - this.width) {
			// With height 13, a shot stays while posY is above -13 and at most 208 + 13 = 221.
			if (this.posY + this.height > GameConstants.minY && this.posY <= GameConstants.screenHeight + this.height) {
				// The hitbox is moved to posX+1, posY+1 on every step, whatever inset configure
				// gave it.
				this.hitbox.setPosition(this.posX + 1, this.posY + 1);
				return this.drawFrame(graphics, GameCanvas.backImage, this.posX, this.posY, frameTable[this.typeIndex],
						this.width, this.height) == 1 ? 1 : 0;
			} else {
				this.deactivate();
				return -1;
			}
		} else {
			this.deactivate();
			return -1;
		}
	}

	/**
	 * Only a change made while not dying takes effect; entering 2, 3 or 4 sets dying and calls
	 * start before render plays the explosion row.
	 */
	public final void setStatus(int status) {
		if (this.status != status && !this.dying) {
			this.status = status;
			switch (status) {
			case 2:
			case 3:
			case 4:
				this.dying = true;
				this.start();
				return;
			default:
				return;
			}
		}
	}

	/**
	 * Shrinks the hitbox to zero size at the origin, clears active and resets posY.
	 */
	public final void deactivate() {
		this.refresh();
		this.hitbox.setBounds(0, 0, 0, 0);
		this.active = false;
		this.posY = 0;
	}

	/**
	 * Per-frame entry point; any other status draws nothing.
	 */
	public final void render(Graphics graphics, Enemy[] enemies, Stage[] stages, Monster[] monsters, Player2 player,
			int offsetX, int offsetY) {
		int drawX = this.posX;
		switch (this.status) {
		case 1:
			this.step(graphics, offsetX, offsetY);
			this.checkCollisions(enemies, stages, monsters, player);
			return;
		case 2:
		case 3:
		case 4:
			// A shot moving right anchors its explosion at its right edge.
			if (this.velocityX > 0) {
				drawX = this.posX + this.width;
			}

			// The explosion draws from wingImage with the offsets added here, because step is not
			// called; the shot is deactivated once drawFrame returns 1.
			if (this.drawFrame(graphics, GameCanvas.wingImage, drawX + offsetX, this.posY - explosionSizes[this.status
					- 2][1] / 3 + offsetY, explosionFrames[this.status - 2], explosionSizes[this.status - 2][0], explosionSizes[this.status - 2][1]) == 1) {
				this.deactivate();
			}
		}

	}

	/**
	 * Each hit sets status 3 when the target returns more than 0 and status 2 otherwise. Because
	 * dying latches, only the first hit changes the status, but later hits in the same call still
	 * deal damage.
	 */
	public final void checkCollisions(Enemy[] enemies, Stage[] stages, Monster[] monsters, Player2 player) {
		switch (this.kind) {
		case 0:
		case 1:
		case 2:
		case 8:
		case 9:
			for (int index = 0; index < enemies.length; index++) {
				if (enemies[index].active) {
					if (enemies[index].invulnerable) {
						return;
					}

					if (Rect.intersects(this.hitbox, enemies[index].bounds)) {
						System.out.println("bullet ");
						if (enemies[index].takeDamage(this.health) > 0) {
							this.setStatus(3);
						} else {
							this.setStatus(2);
						}
					}
				}

				// Monsters and stages reuse the enemy loop index and are skipped once it passes
				// their length.
				if (index < monsters.length && monsters[index].active
						&& Rect.intersects(this.hitbox, monsters[index].shooter.hitBox)) {
					System.out.println("bullet ");
					if (monsters[index].takeDamage(this.health) > 0) {
						this.setStatus(3);
					} else {
						this.setStatus(2);
					}
				}

				if (index < stages.length && stages[index].active) {
					Stage stage = stages[index];
					if (stage.finished) {
						return;
					}

					// Stage kinds 0 and 2 are hit through sprite parts with health 0 or more, and
					// kinds 1 and 4 through bullets rects gated by barHealth. Kind 3 is hit
					// through both, with its single bar counted as part 3.
					switch (stage.kind) {
					case 0:
					case 2:
						for (int part = 0; part < stage.sprites.length; part++) {
							if (stage.sprites[part].health >= 0 && Rect.intersects(this.hitbox,
									stage.sprites[part].hitBox)) {
								System.out.println("bullet ");
								if (stage.applyDamage(this.health, part) > 0) {
									this.setStatus(3);
								} else {
									this.setStatus(2);
								}
							}
						}
						break;
					case 1:
					case 4:
						for (int part = 0; part < stage.bullets.length; part++) {
							if (stage.barHealth[part] >= 0 && Rect.intersects(this.hitbox, stage.bullets[part])) {
								System.out.println("bullet ");
								if (stage.applyDamage(this.health, part) > 0) {
									this.setStatus(3);
								} else {
									this.setStatus(2);
								}
							}
						}
						break;
					case 3:
						for (int part = 0; part < stage.sprites.length; part++) {
							if (stage.sprites[part].health >= 0 && Rect.intersects(this.hitbox,
									stage.sprites[part].hitBox)) {
								System.out.println("bullet ");
								if (stage.applyDamage(this.health, part) > 0) {
									this.setStatus(3);
								} else {
									this.setStatus(2);
								}
							}
						}

						if (stage.barHealth[0] >= 0 && Rect.intersects(this.hitbox, stage.bullets[0])) {
							System.out.println("bullet ");
							if (stage.applyDamage(this.health, 3) > 0) {
								this.setStatus(3);
							} else {
								this.setStatus(2);
							}
						}
						break;
					default:
						break;
					}
				}
			}
			return;
		default:
			// Enemy shots test every player rect, and each overlap deals damage.
			for (int index = 0; index < player.rects.length; index++) {
				if (Rect.intersects(player.rects[index], this.hitbox)) {
					if (player.applyDamage(this.health) > 0) {
						this.setStatus(3);
					} else {
						this.setStatus(2);
					}
				}
			}

			// While a bomb is active, touching rect 0 explodes the shot without calling
			// applyDamage.
			if (GameCanvas.bombActive && Rect.intersects(player.rects[0], this.hitbox)) {
				this.setStatus(3);
			}
			return;
		}
	}
}
