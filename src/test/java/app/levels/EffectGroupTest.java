/*
 * Tests EffectGroup's particle loading without a GPU. One test checks that a text file that is not
 * an effect fails with a message naming the file. The other loads a two-emitter effect through a
 * subclass whose createTexture hands out Mockito mocks, then checks that one texture was made per
 * emitter and that dispose freed each one.
 */
package app.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EffectGroupTest {
    @Test
    void aFileThatIsNotAnEffectFailsWithItsName() throws Exception {
        File file = File.createTempFile("not-an-effect", ".txt");
        file.deleteOnExit();
        // Any text that does not parse as an effect will do; only the error message is checked.
        Files.writeString(file.toPath(), "hello\n");
        GdxRuntimeException error = assertThrows(GdxRuntimeException.class, () -> new EffectGroup(false).loadEffects(new FileHandle(file)));
        assertTrue(error.getMessage().contains(file.getName()), error.getMessage());
    }

    @Test
    void eachEmitterKeepsItsOwnImageAndDisposeFreesEachOnce() throws Exception {
        // A real effect from the game's resources; the same folder serves as the image directory
        // passed to loadAll.
        File particles = new File("src/main/resources/particle");
        String emitter = Files.readString(new File(particles, "fruitfollow1").toPath());
        File file = File.createTempFile("two-emitters", ".txt");
        file.deleteOnExit();
        // The same emitter twice with a blank line between them, so both emitters name the same
        // image, yet two separate textures are expected.
        Files.writeString(file.toPath(), emitter + "\n\n" + emitter);
        List<Texture> made = new ArrayList<>();
        EffectGroup group = new EffectGroup(false) {
            @Override
            protected Texture createTexture(FileHandle image) {
                made.add(mock(Texture.class));
                return made.get(made.size() - 1);
            }
        };
        group.loadAll(new FileHandle(file), new FileHandle(particles));
        group.dispose();
        assertEquals(2, made.size());
        // verify without times() means exactly once, so a texture that is freed twice also fails.
        for (Texture texture : made) verify(texture).dispose();
    }
}
