package app.levels;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class EffectGroupTest {
    @Test
    void aFileThatIsNotAnEffectFailsWithItsName() throws Exception {
        File file = File.createTempFile("not-an-effect", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "hello\n");
        GdxRuntimeException error = assertThrows(GdxRuntimeException.class, () -> new EffectGroup(false).loadEffects(new FileHandle(file)));
        assertTrue(error.getMessage().contains(file.getName()), error.getMessage());
    }
}
