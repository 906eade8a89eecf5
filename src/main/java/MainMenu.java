/*
 * Draws the game's menu-side screens from static state in one paint call: a sky gradient, a
 * scrolling ground strip and a sliding title are laid down first, then an if-else chain on state
 * picks the screen's own layout. The list screens share one pattern: the entry matching selection
 * gets a box from GameCanvas.drawBox and style value 387 in TextRenderer.drawText, while the
 * others are drawn with 3. paint reads state, selection and choice without assigning them, but it
 * advances its own animation fields and GameCanvas.backscroll on each call, so every repaint is
 * also an animation tick. In the credits state it also changes GameCanvas.phase. Text comes from
 * Texts tables indexed first by entry and then by LayoutConstants.language, or by controlMode for
 * one options row.
 */
import javax.microedition.lcdui.Graphics;

/**
 * All fields and the paint method are static, so the screen state is shared by every caller and no
 * instance is needed.
 */
public final class MainMenu {

    // current screen state codes
    public static byte state; // current screen state

    /**
     * Each screen reads its own range: 0 to 3 on the main menu, 0 to 2 on options in the alternate
     * mode, and 0 to 1 on the two-entry screens. A value outside a screen's range highlights
     * nothing; the main menu still draws all four items, while the list screens then draw no entry
     * rows at all.
     */
    public static byte selection; // current menu selection index

    /**
     * Grows only while it is below the title image height and is never reset inside paint; the
     * title is drawn bottom-anchored at this y, so it descends into view from above.
     */
    public static int slideY; // vertical slide offset for menu/title elements

    /**
     * Alternates between 0 and 1 on the main menu only; the selected item's sprite uses it while
     * the other items stay on frame 0.
     */
    private static byte animFrame; // animation frame for menu cursor/sprite

    // screen state constants
    public static byte stateMenu = 0;
    public static byte stateOptions = 1;
    public static byte stateHelp = 2;
    public static byte stateCredits = 3;
    public static byte statePlay = 4;
    public static byte stateNewGame = 5;
    public static byte stateExit = 6;
    /**
     * stateMap is the only state that skips the ground scroll and title slide at the top of paint.
     */
    public static byte stateMap = 7;

    public static byte choice; // text page shown on the help screen

    /**
     * Advanced and wrapped only in the map state, where it is added to the figure's y position.
     */
    private static int creditsScroll; // bobbing offset of the figure on the scroll screen

    public static void paint(Graphics g) {
        // Returning before any drawing also keeps the scroll, slide and frame counters from
        // advancing until resources are loaded.
        if (!GameCanvas.resourcesLoaded) return;

        // draw sky gradient background
        g.setColor(0x02, 0x7a, 0x1b);
        // The base fill covers the whole 240 by 400 area; the bands below reach down only to y
        // 244, so this green shows beneath them.
        g.fillRect(0, 0, 240, 400);
        // Bands start every 3 pixels but are 20 tall, so each one overwrites the lower part of the
        // band before it and only a 3-pixel strip of each stays visible, except the last, which
        // shows in full. At i = 75 the colour is (2, 121, 27), one step off the base fill, so the
        // gradient blends into the green below.
        for (int i = 0; i < 76; i++) {
            g.setColor(77 - i, 196 - i, 252 - i * 3);
            g.fillRect(0, i * 3, 240, 20);
        }

        // animate ground scrolling
        if (state != stateMap) {
            // backscroll moves one pixel only on frames where GameCanvas.contador3 is 0, which
            // sets the scroll speed.
            if (GameCanvas.contador3 == 0) GameCanvas.backscroll++;
            // Wrapping at the image width keeps the two copies below contiguous; with a width of
            // 240 and backscroll 10 they sit at x 10 and x -230.
            if (GameCanvas.backscroll >= GameCanvas.menuground.getWidth()) GameCanvas.backscroll = 0;
            g.drawImage(GameCanvas.menuground, GameCanvas.backscroll, 400, Graphics.BOTTOM | Graphics.LEFT);
            // The second copy fills the gap left of the first, so the strip appears unbroken as it
            // moves right.
            g.drawImage(GameCanvas.menuground, GameCanvas.backscroll - GameCanvas.menuground.getWidth(), 400, Graphics.BOTTOM | Graphics.LEFT);

            // animate title sliding in
            if (slideY < GameCanvas.titleImage.getHeight()) {
                // The last step can overshoot the image height: with a height of 100 and speedStep
                // 1, slideY climbs 0, 3, ..., 99 and stops at 102.
                slideY = slideY + 2 + LayoutConstants.speedStep;
            }
        }

        // A state value that matches no branch of this chain leaves only the gradient and ground
        // on screen.
        if (state == stateMenu) {
            // main menu: sprite cursor cycles between two frames
            if (GameCanvas.contador5 == 0) {
                // animFrame counts only on frames where contador5 is 0 and is reset on reaching 2,
                // so it alternates between frames 0 and 1.
                animFrame++;
            }
            if (animFrame == 2) {
                animFrame = 0;
            }

            // The background image is drawn over the gradient and ground, anchored at its top-left
            // corner.
            g.drawImage(GameCanvas.backgroundImage, 0, 0, 0);
            g.drawImage(GameCanvas.titleImage, 120, slideY, Graphics.HCENTER | Graphics.BOTTOM);
            GameCanvas.drawOkButton(g);
            GameCanvas.drawExitButton(g);

            // menu item 0 (top left)
            if (selection == 0) {
                // The sprite is centred on the item point (60, 200) by subtracting half its width
                // and height, and the label is drawn at the same point; a 40-pixel-wide sprite
                // lands at x 40.
                GameCanvas.animSprite.setPosition(60 - (GameCanvas.animSprite.getWidth() >> 1),
                        200 - (GameCanvas.animSprite.getHeight() >> 1));
                // Only the selected item animates; the else branch pins the sprite to frame 0.
                GameCanvas.animSprite.setFrame(animFrame);
                GameCanvas.animSprite.paint(g);
                // Box x sits 7 left of the label centre, and the width argument is 13 per
                // character halved, so a 7-character label gives 91 / 2 = 45 in integer division.
                GameCanvas.drawBox(g, 53, 200,
                        Texts.MAIN_MENU[0][LayoutConstants.language].length() * 13 / 2);
                // 387 is the style value for the highlighted label and 3 the value for plain
                // labels; the list screens below use the same pair.
                TextRenderer.drawText(g, 1, Texts.MAIN_MENU[0][LayoutConstants.language],
                        60, 200, -3, 387, -1);
            } else {
                GameCanvas.animSprite.setPosition(60 - (GameCanvas.animSprite.getWidth() >> 1),
                        200 - (GameCanvas.animSprite.getHeight() >> 1));
                GameCanvas.animSprite.setFrame(0);
                GameCanvas.animSprite.paint(g);
                TextRenderer.drawText(g, 1, Texts.MAIN_MENU[0][LayoutConstants.language],
                        60, 200, -3, 3, -1);
            }

            // menu item 1 (top right)
            if (selection == 1) {
                // For the right column, (180 - w) + (w >> 1) centres the sprite on x 180 for even
                // widths; a 30-pixel sprite lands at 165.
                GameCanvas.animSprite.setPosition((180 - GameCanvas.animSprite.getWidth())
                        + (GameCanvas.animSprite.getWidth() >> 1),
                        200 - (GameCanvas.animSprite.getHeight() >> 1));
                GameCanvas.animSprite.setFrame(animFrame);
                GameCanvas.animSprite.paint(g);
                // Box x 173 is again 7 left of the label centre at 180.
                GameCanvas.drawBox(g, 173, 200,
                        Texts.MAIN_MENU[1][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.MAIN_MENU[1][LayoutConstants.language],
                        180, 200, -3, 387, -1);
            } else {
                GameCanvas.animSprite.setPosition((180 - GameCanvas.animSprite.getWidth())
                        + (GameCanvas.animSprite.getWidth() >> 1),
                        200 - (GameCanvas.animSprite.getHeight() >> 1));
                GameCanvas.animSprite.setFrame(0);
                GameCanvas.animSprite.paint(g);
                TextRenderer.drawText(g, 1, Texts.MAIN_MENU[1][LayoutConstants.language],
                        180, 200, -3, 3, -1);
            }

            // menu item 2 (bottom left)
            if (selection == 2) {
                // The bottom row repeats the top row's layout at y 290.
                GameCanvas.animSprite.setPosition(60 - (GameCanvas.animSprite.getWidth() >> 1),
                        290 - (GameCanvas.animSprite.getHeight() >> 1));
                GameCanvas.animSprite.setFrame(animFrame);
                GameCanvas.animSprite.paint(g);
                GameCanvas.drawBox(g, 53, 290,
                        Texts.MAIN_MENU[2][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.MAIN_MENU[2][LayoutConstants.language],
                        60, 290, -3, 387, -1);
            } else {
                GameCanvas.animSprite.setPosition(60 - (GameCanvas.animSprite.getWidth() >> 1),
                        290 - (GameCanvas.animSprite.getHeight() >> 1));
                GameCanvas.animSprite.setFrame(0);
                GameCanvas.animSprite.paint(g);
                TextRenderer.drawText(g, 1, Texts.MAIN_MENU[2][LayoutConstants.language],
                        60, 290, -3, 3, -1);
            }

            // menu item 3 (bottom right)
            if (selection == 3) {
                GameCanvas.animSprite.setPosition((180 - GameCanvas.animSprite.getWidth())
                        + (GameCanvas.animSprite.getWidth() >> 1),
                        290 - (GameCanvas.animSprite.getHeight() >> 1));
                GameCanvas.animSprite.setFrame(animFrame);
                GameCanvas.animSprite.paint(g);
                GameCanvas.drawBox(g, 173, 290,
                        Texts.MAIN_MENU[3][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.MAIN_MENU[3][LayoutConstants.language],
                        180, 290, -3, 387, -1);
            } else {
                GameCanvas.animSprite.setPosition((180 - GameCanvas.animSprite.getWidth())
                        + (GameCanvas.animSprite.getWidth() >> 1),
                        290 - (GameCanvas.animSprite.getHeight() >> 1));
                GameCanvas.animSprite.setFrame(0);
                GameCanvas.animSprite.paint(g);
                TextRenderer.drawText(g, 1, Texts.MAIN_MENU[3][LayoutConstants.language],
                        180, 290, -3, 3, -1);
            }

        } else if (state == stateOptions) {
            // options list; the alternate mode shows one extra entry
            g.drawImage(GameCanvas.backgroundImage, 0, 0, 0);
            // Every screen except the new-game dialog and the map draws the title at slideY, so
            // the slide-in carries on while these screens change.
            g.drawImage(GameCanvas.titleImage, 120, slideY, Graphics.HCENTER | Graphics.BOTTOM);
            // Both modes draw the same first three rows. Alternate mode adds row 4, which uses
            // controlMode instead of language, and only that mode accepts selection 2.
            if (!GameCanvas.touch) {
                // Row 0 is a fixed heading at topMargin and is never highlighted.
                TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[0][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.topMargin, -3, 3, -1);
                // Only selections 0 and 1 exist in this mode; any other value draws the heading
                // alone.
                if (selection == 0) {
                    // The -8 raises the box relative to the text line at midMargin. Its width
                    // always comes from entry 1, even when entry 2 is shown because music is off.
                    GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.midMargin - 8,
                            Texts.OPTIONS_MENU[1][LayoutConstants.language].length() * 13 / 2);
                    // The music flag picks which of entries 1 and 2 fills this row, so the row
                    // reads as the current setting.
                    if (GameCanvas.music) {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[1][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 387, -1);
                    } else {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[2][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 387, -1);
                    }
                    TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[3][LayoutConstants.language],
                            GameCanvas.centerX, LayoutConstants.rightMargin, -3, 3, -1);
                } else if (selection == 1) {
                    // With selection 1 the box moves to the rightMargin row and takes its width
                    // from entry 3.
                    GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.rightMargin - 8,
                            Texts.OPTIONS_MENU[3][LayoutConstants.language].length() * 13 / 2);
                    if (GameCanvas.music) {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[1][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 3, -1);
                    } else {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[2][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 3, -1);
                    }
                    TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[3][LayoutConstants.language],
                            GameCanvas.centerX, LayoutConstants.rightMargin, -3, 387, -1);
                }
            } else {
                TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[0][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.topMargin, -3, 3, -1);
                // In this mode each of the three selections draws all four rows, boxing the one it
                // selects.
                if (selection == 0) {
                    GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.midMargin - 8,
                            Texts.OPTIONS_MENU[1][LayoutConstants.language].length() * 13 / 2);
                    if (GameCanvas.music) {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[1][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 387, -1);
                    } else {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[2][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 387, -1);
                    }
                    TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[3][LayoutConstants.language],
                            GameCanvas.centerX, LayoutConstants.rightMargin, -3, 3, -1);
                    // Row 4 is drawn plain under selections 0 and 1 and is highlighted only under
                    // selection 2.
                    TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[4][LayoutConstants.controlMode],
                            GameCanvas.centerX, LayoutConstants.farRightMargin, -3, 3, -1);
                } else if (selection == 1) {
                    GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.rightMargin - 8,
                            Texts.OPTIONS_MENU[3][LayoutConstants.language].length() * 13 / 2);
                    if (GameCanvas.music) {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[1][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 3, -1);
                    } else {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[2][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 3, -1);
                    }
                    TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[3][LayoutConstants.language],
                            GameCanvas.centerX, LayoutConstants.rightMargin, -3, 387, -1);
                    TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[4][LayoutConstants.controlMode],
                            GameCanvas.centerX, LayoutConstants.farRightMargin, -3, 3, -1);
                } else if (selection == 2) {
                    // This box gets no -8 y offset, unlike the other rows. Its width comes from
                    // entry 4 in controlMode.
                    GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.farRightMargin,
                            Texts.OPTIONS_MENU[4][LayoutConstants.controlMode].length() * 13 / 2);
                    if (GameCanvas.music) {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[1][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 3, -1);
                    } else {
                        TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[2][LayoutConstants.language],
                                GameCanvas.centerX, LayoutConstants.midMargin, -3, 3, -1);
                    }
                    TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[3][LayoutConstants.language],
                            GameCanvas.centerX, LayoutConstants.rightMargin, -3, 3, -1);
                    TextRenderer.drawText(g, 1, Texts.OPTIONS_MENU[4][LayoutConstants.controlMode],
                            GameCanvas.centerX, LayoutConstants.farRightMargin, -3, 387, -1);
                }
            }

            // Both mode branches end with the same OK and back buttons.
            GameCanvas.drawOkButton(g);
            GameCanvas.drawBackButton(g);

        } else if (state == stateHelp) {
            g.drawImage(GameCanvas.backgroundImage, 0, 0, 0);
            g.drawImage(GameCanvas.titleImage, 120, slideY, Graphics.HCENTER | Graphics.BOTTOM);
            // The help heading reuses main menu entry 2, so a change to that menu label also
            // changes this heading.
            TextRenderer.drawText(g, 1, Texts.MAIN_MENU[2][LayoutConstants.language],
                    GameCanvas.centerX, LayoutConstants.topMargin, -3, 3, -1);

            g.setColor(0xff, 0xff, 0xff);
            // The white panel spans the width minus leftMenuMargin on each side; with a margin of
            // 20 it is 200 wide from x 20, and it is 120 tall from y 180.
            g.fillRoundRect(GameCanvas.leftMenuMargin, 180, 240 - (GameCanvas.leftMenuMargin << 1), 120, 10, 10);

            // A choice other than 0, 1 or 2 leaves the panel empty.
            if (choice == 0) {
                // Text starts 14 pixels inside the panel and its width is the panel width minus
                // 28, leaving 14 on each side; with a 200-wide panel that gives x 34 and width
                // 172. Each call wraps a single help entry in a one-element array.
                TextRenderer.drawWrappedText(g, 0, new String[]{Texts.HELP_TEXTS[0][LayoutConstants.language]},
                        GameCanvas.leftMenuMargin + 4 + 10, 200, (240 - (GameCanvas.leftMenuMargin << 1)) - 8 - 20,
                        1, 20, 0, 0, GameCanvas.contador, true);
            } else if (choice == 1) {
                // Page 1 has two versions, entry 1 for non-touch and entry 2 for touch, so for
                // page 2 the help text index runs one ahead of choice.
                if (!GameCanvas.touch) {
                    TextRenderer.drawWrappedText(g, 0, new String[]{Texts.HELP_TEXTS[1][LayoutConstants.language]},
                            GameCanvas.leftMenuMargin + 4 + 10, 200, (240 - (GameCanvas.leftMenuMargin << 1)) - 8 - 20,
                            1, 20, 0, 0, GameCanvas.contador, true);
                } else {
                    TextRenderer.drawWrappedText(g, 0, new String[]{Texts.HELP_TEXTS[2][LayoutConstants.language]},
                            GameCanvas.leftMenuMargin + 4 + 10, 200, (240 - (GameCanvas.leftMenuMargin << 1)) - 8 - 20,
                            1, 20, 0, 0, GameCanvas.contador, true);
                }
            } else if (choice == 2) {
                TextRenderer.drawWrappedText(g, 0, new String[]{Texts.HELP_TEXTS[3][LayoutConstants.language]},
                        GameCanvas.leftMenuMargin + 4 + 10, 200, (240 - (GameCanvas.leftMenuMargin << 1)) - 8 - 20,
                        1, 20, 0, 0, GameCanvas.contador, true);
            }

            // Help shows exit and next buttons instead of the OK and back pair used by the list
            // screens.
            GameCanvas.drawExitButton(g);
            GameCanvas.drawNextButton(g);

        } else if (state == stateCredits) {
            g.drawImage(GameCanvas.backgroundImage, 0, 0, 0);
            g.drawImage(GameCanvas.titleImage, 120, slideY, Graphics.HCENTER | Graphics.BOTTOM);
            TextRenderer.drawText(g, 1, Texts.MAIN_MENU[3][LayoutConstants.language],
                    GameCanvas.centerX, LayoutConstants.topMargin, -3, 3, -1);

            g.setColor(0xff, 0xff, 0xff);
            g.fillRoundRect(GameCanvas.leftMenuMargin, 180, 240 - (GameCanvas.leftMenuMargin << 1), 80, 10, 10);
            TextRenderer.drawText(g, 0, "Bomber Dino v1.0", GameCanvas.centerX, 200, 1, 3, -1);
            TextRenderer.drawText(g, 0, "Acme Games Studio", GameCanvas.centerX, 220, 1, 3, -1);
            TextRenderer.drawText(g, 0, "Copyright 2013", GameCanvas.centerX, 240, 1, 3, -1);
            GameCanvas.drawBackButton(g);

            // This assignment happens during drawing, so phase switches to PHASE_LEVEL_SELECT on a
            // repaint in the credits state while creditsKey equals 4.
            if (GameCanvas.creditsKey == 4) {
                GameCanvas.phase = GameCanvas.PHASE_LEVEL_SELECT;
            }

        } else if (state == stateExit) {
            // two-entry prompt under the fifth main menu title
            g.drawImage(GameCanvas.backgroundImage, 0, 0, 0);
            g.drawImage(GameCanvas.titleImage, 120, slideY, Graphics.HCENTER | Graphics.BOTTOM);
            // The heading reuses main menu entry 4, and the two choices below come from
            // SOUND_PROMPTS entries 1 and 2.
            TextRenderer.drawText(g, 1, Texts.MAIN_MENU[4][LayoutConstants.language],
                    GameCanvas.centerX, LayoutConstants.topMargin, -3, 3, -1);

            // Selection 0 boxes the midMargin row and selection 1 the rightMargin row; the box
            // width follows the boxed entry's length.
            if (selection == 0) {
                GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.midMargin - 8,
                        Texts.SOUND_PROMPTS[1][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.SOUND_PROMPTS[1][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.midMargin, -3, 387, -1);
                TextRenderer.drawText(g, 1, Texts.SOUND_PROMPTS[2][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.rightMargin, -3, 3, -1);
            } else if (selection == 1) {
                GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.rightMargin - 8,
                        Texts.SOUND_PROMPTS[2][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.SOUND_PROMPTS[1][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.midMargin, -3, 3, -1);
                TextRenderer.drawText(g, 1, Texts.SOUND_PROMPTS[2][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.rightMargin, -3, 387, -1);
            }

            GameCanvas.drawBackButton(g);
            GameCanvas.drawOkButton(g);

        } else if (state == statePlay) {
            g.drawImage(GameCanvas.backgroundImage, 0, 0, 0);
            g.drawImage(GameCanvas.titleImage, 120, slideY, Graphics.HCENTER | Graphics.BOTTOM);

            // With continueSelect set, two entries are offered and selection picks the boxed one;
            // otherwise only entry 1 is drawn, boxed at midMargin, whatever selection holds.
            if (GameCanvas.continueSelect) {
                if (selection == 0) {
                    GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.midMargin - 8,
                            Texts.GAME_MESSAGES[0][LayoutConstants.language].length() * 13 / 2);
                    TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[0][LayoutConstants.language],
                            GameCanvas.centerX, LayoutConstants.midMargin, -3, 387, -1);
                    TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[1][LayoutConstants.language],
                            GameCanvas.centerX, LayoutConstants.rightMargin, -3, 3, -1);
                } else if (selection == 1) {
                    GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.rightMargin - 8,
                            Texts.GAME_MESSAGES[1][LayoutConstants.language].length() * 13 / 2);
                    TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[0][LayoutConstants.language],
                            GameCanvas.centerX, LayoutConstants.midMargin, -3, 3, -1);
                    TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[1][LayoutConstants.language],
                            GameCanvas.centerX, LayoutConstants.rightMargin, -3, 387, -1);
                }
            } else {
                GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.midMargin - 8,
                        Texts.GAME_MESSAGES[1][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.GAME_MESSAGES[1][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.midMargin, -3, 387, -1);
            }

            GameCanvas.drawBackButton(g);
            GameCanvas.drawOkButton(g);

        } else if (state == stateNewGame) {
            // boxed heading with two choices below it
            g.drawImage(GameCanvas.backgroundImage, 0, 0, 0);

            g.setColor(0xff, 0xff, 0xff);
            // The panel spans 20 pixels above and below topMargin, the y at which the heading is
            // drawn.
            g.fillRoundRect(GameCanvas.leftMenuMargin, LayoutConstants.topMargin - 20,
                    240 - (GameCanvas.leftMenuMargin << 1), 40, 10, 10);
            TextRenderer.drawText(g, 0, Texts.RESUME_DIALOG[0][LayoutConstants.language],
                    GameCanvas.centerX, LayoutConstants.topMargin, 1, 3, -1);

            // Same two-row pattern as the other prompts, using RESUME_DIALOG entries 1 and 2.
            if (selection == 0) {
                GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.midMargin - 8,
                        Texts.RESUME_DIALOG[1][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.RESUME_DIALOG[1][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.midMargin, -3, 387, -1);
                TextRenderer.drawText(g, 1, Texts.RESUME_DIALOG[2][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.rightMargin, -3, 3, -1);
            } else if (selection == 1) {
                GameCanvas.drawBox(g, GameCanvas.centerX - 7, LayoutConstants.rightMargin - 8,
                        Texts.RESUME_DIALOG[2][LayoutConstants.language].length() * 13 / 2);
                TextRenderer.drawText(g, 1, Texts.RESUME_DIALOG[1][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.midMargin, -3, 3, -1);
                TextRenderer.drawText(g, 1, Texts.RESUME_DIALOG[2][LayoutConstants.language],
                        GameCanvas.centerX, LayoutConstants.rightMargin, -3, 387, -1);
            }

            GameCanvas.drawBackButton(g);
            GameCanvas.drawOkButton(g);

        } else if (state == stateMap) {
            // bobbing figure over the picture, with a caption chosen by figureIndex
            creditsScroll = creditsScroll + LayoutConstants.speedStep;
            // The offset climbs by speedStep on each paint and returns to 0 once it passes a
            // quarter of the figure height. With a height of 40 and speedStep 3 it runs 3, 6, 9,
            // then 12 resets to 0, so the figure sinks and then jumps back.
            if (creditsScroll > (GameCanvas.figureImage.getHeight() >> 2)) {
                creditsScroll = 0;
            }

            // The map paints its own darker blue gradient over the sky drawn at the top of paint;
            // its last band, i = 75, is (0, 0, 30).
            g.setColor(0, 0, 25);
            g.fillRect(0, 0, 240, 400);
            for (int i = 0; i < 76; i++) {
                g.setColor(0, 0, 255 - i * 3);
                g.fillRect(0, i * 3, 240, 20);
            }

            // isle and stages share the same top-centre anchor at (120, 133), with stages drawn
            // over isle.
            g.drawImage(GameCanvas.isle, 120, 133, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(GameCanvas.stages, 120, 133, Graphics.HCENTER | Graphics.TOP);

            // modo 0 to 4 place the figure at (53, 235), 5 to 9 at (189, 183) and 10 to 14 at
            // (117, 133), each moved down by creditsScroll, and the caption is LEVEL_NAMES[modo].
            // Any other modo draws neither figure nor caption.
            switch (GameCanvas.modo) {
                case 0:
                    g.drawImage(GameCanvas.figureImage, 53, 235 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[0][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 1:
                    g.drawImage(GameCanvas.figureImage, 53, 235 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[1][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 2:
                    g.drawImage(GameCanvas.figureImage, 53, 235 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[2][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 3:
                    g.drawImage(GameCanvas.figureImage, 53, 235 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[3][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 4:
                    g.drawImage(GameCanvas.figureImage, 53, 235 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[4][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 5:
                    g.drawImage(GameCanvas.figureImage, 189, 183 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[5][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 6:
                    g.drawImage(GameCanvas.figureImage, 189, 183 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[6][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 7:
                    g.drawImage(GameCanvas.figureImage, 189, 183 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[7][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 8:
                    g.drawImage(GameCanvas.figureImage, 189, 183 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[8][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 9:
                    g.drawImage(GameCanvas.figureImage, 189, 183 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[9][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 10:
                    g.drawImage(GameCanvas.figureImage, 117, 133 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[10][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 11:
                    g.drawImage(GameCanvas.figureImage, 117, 133 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[11][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 12:
                    g.drawImage(GameCanvas.figureImage, 117, 133 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[12][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 13:
                    g.drawImage(GameCanvas.figureImage, 117, 133 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[13][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
                case 14:
                    g.drawImage(GameCanvas.figureImage, 117, 133 + creditsScroll, Graphics.BOTTOM | Graphics.HCENTER);
                    TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[14][LayoutConstants.language],
                            GameCanvas.centerX, 66, -3, 387, -1);
                    break;
            }

            // LEVEL_NAMES entry 15 is a prefix with continuesLeft appended by string
            // concatenation; it is drawn at y 0 with style value 17 instead of the 387 the caption
            // uses.
            TextRenderer.drawText(g, 1, Texts.LEVEL_NAMES[15][LayoutConstants.language] + GameCanvas.continuesLeft,
                    GameCanvas.centerX, 0, -3, 17, -1);
            GameCanvas.drawNextButton(g);
            GameCanvas.drawBackButton(g);
        }
    }


}
