package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** New game from the title menu: the slot screen, the loading screen, start.s, then the village with the hero, an NPC and a monster. */
public class NewGameTest {

    @Test
    public void newGameReachesTheFirstStageWithHeroNpcAndMonster() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the stage runs (state 12)", Emulator.newGame(canvas));
        // A new game starts with both script variables at 100.
        assertEquals(100, Emulator.variable(canvas, "stageID"));
        assertEquals(100, Emulator.variable(canvas, "event"));
        assertEquals(320, ((Number) Emulator.get(Emulator.get(canvas, "currentScene"), "mapWidth")).intValue());

        Object hero = Emulator.get(canvas, "hero");
        assertTrue("the hero is on the stage", ((Vector) Emulator.get(canvas, "actors")).contains(hero));
        assertFalse(((Boolean) Emulator.get(hero, "removed")).booleanValue());
        assertNotNull("the hero has his body", Emulator.get(hero, "actionFile"));
        // The hero starts 48 pixels in on a map 320 wide.
        assertEquals(48, ((Number) Emulator.get(hero, "posX")).intValue());

        Object npc = Emulator.actor(canvas, 1);
        assertNotNull("the villager is there", npc);
        // The actor types the stage is expected to hold: 7 for the villager, 9 for the slime.
        assertEquals((byte) 7, Emulator.get(npc, "type"));
        assertEquals("npc1.s", Emulator.get(npc, "scriptName"));
        Object monster = Emulator.actor(canvas, 2);
        assertNotNull("the slime is there", monster);
        assertEquals((byte) 9, Emulator.get(monster, "type"));
        assertNotNull(Emulator.get(monster, "actionFile"));

        // the hero's body is drawn over the ground: at his feet the screen is not the grass colour
        Thread.sleep(300);
        // World position minus camera gives screen coordinates. The probe sits 12 right and 8 down
        // of the hero's position, inside his body.
        int x = ((Number) Emulator.get(hero, "posX")).intValue() - ((Number) Emulator.get(canvas, "cameraX")).intValue() + 12;
        int y = ((Number) Emulator.get(hero, "posY")).intValue() - ((Number) Emulator.get(canvas, "cameraY")).intValue() + 8;
        int[] px = new int[1];
        javax.microedition.lcdui.Image screen = Emulator.screen();
        screen.getRGB(px, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so the pixel compares with the plain RGB grass colour.
        assertTrue("the hero is drawn", (px[0] & 0xFFFFFF) != 0x4a7a38);
    }
}
