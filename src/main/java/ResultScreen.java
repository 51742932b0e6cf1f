/*
 * Shows the outcome of a race as a series of phases. Phase 0 flashes the stage number over
 * particles, phase 1 shows a place image when a season has ended, phase 2 counts the prize and
 * bonuses into the totals, and phase 3 scrolls the standings of 20 drivers. Unless seasonEnd is
 * passed in, the constructor first works out the prize, updates the career rank and money, and
 * saves through advance, which may itself end the season. update advances phase 0 by time and
 * animates phases 2 and 3. Select steps the phase, and after phase 3 the garage opens.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends Screen {
    public boolean seasonEnd;
    public int stage;
    public int elapsedTime;
    public int totalPrize;
    public int totalBonus;
    public int stagePrize;
    public int timeBonus;
    public int rankBonus;
    public int rank;
    public int rankIndex;
    /**
     * Runs from 0 to 3. Phase 1 is reached only when seasonEnd is true.
     */
    public int phase;
    public int ticks;
    /**
     * Pixel scroll of the standings list, kept between 0 and 352.
     */
    public int rankScroll;
    public int scrollSpeed;
    public Image cellFrame;
    public Image rankImage;
    public Font font = Font.getFont(0, 1, 0);
    public Font smallFont = Font.getFont(0, 1, 8);
    public Particle[] particles;
    public Slot[] rankings = new Slot[20];

    /**
     * seasonEnd = true skips the prize and applyResults; otherwise advance may set it when
     * progress reaches a multiple of 16.
     */
    public ResultScreen(int stage, int time, boolean seasonEnd) {
        this.leftLabel = "\u7ee7\u7eed";
        this.cellFrame = game.images[13];
        this.phase = 0;
        // Read before applyResults adds the new money, so the phase 2 tally starts from the old
        // totals and ends at the new ones.
        this.totalPrize = game.career.money;
        this.totalBonus = game.career.bonus;
        for (int i = 0; i < 20; i++) {
            this.rankings[i] = new Slot();
            this.rankings[i].value = i;
            this.rankings[i].name = i > 0 ? LabelTable.rankNames[i] : game.playerName;
            this.rankings[i].count = game.career.points[i];
        }
        if (!seasonEnd) {
            this.stage = stage;
            this.elapsedTime = time;
            // Stage 0 pays 100, stage 1 pays 50 and stage 3 pays 25.
            this.stagePrize = 100 / (stage + 1);
            // A rank bonus comes only below stage 8 and while partLevels 0, 2, 3 and 4 sum to less
            // than 12.
            if (stage < 8 && game.career.partLevels[0] + game.career.partLevels[2] + game.career.partLevels[3] + game.career.partLevels[4] < 12) {
                this.rankBonus = GameTables.placeBonus[stage];
            }
            if (time / 3 < 900000) {
                // Only times under 2,700,000 earn a bonus. A time of 1,200,000 gives (900000 -
                // 400000) / 1000 = 500.
                this.timeBonus = (900000 - (time / 3)) / 1000;
            }
            applyResults();
        } else {
            this.seasonEnd = true;
        }
        sortRankings();
        this.rank = findRankingIndex(0);
        // Checked after applyResults, because advance can turn seasonEnd on and so bring in the
        // place image and the podium particles.
        if (!this.seasonEnd) {
            if (stage < 3) {
                this.particles = Screen.createParticles(GameTables.placeParticles[stage], 0);
            }
        } else {
            if (this.rank < 3) {
                this.particles = Screen.createParticles(30, GameTables.podiumColors[this.rank]);
            } else {
                this.particles = Screen.createParticles(20, 0);
            }
            // Places 1 to 3 get images 0 to 2, places 4 to 8 share image 3, and the rest get image
            // 4. For example, rank 5 maps to 3.
            if (this.rank == 0) {
                this.rankIndex = 0;
            } else if (this.rank == 1) {
                this.rankIndex = 1;
            } else if (this.rank == 2) {
                this.rankIndex = 2;
            } else if (this.rank < 8) {
                this.rankIndex = 3;
            } else {
                this.rankIndex = 4;
            }
            this.rankImage = LoadingScreen.loadImage(GameTables.placeImageNames[this.rankIndex]);
        }
        game.playMidi(game.tunes[0]);
    }

    public final void update() {
        this.ticks++;
        // Phase 0 moves on by itself after 60 ticks; before the season end phase 1 is skipped.
        if (this.phase == 0 && this.ticks > 60) {
            this.phase++;
            // Moves to phase 1. Without a season end, it goes straight on to phase 2 in the same
            // tick.
            if (this.phase != 1 || this.seasonEnd) {
                return;
            }
            this.phase++;
        } else if (this.phase == 3) {
            if (this.scrollSpeed != 0) {
                this.rankScroll += this.scrollSpeed;
            } else {
                // With no key held, the list scrolls down by itself at 2 px a tick.
                this.rankScroll += 2;
            }
            if (this.rankScroll < 0) {
                this.rankScroll = 0;
            }
            // The rows take 440 px, so at full scroll the last row sits at y 75 + 418 - 352 = 141,
            // inside the clip area.
            if (this.rankScroll > 352) {
                this.rankScroll = 352;
            }
        } else if (this.phase == 2) {
            if (this.stagePrize != 0) {
                // Each tick moves a fifth plus one from the first non-zero pot into its total, so
                // the pot lands exactly on 0. 100 becomes 79, 63, 50, 39, 31 and so on, and the
                // total rises by the same amounts.
                this.totalPrize += (this.stagePrize / 5) + 1;
                this.stagePrize -= (this.stagePrize / 5) + 1;
            } else if (this.timeBonus != 0) {
                this.totalPrize += (this.timeBonus / 5) + 1;
                this.timeBonus -= (this.timeBonus / 5) + 1;
            } else if (this.rankBonus != 0) {
                this.totalBonus += (this.rankBonus / 5) + 1;
                this.rankBonus -= (this.rankBonus / 5) + 1;
            }
        }
    }

    public final void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(14605229);
        g.fillRect(x, y, w, h);
        g.setColor(7040511);
        // The outline uses w - 1 and h - 1, so it stays on the last pixels of the filled area.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public final void render(Graphics g) {
        g.setFont(this.font);
        Screen.tileImageRow(g, game.images[10], 0);
        switch (this.phase) {
            case 0:
                // Bit 2 of ticks flips every 4 ticks, so the stage number blinks. At a season end,
                // only the particles show.
                if (this.seasonEnd || (this.ticks & 4) != 0) {
                    Screen.drawParticles(g, this.particles);
                    return;
                }
                // From stage index 9 the number has two digits, so it moves right by one 12 px
                // digit.
                int stageX = 15;
                if (this.stage > 8) {
                    stageX = 15 + 12;
                }
                Screen.drawNumber(g, this.cellFrame, 12, 12, this.stage + 1, stageX, 15, 0);
                Screen.drawNumber(g, this.cellFrame, 12, 12, this.stage + 1, 171, 15, 0);
                Screen.drawParticles(g, this.particles);
                return;
            case 1:
                g.drawImage(this.rankImage, GameTables.placeImageX[this.rankIndex], GameTables.placeImageY[this.rankIndex], 20);
                if ((this.ticks & 4) != 0) {
                    Screen.drawParticles(g, this.particles);
                    return;
                }
                int rankX = 15;
                if (this.rank > 8) {
                    rankX = 15 + 12;
                }
                Screen.drawNumber(g, this.cellFrame, 12, 12, this.rank + 1, rankX, 15, 0);
                Screen.drawNumber(g, this.cellFrame, 12, 12, this.rank + 1, 171, 15, 0);
                Screen.drawParticles(g, this.particles);
                return;
            case 2:
                drawBackground(g, 0);
                Screen.drawShadowText(g, "\u6210\u7ee9", 88, 0, 17, 0, 0xFFFFFF);
                drawPanel(g, 5, 25, 166, 155);
                g.setFont(this.smallFont);
                g.setColor(0);
                int top = 25 + 14;
                g.drawString("\u7b2c\u51e0\u7ad9:", 7, top, 20);
                int top2 = top + 22;
                g.drawString("\u7528\u65f6:", 7, top2, 20);
                int top3 = top2 + 22;
                g.drawString("\u5956\u91d1 $$", 7, top3, 20);
                int top4 = top3 + 26;
                g.drawString("\u7ed3\u679c:", 7, top4, 20);
                int top5 = top4 + 22;
                g.drawString("\u5956\u91d1\u603b\u6570 $$:", 7, top5, 20);
                g.drawLine(7, 105, 169, 105);
                g.drawString(new StringBuffer().append("").append(this.stagePrize).toString(), 169, top, 24);
                g.drawString(new StringBuffer().append("").append(this.timeBonus).toString(), 169, top2, 24);
                g.drawString(new StringBuffer().append("").append(this.rankBonus).toString(), 169, top3, 24);
                // The running prize total sits on the top4 row, 22 px above the bonus total.
                g.drawString(new StringBuffer().append("").append(this.totalPrize).toString(), 169, top5 - 22, 24);
                g.drawString(new StringBuffer().append("").append(this.totalBonus).toString(), 169, top5, 24);
                // elapsedTime is split into minutes, seconds and three-digit thousandths, so 83456
                // prints as 1'23"456.
                g.drawString(new StringBuffer().append("").append(this.elapsedTime / 60000).append("\'").append(Screen.padNumber((this.elapsedTime / 1000) % 60, 2)).append("\"").append(Screen.padNumber(this.elapsedTime % 1000, 3)).toString(), 88, 153, 17);
                return;
            case 3:
                drawBackground(g, 0);
                Screen.drawShadowText(g, "\u6392\u540d", 88, 0, 17, 0, 0xFFFFFF);
                drawPanel(g, 5, 25, 166, 155);
                g.setFont(this.smallFont);
                g.setColor(0);
                // Clips the list to the panel interior, y 27 to 177, while the rows scroll.
                g.setClip(7, 25 + 2, 162, 151);
                for (int row = 0; row < 20; row++) {
                    // Rows are 22 px apart, starting at y 75 with no scroll. Each count is drawn 8
                    // px lower and right-aligned at 169.
                    int y = (25 + 40) + (row * 22) + 10 - this.rankScroll;
                    g.drawString(new StringBuffer().append("").append(row + 1).append(". ").toString(), 7, y, 20);
                    g.drawString(this.rankings[row].name, 25, y, 20);
                    String countText = new StringBuffer().append("").append(this.rankings[row].count).toString();
                    int w = this.smallFont.stringWidth(countText);
                    g.drawString(countText, 169, y + 8, 24);
                    int lineY = (y + 22) - 4;
                    if (lineY >= 25 + 2 && lineY < 178) {
                        g.drawLine(7, lineY, (171 - w) - 6, lineY);
                    }
                }
                g.setClip(0, 0, 176, 185);
                return;
            default:
                return;
        }
    }

    public final void onKeyPressed(int keyCode) {
        int action = mapKey(keyCode);
        if (action == -22 || action == 8) {
            // Resetting ticks restarts the blink. Unless the season has ended, phase 1 is skipped
            // here the same way as in update.
            this.ticks = 0;
            this.phase++;
            if (this.phase == 1 && !this.seasonEnd) {
                this.phase++;
            } else if (this.phase > 3) {
                this.nextScreen = new GarageScreen();
                this.finished = true;
                this.particles = null;
                this.rankings = null;
            }
        } else if (action == 32513) {
            this.scrollSpeed = -7;
        } else if (action == 32514) {
            this.scrollSpeed = 7;
        }
    }

    public final void onKeyReleased(int keyCode) {
        // Releasing any key stops manual scrolling, and update falls back to the automatic 2 px.
        this.scrollSpeed = 0;
    }

    public final void applyResults() {
        // A career rank below the stage goes up by one. Otherwise, stages below 4 take 2 off and
        // stages 4 to 7 take 1 off, so rank 17 at stage 2 becomes 15. The result is then clamped
        // to 0..19.
        if (game.career.rank < this.stage) {
            game.career.rank++;
        } else if (this.stage < 4) {
            game.career.rank -= 2;
        } else if (this.stage < 8) {
            game.career.rank--;
        }
        if (game.career.rank < 0) {
            game.career.rank = 0;
        }
        if (game.career.rank >= 20) {
            game.career.rank = 19;
        }
        game.career.money += this.stagePrize + this.timeBonus;
        game.career.bonus += this.rankBonus;
        this.seasonEnd = advance(game);
    }

    /**
     * Advances progress, copies career into savedCareer, adds a score and saves; returns true at
     * every 16th progress.
     */
    public static final boolean advance(MainCanvas mainCanvas) {
        boolean seasonEnded = false;
        mainCanvas.career.progress++;
        mainCanvas.career.lastStage = mainCanvas.career.progress;
        mainCanvas.trackIndex = GameTables.stageTracks[mainCanvas.career.progress % 16];
        // Every 16th progress ends a season and resets rank to 17. For example, progress 15
        // becomes 16, picks stageTracks[0] and returns true.
        if (mainCanvas.career.progress % 16 == 0) {
            seasonEnded = true;
            mainCanvas.career.rank = 17;
        }
        // The snapshot is taken after the increment, so a resumed game starts at the next stage.
        mainCanvas.savedCareer = new SaveData(mainCanvas.career);
        mainCanvas.addScore(mainCanvas.playerName);
        // careerSaved stays true only while progress is below 160.
        mainCanvas.careerSaved = mainCanvas.career.progress < 160;
        mainCanvas.saveSettings();
        return seasonEnded;
    }

    public final void sortRankings() {
        // Selection sort, highest count first. j moves only on a strictly larger count, so among
        // equal counts the first one met is picked.
        for (int i = 0; i < 19; i++) {
            int j = i;
            for (int j2 = i + 1; j2 < 20; j2++) {
                if (this.rankings[j].count < this.rankings[j2].count) {
                    j = j2;
                }
            }
            if (i != j) {
                Slot temp = this.rankings[i];
                this.rankings[i] = this.rankings[j];
                this.rankings[j] = temp;
            }
        }
    }

    public final int findRankingIndex(int value) {
        for (int i = 0; i < 20; i++) {
            if (this.rankings[i].value == value) {
                return i;
            }
        }
        // Not reached from the constructor, whose slots hold every value from 0 to 19.
        return -1;
    }
}
