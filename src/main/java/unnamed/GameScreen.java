/*
 * Renders every scene of a three-reel slot game onto an MIDP Graphics object, reading almost all
 * of its data from the shared game object. The constructor stores the screen size in static fields
 * and fills the game's layout fields once; after that, paintState picks a draw method from
 * serverBusy and currentScene, and the play scene branches again on playState. Most screens follow
 * one recipe: a gradient with a striped border, a framed box, bitmap-font text through drawText,
 * and one or two soft-key labels through drawLabelPair. Painting the slot machine also moves the
 * game forward, because drawLever, drawSlotMachine and drawInfoBar write lever, reel and redraw
 * state back into the game object on each paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclass of GameActions. Its constructor gets the same game object that this class keeps in its
 * own typed field.
 */
public final class GameScreen extends GameActions {

    /**
     * Shared state read by every draw method. The lever, reel and info-bar code also write
     * animation and redraw fields back into it, so the order in which paints happen affects the
     * game.
     */
    public PrivaDexGame game;

    /**
     * Screen size and centre are static, so a sizeChanged call on any instance updates them for
     * all. Only the constructor runs layoutScreen, so a later size change does not move the layout
     * fields.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * Strip index of the top cell that each reel draws while it moves. drawSlotMachine lowers
     * these by one per step and wraps them from 0 to reelStripLength - 1, so the symbols scroll
     * downward.
     */
    public int reelPos0;
    public int reelPos1;
    public int reelPos2;
    /**
     * Paint count between reelDelay steps. drawSlotMachine raises reelDelay when delayCounter is
     * above this value and then resets the counter, so with 50 each step takes 51 paints.
     */
    public int turnDelay;
    /**
     * Added to each 26-pixel reel column. With 1, the reel centres reelX0, reelX1 and reelX2 are
     * 27 pixels apart: 55, 82 and 109.
     */
    public int gapSmall;
    public int gapMedium;
    /**
     * Distance from reelTop up to the top edge of the machine frame. drawMachineFrame and
     * drawLever both measure their tops from reelTop - marginTop.
     */
    public int marginTop;
    public int panelX;
    public int panelWidth;
    public int panelMaxHeight;
    public int rowHeight;
    public int offsetY;
    public int panelY;
    /**
     * Sets how early a reel may stop, counted in reelDelay steps before maxReelDelay. 0 allows a
     * stop at the limit. -100 raises the threshold to maxReelDelay + 100, which reelDelay does not
     * reach under drawSlotMachine's cap, so that reel keeps moving.
     */
    public int reelShiftA;
    public int reelShiftB;
    public int reelShiftC;
    /**
     * Moves the in-game ad this many pixels left of centerX so that it lines up with the machine
     * rather than the screen.
     */
    public int iconOffset;
    /**
     * Read and written only by drawMachineFrame. Once set, the no-win line colour there stays on
     * the latched value.
     */
    public boolean lossSeen;
    /**
     * Flipped on each paint that shows a winning line, so the line alternates between two colours
     * from frame to frame.
     */
    public boolean blinkState;
    /**
     * Enabled colour set for soft keys. drawSoftKey uses [0] for the 4-pixel outer ring, [2] for
     * the body and key cell, and [1] for the top band.
     */
    public int[] buttonFaceColors = {4810932, 16773823, 16768874};
    /**
     * Colour set that drawLabelPair passes when a label's enable flag is not 1, so the key is
     * drawn in muted colours.
     */
    public int[] buttonEdgeColors = {5464418, 9277584, 7370886};

    /**
     * drawBorder reads the first five entries, one for each ring of weight / 100 rectangles.
     */
    public static int[] backdropColors = {4414846, 6260407, 7777771, 3755629, 6260407};
    /**
     * drawLever draws one vertical line per entry on each side of the machine. The array length,
     * 15, also feeds panelX and panelWidth in layoutScreen, so adding entries widens that layout.
     */
    public static int[] borderColors = {1916380, 6288, 6123975, 4544943, 3229081, 6288, 6288, 6288, 6123975, 4544943,
            3229081, 6288, 6288, 6288, 6288};
    /**
     * Text shown by drawConnectingScreen while serverBusy is set, whatever the current scene.
     */
    public String connectingText = "CONNECTING TO SERVER. PLEASE WAIT...";

    /**
     * Sets both this class's game field and the inherited super.game so that code here and in
     * GameActions works on one object. The size fields must be set before layoutScreen runs,
     * because it reads centerX, centerY, screenWidth and screenHeight.
     */
    public GameScreen(PrivaDexGame g) {
        super(g);
        game = g;
        super.game = g;
        // Halving with >> 1 rounds down, so a 241-pixel width gives centerX 120.
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = getWidth() >> 1;
        centerY = getHeight() >> 1;
        layoutScreen();
    }

    /**
     * Places fixed elements once from the size known at construction. Widths given as a percentage
     * are centred by subtracting half the width from centerX: on a 240-wide screen, panelTextX =
     * 120 - (192 >> 1) = 24. Pixel constants such as reelTop 61 and reelX0 55 do not scale with
     * the screen.
     */
    private final void layoutScreen() {
        game.panelTextX = centerX - (screenWidth * 80 / 100 >> 1);
        game.titleY = 18;
        game.wideTextX = centerX - (screenWidth * 72 / 100 >> 1);
        game.adWidth = 117;
        game.adHeight = 36;
        game.bannerWidth = 117;
        game.bannerHeight = 24;
        game.infoWidth = screenWidth * 85 / 100;
        game.infoHeight = 29;
        game.infoX = centerX - (game.infoWidth >> 1);
        // The info bar starts at 7 percent of the height, so a 320-high screen puts it at y 22.
        game.infoY = screenHeight * 7 / 100;
        game.adY = 164;
        game.infoWidth = screenWidth * 85 / 100;
        game.infoX = centerX - (game.infoWidth >> 1);
        game.portraitWidth = 29;
        game.portraitHeight = 29;
        // The text area starts 5 pixels to the right of the 29-pixel portrait and takes the rest
        // of infoWidth.
        game.infoTextX = game.infoX + game.portraitWidth + 5;
        game.infoTextWidth = game.infoWidth - game.portraitWidth - 5;
        game.betPanelWidth = screenWidth * 90 / 100;
        game.infoTextHeight = game.portraitHeight;
        game.betPanelX = centerX - (game.betPanelWidth >> 1);
        // This reads betPanelHeight before anything in this class has set it. drawBetScreen sets
        // both betPanelHeight and betPanelY again on every paint, using 7 / 10, which gives the
        // same result as 70 / 100.
        game.betPanelY = centerY - game.betPanelHeight * 70 / 100;
        game.titleY = 18;
        turnDelay = 50;
        game.maxReelDelay = 0;
        reelShiftA = 0;
        reelShiftB = 0;
        reelShiftC = 0;
        game.reelTop = 61;
        game.reelX0 = 55;
        gapSmall = 1;
        gapMedium = 1;
        marginTop = 5;
        iconOffset = 7;
        rowHeight = 16;
        offsetY = -6;
        // With the values above, panelY = 61 - 5 - 2 + 120 - 6 = 168. This is the top of the lower
        // panel that holds the ad under the reels.
        panelY = game.reelTop - marginTop - 2 + 120 + offsetY;
        // Moving reels start 15 pixels above reelTop. Their four cells, 30 apart at 46, 76, 106
        // and 136, run past both edges of the 90-pixel window, so the strip looks continuous.
        game.reelBaseY = game.reelTop - 15;
        game.reelX1 = game.reelX0 + 26 + gapSmall;
        game.reelX2 = game.reelX1 + 26 + gapSmall;
        // panelX = 55 - 15 - 17 = 23, which leaves room on the left for the 15 border stripes that
        // drawLever draws.
        panelX = game.reelX0 - borderColors.length - 17;
        // panelWidth = 27 * 3 + 15 * 2 + 6 = 117. This covers the three reel columns plus a stripe
        // band on each side.
        panelWidth = (26 + gapSmall) * 3 + borderColors.length * 2 + 6;
        panelMaxHeight = 150;
    }

    /**
     * Updates only the static size and centre. Layout fields on the game object keep the values
     * computed at construction.
     */
    public final void sizeChanged(int width, int height) {
        screenHeight = height;
        screenWidth = width;
        centerY = screenHeight >> 1;
        centerX = screenWidth >> 1;
    }

    /**
     * serverBusy takes priority over every scene. A scene number with no case here draws nothing.
     */
    public final void paintState(Graphics g) {
        if (game.serverBusy) {
            drawConnectingScreen(g);
            return;
        }
        switch (game.currentScene) {
            case 17:
                drawLogoScreen(g);
                return;
            case 27:
                drawMessageScreen(g);
                return;
            case 35:
                drawReelsMenu(g);
                return;
            case 18:
                drawLoginScreen(g);
                return;
            case 19:
                drawBankMenu(g);
                return;
            case 3:
                drawOptionsScreen(g);
                return;
            case 34:
                // Passing offset -10 puts the prompt text at centerY - 18 + 10 = centerY - 8.
                drawLoginPrompt(g, centerY - 18, 141708, 8502527, -10);
                return;
            case 32:
                drawPayoutTable(g);
                return;
            case 2:
                drawMainMenu(g);
                return;
            case 4:
                drawHelpMenu(g);
                return;
            case 28:
                drawConfirmTransaction(g, 141708, 8502527);
                return;
            case 37:
                // Offset 15 lifts the text to centerY - 33, which leaves room for the taller 60
                // percent box on this screen.
                drawJackpotWonScreen(g, centerY - 18, 141708, 8502527, 15);
                return;
            case 6:
                drawAboutScreen(g);
                return;
            case 15:
                drawPlayScreen(g);
                return;
            case 31:
                drawPriorTransaction(g, 141708, 8502527);
                return;
            case 36:
                drawReelChoice(g);
                return;
            case 20:
                drawTransferScreen(g, (byte) 0);
                return;
            case 21:
                drawTransferScreen(g, (byte) 1);
                return;
            case 22:
                drawBalanceScreen(g);
                return;
            case 23:
                drawHelpPage(g, 0);
                return;
            case 24:
                drawHelpPage(g, 1);
                return;
            case 25:
                drawHelpPage(g, 2);
                return;
            case 30:
                // Offset 0 leaves the text at centerY - 18.
                drawJackpotUpdatePrompt(g, centerY - 18, 141708, 8502527, 0);
                return;
            case 5: {
                drawBackground(g, 16769053, 14053122, backdropColors);
                // drawMessageBox subtracts the -2 offset, so the text starts at centerY - 13
                // inside a box centred on the screen.
                drawMessageBox(g, centerY - 15, 141708, 8502527, game.strings[21], -2);
                return;
            }
            case 26:
                drawSoundsPrompt(g);
                return;
            default:
                break;
        }
    }

    /**
     * The text is placed at y - offset, so a negative offset moves it down: -10 puts it 10 pixels
     * below y.
     */
    private final void drawLoginPrompt(Graphics g, int y, int border, int fill, int offset) {
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawMessageBoxFrame(g, centerX, centerY, (screenWidth * 80) / 100, (screenHeight * 45) / 100, border, fill, 0);
        drawWrappedText(g, game.images, game.strings[91], 0, game.panelTextX + 2, y - offset, (screenWidth * 80) / 100,
                (screenHeight * 45) / 100, 1, -2, 17);
        drawLabelPair(g, game.strings[11], 1, game.strings[12], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Same layout as drawLoginPrompt, with a box 83 percent wide and strings[92] as its text. Both
     * keys are always enabled.
     */
    private final void drawJackpotUpdatePrompt(Graphics g, int y, int border, int fill, int offset) {
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawMessageBoxFrame(g, centerX, centerY, (screenWidth * 83) / 100, (screenHeight * 45) / 100, border, fill, 0);
        drawWrappedText(g, game.images, game.strings[92], 0, game.panelTextX + 2, y - offset, (screenWidth * 80) / 100,
                (screenHeight * 45) / 100, 1, -2, 17);
        drawLabelPair(g, game.strings[11], 1, game.strings[12], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Shows one page of result rows, rowsPerPage at a time. The header takes whatever height
     * the rows leave: with a height of 120, five rows of 20 and the -3, the header is 17.
     */
    private void drawPayoutTable(Graphics g) {
        final int panelX = game.tableX;
        final int panelY = game.tableY;
        final int panelWidth = game.tableWidth;
        final int panelHeight = game.tableHeight;
        // The header band takes whatever height the rows leave over, so changing rowStride or
        // rowsPerPage changes the header height too.
        final int headerHeight = (panelHeight - game.rowStride * game.rowsPerPage) - 3;
        drawBackground(g, 16769053, 14053122, backdropColors);
        g.setColor(4360924);
        // The whole panel is filled first, then the body is refilled below the header. Only the
        // top headerHeight pixels keep the first fill colour.
        g.fillRect(panelX, panelY, panelWidth, panelHeight);
        g.setColor(141708);
        g.drawRect(panelX, panelY, panelWidth, panelHeight);
        g.setColor(8502527);
        g.fillRect(panelX + 1, panelY + headerHeight, panelWidth - 1, panelHeight - (headerHeight + 1));
        // Rows start one pixel below the header and move down by rowStride each time.
        int yOffset = panelY + headerHeight + 1;
        final int startRow = game.rowsPerPage * game.pageIndex;
        // The last page may be short. A pageIndex beyond payoutRowCount draws no rows.
        final int endRow = Math.min(PrivaDexGame.payoutRowCount, startRow + game.rowsPerPage);
        drawText(g, game.images, "RESULT", panelX + 4, panelY + 3, 1, 20);
        drawText(g, game.images, game.strings[36], panelX + panelWidth - 4, panelY + 3, 1, 24);
        for (int row = startRow; row < endRow; row++) {
            g.setColor(11527935);
            g.fillRect(panelX + 2, yOffset, panelWidth - 3, game.rowStride - 1);
            int xOffset = panelX + 3;
            // Each byte in payoutCombos[row] is one column, drawn left to right columnWidth apart.
            // Codes below 3 become coloured boxes, and codes from 3 up become reel symbols.
            for (int col = 0; col < game.payoutCombos[row].length; col++) {
                byte symbol = game.payoutCombos[row][col];
                // A box is 3/4 of columnWidth wide and half a row tall, inset columnWidth / 8 from
                // the left and a quarter row from the top. With columnWidth 32 and rowStride 20,
                // that is a 24 by 10 box at x + 4, y + 5.
                if (symbol < 3) {
                    boolean drawSymbol = true;
                    switch (symbol) {
                        case 0:
                            g.setColor(game.reelColors[0]);
                            break;

                        case 1:
                            g.setColor(game.reelColors[1]);
                            break;

                        case 2:
                            g.setColor(game.reelColors[2]);
                            break;

                        default:
                            // Codes outside 0 to 2, such as negative bytes, skip the fill but
                            // still get the dark outline drawn below.
                            drawSymbol = false;
                            break;
                    }
                    final int symbolHeight = game.rowStride >> 1;
                    final int symbolWidth = game.columnWidth * 3 / 4;
                    if (drawSymbol) {
                        g.fillRect(xOffset + (game.columnWidth >> 3),
                                yOffset + (game.rowStride >> 2),
                                symbolWidth, symbolHeight);
                    }
                    g.setColor(1118481);
                    g.drawRect(xOffset + (game.columnWidth >> 3), yOffset + (game.rowStride >> 2),
                            symbolWidth, symbolHeight);
                } else {
                    // Shows one 26 by 21 cell of reelImage. The image is shifted left by (symbol -
                    // 3) * 26 and clipped to the cell, so code 5 shows the third cell of the
                    // strip.
                    g.setClip(xOffset, yOffset + 1, 26, 21);
                    g.drawImage(game.reelImage, xOffset - (symbol - 3) * 26, yOffset + 1, 20);
                    // Clears the clip straight away so that the payout text and the next rows are
                    // not cut to the cell.
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
                xOffset += game.columnWidth;
            }

            // Anchor 24 is TOP | RIGHT. The y value subtracts half a font height from the row's
            // middle so the text is vertically centred in the row.
            drawText(g, game.images, "1:" + PrivaDexGame.payoutFor(row), panelX + panelWidth - 4,
                    yOffset + (game.rowStride >> 1) - (game.fontHeight >> 1), 1, 24);
            yOffset += game.rowStride;
        }

        // lastPage is tested before pageIndex, so a table whose first page is also its last shows
        // the last-page labels.
        if (game.lastPage) {
            drawLabelPair(g, game.strings[13], 1, game.strings[39], 1, buttonFaceColors, buttonEdgeColors);
        } else if (game.pageIndex == 0) {
            drawLabelPair(g, game.strings[40], 1, game.strings[13], 1, buttonFaceColors, buttonEdgeColors);
        } else {
            drawLabelPair(g, game.strings[40], 1, game.strings[39], 1, buttonFaceColors, buttonEdgeColors);
        }
    }

    /**
     * The body is always strings[23], drawn at y 40 inside a frame three quarters of the screen
     * high. The labels follow the same lastPage-then-pageIndex rule as drawPayoutTable.
     */
    private void drawAboutScreen(Graphics g) {
        final int panelHeight = (screenHeight * 3) / 4;
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[5]);
        drawMessageBoxFrame(g, centerX, centerY + 5, (screenWidth * 17) / 20, panelHeight, 141708, 8502527, 0);
        drawParagraph(g, null, game.strings[23], centerX - ((screenWidth * 3) / 4 >> 1),
                40, (screenWidth * 80) / 100, panelHeight, 1, 0, 1);
        if (game.lastPage) {
            drawLabelPair(g, game.strings[13], 1, game.strings[39], 1, buttonFaceColors, buttonEdgeColors);
        } else if (game.pageIndex == 0) {
            drawLabelPair(g, game.strings[40], 1, game.strings[13], 1, buttonFaceColors, buttonEdgeColors);
        } else {
            drawLabelPair(g, game.strings[40], 1, game.strings[39], 1, buttonFaceColors, buttonEdgeColors);
        }
    }

    /**
     * Two buttons placed 1.5 font heights apart. With fontHeight 12, spacing is 18 and the frame
     * is 48 pixels tall.
     */
    private final void drawHelpMenu(Graphics g) {
        final int spacing = (game.fontHeight * 3) >> 1;
        final int colors[] = {16766031, 16760870};
        final int tall = spacing * 2 + game.fontHeight;
        // Uses the same spacing * (n - 1) form as the rows, so a helpCursor of 0 lines up with the
        // first button (badge 1) and 1 with the second. The +8 below matches the rows' +8.
        final int cursorY = centerY + spacing * (game.helpCursor - 1);
        final int cursorX = centerX + 60 - 15;
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawMessageBoxFrame(g, centerX, centerY, (screenWidth * 17) / 20, tall, 141708, 8502527, 0);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[3]);
        for (int j = 0; j < 2; j++) {
            // Row j is centred at centerY + spacing * (j - 1) + 8, so with spacing 18 the two rows
            // sit at centerY - 10 and centerY + 8.
            final int rowCenter = centerY + spacing * (j - 1) + 8;
            drawButton(g, game.strings[70 + j], j + 1, centerX, rowCenter, 120, colors);
        }
        drawCursor(g, cursorX, cursorY + 8);
        drawLabelPair(g, game.strings[9], 1, game.strings[13], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * page (0 to 2) selects both the title, strings[69 + page], and the body, strings[72 + page].
     */
    private final void drawHelpPage(Graphics g, int page) {
        final int banner = (screenHeight * 3) / 4;
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[69 + page]);
        drawMessageBoxFrame(g, centerX, centerY + 5, (screenWidth * 17) / 20, banner, 141708, 8502527, 0);
        drawParagraph(g, null, game.strings[72 + page], centerX - ((screenWidth * 78) / 100 >> 1), 32,
                (screenWidth * 4) / 5, banner, 1, 0, 1);
        if (game.lastPage) {
            drawLabelPair(g, game.strings[13], 1, game.strings[39], 1, buttonFaceColors, buttonEdgeColors);
        } else if (game.pageIndex == 0) {
            drawLabelPair(g, game.strings[40], 1, game.strings[13], 1, buttonFaceColors, buttonEdgeColors);
        } else {
            drawLabelPair(g, game.strings[40], 1, game.strings[39], 1, buttonFaceColors, buttonEdgeColors);
        }
    }

    /**
     * Three option rows, fontHeight * 2 + 2 apart. With fontHeight 12, spacing is 26 and the row
     * centres sit at centerY - 22, + 4 and + 30. Labels come from strings[24 + j]. The current
     * values are drawn separately at valueX, one per row.
     */
    private final void drawOptionsScreen(Graphics g) {
        final int spacing = game.fontHeight * 2 + 2;
        final int tall = spacing * 3 + game.fontHeight;
        final int labelX = centerX - (screenWidth * 85 / 100 >> 1) + game.fontCharWidth;
        final int badgeX = 51 + game.fontCharWidth;
        final int valueX = 29 + game.fontCharWidth;
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawMessageBoxFrame(g, centerX - 1, centerY, screenWidth * 85 / 100, tall, 141708, 8502527, 0);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[4]);
        int[] enabledColors = {16773119, 10085627};
        int[] disabledColors = {5464418, 13225421};
        for (int j = 0; j < 3; j++) {
            // Each row's label sits one font height plus 6 pixels above the coloured bar, and the
            // bar and number badge are centred on rowCenter.
            int rowCenter = centerY + spacing * (j - 1) + 4;
            int labelY = rowCenter - game.fontHeight - 6;
            drawText(g, game.images, game.strings[24 + j], labelX, labelY, 1, 20);
            int[] colors;
            // The checks run in order. On scene 15, rows 1 and 2 are greyed. Otherwise row 2 is
            // greyed when offline and row 1 when not logged in, and all other rows are enabled.
            if ((j == 2 || j == 1) && game.currentScene == 15) {
                colors = disabledColors;
            } else if (!game.gameMode && j == 2) {
                colors = disabledColors;
            } else if (!game.loggedIn && j == 1) {
                colors = disabledColors;
            } else {
                colors = enabledColors;
            }
            g.setColor(colors[1]);
            g.fillRect(labelX, rowCenter - (game.fontHeight >> 1), 75, 11);
            drawNumberBadge(g, j + 1, badgeX, rowCenter - 1, 75, colors[0]);
        }
        // Row 0 shows soundsOn and row 1 shows gameMode. Each uses a pair of string entries chosen
        // by the flag.
        String s = game.soundsOn ? game.strings[27] : game.strings[28];
        drawText(g, game.images, s, valueX, centerY - spacing - (game.fontHeight >> 1) + 3, 1, 20);
        String s1 = game.gameMode ? game.strings[30] : game.strings[29];
        drawText(g, game.images, s1, valueX, centerY - (game.fontHeight >> 1) + 3, 1, 20);
        String s2 = game.autoUpdate ? game.strings[27] : game.strings[28];
        // Offline, the third value always shows strings[28], whatever autoUpdate holds.
        if (!game.gameMode) {
            s2 = game.strings[28];
        }
        drawText(g, game.images, s2, valueX, centerY + spacing - (game.fontHeight >> 1) + 3, 1, 20);
        // The cursor's x is fixed at 90. Its y uses the rows' spacing * (n - 1) form without their
        // +4, so it sits 4 pixels above the row centre.
        drawCursor(g, 90, centerY + spacing * (game.optionsCursor - 1));
        drawLabelPair(g, game.strings[41], 1, game.strings[13], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Shows serverMessage inside a frame 4/5 wide and 3/5 high. There is no left label.
     */
    private final void drawMessageScreen(Graphics g) {
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawMessageBoxFrame(g, centerX, centerY, screenWidth * 4 / 5, screenHeight * 3 / 5, 141708, 8502527, 0);
        drawWrappedText(g, game.images, game.serverMessage, 0, game.wideTextX, centerY - 27, screenWidth * 3 / 4,
                screenHeight / 2, 1, -2, 17);
        // messageReturnMode 2 labels the right key with strings[7]; any other value uses
        // strings[10].
        String right = game.messageReturnMode == 2 ? game.strings[7] : game.strings[10];
        drawLabelPair(g, null, 1, right, 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Two buttons from strings[94 + j], plus an ad under the frame placed 12 pixels higher than on
     * the other menus. Rows and cursor share the -5 shift, so reelsMenuCursor n points at row n.
     */
    private final void drawReelsMenu(Graphics g) {
        final int spacing = (game.fontHeight * 3) >> 1;
        final int boxWidth = (screenWidth * 17) / 20;
        final int cursorX = centerX + 62 - 15;
        final int cursorY = (centerY + (spacing * (game.reelsMenuCursor - 1))) - 5;
        final int colors[] = {16766031, 16760870};
        final int tall = (spacing * 2 + game.fontHeight) - 4;
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[42]);
        drawMessageBoxFrame(g, centerX, centerY - 15, boxWidth, tall, 141708, 8502527, 0);
        // With no bankAd loaded, sprites[20] is drawn inside a framed adWidth by adHeight box. A
        // loaded ad is drawn centred on the same point with anchor 3.
        if (game.bankAd == null) {
            drawFramedImage(g, game.sprites[20], centerX, game.adY - 12, game.adWidth, game.adHeight, 0);
        } else {
            g.drawImage(game.bankAd, centerX, game.adY - 12, 3);
        }
        for (int j = 0; j < 2; j++) {
            final int rowCenter = centerY + (spacing * (j - 1));
            if (!game.loggedIn && j == 0) {
                drawButton(g, game.strings[7], j + 1, centerX, rowCenter - 5, 125, colors);
            } else if (!game.loggedIn || !game.gameMode && (j == 1 || j == 2 || j == 3)) {
                drawDisabledButton(g, game.strings[94 + j], j + 1, centerX, rowCenter - 5, 125);
            } else {
                drawButton(g, game.strings[94 + j], j + 1, centerX, rowCenter - 5, 125, colors);
            }
        }

        drawCursor(g, cursorX, cursorY);
        drawLabelPair(g, game.strings[9], 1, game.strings[13], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Like drawReelsMenu, but with one button from strings[97] and everything shifted down 3
     * pixels. The frame is only spacing + fontHeight - 4 tall.
     */
    private final void drawReelChoice(Graphics g) {
        final int spacing = (game.fontHeight * 3) >> 1;
        final int boxWidth = (screenWidth * 17) / 20;
        final int cursorX = centerX + 65 - 15;
        // The +3 matches the row's +3, so reelChoice 0 points at the only button.
        final int cursorY = (centerY + (spacing * (game.reelChoice - 1))) + 3;
        final int colors[] = {16766031, 16760870};
        final int tall = (spacing + game.fontHeight) - 4;
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[42]);
        drawMessageBoxFrame(g, centerX, centerY - 15, boxWidth, tall, 141708, 8502527, 0);
        if (game.bankAd == null) {
            drawFramedImage(g, game.sprites[20], centerX, game.adY, game.adWidth, game.adHeight, 0);
        } else {
            g.drawImage(game.bankAd, centerX, game.adY, 3);
        }
        // Only row 0 exists here, so the row 1 to 3 test never applies.
        for (int j = 0; j < 1; j++) {
            final int rowCenter = centerY + (spacing * (j - 1));
            if (!game.loggedIn && j == 0) {
                drawButton(g, game.strings[7], j + 1, centerX, rowCenter + 3, 130, colors);
            } else if (!game.loggedIn || !game.gameMode && (j == 1 || j == 2 || j == 3)) {
                drawDisabledButton(g, game.strings[97 + j], j + 1, centerX, rowCenter + 3, 130);
            } else {
                drawButton(g, game.strings[97 + j], j + 1, centerX, rowCenter + 3, 130, colors);
            }
        }

        drawCursor(g, cursorX, cursorY);
        drawLabelPair(g, game.strings[9], 1, game.strings[13], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Four buttons from strings[55 + j], shifted 25 pixels up so they fit above the ad. With
     * fontHeight 12, spacing is 18 and the frame is 80 pixels tall.
     */
    private final void drawBankMenu(Graphics g) {
        final int spacing = (game.fontHeight * 3) >> 1;
        final int boxWidth = (screenWidth * 17) / 20;
        final int cursorX = centerX + 62 - 15;
        final int cursorY = (centerY + (spacing * (game.bankMenuCursor - 1))) - 25;
        final int colors[] = {16766031, 16760870};
        final int tall = (spacing * 4 + game.fontHeight) - 4;
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[2]);
        drawMessageBoxFrame(g, centerX, centerY - 15, boxWidth, tall, 141708, 8502527, 0);
        if (game.bankAd == null) {
            drawFramedImage(g, game.sprites[20], centerX, game.adY, game.adWidth, game.adHeight, 0);
        } else {
            g.drawImage(game.bankAd, centerX, game.adY, 3);
        }
        for (int j = 0; j < 4; j++) {
            final int rowCenter = centerY + (spacing * (j - 1));
            if (!game.loggedIn && j == 0) {
                drawButton(g, game.strings[7], j + 1, centerX, rowCenter - 25, 125, colors);
            } else if (!game.loggedIn || !game.gameMode && (j == 1 || j == 2 || j == 3)) {
                drawDisabledButton(g, game.strings[55 + j], j + 1, centerX, rowCenter - 25, 125);
            } else {
                drawButton(g, game.strings[55 + j], j + 1, centerX, rowCenter - 25, 125, colors);
            }
        }
        drawCursor(g, cursorX, cursorY);
        drawLabelPair(g, game.strings[9], 1, game.strings[13], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Shows strings[87] in a box 3/4 wide and 9/20 high. Both keys are always enabled.
     */
    private final void drawConfirmTransaction(Graphics g, int border, int fill) {
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawMessageBoxFrame(g, centerX, centerY, (screenWidth * 3) / 4, (screenHeight * 9) / 20, border, fill, 0);
        drawWrappedText(g, game.images, game.strings[87], 0, game.panelTextX + 7, centerY - 20,
                (screenWidth * 7) / 10, (screenHeight * 9) / 20, 1, -2, 17);
        drawLabelPair(g, game.strings[11], 1, game.strings[12], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Shows strings[89] in a taller box, 65 percent of the height, with strings[88] on the left
     * key and strings[8] on the right.
     */
    private final void drawPriorTransaction(Graphics g, int border, int fill) {
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawMessageBoxFrame(g, centerX, centerY, (screenWidth * 4) / 5, (screenHeight * 65) / 100, border, fill, 0);
        drawWrappedText(g, game.images, game.strings[89], 0, game.panelTextX + 6, centerY - 40,
                (screenWidth * 3) / 4, (screenHeight * 7) / 10, 1, -2, 17);
        drawLabelPair(g, game.strings[88], 1, game.strings[8], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Draws two input fields, at 30 and 55 percent of the height. The field being edited, chosen
     * by enteringName, gets the highlight fill. Each field shows its text plus a trailing
     * underscore as the caret.
     */
    private final void drawLoginScreen(Graphics g) {
        final int boxHeight = (screenHeight * 7) / 10;
        final int nameY = (screenHeight * 3) / 10;
        final int passwordY = (screenHeight * 11) / 20;
        final int boxWidth = (screenWidth * 8) / 10;
        final int fieldWidth = (screenWidth * 7) / 10;
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[7]);
        drawMessageBoxFrame(g, centerX, centerY, boxWidth, boxHeight, 141708, 8502527, 0);
        int nameFill = 16711422;
        if (game.enteringName) {
            nameFill = 16768874;
        }
        drawMessageBoxFrame(g, centerX, nameY, fieldWidth, game.fontHeight + 4, 141708, nameFill, 0);
        String s = game.userNameEntry;
        // Keeps only the last 15 characters. The start index 5 - (20 - length) equals length - 15,
        // so a 17-character name is shown from index 2.
        if (s.length() >= 15) {
            s = s.substring(5 - (20 - s.length()));
        }
        drawText(g, game.images, s + "_", centerX, nameY, 1, 3);
        drawText(g, game.images, game.strings[79] + ": ", centerX - 60, nameY - 22, 1, 20);
        int passwordFill = !game.enteringName ? 16768874 : 16711422;
        drawMessageBoxFrame(g, centerX, passwordY, fieldWidth, game.fontHeight + 4, 141708, passwordFill, 0);
        s = game.passwordEntry;
        if (s.length() >= 15) {
            s = s.substring(5 - (20 - s.length()));
        }
        // The password is masked; the last typed character stays visible for a second
        if (System.currentTimeMillis() - game.lastInputTime > 1000L && s.length() > 0) {
            int length = s.length();
            s = "";
            for (int n = 0; n < length; n++) {
                s = s + "*";
            }
        } else if (s.length() > 0) {
            String lastChar = s.substring(s.length() - 1);
            int length = s.length();
            String masked = "";
            for (int n = 0; n < length - 1; n++) {
                masked = masked + "*";
            }
            s = masked + lastChar;
        }
        drawText(g, game.images, s + "_", centerX, passwordY, 1, 3);
        drawText(g, game.images, game.strings[80] + ": ", centerX - 60, passwordY - 22, 1, 20);
        drawWrappedText(g, game.images, game.strings[78], 0, centerX - 60, centerY + (game.fontHeight + 5) + 8,
                screenWidth, (screenHeight * 2) / 5, 1, -2, 20);
        // Both fields must be non-empty for the left key to use the enabled colours. Otherwise it
        // is still drawn, but greyed.
        if (!game.userNameEntry.equals("") && !game.passwordEntry.equals("")) {
            drawLabelPair(g, game.strings[7], 1, game.strings[10], 1, buttonFaceColors, buttonEdgeColors);
        } else {
            drawLabelPair(g, game.strings[7], 0, game.strings[10], 1, buttonFaceColors, buttonEdgeColors);
        }
    }

    /**
     * The online amount sits above the centre and the local amount 3 font heights below it,
     * because centerY - localOffset equals centerY + 3 * fontHeight. Each label's backing is
     * chars * (fontCharWidth + 1) + 8 wide: "$1500" with fontCharWidth 5 gives 38.
     */
    private final void drawBalanceScreen(Graphics g) {
        final int boxWidth = (screenWidth * 17) / 20;
        final int boxHeight = (screenHeight * 13) / 20;
        final int boxX = centerX - (boxWidth >> 1);
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[56]);
        drawMessageBoxFrame(g, centerX, centerY + 5, boxWidth, boxHeight, 141708, 8502527, 0);
        drawWrappedText(g, game.images, game.strings[59], 0, boxX + 10, centerY - game.fontHeight * 3, boxWidth - 20,
                screenHeight, 1, -2, 17);
        drawWrappedText(g, game.images, game.strings[60], 0, boxX + 10, centerY + game.fontHeight / 2, boxWidth - 20,
                (screenHeight * 2) / 5, 1, -2, 17);
        // Each amount gets a backing rectangle centred on the same point drawText centres the text
        // on. The backing is one font height tall.
        String online = "$" + formatMoney(game.onlineBank);
        int onlineWidth = online.length() * (game.fontCharWidth + 1) + 8;
        g.setColor(16711422);
        g.fillRect(centerX - onlineWidth / 2, centerY - 7 - game.fontHeight / 2, onlineWidth, game.fontHeight);
        drawText(g, game.images, online, centerX, centerY - 7, 1, 3);
        String local = "$" + formatMoney(game.localBank);
        int localWidth = local.length() * (game.fontCharWidth + 1) + 8;
        int localOffset = -game.fontHeight * 3;
        g.setColor(16711422);
        g.fillRect(centerX - localWidth / 2, centerY - localOffset - game.fontHeight / 2, localWidth, game.fontHeight);
        drawText(g, game.images, local, centerX, centerY - localOffset, 1, 3);
        drawLabelPair(g, null, 1, game.strings[10], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Shortens decimal strings of eight or more characters by cutting digits, not rounding:
     * 12345678 gives 12.34M, 123456789 gives 123.45M and 1234567890 gives 1.23B. Shorter values
     * come back unchanged, without separators.
     */
    private static String formatMoney(int amount) {
        String s = Integer.toString(amount);
        // Lengths are checked from longest to shortest, so each amount matches only one branch.
        if (s.length() >= 10) {
            s = s.substring(0, 1) + "." + s.substring(1, 3) + "B";
        } else if (s.length() >= 9) {
            s = s.substring(0, 3) + "." + s.substring(3, 5) + "M";
        } else if (s.length() >= 8) {
            s = s.substring(0, 2) + "." + s.substring(2, 4) + "M";
        }
        return s;
    }

    /**
     * mode 0 shows the online bank; any other value shows the local bank. The left key is
     * disabled while inputBuffer is empty.
     */
    private final void drawTransferScreen(Graphics g, byte mode) {
        int titleIndex = 57;
        int actionIndex = 61;
        String bankLabel = "ONLINE BANK:";
        int amount = game.onlineBank;
        // Any non-zero mode switches the title, the action label and the bank shown to the local
        // values.
        if (mode != 0) {
            titleIndex = 58;
            actionIndex = 62;
            bankLabel = "LOCAL BANK";
            amount = game.localBank;
        }
        String amountText = "$" + formatMoney(amount);
        int amountWidth = amountText.length() * (game.fontCharWidth + 1) + 8;
        int inputWidth = (screenWidth * 4) / 5;
        int boxWidth = (screenWidth * 17) / 20;
        int boxHeight = (screenHeight * 13) / 20;
        // For a non-negative height this equals centerY, so the input box is centred on the same y
        // as the typed amount drawn below it.
        int inputY = screenHeight / 2;
        int hintOffset = 35 + game.fontHeight;
        int boxX = centerX - (boxWidth >> 1);
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawTitleBar(g, game.titleY, game.borderWeight, game.strings[titleIndex]);
        drawMessageBoxFrame(g, centerX, centerY + 5, boxWidth, boxHeight, 141708, 8502527, 0);
        drawWrappedText(g, game.images, game.strings[63] + game.strings[actionIndex] + ":", 0, boxX + 4,
                centerY - game.fontHeight * 3, boxWidth - 8, screenHeight, 1, -2, 17);
        drawMessageBoxFrame(g, centerX, inputY, inputWidth, game.fontHeight + 4, 141708, 16711422, 0);
        drawWrappedText(g, game.images, bankLabel, 0, boxX + 4, centerY + 35 - game.fontHeight - 5, boxWidth - 8,
                centerY, 1, -2, 17);
        g.setColor(8502527);
        g.fillRect(centerX - (amountWidth >> 1), centerY + 35 - game.fontHeight / 2, amountWidth, game.fontHeight);
        // inputBuffer is static on the game class. It is shown with a dollar prefix and an
        // underscore as the caret.
        drawText(g, game.images, "$" + PrivaDexGame.inputBuffer + "_", centerX, centerY, 1, 3);
        drawText(g, game.images, amountText, centerX, centerY + 35, 1, 3);
        drawWrappedText(g, game.images, game.strings[64], 0, boxX + 4, centerY + hintOffset, boxWidth - 8,
                screenHeight, 1, -2, 17);
        // The left key shows the action label taken from strings[actionIndex]. It is drawn greyed
        // until at least one digit has been typed.
        if (PrivaDexGame.inputBuffer.equals("")) {
            drawLabelPair(g, game.strings[actionIndex], 0, game.strings[10], 1, buttonFaceColors, buttonEdgeColors);
        } else {
            drawLabelPair(g, game.strings[actionIndex], 1, game.strings[10], 1, buttonFaceColors, buttonEdgeColors);
        }
    }

    /**
     * Draws only sprites[0], centred on the screen with anchor 3, with no background.
     */
    private final void drawLogoScreen(Graphics g) {
        drawImageCentered(g, game.sprites[0], centerX, centerY, 3);
    }

    /**
     * Shows strings[32] with its top centred on the middle of the screen, above two keys.
     */
    private final void drawSoundsPrompt(Graphics g) {
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawText(g, game.images, game.strings[32], centerX, centerY, 1, 17);
        String s = game.strings[11];
        // Both flags are 1, so drawLabelPair never reads the null disabled colour set.
        drawLabelPair(g, s, 1, game.strings[12], 1, buttonFaceColors, null);
    }

    /**
     * Anchor 6 (VCENTER|LEFT) puts one arrow right of the box, and anchor 10 (VCENTER|RIGHT) puts
     * the other left of it. Flags 465 draw only menuLabels[mainMenuIndex].
     */
    private final void drawMainMenu(Graphics g) {
        drawMenuBackground(g);
        final int width = game.fontCharWidth * 10;
        final int height = game.fontHeight - 6;
        final int x0 = centerX - width / 2;
        final int y0 = (screenHeight * 3) / 4;
        final int cx = x0 + width / 2;
        final int cy = y0 + height / 2;
        final int ax = x0 + width + 5;
        final int ay = cy;
        final int bx = x0 - 5;
        g.setColor(16711422);
        // Layers the selector box from the outside in: a 4-pixel margin, then fills 2 and 1 pixels
        // out and the box itself, then a dark outline 3 pixels out.
        g.fillRect(x0 - 4, y0 - 4, width + 8, height + 8);
        g.setColor(16626183);
        g.fillRect(x0 - 2, y0 - 2, width + 4, height + 4);
        g.setColor(16626183);
        g.fillRect(x0, y0, width, height);
        g.setColor(16626183);
        g.fillRect(x0 - 1, y0 - 1, width + 2, height + 2);
        g.setColor(1118481);
        g.drawRect(x0 - 3, y0 - 3, width + 5, height + 5);
        g.drawImage(game.sprites[22], ax, ay, 6);
        g.drawImage(game.sprites[23], bx, ay, 10);
        drawTextLines(g, game.menuLabels, game.mainMenuIndex, cx, cy, 1, 465);
        // Side 2 puts this single key at the bottom-left. No right key is drawn.
        drawSoftKey(g, game.strings[9], "*", buttonFaceColors, 2);
    }

    /**
     * Draws sprites[19] at the top-left corner with anchor 20, which is TOP | LEFT.
     */
    private final void drawMenuBackground(Graphics g) {
        drawImageCentered(g, game.sprites[19], 0, 0, 20);
    }

    /**
     * Draws a string from a bitmap font. Each image in images is one strip of glyph cells.
     * glyphWidth is images[0] width divided by 16 and height is images[0] height, so every strip
     * must share that cell size. Each glyph advances the pen by glyphWidth + spacing. HCENTER and
     * RIGHT use that same per-character width, so "BET" with glyphWidth 6, spacing 1 and HCENTER
     * at x 100 starts at 100 - (21 >> 1) = 90.
     */
    public final void drawText(Graphics g, Image[] images, String s, int x, int y, int spacing, int anchor) {
        char[] chars = s.toCharArray();
        int glyphWidth = images[0].getWidth() / 16;
        int height = images[0].getHeight();
        int row = 0;
        int col = 0;
        // Only BOTTOM and VCENTER move y. TOP, or no vertical flag, draws from y downward.
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x = x - (chars.length * (glyphWidth + spacing) >> 1);
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x = x - chars.length * (glyphWidth + spacing);
        }
        int penX = x;
        for (int n = 0; n < chars.length; n++) {
            char ch = chars[n];
            // Each font image holds one range of glyphs; unknown characters reuse the previous glyph
            if (ch > '\u001f' && ch < '0') {
                row = 0;
                col = ch - 32;
            } else if (ch > '/' && ch < ':') {
                row = 1;
                col = ch - 48;
            } else if (ch > '9' && ch < 'A') {
                row = 2;
                col = ch - 58;
            } else if (ch > '@' && ch < 'N') {
                row = 3;
                col = ch - 65;
            } else if (ch > 'M' && ch < '[') {
                row = 4;
                col = ch - 78;
            } else if (ch > 'Z' && ch < 'a') {
                row = 5;
                col = ch - 91;
            } else if (ch == '\u00d1') {
                row = 6;
                col = 0;
            } else if (ch == '\u00a9') {
                row = 6;
                col = 1;
            } else if (ch > '`' && ch < '{') {
                row = 7;
                col = ch - 97;
            }
            int w = glyphWidth;
            if (ch == '\u00a9') {
                w++;
            }
            // Each glyph is drawn by clipping to one cell at the pen position and shifting the
            // strip left by col * glyphWidth, so only the wanted glyph shows.
            g.setClip(penX, y, w, height);
            g.drawImage(images[row], penX - col * glyphWidth, y, 20);
            penX += w + spacing;
        }

        // Resets the clip to the canvas size reported by getWidth and getHeight, not the static
        // size fields.
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Draws five nested rings, each weight / 100 one-pixel rectangles thick, stepping one pixel
     * inward per rectangle. With weight 200 the border is 10 pixels deep; below 100 no ring is
     * drawn. It then draws corner sprites 12 to 15 with anchors 20, 24, 40 and 36, which pin them
     * to the top-left, top-right, bottom-right and bottom-left corners.
     */
    private final void drawBorder(Graphics g, int weight, int[] colors) {
        int x = 0;
        int y = 0;
        int w = screenWidth;
        int h = screenHeight;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < weight / 100; j++) {
                g.setColor(colors[i]);
                g.drawRect(x, y, w, h);
                x++;
                y++;
                w -= 2;
                h -= 2;
            }
        }
        g.drawImage(game.sprites[12], 0, 0, 20);
        g.drawImage(game.sprites[13], screenWidth, 0, 24);
        g.drawImage(game.sprites[15], screenWidth, screenHeight, 40);
        g.drawImage(game.sprites[14], 0, screenHeight, 36);
    }

    /**
     * Fills the screen in 2-pixel bands. After each band, every channel above its target drops by
     * one. Channels never rise, so a target component above the start value is never reached. A
     * 320-high screen has 160 bands, so a channel can fall by at most 160.
     */
    private final void fillGradient(Graphics g, int from, int to) {
        int red = (from & 0xff0000) >> 16;
        int green = (from & 0xff00) >> 8;
        int blue = from & 0xff;
        int redEnd = (to & 0xff0000) >> 16;
        int greenEnd = (to & 0xff00) >> 8;
        int blueEnd = to & 0xff;
        for (int y = 0; y < getHeight(); y += 2) {
            g.setColor(red, green, blue);
            g.fillRect(0, y, getWidth(), 2);
            if (red > redEnd) {
                red--;
            }
            if (green > greenEnd) {
                green--;
            }
            if (blue > blueEnd) {
                blue--;
            }
        }
    }

    /**
     * Paints 90 one-pixel rows, 80 wide, starting 13 pixels left of reelX0 and 4 above reelTop.
     * For rows 0 to 45, each channel climbs by 2 toward its end value. holdSteps counts the rows
     * where all three channels were still below their ends. After row 45, the colour holds for
     * that many rows and then steps back down by 2 toward the start.
     */
    private final void drawReelBackground(Graphics g, int from, int to) {
        int holdSteps = 0;
        int red = (from & 0xff0000) >> 16;
        int green = (from & 0xff00) >> 8;
        int blue = from & 0x111111ff;
        int redStart = red;
        int greenStart = green;
        int blueStart = blue;
        int redEnd = (to & 0xff0000) >> 16;
        int greenEnd = (to & 0xff00) >> 8;
        int blueEnd = to & 0x111111ff;
        int x = game.reelX0 - 13;
        int y = game.reelTop - 4;
        for (int n = 0; n < 90; n++) {
            g.setColor(red, green, blue);
            g.fillRect(x, y + n, 80, 1);
            // Rows up to 45 are the rising half. The count kept here sets how long the peak colour
            // is held in the second half.
            if (n <= 45) {
                if (red < redEnd) {
                    red += 2;
                }
                if (green < greenEnd) {
                    green += 2;
                }
                if (blue < blueEnd) {
                    blue += 2;
                }
                if (red < redEnd && green < greenEnd && blue < blueEnd) {
                    holdSteps++;
                }
            } else if (holdSteps <= 0) {
                if (red > redStart) {
                    red -= 2;
                }
                if (green > greenStart) {
                    green -= 2;
                }
                if (blue > blueStart) {
                    blue -= 2;
                }
            } else {
                // Using up holdSteps keeps the peak colour for as many rows as the rise lasted
                // while all channels were still climbing, which roughly mirrors the ramp.
                holdSteps--;
            }
        }
    }

    /**
     * Fills a box centred on cx, cy, then outlines it. drawRect covers w + 1 by h + 1 pixels, so
     * the outline runs one pixel past the fill on the right and bottom. The stroke style it sets
     * stays on the Graphics for later calls.
     */
    private static void drawMessageBoxFrame(Graphics g, int cx, int cy, int w, int h, int border, int fill,
            int stroke) {
        g.setColor(fill);
        g.fillRect(cx - (w >> 1), cy - (h >> 1), w, h);
        g.setColor(border);
        g.setStrokeStyle(stroke);
        g.drawRect(cx - (w >> 1), cy - (h >> 1), w, h);
    }

    /**
     * Draws a button centred on x, y, one font height tall. It has a base fill in colors[1], a top
     * band in colors[0] 40 percent of the height, a dark outline, text starting three character
     * widths in from the left edge, and a number badge at the left edge.
     */
    private void drawButton(Graphics g, String s, int number, int x, int y, int w, int[] colors) {
        g.setColor(colors[1]);
        g.fillRect(x - (w >> 1) + 1, y - (game.fontHeight >> 1) + 1, w - 1, game.fontHeight - 1);
        g.setColor(colors[0]);
        fillBox(g, x - (w >> 1) + 1, y - (game.fontHeight >> 1) + 2, w - 2, game.fontHeight * 40 / 100);
        g.setColor(1118481);
        outlineRect(g, x - (w >> 1), y - (game.fontHeight >> 1), w, game.fontHeight);
        drawText(g, game.images, s, x + game.fontCharWidth * 3 - (w >> 1), y - (game.fontHeight >> 1), 1, 20);
        g.setColor(16711422);
        drawNumberBadge(g, number, x, y, w, 16711422);
    }

    /**
     * Same shape as drawButton, but with fixed grey colours and a grey badge. fontHeight * 2 / 5
     * always equals drawButton's * 40 / 100, so the band heights match.
     */
    private void drawDisabledButton(Graphics g, String s, int number, int x, int y, int w) {
        g.setColor(11713210);
        g.fillRect(x - (w >> 1) + 1, y - (game.fontHeight >> 1) + 1, w - 1, game.fontHeight - 1);
        g.setColor(11713210);
        fillBox(g, x - (w >> 1) + 1, y - (game.fontHeight >> 1) + 2, w - 2, game.fontHeight * 2 / 5);
        g.setColor(1118481);
        outlineRect(g, x - (w >> 1), y - (game.fontHeight >> 1), w, game.fontHeight);
        drawText(g, game.images, s, x + game.fontCharWidth * 3 - (w >> 1), y - (game.fontHeight >> 1), 1, 20);
        g.setColor(5464418);
        drawNumberBadge(g, number, x, y, w, 5464418);
    }

    /**
     * Each character takes fontCharWidth + 2, plus one character width of padding on each side.
     * Any mode other than 1 reserves space for one extra character. With fontCharWidth 5, "BET" in
     * mode 1 is 7 * 3 + 10 = 31.
     */
    private int buttonWidth(int length, int mode) {
        int count = mode == 1 ? length : length + 1;
        return (game.fontCharWidth + 2) * count + (game.fontCharWidth << 1);
    }

    /**
     * Draws a button with its top-left at x, y. colors needs three entries: [0] body, [1] top
     * band, [2] key cell. The key number sits in a cell fontCharWidth + 4 wide at the left, and
     * the label is centred in the rest.
     */
    private final void drawKeyButton(Graphics g, int key, String s, int[] colors, int x, int y, int mode) {
        int w = buttonWidth(s.length(), mode);
        int h = game.fontHeight - 1;
        int keyWidth = game.fontCharWidth + 4;
        int keyX = x + (keyWidth >> 1) + 1;
        // >> binds looser than -, so this is keyWidth plus half of (w - keyWidth). With
        // fontCharWidth 5 and a 38-wide button, the label centre is x + 9 + 14 = x + 23.
        int textX = x + keyWidth + (w - keyWidth >> 1);
        int textY = y + (h >> 1);
        g.setColor(colors[0]);
        g.fillRect(x + 1, y, w - 1, h);
        g.setColor(colors[1]);
        g.fillRect(x, y + 2, w, h / 3);
        g.setColor(1118481);
        g.drawRect(x, y, w, h);
        drawText(g, game.images, s, textX + 1, textY, 1, 3);
        g.setColor(colors[2]);
        g.fillRect(x + 1, y + 1, keyWidth - 1, h - 1);
        g.setColor(1118481);
        g.drawRect(x, y, keyWidth, h);
        drawText(g, game.images, Integer.toString(key), keyX, textY, 1, 3);
    }

    /**
     * A 10-pixel-wide badge at the left edge of a w-wide control centred on x. The number is
     * centred 3 + fontCharWidth / 2 pixels in from that edge.
     */
    private final void drawNumberBadge(Graphics g, int number, int x, int y, int w, int color) {
        g.setColor(color);
        g.fillRect(x - (w >> 1) + 1, y - (game.fontHeight >> 1) + 1, 9, game.fontHeight - 1);
        g.setColor(1118481);
        outlineRect(g, x - (w >> 1), y - (game.fontHeight >> 1), 10, game.fontHeight);
        drawText(g, game.images, Integer.toString(number), x - (w >> 1) + (3 + game.fontCharWidth / 2), y, 1, 3);
    }

    /**
     * Draws a horizontal rule 17/20 of the screen wide, then a label box over its middle. The rule
     * is three bands of weight / 100 rows each, starting at y - 1, drawn in colour order [0], [1],
     * [2]. The box fits the text at fontCharWidth + 1 per character plus one character on each
     * side.
     */
    private final void drawTitleBar(Graphics g, int y, int weight, String s) {
        int length = s.length();
        int w = (game.fontCharWidth + 1) * length + (game.fontCharWidth << 1);
        int h = game.fontHeight;
        int barWidth = screenWidth * 17 / 20;
        int[] colors = {8502527, 4360924, 141708};
        int lineY = y - 1;
        for (int i = 0; i < 3; i++) {
            g.setColor(colors[i]);
            for (int j = 0; j < weight / 100; j++) {
                g.fillRect(centerX - (barWidth >> 1), lineY++, barWidth, 1);
            }
        }
        g.setColor(colors[2]);
        // Each box colour is drawn twice: once w by h, and once 2 wider and 2 shorter. Together
        // the two overlap into a shape with clipped corners.
        g.fillRect(centerX - (w >> 1), y - (h >> 1), w, h);
        w += 2;
        h -= 2;
        g.fillRect(centerX - (w >> 1), y - (h >> 1), w, h);
        w -= 2;
        h += 2;
        g.setColor(colors[1]);
        g.fillRect(centerX - (w >> 1), y - (h >> 1), w, h - 1);
        w += 2;
        h -= 2;
        g.fillRect(centerX - (w >> 1), y - (h >> 1), w, h - 1);
        w -= 2;
        h += 2;
        // A one-pixel highlight line at 95 percent of the box width, placed one pixel under the
        // box top.
        int highlight = w * 19 / 20;
        g.setColor(colors[0]);
        g.fillRect(centerX - (highlight >> 1), y - (h >> 1) + 1, highlight, 1);
        drawText(g, game.images, s, centerX, y, 1, 3);
    }

    /**
     * Draws the cabinet after the reels so that its lines sit on top of the cells. It draws, in
     * order: the shelf under the reels, the outer frame, the dividers between columns, the win
     * line around the middle row, the side and lower panels with the ad, and the striped trims.
     */
    private final void drawMachineFrame(Graphics g) {
        // With the layout values, the dividers fall at x 68 and 95, the frame starts at x 41, y 56
        // and is 81 wide, the win line box starts at y 87, and the shelf is at y 148.
        int divider1 = game.reelX0 + 13 + gapSmall - 1;
        int divider2 = divider1 + 26 + gapSmall;
        int dividerTop = game.reelTop - marginTop + 1;
        int dividerBottom = dividerTop + 90 - 2;
        int frameX = game.reelX0 - 13 - gapMedium;
        int frameY = game.reelTop - marginTop;
        int topY = game.reelTop - marginTop - 2;
        int frameWidth = (26 + gapSmall) * 3;
        int lineX = frameX + 1;
        int lineY = frameY + 30 + 1;
        int lineWidth = frameWidth - 2;
        int shelfY = topY + 90 + 4;
        g.setColor(11911374);
        g.drawRect(panelX, shelfY + 1, panelWidth, rowHeight + 2);
        g.setColor(4476249);
        g.drawRect(panelX, shelfY + 2, panelWidth, rowHeight);
        g.setColor(1916380);
        g.drawLine(frameX - 1, shelfY, frameX + frameWidth + 1, shelfY);
        g.setColor(16685088);
        g.fillRect(panelX + 1, shelfY + 3, panelWidth - 2, rowHeight - 1);
        g.setColor(16685088);
        // Two nested outlines, 92 and 90 pixels tall, frame the 90-pixel reel window.
        g.drawRect(frameX - 1, frameY - 1, frameWidth + 2, 92);
        g.setColor(15360521);
        g.drawRect(frameX, frameY, frameWidth, 90);
        g.setColor(8555939);
        g.drawLine(divider1, dividerTop, divider1, dividerBottom);
        g.drawLine(divider2, dividerTop, divider2, dividerBottom);
        // Win line colour: blinks on a win once all reels have stopped
        if (game.reelDelay == game.maxReelDelay && game.stripPosOne == game.prevPosOne
                && game.stripPosTwo == game.prevPosTwo && game.stripPosThree == game.prevPosThree && game.spinStarted
                && game.reelThreeReady) {
            if (game.winLineType != 15) {
                g.setColor(blinkState ? 1118481 : 16766736);
                blinkState = !blinkState;
            } else {
                // For winLineType 15 (no win) the colour latches: once betPending is seen, lossSeen
                // stays true. This method never clears it.
                if (game.betPending) {
                    lossSeen = true;
                }
                g.setColor(lossSeen ? 15605029 : 16774248);
            }
        } else {
            g.setColor(16774248);
        }
        // A 30-pixel-tall box around the middle row of cells, drawn in the colour chosen above.
        g.drawRect(lineX, lineY, lineWidth, 30);
        g.setColor(4476249);
        g.drawRect(panelX + 1, topY - 1, panelWidth - 2, panelMaxHeight + 10);
        g.setColor(11911374);
        g.drawRect(panelX, topY, panelWidth, panelMaxHeight + 10);
        int[] stripeColors = {8096709, 6122662, 4412042};
        g.setColor(4476249);
        g.drawRect(panelX - 5, panelY, panelWidth + 10, panelMaxHeight);
        g.setColor(11911374);
        g.drawRect(panelX - 4, panelY + 1, panelWidth + 8, panelMaxHeight);
        g.setColor(530006);
        g.fillRect(panelX - 3, panelY + 2, panelWidth + 7, 90);
        // Same fallback as the menus: with no inGameAd loaded, sprites[20] is drawn inside a
        // bannerWidth by bannerHeight frame.
        if (game.inGameAd == null) {
            drawFramedImage(g, game.sprites[20], centerX - iconOffset, panelY + 14, game.bannerWidth,
                    game.bannerHeight, 0);
        } else {
            g.drawImage(game.inGameAd, centerX - iconOffset, panelY + 14, 3);
        }
        // Two thick bands of three colours each, six pixels deep, at panelY + 27 and + 33 below
        // the ad.
        drawStripes(g, panelX, panelY + 27, panelWidth, 465, stripeColors, true, false);
        drawStripes(g, panelX, panelY + 33, panelWidth, 465, stripeColors, true, false);
        int[] trimColors = {12838906, 9682129, 12838906, 9682129};
        drawStripes(g, panelX, frameY - 6, panelWidth, 465, trimColors, false, false);
        int[] topColors = {16671008, 14828547, 11416835, 14828547, 11416835};
        drawStripes(g, 10, topY - 9, getWidth() - 20, 465, topColors, false, false);
    }

    /**
     * Advances the lever animation by one step per paint. Only when the pull has gone down and
     * back to frame 0 does it call startSpin, then evaluateWinLine, then set betPending.
     */
    private final void drawLever(Graphics g) {
        int top = game.reelTop - marginTop - 2;
        // The left stripes run top to bottom in borderColors order. The right set, drawn next, is
        // reversed so that the two sides mirror each other.
        drawStripes(g, panelX + 2, top + 1, panelMaxHeight - 60 + 3, 450, borderColors, false, false);
        drawStripes(g, panelX + panelWidth - borderColors.length - 1, top + 1, panelMaxHeight - 60 + 3, 450,
                borderColors, false, true);
        // The lever sprite is drawn with a BOTTOM anchor at this y, so a frame the height of
        // sprites[24] starts 5 pixels below top.
        int leverY = top + 5 + game.sprites[24].getHeight();
        if (game.leverPulling) {
            // leverFrame moves by leverStep on each paint. When it reaches leverFrameCount *
            // leverFrameDelay, the step turns to -1 and is applied in the same paint, so that top
            // value is never drawn. With leverStep 1, a count of 3 and a delay of 2, the frames
            // shown go 1 to 5 and back down to 0.
            game.leverFrame += game.leverStep;
            if (game.leverFrame == PrivaDexGame.leverFrameCount * PrivaDexGame.leverFrameDelay) {
                game.leverStep = -1;
                game.leverFrame += game.leverStep;
            }
            if (game.leverFrame == 0) {
                game.leverPulling = false;
                game.startSpin();
                game.evaluateWinLine();
                game.betPending = true;
            }
        }
        // Each sprite is held for leverFrameDelay paints. In the example above, frames 0 to 5 map
        // to sprites 24 to 26.
        int frame = 24 + game.leverFrame / PrivaDexGame.leverFrameDelay;
        // Anchor 33 is BOTTOM | HCENTER, so the lever hangs from its bottom centre just to the
        // right of the panel.
        g.drawImage(game.sprites[frame], panelX + panelWidth + borderColors.length - 7, leverY, 33);
    }

    /**
     * Draws one line per colour, each one pixel further across the stripe's direction. A direction
     * other than 450 or 465 draws nothing. reversed walks the colours from the last entry.
     */
    private static void drawStripes(Graphics g, int x, int y, int length, int direction, int[] colors,
            boolean thick, boolean reversed) {
        int endX = 0;
        int endY = 0;
        int extra = 0;
        // 450 draws vertical stripes, 465 horizontal ones
        if (direction == 450) {
            endX = x;
            endY = y + length;
        } else if (direction == 465) {
            endX = x + length;
            endY = y;
        }
        // Thick draws each line twice and then adds one to extra, so colour i lands at offsets 2i
        // and 2i + 1 and n colours cover 2n pixels instead of n.
        for (int i = 0; i < colors.length; i++) {
            g.setColor(reversed ? colors[colors.length - i - 1] : colors[i]);
            if (direction == 450) {
                g.drawLine(x + i + extra, y, endX + i + extra, endY);
                if (thick) {
                    g.drawLine(x + i + extra + 1, y, endX + i + extra + 1, endY);
                }
            }
            if (direction == 465) {
                g.drawLine(x, y + i + extra, endX, endY + i + extra);
                if (thick) {
                    g.drawLine(x, y + i + extra + 1, endX, endY + i + extra + 1);
                }
            }
            if (thick) {
                extra++;
            }
        }
    }

    /**
     * Draws five nested outlines in colours 0 to 4, fills the inside with colour 5, then draws
     * image centred on cx + offsetX, cy. The menus and the machine use it when their ad image is
     * null.
     */
    private static void drawFramedImage(Graphics g, Image image, int cx, int cy, int w, int h, int offsetX) {
        int[] colors = {6288, 16711422, 8096709, 6122662, 3755629, 7777771};
        for (int i = 0; i < 5; i++) {
            g.setColor(colors[i]);
            g.drawRect(cx - (w >> 1) + i, cy - (h >> 1) + i, w - i * 2, h - i * 2);
        }
        g.setColor(colors[5]);
        g.fillRect(cx - (w >> 1) + 5, cy - (h >> 1) + 5, w - 10 + 1, h - 10 + 1);
        g.drawImage(image, cx + offsetX, cy, 3);
    }

    /**
     * The gradient goes first because it covers the whole screen. The border and corner sprites
     * then sit on top of it.
     */
    private final void drawBackground(Graphics g, int from, int to, int[] colors) {
        fillGradient(g, from, to);
        drawBorder(g, game.borderWeight, colors);
    }

    /**
     * Draws three cells of one reel at reelTop, +30 and +60, starting at index and wrapping at
     * reelStripLength. It stores the index of the middle cell in prevPosOne, Two or Three and
     * returns the index after the third cell. For example, with reelStripLength 20 and index 19 it
     * draws cells 19, 0 and 1, sets the stop to 0 and returns 2.
     */
    private int drawStoppedReel(Graphics g, int reel, int index) {
        // For reels 0 to 2, this array is replaced by the game's strip, which must hold at least
        // reelStripLength entries.
        int[] strip = new int[game.reelStripLength];
        int x = 0;
        int y = game.reelTop;
        if (reel == 0) {
            strip = game.reelStripOne;
            game.prevPosOne = index == game.reelStripLength - 1 ? 0 : index + 1;
            x = game.reelX0;
        }
        if (reel == 1) {
            strip = game.reelStripTwo;
            game.prevPosTwo = index == game.reelStripLength - 1 ? 0 : index + 1;
            x = game.reelX1;
        }
        if (reel == 2) {
            strip = game.reelStripThree;
            game.prevPosThree = index == game.reelStripLength - 1 ? 0 : index + 1;
            x = game.reelX2;
        }
        // Each cell is a 26 by 21 clip at x - 13, so reelX is the centre of the column. Cells 30
        // pixels apart leave a 9-pixel gap between symbols.
        g.setClip(x - 13, y, 26, 21);
        g.drawImage(game.reelImage, x - 13 - (strip[index] - 3) * 26, y, 20);
        if (index == game.reelStripLength - 1) {
            index = 0;
        } else {
            index++;
        }
        g.setClip(x - 13, y + 30, 26, 21);
        g.drawImage(game.reelImage, x - 13 - (strip[index] - 3) * 26, y + 30, 20);
        if (index == game.reelStripLength - 1) {
            index = 0;
        } else {
            index++;
        }
        g.setClip(x - 13, y + 60, 26, 21);
        g.drawImage(game.reelImage, x - 13 - (strip[index] - 3) * 26, y + 60, 20);
        if (index == game.reelStripLength - 1) {
            index = 0;
        } else {
            index++;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        return index;
    }

    /**
     * Like drawStoppedReel, but it starts at reelBaseY, draws four cells instead of three, and
     * records no stop positions. This is why drawSlotMachine cannot detect a stop in frames that
     * use it.
     */
    private void drawSpinningReel(Graphics g, int reel, int index) {
        int[] strip = new int[10];
        int x = 0;
        // reelBaseY is 15 pixels above reelTop, so the cells sit half a step higher than when
        // stopped and the four cells overflow the window at both ends.
        int y = game.reelBaseY;
        if (reel == 0) {
            strip = game.reelStripOne;
            x = game.reelX0;
        }
        if (reel == 1) {
            strip = game.reelStripTwo;
            x = game.reelX1;
        }
        if (reel == 2) {
            strip = game.reelStripThree;
            x = game.reelX2;
        }
        g.setClip(x - 13, y, 26, 21);
        g.drawImage(game.reelImage, x - 13 - (strip[index] - 3) * 26, y, 20);
        if (index == game.reelStripLength - 1) {
            index = 0;
        } else {
            index++;
        }
        g.setClip(x - 13, y + 30, 26, 21);
        g.drawImage(game.reelImage, x - 13 - (strip[index] - 3) * 26, y + 30, 20);
        if (index == game.reelStripLength - 1) {
            index = 0;
        } else {
            index++;
        }
        g.setClip(x - 13, y + 60, 26, 21);
        g.drawImage(game.reelImage, x - 13 - (strip[index] - 3) * 26, y + 60, 20);
        if (index == game.reelStripLength - 1) {
            index = 0;
        } else {
            index++;
        }
        // The fourth cell reuses the last wrapped index. Index is not advanced again because
        // nothing reads it afterwards.
        g.setClip(x - 13, y + 90, 26, 21);
        g.drawImage(game.reelImage, x - 13 - (strip[index] - 3) * 26, y + 90, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * The buttons are only bright when every reel has reached its stop and the lever is at rest.
     * This uses the same six tests as drawSlotMachine's soft keys.
     */
    private void drawSpinButtons(Graphics g) {
        int[] colors;
        if (game.reelDelay == game.maxReelDelay && game.stripPosOne == game.prevPosOne
                && game.stripPosTwo == game.prevPosTwo && game.stripPosThree == game.prevPosThree && !game.leverPulling
                && game.reelThreeReady) {
            colors = new int[]{16758272, 16772982, 16762654};
        } else {
            colors = new int[]{11713210, 11713210, 5464418};
        }
        // Both labels are measured in mode 1. With fontCharWidth 5, "SPIN" is 7 * 4 + 10 = 38 pixels
        // wide.
        int spinWidth = buttonWidth("SPIN".length(), 1);
        int betWidth = buttonWidth("BET".length(), 1);
        // Centres the pair plus its 10-pixel gap, then moves 8 pixels left. With fontCharWidth 5,
        // SPIN is 38 wide and BET 31, so x = centerX - (79 >> 1) - 8 = centerX - 47.
        int x = centerX - (spinWidth + betWidth + 10 >> 1) - 8;
        int y = game.reelTop + 90 + 1;
        int cursorX = x + spinWidth - 8;
        int cursorY = y + (game.fontHeight >> 1);
        drawKeyButton(g, 7, "SPIN", colors, x, y, 1);
        // When online with an empty local bank, BET is greyed and the settled test below is
        // skipped, so the cursor is drawn beside SPIN in every state.
        if (game.localBank == 0 && game.gameMode) {
            drawKeyButton(g, 9, "BET", new int[]{11713210, 11713210, 5464418}, x + spinWidth + 10, y, 1);
        } else {
            drawKeyButton(g, 9, "BET", colors, x + spinWidth + 10, y, 1);
            // betChoice 1 moves the cursor beside BET; any other value leaves it beside SPIN.
            // While the reels move, the early return hides the cursor.
            if (game.betChoice == 1) {
                cursorX = x + spinWidth + betWidth + 10 - 8;
            }
            if (game.reelDelay != game.maxReelDelay || game.stripPosOne != game.prevPosOne
                    || game.stripPosTwo != game.prevPosTwo || game.stripPosThree != game.prevPosThree
                    || game.leverPulling || !game.reelThreeReady) {
                return;
            }
        }
        drawCursor(g, cursorX, cursorY);
    }

    /**
     * Draws sprites[16] with its top-left corner at x, y (anchor 20).
     */
    private final void drawCursor(Graphics g, int x, int y) {
        g.drawImage(game.sprites[16], x, y, 20);
    }

    /**
     * Draws the top bar: a portrait square and a text box. While elapsed is below messageDuration,
     * the messageLines are shown one at a time in a speech box, each for messageDuration / count
     * ms, and the portrait shows portraitFrames[index]. After that, the box shows bank and bet
     * lines, or the jackpot.
     */
    private final void drawInfoBar(Graphics g) {
        long elapsed = System.currentTimeMillis() - game.lastMessageTime;
        int count = game.messageLines.length;
        // An empty messageLines still gives a count of 1, so the division below never divides by
        // zero.
        if (count == 0) {
            count = 1;
        }
        long perLine = game.messageDuration / count;
        int index = 0;
        // Picks the first slot whose end time is still ahead. With a duration of 6000 and 3 lines,
        // elapsed 4500 gives n = 3 and index 2. Once elapsed reaches the duration the loop never
        // breaks and index stays 0.
        for (int n = 1; n <= count; n++) {
            if (perLine * n > elapsed) {
                index = n - 1;
                break;
            }
        }
        g.setColor(7155513);
        g.fillRect(game.infoX, game.infoY, game.portraitWidth, game.portraitHeight);
        // After the message ends, the plain portrait and its outline are drawn before the text
        // box, because the speech box no longer covers it.
        if (elapsed >= game.messageDuration) {
            g.drawImage(game.sprites[0], game.infoX, game.infoY, 0);
            g.setColor(1118481);
            g.drawRect(game.infoX, game.infoY, game.portraitWidth, game.portraitHeight);
        }
        String topLine = "";
        String bottomLine = "";
        // Two pages offline, three online. Pages 0 and 1 both show the bank, so online the bank
        // shows for 4 seconds and the jackpot for 2 seconds of every 6. Offline the bank line
        // never changes.
        int pages = 2;
        if (game.gameMode) {
            pages++;
        }
        // The bar alternates between bank/bet and the progressive jackpot every two seconds
        switch ((int) ((System.currentTimeMillis() - game.lastInputTime) / 2000L % pages)) {
            case 0:
            case 1:
                topLine = game.strings[2] + ":$" + formatMoney(game.localBank);
                // The bet line uses the labels at strings[51 + betLevel], the same block
                // drawBetScreen lists as the four bet buttons.
                bottomLine = game.strings[17] + ":" + game.strings[51 + game.betLevel];
                break;
            case 2:
                topLine = "PROGRESSIVE";
                bottomLine = "JACKPOT:$" + formatMoney(game.progJackpot);
                break;
            default:
                break;
        }
        g.setColor(15360521);
        g.drawRect(game.infoTextX - 2, game.infoY, game.infoTextWidth, game.infoHeight - 2);
        g.setColor(16685088);
        g.drawRect(game.infoTextX - 1, game.infoY + 1, game.infoTextWidth, game.infoHeight - 4);
        g.setColor(1118481);
        drawText(g, game.images, topLine, game.infoTextX + 3, game.infoY, 1, 20);
        drawText(g, game.images, bottomLine, game.infoTextX + 3, game.infoY + (game.infoHeight >> 1) - 1, 1, 20);
        if (elapsed < game.messageDuration) {
            g.drawImage(game.sprites[0], game.infoX, game.infoY, 0);
            g.drawImage(game.sprites[game.portraitFrames[index]], game.infoX, game.infoY, 0);
            g.drawRect(game.infoX, game.infoY, game.portraitWidth, game.portraitHeight);
            g.setColor(16711422);
            fillBox(g, game.infoTextX, game.infoY + 1, game.infoTextWidth - 4, game.infoTextHeight - 2);
            g.setColor(1118481);
            outlineRect(g, game.infoTextX, game.infoY + 1, game.infoTextWidth - 4, game.infoTextHeight - 2);
            g.setColor(16711422);
            // The speech-bubble pointer starts at 90 percent of the portrait width and fans out to
            // the text box's left edge. The two drawLine calls below outline its upper and lower
            // edges.
            int tipX = game.portraitWidth * 90 / 100;
            int midY = (game.infoY + game.portraitHeight >> 1) - 1;
            fillTriangle(g, game.infoX + tipX, midY, game.infoTextX + 1, midY, game.infoTextX + 1,
                    (game.infoY + game.portraitHeight >> 1) + game.portraitHeight / 5);
            g.setColor(1118481);
            g.drawLine(game.infoX + tipX, midY, game.infoTextX, midY);
            g.drawLine(game.infoX + tipX, midY, game.infoTextX,
                    (game.infoY + game.portraitHeight >> 1) + game.portraitHeight / 5);
            drawWrappedText(g, game.images, game.messageLines[index], 0, game.infoTextX + 4, game.infoY + 1,
                    game.infoTextWidth - 8, game.infoTextHeight - 2, 1, -3, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            // Makes the next drawSlotMachine paint repaint the whole background, which clears the
            // speech box once the message expires.
            game.needsRedraw = true;
        }
    }

    /**
     * Fills a triangle with vertical lines. The corners are first sorted by x, using slot 3 of the
     * arrays as swap space.
     */
    private static void fillTriangle(Graphics g, int x0, int y0, int x1, int y1, int x2, int y2) {
        int[] xs = new int[4];
        int[] ys = new int[4];
        xs[0] = x0;
        xs[1] = x1;
        xs[2] = x2;
        ys[0] = y0;
        ys[1] = y1;
        ys[2] = y2;
        // Sort the corners by x, using slot 3 as the swap buffer
        if (xs[0] > xs[1]) {
            xs[3] = xs[1];
            ys[3] = ys[1];
            xs[1] = xs[0];
            ys[1] = ys[0];
            xs[0] = xs[3];
            ys[0] = ys[3];
        }
        if (xs[1] > xs[2]) {
            xs[3] = xs[2];
            ys[3] = ys[2];
            xs[2] = xs[1];
            ys[2] = ys[1];
            xs[1] = xs[3];
            ys[1] = ys[3];
        }
        if (xs[0] > xs[1]) {
            xs[3] = xs[1];
            ys[3] = ys[1];
            xs[1] = xs[0];
            ys[1] = ys[0];
            xs[0] = xs[3];
            ys[0] = ys[3];
        }
        // Slopes are kept as doubled y differences plus one and halved after multiplying by the
        // column step, so edge heights are found with integer arithmetic only.
        int dy01 = (ys[1] - ys[0]) * 2 + 1;
        int dx01 = xs[1] - xs[0];
        int dy02 = (ys[2] - ys[0]) * 2 + 1;
        int dx02 = xs[2] - xs[0];
        int dy12 = (ys[2] - ys[1]) * 2 + 1;
        int dx12 = xs[2] - xs[1];
        // The left half runs from the leftmost to the middle corner, joining edges 0 to 1 and 0 to
        // 2. When two corners share an x, that half is skipped. When all three do, nothing is
        // drawn.
        if (dx01 != 0 && dx02 != 0) {
            for (int n = 0; n < dx01; n++) {
                int x = n + xs[0];
                g.drawLine(x, dy01 * n / dx01 / 2 + ys[0], x, dy02 * n / dx02 / 2 + ys[0]);
            }
        }
        // The right half goes from the middle to the rightmost corner, including its last column.
        // The long edge continues from n + dx01 columns past the first corner.
        if (dx12 != 0 && dx02 != 0) {
            for (int n = 0; n <= dx12; n++) {
                int x = n + xs[1];
                g.drawLine(x, dy12 * n / dx12 / 2 + ys[1], x, dy02 * (n + dx01) / dx02 / 2 + ys[0]);
            }
        }
    }

    /**
     * Draws thickness concentric outlines around the rectangle. The offset starts at -thickness /
     * 2, plus one when thickness is even, and grows by one per pass. For thickness 4 the offsets
     * are -1, 0, 1, 2, so one ring falls inside the edge and two fall outside it.
     */
    private static void drawThickRect(Graphics g, int x, int y, int w, int h, int thickness) {
        int left = x;
        int top = y;
        int right = x + w;
        int bottom = y + h;
        int offset = -thickness / 2;
        if (thickness % 2 == 0) {
            offset++;
        }
        for (int n = 0; n < thickness; n++) {
            g.drawLine(left - offset, y - offset, right + offset, y - offset);
            g.drawLine(left - offset, y + h + offset, right + offset, y + h + offset);
            g.drawLine(x - offset, top - offset, x - offset, bottom + offset);
            g.drawLine(x + w + offset, top - offset, x + w + offset, bottom + offset);
            offset++;
        }
    }

    /**
     * side 1 puts the key at the bottom-right corner; any other value puts it at the bottom-left.
     * Width is fontCharWidth + 2 per character plus two character widths, so a 4-character label
     * with fontCharWidth 5 is 38 wide.
     */
    private final void drawSoftKey(Graphics g, String s, String key, int[] colors, int side) {
        int length = s.length();
        int w = (game.fontCharWidth + 2) * length + (game.fontCharWidth << 1);
        int h = game.fontHeight - 3;
        int keyWidth = game.fontCharWidth + 4;
        int x = side == 1 ? screenWidth - w - 1 : 0;
        int y = screenHeight - h - 1;
        int keyX = x + (keyWidth >> 1) + 1;
        int textX = x + keyWidth + (w - keyWidth >> 1);
        int textY = y + (h >> 1);
        g.setColor(colors[0]);
        // Layers, in order: a 4-pixel ring in colors[0], the body in colors[2], a top band in
        // colors[1], the label, then the key cell in colors[2] with the key character on top.
        drawThickRect(g, x, y, w, h, 4);
        g.setColor(colors[2]);
        g.fillRect(x, y, w, h);
        g.setColor(colors[1]);
        g.fillRect(x, y + 2, w, h / 3);
        g.setColor(1118481);
        g.drawRect(x, y, w, h);
        drawText(g, game.images, s, textX + 1, textY, 1, 3);
        g.setColor(colors[2]);
        g.fillRect(x, y, keyWidth, h);
        g.setColor(1118481);
        g.drawRect(x, y, keyWidth, h);
        drawText(g, game.images, key, keyX, textY, 1, 3);
    }

    /**
     * A null label skips that side. Left keys show "*" at the bottom-left and right keys show "#"
     * at the bottom-right. A flag of 1 picks enabledColors and any other value picks
     * disabledColors, which must then be non-null.
     */
    private final void drawLabelPair(Graphics g, String left, int leftEnabled, String right, int rightEnabled,
            int[] enabledColors, int[] disabledColors) {
        if (left != null) {
            drawSoftKey(g, left, "*", leftEnabled == 1 ? enabledColors : disabledColors, 2);
        }
        if (right != null) {
            drawSoftKey(g, right, "#", rightEnabled == 1 ? enabledColors : disabledColors, 1);
        }
    }

    /**
     * Shows strings[90] in a box 80 percent wide and 60 percent high. paintState passes offset 15,
     * so the text starts at centerY - 33.
     */
    private final void drawJackpotWonScreen(Graphics g, int y, int border, int fill, int offset) {
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawMessageBoxFrame(g, centerX, centerY, screenWidth * 80 / 100, screenHeight * 60 / 100, border, fill, 0);
        drawWrappedText(g, game.images, game.strings[90], 0, game.panelTextX + 4, y - offset, screenWidth * 78 / 100,
                screenHeight * 55 / 100, 1, -2, 17);
        drawLabelPair(g, game.strings[11], 1, game.strings[12], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * Dispatches on playState. The machine and message states paint their own background here, the
     * bet screen paints its own background inside drawBetScreen, and any other state draws
     * nothing.
     */
    private void drawPlayScreen(Graphics g) {
        switch (game.playState) {
            case 0:
                drawBackground(g, 16769053, 14053122, backdropColors);
                drawSlotMachine(g);
                return;
            case 1:
                drawBetScreen(g);
                break;
            // Same message-box layout as scene 5 in paintState, but with strings[31] and the text
            // starting 3 pixels higher.
            case 5: {
                drawBackground(g, 16769053, 14053122, backdropColors);
                drawMessageBox(g, centerY - 18, 141708, 8502527, game.strings[31], -2);
                return;
            }
            case 8:
                drawCheatScreen(g);
                return;
            default:
                break;
        }
    }

    /**
     * Draws one frame of the machine. The background is repainted only when delayCounter is 0 or
     * needsRedraw is set, and this method always leaves delayCounter at 1 or more. Every other
     * frame paints over the previous one, so each element must fully cover its own area.
     */
    private final void drawSlotMachine(Graphics g) {
        if (game.delayCounter == 0 || game.needsRedraw) {
            drawBackground(g, 16769053, 14053122, backdropColors);
            game.needsRedraw = false;
        }
        // The lever goes first because finishing a pull starts the spin and sets betPending, which
        // drawMachineFrame reads later in this same paint.
        drawLever(g);
        drawInfoBar(g);
        drawReelBackground(g, 265268, 3492506);
        // While the lever is at rest, reel two may only stop after reel one is ready, and reel
        // three only after reel two, so the reels stop left to right. During a pull, every
        // threshold is 0.
        if (game.leverFrame == 0) {
            reelShiftA = 0;
            reelShiftB = -100;
            reelShiftC = -100;
            reelShiftB = game.reelOneReady ? 0 : -100;
            reelShiftC = !game.reelTwoReady ? -100 : 0;
        } else {
            reelShiftA = 0;
            reelShiftB = 0;
            reelShiftC = 0;
        }
        // reelDelay climbs by one every turnDelay + 1 paints and is capped at maxReelDelay. A
        // higher reelDelay both slows the scroll and lets a stop become possible.
        if (game.delayCounter > turnDelay) {
            game.reelDelay++;
            if (game.reelDelay >= game.maxReelDelay) {
                game.reelDelay = game.maxReelDelay;
            }
            game.delayCounter = 0;
        }
        game.delayCounter++;
        game.frameCounter++;
        // From here each reel is drawn with drawStoppedReel, which writes prevPosOne, Two or Three
        // as a side effect. A reel counts as stopped once reelDelay is at its limit and that
        // written stop equals the target.
        if (game.frameCounter >= game.reelDelay) {
            // The reel halts only after it has scrolled to the target. drawStoppedReel sets
            // prevPosOne to reelPos0 + 1, wrapped, so it matches when the middle row shows
            // stripPosOne.
            if (game.reelDelay >= game.maxReelDelay - reelShiftA && game.stripPosOne == game.prevPosOne) {
                if (game.stripPosOne == game.prevPosOne) {
                    if (game.stripPosOne == 0) {
                        // Drawing from the cell above the target puts stripPosOne in the middle
                        // row. A target of 0 wraps to the last index.
                        drawStoppedReel(g, 0, game.reelStripLength - 1);
                    } else {
                        drawStoppedReel(g, 0, game.stripPosOne - 1);
                    }
                    // At this point prevPosOne equals stripPosOne, so the next step starts the
                    // stopped reel's scroll position from its stop.
                    reelPos0 = game.prevPosOne;
                    game.reelOneReady = true;
                }
            } else {
                drawStoppedReel(g, 0, reelPos0);
            }
            if (game.reelDelay >= game.maxReelDelay - reelShiftB && game.stripPosTwo == game.prevPosTwo) {
                if (game.stripPosTwo == game.prevPosTwo) {
                    if (game.stripPosTwo == 0) {
                        drawStoppedReel(g, 1, game.reelStripLength - 1);
                    } else {
                        drawStoppedReel(g, 1, game.stripPosTwo - 1);
                    }
                    reelPos1 = game.prevPosTwo;
                    game.reelTwoReady = true;
                }
            } else {
                drawStoppedReel(g, 1, reelPos1);
            }
            if (game.reelDelay >= game.maxReelDelay - reelShiftC && game.stripPosThree == game.prevPosThree) {
                if (game.stripPosThree == game.prevPosThree) {
                    if (game.stripPosThree == 0) {
                        drawStoppedReel(g, 2, game.reelStripLength - 1);
                    } else {
                        drawStoppedReel(g, 2, game.stripPosThree - 1);
                    }
                    reelPos2 = game.prevPosThree;
                    game.reelThreeReady = true;
                }
            } else {
                drawStoppedReel(g, 2, reelPos2);
            }
            // Positions step back by one cell only after more than 2 * reelDelay frames. As
            // reelDelay rises, the reels slow down. Each position wraps from 0 to reelStripLength - 1.
            if (game.frameCounter > game.reelDelay * 2) {
                // The counter restarts from 0, so the next step needs another 2 * reelDelay + 1
                // frames.
                game.frameCounter = 0;
                reelPos0--;
                reelPos1--;
                reelPos2--;
                if (reelPos0 < 0) {
                    reelPos0 = game.reelStripLength - 1;
                }
                if (reelPos1 < 0) {
                    reelPos1 = game.reelStripLength - 1;
                }
                if (reelPos2 < 0) {
                    reelPos2 = game.reelStripLength - 1;
                }
            }
        }
        // In the frames before frameCounter reaches reelDelay, unstopped reels use
        // drawSpinningReel. That call leaves prevPosOne, Two and Three untouched, so no stop can be
        // detected in these frames.
        if (game.frameCounter < game.reelDelay) {
            if (game.reelDelay >= game.maxReelDelay - reelShiftA && game.stripPosOne == game.prevPosOne) {
                if (game.stripPosOne == game.prevPosOne) {
                    if (game.stripPosOne == 0) {
                        drawStoppedReel(g, 0, game.reelStripLength - 1);
                    } else {
                        drawStoppedReel(g, 0, game.stripPosOne - 1);
                    }
                }
            } else {
                drawSpinningReel(g, 0, reelPos0);
            }
            if (game.reelDelay >= game.maxReelDelay - reelShiftB && game.stripPosTwo == game.prevPosTwo) {
                if (game.stripPosTwo == game.prevPosTwo) {
                    if (game.stripPosTwo == 0) {
                        drawStoppedReel(g, 1, game.reelStripLength - 1);
                    } else {
                        drawStoppedReel(g, 1, game.stripPosTwo - 1);
                    }
                }
            } else {
                drawSpinningReel(g, 1, reelPos1);
            }
            if (game.reelDelay >= game.maxReelDelay - reelShiftC && game.stripPosThree == game.prevPosThree) {
                if (game.stripPosThree == game.prevPosThree) {
                    if (game.stripPosThree == 0) {
                        drawStoppedReel(g, 2, game.reelStripLength - 1);
                    } else {
                        drawStoppedReel(g, 2, game.stripPosThree - 1);
                    }
                }
            } else {
                drawSpinningReel(g, 2, reelPos2);
            }
        }
        // The frame is drawn after all the reels so that its dividers and win line cover the cell
        // edges.
        drawMachineFrame(g);
        // The soft keys use the same settled test as drawSpinButtons, so the menu and back keys
        // are greyed while anything moves.
        if (game.reelDelay == game.maxReelDelay && game.stripPosOne == game.prevPosOne
                && game.stripPosTwo == game.prevPosTwo && game.stripPosThree == game.prevPosThree && !game.leverPulling
                && game.reelThreeReady) {
            drawLabelPair(g, game.strings[9], 1, game.strings[13], 1, buttonFaceColors, buttonEdgeColors);
        } else {
            drawLabelPair(g, game.strings[9], 0, game.strings[13], 0, buttonFaceColors, buttonEdgeColors);
        }
        // The spin buttons are drawn last, over the shelf area at reelTop + 91.
        drawSpinButtons(g);
    }

    /**
     * Recomputes the panel from the current centre on every paint. With centerY 160,
     * betPanelHeight is 150 and betPanelY is 160 - 105 = 55. A second panel below it, half as tall
     * less 3, shows strings[34] and the local bank.
     */
    private final void drawBetScreen(Graphics g) {
        game.betPanelHeight = centerY - 10;
        game.betPanelY = centerY - game.betPanelHeight * 7 / 10;
        drawBackground(g, 16766736, 14316546, backdropColors);
        drawTitleBar(g, game.titleY + 10, game.borderWeight, game.strings[17]);
        g.setColor(8502527);
        g.fillRect(game.betPanelX, game.betPanelY, game.betPanelWidth, game.betPanelHeight);
        g.setColor(141708);
        g.drawRect(game.betPanelX, game.betPanelY, game.betPanelWidth, game.betPanelHeight);
        g.setColor(4360924);
        g.fillRect(game.betPanelX + 1, game.betPanelY + 1, game.betPanelWidth - 1, game.fontHeight + 5);
        g.setColor(8502527);
        // The lower panel starts 3 pixels under the upper one.
        g.fillRect(game.betPanelX, game.betPanelY + game.betPanelHeight + 3, game.betPanelWidth,
                (game.betPanelHeight >> 1) - 3);
        g.setColor(141708);
        g.drawRect(game.betPanelX, game.betPanelY + game.betPanelHeight + 3, game.betPanelWidth,
                (game.betPanelHeight >> 1) - 3);
        drawText(g, game.images, game.strings[84] + game.strings[17], centerX, game.betPanelY + 10, 1, 3);
        g.setColor(16711422);
        g.fillRect(game.betPanelX + 2, game.betPanelY + game.betPanelHeight + 5 + game.fontHeight + 10,
                game.betPanelWidth - 4, game.fontHeight);
        // The bank is added to strings[34] as a raw integer, without formatMoney, so large amounts
        // show in full.
        drawWrappedText(g, game.images, game.strings[34] + game.localBank, 0, game.betPanelX + 4,
                game.betPanelY + game.betPanelHeight + 4 + 10, game.betPanelWidth - 15,
                (game.betPanelHeight >> 1) - 3, 1, 1, 20);
        int top = game.betPanelY + 12;
        int area = game.betPanelHeight - 2 - game.fontHeight * 2;
        // Four rows share area = betPanelHeight - 2 - 2 * fontHeight. With height 150 and
        // fontHeight 12, area is 124 and step is 31, and the rows are centred in it from top + 15.
        int step = area / 4;
        for (int n = 0; n <= 3; n++) {
            String s = game.strings[n + 51];
            int y = top + (area - step * 3 >> 1) + step * n;
            int[] colors = {16763938, 16768375, 16777028};
            // Online, bets larger than the bank are greyed out
            if (Integer.parseInt(s.substring(1).trim()) > game.localBank && game.gameMode) {
                colors = new int[]{5464418, 9277584, 7370886};
            }
            // Button n shows key n + 1 and is shifted so that its middle sits half a step below
            // the row's y.
            drawKeyButton(g, n + 1, s, colors, game.betPanelX + 61, y - 4 + (step >> 1), 1);
            g.setColor(11663612);
        }
        // The cursor uses the same row formula as the buttons, so betChoice 0 to 3 points at the
        // matching bet.
        drawCursor(g, game.betPanelX + 5 + 14 * game.fontCharWidth,
                top + (area - step * 3 >> 1) + step * game.betChoice + (step >> 1));
        drawLabelPair(g, game.strings[9], 1, game.strings[10], 1, buttonFaceColors, buttonEdgeColors);
    }

    /**
     * The box is always centred on the screen; y moves only the text, which starts at y - offset.
     * The disabled set is null, which drawLabelPair never reads because both flags are 1.
     */
    private final void drawMessageBox(Graphics g, int y, int border, int fill, String s, int offset) {
        drawMessageBoxFrame(g, centerX, centerY, screenWidth * 4 / 5, screenHeight * 9 / 20, border, fill, 0);
        drawWrappedText(g, game.images, s, 0, game.panelTextX + 5, y - offset, screenWidth * 3 / 4,
                screenHeight * 9 / 20, 1, -2, 17);
        drawLabelPair(g, game.strings[11], 1, game.strings[12], 1, buttonFaceColors, null);
    }

    /**
     * Calls drawRect directly; callers set the colour first.
     */
    private static void outlineRect(Graphics g, int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    /**
     * Calls fillRect directly; callers set the colour first.
     */
    private static void fillBox(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    /**
     * flags chooses both an anchor and a mode. Bit 8 gives RIGHT, otherwise bit 1 gives HCENTER,
     * otherwise LEFT.
     */
    private void drawTextLines(Graphics g, String[] lines, int index, int x, int y, int lineHeight, int flags) {
        int anchor = 4;
        if ((flags & 8) == 8) {
            anchor = 8;
        } else if ((flags & 1) == 1) {
            anchor = 1;
        }
        // If flags & 0x1c2 equals 450, every line is drawn lineHeight apart with TOP and the
        // chosen anchor. For 465, drawMainMenu's value, this gives 448, so that call skips this
        // branch.
        if ((flags & 0x1c2) == 450) {
            for (int n = 0; n < lines.length; n++) {
                drawText(g, game.images, lines[n], x, y + n * lineHeight, 1, 0x10 | anchor);
            }
            return;
        }
        // Draws only lines[index], centred on x, y with anchor 3, ignoring the anchor chosen
        // above. An out-of-range index throws.
        if ((flags & 0x1d1) == 465) {
            drawText(g, game.images, lines[index], x, y, 1, 3);
        }
    }

    /**
     * Shows connectingText in a box 75 percent wide and 30 percent high, with no keys. paintState
     * shows it whenever serverBusy is set.
     */
    private final void drawConnectingScreen(Graphics g) {
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawMessageBoxFrame(g, centerX, centerY, screenWidth * 75 / 100, screenHeight * 3 / 10, 141708, 8502527, 0);
        drawWrappedText(g, game.images, connectingText, 0, game.wideTextX + 2, centerY - 14, screenWidth * 3 / 4,
                screenHeight / 3, 1, -2, 17);
    }

    /**
     * Lists seven lines starting at y 35, each fontHeight - 3 apart and anchored TOP | HCENTER
     * (17). Only the right key, strings[10], is drawn.
     */
    private final void drawCheatScreen(Graphics g) {
        drawBackground(g, 16769053, 14053122, backdropColors);
        drawTitleBar(g, game.titleY, game.borderWeight, "-=CHEAT MODE=-");
        drawText(g, game.images, "*: MAX WIN AMOUNT", centerX, 35 + 0 * (game.fontHeight - 3), 1, 17);
        drawText(g, game.images, "0: BANK = $0", centerX, 35 + 1 * (game.fontHeight - 3), 1, 17);
        drawText(g, game.images, "1: RedWhiteAndBlue7s", centerX, 35 + 2 * (game.fontHeight - 3), 1, 17);
        drawText(g, game.images, "2: 3 red 7s", centerX, 35 + 3 * (game.fontHeight - 3), 1, 17);
        drawText(g, game.images, "3: 3 white 7s", centerX, 35 + 4 * (game.fontHeight - 3), 1, 17);
        drawText(g, game.images, "4: 3 blue 7s", centerX, 35 + 5 * (game.fontHeight - 3), 1, 17);
        drawText(g, game.images, "5: Any 3 7s", centerX, 35 + 6 * (game.fontHeight - 3), 1, 17);
        drawLabelPair(g, null, 1, game.strings[10], 1, buttonFaceColors, buttonEdgeColors);
    }
}
