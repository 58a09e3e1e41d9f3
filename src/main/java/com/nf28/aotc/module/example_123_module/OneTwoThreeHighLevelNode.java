/*
 * Demo intermediate node that, when expanded, creates one child for each integer from start up to,
 * but not including, end. Multiples of three become new intermediate nodes over 0 to 5, and all
 * other values become numbered leaf nodes.
 */
package com.nf28.aotc.module.example_123_module;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.R;
import com.nf28.aotc.module.abstract_modele.InterActionNode;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.user_interface.images.RessourceImage;

public class OneTwoThreeHighLevelNode extends InterActionNode
{

    private int start;
    private int end;

    /**
     * The description embeds start and end, so 1 and 7 read "... de 1 a 7.".
     */
    public OneTwoThreeHighLevelNode(int start, int end, String name)
    {
        super(
            new AwesomeImage(FontAwesomeIcons.fa_android),
            new AwesomeImage(FontAwesomeIcons.fa_android),
            name,
            "Un module intermédiaire qui dois générer des fils de " + start+ " a "+end+"."
        );
        this.start = start;
        this.end = end;
    }

    @Override
    public void createChildren()
    {
        // Création
        for (int i = start; i < end; i++) {
            // Java's % keeps the sign, so 0, 3 and -3 nest here while -1 does not. For start 1 and
            // end 7, 3 and 6 nest and 1, 2, 4, 5 become leaves. Each nested node covers 0 to 4,
            // where 0 and 3 nest again, so the tree has no fixed depth. If start is not below end,
            // no children are made.
            if (i % 3 == 0) {
                addChild(new OneTwoThreeHighLevelNode(0,5, "A"));
            } else {
                addChild(new OneTwoThreeFinalNode(
                    new AwesomeImage(FontAwesomeIcons.fa_warning),
                    new RessourceImage(R.drawable.logo_v2_6),
                    "(" + i + ")",
                    "Le chiffre " + i + " !"
                ));
            }
        }
    }
}
