/*
 * Owns the actor list of one map and steps it. updatePhysics updates each actor and moves its
 * bodies against tileMap in 128-units-per-pixel fixed point. It then applies height gravity and
 * bouncing, hands every trigger to Button.handleAll and advances layer animation. processEvents
 * applies the commands actors emit, including the focus actor; while that is set, both loops of
 * updatePhysics are limited to that one actor. The map size used for clamping comes from the last
 * entry in layers.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class TileWorld {

	/**
	 * The last layer's pixel size, shifted into fixed point, bounds every collidable body.
	 */
	public TileMap layers[];

	public Image tileImages[][];

	public int parallax[];

	/**
	 * Tile grid read by the collision sweeps; each cell value is a bit set tested with 1, 2, 4 and
	 * 8.
	 */
	public TileMap tileMap;

	public int viewHeight;

	public int mapOriginX;

	public int mapOriginY;

	public int cameraX;

	public int cameraY;

	public int viewWidth;

	public int viewShiftX = 0;

	public int viewShiftY = 0;

	public ObjectList actors;

	/**
	 * Set to the actor that issued SET_FOCUS; while non-null, every other actor is skipped in
	 * updatePhysics and its triggers ignored.
	 */
	private Actor focusActor;

	public String tag;

	/**
	 * The hero, whom the camera follows.
	 */
	public HeroController hero;

	/**
	 * Stats of the enemies, drawn as the bars along the bottom.
	 */
	public ObjectList enemyLevels;

	public void updatePhysics() {

		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.get(i);

			if (focusActor != null && focusActor != actor)
				continue;
			
			actor.update();

			// A null body array means the actor has nothing to move this step.
			Effect bodyUpdates[] = actor.getBodies();

			if (bodyUpdates == null)
				continue;

			for (int j = 0; j < bodyUpdates.length; j++) {
				Effect bodyUpdate = bodyUpdates[j];

				Disposer.assertNotNull(bodyUpdate);

				Movable physicsBody = bodyUpdate.body;

				Motion v = bodyUpdate.velocity;

				// Collidable bodies move along one axis per call: a nonzero dx takes priority, and
				// any dy waits for a call where dx is zero. Non-collidable bodies take both
				// components unchecked.
				if (physicsBody.collidable) {

					// positions are fixed point, one tile is 2048 units wide;
					// sweep the tiles along the movement and stop at the
					// first blocking edge
					if (v.dx > 0) {

						int startIndex = (physicsBody.posX + physicsBody.insetRight)
								/ 2048;

						int endIndex = (physicsBody.posX + physicsBody.insetRight + v.dx)
								/ 2048;

						int y = physicsBody.posY / 2048;

						int newX = physicsBody.posX + physicsBody.insetRight
								+ v.dx;

						for (int index = startIndex; index <= endIndex; index++) {

							int tile = tileMap.getTile(index, y);

							// The tile the leading edge already sits in blocks only when bit 8 is
							// set; any nonzero tile farther along blocks.
							if ((index != startIndex && tile != 0)
									|| (index == startIndex && (tile & 8) != 0)) {

								// Bit 2 stops the edge one unit before the tile's left side;
								// otherwise the stop follows a diagonal chosen by the half of the
								// row and by bits 1 and 4. With the tile at column 3 and posY %
								// 2048 = 512, the first diagonal gives 6144 + 1024 - 512 = 6656
								// and the other 6144 + 1024 + 512 = 7680.
								if ((tile & 2) != 0) {
									newX = Math
											.min(
													newX,
													index
															* 2048
															- 1);
								} else if (physicsBody.posY % 2048 < 1024
										&& (tile & 1) > 0
										|| physicsBody.posY % 2048 >= 1024
										&& (tile & 4) > 0) {

									newX = Math
											.min(
													newX,
													index
															* 2048
															+ 1024
															- Math
																	.abs(1024
																			- physicsBody.posY
																			% 2048));

								} else {
									newX = Math
											.min(
													newX,
													index
															* 2048
															+ 1024
															+ Math
																	.abs(1024
																			- physicsBody.posY
																			% 2048));
								}
								break;
							}
						}

						// newX tracked the leading edge, so the inset is taken off again to get
						// the body's position.
						physicsBody.posX = newX - physicsBody.insetRight;
					} else if (v.dx < 0) {

						// Mirror of the rightward sweep: the start tile blocks only with bit 2,
						// and bit 8 stops at the tile's right side. Integer division truncates
						// toward zero, so a target just left of 0 maps to column 0, and the clamp
						// below then applies.
						int startIndex = (physicsBody.posX - physicsBody.insetLeft)
								/ 2048;

						int endIndex = (physicsBody.posX - physicsBody.insetLeft + v.dx)
								/ 2048;

						int y = physicsBody.posY / 2048;

						int newX = physicsBody.posX - physicsBody.insetLeft
								+ v.dx;

						for (int index = startIndex; index >= endIndex; index--) {

							int tile = tileMap.getTile(index, y);

							if ((index != startIndex && tile != 0)
									|| (index == startIndex && (tile & 2) != 0)) {

								if ((tile & 8) != 0) {
									newX = Math.max(newX, (index + 1)
											* 2048);
								} else if (physicsBody.posY % 2048 < 1024
										&& (tile & 1) > 0
										|| physicsBody.posY % 2048 >= 1024
										&& (tile & 4) > 0) {
									newX = Math
											.max(
													newX,
													(index + 1)
															* 2048
															- 1024
															+ Math
																	.abs(1024
																			- physicsBody.posY
																			% 2048));
								} else {
									newX = Math
											.max(
													newX,
													(index + 1)
															* 2048
															- 1024
															- Math
																	.abs(1024
																			- physicsBody.posY
																			% 2048));
								}

								break;

							}
						}

						physicsBody.posX = newX + physicsBody.insetLeft;
					} else if (v.dy > 0) {

						// Downward sweep over the rows from the current one to the target,
						// covering every column under the body's width; in the start row only the
						// two edge columns can block, and only with bit 4.
						int startIndexY = physicsBody.posY / 2048;
						int endIndexY = (physicsBody.posY + v.dy)
								/ 2048;

						int startIndexX = (physicsBody.posX - physicsBody.insetLeft)
								/ 2048;
						int endIndexX = (physicsBody.posX + physicsBody.insetRight)
								/ 2048;

						int newY = physicsBody.posY + v.dy;

						for (int y = startIndexY; y <= endIndexY; y++) {

							for (int x = startIndexX; x <= endIndexX; x++) {

								int tile = tileMap.getTile(x, y);

								if (y != startIndexY && tile != 0
										|| y == startIndexY && x == startIndexX
										&& (tile & 4) != 0
										|| y == startIndexY && x == endIndexX
										&& (tile & 4) != 0) {

									// A flat stop one unit above the row applies to later rows
									// with bit 1 and to interior columns. It also applies, when
									// the body spans several columns, to the left column with bit
									// 8 or the right column with bit 2. Otherwise the stop follows
									// a slope using the edge's offset within its tile: row 2 with
									// the left edge 300 units into its tile gives 4096 + 300 =
									// 4396.
									if (y != startIndexY
											&& (tile & 1) != 0
											|| x != startIndexX
											&& x != endIndexX
											|| x == startIndexX
											&& x < endIndexX
											&& (tile & 8) != 0
											|| x == endIndexX
											&& x > startIndexX
											&& (tile & 2) != 0) {

										newY = Math
												.min(newY, y
														* 2048
														- 1);

										// This break leaves only the column loop; the row loop is
										// ended by the check after it.
										break;
									} else if (x == startIndexX && x < endIndexX) {

										newY = Math
												.min(
														newY,
														y
																* 2048
																+ (physicsBody.posX - physicsBody.insetLeft)
																% 2048);

									} else if ((x == endIndexX && x > startIndexX)
											|| (tile & 2) == 0) {

										newY = Math
												.min(
														newY,
														(y + 1)
																* 2048
																- (physicsBody.posX + physicsBody.insetRight)
																% 2048);

									} else {

										newY = Math
												.min(
														newY,
														y
																* 2048
																+ (physicsBody.posX - physicsBody.insetLeft)
																% 2048);
									}

								}

							}

							// A newY below the target means this row blocked, so farther rows are
							// not checked.
							if (newY < physicsBody.posY + v.dy)
								break;
						}

						physicsBody.posY = newY;
					} else if (v.dy < 0) {

						// The upward sweep mirrors the downward one: bit 1 blocks in the start
						// row, bit 4 gives flat stops in later rows, and Math.max keeps the stop
						// nearest the start.
						int startIndexY = physicsBody.posY / 2048;
						int endIndexY = (physicsBody.posY + v.dy)
								/ 2048;

						int startIndexX = (physicsBody.posX - physicsBody.insetLeft)
								/ 2048;
						int endIndexX = (physicsBody.posX + physicsBody.insetRight)
								/ 2048;

						int newY = physicsBody.posY + v.dy;

						for (int y = startIndexY; y >= endIndexY; y--) {
							for (int x = startIndexX; x <= endIndexX; x++) {

								int tile = tileMap.getTile(x, y);

								if (y != startIndexY && tile != 0
										|| y == startIndexY && x == startIndexX
										&& (tile & 1) != 0
										|| y == startIndexY && x == endIndexX
										&& (tile & 1) != 0) {

									if (y != startIndexY
											&& (tile & 4) != 0
											|| x != startIndexX
											&& x != endIndexX
											|| x == startIndexX
											&& x < endIndexX
											&& (tile & 8) != 0
											|| x == endIndexX
											&& x > startIndexX
											&& (tile & 2) != 0) {

										newY = Math
												.max(
														newY,
														(y + 1)
																* 2048);

										break;
									} else if (x == startIndexX && x < endIndexX) {

										newY = Math
												.max(
														newY,
														(y + 1)
																* 2048
																- (physicsBody.posX - physicsBody.insetLeft)
																% 2048);

									} else if ((x == endIndexX && x > startIndexX)
											|| (tile & 2) == 0) {

										newY = Math
												.max(
														newY,
														y
																* 2048
																+ (physicsBody.posX + physicsBody.insetRight)
																% 2048);

									} else {

										newY = Math
												.max(
														newY,
														(y + 1)
																* 2048
																- (physicsBody.posX - physicsBody.insetLeft)
																% 2048);

									}

								}

							}

							if (newY > physicsBody.posY + v.dy)
								break;
						}

						physicsBody.posY = newY;
					}

					// keep the body inside the map
					if (physicsBody.posX < physicsBody.insetLeft) {
						physicsBody.posX = physicsBody.insetLeft;
					}

					if (physicsBody.posY < 0) {
						physicsBody.posY = 0;
					}

					// << 7 turns the last layer's pixel width and height into 128-per-pixel units,
					// and the -1 keeps the position strictly inside.
					if (physicsBody.posX >= (layers[layers.length - 1]
							.getPixelWidth() << 7)
							- physicsBody.insetRight) {
						physicsBody.posX = (layers[layers.length - 1]
								.getPixelWidth() << 7)
								- physicsBody.insetRight - 1;
					}

					if (physicsBody.posY >= (layers[layers.length - 1]
							.getPixelHeight() << 7)) {
						physicsBody.posY = (layers[layers.length - 1]
								.getPixelHeight() << 7) - 1;
					}

				} else {
					physicsBody.posX += v.dx;
					physicsBody.posY += v.dy;
				}

				// Height changes for every body, collidable or not: dz is added, then gravity
				// takes 250 off on each call unless the motion floats.
				physicsBody.posZ += v.dz;

				if (!v.floating) {
					v.dz = v.dz - 250;
				}

				if (physicsBody.posZ < 0) {

					physicsBody.posZ = 0;

					// On landing, a bouncing body rebounds at a third of its impact speed, capped
					// at 1200, and rebounds under 500 stop: an impact of -3000 bounces at 1000,
					// but -1200 gives 400 and settles. Non-bouncing bodies keep a negative dz,
					// which the same test zeroes.
					if (v.bounces) {

						v.dz = -v.dz / 3;

						if (v.dz > 1200)
							v.dz = 1200;
					}

					if (v.dz < 500) {
						v.dz = 0;
					}

					// Each call spent on the ground halves dx, so 800 becomes 400, then 200.
					v.dx = v.dx / 2;

				}

			}

		}

		// Triggers of all active actors are pooled in a fixed array of 100; more than 100 in one
		// call throws ArrayIndexOutOfBoundsException.
		Button allButtons[] = new Button[100];
		int buttonCount = 0;

		for (int j = 0; j < actors.size(); j++) {

			Actor actor = (Actor) actors.get(j);

			if (focusActor != null && focusActor != actor)
				continue;

			Button buttons[] = actor.getTriggers();

			if (buttons == null)
				continue;

			for (int i = 0; i < buttons.length; i++) {
				allButtons[buttonCount++] = buttons[i];

			}
		}

		Button.handleAll(allButtons, buttonCount);

		// Each layer's animation clock advances once per physics step.
		for (int i = layers.length - 1; i >= 0; i--) {
			layers[i].animationTime++;
		}
	}

	/**
	 * The character whose script id is the given one, or null.
	 */
	public Character findActor(int id) {
		// Returns the first Character whose level.cellIndex equals id.
		for (int i = 0; i < actors.size(); i++) {
			if (actors.get(i) instanceof Character && ((Character) actors.get(i)).level.cellIndex == id)
				return (Character) actors.get(i);
		}
		return null;
	}

	/**
	 * The figure of the monster table that does not fight (an NPC or a prop) with the given script
	 * id, or null.
	 */
	public SpriteActor findSpriteAlt(int id) {
		// Returns the first MultiImageSprite whose level.cellIndex equals id, cast to SpriteActor.
		for (int i = 0; i < actors.size(); i++) {
			if (actors.get(i) instanceof MultiImageSprite && ((MultiImageSprite) actors.get(i)).level.cellIndex == id)
				return (SpriteActor) actors.get(i);
		}
		return null;
	}

	/**
	 * True while a monster of the map is still standing.
	 */
	public boolean isInCombat() {
		for (int i = 0; i < actors.size(); i++) {
			// A Monster counts until its done flag is set; other actor types are ignored.
			if (actors.get(i) instanceof Monster && !((Monster) actors.get(i)).done)
				return true;
		}
		return false;
	}

	/**
	 * Collects actor commands and applies adds and removes only after the scan, so the list isn't
	 * changed while it is being iterated. Tag and view shift reset every call and keep only the
	 * last value set.
	 */
	public void processEvents() {

		ObjectList addList = new ObjectList();
		ObjectList removeList = new ObjectList();

		tag = null;
		viewShiftX = viewShiftY = 0;

		for (int i = 0; i < actors.size; i++) {
			Actor actor = (Actor) actors.get(i);

			Command cmds[] = actor.getCommands();

			if (cmds == null)
				continue;

			for (int j = 0; j < cmds.length; j++) {

				if (cmds[j] == null)
					continue;

				if (cmds[j].type == Command.ADD_ACTOR) {
					addList.add(cmds[j].payload);
				} else if (cmds[j].type == Command.REMOVE_ACTOR) {
					removeList.add(cmds[j].payload);
				} else if (cmds[j].type == Command.SET_FOCUS) {
					// Focus goes to the actor issuing the command; the payload is not used.
					focusActor = actor;
				} else if (cmds[j].type == Command.UNSET_FOCUS) {
					focusActor = null;
				} 
				
				else if (cmds[j].type == Command.SET_TAG) {
					// The payload must be a String, or the cast throws ClassCastException; command
					// types not listed here are ignored.
					tag = (String) cmds[j].payload;
				} 
				
				else if (cmds[j].type == Command.SET_VIEW_SHIFT) {
					// Payload is two signed bytes: x shift, then y shift.
					viewShiftX = ((byte[]) cmds[j].payload)[0];
					viewShiftY = ((byte[]) cmds[j].payload)[1];
				}
			}
		}
		
		// Adds run before removes, so a payload both added and removed in the same call is added
		// and then removed.
		for (int i = 0; i < addList.size; i++) {
			actors.add(addList.get(i));
		}

		for (int i = 0; i < removeList.size; i++) {
			actors.remove(removeList.get(i));
		}

	}

}
