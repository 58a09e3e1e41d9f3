package com.nf28.aotc.module.contacts;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.user_interface.images.AwesomeImage;

/**
 * Root module for contacts. Its children are one letter node per initial, each listing the
 * contacts whose display name starts with that letter.
 */
public class ContactsModule extends Module {

    public ContactsModule() {
        super(new AwesomeImage(FontAwesomeIcons.fa_users),
                new AwesomeImage(FontAwesomeIcons.fa_users),
                AOTCContextManager.getInstance().getContext().getString(R.string.contact_module_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.contact_module_desc),
                "MODULE_PEOPLE",
                "#673AB7");
    }

    public void createChildren() {
        // One node per letter from 'A' to 'Z'
        for(int c = 65; c < 65+26; c++){
            // Code 65 is 'A' and the loop stops after 90, 'Z'. The same char serves as the glyph
            // for both images and as the search prefix.
            addChild(new CreateLetterContact(new AwesomeImage((char)c),
                    new AwesomeImage((char)c),
                    AOTCContextManager.getInstance().getContext().getString(R.string.contact_module_node_begin, (char)c) ,
                    "", (char)c ));
        }
    }

    @Override
    public boolean isConfigured() {
        // Always true, so this module never asks for configuration.
        return true;
    }
}
