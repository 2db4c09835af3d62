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

import d1.a_2;
import v1.b_2;
import v1.i_2;
import v1.l_2;
import v1.q0_2;

/**
 * One actor that updates and draws every emitter read from a single effect file.
 */
public class EffectGroup extends Actor implements i_2 {

    private final b_2<ParticleEmitter> effects;
    private float duration;
    private boolean loaded;
    private float[] tint = new float[3];
    b_2<Sprite> drawables = new b_2();
    public boolean looping;

    public EffectGroup(boolean looping) {
        this.looping = looping;
        effects = new b_2(8);
        // TODO: we are only getting the duration of the first one!
        duration = effects.d > 0 ? effects.get(0).Y : 0.5f;
    }

    /**
     * Replaces any emitters already held. Each emitter reads its own lines from the shared reader,
     * then two more lines are read. Reaching the end on either read stops the loop, so emitters
     * must be separated by two lines. The reader is closed even on error.
     */
    public void loadEffects(a_2 partcileEffectFile) {
        InputStream input = partcileEffectFile.m();

        effects.clear();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input), 512);
            while (true) {
                // This should load up all the info of the particles:
                ParticleEmitter emitter = new ParticleEmitter(reader);
                effects.e(emitter);
                if (reader.readLine() == null) break;
                if (reader.readLine() == null) break;
            }
        } catch (IOException ex) {
            // The file is named in the message so a failed load shows which effect it was.
            throw new l_2("Error loading effect: " + partcileEffectFile, ex);
        } finally {
            q0_2.a(reader);
        }
    }

    protected e1.l_2 createTexture(a_2 file) {
        return new e1.l_2(file, false);
    }

    /**
     * Multiplies the current values, so calls compound: scaling by 2 twice gives 4x. Scaling by
     * 1/scale restores the values.
     */
    public void scaleAll(float scale) {
        for (ParticleEmitter emitter : effects) {
            emitter.r().n(emitter.r().j() * scale, emitter.r().i() * scale);
            emitter.u().n(emitter.u().j() * scale, emitter.u().i() * scale);
            emitter.r().h(emitter.r().e() * scale, emitter.r().d() * scale);
            emitter.u().h(emitter.u().e() * scale, emitter.u().d() * scale);
            emitter.o().n(emitter.o().j() * scale, emitter.o().i() * scale);
            emitter.o().h(emitter.o().e() * scale, emitter.o().d() * scale);
            emitter.h().n(emitter.h().j() * scale, emitter.h().i() * scale);
            emitter.h().h(emitter.h().e() * scale, emitter.h().d() * scale);
            emitter.p().n(emitter.p().j() * scale, emitter.p().i() * scale);
            emitter.p().h(emitter.p().e() * scale, emitter.p().d() * scale);
            emitter.m().n(emitter.m().j() * scale, emitter.m().i() * scale);
            emitter.m().h(emitter.m().e() * scale, emitter.m().d() * scale);
            emitter.l().n(emitter.l().j() * scale, emitter.l().i() * scale);
            emitter.l().h(emitter.l().e() * scale, emitter.l().d() * scale);
            emitter.q().h(emitter.q().e() * scale, emitter.q().d() * scale);
            emitter.t().h(emitter.t().e() * scale, emitter.t().d() * scale);
        }
    }

    @Override
    public void act(float delta) {
        // Once every emitter passes the check isFinished uses, nothing is updated. When any one
        // emitter passes it, a non-looping effect removes and disposes itself, while a looping one
        // resets all of its emitters.
        if (!isFinished()) {
            int len = effects.d;
            for (int i = 0; i < len; i++) {
                effects.get(i).Q(delta);
                if (effects.get(i).x()) {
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

    public boolean isFinished() {
        boolean isFinished = true;
        int len = effects.d;
        for (int i = 0; i < len; i++) {
            if (!effects.get(i).x()) {
                isFinished = false;
                break;
            }
        }
        return isFinished;
    }

    public void loadAll(a_2 partcileEffectFile, a_2 images) {
        loadEffects(partcileEffectFile);
        loadImages(images);
    }

    @Override
    public void dispose() {
        // Only textures made in loadImages are disposed. Without that call there is nothing to
        // free.
        if (!loaded) return;
        int len = effects.d;
        for (int i = 0; i < len; i++) {
            b_2 sprites = effects.get(i).n();
            if (sprites == null) continue;
            for (int ii = 0; ii < sprites.d; ii++)
                ((Sprite)sprites.get(ii)).f().dispose();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (effects == null || isFinished()) return;
        int len = effects.d;
        for (int i = 0; i < len; i++) {
            // Draws only emitters whose k() is below 1.
            if(effects.get(i).k() * 100 < 100) {
                effects.get(i).e(batch);
            }
        }
    }

    /**
     * Must run after loadEffects, because it reads the image paths of the emitters already loaded.
     * loadAll keeps that order.
     */
    public void loadImages(a_2 imagesDir) {
        loaded = true;
        ParticleEmitter emitter;
        int len = effects.d;
        for (int i = 0; i < len; ++i) {
            emitter = effects.get(i);
            b_2 imagePaths = emitter.i();
            // One list is reused for every emitter and cleared before each one is filled.
            drawables.clear();
            if (imagePaths == null) continue;
            for (int ii = 0; ii < imagePaths.d; ++ii) {
                String imagePath = (String)imagePaths.get(ii);
                // Keeps only the file name, so "fx\\spark.png" becomes "spark.png" and is looked
                // up in imagesDir.
                imagePath = new File(imagePath.replace('\\', '/')).getName();
                e1.l_2 texture = createTexture(imagesDir.a(imagePath));
                drawables.e(new Sprite(texture));
            }
            emitter.O(drawables);
        }
    }

    public void reset() {
        int len = effects.d;
        for (int i = 0; i < len; i++) {
            effects.get(i).G();
        }
    }

    @Override
    public void setPosition(float x, float y) {
        int len = effects.d;
        for (int i = 0; i < len; i++) {
            effects.get(i).N(x, y);
        }
    }

    public void start () {
        for (int i = 0, n = effects.d; i < n; i++)
            effects.get(i).P();
    }

}
