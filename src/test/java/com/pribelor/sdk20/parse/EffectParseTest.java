/*
 * Parses effect packages from the test resources with EffectParse. A complete package becomes a
 * FaceEffectV2 with its prompt, trigger action, timeout, animation, full-screen animation, audio
 * and morph fields. Broken or missing packages give null. A tone-curve package gives its name, and
 * ToneCurveUtils then reads the points from the matching .acv file.
 */
package com.pribelor.sdk20.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;

import com.pribelor.sdk20.bean.FaceEffectV2;
import com.pribelor.sdk20.bean.V1.EffectAnim;
import com.pribelor.sdk20.util.ToneCurveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EffectParseTest {
    /**
     * Finds a package folder by looking up its config.json on the test classpath and taking the
     * parent. Every package used here must therefore contain a config.json.
     */
    private static String dir(String name) {
        return new File(EffectParseTest.class.getResource("/effects/" + name + "/config.json").getPath()).getParent();
    }

    @Test
    public void effectPackageIsParsedIntoItsBeans() {
        String path = dir("kiss");
        FaceEffectV2 effect = EffectParse.getInstance().parse(path);

        assertEquals("张开嘴", effect.pormpts);
        assertEquals("mouth", effect.action);
        assertEquals(1, effect.haveoccasion);
        assertEquals(5L, effect.timeout);

        assertEquals(1, effect.anim.size());
        EffectAnim lips = effect.anim.get(0);
        assertEquals("lips", lips.id);
        // landmark 43 of the face tracker is the common point 5
        assertEquals(5, lips.index);
        assertEquals(1, lips.event);
        assertEquals(12f, lips.fps, 0f);
        assertEquals(0.25f, lips.sy, 0f);
        // Image paths come back joined to the package folder; entry 1 is lips_1.png.
        assertEquals(path + File.separator + "lips_1.png", lips.images.get(1));

        assertEquals(1, effect.fullScreenAnims.size());
        // The audio file is also resolved against the package folder.
        assertEquals(path + File.separator + "kiss.mp3", effect.audio.file);
        assertEquals(1, effect.audio.loop);
        assertEquals(0.5f, effect.morphs.get(0).adjust, 0f);
    }

    @Test
    public void brokenOrMissingPackageIsRefused() {
        assertNull(EffectParse.getInstance().parse(dir("broken")));
        // A folder that does not exist gives null rather than an exception.
        assertNull(EffectParse.getInstance().parse(dir("kiss") + "-gone"));
        // parseToneCurve also gives null for the broken package.
        assertNull(EffectParse.getInstance().parseToneCurve(dir("broken")));
    }

    @Test
    public void toneCurveMapsItsPoints() throws Exception {
        String path = dir("warm");
        String name = EffectParse.getInstance().parseToneCurve(path);
        assertEquals("warm", name);

        // Reads the .acv file named after the value parseToneCurve returned, inside the same
        // folder.
        List<PointF[]> curves = ToneCurveUtils.readAcvInputData(new FileInputStream(new File(path, name + ".acv")));
        assertEquals(4, curves.size());
        // The curve at index 1 is checked as the green one.
        float[] green = ToneCurveUtils.pointToFloatArray(curves.get(1));
        // Three points, each stored as x then y, give six floats.
        assertEquals(6, green.length);
        // the middle point is stored as y=160, x=128 and scaled from 0..255 to 0..1
        assertEquals(128 / 255f, green[2], 1e-4f);
        assertEquals(160 / 255f, green[3], 1e-4f);
        // x of the last point: 255 scaled to 1.
        assertEquals(1f, green[4], 1e-4f);
    }
}
