package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, Callback {
	static Dialog2[] buttons = new Dialog2[2];
	String[] recordKeys = {
			"record0",
			"record1"
	};

	private byte[] columnValues = new byte[3];
	private String[] recordTitles = {
			"",
			""
	};
	private final int screenWidth;
	private final int screenHeight;

	public static GameCanvas instance;
	static Font font = GameUtils.smallFont;
	private static int fontHeight = font.getHeight();

	int selectedIndex;
	public int stageId;

	boolean awaitingConfirm;
	boolean dirty;
	byte choiceIndex;

	byte detailTab;
	private boolean active;
	public GameState gameState;
	private byte shortcutSlot;

	int buttonX;
	int arrowY;

	private byte state;

	private byte itemIndex;
	private byte activeRow;
	private byte subTab;
	private byte listIndex;
	private byte dialogType;
	private byte cursorRow;
	private byte cursorCol;
	private byte menuCursor;
	private byte lastRow;
	private byte actionIndex;
	private byte achievementIndex;
	private byte buyMode;
	private byte equipSlot;
	private byte lastDir;
	private byte cameraMode;

	private boolean actionPending;
	private boolean cancelPending;
	private boolean busy;

	private short bagCursor;

	private int cursorAnim;
	private String currentLabel;
	private String recordText;
	private Dialog2 tooltip;

	private Image iconImage2;
	private Image iconImage3;
	Image background;
	private ActionFile menuSprite;
	private Vector equipList;
	private Vector equipCandidates;
	private Vector bagList;
	private String[] helpLines2;
	private Vector bagItems;
	private Equipment detailHero;

	int bagPageStart;
	int bagPageCount;

	int inputKey = -1;
	Dialog2 buttonPanel;

	void handleInput2() {
		if (busy) {
			updateMessageBox();
			return;
		}
		readDirectionKey();
		if (checkActionPending()) return;
		// main menu tab navigation
		if (!active) {
			if (inputKey == 2) {
				cursorRow--;
				if (cursorRow < 0) {
					cursorRow = 5;
				}
				switch (cursorRow) {
					case 1:
						bagPageCount = gameState.inventory.items.size() / 8;
						if (gameState.inventory.items.size() % 8 != 0) {
							bagPageCount++;
						}
						bagPageStart = bagCursor / 8;
						currentLabel = null;
						tooltip = null;
						break;
					case 2:
						updateBlockedTiles();
						currentLabel = null;
						tooltip = null;
						break;
					case 3:
						subTab = 0;
						if (bagList.size() > 0) {
							listIndex = (byte) (bagList.size() - 1);
							openListItemTip();
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					default:
						currentLabel = null;
						tooltip = null;
						break;
				}
			} else if (inputKey == 3) {
				cursorRow++;
				if (cursorRow > 5) {
					cursorRow = 0;
				}
				switch (cursorRow) {
					case 1:
						bagPageCount = gameState.inventory.items.size() / 8;
						if (gameState.inventory.items.size() % 8 != 0) {
							bagPageCount++;
						}
						bagPageStart = bagCursor / 8;
						currentLabel = null;
						tooltip = null;
						break;
					case 2:
						updateBlockedTiles();
						currentLabel = null;
						tooltip = null;
						break;
					case 3:
						subTab = 0;
						if (bagList.size() > 0) {
							listIndex = (byte) (bagList.size() - 1);
							openListItemTip();
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					default:
						currentLabel = null;
						tooltip = null;
						break;
				}
			} else if (inputKey == 5 || inputKey == 4 || inputKey == 1) {
				switch (cursorRow) {
					case 1:
						active = true;
						buyMode = 0;
						itemIndex = 0;
						updateSlotTip();
						break;
					case 2:
						active = true;
						activeRow = 0;
						columnValues[activeRow] = 0;
						showPartTip();
						break;
					case 3:
						active = true;
						subTab = 0;
						if (bagList.size() > 0) {
							listIndex = (byte) (bagList.size() - 1);
							openListItemTip();
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						active = true;
						showAchievement();
						break;
					case 5:
						active = true;
						break;
				}
			} else if (inputKey == 6) {
				enterMainMenu();
			}
		}
		// submenu navigation
		else {
			if (inputKey == 2) {
				switch (cursorRow) {
					case 1:
						if (awaitingConfirm) {
							detailTab = (byte) (detailTab == 0 ? 1 : 0);
							showGearTip();
						} else if (!cancelPending) {
							switch (buyMode) {
								case 0:
									if (itemIndex > 0) {
										itemIndex--;
										updateSlotTip();
									} else {
										itemIndex = (byte) (gameState.equipment.length - 1);
										updateSlotTip();
									}
									break;
								case 1:
									if (bagCursor > 0) {
										bagCursor--;
										showListTip(equipCandidates);
									}
									break;
								case 2:
									if (actionPending) {
										choiceIndex--;
										if (choiceIndex < 0) {
											choiceIndex = 5;
										}
									} else if (bagCursor > 0) {
										bagCursor--;
										showListTip(gameState.inventory.items);
									} else {
										buyMode = 0;
										updateSlotTip();
									}
									break;
								case 3:
									if (bagCursor > 0) {
										bagCursor--;
										showListTip(bagItems);
									}
									break;
							}
						}
						break;
					case 2:
						if (!cancelPending) {
							if (actionPending) {
								choiceIndex--;
								if (choiceIndex < 0) {
									choiceIndex = 5;
								}
							} else {
								// === handle movement in a matrix-like structure ===
								switch (activeRow) {
									case 0:
										switch (columnValues[activeRow]) {
											case 1:
											case 2:
											case 4:
											case 6:
												columnValues[activeRow]--;
												showPartTip();
												break;
										}
										break;
									case 1:
										switch (columnValues[activeRow]) {
											case 0:
												activeRow = 0;
												columnValues[activeRow] = 2;
												showPartTip();
												break;
											case 1:
											case 2:
											case 4:
												columnValues[activeRow]--;
												showPartTip();
												break;
											case 3:
												activeRow = 0;
												columnValues[activeRow] = 4;
												showPartTip();
												break;
											case 5:
												activeRow = 0;
												columnValues[activeRow] = 6;
												showPartTip();
												break;
										}
										break;
									case 2:
										switch (columnValues[activeRow]) {
											case 0:
												activeRow = 0;
												columnValues[activeRow] = 7;
												showPartTip();
												break;
											case 1:
												columnValues[activeRow] = 0;
												showPartTip();
												break;
										}
										break;
								}
							}
						}
						break;
					case 3:
						byte next;
						if (subTab == 1) {
							subTab = next = (byte) (subTab - 1);
						} else {
							next = 1;
						}
						subTab = next;
						if (subTab == 0) {
							if (bagList.size() > 0) {
								listIndex = (byte) (bagList.size() - 1);
								openListItemTip();
							} else {
								listIndex = 0;
								currentLabel = null;
								tooltip = null;
							}
						} else if (equipList.size() > 0) {
							listIndex = (byte) (equipList.size() - 1);
							openListItemTip();
						} else {
							listIndex = 0;
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						if (achievementIndex > 0) {
							achievementIndex--;
							showAchievement();
						}
						break;
				}
			} else if (inputKey == 3) {
				switch (cursorRow) {
					case 1:
						if (awaitingConfirm) {
							detailTab = (byte) (detailTab == 0 ? 1 : 0);
							showGearTip();
						} else if (!cancelPending) {
							switch (buyMode) {
								case 0:
									if (itemIndex < gameState.equipment.length - 1) {
										itemIndex++;
										updateSlotTip();
									} else {
										itemIndex = 0;
										updateSlotTip();
									}
									break;
								case 1:
									if (bagCursor < equipCandidates.size() - 1) {
										bagCursor++;
										showListTip(equipCandidates);
									}
									break;
								case 2:
									if (actionPending) {
										choiceIndex++;
										if (choiceIndex > 5) {
											choiceIndex = 0;
										}
									} else if (bagCursor < gameState.inventory.items.size() - 1) {
										bagCursor++;
										showListTip(gameState.inventory.items);
									}
									break;
								case 3:
									if (bagCursor < bagItems.size() - 1) {
										bagCursor++;
										showListTip(bagItems);
									}
									break;
							}
						}
						break;
					case 2:
						if (!cancelPending) {
							if (actionPending) {
								choiceIndex++;
								if (choiceIndex > 5) {
									choiceIndex = 0;
								}
							} else {
								// === handle movement in a matrix-like structure ===
								switch (activeRow) {
									case 0:
										switch (columnValues[activeRow]) {
											case 0:
											case 1:
											case 3:
											case 5:
												columnValues[activeRow]++;
												showPartTip();
												break;
											case 2:
												activeRow = 1;
												columnValues[activeRow] = 0;
												showPartTip();
												break;
											case 4:
												activeRow = 1;
												columnValues[activeRow] = 3;
												showPartTip();
												break;
											case 6:
												activeRow = 1;
												columnValues[activeRow] = 5;
												showPartTip();
												break;
											case 7:
												activeRow = 2;
												columnValues[activeRow] = 0;
												showPartTip();
												break;
										}
										break;
									case 1:
										switch (columnValues[activeRow]) {
											case 0:
											case 1:
											case 3:
												columnValues[activeRow]++;
												showPartTip();
												break;
										}
										break;
									case 2:
										switch (columnValues[activeRow]) {
											case 0:
												columnValues[activeRow] = 1;
												showPartTip();
												break;
										}
										break;
								}
							}
						}
						break;
					case 3:
						byte next;
						if (subTab == 1) {
							subTab = next = (byte) (subTab - 1);
						} else {
							next = 1;
						}
						subTab = next;
						if (subTab == 0) {
							if (bagList.size() > 0) {
								listIndex = (byte) (bagList.size() - 1);
								openListItemTip();
							} else {
								listIndex = 0;
								currentLabel = null;
								tooltip = null;
							}
						} else if (equipList.size() > 0) {
							listIndex = (byte) (equipList.size() - 1);
							openListItemTip();
						} else {
							listIndex = 0;
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						if (achievementIndex < 7) {
							achievementIndex++;
							showAchievement();
						}
						break;
				}
			} else if (inputKey == 0) {
				switch (cursorRow) {
					case 1:
						if (cancelPending) {
							shortcutSlot--;
							if (shortcutSlot < 0) {
								shortcutSlot = (byte) (helpLines2.length - 1);
							}
						} else if (!awaitingConfirm) {
							switch (buyMode) {
								case 0:
									switch (itemIndex) {
										case 0:
										case 1:
										case 2:
										case 3:
											tooltip = null;
											active = false;
											break;
										case 4:
											itemIndex = 1;
											updateSlotTip();
											break;
										case 5:
											itemIndex = 2;
											updateSlotTip();
											break;
										case 6:
											itemIndex = 3;
											updateSlotTip();
											break;
									}
									break;
								case 1:
									if (bagCursor >= 8) {
										bagCursor -= 8;
										showListTip(equipCandidates);
									}
									break;
								case 2:
									if (!actionPending) {
										if (bagCursor >= 8) {
											bagCursor -= 8;
											showListTip(gameState.inventory.items);
										} else {
											buyMode = 0;
											updateSlotTip();
										}
									}
									break;
								case 3:
									if (bagCursor >= 8) {
										bagCursor -= 8;
										showListTip(bagItems);
									}
									break;
							}
						}
						break;
					case 2:
						if (cancelPending) {
							shortcutSlot--;
							if (shortcutSlot < 0) {
								shortcutSlot = (byte) (helpLines2.length - 1);
							}
						} else if (!actionPending) {
							switch (activeRow) {
								case 0:
									switch (columnValues[activeRow]) {
										case 0:
										case 1:
										case 2:
											tooltip = null;
											active = false;
											break;
										case 3:
											columnValues[activeRow] = 0;
											showPartTip();
											break;
										case 4:
											columnValues[activeRow] = 2;
											showPartTip();
											break;
										case 5:
											columnValues[activeRow] = 3;
											showPartTip();
											break;
										case 6:
											columnValues[activeRow] = 1;
											showPartTip();
											break;
										case 7:
											columnValues[activeRow] = 6;
											showPartTip();
											break;
									}
									break;
								case 1:
									switch (columnValues[activeRow]) {
										case 0:
										case 1:
										case 2:
											tooltip = null;
											active = false;
											break;
										case 3:
											columnValues[activeRow] = 0;
											showPartTip();
											break;
										case 4:
											columnValues[activeRow] = 2;
											showPartTip();
											break;
										case 5:
											columnValues[activeRow] = 1;
											showPartTip();
											break;
									}
									break;
								case 2:
									switch (columnValues[activeRow]) {
										case 0:
										case 1:
											activeRow = 1;
											columnValues[activeRow] = 5;
											showPartTip();
											break;
									}
									break;
							}
						}
						break;
					case 3:
						if (subTab == 0) {
							if (bagList.size() > 0) {
								if (listIndex > 0) {
									listIndex--;
									openListItemTip();
								} else {
									active = false;
								}
							} else {
								currentLabel = null;
								tooltip = null;
							}
						} else if (equipList.size() > 0) {
							if (listIndex > 0) {
								listIndex--;
								openListItemTip();
							} else {
								active = false;
							}
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						if (achievementIndex > 3) {
							achievementIndex -= 4;
							showAchievement();
						} else {
							active = false;
						}
						break;
					case 5:
						if (actionIndex > 0) {
							actionIndex--;
						} else {
							active = false;
						}
						break;
				}
			} else if (inputKey == 1) {
				switch (cursorRow) {
					case 1:
						if (cancelPending) {
							shortcutSlot++;
							if (shortcutSlot > helpLines2.length - 1) {
								shortcutSlot = 0;
							}
						} else if (!awaitingConfirm) {
							switch (buyMode) {
								case 0:
									switch (itemIndex) {
										case 0:
										case 4:
										case 5:
										case 6:
											if (gameState.inventory.items.size() > 0) {
												buyMode = 2;
												bagCursor = 0;
												showListTip(gameState.inventory.items);
											} else {
												addDialog("暂无物品！", 0, (byte) 1);
											}
											break;
										case 1:
											itemIndex = 4;
											updateSlotTip();
											break;
										case 2:
											itemIndex = 5;
											updateSlotTip();
											break;
										case 3:
											itemIndex = 6;
											updateSlotTip();
											break;
									}
									break;
								case 1:
									if (bagCursor < equipCandidates.size() - 8) {
										bagCursor += 8;
										showListTip(equipCandidates);
									} else if (bagCursor / 8 < (equipCandidates.size() - 1) / 8) {
										bagCursor = (short) (equipCandidates.size() - 1);
										showListTip(equipCandidates);
									}
									break;
								case 2:
									if (!actionPending) {
										if (bagCursor < gameState.inventory.items.size() - 8) {
											bagCursor += 8;
											showListTip(gameState.inventory.items);
										} else if (bagCursor / 8 < (gameState.inventory.items.size() - 1) / 8) {
											bagCursor = (short) (gameState.inventory.items.size() - 1);
											showListTip(gameState.inventory.items);
										}
									}
									break;
								case 3:
									if (bagCursor < bagItems.size() - 8) {
										bagCursor += 8;
										showListTip(bagItems);
									} else if (bagCursor / 8 < (bagItems.size() - 1) / 8) {
										bagCursor = (short) (bagItems.size() - 1);
										showListTip(bagItems);
									}
									break;
							}
						}
						break;
					case 2:
						if (cancelPending) {
							shortcutSlot++;
							if (shortcutSlot > helpLines2.length - 1) {
								shortcutSlot = 0;
							}
						} else if (!actionPending) {
							switch (activeRow) {
								case 0:
									switch (columnValues[activeRow]) {
										case 0:
											columnValues[activeRow] = 3;
											showPartTip();
											break;
										case 1:
											columnValues[activeRow] = 6;
											showPartTip();
											break;
										case 2:
											columnValues[activeRow] = 4;
											showPartTip();
											break;
										case 3:
											columnValues[activeRow] = 5;
											showPartTip();
											break;
										case 6:
											columnValues[activeRow] = 7;
											showPartTip();
											break;
									}
									break;
								case 1:
									switch (columnValues[activeRow]) {
										case 0:
											columnValues[activeRow] = 3;
											showPartTip();
											break;
										case 1:
											columnValues[activeRow] = 5;
											showPartTip();
											break;
										case 2:
											columnValues[activeRow] = 4;
											showPartTip();
											break;
										case 3:
										case 5:
											activeRow = 2;
											columnValues[activeRow] = 0;
											showPartTip();
											break;
										case 4:
											activeRow = 2;
											columnValues[activeRow] = 1;
											showPartTip();
											break;
									}
									break;
							}
						}
						break;
					case 3:
						if (subTab == 0) {
							if (bagList.size() > 0) {
								if (listIndex < bagList.size() - 1) {
									listIndex++;
								} else {
									listIndex = 0;
								}
								openListItemTip();
							} else {
								currentLabel = null;
								tooltip = null;
							}
						} else if (equipList.size() > 0) {
							if (listIndex < equipList.size() - 1) {
								listIndex++;
							} else {
								listIndex = 0;
							}
							openListItemTip();
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						if (achievementIndex < 4) {
							achievementIndex += 4;
							showAchievement();
						}
						break;
					case 5:
						if (actionIndex < 4) {
							actionIndex++;
						} else {
							actionIndex = 0;
						}
						break;
				}
			} else if (inputKey == 4 || inputKey == 5) {
				switch (cursorRow) {
					case 1:
						if (awaitingConfirm) {
							confirmSelection();
						} else {
							switch (buyMode) {
								case 0:
									if (cancelPending) {
										if (shortcutSlot == 0) {
											openEquipMenu();
										} else if (shortcutSlot == 1 && gameState.equipment[itemIndex] != null) {
											detailHero = gameState.equipment[itemIndex];
											awaitingConfirm = true;
											showGearTip();
										} else if (shortcutSlot == 2) {
											gameState.equipItem(itemIndex, null);
											updateSlotTip();
										}
										cancelPending = false;
									} else {
										openListMenu((Vector) null);
									}
									break;
								case 1:
									Equipment equip = (Equipment) equipCandidates.elementAt(bagCursor);
									gameState.equipItem(equip.template.slot, equip);
									updateSlotTip();
									buyMode = 0;
									break;
								case 2:
									if (cancelPending) {
										onListClick(gameState.inventory.items);
									} else if (actionPending) {
										actionPending = false;
										ItemStack item = (ItemStack) gameState.inventory.items.elementAt(bagCursor);
										for (int i = 0; i < gameState.skillSlots.length; i++) {
											if (gameState.skillSlots[i] != null && !gameState.skillSlotDirty[i]) {
												if (gameState.skillSlots[i][0] == item.type.id) {
													clearShortcut(i);
												}
											}
										}
										clearShortcut(choiceIndex);
										gameState.skillSlots[choiceIndex] = new int[2];
										gameState.skillSlots[choiceIndex][0] = item.type.id;
										refreshSlotCount(item, bagCursor);
										gameState.skillSlotDirty[choiceIndex] = false;
										gameState.buildPropSlot(choiceIndex, item.type.id);
										gameState.clearSlot(choiceIndex);
									} else {
										openListMenu(gameState.inventory.items);
									}
									break;
								case 3:
									ItemStack item = (ItemStack) bagItems.elementAt(bagCursor);
									if (equipSlot == 0) {
										gameState.equipItem(itemIndex, null);
									}
									gameState.inventory.add(item.type.id, 1);
									if (detailHero.slots[detailTab] != null) {
										gameState.inventory.add(detailHero.slots[detailTab].id, 1);
									}
									detailHero.setSlot(detailTab, item);
									detailHero.recalcStats();
									if (equipSlot == 0) {
										gameState.equipItem(itemIndex, detailHero);
									}
									awaitingConfirm = true;
									buyMode = equipSlot;
									bagCursor = 0;
									showGearTip();
									break;
							}
						}
						break;
					case 2:
						Choice c = gameState.findLearnedSkill(activeRow, columnValues[activeRow]);
						if (actionPending) {
							for (int i = 0; i < gameState.skillSlots.length; i++) {
								if (gameState.skillSlots[i] != null && gameState.skillSlotDirty[i]) {
									if (gameState.skillSlots[i][0] == activeRow && gameState.skillSlots[i][1] == columnValues[activeRow]) {
										clearShortcut(i);
									}
								}
							}
							clearShortcut(choiceIndex);
							gameState.skillSlots[choiceIndex] = new int[3];
							gameState.skillSlots[choiceIndex][0] = activeRow;
							gameState.skillSlots[choiceIndex][1] = columnValues[activeRow];
							gameState.skillSlots[choiceIndex][2] = c.index;
							gameState.skillSlotDirty[choiceIndex] = true;
							gameState.buildSkillSlot(choiceIndex);
							gameState.clearSlot(choiceIndex);
							actionPending = false;
						} else if (cancelPending) {
							onSkillClick(c);
						} else {
							openSkillMenu(c);
						}
						break;
					case 5:
						switch (actionIndex) {
							case 0:
								if (stageId != 100 && stageId != 350 && stageId != 351) {
									showMessage("战斗场景无法保存！", 0);
									break;
								}
								active = false;
								recordTitles[menuCursor] = recordText;
								saveSlotNames("ResistTheGod_recordTitle");
								saveGame("ResistTheGod" + recordKeys[menuCursor]);
								state = 12;
								showNotice("保存成功");
								break;
							case 1:
								active = false;
								dirty = false;
								actionIndex = 0;
								loadSlotNames("ResistTheGod_recordTitle");
								saveState((byte) 7);
								break;
							case 2:
								for (int i = 0; i < buttons.length; i++) {
									buttons[i] = new Dialog2(buttonLabels[i], screenWidth - 20, screenHeight >> 2, 2, font.getHeight(), font);
								}
								lastRow = 0;
								saveState((byte) 3);
								break;
							case 3:
								buttonPanel = new Dialog2("是否确认返回游戏主菜单", 200, 60, fontHeight / 5, 0, font);
								buttonPanel.show();
								saveState((byte) 36);
								break;
							case 4:
								saveState((byte) 25);
								break;
						}
						break;
				}
			} else if (inputKey == 6) {
				switch (cursorRow) {
					case 1:
						if (awaitingConfirm) {
							awaitingConfirm = false;
							if (buyMode == 2) {
								showListTip(gameState.inventory.items);
							} else {
								updateSlotTip();
							}
						} else {
							switch (buyMode) {
								case 1:
									buyMode = 0;
									updateSlotTip();
									break;
								case 3:
									awaitingConfirm = true;
									buyMode = 2;
									showGearTip();
									break;
								default:
									if (cancelPending) {
										cancelPending = false;
									} else if (actionPending) {
										actionPending = false;
									} else {
										tooltip = null;
										active = false;
									}
									break;
							}
						}
						break;
					case 2:
						if (cancelPending) {
							cancelPending = false;
							helpLines2 = null;
						} else if (actionPending) {
							actionPending = false;
							choiceIndex = 0;
						} else {
							tooltip = null;
							active = false;
						}
						break;
					case 3:
						active = false;
						break;
					case 4:
						tooltip = null;
						active = false;
						break;
					case 5:
						actionIndex = 0;
						active = false;
						break;
				}
			}
		}
	}
}
