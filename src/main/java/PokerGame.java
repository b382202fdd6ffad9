/*
 * Runs a draw poker game on a 176x220 canvas: startGame launches a thread whose run method shows
 * the splash, loads strings and sprites, then loops forever, acting on the static state value once
 * per frame. States 0 to 10 form a round: betting, shuffling, dealing, marking cards to replace,
 * drawing, scoring with evaluateHand, and an optional double-up guessing game. States 11 to 15
 * cover menus, the two card-style pickers, the splash and game over. Key callbacks only set static
 * flags that the loop polls, and keyCooldown spaces out repeats. Cards move by value between the
 * deck, hand and discard arrays, and syncRecord saves settings and lifetime counters to a record
 * store.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Extends GameCanvas, so drawing goes to an off-screen buffer that appears only on flushGraphics;
 * most steps flush just the rectangle they changed instead of the whole screen.
 */
public class PokerGame extends GameCanvas implements Runnable {

    /**
     * Three saved option switches. Index 2 gates every in-round effect sound. Index 1 is switched
     * off in state 0 once all five tip flags are false. Index 0 is only loaded and saved in this
     * class.
     */
    public boolean[] optionFlags;
    /**
     * While true, each of these flags makes the round stop once at a fixed point to show a tip
     * menu (6 to 10) in state 11. The flag is then cleared, and syncRecord keeps it cleared across
     * runs.
     */
    public boolean tableTipPending;
    public boolean dealTipPending;
    public boolean lossTipPending;
    public boolean winTipPending;
    public boolean doubleUpTipPending;
    /**
     * Chosen card-back and card-face frames, 0..3 as written by picker states 13 and 14; state 0
     * copies them into the sprites at each round start.
     */
    public int cardBackChoice;
    public int cardFaceChoice;
    /**
     * Chips and bet that newGame restores. State 0 sets them to the current chips and bet every
     * round, so a saved game resumes from there, and resets them to 1000 and 1 when chips reach 0.
     */
    public int startCredits;
    public int startBet;
    /**
     * Lifetime counters. syncRecord stores each one in three bytes, so each reloads within
     * 0..16777215.
     */
    public int dealCount;
    public int winCount;
    public int bestWin;
    public int onePairCount;
    public int twoPairCount;
    public int threeKindCount;
    public int straightCount;
    public int flushCount;
    public int fullHouseCount;
    public int straightFlushCount;
    public int royalFlushCount;
    public int maxChips;
    public int totalWon;
    public int totalBet;
    public int roundsPlayed;
    public int cashOutCount;
    public int doubleUpCount;
    /**
     * blinkPhase moves by blinkDir on each picker frame and bounces: from 0 it climbs to 20, the
     * direction flips, it falls back to 0 and flips again. This drives the highlight colour in
     * states 13 and 14.
     */
    public int blinkPhase;
    public int blinkDir;
    public static Poker poker;
    /**
     * Selects the branch of the loop in run. The loop reads it once per pass, and menu.update can
     * change it, as state 11 checks.
     */
    public static int state;
    public SoundPlayer sound;
    /**
     * Set by keyPressed and keyReleased on the UI thread and polled by the loop. Handlers meant to
     * act once clear keyDown, so a held key does not repeat them after the cooldown.
     */
    public static boolean keyDown;
    public static int keyCode;
    /**
     * Frames to wait before a held key is handled again. Each handled press sets it to 2 and every
     * pass lowers it by one, so a held key acts about every second frame.
     */
    public static int keyCooldown;
    static Random random;
    /**
     * Shared menu screen; state 11 forwards updates and painting to it, and tips are shown through
     * its menu ids.
     */
    public static MenuScreen menu;
    /**
     * Text table loaded from Strings.utt and indexed directly: strings[0] follows every chip
     * amount, and strings[2 + handRank] names the hand.
     */
    public static String[] strings;
    /**
     * Makes state 11 repaint the menu on its next frame even when no key is down; state 10 sets it
     * on every frame.
     */
    public boolean redrawNeeded;
    /**
     * Graphics of the off-screen buffer; every draw call in this class goes through it.
     */
    Graphics graphics;
    Font font;
    Image titleImage;
    ImageSprite cardFaceSprite;
    ImageSprite rankSprites;
    ImageSprite suitSprites;
    ImageSprite cursorSprite;
    ImageSprite markSprite;
    ImageSprite cardBackSprite;
    ImageSprite tableSprite;
    ImageSprite underlineSprite;
    ImageSprite faceSprite;
    ImageSprite aceSprite;
    ImageSprite bottomBar;
    ImageSprite splashBottom;
    ImageSprite splashTop;
    ImageSprite footerSprite;
    public int chips;
    public int bet;
    /**
     * Bet acceleration. stepCounter counts repeats while a bet key is held, and every fourth
     * repeat raises betStep by one. Both reset once no key is down.
     */
    int betStep;
    int stepCounter;
    /**
     * handRank indexes payouts and, plus 2, strings; 9 is set only after a won double-up guess.
     * handWin is payouts[handRank] times bet, doubled by each won guess.
     */
    int handRank;
    int handWin;
    /**
     * Cursor column: 0..4 over the hand in state 4, 0..3 over the styles in the pickers.
     */
    int cursorPos;
    /**
     * Guesses made in the current double-up. A lost guess ends it, so reaching 7 means seven wins
     * in a row, and state 9 then pays out automatically.
     */
    int drawsUsed;
    /**
     * Undealt cards sit in deck[0..deckSize-1] and are dealt from the end. Cards used this round
     * collect in discard[0..discardSize-1] until returnDiscardToDeck moves them back. Both arrays
     * have 53 slots for 52 cards.
     */
    public int[] deck;
    public int deckSize;
    public int[] discard;
    public int discardSize;
    /**
     * The five cards on the table; dealIndex counts how many have been dealt so far in states 3
     * and 8.
     */
    public int[] hand;
    public int dealIndex;
    /**
     * marked[i] means card i is replaced on the draw. keep[i] is set by evaluateHand for the
     * scoring cards and read by underlineHand.
     */
    public boolean[] marked;
    public boolean[] keep;
    /**
     * Multipliers indexed by handRank, 0..8. With bet 5 and handRank 3 the win is 5 * 5 = 25
     * chips.
     */
    public int[] payouts;
    /**
     * Pip layout for number cards: row r holds r + 2 (x, y) offset pairs within the card, so row 0
     * places two suit symbols and row 8 places ten.
     */
    public int[][] cardPositions;

    /**
     * Starts run on its own thread. run never returns, so this thread drives the game for as long
     * as the app lives.
     */
    public void startGame() {
        new Thread(this).start();
        System.gc();
    }

    /**
     * Sets every default first, then syncRecord(true) overwrites them from any saved record, so a
     * first launch keeps these values. The title image is loaded last for showSplash.
     */
    public PokerGame() {
        // false leaves key events unsuppressed, so keyPressed and keyReleased keep feeding the
        // loop.
        super(false);
        graphics = getGraphics();
        font = null;
        titleImage = null;
        cardFaceSprite = null;
        rankSprites = null;
        suitSprites = null;
        cursorSprite = null;
        markSprite = null;
        cardBackSprite = null;
        tableSprite = null;
        underlineSprite = null;
        faceSprite = null;
        aceSprite = null;
        bottomBar = null;
        splashBottom = null;
        splashTop = null;
        footerSprite = null;
        deck = new int[53];
        discard = new int[53];
        hand = new int[5];
        marked = new boolean[5];
        keep = new boolean[5];
        payouts = new int[] { 0, 2, 3, 5, 7, 10, 40, 100, 500 };
        cardPositions = new int[][] { { 11, 16, 11, 38 }, { 11, 16, 11, 38, 11, 27 }, { 3, 16, 3, 38, 20, 16, 20, 38 }, { 3, 16, 3, 38, 20, 16, 20, 38, 11, 27 }, { 3, 16, 3, 38, 3, 27, 20, 16, 20, 38, 20, 27 }, { 3, 16, 3, 38, 3, 27, 20, 16, 20, 38, 20, 27, 11, 23 }, { 3, 16, 3, 38, 3, 27, 20, 16, 20, 38, 20, 27, 11, 23, 11, 34 }, { 3, 14, 3, 23, 3, 32, 3, 41, 20, 14, 20, 23, 20, 32, 20, 41, 11, 19 }, { 3, 14, 3, 23, 3, 32, 3, 41, 20, 14, 20, 23, 20, 32, 20, 41, 11, 19, 11, 37 } };
        optionFlags = (new boolean[] { true, true, true });
        tableTipPending = true;
        dealTipPending = true;
        lossTipPending = true;
        winTipPending = true;
        doubleUpTipPending = true;
        // Default styles, used until a saved record or a picker changes them.
        cardBackChoice = 2;
        cardFaceChoice = 3;
        startCredits = 1000;
        startBet = 1;
        dealCount = 0;
        winCount = 0;
        bestWin = 0;
        onePairCount = 0;
        twoPairCount = 0;
        threeKindCount = 0;
        straightCount = 0;
        flushCount = 0;
        fullHouseCount = 0;
        straightFlushCount = 0;
        royalFlushCount = 0;
        maxChips = 0;
        totalWon = 0;
        totalBet = 0;
        roundsPlayed = 0;
        cashOutCount = 0;
        doubleUpCount = 0;
        blinkPhase = 0;
        blinkDir = 1;
        // Must follow the defaults above: if there is no record, or reading fails partway, the
        // fields not yet read keep those values.
        syncRecord(true);
        try {
            titleImage = Image.createImage("/Title.png");
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs once on the game thread before the loop starts. It shows the title, starts sound 0,
     * loads strings, the font and all sprites, builds the menu, then shows a credits screen for
     * four seconds. The order matters: MenuScreen is made only after strings and sprites exist,
     * and titleImage is then swapped for the picture that state 15 draws.
     */
    public void showSplash() {
        graphics.drawImage(titleImage, 0, 0, 0);
        flushGraphics();
        graphics.setClip(0, 0, 176, 20);
        graphics.drawImage(titleImage, 0, -200, 0);
        flushGraphics(0, 200, 176, 20);
        graphics.setClip(0, 0, 176, 220);
        try {
            Thread.sleep(500L);
        } catch (Exception ignored) {
        }
        sound = new SoundPlayer(this);
        sound.play(0);
        loadStrings();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        try {
            // All fourteen sprites are read one after another from one stream, so their order here
            // must match the order inside gfx.dat. If a read fails, every sprite after it stays
            // null and the error is ignored.
            InputStream resourceAsStream = getClass().getResourceAsStream("/gfx.dat");
            cardFaceSprite = new ImageSprite(resourceAsStream);
            rankSprites = new ImageSprite(resourceAsStream);
            suitSprites = new ImageSprite(resourceAsStream);
            cursorSprite = new ImageSprite(resourceAsStream);
            markSprite = new ImageSprite(resourceAsStream);
            cardBackSprite = new ImageSprite(resourceAsStream);
            tableSprite = new ImageSprite(resourceAsStream);
            underlineSprite = new ImageSprite(resourceAsStream);
            faceSprite = new ImageSprite(resourceAsStream);
            aceSprite = new ImageSprite(resourceAsStream);
            bottomBar = new ImageSprite(resourceAsStream);
            splashBottom = new ImageSprite(resourceAsStream);
            splashTop = new ImageSprite(resourceAsStream);
            footerSprite = new ImageSprite(resourceAsStream);
            resourceAsStream.close();
            System.gc();
        } catch (Exception ignored) {
        }
        // Built after strings, font and sprites are loaded, since its fonts and logo are used
        // right below.
        menu = new MenuScreen(this);
        try {
            // From here titleImage holds the game-over picture; the title is not drawn again, and
            // state 15 shows this image.
            titleImage = Image.createImage("/game_over.png");
        } catch (Exception ignored) {
        }
        graphics.setColor(541208);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(menu.fonts[0]);
        graphics.drawString("Presented by", 88, 45, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(menu.logo, 40, 70, 0);
        graphics.setFont(menu.fonts[1]);
        graphics.drawString("http://", 6, 128, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("wap.vendor.example", 6, 140, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("http://", 6, 158, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("www.vendor.example", 6, 170, Graphics.LEFT | Graphics.TOP);
        flushGraphics();
        graphics.setColor(541208);
        graphics.fillRect(0, 0, 176, 20);
        flushGraphics(0, 200, 176, 20);
        try {
            // Keeps the credits up for four seconds before run opens menu 0.
            Thread.sleep(4000L);
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets to a fresh game: 1000 chips, bet 1 and an ordered deck of 0..51, then hands over to
     * state 0. Unlike newGame it ignores the saved start values. discardSize is cleared by state
     * 0, and state 2 shuffles before any deal.
     */
    public void initDefaults() {
        sound.stopAll();
        chips = 1000;
        bet = 1;
        for (int idx = 0; idx < 52; idx++) {
            deck[idx] = idx;
        }
        deckSize = 52;
        state = 0;
    }

    /**
     * Same as initDefaults, but it resumes from startCredits and startBet. State 0 keeps those
     * equal to the chips and bet at the start of the last round.
     */
    public void newGame() {
        sound.stopAll();
        chips = startCredits;
        bet = startBet;
        for (int idx = 0; idx < 52; idx++) {
            deck[idx] = idx;
        }
        deckSize = 52;
        state = 0;
    }

    /**
     * Shows the splash, opens menu 0, then runs one frame per pass. Most states sleep until about
     * 100 ms have passed since currentTimeMillis was taken at the top (50 ms in the menu, splash
     * and picker states).
     */
    public void run() {
        showSplash();
        menu.setMenu(0);
        while (true) {
            long currentTimeMillis = System.currentTimeMillis();
            // Counted in loop passes, so a handled key blocks further handling for two frames.
            if (keyCooldown > 0) {
                keyCooldown--;
            }
            switch (state) {
                // Round start: applies the style choices, records progress, saves, and draws the
                // betting screen.
                case 0:
                    cardBackSprite.frameIndex = cardBackChoice;
                    cardFaceSprite.frameIndex = cardFaceChoice;
                    markSprite.frameIndex = cardBackChoice;
                    // Remember this round's chips and bet so that newGame and the saved record
                    // resume from here.
                    startCredits = chips;
                    startBet = bet;
                    // No chips left. The saved start values are reset so the next newGame begins
                    // at 1000 and 1, then state 15 shows game over.
                    if (chips == 0) {
                        startCredits = 1000;
                        startBet = 1;
                        syncRecord(false);
                        sound.play(2);
                        state = 15;
                        break;
                    }
                    if (chips > maxChips) {
                        maxChips = chips;
                    }
                    // Once every tip has been shown, option 1 is switched off.
                    if (optionFlags[1] && !tableTipPending && !dealTipPending && !lossTipPending && !winTipPending && !doubleUpTipPending) {
                        optionFlags[1] = false;
                    }
                    if (!optionFlags[2]) {
                        sound.play(1);
                    }
                    // Saves settings and counters on every round start, after chips and maxChips
                    // are up to date.
                    syncRecord(false);
                    // Chips may have fallen below the last bet: bet 20 with 12 chips left becomes
                    // 12.
                    if (bet > chips) {
                        bet = chips;
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 98);
                    graphics.setColor(747302);
                    int boxX = 89;
                    int boxY = 1;
                    graphics.fillRect(boxX - 1, boxY - 1, 88, 31);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawLine(boxX, boxY - 1, (boxX + 86) - 1, boxY - 1);
                    graphics.drawLine(boxX, boxY + 14, (boxX + 86) - 1, boxY + 14);
                    graphics.drawLine(boxX, (boxY + 28) + 1, (boxX + 86) - 1, (boxY + 28) + 1);
                    graphics.drawLine(boxX - 1, boxY, boxX - 1, (boxY + 14) - 1);
                    graphics.drawLine(boxX + 86, boxY, boxX + 86, (boxY + 14) - 1);
                    graphics.drawLine(boxX - 1, (boxY + 14) + 1, boxX - 1, boxY + 28);
                    graphics.drawLine(boxX + 86, (boxY + 14) + 1, boxX + 86, boxY + 28);
                    graphics.setFont(font);
                    drawChipsBox(89, 1);
                    drawBetBox(89, 16, true);
                    bottomBar.setPosition(0, 0);
                    bottomBar.draw(graphics);
                    flushGraphics(0, 0, 176, 98);
                    tableSprite.draw(graphics);
                    graphics.setColor(0xE0E0E0);
                    graphics.fillRect(0, 109, 176, 13);
                    graphics.setColor(0);
                    graphics.drawLine((84 - (font.stringWidth(strings[17]) / 2)), 109, (84 - (font.stringWidth(strings[17]) / 2)), 122);
                    graphics.drawLine((92 + (font.stringWidth(strings[17]) / 2)), 109, (92 + (font.stringWidth(strings[17]) / 2)), 122);
                    graphics.drawString(strings[18], 174, 108, Graphics.RIGHT | Graphics.TOP);
                    graphics.drawString(strings[17], 88, 108, Graphics.HCENTER | Graphics.TOP);
                    bottomBar.setPosition(0, -98);
                    bottomBar.draw(graphics);
                    graphics.setColor(0xFFFF00);
                    graphics.drawString(strings[1], 88, 50, Graphics.HCENTER | Graphics.TOP);
                    flushGraphics(0, 98, 176, 122);
                    // Resets bet acceleration and empties the discard pile. The riffle in state 2
                    // then uses discard as scratch space.
                    betStep = 1;
                    stepCounter = 0;
                    discardSize = 0;
                    state = 1;
                    // On the first round, tip menu 6 is shown in state 11 before betting starts.
                    if (tableTipPending) {
                        menu.setMenu(6);
                        state = 11;
                        tableTipPending = false;
                    }
                    break;
                // Betting: left and right change the bet, NUM3 opens menu 0, and NUM5 stakes the
                // bet and moves on to shuffling.
                case 1:
                    if (keyDown && keyCooldown == 0) {
                        keyCooldown = 2;
                        // -3 and -4 are the left and right game keys on these handsets.
                        if (keyCode == KEY_NUM4 || keyCode == -3) {
                            // Holding a key speeds up the change. From betStep 1, the first three
                            // repeats move the bet by 1 and the fourth raises betStep to 2, so
                            // holding right from bet 1 gives 2, 3, 4, 6, 8 and so on.
                            stepCounter++;
                            if (stepCounter > 3) {
                                betStep++;
                                stepCounter = 0;
                            }
                            bet -= betStep;
                            if (bet < 1) {
                                bet = 1;
                            }
                            drawBetBox(0, 0, true);
                            flushGraphics(89, 16, 86, 14);
                        }
                        if (keyCode == KEY_NUM6 || keyCode == -4) {
                            stepCounter++;
                            if (stepCounter > 3) {
                                betStep++;
                                stepCounter = 0;
                            }
                            bet += betStep;
                            // The bet is capped at 50 and at the chips held; drawBetBox uses the
                            // same limits to decide which arrows to show.
                            if (bet > 50) {
                                bet = 50;
                            }
                            if (bet > chips) {
                                bet = chips;
                            }
                            drawBetBox(0, 0, true);
                            flushGraphics(89, 16, 86, 14);
                        }
                        if (keyCode == KEY_NUM3 || keyCode == -7) {
                            menu.setMenu(0);
                            keyDown = false;
                        }
                        if (keyCode == KEY_NUM5 || keyCode == -5) {
                            // The stake leaves chips at once. Winnings come back later as handWin,
                            // with no separate refund of the stake.
                            chips -= bet;
                            totalBet += bet;
                            drawChipsBox(0, 0);
                            flushGraphics(89, 1, 86, 14);
                            tableSprite.draw(graphics);
                            graphics.setColor(0xE0E0E0);
                            graphics.fillRect(0, 109, 176, 13);
                            graphics.setColor(0);
                            graphics.drawLine((84 - (font.stringWidth(strings[20]) / 2)), 109, (84 - (font.stringWidth(strings[20]) / 2)), 122);
                            graphics.drawLine((92 + (font.stringWidth(strings[20]) / 2)), 109, (92 + (font.stringWidth(strings[20]) / 2)), 122);
                            graphics.drawString(strings[19], 2, 108, Graphics.LEFT | Graphics.TOP);
                            graphics.drawString(strings[20], 88, 108, Graphics.HCENTER | Graphics.TOP);
                            bottomBar.setPosition(0, -98);
                            bottomBar.draw(graphics);
                            flushGraphics(0, 98, 176, 122);
                            drawBetBox(0, 0, false);
                            flushGraphics(89, 16, 86, 14);
                            dealCount++;
                            if (optionFlags[2]) {
                                sound.play(9);
                            }
                            state = 2;
                        }
                    }
                    // Releasing the key resets the acceleration once the cooldown has run out.
                    if (!keyDown && keyCooldown == 0) {
                        betStep = 1;
                        stepCounter = 0;
                    }
                    // Sleeps out the rest of a 100 ms frame; if the frame already took longer, it
                    // does not sleep.
                    long delay = (100 - (System.currentTimeMillis() - currentTimeMillis));
                    if (delay > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // Shuffle: 4..9 passes of shuffleDeck, one exact riffle of the two halves, then
                // 3..6 more passes. All of this works on slots 0..51, so every card must be back
                // in the deck.
                case 2: {
                    int loopCount = 4 + randomInt(6);
                    for (int s = 0; s < loopCount; s++) {
                        shuffleDeck();
                    }
                    // riffle: interleave the two halves of the deck
                    int idx = 0;
                    // discard receives deck[0], deck[26], deck[1], deck[27] and so on, and is then
                    // copied back over deck.
                    for (int half = 0; half < 26; half++) {
                        discard[idx] = deck[half];
                        idx++;
                        discard[idx] = deck[26 + half];
                        idx++;
                    }
                    for (int k = 0; k < 52; k++) {
                        deck[k] = discard[k];
                    }
                    int val = 3 + randomInt(4);
                    for (int i = 0; i < val; i++) {
                        shuffleDeck();
                    }
                    // Dealing starts again at the first table slot.
                    dealIndex = 0;
                    if (optionFlags[2]) {
                        sound.play(8);
                    }
                    state = 3;
                    break;
                }
                // Deals one card per frame from the end of the deck. After the fifth, it scores
                // the dealt hand for display, underlines the scoring cards and begins the hold
                // phase.
                case 3:
                    if (dealIndex == 5) {
                        handRank = 0;
                        handWin = 0;
                        // This score is only shown; the chips paid come from the second evaluation
                        // in state 5.
                        evaluateHand();
                        underlineHand();
                        handWin = (payouts[handRank] * bet);
                        // The sound depends on the rank band: above 5, 3..5, or 1..2. Rank 0 plays
                        // nothing, and no sound plays when option 2 is off.
                        if (handRank > 5) {
                            if (optionFlags[2]) {
                                sound.play(7);
                            }
                        } else if (handRank > 2) {
                            if (optionFlags[2]) {
                                sound.play(6);
                            }
                        } else if (handRank > 0 && optionFlags[2]) {
                            sound.play(5);
                        }
                        state = 4;
                        drawHandBox(1, 1);
                        flushGraphics(88, 50, 88, 31);
                        // No card starts marked, and the cursor starts under the first card.
                        for (int idx = 0; idx < 5; idx++) {
                            marked[idx] = false;
                        }
                        cursorPos = 0;
                        tableSprite.setPosition(0, -73);
                        tableSprite.draw(graphics);
                        // Cursor x = 12 + 35 * cursorPos, which gives 12, 47, 82, 117 and 152, one
                        // under each card.
                        cursorSprite.setPosition((12 + (cursorPos * 35)), 0);
                        cursorSprite.draw(graphics);
                        flushGraphics(0, 171, 176, 27);
                    } else {
                        // Takes the last undealt card; lowering deckSize keeps it from being dealt
                        // again.
                        deckSize--;
                        hand[dealIndex] = deck[deckSize];
                        drawCard(0, 0, hand[dealIndex], true);
                        // Card i is flushed at x = 2 + 35 * i, which gives 2, 37, 72, 107 and 142.
                        flushGraphics((2 + (dealIndex * 35)), 120, 31, 51);
                        dealIndex++;
                        long delay2 = (100 - (System.currentTimeMillis() - currentTimeMillis));
                        if (delay2 > 0) {
                            try {
                                Thread.sleep(delay2);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    break;
                // Hold phase: the cursor moves, NUM5 toggles the card under it, and NUM1 draws.
                // Tip menu 7 is shown the first time.
                case 4:
                    if (dealTipPending) {
                        menu.setMenu(7);
                        state = 11;
                        dealTipPending = false;
                        break;
                    }
                    if (keyDown && keyCooldown == 0) {
                        keyCooldown = 2;
                        if (keyCode == KEY_NUM4 || keyCode == -3) {
                            // The cursor wraps: left from 0 goes to 4, and right from 4 goes back
                            // to 0.
                            cursorPos--;
                            if (cursorPos < 0) {
                                cursorPos = 4;
                            }
                            tableSprite.draw(graphics);
                            cursorSprite.setPosition((12 + (cursorPos * 35)), 0);
                            cursorSprite.draw(graphics);
                            flushGraphics(0, 171, 176, 27);
                        }
                        if (keyCode == KEY_NUM6 || keyCode == -4) {
                            cursorPos++;
                            if (cursorPos > 4) {
                                cursorPos = 0;
                            }
                            tableSprite.draw(graphics);
                            cursorSprite.setPosition((12 + (cursorPos * 35)), 0);
                            cursorSprite.draw(graphics);
                            flushGraphics(0, 171, 176, 27);
                        }
                        if (keyCode == KEY_NUM5 || keyCode == -5) {
                            // A marked card is replaced in state 5; the others are kept.
                            marked[cursorPos] = !marked[cursorPos];
                            // Redraws the card clean, then overlays the mark only if it is now
                            // marked, so toggling off also clears the mark.
                            drawCard(0, 0, hand[cursorPos], true);
                            if (marked[cursorPos]) {
                                markSprite.draw(graphics);
                            }
                            flushGraphics((2 + (cursorPos * 35)), 120, 31, 51);
                        }
                        // Draw: repaints the table showing only the kept cards. Marked slots stay
                        // empty until state 5 fills them one per frame.
                        if (keyCode == KEY_NUM1 || keyCode == -6) {
                            keyDown = false;
                            tableSprite.setPosition(0, 0);
                            tableSprite.draw(graphics);
                            bottomBar.setPosition(0, -98);
                            bottomBar.draw(graphics);
                            graphics.setColor(921102);
                            graphics.fillRect(0, 109, 176, 13);
                            for (int idx = 0; idx < 5; idx++) {
                                if (!marked[idx]) {
                                    drawCard((2 + (idx * 35)), 22, hand[idx], true);
                                }
                            }
                            flushGraphics(0, 98, 176, 122);
                            if (optionFlags[2]) {
                                sound.play(8);
                            }
                            state = 5;
                        }
                    }
                    long delay3 = (100 - (System.currentTimeMillis() - currentTimeMillis));
                    if (delay3 > 0) {
                        try {
                            Thread.sleep(delay3);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // Finds the first marked card, sends it to discard, deals its replacement from the
                // deck and stops, so each frame replaces one card. idx reaches 5 only on a frame
                // where nothing is left marked.
                case 5: {
                    // replace one marked card per frame
                    int idx = 0;
                    while (idx < 5) {
                        if (!marked[idx]) {
                            idx++;
                            continue;
                        }
                        marked[idx] = false;
                        discard[discardSize] = hand[idx];
                        discardSize++;
                        deckSize--;
                        hand[idx] = deck[deckSize];
                        drawCard(0, 0, hand[idx], true);
                        flushGraphics((2 + (idx * 35)), 120, 31, 51);
                        break;
                    }
                    // All replacements are done: scores the final hand, sets the payout, updates
                    // the counters and shows the result.
                    if (idx == 5) {
                        handRank = 0;
                        handWin = 0;
                        evaluateHand();
                        underlineHand();
                        // Example: bet 10 and handRank 2 pay 3 * 10 = 30 chips.
                        handWin = (payouts[handRank] * bet);
                        if (handRank > 5) {
                            if (optionFlags[2]) {
                                sound.play(7);
                            }
                        } else if (handRank > 2) {
                            if (optionFlags[2]) {
                                sound.play(6);
                            }
                        } else if (handRank > 0 && optionFlags[2]) {
                            sound.play(5);
                        }
                        // Each handRank from 1 to 8 bumps its own lifetime counter; rank 0 bumps
                        // none.
                        if (handRank != 0) {
                            if (handRank == 1) {
                                onePairCount++;
                            } else if (handRank == 2) {
                                twoPairCount++;
                            } else if (handRank == 4) {
                                straightCount++;
                            } else if (handRank == 6) {
                                fullHouseCount++;
                            } else if (handRank == 5) {
                                flushCount++;
                            } else if (handRank == 8) {
                                royalFlushCount++;
                            } else if (handRank == 3) {
                                threeKindCount++;
                            } else if (handRank == 7) {
                                straightFlushCount++;
                            }
                        }
                        state = 6;
                        drawHandBox(1, 1);
                        flushGraphics(88, 50, 88, 31);
                    }
                    long delay4 = (100 - (System.currentTimeMillis() - currentTimeMillis));
                    if (delay4 > 0) {
                        try {
                            Thread.sleep(delay4);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                }
                // The five final cards go to discard now but stay drawn on screen. A loss returns
                // every card to the deck and goes to state 10; a win draws strings 16 and 15 on
                // the bottom row.
                case 6:
                    for (int idx = 0; idx < 5; idx++) {
                        discard[discardSize] = hand[idx];
                        discardSize++;
                    }
                    // No win: the deck is whole again before the loss screen, and the first loss
                    // shows tip menu 8.
                    if (handWin == 0) {
                        state = 10;
                        returnDiscardToDeck();
                        if (lossTipPending) {
                            menu.setMenu(8);
                            state = 11;
                            lossTipPending = false;
                        }
                        break;
                    }
                    graphics.setColor(0xE0E0E0);
                    graphics.fillRect(0, 0, 176, 13);
                    graphics.setColor(0);
                    graphics.drawLine((172 - font.stringWidth(strings[15])), 0, (172 - font.stringWidth(strings[15])), 13);
                    graphics.drawLine((4 + font.stringWidth(strings[16])), 0, (4 + font.stringWidth(strings[16])), 13);
                    graphics.drawString(strings[16], 2, -1, Graphics.LEFT | Graphics.TOP);
                    graphics.drawString(strings[15], 174, -1, Graphics.RIGHT | Graphics.TOP);
                    flushGraphics(0, 207, 176, 13);
                    if (winTipPending) {
                        menu.setMenu(9);
                        state = 11;
                        winTipPending = false;
                        break;
                    }
                    state = 7;
                    break;
                // Win prompt, redrawn every frame: NUM1 enters double-up, and NUM3 collects
                // handWin and starts a new round.
                case 7:
                    graphics.setColor(0xE0E0E0);
                    graphics.fillRect(0, 0, 176, 13);
                    graphics.setColor(0);
                    graphics.drawLine((172 - font.stringWidth(strings[15])), 0, (172 - font.stringWidth(strings[15])), 13);
                    graphics.drawLine((4 + font.stringWidth(strings[16])), 0, (4 + font.stringWidth(strings[16])), 13);
                    graphics.drawString(strings[16], 2, -1, Graphics.LEFT | Graphics.TOP);
                    graphics.drawString(strings[15], 174, -1, Graphics.RIGHT | Graphics.TOP);
                    flushGraphics(0, 207, 176, 13);
                    if (keyDown && keyCooldown == 0) {
                        keyCooldown = 2;
                        if (keyCode == KEY_NUM1 || keyCode == -6) {
                            keyDown = false;
                            tableSprite.draw(graphics);
                            graphics.setColor(0xE0E0E0);
                            graphics.fillRect(0, 109, 176, 13);
                            // State 5 cleared every mark, so this redraws all five cards.
                            for (int idx = 0; idx < 5; idx++) {
                                if (!marked[idx]) {
                                    drawCard((2 + (idx * 35)), 22, hand[idx], false);
                                }
                            }
                            flushGraphics(0, 98, 176, 122);
                            // Double-up begins with no guesses made; state 8 deals five fresh
                            // cards from the deck.
                            drawsUsed = 0;
                            dealIndex = 0;
                            drawPayoutRow();
                            // Counted once for each double-up entered.
                            roundsPlayed++;
                            if (optionFlags[2]) {
                                sound.play(8);
                            }
                            state = 8;
                        }
                        if (keyCode == KEY_NUM3 || keyCode == -7) {
                            keyDown = false;
                            // Collect: the round's discards, including the final hand, go back to
                            // the deck before the payout.
                            returnDiscardToDeck();
                            chips += handWin;
                            totalWon += handWin;
                            if (handWin > bestWin) {
                                bestWin = handWin;
                            }
                            winCount++;
                            if (optionFlags[2]) {
                                sound.play(9);
                            }
                            state = 0;
                        }
                    }
                    break;
                // Double-up deal: five new cards, one per frame. After the fifth, the hand box
                // shows rank 0 with the current handWin, and a card back covers the guess slot.
                case 8:
                    if (dealIndex == 5) {
                        handRank = 0;
                        drawHandBox(1, 1);
                        flushGraphics(88, 50, 88, 31);
                        cardBackSprite.setPosition(0, 0);
                        cardBackSprite.draw(graphics);
                        flushGraphics(17, 120, 31, 51);
                        state = 9;
                    } else {
                        deckSize--;
                        hand[dealIndex] = deck[deckSize];
                        drawCard(0, 0, hand[dealIndex], false);
                        // Card i sits at x = 143 - 20 * i, so the first card dealt is rightmost:
                        // 143, 123, 103, 83, 63.
                        flushGraphics((143 - (dealIndex * 20)), 120, 31, 51);
                        dealIndex++;
                        long delay5 = (100 - (System.currentTimeMillis() - currentTimeMillis));
                        if (delay5 > 0) {
                            try {
                                Thread.sleep(delay5);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    break;
                // Double-up: NUM5 collects. NUM1 guesses that the next card is 0..25 (suits 0 and
                // 1), and NUM3 guesses 26..51. A right guess doubles handWin; a wrong one zeroes
                // it and ends the round.
                case 9:
                    if (doubleUpTipPending) {
                        menu.setMenu(10);
                        state = 11;
                        doubleUpTipPending = false;
                        break;
                    }
                    // After seven straight wins the pot is paid automatically; for example 10
                    // chips grows to 10 * 2^7 = 1280.
                    if (drawsUsed > 6) {
                        for (int idx = 0; idx < 5; idx++) {
                            discard[discardSize] = hand[idx];
                            discardSize++;
                        }
                        returnDiscardToDeck();
                        if (optionFlags[2]) {
                            sound.play(9);
                        }
                        state = 10;
                        chips += handWin;
                        totalWon += handWin;
                        cashOutCount++;
                        if (handWin > bestWin) {
                            bestWin = handWin;
                        }
                        winCount++;
                        drawChipsBox(0, 0);
                        flushGraphics(89, 1, 86, 14);
                        break;
                    }
                    if (keyDown && keyCooldown == 0) {
                        keyCooldown = 2;
                        // Collect: the double-up row joins discard, the whole pile returns to the
                        // deck and handWin is added; the next frame starts a new round in state 0.
                        if (keyCode == KEY_NUM5 || keyCode == -5) {
                            keyDown = false;
                            for (int idx = 0; idx < 5; idx++) {
                                discard[discardSize] = hand[idx];
                                discardSize++;
                            }
                            returnDiscardToDeck();
                            if (optionFlags[2]) {
                                sound.play(9);
                            }
                            state = 0;
                            chips += handWin;
                            cashOutCount++;
                            totalWon += handWin;
                            if (handWin > bestWin) {
                                bestWin = handWin;
                            }
                            winCount++;
                            break;
                        } else if (keyCode == KEY_NUM1 || keyCode == -6) {
                            // guess: the drawn card is from the first two suits
                            keyDown = false;
                            drawsUsed++;
                            deckSize--;
                            int card = deck[deckSize];
                            drawCard(0, 0, card, true);
                            flushGraphics(17, 120, 31, 51);
                            // Cards 26..51 lose this guess. On a win, handRank 9 makes drawHandBox
                            // show strings[11].
                            if (card > 25) {
                                if (optionFlags[2]) {
                                    sound.play(4);
                                }
                                handWin = 0;
                                handRank = 0;
                            } else {
                                // Each won guess doubles the pot: 15 becomes 30, then 60.
                                handWin *= 2;
                                handRank = 9;
                                doubleUpCount++;
                                if (optionFlags[2]) {
                                    sound.play(3);
                                }
                            }
                            drawHandBox(1, 1);
                            flushGraphics(88, 50, 88, 31);
                            // Pauses two seconds so the drawn card and the result stay visible.
                            try {
                                Thread.sleep(2000L);
                            } catch (Exception ignored) {
                            }
                            // The revealed card joins the row: hand[0] goes to discard, the rest
                            // shift left, and the new card takes hand[4]. The row then always
                            // shows the latest five cards.
                            discard[discardSize] = hand[0];
                            discardSize++;
                            for (int idx = 0; idx < 4; idx++) {
                                hand[idx] = hand[idx + 1];
                            }
                            hand[4] = card;
                            // On a loss the whole row goes to discard and back into the deck
                            // before the loss screen.
                            if (card > 25) {
                                for (int idx = 0; idx < 5; idx++) {
                                    discard[discardSize] = hand[idx];
                                    discardSize++;
                                }
                                returnDiscardToDeck();
                                state = 10;
                                break;
                            } else {
                                // The row is redrawn right to left, so the newest card, hand[4],
                                // lands leftmost at x = 63.
                                drawPayoutRow();
                                for (int idx = 0; idx < 5; idx++) {
                                    drawCard((143 - (idx * 20)), 22, hand[idx], false);
                                }
                                flushGraphics(0, 98, 176, 122);
                                cardBackSprite.draw(graphics);
                                flushGraphics(17, 120, 31, 51);
                            }
                        }
                        if (keyCode == KEY_NUM3 || keyCode == -7) {
                            // guess: the drawn card is from the last two suits
                            keyDown = false;
                            drawsUsed++;
                            deckSize--;
                            int card = deck[deckSize];
                            drawCard(0, 0, card, true);
                            flushGraphics(17, 120, 31, 51);
                            // Mirrors the NUM1 branch, except that here cards 0..25 lose.
                            if (card < 26) {
                                handWin = 0;
                                handRank = 0;
                                if (optionFlags[2]) {
                                    sound.play(4);
                                }
                            } else {
                                handWin *= 2;
                                handRank = 9;
                                doubleUpCount++;
                                if (optionFlags[2]) {
                                    sound.play(3);
                                }
                            }
                            drawHandBox(1, 1);
                            flushGraphics(88, 50, 88, 31);
                            try {
                                Thread.sleep(2000L);
                            } catch (Exception ignored) {
                            }
                            discard[discardSize] = hand[0];
                            discardSize++;
                            for (int idx = 0; idx < 4; idx++) {
                                hand[idx] = hand[idx + 1];
                            }
                            hand[4] = card;
                            if (card < 26) {
                                for (int idx = 0; idx < 5; idx++) {
                                    discard[discardSize] = hand[idx];
                                    discardSize++;
                                }
                                returnDiscardToDeck();
                                state = 10;
                                break;
                            } else {
                                drawPayoutRow();
                                for (int idx = 0; idx < 5; idx++) {
                                    drawCard((143 - (idx * 20)), 22, hand[idx], false);
                                }
                                flushGraphics(0, 98, 176, 122);
                                cardBackSprite.draw(graphics);
                                flushGraphics(17, 120, 31, 51);
                            }
                        }
                    }
                    long delay6 = (100 - (System.currentTimeMillis() - currentTimeMillis));
                    if (delay6 > 0) {
                        try {
                            Thread.sleep(delay6);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // End screen after a loss or an automatic payout: strings[12] is shown every frame
                // until any key, then state 0 starts the next round.
                case 10:
                    if (keyDown && keyCooldown == 0) {
                        keyCooldown = 2;
                        keyDown = false;
                        state = 0;
                    }
                    // Ensures the next visit to state 11 repaints the menu at once.
                    redrawNeeded = true;
                    footerSprite.draw(graphics);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(strings[12], 88, 6, Graphics.HCENTER | Graphics.TOP);
                    flushGraphics(0, 173, 176, 24);
                    long delay7 = (100 - (System.currentTimeMillis() - currentTimeMillis));
                    if (delay7 > 0) {
                        try {
                            Thread.sleep(delay7);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // Menu overlay. It repaints only on a key, on redrawNeeded, or while menu.locked
                // is set, which avoids repainting an unchanged menu every frame.
                case 11:
                    if (keyDown || redrawNeeded || menu.locked) {
                        redrawNeeded = false;
                        menu.update();
                        // menu.update may have moved to another state; if so, this frame paints
                        // nothing.
                        if (state != 11) {
                            break;
                        }
                        // Menus below 6 get a black background; tip menus 6 and up get a white
                        // one.
                        if (menu.menuId < 6) {
                            graphics.setColor(0);
                        } else {
                            graphics.setColor(0xFFFFFF);
                        }
                        graphics.fillRect(0, 0, 176, 140);
                        menu.paint(graphics);
                        flushGraphics(0, 48, 176, 140);
                    }
                    long delay8 = (50 - (System.currentTimeMillis() - currentTimeMillis));
                    if (delay8 > 0) {
                        try {
                            Thread.sleep(delay8);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // Draws both splash sprites over black, starts sound 0 and returns to the menu in
                // state 11.
                case 12:
                    graphics.setClip(0, 0, 176, 220);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 220);
                    splashTop.draw(graphics);
                    flushGraphics();
                    splashBottom.draw(graphics);
                    flushGraphics(0, 188, 176, 48);
                    sound.play(0);
                    state = 11;
                    long delay9 = (50 - (System.currentTimeMillis() - currentTimeMillis));
                    if (delay9 > 0) {
                        try {
                            Thread.sleep(delay9);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // Card-back picker: left and right move the cursor over four styles, NUM5 or NUM1
                // choose, and NUM3 returns to menu 1. The whole area is redrawn every frame to
                // animate the highlight.
                case 13:
                    blinkPhase += blinkDir;
                    // The phase stays within 0..20; reaching either end flips the direction.
                    if (blinkPhase < 1 || blinkPhase > 19) {
                        blinkDir *= -1;
                    }
                    if (keyDown && keyCooldown == 0) {
                        keyCooldown = 2;
                        if (keyCode == KEY_NUM4 || keyCode == -3) {
                            cursorPos--;
                            if (cursorPos < 0) {
                                cursorPos = 3;
                            }
                        }
                        if (keyCode == KEY_NUM6 || keyCode == -4) {
                            cursorPos++;
                            if (cursorPos > 3) {
                                cursorPos = 0;
                            }
                        }
                        // The picker's choice is kept only in cardBackChoice; state 0 applies it
                        // to the sprites.
                        if (keyCode == KEY_NUM5 || keyCode == KEY_NUM1 || keyCode == -6 || keyCode == -5) {
                            keyDown = false;
                            cardBackChoice = cursorPos;
                        }
                        if (keyCode == KEY_NUM3 || keyCode == -7 || keyCode == -8) {
                            keyDown = false;
                            menu.setMenu(1);
                            state = 11;
                        }
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 140);
                    graphics.setColor(747302);
                    graphics.fillRect(0, 25, 276, 95);
                    graphics.setColor(0xFFFF00);
                    graphics.drawString(strings[31], 88, 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(0xFFFFFF);
                    graphics.setFont(menu.fonts[1]);
                    graphics.drawString(strings[27], 4, 140 - menu.lineOffsets[0] + 4, Graphics.LEFT | Graphics.TOP);
                    graphics.drawString(strings[28], 172, 140 - menu.lineOffsets[0] + 4, Graphics.RIGHT | Graphics.TOP);
                    graphics.drawLine(0, 25, 176, 25);
                    graphics.drawLine(0, 120, 176, 120);
                    // Shows all four styles 41 px apart, at x = 11, 52, 93 and 134.
                    for (int idx = 0; idx < 4; idx++) {
                        cardBackSprite.setPosition((11 + (idx * 41)), 36);
                        cardBackSprite.frameIndex = idx;
                        cardBackSprite.draw(graphics);
                    }
                    // The highlight colour follows blinkPhase: phase 0 gives (200, 200, 0) and
                    // phase 20 gives (240, 240, 240).
                    graphics.setColor((200 + (blinkPhase * 2)), (200 + (blinkPhase * 2)), (blinkPhase * 12));
                    // The box marks the chosen style at x = 8 + 41 * choice, while the cursor
                    // arrow marks the style under the cursor; the two can differ.
                    graphics.drawRect((8 + (cardBackChoice * 41)), 33, 36, 56);
                    cursorSprite.setPosition((20 + (cursorPos * 41)), 91);
                    cursorSprite.draw(graphics);
                    flushGraphics(0, 48, 176, 140);
                    long delay10 = (50 - (System.currentTimeMillis() - currentTimeMillis));
                    if (delay10 > 0) {
                        try {
                            Thread.sleep(delay10);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // Card-face picker: works the same way as state 13, but sets cardFaceChoice and
                // shows the card face sprite.
                case 14:
                    blinkPhase += blinkDir;
                    if (blinkPhase < 1 || blinkPhase > 19) {
                        blinkDir *= -1;
                    }
                    if (keyDown && keyCooldown == 0) {
                        keyCooldown = 2;
                        if (keyCode == KEY_NUM4 || keyCode == -3) {
                            cursorPos--;
                            if (cursorPos < 0) {
                                cursorPos = 3;
                            }
                        }
                        if (keyCode == KEY_NUM6 || keyCode == -4) {
                            cursorPos++;
                            if (cursorPos > 3) {
                                cursorPos = 0;
                            }
                        }
                        if (keyCode == KEY_NUM5 || keyCode == KEY_NUM1 || keyCode == -6 || keyCode == -5) {
                            keyDown = false;
                            cardFaceChoice = cursorPos;
                        }
                        if (keyCode == KEY_NUM3 || keyCode == -7 || keyCode == -8) {
                            keyDown = false;
                            menu.setMenu(1);
                            state = 11;
                        }
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 140);
                    graphics.setColor(747302);
                    graphics.fillRect(0, 25, 276, 95);
                    graphics.setColor(0xFFFF00);
                    graphics.drawString(strings[39], 88, 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(0xFFFFFF);
                    graphics.setFont(menu.fonts[1]);
                    graphics.drawString(strings[27], 4, 140 - menu.lineOffsets[0] + 4, Graphics.LEFT | Graphics.TOP);
                    graphics.drawString(strings[28], 172, 140 - menu.lineOffsets[0] + 4, Graphics.RIGHT | Graphics.TOP);
                    graphics.drawLine(0, 25, 176, 25);
                    graphics.drawLine(0, 120, 176, 120);
                    for (int idx = 0; idx < 4; idx++) {
                        cardFaceSprite.setPosition((11 + (idx * 41)), 36);
                        cardFaceSprite.frameIndex = idx;
                        cardFaceSprite.draw(graphics);
                    }
                    graphics.setColor((200 + (blinkPhase * 2)), (200 + (blinkPhase * 2)), (blinkPhase * 12));
                    graphics.drawRect((8 + (cardFaceChoice * 41)), 33, 36, 56);
                    cursorSprite.setPosition((20 + (cursorPos * 41)), 91);
                    cursorSprite.draw(graphics);
                    flushGraphics(0, 48, 176, 140);
                    long delay11 = (50 - (System.currentTimeMillis() - currentTimeMillis));
                    if (delay11 > 0) {
                        try {
                            Thread.sleep(delay11);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // Game over: shows titleImage, which showSplash replaced with the game-over
                // picture, for five seconds, then opens menu 0.
                case 15:
                    graphics.setClip(0, 0, 176, 220);
                    graphics.drawImage(titleImage, 0, 0, 0);
                    flushGraphics();
                    graphics.setClip(0, 0, 176, 20);
                    graphics.drawImage(titleImage, 0, -200, 0);
                    flushGraphics(0, 200, 176, 20);
                    graphics.setClip(0, 0, 176, 220);
                    try {
                        Thread.sleep(5000L);
                    } catch (Exception ignored) {
                    }
                    menu.setMenu(0);
                    break;
            }
        }
    }

    /**
     * Pops discard cards onto the end of the deck, in reverse order, until discard is empty; state
     * 2 reshuffles, so order does not matter. Once every dealt card has reached discard, this
     * restores deckSize to 52.
     */
    public void returnDiscardToDeck() {
        while (discardSize > 0) {
            discardSize--;
            deck[deckSize] = discard[discardSize];
            deckSize++;
        }
    }

    // moves random runs of cards from the lower part of the deck to random earlier positions
    public void shuffleDeck() {
        // start lies in 18..37. Every card from start to slot 51 is moved, in runs, to a random
        // earlier position.
        int start = 18 + randomInt(20);
        int remaining = 52 - start;
        while (start < 52) {
            // Inside the loop remaining always equals 52 - start, so count ends up between 1 and
            // remaining, and a run never passes slot 51.
            int count = randomInt(remaining);
            if (count < 1) {
                count = 1;
            }
            // target lies in 0..start-2. Each card of a run is lifted from start, the cards
            // between shift up one slot, and it lands at target; target then advances so the run
            // keeps its order. Example: start 40, target 5, count 2 moves deck[40] and deck[41] to
            // slots 5 and 6.
            int target = randomInt(start - 1);
            for (int k = 0; k < count; k++) {
                int card = deck[start];
                for (int m = start; m > target; m--) {
                    deck[m] = deck[m - 1];
                }
                deck[target] = card;
                start++;
                target++;
                remaining--;
            }
        }
    }

    // cards are 0..51: suit = card / 13, rank = card % 13
    public void evaluateHand() {
        // Fills handRank (0..8, an index into payouts and, offset by 2, into strings) and keep[],
        // which marks the cards that make up the hand for underlineHand. Callers reset handRank to
        // 0 first because the no-pair path never writes it.
        boolean isFlush = true;
        boolean isStraight = true;
        int sorted[] = new int[6];
        // The flush test compares each card's suit with the first card's. The loop below marks all
        // five as scoring, and later steps narrow that.
        int suit = hand[0] / 13;
        for (int idx = 0; idx < 5; idx++) {
            keep[idx] = true;
        }
        for (int idx = 1; idx < 5; idx++) {
            keep[idx] = true;
            if (hand[idx] / 13 != suit) {
                isFlush = false;
                break;
            }
        }
        // Insertion sort of the five ranks into ascending sorted[0..4]: ranks 5, 2, 9, 2, 7 become
        // 2, 2, 5, 7, 9. Slot 5 is never written.
        for (int idx = 0; idx < 5; idx++) {
            int rank = hand[idx] % 13;
            int pos = 0;
            for (int j = 0; j < idx && rank >= sorted[j]; j++) {
                pos++;
            }
            for (int j = 4; j > pos; j--) {
                sorted[j] = sorted[j - 1];
            }
            sorted[pos] = rank;
        }
        // A straight needs each sorted rank to be one above the previous, as in 4, 5, 6, 7, 8; any
        // repeated rank breaks it.
        for (int idx = 1; idx < 5; idx++) {
            if (sorted[idx] != sorted[idx - 1] + 1) {
                isStraight = false;
                break;
            }
        }
        if (isFlush && isStraight) {
            // A straight flush whose top rank is 12 scores 8; any other scores 7.
            if (sorted[4] == 12) {
                handRank = 8;
            } else {
                handRank = 7;
            }
            return;
        }
        // Four equal ranks sit at either the low or the high end of the sorted list, and the odd
        // fifth card loses keep. For 3, 3, 3, 3, 9, only the 9 is cleared.
        if ((sorted[0] == sorted[1] && sorted[0] == sorted[2] && sorted[0] == sorted[3]) || (sorted[4] == sorted[1] && sorted[4] == sorted[2] && sorted[4] == sorted[3])) {
            handRank = 6;
            if (sorted[0] != sorted[1]) {
                for (int idx = 0; idx < 5; idx++) {
                    if (sorted[0] == hand[idx] % 13) {
                        keep[idx] = false;
                    }
                }
            } else {
                for (int idx = 0; idx < 5; idx++) {
                    if (sorted[4] == hand[idx] % 13) {
                        keep[idx] = false;
                    }
                }
            }
            return;
        }
        // Counts distinct ranks: 2, 2, 5, 7, 9 has 4.
        int distinct = 1;
        for (int idx = 1; idx < 5; idx++) {
            if (sorted[idx - 1] != sorted[idx]) {
                distinct++;
            }
        }
        // With four equal ranks already handled, two distinct ranks mean three plus two; all five
        // cards are kept.
        if (distinct == 2) {
            handRank = 5;
            return;
        }
        // A flush and a straight each keep all five cards.
        if (isFlush) {
            handRank = 4;
            return;
        }
        if (isStraight) {
            handRank = 3;
            return;
        }
        // Three distinct ranks split as 3+1+1 or 2+2+1. maxRun, the longest run of equal sorted
        // ranks, tells them apart: 3 gives handRank 2, otherwise handRank is 1.
        if (distinct == 3) {
            int maxRun = 0;
            int run = 1;
            int prevRank = sorted[0];
            for (int idx = 1; idx < 5; idx++) {
                if (sorted[idx] == prevRank) {
                    run++;
                } else {
                    prevRank = sorted[idx];
                    if (run > maxRun) {
                        maxRun = run;
                    }
                    run = 1;
                }
            }
            if (run > maxRun) {
                maxRun = run;
            }
            // Clears keep on ranks that appear only once, in the middle here and at the ends
            // below. For 4, 4, 7, 9, 9 the 7 is dropped; for 2, 5, 5, 5, 8 the 2 and the 8 are.
            for (int idx = 1; idx < 4; idx++) {
                if (sorted[idx] != sorted[idx + 1] && sorted[idx] != sorted[idx - 1]) {
                    for (int idx2 = 0; idx2 < 5; idx2++) {
                        if (sorted[idx] == hand[idx2] % 13) {
                            keep[idx2] = false;
                        }
                    }
                }
            }
            if (sorted[0] != sorted[1]) {
                for (int idx = 0; idx < 5; idx++) {
                    if (sorted[0] == hand[idx] % 13) {
                        keep[idx] = false;
                    }
                }
            }
            if (sorted[4] != sorted[3]) {
                for (int idx = 0; idx < 5; idx++) {
                    if (sorted[4] == hand[idx] % 13) {
                        keep[idx] = false;
                    }
                }
            }
            if (maxRun == 3) {
                handRank = 2;
                return;
            }
            handRank = 1;
            return;
        }
        // Four or five distinct ranks keep nothing, and handRank stays as the caller set it.
        for (int idx = 0; idx < 5; idx++) {
            keep[idx] = false;
        }
    }

    /**
     * Draws the 26x3 underline, then flushes it only under the cards marked in keep,
     * underlining the scoring cards.
     */
    public void underlineHand() {
        underlineSprite.draw(graphics);
        for (int idx = 0; idx < 5; idx++) {
            if (keep[idx]) {
                // Each flush reveals only the 26x3 strip under card i, at x = 4 + 35 * i: 4, 39,
                // 74, 109, 144.
                flushGraphics(4 + (idx * 35), 115, 26, 3);
            }
        }
    }

    /**
     * Repaints the table with the double-up button row: strings[13] on a coloured box at left and
     * strings[14] on black at right, each box 4 px wider than its label, plus strings[15] centred.
     * It then flushes the lower screen.
     */
    public void drawPayoutRow() {
        tableSprite.draw(graphics);
        graphics.setColor(0xE0E0E0);
        graphics.fillRect(0, 109, 176, 13);
        graphics.setColor(0xFF0000);
        graphics.fillRect(0, 109, (font.stringWidth(strings[13]) + 4), 13);
        graphics.setColor(0);
        graphics.fillRect((176 - (font.stringWidth(strings[14]) + 4)), 109, (font.stringWidth(strings[14]) + 4), 13);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(strings[13], 2, 108, Graphics.LEFT | Graphics.TOP);
        graphics.drawString(strings[14], 174, 108, Graphics.RIGHT | Graphics.TOP);
        graphics.setColor(0);
        graphics.drawString(strings[15], 88, 108, Graphics.HCENTER | Graphics.TOP);
        bottomBar.setPosition(0, -98);
        bottomBar.draw(graphics);
        flushGraphics(0, 98, 176, 122);
    }

    /**
     * Draws the bet and strings[0] centred in an 86x14 box. With showArrows, "<-" appears only
     * while the bet can go down, and "->" only while it is below both 50 and chips.
     */
    public void drawBetBox(int boxX, int boxY, boolean showArrows) {
        graphics.setColor(747302);
        graphics.fillRect(boxX, boxY, 86, 14);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(bet + " " + strings[0], boxX + 43, boxY, Graphics.HCENTER | Graphics.TOP);
        if (showArrows) {
            if (bet > 1) {
                graphics.drawString("<-", boxX + 2, boxY, Graphics.LEFT | Graphics.TOP);
            }
            if (bet < 50 && bet < chips) {
                graphics.drawString("->", boxX + 86 - 2, boxY, Graphics.RIGHT | Graphics.TOP);
            }
        }
    }

    /**
     * Same 86x14 box as drawBetBox, showing the chip count with no arrows.
     */
    public void drawChipsBox(int boxX, int boxY) {
        graphics.setColor(747302);
        graphics.fillRect(boxX, boxY, 86, 14);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(chips + " " + strings[0], boxX + 43, boxY, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Framed two-row box: the top row shows the name strings[2 + handRank] and the bottom row
     * shows handWin. handRank 9, set after a won guess, selects strings[11].
     */
    public void drawHandBox(int boxX, int boxY) {
        graphics.setColor(747302);
        graphics.fillRect(boxX - 1, boxY - 1, 88, 31);
        graphics.setColor(0xFFFFFF);
        graphics.drawLine(boxX, boxY - 1, (boxX + 86) - 1, boxY - 1);
        graphics.drawLine(boxX, boxY + 14, (boxX + 86) - 1, boxY + 14);
        graphics.drawLine(boxX, (boxY + 28) + 1, (boxX + 86) - 1, (boxY + 28) + 1);
        graphics.drawLine(boxX - 1, boxY, boxX - 1, (boxY + 14) - 1);
        graphics.drawLine(boxX + 86, boxY, boxX + 86, (boxY + 14) - 1);
        graphics.drawLine(boxX - 1, (boxY + 14) + 1, boxX - 1, boxY + 28);
        graphics.drawLine(boxX + 86, (boxY + 14) + 1, boxX + 86, boxY + 28);
        graphics.drawString(strings[2 + handRank], boxX + 43, boxY, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString(handWin + " " + strings[0], boxX + 43, boxY + 14 + 1, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Draws card 0..51 in layers: the face background, the rank glyph at top left, the suit at top
     * right and the border lines. The centre depends on rank: pips for ranks 0..8, face art for
     * 9..11, and suit art for 12. faceUp only changes the colour of the right edge.
     */
    public void drawCard(int cardX, int cardY, int card, boolean faceUp) {
        cardFaceSprite.setPosition(cardX, cardY);
        cardFaceSprite.draw(graphics);
        rankSprites.setPosition(cardX + 2, cardY + 2);
        int rank = card % 13;
        rankSprites.frameIndex = rank;
        graphics.setColor(0);
        // Suits 2 and 3 use the second set of 13 rank glyphs: card 30 has rank 4 and suit 2, so
        // frame 17.
        if (card > 25) {
            rankSprites.frameIndex += 13;
        }
        rankSprites.draw(graphics);
        suitSprites.frameIndex = card / 13;
        suitSprites.setPosition(cardX + 21, cardY + 2);
        suitSprites.draw(graphics);
        graphics.setColor(541208);
        graphics.drawLine(cardX + 1, (cardY + 51) - 1, (cardX + 31) - 1, (cardY + 51) - 1);
        if (!faceUp) {
            graphics.setColor(5000268);
        }
        graphics.drawLine((cardX + 31) - 1, cardY, (cardX + 31) - 1, (cardY + 51) - 2);
        graphics.setColor(626992);
        graphics.drawLine((cardX + 31) - 1, (cardY + 51) - 1, (cardX + 31) - 1, (cardY + 51) - 1);
        graphics.drawLine(cardX, (cardY + 51) - 1, cardX, (cardY + 51) - 1);
        // A rank r below 9 draws r + 2 suit symbols; rank 3 uses the five pairs in
        // cardPositions[3].
        if (rank < 9) {
            for (int k = 0; k < rank + 2; k++) {
                suitSprites.setPosition((cardX + cardPositions[rank][k * 2]), (cardY + cardPositions[rank][1 + k * 2]));
                suitSprites.draw(graphics);
            }
        } else if (rank < 12) {
            // Three face frames per suit: card 37, suit 2 and rank 11, uses frame 2 + 2 * 3 = 8.
            faceSprite.frameIndex = (rank - 9) + (card / 13) * 3;
            faceSprite.setPosition(cardX + 2, cardY + 12);
            faceSprite.draw(graphics);
        } else {
            aceSprite.frameIndex = card / 13;
            aceSprite.setPosition(cardX + 6, cardY + 17);
            aceSprite.draw(graphics);
        }
    }

    /**
     * Repaints the whole hold-phase screen from current fields: the chip and bet boxes, the hand
     * box, and all five cards with their scoring underlines. Unless the state is 7, it also
     * redraws the cursor and sets state 4, which returns to card selection; in state 7 the win
     * prompt stays.
     */
    public void redrawTable() {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 98);
        graphics.setColor(747302);
        int boxX = 89;
        int boxY = 1;
        graphics.fillRect(boxX - 1, boxY - 1, 88, 31);
        graphics.setColor(0xFFFFFF);
        graphics.drawLine(boxX, boxY - 1, (boxX + 86) - 1, boxY - 1);
        graphics.drawLine(boxX, boxY + 14, (boxX + 86) - 1, boxY + 14);
        graphics.drawLine(boxX, (boxY + 28) + 1, (boxX + 86) - 1, (boxY + 28) + 1);
        graphics.drawLine(boxX - 1, boxY, boxX - 1, (boxY + 14) - 1);
        graphics.drawLine(boxX + 86, boxY, boxX + 86, (boxY + 14) - 1);
        graphics.drawLine(boxX - 1, (boxY + 14) + 1, boxX - 1, boxY + 28);
        graphics.drawLine(boxX + 86, (boxY + 14) + 1, boxX + 86, boxY + 28);
        graphics.setFont(font);
        drawChipsBox(89, 1);
        drawBetBox(89, 16, false);
        bottomBar.setPosition(0, 0);
        bottomBar.draw(graphics);
        flushGraphics(0, 0, 176, 98);
        drawHandBox(1, 1);
        flushGraphics(88, 50, 88, 31);
        tableSprite.setPosition(0, 0);
        tableSprite.draw(graphics);
        bottomBar.setPosition(0, -98);
        bottomBar.draw(graphics);
        graphics.setColor(0xE0E0E0);
        graphics.fillRect(0, 109, 176, 13);
        graphics.setColor(0);
        graphics.drawLine((84 - (font.stringWidth(strings[20]) / 2)), 109, (84 - (font.stringWidth(strings[20]) / 2)), 122);
        graphics.drawLine((92 + (font.stringWidth(strings[20]) / 2)), 109, (92 + (font.stringWidth(strings[20]) / 2)), 122);
        graphics.drawString(strings[19], 2, 108, Graphics.LEFT | Graphics.TOP);
        graphics.drawString(strings[20], 88, 108, Graphics.HCENTER | Graphics.TOP);
        for (int idx = 0; idx < 5; idx++) {
            drawCard(2 + idx * 35, 22, hand[idx], true);
        }
        flushGraphics(0, 98, 176, 122);
        underlineHand();
        if (state != 7) {
            tableSprite.setPosition(0, -73);
            tableSprite.draw(graphics);
            cursorSprite.setPosition((12 + (cursorPos * 35)), 0);
            cursorSprite.draw(graphics);
            flushGraphics(0, 171, 176, 27);
            state = 4;
        }
    }

    /**
     * Repaints the double-up screen from current fields: the boxes, the hand box, the five cards
     * right to left and a card back over the guess slot. It then sets state 9 so guessing resumes.
     */
    public void drawDealTable() {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 98);
        graphics.setColor(747302);
        int boxX = 89;
        int boxY = 1;
        graphics.fillRect(boxX - 1, boxY - 1, 88, 31);
        graphics.setColor(0xFFFFFF);
        graphics.drawLine(boxX, boxY - 1, (boxX + 86) - 1, boxY - 1);
        graphics.drawLine(boxX, boxY + 14, (boxX + 86) - 1, boxY + 14);
        graphics.drawLine(boxX, (boxY + 28) + 1, (boxX + 86) - 1, (boxY + 28) + 1);
        graphics.drawLine(boxX - 1, boxY, boxX - 1, (boxY + 14) - 1);
        graphics.drawLine(boxX + 86, boxY, boxX + 86, (boxY + 14) - 1);
        graphics.drawLine(boxX - 1, (boxY + 14) + 1, boxX - 1, boxY + 28);
        graphics.drawLine(boxX + 86, (boxY + 14) + 1, boxX + 86, boxY + 28);
        graphics.setFont(font);
        drawChipsBox(89, 1);
        drawBetBox(89, 16, false);
        bottomBar.setPosition(0, 0);
        bottomBar.draw(graphics);
        flushGraphics(0, 0, 176, 98);
        drawHandBox(1, 1);
        flushGraphics(88, 50, 88, 31);
        tableSprite.setPosition(0, 0);
        tableSprite.draw(graphics);
        bottomBar.setPosition(0, -98);
        bottomBar.draw(graphics);
        drawPayoutRow();
        for (int idx = 0; idx < 5; idx++) {
            drawCard((143 - (idx * 20)), 22, hand[idx], false);
        }
        flushGraphics(0, 98, 176, 122);
        cardBackSprite.draw(graphics);
        flushGraphics(17, 120, 31, 51);
        state = 9;
    }

    /**
     * Reads a one-byte count, then that many strings with DataInputStream.readUTF. The count is a
     * signed byte, so it allows at most 127 strings. On any failure the error is printed, and
     * strings may be left null or partly filled.
     */
    private void loadStrings() {
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("Strings.utt"));
            byte count = stream.readByte();
            strings = new String[count];
            int idx = 0;
            do {
                strings[idx] = DataInputStream.readUTF(stream);
            } while (++idx < count);
            stream.close();
        } catch (Exception e) {
            System.out.println("Failed to load menus strings " + e);
        }
    }

    /**
     * Runs on the UI thread and only records the key; the loop decides what it means in the
     * current state.
     */
    protected void keyPressed(int code) {
        keyDown = true;
        keyCode = code;
    }

    /**
     * Clears both fields, so the loop stops repeating the key and state 1 can reset its bet
     * acceleration.
     */
    protected void keyReleased(int code) {
        keyDown = false;
        keyCode = 0;
    }

    /**
     * Returns the absolute value of the next random int modulo limit. limit must be positive,
     * since 0 throws ArithmeticException. In state 2, 4 + randomInt(6) gives 4..9 shuffle passes.
     */
    public static int randomInt(int limit) {
        return Math.abs(random.nextInt()) % limit;
    }

    /**
     * Loads (read true) or saves (read false) one 65-byte record, id 1, in store "Poker", which is
     * created if absent. Reading with no record keeps current values, and any exception is
     * swallowed. Layout: bytes 0..1 hold options 0 and 1, 2..5 start credits and start bet in
     * 16-bit little-endian, 6..7 the card styles, 8..12 the tip flags, and 13..63 seventeen 24-bit
     * little-endian counters.
     */
    public void syncRecord(boolean read) {
        try {
            RecordStore store = RecordStore.openRecordStore("Poker", true);
            System.gc();
            if (read) {
                if (store.getNumRecords() != 0) {
                    byte[] data = new byte[65];
                    store.getRecord(1, data, 0);
                    optionFlags[0] = (data[0] == 1);
                    optionFlags[1] = (data[1] == 1);
                    // Low byte first: bytes 0xE8 and 0x03 give 1000. Only two bytes are kept, so
                    // values reload within 0..65535.
                    startCredits = ((data[2] & 0xff) | ((data[3] & 0xff) << 8));
                    startBet = ((data[4] & 0xff) | ((data[5] & 0xff) << 8));
                    // cardBackChoice and cardFaceChoice are read as signed bytes; the picker
                    // screens only write 0..3.
                    cardBackChoice = data[6];
                    cardFaceChoice = data[7];
                    tableTipPending = (data[8] == 1);
                    dealTipPending = (data[9] == 1);
                    lossTipPending = (data[10] == 1);
                    winTipPending = (data[11] == 1);
                    doubleUpTipPending = (data[12] == 1);
                    // Three bytes, low byte first, so a counter reloads modulo 16777216.
                    dealCount = ((data[13] & 0xff) | ((data[14] & 0xff) << 8) | ((data[15] & 0xff) << 16));
                    winCount = ((data[16] & 0xff) | ((data[17] & 0xff) << 8) | ((data[18] & 0xff) << 16));
                    bestWin = ((data[19] & 0xff) | ((data[20] & 0xff) << 8) | ((data[21] & 0xff) << 16));
                    onePairCount = ((data[22] & 0xff) | ((data[23] & 0xff) << 8) | ((data[24] & 0xff) << 16));
                    twoPairCount = ((data[25] & 0xff) | ((data[26] & 0xff) << 8) | ((data[27] & 0xff) << 16));
                    threeKindCount = ((data[28] & 0xff) | ((data[29] & 0xff) << 8) | ((data[30] & 0xff) << 16));
                    straightCount = ((data[31] & 0xff) | ((data[32] & 0xff) << 8) | ((data[33] & 0xff) << 16));
                    flushCount = ((data[34] & 0xff) | ((data[35] & 0xff) << 8) | ((data[36] & 0xff) << 16));
                    fullHouseCount = ((data[37] & 0xff) | ((data[38] & 0xff) << 8) | ((data[39] & 0xff) << 16));
                    straightFlushCount = ((data[40] & 0xff) | ((data[41] & 0xff) << 8) | ((data[42] & 0xff) << 16));
                    royalFlushCount = ((data[43] & 0xff) | ((data[44] & 0xff) << 8) | ((data[45] & 0xff) << 16));
                    maxChips = ((data[46] & 0xff) | ((data[47] & 0xff) << 8) | ((data[48] & 0xff) << 16));
                    totalWon = ((data[49] & 0xff) | ((data[50] & 0xff) << 8) | ((data[51] & 0xff) << 16));
                    totalBet = ((data[52] & 0xff) | ((data[53] & 0xff) << 8) | ((data[54] & 0xff) << 16));
                    roundsPlayed = ((data[55] & 0xff) | ((data[56] & 0xff) << 8) | ((data[57] & 0xff) << 16));
                    cashOutCount = ((data[58] & 0xff) | ((data[59] & 0xff) << 8) | ((data[60] & 0xff) << 16));
                    doubleUpCount = ((data[61] & 0xff) | ((data[62] & 0xff) << 8) | ((data[63] & 0xff) << 16));
                    // The effects/music flag is stored last, at byte 64, after all the counters.
                    optionFlags[2] = (data[64] == 1);
                }
            } else {
                byte[] data = new byte[65];
                data[0] = (byte) (optionFlags[0] ? 1 : 0);
                data[1] = (byte) (optionFlags[1] ? 1 : 0);
                data[2] = (byte) (startCredits & 0xff);
                data[3] = (byte) ((startCredits & 0xff00) >> 8);
                data[4] = (byte) (startBet & 0xff);
                data[5] = (byte) ((startBet & 0xff00) >> 8);
                data[6] = (byte) cardBackChoice;
                data[7] = (byte) cardFaceChoice;
                data[8] = (byte) (tableTipPending ? 1 : 0);
                data[9] = (byte) (dealTipPending ? 1 : 0);
                data[10] = (byte) (lossTipPending ? 1 : 0);
                data[11] = (byte) (winTipPending ? 1 : 0);
                data[12] = (byte) (doubleUpTipPending ? 1 : 0);
                data[13] = (byte) (dealCount & 0xff);
                data[14] = (byte) ((dealCount & 0xff00) >> 8);
                data[15] = (byte) ((dealCount & 0xff0000) >> 16);
                data[16] = (byte) (winCount & 0xff);
                data[17] = (byte) ((winCount & 0xff00) >> 8);
                data[18] = (byte) ((winCount & 0xff0000) >> 16);
                data[19] = (byte) (bestWin & 0xff);
                data[20] = (byte) ((bestWin & 0xff00) >> 8);
                data[21] = (byte) ((bestWin & 0xff0000) >> 16);
                data[22] = (byte) (onePairCount & 0xff);
                data[23] = (byte) ((onePairCount & 0xff00) >> 8);
                data[24] = (byte) ((onePairCount & 0xff0000) >> 16);
                data[25] = (byte) (twoPairCount & 0xff);
                data[26] = (byte) ((twoPairCount & 0xff00) >> 8);
                data[27] = (byte) ((twoPairCount & 0xff0000) >> 16);
                data[28] = (byte) (threeKindCount & 0xff);
                data[29] = (byte) ((threeKindCount & 0xff00) >> 8);
                data[30] = (byte) ((threeKindCount & 0xff0000) >> 16);
                data[31] = (byte) (straightCount & 0xff);
                data[32] = (byte) ((straightCount & 0xff00) >> 8);
                data[33] = (byte) ((straightCount & 0xff0000) >> 16);
                data[34] = (byte) (flushCount & 0xff);
                data[35] = (byte) ((flushCount & 0xff00) >> 8);
                data[36] = (byte) ((flushCount & 0xff0000) >> 16);
                data[37] = (byte) (fullHouseCount & 0xff);
                data[38] = (byte) ((fullHouseCount & 0xff00) >> 8);
                data[39] = (byte) ((fullHouseCount & 0xff0000) >> 16);
                data[40] = (byte) (straightFlushCount & 0xff);
                data[41] = (byte) ((straightFlushCount & 0xff00) >> 8);
                data[42] = (byte) ((straightFlushCount & 0xff0000) >> 16);
                data[43] = (byte) (royalFlushCount & 0xff);
                data[44] = (byte) ((royalFlushCount & 0xff00) >> 8);
                data[45] = (byte) ((royalFlushCount & 0xff0000) >> 16);
                data[46] = (byte) (maxChips & 0xff);
                data[47] = (byte) ((maxChips & 0xff00) >> 8);
                data[48] = (byte) ((maxChips & 0xff0000) >> 16);
                data[49] = (byte) (totalWon & 0xff);
                data[50] = (byte) ((totalWon & 0xff00) >> 8);
                data[51] = (byte) ((totalWon & 0xff0000) >> 16);
                data[52] = (byte) (totalBet & 0xff);
                data[53] = (byte) ((totalBet & 0xff00) >> 8);
                data[54] = (byte) ((totalBet & 0xff0000) >> 16);
                data[55] = (byte) (roundsPlayed & 0xff);
                data[56] = (byte) ((roundsPlayed & 0xff00) >> 8);
                data[57] = (byte) ((roundsPlayed & 0xff0000) >> 16);
                data[58] = (byte) (cashOutCount & 0xff);
                data[59] = (byte) ((cashOutCount & 0xff00) >> 8);
                data[60] = (byte) ((cashOutCount & 0xff0000) >> 16);
                data[61] = (byte) (doubleUpCount & 0xff);
                data[62] = (byte) ((doubleUpCount & 0xff00) >> 8);
                data[63] = (byte) ((doubleUpCount & 0xff0000) >> 16);
                data[64] = (byte) (optionFlags[2] ? 1 : 0);
                // Overwrites record 1 when one exists, otherwise adds it; the first record added
                // to an empty store gets id 1, which the read path expects.
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, 65);
                } else {
                    store.addRecord(data, 0, 65);
                }
            }
            store.closeRecordStore();
        } catch (Exception ignored) {
        }
        System.gc();
    }

    /**
     * Restart background music on resume, except over menus or with sound off. The first showing
     * comes before showSplash has made the SoundPlayer.
     */
    protected void showNotify() {
        if (sound != null && state != 11 && optionFlags[2]) {
            sound.play(1);
        }
    }

    static {
        // Random is created with its default constructor when the class loads; randomInt shares it
        // for all shuffles.
        keyDown = false;
        keyCooldown = 0;
        random = new Random();
    }
}
