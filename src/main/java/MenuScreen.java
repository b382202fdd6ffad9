/*
 * Builds, animates and draws the game's menu screens. setMenu fills the parallel arrays labels,
 * labelColors and isImageItem, with index 0 as the title and items from index 1, either from game
 * counters (menu 5) or from a record in the /Menu.bin resource. update turns key presses into
 * selection moves, option toggles, menu changes or game-state changes. paint draws the title,
 * soft-key labels, highlight bar and visible rows. The drawing flag set by paint makes setMenu
 * wait before clearing the arrays, and setMenu is expected to run before paint, which reads labels
 * from index 0.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {

    Image logo = null;
    
    /**
     * Indexed by fontIndex for the highlight bar height; lineOffsets[0] also places the soft-key
     * row at y 125 (140 - 19 + 4) and the title at y 1.
     */
    public final int[] lineOffsets = {19, 18};
    /**
     * Vertical spacing per row for each font; every selection step moves targetScroll by this
     * amount, so rows and the highlight bar line up.
     */
    public final int[] itemHeights = {18, 17};

    /**
     * Slot 0 is the large font used for the title, slot 1 the small font for soft keys; fontIndex
     * picks which one the rows use.
     */
    Font fonts[] = new Font[2];

    /**
     * colors[0] is the starting color for wrapped text; a "^c" command with digit N switches later
     * rows to colors[N], so "^c4" selects 0xff0000.
     */
    int[] colors = {
        0x8080ff,
        0xffffff,
        0xffff00,
        0x00ff00,
        0xff0000,
        0x000000,
    };

    static int delays[] = {1000, 750, 500, 250, 100, 0};

    PokerGame game = null;
    int fontIndex;
    int selected;           //Selected item no
    int firstItemY;         //The Start Y of first Item
    int itemCount;          //Total no of Items

    /**
     * 2 is a read-only list (no highlight bar, select keys ignored), 0 disables the back keys, 4
     * marks a menu whose second item is wrapped text, and a stored 5 becomes 4 with auto-scroll.
     */
    int menuType;
    //strings
    String[] labels = new String[250];
    /**
     * For image rows this holds the digit after "^i" rather than a color; paint draws the logo for
     * such rows without reading it.
     */
    int[] labelColors = new int[250];
    boolean[] isImageItem = new boolean[250];

    /**
     * paint moves scrollOffset toward targetScroll, which update changes by one row height per
     * step; both start at 0 for a new menu.
     */
    int scrollOffset;
    int targetScroll;
    /**
     * When set, update ignores up and down, and paint scrolls the text up 2 pixels per frame and
     * hides the arrows.
     */
    boolean locked = false;

    //Menu Id
    int menuId = 10;

    /**
     * Indexed by menu id, so ids range from 0 to 10; each entry holds the menu the back keys
     * return to.
     */
    int[] parentMenus = new int[11];

    int pendingIndex;
    int pendingTick;
    int maxItems;
    int lastItemY;

    //to prevent redraw while drawing
    boolean drawing = false;
    int frameCounter = 0;
    int lastFrame = 0;
    int tempY;
    int tempX;

    /**
     * Moves by pulseStep on each update and reverses direction when it leaves the range 6 to 65.
     */
    int pulse;
    int pulseStep;

    /**
     * paint's copy of the pulse, advanced once per row walked.
     */
    int drawPulse;
    int drawPulseStep;

    /**
     * A missing logo image only leaves logo null; the fonts are always set.
     */
    public MenuScreen(PokerGame game) {

        this.game = game;
        this.fonts[0] =
                Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.fonts[1] =
                Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        try {
            logo = Image.createImage("/sam_logo.png");

        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds all menu state for the given id; the id is stored first, so later code reads
     * this.menuId.
     */
    public void setMenu(int menuId) {

        locked = false;
        // paint sets drawing while it reads labels; spinning here keeps the arrays from being
        // cleared under a draw in progress.
        while (drawing) //wait for drawing to finish
        {
        }
        game.redrawNeeded = true;
        // Reloading menu 1 from itself (after an option toggle) keeps the selection, scroll
        // position and parent link, so the toggled entry stays highlighted; the labels are still
        // reread below.
        if (!(this.menuId == 1 && menuId == 1)) {
            // Only a move to a higher id records the parent id, so the back key (which calls
            // setMenu with parentMenus[menuId]) returns up the tree.
            if (this.menuId < menuId) {
                parentMenus[menuId] = this.menuId;
            }
            this.menuId = menuId;

            scrollOffset = 0;
            targetScroll = 0;

            selected = 0;

            //free old strings
            for (int i = 0; i < 250; i++) {
                // All 250 slots are cleared so rows from a longer previous menu never show
                // through.
                labels[i] = null;
                labelColors[i] = 0;
                isImageItem[i] = false;
            }

            System.gc();
        }

        // Callers in update set game.state to 11 right after this returns.
        game.state = 12;

        // The statistics page is built in code; each labelColors[i] write follows labels[i++], so
        // it colors the next row: names in green, values in white, section headings in yellow.
        if (this.menuId == 5) {
            int i = 0;

            menuType = 2;

            fontIndex = 0;

            labels[i++] = game.strings[35];
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[46];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.dealCount;
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[47];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.winCount;
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[48];
            labelColors[i] = 0xffffff;
            // Losses are deals minus wins; for example, 10 deals and 4 wins gives 6.
            labels[i++] = "" + (game.dealCount - game.winCount);
            // Blank spacer rows keep the color 0 left by the clearing loop.
            labels[i++] = " ";
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[49];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.totalWon + game.strings[0];

            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[50];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.totalBet + game.strings[0];
            labels[i++] = " ";

            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[51];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.bestWin + game.strings[0];
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[52];

            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[53];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.maxChips + game.strings[0];

            labels[i++] = " ";

            labelColors[i] = 0xffff00;
            labels[i++] = game.strings[54];

            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[55];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.roundsPlayed;
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[56];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.cashOutCount;
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[57];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + (game.roundsPlayed - game.cashOutCount);
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[58];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.doubleUpCount;

            labels[i++] = " ";

            labelColors[i] = 0xffff00;
            labels[i++] = game.strings[59];
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[ 3];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.onePairCount;

            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[ 4];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.twoPairCount;
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[ 5];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.threeKindCount;
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[ 6];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.straightCount;
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[ 7];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.flushCount;

            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[ 8];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.fullHouseCount;
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[ 9];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.straightFlushCount;
            labelColors[i] = 0x00ff00;
            labels[i++] = game.strings[ 10];
            labelColors[i] = 0xffffff;
            labels[i++] = "" + game.royalFlushCount;

            // the title is not counted as an item
            itemCount = i - 1;
            // Returning here skips the firstItemY and keyCooldown setup below, so those keep the
            // previous menu's values.
            return;
        } else {
            int id;

            int i;
            InputStream menuResource = null;
            try {
                //read string from text file sequentially
                menuResource = getClass().getResourceAsStream("/Menu.bin");
                // The file starts with a table of two-byte little-endian offsets, one per menu id;
                // skipping menuId * 2 bytes reaches this menu's entry.
                menuResource.skip(menuId * 2);
                // The offset counts from just after the entry, so for menu 3 with bytes 16, 0 the
                // record begins at 6 + 2 + 16 = 24.
                menuResource.skip(menuResource.read() + (menuResource.read() << 8));
                // Record layout: type byte, item count, font index, then one string id per item,
                // the first being the title.
                menuType = menuResource.read();

                if (menuType == 5) {
                    locked = true;
                    menuType = 4;
                }

                itemCount = menuResource.read();
                fontIndex = menuResource.read();

                for (i = 0; i < itemCount; i++) {
                    // Each id indexes game.strings, and labels keep the same String object, which
                    // lets update identify choices by reference.
                    id = menuResource.read();
                    int n = game.strings[id].length(),
                            l = 1, x = 0, k = 0;
                    int color = colors[0];
                    boolean hasText = true;
                    int y = 1;
                    // For type 4, item 1 is one long string wrapped into rows from labels[1]:
                    // words end at a space or '&', a row grows while it fits in 170 pixels, and
                    // '&' forces a break.
                    if (menuType == 4 && i == 1) {
                        while (hasText) {
                            // l grows until x + l reaches the next space or '&'; k keeps the
                            // longest length that still fit.
                            while (!(game.strings[id].charAt(x + l) == ' ' || game.strings[id].charAt(x + l) == '&')) {
                                l++;
                            }
                            // This branch closes a row when the next word overflows or an '&' ends
                            // it; otherwise the word is accepted in the else branch and the scan
                            // goes on.
                            if (!(fonts[fontIndex].substringWidth(game.strings[id], x, l) <= 170 && game.strings[id].charAt(x + l) != '&')) {
                                if (game.strings[id].charAt(x + l) == '&' && fonts[fontIndex].substringWidth(game.strings[id], x, l) <= 170) {
                                    k = l;
                                }
                                // A leading '&' is dropped and the row shortened to match.
                                if (game.strings[id].charAt(x) == '&') {
                                    x++;
                                    k--;
                                }
                                // A row starting with '^' is a command: "^cN" changes the color
                                // and gives back its row number, "^iN" reserves a row for the logo
                                // image.
                                if (game.strings[id].charAt(x) != '^') {
                                    labels[y] = game.strings[id].substring(x, x + k);
                                    labelColors[y] = color;

                                } else {
                                    // command

                                    if (game.strings[id].charAt(x + 1) == 'c') {
                                        color = colors[game.strings[id].charAt(x + 2) - '0'];
                                        y--;
                                    }
                                    if (game.strings[id].charAt(x + 1) == 'i') {
                                        labels[y] = " ";
                                        isImageItem[y] = true;
                                        labelColors[y] = game.strings[id].charAt(x + 2) - '0';
                                    }
                                }
                                // Reset for the next row, which starts right after the last
                                // accepted character.
                                l = 1;
                                x += k;
                                if (game.strings[id].charAt(x + l) == '&') {
                                    x++;
                                }
                                k = 1;
                                y++;
                            } else {
                                k = l;
                                l++;
                            }
                            // At the end of the string the remainder becomes the final row;
                            // setting i past itemCount ends the for loop so no further ids are
                            // read, and menuType 2 turns the page into a read-only list.
                            if (x + l >= n) {
                                if (game.strings[id].charAt(x) == '&') {
                                    x++;
                                }

                                labels[y] = game.strings[id].substring(x, x + l - 1);
                                labelColors[y] = color;
                                y++;
                                hasText = false;
                                itemCount = y;
                                i = itemCount + 2;
                                menuType = 2;
                            }
                        }
                    } else {
                        labels[i] = game.strings[id];
                    }
                    System.gc();
                }
                System.gc();
                // Drops the title from the count; for wrapped text this leaves the number of text
                // rows.
                itemCount--;
                // append each option's current state
                if (this.menuId == 1) {
                    // Rows 1 and 2 get strings[32] when their flag is set and strings[33]
                    // otherwise; row 3 gets strings[29] or strings[61].
                    for (i = 0; i < 2; i++) {
                        labels[i + 1] = labels[i + 1] + (game.optionFlags[i] ? game.strings[32] : game.strings[33]);
                    }
                    labels[3] = labels[3] + (game.optionFlags[2] ? game.strings[29] : game.strings[61]);
                }
                menuResource.close();
                menuResource = null;
            } catch (Exception e) {
                // After a load error the menu keeps any labels read so far; the sleep holds the
                // thread for 5 seconds, then the resource is closed.
                System.out.println("Error in loading: " + menuId + " : " + e);
                try {
                    Thread.sleep(5000);
                    menuResource.close();
                } catch (Exception e2) {
                }
            }

            // Centers the first row on y 76, the middle of the inner box (32 + 88 / 2); with font
            // 0 that gives 76 - 9 = 67.
            firstItemY = 76 - (itemHeights[fontIndex] >> 1);
        }
        // update handles keys only when game.keyCooldown is 0.
        game.keyCooldown = 2;
        System.gc();
    }

    public void update() {

        pulse += pulseStep;
        if (pulse < 6 || pulse > 65) {
            pulseStep *= -1;
        }

        // Every handled key sets keyCooldown to 2 first; the select branch raises it to 4.
        if (game.keyDown && game.keyCooldown == 0) {
            game.keyCooldown = 2;
            // KEY_NUM3, -8 and -7 act as back; they do nothing when menuType is 0.
            if ((game.keyCode == Canvas.KEY_NUM3
                    || game.keyCode == -8
                    || game.keyCode == -7) && menuType != 0) {
                game.keyDown = false;
                if (menuId == 1) {
                    // Leaving the options menu calls game.syncRecord(false).
                    game.syncRecord(false);
                }
                // Ids 6 and above leave the menu for a game state or table redraw instead of
                // returning to a parent menu.
                if (menuId >= 6) {
                    if (menuId == 6) {
                        game.state = 0;
                    }
                    else if (menuId == 7) {
                        game.redrawTable();
                    }
                    else if (menuId == 8) {
                        game.state = 0;
                    }
                    else if (menuId == 9) {
                        game.state = 7;
                        game.redrawTable();
                    }
                    else if (menuId == 10) {
                        game.drawDealTable();
                    }
                    return;
                } else {
                    // Lower ids return to the parent recorded by setMenu.
                    setMenu(parentMenus[menuId]);
                    game.state = 11;
                }
            }

            // -6, -5, KEY_NUM1 and KEY_NUM5 select; read-only lists (type 2) ignore them.
            if ((game.keyCode == -6 || game.keyCode == Canvas.KEY_NUM5 || game.keyCode == Canvas.KEY_NUM1 || game.keyCode == -5) && menuType != 2) {
                game.keyDown = false;
                game.keyCooldown = 4;
                //the first three entries of menu 1 are toggles
                if (menuId == 1 && selected < 3) {
                    game.optionFlags[selected] = !game.optionFlags[selected];
                    // on
                    if (selected == 0) {
                        if (game.optionFlags[0]) {
                            // SoundPlayer.play only plays while optionFlags[0] is set, so the flag
                            // is flipped before clip 0 is started.
                            game.sound.play(0);
                        } // off
                        else {
                            game.sound.stopAll();
                        }
                    }
                    if (selected == 1) {
                        // The second option switches all five pending tips on or off together.
                        game.tableTipPending = game.optionFlags[selected];
                        game.dealTipPending = game.optionFlags[selected];
                        game.lossTipPending = game.optionFlags[selected];
                        game.winTipPending = game.optionFlags[selected];
                        game.doubleUpTipPending = game.optionFlags[selected];
                    }
                    // Rebuilding menu 1 refreshes the on/off text; being the same id, it keeps the
                    // selection.
                    setMenu(menuId);
                    game.state = 11;
                } else {
                    // labels[selected + 1] because slot 0 holds the title; == works since labels
                    // hold the same String objects as game.strings.
                    if (labels[selected + 1] == game.strings[22]) {
                        game.initDefaults();
                    } else if (labels[selected + 1] == game.strings[23]) {
                        game.newGame();
                        return;
                    } else if (labels[selected + 1] == game.strings[26]) {
                        // Returning right after quit leaves the menu state untouched.
                        Poker.quit();
                        return;
                    } else if (labels[selected + 1] == game.strings[24]) {
                        setMenu(1);
                        game.state = 11;
                    } else if (labels[selected + 1] == game.strings[25]) {
                        setMenu(2);
                        game.state = 11;
                    } else if (labels[selected + 1] == game.strings[36]) {
                        setMenu(3);
                        game.state = 11;
                    } else if (labels[selected + 1] == game.strings[34]) {
                        setMenu(4);
                        game.state = 11;
                    } else if (labels[selected + 1] == game.strings[31]) {
                        game.cursorPos = 0;

                        game.state = 13;
                        return;
                    } else if (labels[selected + 1] == game.strings[39]) {
                        game.cursorPos = 0;

                        game.state = 14;
                        return;
                    } else if (labels[selected + 1] == game.strings[35]) {
                        setMenu(5);
                        game.state = 11;
                    }
                }
            }

            if (!locked) {
                if (menuType != 2) {
                    // For read-only lists keyDown is left set here.
                    game.keyDown = false;
                }
                int i = selected;
                int j = targetScroll;
                // Down moves the selection by one and lowers targetScroll by a row height; with
                // font 0, going from item 1 to 2 moves targetScroll from -18 to -36.
                if (game.keyCode == -2 || game.keyCode == Canvas.KEY_NUM8) {
                    i++;
                    j -= itemHeights[fontIndex];
                }
                if (game.keyCode == -1 || game.keyCode == Canvas.KEY_NUM2) {
                    if (i > 0) {
                        i--;
                        j += itemHeights[fontIndex];
                    }
                }

                // Moves past either end are dropped, so selected stays in 0 to itemCount - 1 and
                // targetScroll stays at -selected * itemHeights[fontIndex].
                if (i > -1 && i < itemCount) {
                    selected = i;
                    targetScroll = j;
                }
            }

            // -6 and -7 are always consumed, even when no branch above used them.
            if (game.keyCode == -6 || game.keyCode == -7) {
                game.keyDown = false;
            }
        }

    }

    public void paint(Graphics g) {

        //to prevent redraw while drawing
        if (drawing) {
            // A paint that overlaps another one returns without drawing.
            return;
        }
        drawing = true;

        drawPulse = pulse;
        drawPulseStep = pulseStep;
        if (!locked) {//if locked from moving
            // Scrolls 20 pixels per frame toward the target and clamps on the last step: from 0 to
            // -36 it goes to -20, then -36.
            if (targetScroll > scrollOffset) {
                scrollOffset += 20;
                if (targetScroll < scrollOffset) {
                    scrollOffset = targetScroll;
                }
            } else if (targetScroll < scrollOffset) {
                scrollOffset -= 20;
                if (targetScroll > scrollOffset) {
                    scrollOffset = targetScroll;
                }
            }
        } else {
            // Auto-scroll for locked text; the jump to 50 in the row loop restarts it.
            scrollOffset -= 2;
        }

        //set the clip for top bar
        g.setClip(0, 0, 176, 140);

        if (menuId < 6) {
            g.setColor(0xffffff);
        }
        else {
            g.setColor(0x0000);
        }

        g.setFont(fonts[1]);

        // The left soft-key label shows only where select works and the right one only where back
        // works, matching update's checks.
        if (menuType != 2) {
            g.drawString(game.strings[27], 4, 140 - lineOffsets[0] + 4, Graphics.LEFT | Graphics.TOP);
        }
        if (menuType > 0) {
            g.drawString(game.strings[28], 172, 140 - lineOffsets[0] + 4, Graphics.RIGHT | Graphics.TOP);
        }

        g.setFont(fonts[0]);
        if (menuId < 6) {
            g.setColor(0xffff00);
        } //yellow
        else {
            g.setColor(0x0000);
        }

        //draw top bar
        g.drawString(labels[0], 88, 20 - lineOffsets[0], Graphics.HCENTER | Graphics.TOP);

        //set the clip for screen inner rectangle
        g.setClip(0, 32, 176, 88);

        g.setFont(fonts[fontIndex]);

        //draw 'mark'
        if (menuType != 2) {
            // The bar stays fixed at firstItemY; the list slides beneath it, so the selected row
            // (y = firstItemY + scrollOffset + selected * height) lands in it once scrollOffset
            // reaches -selected * height.
            g.setColor(0xffff60);
            g.fillRect(3, firstItemY - 1, 171, lineOffsets[fontIndex]);
        }

        // draw text lines
        int i = firstItemY + scrollOffset, j = (32 - lineOffsets[fontIndex] - 4);
        // i is the row's y and j the upper cutoff, 9 for font 0 (32 - 19 - 4); rows at or above it
        // are skipped, and rows below y 124 are neither drawn nor advanced.
        for (int k = 0; k < itemCount; k++) {
            if (i <= 124) {
                if (i > j) {
                    if (menuType != 2) {
                        if (k == selected) {
                            g.setColor(0x0b6726);
                        } else {
                            g.setColor(0xffffff);
                        }
                    } else {
                        // isImageItem and labelColors use k + 1 to skip the title; an image row
                        // draws the logo 8 pixels above its line and skips the pulse step.
                        if (isImageItem[k + 1]) {
                            g.drawImage(logo, 40, i - 8, 0);
                            i += itemHeights[fontIndex];
                            continue;
                        } else {
                            g.setColor(labelColors[k + 1]);
                        }
                    }
                    g.drawString(labels[k + 1], 88, i, Graphics.HCENTER | Graphics.TOP);

                } else if (locked && k == itemCount - 1) {
                    // Once locked text has scrolled so its last row is above the cutoff,
                    // scrollOffset jumps to 50 and the text reenters from below.
                    scrollOffset = 50;
                }

                i += itemHeights[fontIndex];
                drawPulse += drawPulseStep;
                if (drawPulse < 6 || drawPulse > 65) {
                    drawPulseStep *= -1;
                }
            }
        }

        //set the clip for whole screen
        g.setClip(0, 0, 176, 220);

        // Menus below 6 get a white square frame, others a black rounded one.
        if (menuId < 6) {
            g.setColor(0xffffff);
            g.drawRect(2, 32, 172, 88);
        } else {
            g.setColor(0x0000);
            g.drawRoundRect(2, 32, 172, 88, 8, 8);
        }

        g.setFont(fonts[1]);

        if (!locked) {
            //draw down arrow
            if (selected < itemCount - 1) {
                g.drawLine(151, 122, 161, 122);
                g.drawLine(151, 122, 156, 126);
                g.drawLine(161, 122, 156, 126);
            }
            //draw up arrow
            if (selected > 0) {
                g.drawLine(151, 30, 161, 30);
                g.drawLine(151, 30, 156, 26);
                g.drawLine(161, 30, 156, 26);
            }
        }

        // Clearing the flag lets a waiting setMenu continue.
        drawing = false;
    }
}
