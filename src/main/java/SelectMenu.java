/*
 * Track selection screen: a horizontal carousel of 16 track icons, with the selected track's title
 * above and its best-lap panel below. Left and right move the selection and start a slide that
 * update shrinks back to zero. Up and down go to the panel. What confirm does depends on
 * trackListMode: mode 0 picks the track and opens the garage. Mode 1 acts only on tracks whose
 * lapRecordIds entry is positive, and then opens the delete-shadow menu. Cancel returns to the
 * game menu.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SelectMenu extends Screen {
  public SelectMenu(int i) {
    // This is a bold medium system font (face 0, style 1, size 0).
    font = Font.getFont(0, 1, 0);
    game.trackListMode = i;
    // In mode 1 the labels depend on the selected track, so refreshSubPanel sets them.
    if (game.trackListMode != 1) {
      leftLabel = "\u9009\u62e9";
      rightLabel = "\u8fd4\u56de";
    }
    backgroundImage = game.images[1];
    labels = LabelTable.titles;
    itemHeight = 34;
    itemCount = 16;
    itemY = 103;
    frameImage = game.images[12];
    // refreshSubPanel reads trackListMode and selectedIndex, so it must run after both are set.
    selectedIndex = game.trackIndex;
    refreshSubPanel();
  }

  public final void update() {
    if (subPanel != null)
      subPanel.update();
    if (scrollOffset != 0)
      scrollOffset = scrollOffset * 2 / 3;
  }

  public final void render(Graphics g) {
    g.setFont(font);
    Screen.tileImageRow(g, game.images[10], 0);
    drawBackground(g, 0);
    Screen.drawSprite(g, frameImage, GameTables.arrowFrames, 0, 0, 5);
    Screen.drawSprite(g, frameImage, GameTables.arrowFrames, 1, 166, 5);
    Screen.drawShadowText(g, labels[selectedIndex], 88, 0, 17, 0, 0xffffff);
    // Five slots, i from -2 to 2, are drawn 88 px apart. Adding itemCount keeps the wrapped index
    // non-negative, so with selection 0 slot -2 shows track 14. Slot 0 sits at x 71, which centres
    // the 34 px icon on the 176 px screen.
    for (int i = -2; i <= 2; i++) {
      int j = (selectedIndex + i + itemCount) % itemCount;
      int k = (i + 1) * 176 / 2 - itemHeight / 2 + scrollOffset;
      int l = 0;
      // For an icon that crosses the left edge, l is the hidden width. The drawing starts at x 0,
      // narrowed by l, and the source x inside the icon strip moves right by l.
      if (k < 0)
        l = -k;
      // Icons lying wholly left of the screen are skipped.
      if (k + itemHeight > 0)
        Screen.drawClippedImage(g, backgroundImage, k + l, 61 - itemHeight / 2, itemHeight - l, itemHeight, j * itemHeight + l, 0);
    }
    if (subPanel != null)
      subPanel.render(g);
  }

  public final void onKeyPressed(int key) {
    int action;
    if ((action = mapKey(key)) == 32515) {
      if (--selectedIndex < 0)
        selectedIndex = itemCount - 1;
      // -88 puts the previous selection back where it was drawn, so the row then slides right into
      // place as update shrinks the offset.
      scrollOffset = -88;
      refreshSubPanel();
    } else if (action == 32516) {
      if (++selectedIndex >= itemCount)
        selectedIndex = 0;
      scrollOffset = 88;
      refreshSubPanel();
    } else if (action == 32513 || action == 32514) {
      // Up and down go only to the panel and never change the track.
      if (subPanel != null)
        subPanel.onKeyPressed(action);
    } else if (action == -22 || action == 8)
      confirmSelection();
    else if (action == -21)
      cancelSelection();
  }

  public final void onKeyReleased(int key) {
    if (subPanel != null)
      subPanel.onKeyReleased(key);
  }

  public final void refreshSubPanel() {
    subPanel = null;
    // The panel fills from itemY 103 down to 3 px above the bottom, a height of 79.
    subPanel = BestLapDialog.createBestLapDialog(selectedIndex,
                                       itemY,
                                       185 - itemY - 3,
                                       false);
    if (game.trackListMode == 1) {
      // The select label is shown only when confirmSelection would act. setStatus is called here
      // because runLoop sets the status only once, at start.
      if (game.lapRecordIds[selectedIndex] > 0) {
        leftLabel = "\u9009\u62e9";
        rightLabel = "\u8fd4\u56de";
      } else {
        leftLabel = null;
        rightLabel = "\u8fd4\u56de";
      }
      game.setStatus(leftLabel, rightLabel);
    }
  }

  /**
   * A trackListMode other than 0 or 1 makes confirm do nothing.
   */
  public final void confirmSelection() {
    if (game.trackListMode == 0) {
      game.trackIndex = selectedIndex;
      nextScreen = new GarageScreen();
      finished = true;
    } else if (game.trackListMode == 1) {
      if (game.lapRecordIds[selectedIndex] > 0) {
        game.trackIndex = selectedIndex;
        nextScreen = MenuScreen.getDeleteShadowMenu();
        finished = true;
      }
    }
  }

  public final void cancelSelection() {
    nextScreen = MenuScreen.getGameMenu();
    finished = true;
  }

  public BestLapDialog subPanel;
  public Font font;
  public String labels[];
  public Image backgroundImage;
  public Image frameImage;
  public int itemHeight;
  public int itemCount;
  public int selectedIndex;
  public int scrollOffset;
  public int itemY;
}
