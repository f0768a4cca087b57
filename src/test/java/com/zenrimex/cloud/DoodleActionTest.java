/*
 * Builds one doodle action through every Builder setter and checks that each getter returns
 * exactly what was set. A field dropped or swapped between Builder and JCDoodleAction fails here.
 */
package com.zenrimex.cloud;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** S19: doodle actions built with the builder read back as built. */
public class DoodleActionTest {
    @Test
    public void buildAndReadBack() {
        // Action type 3 is passed to the Builder constructor, and every other field is chained on.
        JCDoodleAction.Builder builder = new JCDoodleAction.Builder(3).userId("guest01").pageId(2)
                .paintColor(0xff0000).paintStrokeWidth(4.5f).addActionPoint(16, 1.5f, 2f)
                .stickerUnicode("\u2605").stickerName("star").stickerX(0.25f).stickerY(0.5f)
                .stickerWidth(32f).stickerHeight(16f).stickerRotate(90).userDefine("{\"k\":1}");
        JCDoodleAction stroke = builder.build();
        assertEquals(3, stroke.getActionType());
        assertEquals("guest01", stroke.getUserId());
        assertEquals(2, stroke.getPageId());
        assertEquals(0xff0000, stroke.getPaintColor());
        // A delta of 0 demands the exact float back.
        assertEquals(4.5f, stroke.getPaintStrokeWidth(), 0f);
        // The single point (16, 1.5f, 2f) comes back as a list of string lists, with 2f written as
        // "2.0" in Java's float-to-string form.
        assertEquals(Arrays.asList(Arrays.asList("16", "1.5", "2.0")), stroke.getIntervalPointList());
        assertEquals("\u2605", stroke.getStickerUnicode());
        assertEquals("star", stroke.getStickerName());
        assertEquals(0.25f, stroke.getStickerX(), 0f);
        assertEquals(0.5f, stroke.getStickerY(), 0f);
        assertEquals(32f, stroke.getStickerWidth(), 0f);
        assertEquals(16f, stroke.getStickerHeight(), 0f);
        assertEquals(90, stroke.getStickerRotate());
        assertEquals("{\"k\":1}", stroke.getUserDefine());
    }
}
