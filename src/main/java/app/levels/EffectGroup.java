/*
 * A scene2d actor that plays a set of libGDX particle emitters as one effect. loadEffects reads
 * the emitters from a text effect file, and loadImages then gives each emitter sprites made from
 * files in an images folder. loadAll runs both in that order. loadImages must come after
 * loadEffects because it only walks emitters already held. Each frame, act advances every emitter.
 * Once one completes, a looping group resets them all, while a non-looping group removes itself
 * from its parent and frees its textures. draw skips emitters that are already done.
 */
package app.levels;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

public class EffectGroup extends Actor implements Disposable {

    /**
     * Emitters in file order. The field is final, so loading replaces the list's contents and
     * never the list itself.
     */
    private final Array<ParticleEmitter> effects;
    private float duration;
    /**
     * Becomes true in loadImages. Until then dispose returns at once, so only textures made by
     * createTexture are released.
     */
    private boolean loaded;
    private float[] tint = new float[3];
    /**
     * After loadImages this refers to the list created for the last emitter. Earlier lists are
     * held only by the emitters they were given to.
     */
    Array<Sprite> drawables = new Array();
    /**
     * When true, act restarts every emitter instead of removing the actor once any emitter
     * completes.
     */
    public boolean looping;

    public EffectGroup(boolean looping) {
        this.looping = looping;
        // Eight is only the starting capacity; the Array grows as loadEffects adds emitters.
        effects = new Array(8);
        // TODO: we are only getting the duration of the first one!
        duration = effects.size > 0 ? effects.get(0).duration : 0.5f;
    }

    /**
     * Replaces any emitters already held. Each emitter reads its own lines from the shared reader,
     * then two more lines are read. Reaching the end on either read stops the loop, so emitters
     * must be separated by two lines. The reader is closed even on error. The images of the
     * emitters replaced are freed first.
     */
    public void loadEffects(FileHandle particleEffectFile) {
        // The stream is opened before dispose and clear, so a file that cannot be read throws
        // while the current emitters are still intact.
        InputStream input = particleEffectFile.read();

        // dispose finds textures through the emitters in the list, so it must run before clear or
        // those textures would no longer be reachable.
        dispose();
        effects.clear();
        BufferedReader reader = null;
        try {
            // Every ParticleEmitter constructor reads from this one buffered reader, so each
            // emitter starts where the previous one stopped.
            reader = new BufferedReader(new InputStreamReader(input), 512);
            while (true) {
                // This should load up all the info of the particles:
                ParticleEmitter emitter = new ParticleEmitter(reader);
                effects.add(emitter);
                if (reader.readLine() == null) break;
                if (reader.readLine() == null) break;
            }
        } catch (IOException ex) {
            // The checked exception is wrapped in libGDX's unchecked one, with the file named.
            // Emitters parsed before the failure stay in the list.
            throw new GdxRuntimeException("Error loading effect: " + particleEffectFile, ex);
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    /**
     * Protected so a subclass can change how each image file becomes a texture. The false argument
     * turns mipmaps off.
     */
    protected com.badlogic.gdx.graphics.Texture createTexture(FileHandle file) {
        return new com.badlogic.gdx.graphics.Texture(file, false);
    }

    /**
     * Multiplies the low and high ranges of scale, velocity, gravity, wind and spawn size by
     * scale. With 2, a velocity range of 10..20 becomes 20..40. Each call multiplies the current
     * values, so two calls with 2 give a factor of 4. For the x and y offsets only the low range
     * is changed.
     */
    public void scaleAll(float scale) {
        for (ParticleEmitter emitter : effects) {
            emitter.getXScale().setHigh(emitter.getXScale().getHighMin() * scale, emitter.getXScale().getHighMax() * scale);
            emitter.getYScale().setHigh(emitter.getYScale().getHighMin() * scale, emitter.getYScale().getHighMax() * scale);
            emitter.getXScale().setLow(emitter.getXScale().getLowMin() * scale, emitter.getXScale().getLowMax() * scale);
            emitter.getYScale().setLow(emitter.getYScale().getLowMin() * scale, emitter.getYScale().getLowMax() * scale);
            emitter.getVelocity().setHigh(emitter.getVelocity().getHighMin() * scale, emitter.getVelocity().getHighMax() * scale);
            emitter.getVelocity().setLow(emitter.getVelocity().getLowMin() * scale, emitter.getVelocity().getLowMax() * scale);
            emitter.getGravity().setHigh(emitter.getGravity().getHighMin() * scale, emitter.getGravity().getHighMax() * scale);
            emitter.getGravity().setLow(emitter.getGravity().getLowMin() * scale, emitter.getGravity().getLowMax() * scale);
            emitter.getWind().setHigh(emitter.getWind().getHighMin() * scale, emitter.getWind().getHighMax() * scale);
            emitter.getWind().setLow(emitter.getWind().getLowMin() * scale, emitter.getWind().getLowMax() * scale);
            emitter.getSpawnWidth().setHigh(emitter.getSpawnWidth().getHighMin() * scale, emitter.getSpawnWidth().getHighMax() * scale);
            emitter.getSpawnWidth().setLow(emitter.getSpawnWidth().getLowMin() * scale, emitter.getSpawnWidth().getLowMax() * scale);
            emitter.getSpawnHeight().setHigh(emitter.getSpawnHeight().getHighMin() * scale, emitter.getSpawnHeight().getHighMax() * scale);
            emitter.getSpawnHeight().setLow(emitter.getSpawnHeight().getLowMin() * scale, emitter.getSpawnHeight().getLowMax() * scale);
            emitter.getXOffsetValue().setLow(emitter.getXOffsetValue().getLowMin() * scale, emitter.getXOffsetValue().getLowMax() * scale);
            emitter.getYOffsetValue().setLow(emitter.getYOffsetValue().getLowMin() * scale, emitter.getYOffsetValue().getLowMax() * scale);
        }
    }

    @Override
    public void act(float delta) {
        // No emitter is updated while all of them are complete.
        if (!isFinished()) {
            int len = effects.size;
            for (int i = 0; i < len; i++) {
                effects.get(i).update(delta);
                // The first emitter found complete decides for the whole group, even if other
                // emitters are still running.
                if (effects.get(i).isComplete()) {
                    if (!looping) {
                        remove();
                        dispose();
                    } else {
                        reset();
                    }
                }
            }
        }
    }

    /**
     * Also true for an empty group. The loop stops at the first emitter that is still active.
     */
    public boolean isFinished() {
        boolean isFinished = true;
        int len = effects.size;
        for (int i = 0; i < len; i++) {
            if (!effects.get(i).isComplete()) {
                isFinished = false;
                break;
            }
        }
        return isFinished;
    }

    /**
     * Order matters: loadImages can only attach sprites to emitters that loadEffects has just
     * read.
     */
    public void loadAll(FileHandle particleEffectFile, FileHandle images) {
        loadEffects(particleEffectFile);
        loadImages(images);
    }

    @Override
    public void dispose() {
        if (!loaded) return;
        int len = effects.size;
        for (int i = 0; i < len; i++) {
            Array<Sprite> sprites = effects.get(i).getSprites();
            if (sprites == null) continue;
            // Each sprite wraps its own texture from createTexture, one per image path, so each
            // texture is disposed once.
            for (int ii = 0; ii < sprites.size; ii++)
                sprites.get(ii).getTexture().dispose();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn once every emitter is complete.
        if (effects == null || isFinished()) return;
        int len = effects.size;
        for (int i = 0; i < len; i++) {
            // Draws only emitters whose getPercentComplete() is below 1.
            if(effects.get(i).getPercentComplete() * 100 < 100) {
                effects.get(i).draw(batch);
            }
        }
    }

    public void loadImages(FileHandle imagesDir) {
        loaded = true;
        ParticleEmitter emitter;
        int len = effects.size;
        for (int i = 0; i < len; ++i) {
            emitter = effects.get(i);
            Array<String> imagePaths = emitter.getImagePaths();
            // Each emitter keeps the list it is given, so each one gets a new list of its own.
            drawables = new Array();
            if (imagePaths == null) continue;
            for (int ii = 0; ii < imagePaths.size; ++ii) {
                String imagePath = imagePaths.get(ii);
                // Backslashes become slashes before File takes the last name part, so fx\spark.png
                // and fx/spark.png both load spark.png from imagesDir.
                imagePath = new File(imagePath.replace('\\', '/')).getName();
                com.badlogic.gdx.graphics.Texture texture = createTexture(imagesDir.child(imagePath));
                drawables.add(new Sprite(texture));
            }
            emitter.setSprites(drawables);
        }
    }

    /**
     * Restarts every emitter from the beginning. act calls this for a looping group.
     */
    public void reset() {
        int len = effects.size;
        for (int i = 0; i < len; i++) {
            effects.get(i).reset();
        }
    }

    @Override
    public void setPosition(float x, float y) {
        int len = effects.size;
        for (int i = 0; i < len; i++) {
            effects.get(i).setPosition(x, y);
        }
    }

    public void start () {
        for (int i = 0, n = effects.size; i < n; i++)
            effects.get(i).start();
    }

}
