/*
 * Drives menus built from a Layout, Callback views and their items frame by frame through
 * updateCurrent, then checks focus, which actions run, and where and in what color text lands on
 * Phone's screen. Each item given counted as its Game adds to runs when chosen, so a test can
 * count how often an action fired. Tests that change the static Layout.orientation set it back to
 * 0 at the end, because other tests read it.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    /**
     * JUnit makes a fresh instance for each test, so this count starts at 0 in every test.
     */
    private int runs;
    private Game counted = new Game() {
        public void execute() {
            runs++;
        }

        public boolean isEnabled() {
            return true;
        }
    };

    @Before
    public void setUp() {
        Phone.setUp();
    }

    /**
     * Runs n frames of the menu's current view.
     */
    private static void frames(Layout menu, int n) {
        for (int i = 0; i < n; i++) {
            menu.updateCurrent();
        }
    }

    private static Layout menuOf(Callback view) {
        Layout menu = new Layout();
        menu.addView(view);
        menu.showFirst();
        // Every test that goes through here waits these six frames after showFirst before stepping
        // or asserting; by then the first item is focused.
        frames(menu, 6);
        return menu;
    }

    @Test
    public void focusSkipsPanelsAndDisabledItemsAndStaysWhenAlone() {
        Callback view = new Callback();
        TextLabel play = new TextLabel("Play", Settings.graphics, counted);
        TextLabel sound = new TextLabel("Sound", Settings.graphics, counted);
        TextLabel off = new TextLabel("Off", Settings.graphics, new NoOpTask());
        IconPanel panel = new IconPanel(0, 4, 176, 220, Settings.graphics);
        view.attach(play);
        view.attach(panel);
        panel.addChild(off);
        panel.addChild(sound);
        Layout menu = menuOf(view);
        assertTrue(play.focused);

        // Focus passes over the panel, which is never focused, and over off, whose action is a
        // NoOpTask, to sound inside the panel.
        menu.stepForward();
        assertTrue(sound.focused);
        assertFalse(play.focused || off.focused || panel.focused);
        frames(menu, 6);
        // Forward from the last focusable item wraps round to play; backward from play wraps round
        // to sound.
        menu.stepForward();
        assertTrue(play.focused);
        frames(menu, 6);
        menu.stepBackward();
        assertTrue(sound.focused);
        assertFalse(play.focused);

        Callback single = new Callback();
        TextLabel only = new TextLabel("Only", Settings.graphics, counted);
        single.attach(only);
        Layout alone = menuOf(single);
        // With one focusable item, stepping keeps the focus on it.
        alone.stepForward();
        assertTrue(only.focused);
    }

    @Test
    public void choosingRunsTheActionOnceUnlockedThenStartsOver() {
        Callback view = new Callback();
        TextLabel first = new TextLabel("First", Settings.graphics, counted);
        TextLabel second = new TextLabel("Second", Settings.graphics, counted);
        view.attach(first);
        view.attach(second);
        Layout menu = menuOf(view);
        menu.stepForward();
        frames(menu, 6);
        assertTrue(second.focused);

        // While the view is locked a queued choice waits: its action runs once, on the first frame
        // after unlock, and the focus goes back to the first item.
        view.lock();
        menu.queueNext();
        menu.updateCurrent();
        assertEquals(0, runs);
        view.unlock();
        menu.updateCurrent();
        assertEquals(1, runs);
        assertTrue(first.focused);
        assertFalse(second.focused);
    }

    @Test
    public void aSoftKeyRunsTheControlSlotOfItsSlot() {
        Callback view = new Callback();
        view.attach(new TextLabel("Item", Settings.graphics, new NoOpTask()));
        view.attach(new ControlSlot(Settings.graphics, "/content/interface/soft_play.png", 150, 200, (short) 2, counted));
        Layout menu = menuOf(view);
        // 2 is the index the ControlSlot was given, so the queued soft key runs that slot's
        // action.
        menu.queueSlot((short) 2);
        menu.updateCurrent();
        assertEquals(1, runs);
    }

    @Test
    public void aToggleLabelFlipsItsTextEachTimeItIsChosen() {
        Callback view = new Callback();
        ToggleLabel toggle = new ToggleLabel(Settings.screenManager, 11, 12, Settings.graphics, counted);
        view.attach(toggle);
        Layout menu = menuOf(view);
        // The label's width tells which of its two texts is shown.
        assertEquals(TextUtil.textWidth("SOUND ON"), toggle.getWidth());
        menu.queueNext();
        frames(menu, 7);
        assertEquals(TextUtil.textWidth("SOUND OFF"), toggle.getWidth());
        menu.queueNext();
        frames(menu, 1);
        assertEquals(TextUtil.textWidth("SOUND ON"), toggle.getWidth());
        // One run for each choice.
        assertEquals(2, runs);
    }

    @Test
    public void aTriggerTaskSwitchesTheLayoutToAnotherView() {
        Layout menu = new Layout();
        Callback main = new Callback();
        Callback options = new Callback();
        main.attach(new TextLabel("Options", Settings.graphics, new TriggerTask(menu, 1)));
        TextLabel back = new TextLabel("Back", Settings.graphics, counted);
        options.attach(back);
        menu.addView(main);
        menu.addView(options);
        menu.showFirst();
        frames(menu, 6);
        menu.queueNext();
        // One frame after the choice, the TriggerTask has made view 1 current and focused its
        // first item.
        menu.updateCurrent();
        assertEquals(1, menu.currentIndex);
        assertTrue(back.focused);
    }

    @Test
    public void anIconPanelStacksItsItemsAlongTheTurnedScreen() {
        for (short key = 0; key < 3; key++) {
            Layout.orientation = key;
            IconPanel panel = new IconPanel(10, 4, 176, 220, Settings.graphics);
            TextLabel first = new TextLabel("First", Settings.graphics, counted);
            TextLabel second = new TextLabel("Second", Settings.graphics, counted);
            // second is added before first, yet the assertions expect first earlier in the stack,
            // as enter lays items out in the order of the firstChild chain.
            panel.addChild(second);
            panel.addChild(first);
            panel.enter(null);
            int step = first.getHeight() + 4;
            int width = first.getWidth();
            if (key == 0) {
                assertEquals(step, second.getY() - first.getY());
                // Centered across the width: x = (176 - w) / 2, so 2x + w is 176, or 175 when w is
                // odd, hence the tolerance of 1.
                assertEquals(176, first.getX() * 2 + width, 1);
            } else {
                // Turned 90 degrees the stack runs toward smaller x (x = width - along - height),
                // turned 270 toward larger x (x = along); across it y = (220 - w) / 2 for
                // orientation 1 and (220 + w) / 2 for orientation 2.
                assertEquals(key == 1 ? -step : step, second.getX() - first.getX());
                assertEquals(220, first.getY() * 2 + (key == 1 ? width : -width), 1);
            }
        }
        Layout.orientation = 0;
    }

    @Test
    public void labelsDrawInEachOrientationInTheColorOfTheirState() {
        TextLabel label = new TextLabel("Menu", Settings.graphics, counted);
        ToggleLabel toggle = new ToggleLabel(Settings.screenManager, 11, 12, Settings.graphics, new NoOpTask());
        StatusLine status = new StatusLine("Lap", "1/3", 4, Settings.graphics, counted);
        label.enter(null);
        toggle.enter(null);
        status.enter(null);
        label.focus();
        int w = label.getWidth(), h = label.getHeight();
        // Where the focused label's text must lie: upright, w by h at 20, 100; turned 90 degrees,
        // h by w reading down from 20, 100; turned 270, h by w ending at y 100, as it reads up.
        int[][] boxes = { { 20, 100, w, h }, { 20, 100, h, w }, { 20, 100 - w, h, w } };
        for (short key = 0; key < 3; key++) {
            Layout.orientation = key;
            label.setX(20);
            label.setY(100);
            toggle.setX(100);
            toggle.setY(150);
            status.setX(20);
            status.setY(150);
            Phone.clear();
            label.render();
            toggle.render();
            int[] box = boxes[key];
            int inside = Phone.count(0xFFD040, box[0], box[1], box[2], box[3]);
            assertTrue(inside > 0);
            // 0xFFD040 is the focused color, and every pixel of it on screen must be inside the
            // box, so the label draws nowhere else.
            assertEquals(inside, Phone.count(0xFFD040, 0, 0, 176, 220));
            // The toggle, whose action is a NoOpTask, is expected in the disabled gray; in
            // orientation 2 its text reads up from y 150, so the search starts at the top.
            assertTrue(Phone.count(0xA0A0A0, 100, key == 2 ? 0 : 150, 176, 220) > 0);

            Phone.clear();
            status.render();
            // With counted as its action, the status line draws in the enabled white.
            assertTrue(Phone.count(0xFFFFFF, 0, 0, 176, 220) > 0);
        }
        Layout.orientation = 0;
    }

    @Test
    public void aStatusLineShortensALabelTooLongForItsValue() {
        String label = "A VERY LONG LABEL THAT CANNOT STAND BESIDE ITS VALUE";
        StatusLine status = new StatusLine(label, "12:34:56", 4, Settings.graphics, counted);
        status.enter(null);
        status.setY(4);
        status.setX(4);
        Phone.clear();
        status.render();
        int[] drawn = Phone.pixels(Phone.screen);

        // The test expects the label's room to be the screen width less the widest time text
        // 99:99:99, the 4-pixel margin at each side and two spaces of gap.
        int room = 176 - TextUtil.textWidth("99:99:99") - 8 - TextUtil.textWidth("  ");
        // Characters come off the end one at a time until the label with its ellipsis fits
        // strictly inside the room.
        while (TextUtil.textWidth(label + "...") >= room) {
            label = label.substring(0, label.length() - 1);
        }
        Phone.clear();
        // State 0 is the enabled white the status line uses.
        TextUtil.setColor(0);
        TextUtil.drawText(label + "...", 4, 4);
        // The value is drawn flush right, 4 pixels from the edge.
        TextUtil.drawText("12:34:56", 176 - 4 - TextUtil.textWidth("12:34:56"), 4);
        // The status line must match this hand-drawn version pixel for pixel.
        assertArrayEquals(Phone.pixels(Phone.screen), drawn);
    }
}
