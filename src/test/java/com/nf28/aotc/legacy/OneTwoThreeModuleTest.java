/*
 * Exercises the example module's tree: touching the module builds 26 letter nodes, touching a
 * letter builds numbered children, and selecting a leaf shows a toast. A helper flattens a node
 * list into its titles, marking nodes that have children of their own with a plus.
 */
package com.nf28.aotc.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nf28.aotc.TestHost;
import com.nf28.aotc.module.abstract_modele.ActionNode;
import com.nf28.aotc.module.abstract_modele.InterActionNode;
import com.nf28.aotc.module.example_123_module.OneTwoThreeFinalNode;
import com.nf28.aotc.module.example_123_module.OneTwoThreeHighLevelNode;
import com.nf28.aotc.module.example_123_module.OneTwoThreeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneTwoThreeModuleTest {

    private static String titles(List<ActionNode> nodes) {
        // Joins titles with a space, adding + after each InterActionNode; for C this gives (1) (2)
        // A+ (4) (5) A+, and trim drops the trailing space.
        StringBuilder s = new StringBuilder();
        for (ActionNode n : nodes) s.append(n.getTitle()).append(n instanceof InterActionNode ? "+ " : " ");
        return s.toString().trim();
    }

    @Test
    public void buildsItsAtoZTreeAndToastsTheSelectedLeaf() {
        TestHost.serveService();
        OneTwoThreeModule module = new OneTwoThreeModule();
        // Children exist only after onTouched, so the letters are read after this call.
        module.onTouched();

        List<ActionNode> letters = module.getChildren();
        assertEquals(26, letters.size());
        StringBuilder names = new StringBuilder();
        for (ActionNode n : letters) {
            names.append(n.getTitle());
            assertTrue(n instanceof OneTwoThreeHighLevelNode);
            // Each letter node points back at the module that built it.
            assertEquals(module, n.getModule());
        }
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ", names.toString());

        // C covers 1..6: multiples of 3 nest a node over 0..4, the rest are leaves.
        ActionNode c = letters.get(2);
        c.onTouched();
        assertEquals("(1) (2) A+ (4) (5) A+", titles(c.getChildren()));
        // Index 2 is the third child, the nested node for 3; its own children run 0..4, so 0 and 3
        // nest again.
        ActionNode nested = c.getChildren().get(2);
        nested.onTouched();
        assertEquals("A+ (1) (2) A+ (4)", titles(nested.getChildren()));
        assertEquals(module, nested.getChildren().get(1).getModule());

        ActionNode leaf = c.getChildren().get(0);
        assertTrue(leaf instanceof OneTwoThreeFinalNode);
        // A leaf has null children, not an empty list.
        assertNull(leaf.getChildren());
        leaf.onSelected();
        // Idling runs anything onSelected posted to the main looper before the toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selection du noeud : (1)", ShadowToast.getTextOfLatestToast());
    }
}
