import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class ScratchTest {
    static void shot(Screen s, String name) throws Exception {
        Image img = Image.createImage(176, 205);
        Graphics g = img.getGraphics();
        IF_Racing2.gameCanvas.statusDirty = true;
        IF_Racing2.gameCanvas.paint(g);
        int[] rgb = new int[176 * 205];
        img.getRGB(rgb, 0, 176, 0, 0, 176, 205);
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(176, 205, java.awt.image.BufferedImage.TYPE_INT_RGB);
        b.setRGB(0, 0, 176, 205, rgb, 0, 176);
        javax.imageio.ImageIO.write(b, "png", new java.io.File("/tmp/shots/" + name + ".png"));
    }
    @Test
    public void explore() throws Exception {
        MainCanvas game = Phone.start();
        Phone.toRootMenu();
        Phone.newCareer();
        Phone.keys(new int[] {Phone.FIRE, Phone.FIRE});
        CarouselMenuScreen c = (CarouselMenuScreen) Phone.waitFor(CarouselMenuScreen.class);
        Phone.hold();
        shot(c, "01carousel");
        c.tick = 8; shot(c, "02carousel_blink");
        c.selected = 1; shot(c, "03carousel_tyres");
        c.selected = 0;
        Phone.release();
        Phone.keys(new int[] {Phone.FIRE});
        RaceScreen race = (RaceScreen) Phone.waitFor(RaceScreen.class);
        Phone.hold();
        race.tick = 3; shot(race, "04lights");
        Phone.drive(race, 150);
        Phone.press('*');
        shot(race, "05race");
        Phone.drive(race, 3000);
        shot(race, "06pitentry");
        Phone.release();
        UpgradeScreen pit = (UpgradeScreen) Phone.waitFor(UpgradeScreen.class);
        Phone.hold();
        for (int i = 0; i < 5; i++) pit.update();
        shot(pit, "07pit");
        pit.selectedRow = 0; shot(pit, "08pithelp"); pit.selectedRow = 1;
        Phone.press(Phone.FIRE);
        Phone.release();
        Phone.waitFor(race);
        Phone.hold();
        Phone.drive(race, 6000);
        shot(race, "09results");
        Phone.press(Phone.FIRE);
        Phone.release();
        ResultScreen r = (ResultScreen) Phone.waitFor(ResultScreen.class);
        Phone.hold();
        r.ticks = 0; shot(r, "10phase0");
        r.phase = 2; shot(r, "11phase2");
        r.phase = 3; r.rankScroll = 0; shot(r, "12phase3");
        game.prefs.progress = 15;
        ResultScreen q = new ResultScreen(0, 100000, false);
        game.screen = q; q.phase = 1; q.ticks = 0; shot(q, "13season");
        game.showVolumeToast = true; game.volumeToastTime = System.currentTimeMillis();
        shot(q, "14toast");
        game.showVolumeToast = false;
        game.mode = 1; game.unusedY = 0;
        RaceScreen sh = Phone.newRace();
        Phone.drive(sh, 6000);
        shot(sh, "15shadowend");
        game.lanes = sh.records;
        MainCanvas.saveLapTimes(0, sh.records);
        RaceScreen sh2 = Phone.newRace();
        Phone.drive(sh2, 800);
        shot(sh2, "16ghost");
        SelectMenu sm = new SelectMenu(1); game.screen = sm; shot(sm, "17records");
        GarageScreen gs = new GarageScreen(); game.screen = gs; gs.onKeyPressed(Phone.FIRE); shot(gs, "18garagedialog");
    }
}
